/*
 * Same lazy singleton pattern as the QMS manager: add refreshes and expands the node, while update
 * and remove only refresh it, all through the inherited viewer list.
 */
package com.briraria.app.qmsbuilder.manager.uilogic;

/**
 * 协同工作树的界面逻辑：对象修改后刷新树节点。
 * 应用程序没有协同工作树的视图，没有登记的查看器。
 */
public class NewObjectUILogicManager_syn extends UILogicManager {

	private static NewObjectUILogicManager_syn instance = null;

	public static NewObjectUILogicManager_syn getInstance() {
		if (instance == null) {
			instance = new NewObjectUILogicManager_syn();
		}
		return instance;
	}

	public void add(Object node) {
		refreshViewers(node, true);
	}

	public void update(Object node) {
		refreshViewers(node, false);
	}

	public void remove(Object node) {
		refreshViewers(node, false);
	}
}
