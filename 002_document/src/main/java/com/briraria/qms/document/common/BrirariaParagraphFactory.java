/*
 * Creates paragraphs and keeps them in a map by id so the same factory can hand them back later.
 */
package com.briraria.qms.document.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 段落工厂：每个文档一个，记住它创建的段落以便按id查找。
 */
public class BrirariaParagraphFactory {

	private Map<String, BrirariaParagraph> paragraphs = new HashMap<String, BrirariaParagraph>();

	private BrirariaParagraphFactory() {
	}

	public static BrirariaParagraphFactory newInstance() {
		return new BrirariaParagraphFactory();
	}

	/**
	 * 创建段落并登记。
	 * @param id 段落id。
	 * @param format 段落格式，可以为null。
	 */
	public BrirariaParagraph createParagraph(String id, BrirariaParagraphFormat format) {
		BrirariaParagraph result = new BrirariaParagraph(id);
		result.setFormat(format);
		// A second paragraph made with an existing id replaces the first in the map, so
		// getParagraph returns the latest.
		paragraphs.put(id, result);
		return result;
	}

	/**
	 * @return 该工厂以id创建的段落，没有时为null。
	 */
	public BrirariaParagraph getParagraph(String id) {
		return paragraphs.get(id);
	}
}
