/*
 * Int constants used where BrirariaWord passes values to Word: createDocFormat uses the body-text
 * outline level and the four alignment values, and close passes the save-changes option to Close.
 */
package com.briraria.qms.document.word;

/**
 * Word's line spacing, outline level, paragraph alignment and save option values, passed to the
 * macros and Word as plain ints.
 */
public class BrirariaWordStaticValue {
	public static final int wdLineSpaceDouble = 0;
	public static final int wdLineSpaceMulti = 5;
	public static final int wdLineSpaceExactly = 4;
	public static final int wdLineSpaceSingle = 2;
	public static final int wdLineSpace1Pt5 = 1;
	public static final int wdLineSpaceAtLeast = 3;
	
	public static final int wdOutlineLevel1 = 1;
	public static final int wdOutlineLevel2 = 2;
	public static final int wdOutlineLevel3 = 3;
	public static final int wdOutlineLevel4 = 4;
	public static final int wdOutlineLevel5 = 5;
	public static final int wdOutlineLevel6 = 6;
	public static final int wdOutlineLevel7 = 7;
	public static final int wdOutlineLevel8 = 8;
	public static final int wdOutlineLevel9 = 9;
	/**
	 * One past the last numbered outline level; createDocFormat uses it for level 0 and for levels
	 * above 9.
	 */
	public static final int wdOutlineLevelBodyText = 10;
	
	public static final int wdAlignParagraphLeft = 0;
	public static final int wdAlignParagraphCenter = 1;
	public static final int wdAlignParagraphRight = 2;
	public static final int wdAlignParagraphJustify = 3;
	
	/**
	 * Passed as the save option in close, so the document is saved as it is closed.
	 */
	public static final int wdSaveChanges = -1;
	
	

}
