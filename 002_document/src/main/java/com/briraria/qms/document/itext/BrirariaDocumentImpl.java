/*
 * Builds a PDF with iText from BrirariaParagraph objects. Each paragraph is converted to an iText
 * Paragraph as soon as it is added. Two lists hold the source paragraph and its converted form at
 * the same index, so every insert, remove and replace changes both at one position. buildDocument
 * applies the document format (author, margins, page size, header, footer) to a new iText Document
 * and writes the converted paragraphs in list order. While writing, it records the page each
 * paragraph starts on, which getPageNum later looks up by list position. Fonts come from the
 * shared BrirariaFontFactory cache.
 */
package com.briraria.qms.document.itext;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.briraria.common.ui.Activator;
import com.briraria.qms.document.common.Corver;
import com.briraria.qms.document.common.BrirariaDocument;
import com.briraria.qms.document.common.BrirariaDocumentFormat;
import com.briraria.qms.document.common.BrirariaParagraph;
import com.briraria.qms.document.common.BrirariaParagraphFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;

/**
 * 对itext进行包装。
 */
public class BrirariaDocumentImpl implements BrirariaDocument{
	/**
	 * May be null, in which case resolveDocFormat keeps the iText defaults; it is read only when a
	 * document is built.
	 */
	private BrirariaDocumentFormat format = null;
	/**
	 * Converted iText paragraphs; entry i is always the conversion of paragraphList entry i.
	 */
	private List<Paragraph> top = new ArrayList<Paragraph>();
	private List<BrirariaParagraph> paragraphList = new ArrayList<BrirariaParagraph>();
	/**
	 * List position to page number, filled by resolveDocContent, so it holds values from the most
	 * recent build only.
	 */
	private Hashtable<Integer,Integer> pageMap = new Hashtable<Integer,Integer>();
	public boolean lock = false;
	@Override
	public void init() {
		// Clearing pageMap too means getPageNum returns 0 for everything until the next build.
		top.clear();
		paragraphList.clear();
		pageMap.clear();	
	}

	/**
	 * 构造函数。
	 * @param format 文档格式。
	 */
	public BrirariaDocumentImpl(BrirariaDocumentFormat format) {
		this.format = format;
	}

	@Override
	public void addParagraph(BrirariaParagraph paragraph) {
		try {
			// Conversion runs before either list is touched, so an exception here adds nothing;
			// font errors are caught inside the conversion, so those paragraphs are still added,
			// with no font.
			Paragraph current = convertBrirariaParagraph2Itext(paragraph);
			top.add(current);
			paragraphList.add(paragraph);
		} catch (Exception e) {
			Activator.getDefault().error("为pdf增加章节时错误！",e);
			e.printStackTrace();
		}
	}


	@Override
	public boolean buildDocument(String filePath, Shell shell) {
		File file = new File(filePath);
		// A missing file is created first; if that fails the build is not attempted and false is
		// returned.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				Activator.getDefault().error("创建文件时错误！",e);
				e.printStackTrace();
				return false;
			}
		}
		return buildDocument(file);
	}

	@Override
	public boolean buildDocument(File file) {
		Document doc = new Document();
		PdfWriter writer = null;
		FileOutputStream out = null;
		boolean result = true;
		// Applied before doc.open so the first page already uses the configured page size,
		// margins, header and footer.
		resolveDocFormat(doc);
		try {
			out = new FileOutputStream(file);
			writer = PdfWriter.getInstance(doc, out);
			// Null passwords; only screen-reader access is permitted, and metadata is left
			// unencrypted.
			writer.setEncryption(null, null, PdfWriter.ALLOW_SCREENREADERS, PdfWriter.DO_NOT_ENCRYPT_METADATA);
			// Keeps images in the same order as the surrounding text instead of letting iText move
			// them to fill space.
			writer.setStrictImageSequence(true);
			doc.open();
			resolveDocContent(writer,doc);
			doc.close();
		} catch (FileNotFoundException e) {
			Activator.getDefault().error("生成pdf时错误！",e);
			result = false;
			e.printStackTrace();
		} catch (DocumentException e) {
			result = false;
			Activator.getDefault().error("生成pdf时错误！",e);
			e.printStackTrace();
		} finally {
			// doc.close closes the stream only when the build gets that far.
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// False only when the stream cannot be opened or iText raises a DocumentException; a
		// paragraph that fails to add does not change it.
		return result;
	}
	
	private void resolveDocContent(PdfWriter writer,Document doc) throws DocumentException {
		
		int size = top.size();
		// iText refuses to close a document with no pages, so an empty list still gets one blank
		// paragraph.
		if(size<=0){
			doc.add(new Paragraph(" "));
		}
		for (int i = 0; i < size; i++) {
			// The page break comes before the page number is read, so the recorded number is the
			// new page.
			if(paragraphList.get(i).isNewPage()){
				doc.newPage();
			}
			
			// Read before the add, so a paragraph that runs from page 3 onto page 4 is recorded as
			// page 3.
			pageMap.put(i, writer.getPageNumber());
			try {
				Paragraph paragraph = top.get(i);
				doc.add(paragraph);
			} catch (DocumentException e) {
				Activator.getDefault().error("为pdf文档增加段落时错误！",e);
				e.printStackTrace();
			}
		}
	}


	@Override
	public void addParagraph(int index, List<BrirariaParagraph> list) {

	}

	@Override
	public void setCatlog(int level) {

	}

	public void setCorver(Corver corver) {

	}

	@Override
	public void setCorver(Corver corver, String imagePath) {

	}

	@Override
	public void moveDown(BrirariaParagraph paragraph) {

	}

	@Override
	public void moveUp(BrirariaParagraph paragraph) {

	}

	public void setHeaderFooter(com.briraria.qms.document.common.HeaderFooter headerFooter) {

	}

	@Override
	public void setHeaderFooter(com.briraria.qms.document.common.HeaderFooter headerFooter, String imagePath) {

	}

	@Override
	public int getPageNum(BrirariaParagraph paragraph) {
		int result = 0;
		// Lookup uses BrirariaParagraph equality; 0 means the paragraph is not in the list or no
		// build has recorded it.
		int index = paragraphList.indexOf(paragraph);
		if(index>=0){
			Integer pageNumber = pageMap.get(index);
			if(pageNumber != null){
				result = pageNumber;
			}
		}
		return result;
	}

	@Override
	public File buildDocument() {
		// The random UUID prefix gives each build its own file in the system temp directory.
		String name = UUID.randomUUID().toString();
		File file = null;
		try {
			file = File.createTempFile(name, ".pdf");
		} catch (IOException e) {
			Activator.getDefault().error("创建临时文件时错误！",e);
			e.printStackTrace();
		}
		buildDocument(file);
		return file;
	}

	@Override
	public BrirariaParagraph getParagraph(int index) {
		// Out-of-range indexes throw IndexOutOfBoundsException from the list.
		return paragraphList.get(index);
	}

	/**
	 * A plain paragraph removes only itself. A heading also removes everything after it up to the
	 * next non-paragraph entry of the same or a higher level, or to the end of the list. Returns the
	 * start position, or -1 if the paragraph is not in the list.
	 */
	@Override
	public int removeParagraph(BrirariaParagraph paragraph) {
		int startIndex = paragraphList.indexOf(paragraph);
		if(startIndex<0){
			return -1;
		}
		// The stored instance is used from here on, so isPara and getLevel reflect the entry in
		// the list, not the caller's copy.
		paragraph = paragraphList.get(startIndex);
		if(paragraph.isPara()){
			paragraphList.remove(startIndex);
			top.remove(startIndex);
			return startIndex;
		}
		// Example: headings at 0 (level 1), 2 (level 2) and 3 (level 1), with a plain paragraph at
		// 1. Removing 0 scans from 1 and stops at 3, the first level-1 heading, so positions 0 to
		// 2 are removed.
		int endIndex = searchParagraphForDeleteIndex(startIndex+1,
				1,paragraph.getLevel());
		if(endIndex>startIndex){
			// subList clears the half-open range [startIndex, endIndex) in both lists, keeping
			// them aligned.
			paragraphList.subList(startIndex, endIndex).clear();
			top.subList(startIndex, endIndex).clear();
		}
		return startIndex;
	}

	@Override
	public void removeParagraph(int index) {
		// Both lists drop the same position.
		paragraphList.remove(index);
		top.remove(index);
	}

	@Override
	public void setDocumentFoamt(BrirariaDocumentFormat format) {
		this.format = format;
	}

	@Override
	public void setParagraph(int index, BrirariaParagraph paragraph) {
		// Both lists are replaced at the same index.
		paragraphList.set(index, paragraph);
		Paragraph current = convertBrirariaParagraph2Itext(paragraph);
		top.set(index, current);
	}

	/**
	 * 将厘米转换成磅。
	 * @param cm 
	 * @return 磅。
	 */
	private static float convertCm2Pt(float cm) {
		// One inch is 2.54 cm and 72 pt, so 1 cm is about 28.35 pt and 0.5 cm about 14.17 pt.
		return cm / 2.54f * 72f;
	}

	/**
	 * 对段落格式进行解析。
	 * @param currentParagraph 当前段落。
	 */
	private void resolveParagraphFormat(Paragraph currentParagraph,
			BrirariaParagraphFormat paragraphFormat) {
		//获得各种格式信息。
		int align = paragraphFormat.getAlign();
		// Unlike the left and right indents and the spacing values, which are converted from cm
		// below, this value is passed on unchanged.
		float firstLineIndent = paragraphFormat.getFirstLineIndent();
		float leftIndent = paragraphFormat.getLeftIndent();
		float leading = getLeading(paragraphFormat);
		float rightIndent = paragraphFormat.getRightIndent();
		float spaceAfter = paragraphFormat.getSpaceAfter();
		float spaceBefor = paragraphFormat.getSpaceBefor();

		//对齐方式（SWT常量转换为itext常量）。
		switch (align) {
		case SWT.LEFT:
			currentParagraph.setAlignment(Element.ALIGN_LEFT);
			break;
		case SWT.RIGHT:
			currentParagraph.setAlignment(Element.ALIGN_RIGHT);
			break;
		case SWT.CENTER:
			currentParagraph.setAlignment(Element.ALIGN_CENTER);
			break;
		}

		//首行缩进。（磅）
		if(firstLineIndent>0){
			currentParagraph.setFirstLineIndent(firstLineIndent);
		}

		//左边缩进。
		if(leftIndent>0){
			currentParagraph.setIndentationLeft(convertCm2Pt(leftIndent));
		}

		//行距。
		if(leading>0){
			currentParagraph.setLeading(leading);
		}

		//右边缩进。
		if(rightIndent>0){
			currentParagraph.setIndentationRight(convertCm2Pt(rightIndent));
		}

		//段后间距。
		if(spaceAfter>0){
			currentParagraph.setSpacingAfter(convertCm2Pt(spaceAfter));
		}

		//段前间距。
		if(spaceBefor>0){
			currentParagraph.setSpacingBefore(convertCm2Pt(spaceBefor));
		}
	}

	/**
	 * 初始化行间距。
	 * @param paragraphFormat
	 * @return
	 */
	private float getLeading(BrirariaParagraphFormat paragraphFormat) {
		// Without a font the leading is 15 pt, the same default height BrirariaFontFactory uses.
		// Line space in cm is added to the font height, so a 12-pt font with 0.5 cm gives 12 +
		// 14.17, about 26.17 pt.
		float result = 15f;
		FontData font = paragraphFormat.getFont();
		float lineSpace = paragraphFormat.getLineSpace();
		if(font != null){
			// The SWT height is an integer point size and replaces the default 15.
			result = font.getHeight();
		}
		
		if(lineSpace>0){
			result += convertCm2Pt(lineSpace);
		}

		return result;
	}

	/**
	 * 对文档格式进行解析。
	 * @param doc 文档对象。
	 */
	private void resolveDocFormat(Document doc) {
		// Each setting below is applied only when present or positive.
		if(format==null){
			return;
		}
		//根据调用各个接口获取相应的文档格式。
		String autor = format.getAutor();
		String footerStr = format.getFooter();
		String headerStr = format.getHeader();
		float leftMargin = format.getLeftMargin();
		float rightMargin = format.getRightMargin();
		float topMargin = format.getTopMargin();
		float bottomMargin = format.getBottomMargin();
		float height = format.getHeight();
		float width = format.getWidth();
		boolean number =  format.isNumber();
		//对文档添加作者。
		if(autor!=null){
			doc.addAuthor(autor);
		}
		//设置左边距。
		if(leftMargin>0){
			// Each margin is set alone, reading the others back from doc, so any subset of
			// positive margins can be given.
			doc.setMargins(leftMargin, doc.rightMargin(), doc.topMargin(), doc.bottomMargin());
		}
		//设置右边距。
		if(rightMargin>0){
			doc.setMargins(doc.leftMargin(), rightMargin, doc.topMargin(), doc.bottomMargin());
		}
		//设置上边距。
		if(topMargin>0){
			doc.setMargins(doc.leftMargin(), doc.rightMargin(), topMargin, doc.bottomMargin());
		}
		//设置下边距。
		if(bottomMargin>0){
			doc.setMargins(doc.leftMargin(), doc.rightMargin(), doc.topMargin(), bottomMargin);
		}
		//设置纸张大小。
		if(height>0&&width>0){
			// Width and height go in without cm conversion, so they are taken as points; both must
			// be positive.
			doc.setPageSize(new Rectangle(width,height));
		}
		//设置页眉。
		if(headerStr!=null){
			// The header carries no page number.
			HeaderFooter header = new HeaderFooter(new Phrase(headerStr), false);
			doc.setHeader(header);
		}
		//设置页脚。
		if(footerStr!=null){
			// When isNumber is true, iText appends the page number to the footer text.
			HeaderFooter footer = new HeaderFooter(new Phrase(footerStr), number);
			doc.setFooter(footer);
		}
	}


	/**
	 * 将passtech段落对象转换成itext段落对象。
	 * @param paragraph passtech段落对象。
	 * @return itext段落对象。
	 */
	private Paragraph convertBrirariaParagraph2Itext(BrirariaParagraph paragraph) {
		BrirariaParagraphFormat paragraphFormat = paragraph.getFormat();

		com.lowagie.text.Font font = null;
		try {
			// A null FontData is passed on as well; the factory then falls back to its default
			// font file.
			font = BrirariaFontFactory.getInstance().createFont(paragraphFormat.getFont());
		} catch (DocumentException e) {
			Activator.getDefault().error("为Itext创建字体时错误！",e);
			e.printStackTrace();
		} catch (IOException e) {
			Activator.getDefault().error("为Itext创建字体时错误！",e);
			e.printStackTrace();
		}
		
		Paragraph result = new Paragraph();
		// Content added to the paragraph without its own font uses this one.
		result.setFont(font);
		if(paragraph.getContent()!=null){
			result.add(new Chunk(paragraph.getContent(), font));
		}else{
			// Without content, the paragraph still gets a chunk of four spaces in the paragraph
			// font.
			result.add(new Chunk("    ", font));
		}
		// Any chart image follows the text inside the same paragraph, so the paragraph format set
		// afterwards covers both.
		putImgToParagraph(result,paragraph);
		//对段落格式进行解析。
		resolveParagraphFormat(result,paragraphFormat);
		return result;
	}


	private void putImgToParagraph(Paragraph result,
			BrirariaParagraph paragraph) {
		SerialBlob chartData = paragraph.getChartData();
		if(chartData==null){
			return;
		}
		try {
			// The blob is copied into memory in 1024-byte blocks because Image.getInstance is
			// given a byte array.
			InputStream inputStream = chartData.getBinaryStream();
			ByteArrayOutputStream byteOutArray = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int readLength;
			while((readLength = inputStream.read(buffer))!=-1){
				byteOutArray.write(buffer, 0, readLength);
			}

			byte[] imageBytes = byteOutArray.toByteArray();

			com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(imageBytes);
			// The fit is against A4, not the configured page size. Example: a 1190×842 image gives
			// ratioW 0.5 and ratioH 1.0, so 0.5 is used, and scaling by 0.5×0.96 gives
			// 571.2×404.16.
			float width = PageSize.A4.getWidth();
			float height = PageSize.A4.getHeight();
			float ratioW = width/image.getWidth();
			float ratioH = height/image.getHeight();
			if(ratioW>ratioH){
				ratioW=ratioH;
			}
			// Only shrinks: an image that already fits keeps its own size.
			if(ratioW<1){
				image.scaleAbsolute(image.getWidth()*ratioW*0.96f, image.getHeight()*ratioW*0.96f);
			}
			image.setAlignment(Image.ALIGN_MIDDLE);
			result.add(image);
		} catch (SerialException e) {
			Activator.getDefault().error("为pdf段落增加图片时错误！",e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Activator.getDefault().error("为pdf段落增加图片时错误！",e);
			e.printStackTrace();
		} catch (IOException e) {
			Activator.getDefault().error("为pdf段落增加图片时错误！",e);
			e.printStackTrace();
		} catch (BadElementException e) {
			Activator.getDefault().error("为pdf段落增加图片时错误！",e);
			e.printStackTrace();
		}
	}

	@Override
	public boolean	isLock() {
		return lock;
	}

	@Override
	public void insertParagraph(String parentId, int index, BrirariaParagraph newParagraph) {
		// Without a parentId the paragraph is appended.
		int newIndex = -1;
		//判断越界。
		if(index<0){
			return;
		}

		//如果有父。
		if(parentId != null){
			// The parent is found only if BrirariaParagraph equality matches an instance built
			// from the id alone.
			BrirariaParagraph pp = new BrirariaParagraph(parentId);
			int startIndex = paragraphList.indexOf(pp);
			//段落是否是父。
			if(!newParagraph.isPara()){
				//判断父是否存在。
				if(startIndex<0){
					return;
				}

				//提升层次。
				pp = paragraphList.get(startIndex);
				int level = pp.getLevel();
				newParagraph.setLevel(level+1);

				//获取起点。
				newIndex = searchParagraphIndex(startIndex+1,index,level+1);
			}else{
				if(startIndex<0){
					return;
				}
				// Counted from the parent's own position: with the parent at 4 and index 2, the
				// paragraph goes to 6 and the entry there moves down.
				newIndex = startIndex+index;
			}
		}

		if(parentId==null||newIndex>=0){
			Paragraph current = convertBrirariaParagraph2Itext(newParagraph);
			// A position at or past the end, and any insert without a parent, appends to both
			// lists.
			if(parentId!=null&&newIndex<paragraphList.size()){
				paragraphList.add(newIndex, newParagraph);
				top.add(newIndex, current);
			}else{
				paragraphList.add(newParagraph);
				top.add(current);
			}
		}
	}

	/**
	 * 录入段落查找。
	 * @param startIndex 开始索引。
	 * @param index 段落索引。
	 * @param level 段落等级。
	 * @return 找到的段落索引
	 */
	private int searchParagraphIndex(int startIndex, int index,int level) {
		// Scans from startIndex. A non-paragraph entry of a higher level ends the parent's section,
		// and its position is returned; reaching the end returns the list size. With index n > 0 it
		// returns the position just after the n-th child heading at level. For example, with the
		// parent at 0, child headings at 1 and 3 and index 1, it returns 2. With index 0 it goes
		// to the end of the section.
		int result = 0;
		// The loop runs up to size inclusive, so running off the end returns the list size.
		for(int i=startIndex; i<=paragraphList.size();i++){
			if(i==paragraphList.size()){
				return paragraphList.size();
			}
			// Checked before entry i is read, so the match fires one step after the heading that
			// reached the count.
			if(index != 0){
				if(result == index){
					result = i;
					break;
				}
			}
			BrirariaParagraph brirariaParagraph = paragraphList.get(i);
			if(!brirariaParagraph.isPara()){
				if(brirariaParagraph.getLevel()<level){
					result = i;
					break;
				}
			}
			// Only headings exactly at level are counted; deeper headings and plain paragraphs are
			// passed over.
			if(!brirariaParagraph.isPara()){
				if(brirariaParagraph.getLevel()==level){
					result++;
				}
			}
		}
		return result;
	}

	private int searchParagraphForDeleteIndex(int startIndex, int index,int level) {
		// Returns the position of the index-th non-paragraph entry at level or above from
		// startIndex, or the list size if there are fewer.
		int result = 0;
		for(int i=startIndex; i<=paragraphList.size();i++){
			if(i==paragraphList.size()){
				return paragraphList.size();
			}
			BrirariaParagraph brirariaParagraph = paragraphList.get(i);
			if(!brirariaParagraph.isPara()){
				if(brirariaParagraph.getLevel()<=level){
					result++;
				}
			}
			// With index 1, as removeParagraph passes, the first qualifying heading ends the
			// search.
			if(result == index){
				result = i;
				break;
			}
			
		}
		return result;
	}


	@Override
	public void modifyParagraph(BrirariaParagraph paragraph) {
		// The entry is found by equality and replaced by the argument, so an edited copy that
		// equals the stored one takes its place; an unknown paragraph changes nothing.
		int index = paragraphList.indexOf(paragraph);
		if(index<0){
			return;
		}
		paragraphList.set(index, paragraph);
		Paragraph current = convertBrirariaParagraph2Itext(paragraph);
		top.set(index, current);	
	}

}
