/*
 * Defines the two numeric element kinds (CHAPTER 0, PARAGRAPH 1), which are matched against the UI
 * manager's type, and the three combo labels used for the chapter, paragraph and chart kinds.
 */
package com.briraria.qms.common.composite.paragraph.handle;

public class DocumentElement {
	public static int CHAPTER = 0;
	public static int PARAGRAPH = 1;
	
	public final static String TYPE_CHAPTER = "章节";
	public final static String TYPE_PARAGRAPH = "段落";
	public final static String TYPE_CHART = "图表";
	
	
	
	/**
	 * Static, so one value is shared by the whole process rather than kept per element.
	 */
	private static int type;
	
	public static int getType() {
		return type;
	}
	
	public static void setType(int type) {
		DocumentElement.type = type;
	}

}
