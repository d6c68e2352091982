/*
 * Holds, in one lazily created shared instance, the state of the chapter and paragraph editor:
 * which element kind is being edited, the basic-info handler chosen for it, the current document,
 * the tree top nodes and the selected chapter and node. HandleDocumentElementDialog.setType reads
 * the type to install a handler and may attach a DocumentTopNode. The edit forms and tree code
 * then read and write the selection fields here. removeInstance drops everything at once, so the
 * next getInstance starts with empty state.
 */
package com.briraria.qms.common.composite.paragraph.handle;

import com.briraria.app.qmsbuilder.manager.uilogic.UILogicManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.ChapterRootNode;
import com.briraria.qms.common.treenode.chapter.ChapterTopNode;
import com.briraria.qms.common.treenode.document.DocumentTopNode;

public class DocumentElement_UIManager extends UILogicManager {
	
	
	/**
	 * Created on the first getInstance call; after removeInstance the next call builds a new
	 * manager with type -1 and all references null.
	 */
	private static DocumentElement_UIManager instance = null;
	
	
	/**
	 * -1 matches neither DocumentElement.CHAPTER (0) nor PARAGRAPH (1), so while it stays -1
	 * HandleDocumentElementDialog.setType installs no handler.
	 */
	private int type = -1;
	private HandleDocumentElement_basicInfo handleDocumentElement;
	private ActionGroupChapter actionGroup;
	private Document document; //当前的Document对象
	private DocumentTopNode documentTopNode;
	private ChapterTopNode chapterTopNode;
	
	private QMSBuilderItemNode defaultSelectNode;
	private Chapter defaultSelectChapter;
	/**
	 * Never set directly; it is derived each time setHandleDocumentElement runs.
	 */
	private boolean isEditParagraph;
	
	private Chapter currentChapter; //添加章节、数据，都需要设置为章节；
	private QMSBuilderItemNode currentNode; //当前选中的节点
	
	
	public static DocumentElement_UIManager getInstance(){
		if (instance == null){
			instance = new DocumentElement_UIManager();
		}
		return instance;
	}
	
	public static void removeInstance(){
		instance = null;
	}
	
	
	
	private boolean isEdit = false;
	
	
	public void add(Object bo) {
		
	}

	public void remove(Object bo) {
		
	}

	public void update(Object bo) {
		
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * A null argument is ignored, so the previous kind is kept (for example -1 stays -1), and the
	 * unboxing into the int field cannot throw.
	 */
	public void setType(Integer type) {
		if(type != null)
			this.type = type;
	}

	public HandleDocumentElement_basicInfo getHandleDocumentElement() {
		return handleDocumentElement;
	}

	public void setHandleDocumentElement(
			HandleDocumentElement_basicInfo handleDocumentElement) {
		this.handleDocumentElement = handleDocumentElement;
		// True only for a HandleParagraph_basicInfo; a HandleChapter_basicInfo or null gives
		// false.
		if(handleDocumentElement instanceof HandleParagraph_basicInfo)
			isEditParagraph = true;
		else
			isEditParagraph = false;
	}
	
	public ActionGroupChapter getActionGroup() {
		return actionGroup;
	}
	
	public void setActionGroup(ActionGroupChapter actionGroup) {
		this.actionGroup = actionGroup;
	}
	
	/**
	 * Returns the chapter tree's top node, which is stored apart from documentTopNode.
	 */
	public ChapterTopNode getTopNode() {
		return chapterTopNode;
	}

	public void setTopNode(ChapterTopNode topNode) {
		this.chapterTopNode = topNode;
	}
	
	public Chapter getCurrentChapter() {
		return currentChapter;
	}

	public void setCurrentChapter(Chapter currentChapter) {
		this.currentChapter = currentChapter;
	}
	
	public QMSBuilderItemNode getDefaultSelectNode() {
		return defaultSelectNode;
	}

	public void setDefaultSelectNode(QMSBuilderItemNode defaultSelectNode) {
		this.defaultSelectNode = defaultSelectNode;
	}
	
	public Chapter getDefaultSelectChapter() {
		return defaultSelectChapter;
	}

	public void setDefaultSelectChapter(Chapter defaultSelectChapter) {
		this.defaultSelectChapter = defaultSelectChapter;
	}
	
	public DocumentTopNode getDocumentTopNode() {
		return this.documentTopNode;
	}
	
	public void setDocumentTopNode(DocumentTopNode documentTopNode) {
		this.documentTopNode = documentTopNode;
	}

	public boolean isEditParagraph() {
		return this.isEditParagraph;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	/**
	 * A ChapterRootNode gives null without asking for a parent. Any other AbstractChapterNode
	 * gives its getParent(). A null current node or a node of another kind also gives null,
	 * because instanceof is false for both.
	 */
	public Object getParentOfCurrentNode(){
		if (this.currentNode instanceof ChapterRootNode) {
			return null;
		} else if (this.currentNode instanceof AbstractChapterNode) {
			AbstractChapterNode cNode = (AbstractChapterNode)this.currentNode;
			return cNode.getParent();
		}else {
			return null;
		}
	}

	public QMSBuilderItemNode getCurrentNode() {
		return currentNode;
	}
	
	public void setCurrentNode(QMSBuilderItemNode currentNode) {
		this.currentNode = currentNode;
	}
	
}
