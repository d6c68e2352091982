/*
 * Lazily created singleton that fans one refresh out to both UI logic managers and holds the root
 * object registered for the QMS tree. The root of the synchronous tree is always reported as null.
 */
package com.briraria.app.qmsbuilder.manager.uilogic;

/**
 * 刷新管理：知道质量管理体系树的根节点。
 * 应用程序用 setQmsTreeNode 登记树的根（查看器的输入）；协同工作树没有登记的根，getSynTreeNode为null（刷新整棵树）。
 */
public class RefreshManager {

	private static RefreshManager instance = null;

	private Object qmsTreeNode;

	public static RefreshManager getInstance() {
		if (instance == null) {
			instance = new RefreshManager();
		}
		return instance;
	}

	/**
	 * 刷新该节点以下的整棵树（在两棵树登记的查看器中）；null刷新整棵树
	 */
	public void refreshTreeNode(Object node) {
		// Neither call expands the node, and a null node refreshes every registered viewer of both
		// managers.
		NewObjectUILogicManager_qms.getInstance().refreshViewers(node, false);
		NewObjectUILogicManager_syn.getInstance().refreshViewers(node, false);
	}

	public Object getQmsTreeNode() {
		return qmsTreeNode;
	}

	public void setQmsTreeNode(Object qmsTreeNode) {
		this.qmsTreeNode = qmsTreeNode;
	}

	public Object getSynTreeNode() {
		return null;
	}
}
