/*
 * Collects body header and footer paragraphs in the order they are added, with no limit on their
 * count.
 */
package com.briraria.qms.document.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文的页眉页脚：按顺序为页眉左、中、右，页脚左、中、右。
 */
public class HeaderFooter {

	private List<BrirariaParagraph> contents = new ArrayList<BrirariaParagraph>();

	public void addContent(BrirariaParagraph paragraph) {
		contents.add(paragraph);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<BrirariaParagraph> getContents() {
		return contents;
	}
}
