/*
 * Base JFace action for the chapter tree's context menu. It reads the shell, the selected node and
 * the selected chapter through the ActionGroupChapter it was built with. Its run records the
 * selected node's document and the node itself on the ChapterUIManager singleton, so subclasses
 * call super.run() first and then act on that shared state.
 */
package com.briraria.qms.common.composite.chapter.actiongroup;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public class AbstractAction extends Action{
	/**
	 * Set only by run(), so it is null until the action has run once.
	 */
	private Document document ;
	private ActionGroupChapter actionGroup;

	public AbstractAction(ActionGroupChapter actionGroup){
		this.actionGroup = actionGroup ;
	}
	
	protected Shell getShell(){
		return actionGroup.getShell();
	}
	
	protected Chapter getSelectionChapter(){		
		return actionGroup.getSelectionChapter() ;
	}
	
	public void run() {	
		// The document is read from the chapter of the selected tree node, so run needs a
		// selection in the action group.
		document = getSelectionNode().getChapter ().getDocument() ;
		ChapterUIManager.getInstance().setDocument(document);
		ChapterUIManager.getInstance().setSelectNode(actionGroup.getSelection())  ; 
	}
	
	public AbstractChapterNode getSelectionNode(){
		return actionGroup.getSelection() ;
	}
	
	public Document getDocument() {
		return document;
	}
	public ActionGroupChapter getActionGroup() {
		return actionGroup;
	}
}
