/*
 * Value object for one heading or body paragraph, with its optional chart image and format.
 * Identity rests on the id: two paragraphs with the same id are equal whatever their content,
 * which is how document methods can be handed a fresh object to find a stored one.
 */
package com.briraria.qms.document.common;

import javax.sql.rowset.serial.SerialBlob;

/**
 * 文档中的一个段落（章节标题或正文）。有id时按id比较。
 */
public class BrirariaParagraph {

	private String id = null;
	private String content = null;
	/**
	 * 章节的层次；正文为0。
	 */
	private int level = 0;
	private boolean newPage = false;
	/**
	 * true为正文，false为章节标题。
	 */
	private boolean para = false;
	private SerialBlob chartData = null;
	private BrirariaParagraphFormat format = null;

	public BrirariaParagraph() {
	}

	public BrirariaParagraph(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isNewPage() {
		return newPage;
	}

	public void setNewPage(boolean newPage) {
		this.newPage = newPage;
	}

	public boolean isPara() {
		return para;
	}

	public void setPara(boolean para) {
		this.para = para;
	}

	public SerialBlob getChartData() {
		return chartData;
	}

	public void setChartData(SerialBlob chartData) {
		this.chartData = chartData;
	}

	public BrirariaParagraphFormat getFormat() {
		return format;
	}

	public void setFormat(BrirariaParagraphFormat format) {
		this.format = format;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A paragraph without an id equals only itself.
		if (id == null || !(obj instanceof BrirariaParagraph))
			return false;
		return id.equals(((BrirariaParagraph) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash when id is null, matching equals, so id-less paragraphs stay
		// distinct in hash sets and maps.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
