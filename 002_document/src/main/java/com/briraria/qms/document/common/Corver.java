/*
 * Holds a cover's content paragraphs, its header and footer paragraphs and one image path. Callers
 * append paragraphs in order and read back the same lists.
 */
package com.briraria.qms.document.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面：上、中、下三段内容，封面的页眉页脚（页眉左、中、右，页脚左、中、右）和页眉页脚的图片。
 */
public class Corver {

	private List<BrirariaParagraph> content = new ArrayList<BrirariaParagraph>();
	private List<BrirariaParagraph> headerAndFooter = new ArrayList<BrirariaParagraph>();
	/**
	 * Stays null until setImagePath is called.
	 */
	private String imagePath = null;

	public void addContent(BrirariaParagraph paragraph) {
		content.add(paragraph);
	}

	/**
	 * Returns the live list, so changes made by the caller alter this cover.
	 */
	public List<BrirariaParagraph> getContent() {
		return content;
	}

	public void addHeaderFooter(BrirariaParagraph paragraph) {
		headerAndFooter.add(paragraph);
	}

	public List<BrirariaParagraph> getHeaderAndFooter() {
		return headerAndFooter;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
