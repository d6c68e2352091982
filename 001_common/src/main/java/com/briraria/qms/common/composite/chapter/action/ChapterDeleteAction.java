/*
 * Deletes the selected chapter after the user confirms. It then renumbers the remaining siblings,
 * saves the owning parent chapter or document, and refreshes the parent tree node with the saved
 * object. Only a CasualChapterNode selection gets a prompt; confirmDelete returns false for any
 * other node type, so nothing is removed.
 */
package com.briraria.qms.common.composite.chapter.action;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.CasualChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * 删除节点
 */
public class ChapterDeleteAction extends AbstractTreeAction {

	/**
	 * Cached by run so that confirmDelete can check the node type.
	 */
	private AbstractChapterNode selectionNode;

	@Override
	public void run(IAction action) {
		super.run(action);
		selectionNode = getSelectionNode(); // 选择的节点
		Chapter chapter = selectionNode.getChapter();
		if (chapter != null && confirmDelete(chapter)) {
			saveAndRefresh(chapter);
		}
	}

	private boolean confirmDelete(Chapter chapter) {
		if (selectionNode instanceof CasualChapterNode) {
			if (MessageDialog.openQuestion(getShell(), "询问信息",
					"所选章节其下的段落将同时被删除，您确实要删除所选章节吗？")) {
				return true;
			}
			return false;
		}
		return false;

	}

	private void saveAndRefresh(Chapter chapter) {
		// A chapter with a parent is nested under that chapter; otherwise it sits directly under
		// its document, and the document is what gets saved.
		Chapter pChapter = chapter.getParent();
		if (pChapter != null) { // 如果有父章节
			pChapter.removeTochapters(chapter);
			Set<Chapter> cs = pChapter.getChapters();
			cs = ChapterUtil.getSetAndResetOrderNum(cs); // 对同级的剩余章节重新排序
			// The parent is saved before the child is deleted. The returned instance then replaces
			// the tree node's chapter so the refresh shows the stored state.
			pChapter = manager.saveChapter(pChapter); // 改变父保存
			manager.deleteChapter(chapter.getId());
			AbstractChapterNode node = getSelectionNode();
			// In this branch the tree parent must be an AbstractChapterNode; in the other branch
			// it must be a BaseDocumentNode.
			AbstractChapterNode pNode = (AbstractChapterNode) node.getParent(); // 要刷新，就要刷新其父节点
			pNode.setChapter(pChapter);
			NewObjectUILogicManager_qms.getInstance().refresh(pNode);
		} else {
			Document document = chapter.getDocument();
			document.removeTochapters(chapter);
			Set<Chapter> cs = document.getChapters();
			cs = ChapterUtil.getSetAndResetOrderNum(cs);// 对同级的剩余章节重新排序
			// No separate deleteChapter call is made here; instead the removed chapter's id is
			// passed along with the document save.
			document = manager.saveDocument(document, chapter.getId());
			AbstractChapterNode node = getSelectionNode();
			BaseDocumentNode pNode = (BaseDocumentNode) node.getParent(); // 要刷新，就要刷新其父节点
			pNode.setDocument(document);
			NewObjectUILogicManager_qms.getInstance().refresh(pNode);
		}
	}

}
