/*
 * Eager singleton whose method builds a fresh BrirariaDocumentFormat each call, so callers may
 * change the result without affecting others.
 */
package com.briraria.qms.document.common;

/**
 * 文档格式工厂。
 */
public class BrirariaDocumentFormatFactory {

	private static final BrirariaDocumentFormatFactory instance = new BrirariaDocumentFormatFactory();

	private BrirariaDocumentFormatFactory() {
	}

	public static BrirariaDocumentFormatFactory getInstance() {
		return instance;
	}

	/**
	 * A4纸（595×842磅），上下边距2.54厘米，左右边距3.17厘米（word的默认值）。
	 * @param docId 文档id。
	 */
	public BrirariaDocumentFormat createA4Format(String docId) {
		BrirariaDocumentFormat result = new BrirariaDocumentFormat();
		result.width = 595f;
		result.height = 842f;
		// At 72 points per inch, 72 points is 2.54 cm and 90 points is about 3.17 cm.
		result.topMargin = 72f;
		result.bottomMargin = 72f;
		result.leftMargin = 90f;
		result.rightMargin = 90f;
		return result;
	}
}
