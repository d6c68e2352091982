/*
 * Plain holder of page settings with only getters; its fields are package-private so
 * BrirariaDocumentFormatFactory in the same package fills them. A new instance has null texts, no
 * page number and zero sizes, so every size starts at its default.
 */
package com.briraria.qms.document.common;

/**
 * 文档格式：纸张大小和页边距（磅，小于等于0表示使用默认值），作者，页眉页脚文字（null表示没有）。
 */
public class BrirariaDocumentFormat {

	String autor = null;
	String header = null;
	String footer = null;
	boolean number = false;
	float leftMargin = 0f;
	float rightMargin = 0f;
	float topMargin = 0f;
	float bottomMargin = 0f;
	float width = 0f;
	float height = 0f;

	public String getAutor() {
		return autor;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}

	/**
	 * @return 页脚中是否加页码。
	 */
	public boolean isNumber() {
		return number;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
