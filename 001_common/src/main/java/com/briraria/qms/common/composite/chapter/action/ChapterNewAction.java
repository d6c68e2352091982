/*
 * Opens the chapter editor dialog to create a chapter under either the selected chapter or a
 * selected document node. selectionChanged tracks both: chapter nodes through the base class, and
 * document nodes in documentNode, enabling the action according to the document. run resolves the
 * document itself instead of calling super.run. It refetches the document, publishes it and the
 * parent chapter to ChapterUIManager, and passes the selection context to HandleChapterDialog
 * before opening the dialog.
 */
package com.briraria.qms.common.composite.chapter.action;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.composite.chapter.EditChapterDialog;
import com.briraria.qms.common.composite.chapter.HandleChapterDialog;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class ChapterNewAction extends AbstractTreeAction {

	/**
	 * Set when a document node is the first selected element, and cleared when the first element
	 * is anything else.
	 */
	protected BaseDocumentNode documentNode = null;

	/**
	 * 根据选中的章节获得父节点
	 */
	@Override
	public void run(IAction action) {
		// A selected chapter node takes precedence over a selected document node.
		if (getSelectionNode() != null) {
			document = getSelectionNode().getChapter().getDocument();
		} else if (documentNode != null) {
			document = documentNode.getDocument();
		}
		// The document is refetched by id through the manager and replaces the instance taken from
		// the tree.
		document = (Document) manager.get(new Document(), document.getId());

		ChapterUIManager.getInstance().setDocument(document);
		// getSelectionChapter returns null when no chapter node has been selected, so the new
		// chapter then has no parent chapter.
		ChapterUIManager.getInstance().setParentChapter(getSelectionChapter());
		HandleChapterDialog.getInstance().setDocumentNode(documentNode);
		HandleChapterDialog.getInstance().setSelectionNode(getSelectionNode());
		HandleChapterDialog.getInstance().setFromMainUIOrApply(HandleChapterDialog.FROM_MAINUI);
		Shell shell = getShell();
		EditChapterDialog dialog = new EditChapterDialog(shell);
		// ChapterOpenAction passes 12 to the same dialog.
		dialog.setFrom(11);
		dialog.open();

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		if (selection instanceof StructuredSelection) {
			StructuredSelection s = (StructuredSelection) selection;
			if (s.getFirstElement() instanceof BaseDocumentNode) {
				documentNode = (BaseDocumentNode) s.getFirstElement();
				if (documentNode.getDocument() == null) {
					action.setEnabled(false);// 虚拟根，不可以添加章节
				} else {
					Document nodeDocument = documentNode.getDocument();
					// Type 2 documents allow new chapters only when they have a document
					// definition; every other type enables the action.
					if (nodeDocument.getType().intValue() == 2) {
						if (nodeDocument.getDocumentdef() != null) { // 有文档定义时才可创建章节
							action.setEnabled(true);
						} else {
							action.setEnabled(false);
						}
					} else {
						if (action != null) {
							action.setEnabled(true);
						}
					}
				}
				// The document node is also published as the selected node, just as the base class
				// does for chapter nodes.
				ChapterUIManager.getInstance().setSelectNode(documentNode);
			} else {
				documentNode = null;
			}
		}
	}

}
