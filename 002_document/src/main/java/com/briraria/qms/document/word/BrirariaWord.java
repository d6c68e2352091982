/*
 * Builds a .doc file by starting Word inside an SWT OLE frame, creating a document from a
 * template, and then running macros for body paragraphs, a cover, a catalog, headers, footers and
 * table borders. createNewFile must come first: it sets up the application automation that every
 * later call reaches through getAppAuto, and the document automation that close saves and
 * disposes. Before any text is sent, resolveParagraphFormat compares the paragraph's format with
 * the one last sent for that style number and re-sends the style only when it has changed. Cover,
 * header and footer parts use fixed style numbers 10 to 24, so they share those styles and cache
 * entries with body paragraphs of the same levels. close ends the session.
 */
package com.briraria.qms.document.word;

import com.briraria.qms.document.common.BrirariaParagraph;
import com.briraria.qms.document.common.BrirariaParagraphFormat;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives a Word instance over OLE. Almost every step calls Application.Run with the macro name
 * first and its arguments after. Paragraph styles are named briraria plus a level from 0 to 24.
 */
public class BrirariaWord {
	
	/**
	 * Last format sent for each style number, so an unchanged style is not sent again; keys are 0
	 * to 24 because the level is clamped before it is stored.
	 */
	private Hashtable<Integer,BrirariaParagraphFormat> formats = new Hashtable<Integer, BrirariaParagraphFormat>();
	/**
	 * Set by createNewFile from Documents.Add and null until then, which close checks before
	 * closing.
	 */
	private OleAutomation docAutomation;
	/**
	 * frame and site hold the Word control inside the shell; close disposes them after Word has
	 * quit.
	 */
	private OleFrame frame;
	private Shell shell;
	private OleControlSite site;
	/**
	 * The Word Application object that every Run, and the final Quit, goes through.
	 */
	private OleAutomation auto;
	
	/**
	 * Set only by createCorver; the cover header and footer methods do nothing until it is true,
	 * so the cover has to be built before them, as buildDocument does.
	 */
	private boolean hasCorver = false;
	
	

	
	/**
	 * Creates a document from config/briraria.dot and saves it to filePath at once. Throws before
	 * Word starts if the template is missing, or the path is null, does not end in .doc, or
	 * already exists. All later calls assume this succeeded.
	 */
	public void createNewFile(String filePath,Shell shell) throws Exception {
		File tmpFile = new File("config/briraria.dot");
		this.shell = shell;
		if(!tmpFile.exists()){
			throw new Exception("模板不存在！");
		}
		if(filePath == null){
			throw new Exception("文件路径为空！");
		}
		if(!filePath.endsWith(".doc")){
			throw new Exception("文件扩展名不正确！");
		}
		File file = new File(filePath);
		if(file.exists() ){
			throw new IOException("文件已经存在！");
		}
		
		
		//start word
		initWord();
		
		// The application's Documents collection; Add with the template path returns the new
		// document.
		int[] ids = getAppAuto().getIDsOfNames(new String[]{"Documents"});
		Variant docsv = getAppAuto().getProperty(ids[0]);
		//create doc from template
		OleAutomation automation = docsv.getAutomation();
		int[] dsOfNames = automation.getIDsOfNames(new String[]{"Add"});
		// The template and the file were checked relative to this process's working directory, so
		// Word gets their absolute paths.
		Variant doc = automation.invoke(dsOfNames[0], new Variant[]{new Variant(tmpFile.getAbsolutePath())});
		// Only the collection wrapper is disposed; the document automation is kept in
		// docAutomation for close.
		automation.dispose();
		docAutomation = doc.getAutomation();
		int[] dsDoc = docAutomation.getIDsOfNames(new String[]{"SaveAs"});
		// Saving to the target path right away means the Close with save in close writes to this
		// file.
		docAutomation.invoke(dsDoc[0], new Variant[]{new Variant(file.getAbsolutePath())});
	}
	
	
	
	/**
	 * With a null shell it returns without creating anything, which leaves auto null.
	 */
	private void initWord() {
		if(shell == null){
			return;
		}
		frame  = new OleFrame(shell, SWT.NONE);
		// Hosts Word.Application in the control site; the automation made on the site is the
		// application object.
		site = new OleControlSite(frame, SWT.NONE, "Word.Application"); //$NON-NLS-1$
		auto = new OleAutomation(site);
		int ids[] = auto.getIDsOfNames(new String[]{"Visible"}); 
		auto.setProperty(ids[0], new Variant("false")); 
		System.out.println();
	}



	/**
	 * Styles 10 to 12 are refreshed for the top, middle and bottom texts before createcorver
	 * receives the three texts and the image path; a null path is sent as an empty string.
	 */
	public  void createCorver(BrirariaParagraph top, BrirariaParagraph mid, BrirariaParagraph bot,String imagePath) {
		resolveParagraphFormat(10, top);
		resolveParagraphFormat(11, mid);
		resolveParagraphFormat(12, bot);
		if(imagePath==null){
			imagePath = "";
		}
		Variant[] para = {new Variant("createcorver"),new Variant(top.getContent()),new Variant(mid.getContent()),new Variant(bot.getContent()),new Variant(imagePath)};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		hasCorver = true;
	}
	
	private void letFirstSpecial(){
		
	}



	/**
	 * Does nothing unless createCorver ran. Moves to the document start first, then fills the
	 * current header with styles 13 to 15 and the link flag false.
	 */
	public void createCorverHeader(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig,String imagePath) {
		if(!hasCorver){
			return;
		}
		letFirstSpecial();
		goHome();
		resolveParagraphFormat(13, lef);
		resolveParagraphFormat(14, cen);
		resolveParagraphFormat(15, rig);
		String str = "briraria13,briraria14,briraria15";
		createHeader(lef, cen, rig, str,false,imagePath);
	}

	/**
	 * Runs createcatalog with the argument 3; buildDocument calls goHome first, so the catalog is
	 * placed at the start of the document.
	 */
	public void createCatalog() {
		Variant[] para = {new Variant("createcatalog"),new Variant(3)};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}
	/**
	 * buildDocument calls this last, with false, after headers and footers are finished.
	 */
	public void setTableLineVisable(boolean visable){
		Variant[] para = {new Variant("settablelinevisable"),new Variant(visable)};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}
	/**
	 * Called before the catalog and before each cover header or footer is written.
	 */
	public void goHome() {
		Variant[] para = {new Variant("goHome")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}

	public void goEnd() {
		Variant[] para = {new Variant("goEnd")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}

	
	
	/**
	 * Same flow as createCorverHeader, using styles 16 to 18 and createFooter.
	 */
	public void createCorverFooter(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig,String imagePath) {
		if(!hasCorver){
			return;
		}
		letFirstSpecial();
		goHome();
		resolveParagraphFormat(16, lef);
		resolveParagraphFormat(17, cen);
		resolveParagraphFormat(18, rig);
		String str = "briraria16,briraria17,briraria18";
		createFooter(lef, cen, rig, str,false,imagePath);
	}	

	/**
	 * Shared by cover and normal headers: createpasstechheader receives the three texts, the
	 * number 9, the comma-joined style names of the left, centre and right parts, the link flag
	 * and the image path. Cover headers pass false and normal headers pass true.
	 */
	public  void createHeader(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig,String str,boolean islink,String imagePath){
		if(imagePath==null){
			imagePath = "";
		}
		Variant[] para = {new Variant("createpasstechheader"),new Variant(lef.getContent()),new Variant(cen.getContent()),new Variant(rig.getContent()),new Variant(9),new Variant(str),new Variant(islink),new Variant(imagePath)};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}
	
	
	
	/**
	 * Styles 19 to 21 with the link flag true; unlike the cover header it has no hasCorver check
	 * and no goHome.
	 */
	public  void createNormalHeader(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig ,String imagePath){
		resolveParagraphFormat(19, lef);
		resolveParagraphFormat(20, cen);
		resolveParagraphFormat(21, rig);
		String str = "briraria19,briraria20,briraria21";
		createHeader(lef, cen, rig, str,true,imagePath);
	}
	
	
	/**
	 * buildDocument follows this with one nextHeaderFooter each for the cover and the catalog
	 * before writing the body header.
	 */
	public void beginHeader() {
		Variant[] para = {new Variant("beginheader")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}
	
	
	
	public void nextHeaderFooter() {
		Variant[] para = {new Variant("nextheaderfooter")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}
	
	
	public void beginFooter() {
		Variant[] para = {new Variant("beginfooter")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}
	/**
	 * buildDocument pairs each beginHeader or beginFooter with one call of this.
	 */
	public void endHeaderFooter() {
		Variant[] para = {new Variant("endheaderfooter")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}
	
	/**
	 * Styles 22 to 24 with the link flag true, mirroring createNormalHeader.
	 */
	public  void createNormalFooter(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig,String imagePath){	
		resolveParagraphFormat(22, lef);
		resolveParagraphFormat(23, cen);
		resolveParagraphFormat(24, rig);
		String str = "briraria22,briraria23,briraria24";
		createFooter(lef, cen, rig, str,true,imagePath);
	}
	public  void letHeaderNoLine() {
		Variant[] para = {new Variant("letheadernoline")};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}



	/**
	 * Runs the same macro as createHeader, with 10 in place of 9.
	 */
	public  void createFooter(BrirariaParagraph lef, BrirariaParagraph cen, BrirariaParagraph rig,String str ,boolean islink,String imagePath){
		if(imagePath==null){
			imagePath = "";
		}
		Variant[] para = {new Variant("createpasstechheader"),new Variant(lef.getContent()),new Variant(cen.getContent()),new Variant(rig.getContent()),new Variant(10),new Variant(str),new Variant(islink),new Variant(imagePath)};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
	}
	
	
	/**
	 * The paragraph's own level picks the style: level 2 uses briraria2, and level 30 falls back
	 * to briraria0.
	 */
	public  void addParagraph(BrirariaParagraph paragraph){
		int level = paragraph.getLevel();
		addParagraph(level,paragraph);
	}

	/**
	 * Levels outside 1 to 24 fall back to style briraria0; the same clamp is applied in
	 * setParagraphFormat.
	 */
	private void addParagraph(int level,BrirariaParagraph paragraph){
		if(paragraph==null){
			return;
		}
		if (level<=0||level>24) {
			level = 0;
		}
		resolveParagraphFormat(level, paragraph);
		String style = new StringBuilder("briraria").append(level).toString();
		// A CR LF pair is appended to the content, and the paragraph's isNewPage flag goes to the
		// macro with it.
		Variant[] para = {new Variant("addparagraph"),new Variant(style),new Variant(paragraph.getContent()+"\r\n"),new Variant(paragraph.isNewPage())};
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], para);
		
	}



	/**
	 * A paragraph without a format leaves the style untouched. Otherwise the style is sent when
	 * the cache has no entry for the level, or when its entry is not equals() to the new one; two
	 * level-2 paragraphs with equal formats cause only one setchapterformat run.
	 */
	private void resolveParagraphFormat(int level, BrirariaParagraph paragraph) {
		BrirariaParagraphFormat format = paragraph.getFormat();
		if(format==null){
			return;
		}
		BrirariaParagraphFormat brirariaParagraphFormat = formats.get(level);
		if(brirariaParagraphFormat==null){
			setParagraphFormat(level, format);
		}else{
			if(!brirariaParagraphFormat.equals(format)){
				setParagraphFormat(level, format);
			}
		}
			
		
	}

	public void getCurrentPageCount() {

	}


	/**
	 * 匹配并创建word支持的格式
	 * @param level 段落等级
	 * @param format 对应等级的格式
	 */
	public  void setParagraphFormat(int level,
			BrirariaParagraphFormat format) {
		if (level<=0||level>24) {
			level = 0;
		}
		// The cache is updated before the macro runs, so a failing invoke still leaves the new
		// format recorded.
		formats.put(level, format);
		OleAutomation auto = getAppAuto();
		int[] ids = auto.getIDsOfNames(new String[]{"Run"});
		auto.invoke(ids[0], createDocFormat(level,format));
		
	}


	/**
	 * Builds the setchapterformat arguments: style name, font name and height, bold and italic
	 * flags, left indent, left position, right indent, space before and after, outline level, line
	 * type, line spacing, alignment and first-line indent.
	 */
	private static Variant[] createDocFormat(int level ,BrirariaParagraphFormat format) {
		
		int align = format.getAlign();
		int  firstLineIndent= format.getFirstLineIndent();
		FontData font = format.getFont();
		float  leftIndent= format.getLeftIndent();
		float lineSpace = format.getLineSpace();
		float rightIndent = format.getRightIndent();
		float spaceAfter = format.getSpaceAfter();
		float spaceBefor = format.getSpaceBefor();
		float leftpos = format.getLeftpos();
		int outlineLevel = level;
		int lineType = format.getLineTyle();
		String formatTitle = null;
		int style = font.getStyle();
		boolean isBold  = false;
		boolean isItalic = false;
		int alignType = -1;
		
		
		// Levels 1 to 9 keep their number as the outline level and have their right and first-line
		// indents forced to 0; level 0 and levels 10 to 24 become body text, so level 12 gets
		// outline level 10.
		if(level == 0 || level>9){
			outlineLevel = BrirariaWordStaticValue.wdOutlineLevelBodyText;
		}else{
			rightIndent = 0;
			firstLineIndent = 0;
		}
		formatTitle = new StringBuilder("briraria").append(level).toString();
		if(formatTitle.equals("briraria1")){
			System.out.println();
		}
		// Only exact style values match; the italic-and-bold value sets both flags.
		switch (style) {
		case SWT.NORMAL:
			break;
		case SWT.BOLD:
			isBold = true;
			break;
		case SWT.ITALIC:
			isItalic = true;
			break;
		case (SWT.ITALIC|SWT.BOLD):
			isItalic = true;
			isBold = true;
		default:
			break;
		}
		
		// Any value other than SWT.LEFT, SWT.CENTER or SWT.RIGHT becomes justify.
		switch (align) {
		case SWT.LEFT:
			alignType = BrirariaWordStaticValue.wdAlignParagraphLeft;		
			break;
		case SWT.CENTER:
			alignType = BrirariaWordStaticValue.wdAlignParagraphCenter;
			break;
		case SWT.RIGHT :
			alignType = BrirariaWordStaticValue.wdAlignParagraphRight;
			break;
		default:
			alignType = BrirariaWordStaticValue.wdAlignParagraphJustify;
			break;
		}
		return new Variant[]{new Variant("setchapterformat"),new Variant(formatTitle),new Variant(font.getName()),
				new Variant(font.getHeight()),new Variant(isBold),new Variant(isItalic),new Variant(leftIndent),
				new Variant(leftpos),new Variant(rightIndent),new Variant(spaceBefor),new Variant(spaceAfter),
				new Variant(outlineLevel),new Variant(lineType),new Variant(lineSpace),new Variant(alignType),
				new Variant(firstLineIndent)};
		
	}



	/**
	 * Null until createNewFile has created the document.
	 */
	private OleAutomation getDocAuto() {
		OleAutomation result = docAutomation;
		activeSelf();
		return result;
	}



	/**
	 * Runs from buildDocument's finally block even when nothing was opened, so each part is
	 * skipped when null. The document is saved as it is closed.
	 */
	public void close() {
		OleAutomation docAuto = getDocAuto();
		if(docAuto!=null){
			int[] dsDoc = docAuto.getIDsOfNames(new String[]{"Close"});
			// wdSaveChanges makes Close save the document into the path given to SaveAs.
			docAuto.invoke(dsDoc[0], new Variant[]{new Variant(BrirariaWordStaticValue.wdSaveChanges)});
			docAuto.dispose();
		}
		if(auto!=null) {
			// Word is quit before the automation, its control site and the frame are disposed.
			int[] ids = auto.getIDsOfNames (new String[] {"Quit"});
			if(ids!=null){
				auto.invoke(ids[0]);
			}

			auto.dispose();
			site.dispose();
			frame.dispose();
		}
	
	}
	
	/**
	 * 获取应用程序
	 * @return 返回应用程序
	 */
	private OleAutomation getAppAuto(){
		OleAutomation result = auto;
		activeSelf();
		return result;
	}



	private void activeSelf() {
		
	}



}
