/*
 * Backs the chapter context-menu action. The workbench calls selectionChanged on each selection
 * change, and the delegate keeps the first element only when it is a chapter node. run then opens
 * that chapter in ChapterEditor, together with the document the chapter itself points to. A
 * failure to open is logged through Activator instead of being thrown.
 */
package com.briraria.app.qmsbuilder.editor;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * 文件大纲中章节的右键菜单“编写”：在编写编辑器中打开该章节
 */
public class OpenChapterEditorAction implements IObjectActionDelegate {

	private AbstractChapterNode node;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		// Any other selection, including a non-structured one, resets the node to null.
		node = first instanceof AbstractChapterNode ? (AbstractChapterNode) first : null;
	}

	public void run(IAction action) {
		Chapter chapter = node.getChapter();
		try {
			// The document is taken from the chapter itself rather than from the outline's input.
			ChapterEditor.open(chapter.getDocument(), chapter);
		} catch (PartInitException e) {
			// The exception is logged and not rethrown, so a failed open leaves the workbench as
			// it was.
			Activator.getDefault().error("打开章节编写发生异常", e); //$NON-NLS-1$
		}
	}
}
