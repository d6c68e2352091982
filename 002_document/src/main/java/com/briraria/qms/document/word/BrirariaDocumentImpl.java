package com.briraria.qms.document.word;

import com.briraria.common.ui.Activator;
import com.briraria.qms.document.common.Corver;
import com.briraria.qms.document.common.HeaderFooter;
import com.briraria.qms.document.common.BrirariaDocument;
import com.briraria.qms.document.common.BrirariaDocumentFormat;
import com.briraria.qms.document.common.BrirariaParagraph;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Holds paragraphs, cover, header/footer and catalog settings in memory; buildDocument replays
 * them into a Word file through BrirariaWord.
 */
public class BrirariaDocumentImpl implements BrirariaDocument {

	private List<BrirariaParagraph> paragraphList = new ArrayList<BrirariaParagraph>();
	private boolean lock = false;

	private BrirariaDocumentFormat format = null;

	private HeaderFooter headerFooter = null;

	private Corver corver = null;

	/**
	 * Only a value above zero adds a catalog; the default -1 leaves it out.
	 */
	private int catlog = -1;
	private String hfimagePath = null;
	private String crimagePath = null;

	public BrirariaDocumentImpl(BrirariaDocumentFormat format) {
		this.format = format;
	}
	public void addParagraph(BrirariaParagraph paragraph) {
		paragraphList.add(paragraph);
		
	}

	public void addParagraph(int index, List<BrirariaParagraph> list) {
		paragraphList.addAll(index, list);
		
	}

	/**
	 * Writes everything to a new .doc at filePath. Returns false and logs on any failure, and Word
	 * is closed in every case.
	 */
	public boolean buildDocument(String filePath, Shell shell) {
		boolean result = false;
		BrirariaWord word = new BrirariaWord();
		try {
			word.createNewFile(filePath, shell);
			for (int i = 0; i < paragraphList.size(); i++) {
				word.addParagraph(paragraphList.get(i));
				
			}
			// The catalog is made after all paragraphs are written, and at the start of the
			// document (goHome).
			if(catlog>0){
				word.goHome();
				word.createCatalog();
				
			}
			
			// content must hold at least three paragraphs: top, middle and bottom of the cover.
			if(corver != null){
				List<BrirariaParagraph> content = corver.getContent();
				word.createCorver(content.get(0), content.get(1), content.get(2),crimagePath);
			}

			// Header sections follow page order: cover, then catalog, then body. Each cover or
			// catalog page present gets one nextHeaderFooter step, so these checks must match what
			// was created above or the body header lands on the wrong section.
			word.beginHeader();
			if(corver!=null){
				//首页页眉
				List<BrirariaParagraph> headerAndFooter = corver.getHeaderAndFooter();
				if(headerAndFooter!=null&&headerAndFooter.size()>=3){
					word.createCorverHeader(headerAndFooter.get(0),headerAndFooter.get(1) ,headerAndFooter.get(2) ,corver.getImagePath());
				}
				word.nextHeaderFooter();
			}
			if(catlog>0){
				//目录页
				word.nextHeaderFooter();
			}

			// contents 0-2 are the body header left, centre and right; 3-5 are used for the footer
			// below.
			if(headerFooter!=null){
				//正文部分
				List<BrirariaParagraph> contents = headerFooter.getContents();
				word.createNormalHeader(contents.get(0), contents.get(1), contents.get(2),hfimagePath);
			}
			word.endHeaderFooter();

		
			// The footer pass mirrors the header pass step for step so the sections line up.
			word.beginFooter();
			if(corver!=null){
				//首页页脚
				List<BrirariaParagraph> headerAndFooter = corver.getHeaderAndFooter();
				if(headerAndFooter!=null&&headerAndFooter.size()>=6){
					word.createCorverFooter(headerAndFooter.get(3),headerAndFooter.get(4) ,headerAndFooter.get(5) ,corver.getImagePath());
				}
				word.nextHeaderFooter();
			}
			if(catlog>0){
				//目录页
				word.nextHeaderFooter();
			}
			if(headerFooter!=null){
				//正文部分
				List<BrirariaParagraph> contents = headerFooter.getContents();
				word.createNormalFooter(contents.get(3), contents.get(4), contents.get(5),hfimagePath);
			}
			word.endHeaderFooter();

			word.setTableLineVisable(false);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Activator.getDefault().error("创建word文件时错误！", e);
			result = false;
			
		}finally{
			word.close();
		}
		
		return result;
	}

	public boolean buildDocument(File file) {
		return false;
	}

	public File buildDocument() {
		return null;
	}

	public int getPageNum(BrirariaParagraph paragraph) {
		return 0;
	}

	public BrirariaParagraph getParagraph(int index) {
		return null;
	}

	public void init() {

	}

	/**
	 * Inserts under the paragraph whose id is parentId. A heading (not isPara) becomes one level
	 * deeper than its parent and is placed among its siblings; a body paragraph goes at parent
	 * position plus index. Without a parentId it is appended. A negative index or an unknown parent
	 * adds nothing.
	 */
	public void insertParagraph(String parentId, int index,
			BrirariaParagraph paragraph) {
		int newIndex = -1;
		if (index < 0) {
			return;
		}
		if (parentId != null) {
			BrirariaParagraph pp = new BrirariaParagraph(parentId);
			// The lookup depends on equals matching a paragraph built only from parentId.
			int startIndex = paragraphList.indexOf(pp);
			if(!paragraph.isPara()){
				if (startIndex < 0) {
					return;
				}
				pp = paragraphList.get(startIndex);
				
				int level = pp.getLevel();
				paragraph.setLevel(level+1);
				
				newIndex = searchParagraphIndex(startIndex+1, index, level+1);
			}else{
				if (startIndex < 0) {
					return;
				}
				newIndex = startIndex+index;
			}
		}
		if (parentId == null || newIndex >= 0) {
			// Positions past the end append instead of indexing.
			if (parentId == null || newIndex>=paragraphList.size()) {
				paragraphList.add(paragraph);
			} else {
				paragraphList.add(newIndex, paragraph);

			}
		}
	}

	/**
	 * Scans from startIndex counting headings at level. Stops at the first heading of a higher
	 * level, after the index-th sibling when index is non-zero, or at the list end. With index 2 and
	 * siblings at 4 and 6, it returns 7.
	 */
	private int searchParagraphIndex(int startIndex, int index, int level) {
		int result = 0;
		// Running to size lets the end check return size instead of reading past the list.
		for (int i = startIndex; i <= paragraphList.size(); i++) {
			if(i==paragraphList.size()){
				return paragraphList.size();
			}
			if(index!=0){
				if(result==index){
					result = i;
					break;				
				}
			}
			BrirariaParagraph brirariaParagraph = paragraphList.get(i);
			if (!brirariaParagraph.isPara()&&brirariaParagraph.getLevel()<level) {
				result = i;
				break;
			}
			if (!brirariaParagraph.isPara()&&brirariaParagraph.getLevel()==level) {
				result++;
			}
		}
		return result;
	}

	public boolean isLock() {
		return lock;
	}

	public void modifyParagraph(BrirariaParagraph paragraph) {
		int index = paragraphList.indexOf(paragraph);
		if (index < 0) {
			return;
		}
		paragraphList.set(index, paragraph);
	}

	public void moveDown(BrirariaParagraph paragraph) {

	}

	public void moveUp(BrirariaParagraph paragraph) {

	}

	/**
	 * Removes a paragraph; for a heading, also everything after it up to the next heading of the
	 * same or a higher level. Returns the start position, or -1 if absent.
	 */
	public int removeParagraph(BrirariaParagraph paragraph) {
		int startIndex = paragraphList.indexOf(paragraph);
		if (startIndex < 0) {
			return -1;
		}
		paragraph = paragraphList.get(startIndex);
		if(paragraph.isPara()){
			paragraphList.remove(startIndex);
			return startIndex;
		}
		// Heading at 3 and next heading of the same or a higher level at 8: len is 8 and positions
		// 3 to 7 are cleared.
		int len = searchParagraphForDeleteIndex(startIndex+1, 1, paragraph.getLevel());
		if(len>startIndex){
			paragraphList.subList(startIndex, len).clear();
		}
		return startIndex;
	}

	/**
	 * Position of the index-th heading at level or above from startIndex, or the list size if there
	 * are fewer.
	 */
	private int searchParagraphForDeleteIndex(int startIndex, int index, int level) {
		int result = 0;
		for (int i = startIndex; i <= paragraphList.size(); i++) {
			if(i==paragraphList.size()){
				return paragraphList.size();
			}
			BrirariaParagraph brirariaParagraph = paragraphList.get(i);
			if (!brirariaParagraph.isPara()&&brirariaParagraph.getLevel()<=level) {
				result++;
			}
			if(result==index){
				result = i;
				break;				
			}
		}
		return result;
	}

	public void removeParagraph(int index) {

	}

	public void setDocumentFoamt(BrirariaDocumentFormat format) {
		this.format = format;

	}

	public void setParagraph(int index, BrirariaParagraph paragraph) {
		paragraphList.set(index, paragraph);
		
	}
	@Override
	public void setCorver(Corver corver,String imagePath) {
		this.corver = corver;
		this.crimagePath = imagePath;
		
	}
	@Override
	public void setHeaderFooter(HeaderFooter headerFooter,String imagePath) {
		this.headerFooter = headerFooter;
		this.hfimagePath = imagePath;
		
	}

	public int getCatlog() {
		return catlog;
	}		
	
	@Override
	public void setCatlog(int catlog) {
		this.catlog = catlog;
		
	}


	

}
