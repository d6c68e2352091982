/*
 * Builds a tree node for one Document whose children are chapter nodes, with the chapters fetched
 * through the document manager, sorted and filtered of removed ones. The manager is looked up by
 * the name "qmsDocumentManager" in an instance initializer. Chapters for which
 * ChapterObjUtil.isChNoSerial is true get order -1, while the rest are numbered 1, 2, 3 in sorted
 * order, and every child sits at level 1. Subclasses override getChapters, createNode or
 * getChildNodes to change where chapters come from or what nodes are made.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.CasualChapterNode;
import com.briraria.qms.common.treenode.chapter.CommonChapterNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseDocumentNode extends QMSBuilderItemNode{
	
	/**
	 * 单个文件的信息
	 */
	private Document document = null;
	
	private String image = "icons/文件实例.gif";
	
	private QMSDocumentManager qdmanager;
	
	{
		// The instance initializer runs before either constructor body, so every instance has
		// qdmanager set before getChapters can use it.
		this.qdmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	}
	
	public BaseDocumentNode(Document doc){
		this.document = doc;
	}

	/**
	 * The boolean argument does not change behavior; this constructor acts like the one-argument
	 * form.
	 */
	public BaseDocumentNode(Document doc,boolean are){
		this.document = doc;
	}	
	
	@Override
	public Object[] getChildNodes() {
		List<AbstractChapterNode> result = new ArrayList<AbstractChapterNode>();
		// aOrder counts only serial chapters: for sorted chapters A (serial), B (isChNoSerial) and
		// C (serial), the nodes get orders 1, -1 and 2.
		int aOrder = 0;
		List<Chapter> chapters = this.getChapters();
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				// Removed chapters are skipped before numbering, so they leave no gap in the
				// order.
				if (ChapterObjUtil.isRemoved(chapter)) {
					continue;
				}
				AbstractChapterNode node = null;
				if (ChapterObjUtil.isChNoSerial(chapter)) {
					node = this.createNode(chapter, 1, -1);
				} else {
					aOrder += 1;
					node = this.createNode(chapter, 1, aOrder);
				}
				node.setParent(this);
				result.add(node);
			}
		}
		// A null document or a null chapter list yields an empty array.
		return result.toArray();
	}
	
	protected AbstractChapterNode createNode(Chapter chapter, int aLevel,
			int aOrder) {
		// A chapter without a chapter definition becomes a CasualChapterNode; one with a
		// definition becomes a CommonChapterNode.
		if (chapter.getChapterDef() == null) {
			return new CasualChapterNode(chapter, aLevel, aOrder);
		} else {
			return new CommonChapterNode(chapter, aLevel, aOrder);
		}
	}

	protected List<Chapter> getChapters() {
		List<Chapter> result = null;
		if (document != null) {
			// Queries the manager by document id on every call, so each expansion sees the stored
			// chapters rather than document.getChapters().
			result = qdmanager.getAllChapterOfDocument(document.getId());
			result = ChapterObjUtil.sortChapters(result);
		}
		return result;
	}

	@Override
	protected String getImage() {
		return this.image;
	}

	@Override
	public String getName() {
		// A null document gives a null name, while missing parts only shorten the string: serial
		// "QP-01" and name "Audit" give "QP-01 Audit", and a null serial with name "Audit" gives "
		// Audit" with a leading space.
		if (document == null) {
			return null;
		}
		String s = "";
		if (document.getSerial() != null) {
			s += document.getSerial();
		}
		if (document.getName() != null) {
			s += " " + document.getName();
		}
		return s;
	}
	
	public Document getDocument() {
    	return document;
    }

	/**
	 * Later getChildNodes and getName calls read the replaced document.
	 */
	public void setDocument(Document document) {
    
    	this.document = document;
    	if (document != null && document.getType() != null) {
    		int type = document.getType().intValue();
    	
    	}
    }
    
    /**
     * The remote argument has no effect; only the document is replaced.
     */
    public void setDocument(Document document, boolean remote) {
    	this.document = document;
    }
    
    // 获得当前物理文件实体
  	public Object getModel() {
  		return this.document;
  	}

  	public void setModel(Object model) {
  		// Anything that is not a Document, including null, is ignored and the current document
  		// stays.
  		if (model instanceof Document) {
  			this.document = (Document) model;
  		}
  	}

	/**
	 * Counts chapters from document.getChapters() without the removed check used by getChildNodes,
	 * so the count can differ from the numbered children. Returns 0 for a null document or a null
	 * chapter set.
	 */
	public int serialChildSize() {
		int result = 0;
		if (document != null) {
			Set<Chapter> chapters = document.getChapters();
			if (chapters != null) {
				for (Chapter tmp : chapters) {
					if (!ChapterObjUtil.isChNoSerial(tmp))
						result += 1;
				}
				return result;
			}
		}
		return result;
	}
	
}
