/*
 * Swaps the selected chapter with the sibling whose order is one higher, saves both, and refreshes
 * the parent tree node. selectionChanged runs the same neighbour lookup as changeOrderNum. It
 * enables the action only when a next sibling exists and has no chapter definition. run repeats
 * these checks and does nothing when they fail.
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
 * 节点下移节点
 */
public class ChapterMoveDownAction extends AbstractTreeAction {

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
		int index = node.getOrder();
		// Siblings are ordered, so the last child holds the highest order. For example, with
		// orders 1 to 4 and order 4 selected, 5 > 4 and nothing moves.
		if (index + 1 > ((AbstractChapterNode) childs[childs.length - 1]).getOrder()) {
			return null;
		}
		AbstractChapterNode downNode = null;
		// The neighbour is found by its order value, not its array position; if several siblings
		// match, the last one wins.
		for (int i = 0; i < childs.length; i++) {
			if (((AbstractChapterNode) childs[i]).getOrder() == index + 1) {
				downNode = (AbstractChapterNode) childs[i];
			}
		}
		Chapter chapter = node.getChapter();
		Chapter downChapter = downNode.getChapter();
		// 下一个同级章节带有def时不移动
		if (downChapter.getChapterDef() != null) {
			return null;
		}
		// Example: the selected order 2 becomes 3 and the neighbour's order 3 becomes 2.
		chapter.setOrderNum(index + 1);
		downChapter.setOrderNum(index);
		List<Chapter> result = new ArrayList<Chapter>();
		result.add(chapter); // 当前项，其后移
		result.add(downChapter); // 下一项，前移
		return result;
	}

	private void saveAndRefresh(List<Chapter> chapters) {
		// Both swapped chapters are saved in a single call, then the parent node is refreshed so
		// its children reload.
		manager.saveChapter(chapters);
		NewObjectUILogicManager_qms.getInstance().refresh(getSelectionNode().getParent());
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		action.setEnabled(isEnabled());
	}

	private boolean isEnabled() {
		// Every early exit below returns false, so the action stays disabled unless all checks
		// pass.
		boolean isEnabled = false;
		AbstractChapterNode node = getSelectionNode();
		if (node == null) {
			return isEnabled;
		}
		QMSBuilderItemNode pNode = (QMSBuilderItemNode) node.getParent();
		if (pNode == null) {
			return isEnabled;
		}
		Object[] childs = pNode.getChildNodes();
		int index = node.getOrder();
		// Same bound as in changeOrderNum: the last sibling cannot move down.
		if (index + 1 > ((AbstractChapterNode) childs[childs.length - 1]).getOrder()) {
			return isEnabled;
		}
		AbstractChapterNode downNode = null;
		for (int i = 0; i < childs.length; i++) {
			if (((AbstractChapterNode) childs[i]).getOrder() == index + 1) {
				downNode = (AbstractChapterNode) childs[i];
			}
		}
		Chapter downChapter = downNode.getChapter();
		if (downChapter.getChapterDef() != null) {
			return isEnabled;
		}
		return true;
	}

}
