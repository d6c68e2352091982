/*
 * Base Eclipse object-contribution action that tracks the chapter tree node from the workbench
 * selection and mirrors it into ChapterUIManager. When run, it publishes that node's chapter
 * document there as well. Subclasses call super.run first so that the document field is set before
 * they act. run needs a chapter node to have been selected through selectionChanged beforehand,
 * because it reads the node's chapter directly.
 */
package com.briraria.qms.common.composite.chapter.action;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class AbstractTreeAction implements IObjectActionDelegate {

	/**
	 * Each action instance looks up the document manager by name from ObjectFactory when it is
	 * constructed.
	 */
	protected QMSDocumentManager manager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");

	private AbstractChapterNode node;
	protected Document document;

	protected Shell getShell() {
		// Display.getCurrent is only non-null on the UI thread, so this is meant for calls made
		// from action callbacks.
		return Display.getCurrent().getActiveShell();
	}

	protected Chapter getSelectionChapter() {
		if (node != null) {
			return node.getChapter();
		}
		return null;
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	@Override
	public void run(IAction action) {
		document = node.getChapter().getDocument();
		ChapterUIManager.getInstance().setDocument(document);
	}

	/**
	 * 同步更新选中的节点
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			StructuredSelection s = (StructuredSelection) selection;
			// Only the first element counts. A selection that is not a chapter node leaves the
			// previously tracked node in place.
			if (s.getFirstElement() instanceof AbstractChapterNode) {
				node = (AbstractChapterNode) s.getFirstElement();
				ChapterUIManager.getInstance().setSelectNode(node);
			}
		}
	}

	public AbstractChapterNode getSelectionNode() {
		return node;
	}

	public Document getDocument() {
		return document;
	}

}
