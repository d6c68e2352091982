/*
 * A document node that takes its chapters from the document's own chapter set instead of the
 * manager, numbers every kept chapter consecutively, and builds ChapterNode children that share
 * the DocumentElement_UIManager passed in. When that manager is set, the chapter it reports as
 * current is left out of the children.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.treenode.chapter.ChapterNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DocumentNode extends BaseDocumentNode {
	
	/**
	 * Set once in the constructor; the methods here read getDocument() instead.
	 */
	private Document document = null;
	
	private DocumentElement_UIManager de_UIManager; 
	
	public DocumentNode(Document doc, DocumentElement_UIManager de_UIManager){
		super(doc);
		document = doc;
		this.de_UIManager = de_UIManager;
	}
	
	@Override
	public Object[] getChildNodes() {
		List<ChapterNode> result = new ArrayList<ChapterNode>();
		int aOrder = 0;
		List<Chapter> chapters = this.getChapters();
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				if (!ChapterObjUtil.isRemoved(chapter) && isValid(chapter)) {
					// Unlike the base class, no chapter gets -1. With A, B and C all kept, the
					// orders are 1, 2 and 3, and a skipped current chapter leaves no gap.
					aOrder += 1;
					ChapterNode node = new ChapterNode(chapter, 1, aOrder, getDe_UIManager());
					node.setParent(this);
					result.add(node);
				}
			}
		}
		return result.toArray();
	}
	
	/**
	 * Returns false only for the chapter whose id equals the manager's current chapter id. With no
	 * manager or no current chapter, every chapter passes.
	 */
	private boolean isValid(Chapter chapter) {
		if (getDe_UIManager() == null) {
			return true;
		} else {
			Chapter c = getDe_UIManager().getCurrentChapter();
			if (c != null && c.getId().equals(chapter.getId())) {
				return false;
			} else {
				return true;
			}
		}
	}

	protected List<Chapter> getChapters() {
		List<Chapter> result = null;
		if (getDocument() != null) {
			// Uses the already loaded chapter set, so no manager query is made; a null set gives a
			// null list and an empty child array.
			Set<Chapter> cList = getDocument().getChapters();
			if (cList != null) {
				result = ChapterObjUtil.sortChapters(cList);
			}
		}
		return result;
	}

	protected DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}

}
