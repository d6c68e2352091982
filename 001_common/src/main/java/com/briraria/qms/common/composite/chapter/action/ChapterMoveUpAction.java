/*
 * Swaps the selected chapter with the sibling whose order is one lower, saves both, and refreshes
 * the parent tree node. Orders start at 1. selectionChanged enables the action only when a
 * previous sibling exists and has no chapter definition. run relies on that gating, since
 * changeOrderNum itself does no bounds or definition checks.
 */
package com.briraria.qms.common.composite.chapter.action;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * 节点上移节点
 */
public class ChapterMoveUpAction extends AbstractTreeAction {

	@Override
	public void run(IAction action) {
		super.run(action);
		AbstractChapterNode node = getSelectionNode();
		List<Chapter> chapters = changeOrderNum(node);
		if (chapters != null) {
			saveAndRefresh(chapters);
		}
	}

	private List<Chapter> changeOrderNum(AbstractChapterNode node) {
		QMSBuilderItemNode pNode = (QMSBuilderItemNode) node.getParent();
		Object[] childs = pNode.getChildNodes(); // 所有兄弟节点，必定是有序的
		int index = node.getOrder(); // 1开始
		// The previous sibling is taken by array position, assuming orders 1..n sit at positions
		// 0..n-1. For example, order 3 reads childs[1], which holds order 2.
		AbstractChapterNode upNode = (AbstractChapterNode) childs[index - 2];
		Chapter chapter = node.getChapter();
		Chapter upChapter = upNode.getChapter();
		// Example: the selected order 3 becomes 2 and the previous sibling's order 2 becomes 3.
		chapter.setOrderNum(index - 1);
		upChapter.setOrderNum(index);
		List<Chapter> result = new ArrayList<Chapter>();
		result.add(chapter); // 当前项，前移
		result.add(upChapter); // 上一项，后移
		return result;
	}

	private void saveAndRefresh(List<Chapter> chapters) {
		manager.saveChapter(chapters);
		NewObjectUILogicManager_qms.getInstance().refresh(getSelectionNode().getParent());
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		action.setEnabled(isEnabled());
	}

	private boolean isEnabled() {
		boolean isEnabled = false;
		AbstractChapterNode node = getSelectionNode();
		if (node == null) {
			return isEnabled;
		}
		int index = node.getOrder();
		// 第一项不能上移
		if (index - 2 < 0) {
			return isEnabled;
		}
		QMSBuilderItemNode pNode = (QMSBuilderItemNode) node.getParent();
		if (pNode == null) {
			return isEnabled;
		}
		Object[] childs = pNode.getChildNodes();
		AbstractChapterNode upNode = null;
		// Unlike changeOrderNum, this finds the previous sibling by scanning for order index - 1.
		for (int i = 0; i < childs.length; i++) {
			if (((AbstractChapterNode) childs[i]).getOrder() == index - 1) {
				upNode = (AbstractChapterNode) childs[i];
			}
		}
		Chapter upChapter = upNode.getChapter();
		// A previous sibling that carries a chapter definition cannot be moved past.
		if (upChapter.getChapterDef() != null) {
			return isEnabled;
		}
		return true;
	}

}
