/*
 * Reacts to selection changes in the chapter tree. It first passes the first selected element to
 * the chapter action group so the context menu can change state. When that element is an
 * AbstractChapterNode, it then records the node's chapter and the node itself in the group's
 * DocumentElement_UIManager and loads the chapter's paragraphs into the table. Each table reload
 * also empties the content area.
 */
package com.briraria.qms.common.composite.document.listener;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;

/**
 * <p>
 * 方法说明： 章节树选择改变的监听，更新右键菜单并刷新章节表格的内容
 * </p>
 */
public class ChapterTreeSelectListener implements ISelectionChangedListener {
	private ActionGroupChapter actionGroupChapter;
	protected TableViewer tableViewer;
	private ParagraphContentComposite contentText;

	public ChapterTreeSelectListener(ActionGroupChapter actionGroupChapter, TableViewer tv,
			ParagraphContentComposite container) {
		this.actionGroupChapter = actionGroupChapter;
		this.tableViewer = tv;
		this.contentText = container;
	}

	/**
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection s = (IStructuredSelection) event.getSelection();

		// 更新右键菜单
		refreshTreeViewer(s);
		// 刷新章节表格
		refreshTableViewer(s);
	}

	/**
	 * <p>
	 * 方法说明：更新树右键菜单
	 * </p>
	 * 
	 * @param s
	 */
	private void refreshTreeViewer(IStructuredSelection s) {
		// Without an action group the menu step is skipped; an empty selection passes null to
		// changeState.
		if (actionGroupChapter != null) {
			Object obj = s.getFirstElement();
			actionGroupChapter.changeState(obj);
		}
	}

	/**
	 * <p>
	 * 方法说明：刷新章节表格以及当前选中的章节
	 * </p>
	 * 
	 * @param s
	 */
	private void refreshTableViewer(IStructuredSelection s) {
		// Anything that is not a chapter node, including an empty selection, leaves the table and
		// the recorded current chapter unchanged.
		if (s.getFirstElement() instanceof AbstractChapterNode) {
			AbstractChapterNode node = (AbstractChapterNode) s.getFirstElement();
			Chapter chapter = node.getChapter();
			refreshTreeNode(chapter, node);// 记录当前章节与节点
			refreshTableInput(chapter);
		}
	}

	/**
	 * <p>
	 * 方法说明：设置当前章节与当前节点
	 * </p>
	 * 
	 * @param chapter
	 * @param node
	 */
	private void refreshTreeNode(Chapter chapter, AbstractChapterNode node) {
		// Recording is skipped without an action group, since the UI manager is reached through
		// it; the table is still refreshed.
		if (actionGroupChapter != null) {
			getDe_UIManager().setCurrentChapter(chapter);
			getDe_UIManager().setCurrentNode(node);
		}
	}

	/**
	 * <p>
	 * 方法说明：重新设置章节表格上的内容，并清空内容区
	 * </p>
	 * 
	 * @param chapter
	 */
	protected void refreshTableInput(Chapter chapter) {
		// Subclasses may override this; this version replaces the table input with the chapter's
		// paragraph list and blanks the content text.
		tableViewer.setInput(chapter.getParagraphs());
		contentText.setTextContent("");
	}

	private DocumentElement_UIManager getDe_UIManager() {
		return actionGroupChapter.getDe_UIManager();
	}
}
