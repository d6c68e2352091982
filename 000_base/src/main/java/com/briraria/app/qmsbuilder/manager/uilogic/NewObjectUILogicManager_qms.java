/*
 * Lazily created singleton that turns model changes into viewer refreshes by passing each event to
 * the inherited refreshViewers. Only add asks the tree to expand the node; update, remove and
 * refresh just refresh it with its labels.
 */
package com.briraria.app.qmsbuilder.manager.uilogic;

/**
 * 质量管理体系树的界面逻辑：对象新建、修改后刷新树节点。
 * 应用程序用 getInstance().addViewer(viewer) 登记体系的树（及文件表格）。
 */
public class NewObjectUILogicManager_qms extends UILogicManager {

	private static NewObjectUILogicManager_qms instance = null;

	public static NewObjectUILogicManager_qms getInstance() {
		if (instance == null) {
			instance = new NewObjectUILogicManager_qms();
		}
		return instance;
	}

	/**
	 * 节点下新建了子对象：刷新并展开该节点
	 */
	public void add(Object node) {
		refreshViewers(node, true);
	}

	/**
	 * 节点的对象被修改：刷新该节点
	 */
	public void update(Object node) {
		refreshViewers(node, false);
	}

	/**
	 * 节点下的对象被删除：刷新该节点
	 */
	public void remove(Object node) {
		refreshViewers(node, false);
	}

	/**
	 * 节点的子节点有变（删除、移动）：刷新该节点
	 */
	public void refresh(Object node) {
		refreshViewers(node, false);
	}
}
