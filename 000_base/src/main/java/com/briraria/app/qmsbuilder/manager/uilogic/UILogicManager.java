/*
 * Abstract base that keeps a list of viewers to refresh. Subclasses map add, remove and update
 * onto refreshViewers, which walks the list, drops viewers whose control is gone, and refreshes
 * either one node or the whole viewer.
 */
package com.briraria.app.qmsbuilder.manager.uilogic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * 界面逻辑管理器的基类：业务对象新建、删除、修改后反映到界面。
 * 应用程序用addViewer登记显示这些节点的查看器。
 */
public abstract class UILogicManager {

	/**
	 * Copy-on-write list, so refreshViewers can remove a disposed viewer while iterating without
	 * breaking the loop; the contains check in addViewer prevents duplicates.
	 */
	private final List<StructuredViewer> viewers = new CopyOnWriteArrayList<StructuredViewer>();

	public abstract void add(Object bo);

	public abstract void remove(Object bo);

	public abstract void update(Object bo);

	/**
	 * 登记查看器，其节点由本管理器刷新；控件释放后自动取消
	 */
	public void addViewer(StructuredViewer viewer) {
		if (!viewers.contains(viewer)) {
			viewers.add(viewer);
		}
	}

	/**
	 * 在每个登记的查看器中刷新节点及其子节点（含标签）；node为null时刷新整个查看器
	 * @param expand 树中展开该节点
	 */
	protected void refreshViewers(Object node, boolean expand) {
		for (StructuredViewer viewer : viewers) {
			if (viewer.getControl() == null || viewer.getControl().isDisposed()) {
				viewers.remove(viewer);
				continue;
			}
			if (node == null) {
				viewer.refresh(true);
			} else {
				viewer.refresh(node, true);
				if (expand && viewer instanceof AbstractTreeViewer) {
					((AbstractTreeViewer) viewer).setExpandedState(node, true);
				}
			}
		}
	}
}
