/*
 * Holds the state shared by the chapter dialog classes in one lazily created static instance: the
 * document, the parent chapter, the current chapter and the selected tree node. removeInstance
 * drops it so the next getInstance starts empty, which EditChapterDialog.close does.
 */
package com.briraria.qms.common.composite.chapter;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;

public class ChapterUIManager {
	public Document document;
	private Chapter parentChapter;
	private Chapter currentChapter;
	/**
	 * Typed Object; readers check it against AbstractChapterNode or BaseDocumentNode and ignore
	 * anything else.
	 */
	private Object selectNode;
	
	private static ChapterUIManager instance = null;
	
	public static ChapterUIManager getInstance(){
		if(instance==null){
			instance = new ChapterUIManager();
		}
		return instance;
	} 

	public static void removeInstance(){
		instance = null;
	} 
	public Chapter getCurrentChapter() {
		return currentChapter;
	}

	public void setCurrentChapter(Chapter currentChapter) {
		this.currentChapter = currentChapter;
	}

	public Chapter getParentChapter() {
		return parentChapter;
	}

	public void setParentChapter(Chapter parentChapter) {
		this.parentChapter = parentChapter;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Object getSelectNode() {
		return selectNode;
	}

	public void setSelectNode(Object selectNode) {
		this.selectNode = selectNode;
	}
}
