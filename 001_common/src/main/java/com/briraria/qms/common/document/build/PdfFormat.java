/*
 * Carries the layout values for one kind of node as ready-made FOP attribute strings, so sizes,
 * indents and spacing are kept as text, not numbers. The resolver builds one instance for each
 * chapter level and one for paragraphs, and nodes of the same kind point at the same shared
 * instance.
 */
package com.briraria.qms.common.document.build;

/**
 * 用于描述PDF文档中的各个对象及章节树中每一个对象应该呈现的格式要求(FOP要求的格式)。
 * 
 *
 */
public class PdfFormat {

	private String fontSize;
	
	private String fontFamily;
	
	private String fontStyle;
	
	private String textAlign;
	
	private String startIndent;
	
	private String endIndent;
	
	/**
	 * Starts as "0"; the paragraph converter may replace it with a value such as "2em", while the
	 * chapter converter sets either a plain number or null.
	 */
	private String intIndent = "0";
	
	private String spaceAfter;
	
	/**
	 * Spacing above the element; the chapter converter never sets it, so chapter formats keep null
	 * here.
	 */
	private String spaceBefor;
	
	/**
	 * 行间距信息
	 */
	private String lineSpace = null;
	
	/**
	 * 在本元素出现之前是否需要换页。
	 */
	private boolean changPage = false;

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getSpaceAfter() {
		return spaceAfter;
	}

	public void setSpaceAfter(String spaceAfter) {
		this.spaceAfter = spaceAfter;
	}

	public String getStartIndent() {
		return startIndent;
	}

	public void setStartIndent(String startIndent) {
		this.startIndent = startIndent;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getSpaceBefor() {
		return spaceBefor;
	}


	public void setSpaceBefor(String spaceBefor) {
		this.spaceBefor = spaceBefor;
	}


	public String getEndIndent() {
		return endIndent;
	}


	public void setEndIndent(String endIndent) {
		this.endIndent = endIndent;
	}


	public String getIntIndent() {
		return intIndent;
	}


	public void setIntIndent(String intIndent) {
		this.intIndent = intIndent;
	}

	public String getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(String lineSpace) {
		this.lineSpace = lineSpace;
	}

	public boolean isChangPage() {
		return changPage;
	}

	public void setChangPage(boolean changPage) {
		this.changPage = changPage;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	
	
	
}
