package com.briraria.app.qmsbuilder.manager.uilogic;

/**
 * 刷新管理：知道质量管理体系树和协同工作树的根节点。
 * 应用程序用 setQmsTreeNode/setSynTreeNode 登记两棵树的根（查看器的输入）。
 */
public class RefreshManager {

	private static RefreshManager instance = null;

	private Object qmsTreeNode;
	private Object synTreeNode;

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
		return synTreeNode;
	}

	public void setSynTreeNode(Object synTreeNode) {
		this.synTreeNode = synTreeNode;
	}
}
