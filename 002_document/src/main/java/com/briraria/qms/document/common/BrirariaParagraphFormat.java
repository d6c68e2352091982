/*
 * Mutable set of paragraph layout values; every field starts at zero, false or null until set.
 * Note that firstLineIndent is a whole number of points while the other indents and spacings are
 * fractional centimetres, so the two kinds must not be mixed when a value is copied between them.
 */
package com.briraria.qms.document.common;

import org.eclipse.swt.graphics.FontData;

/**
 * 段落格式。对齐方式为SWT常量（LEFT、CENTER、RIGHT）；缩进、间距和行距的单位为厘米，首行缩进为磅。
 */
public class BrirariaParagraphFormat {

	private int align = 0;
	/**
	 * Null when no font has been given.
	 */
	private FontData font = null;
	private int firstLineIndent = 0;
	private float leftIndent = 0f;
	private float rightIndent = 0f;
	private float spaceBefor = 0f;
	private float spaceAfter = 0f;
	private float lineSpace = 0f;
	private boolean newPage = false;
	private float leftpos = 0f;
	private int lineTyle = 0;

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public FontData getFont() {
		return font;
	}

	public void setFont(FontData font) {
		this.font = font;
	}

	public int getFirstLineIndent() {
		return firstLineIndent;
	}

	public void setFirstLineIndent(int firstLineIndent) {
		this.firstLineIndent = firstLineIndent;
	}

	public float getLeftIndent() {
		return leftIndent;
	}

	public void setLeftIndent(float leftIndent) {
		this.leftIndent = leftIndent;
	}

	public float getRightIndent() {
		return rightIndent;
	}

	public void setRightIndent(float rightIndent) {
		this.rightIndent = rightIndent;
	}

	public float getSpaceBefor() {
		return spaceBefor;
	}

	public void setSpaceBefor(float spaceBefor) {
		this.spaceBefor = spaceBefor;
	}

	public float getSpaceAfter() {
		return spaceAfter;
	}

	public void setSpaceAfter(float spaceAfter) {
		this.spaceAfter = spaceAfter;
	}

	public float getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
	}

	public void setNewPage(boolean newPage) {
		this.newPage = newPage;
	}

	/**
	 * word的制表位，未设置时为0。
	 */
	public float getLeftpos() {
		return leftpos;
	}

	/**
	 * word的行距类型，未设置时为0。
	 */
	public int getLineTyle() {
		return lineTyle;
	}
}
