/*
 * Keeps registered tree nodes in step with stored data, by key. Nodes are added with putNode.
 * synchronousRefresh looks up the node, reloads its model through the manager from the current
 * model object and the key, and stores the result on the node. It then refreshes that node in the
 * viewer if one is set. A null key, node, model or reload result ends the call with no change.
 */
package com.briraria.qms.common.treenode.synrefresh;

import com.briraria.app.qmsbuilder.manager.listener.SynchronousRefreshListener;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;

import java.util.Hashtable;

import org.eclipse.jface.viewers.TreeViewer;

public class AbstractSynRefreshListener implements SynchronousRefreshListener {
	
	private CommonManager manager = (CommonManager)ObjectFactory.getObject("commonManager");
	private TreeViewer treeViewer = null;
	/**
	 * Hashtable rejects null keys and values, so putNode with either one throws.
	 */
	private Hashtable<String,QMSBuilderItemNode> nodeMap = new Hashtable<String,QMSBuilderItemNode>();

	public void synchronousRefresh(String key) {
		if(key==null){
			return;
		}
		QMSBuilderItemNode node = getNode(key);
		if(node==null){
			return;
		}
		Object model = node.getModel();
		if(model==null)
		{
			return;
		}
		// A node whose getModel returns null never gets here, so such nodes are never reloaded.
		model =  manager.get(model, key);
		if(model == null)
		{
			return;
		}
		node.setModel(model);
		if(treeViewer!=null){
			treeViewer.refresh(node);
		}
	}
	
	public void clearNodeMap() {
		nodeMap.clear();
	}

	public QMSBuilderItemNode getNode(Object key) {
		return nodeMap.get(key);
	}

	public void putNode(String key, QMSBuilderItemNode value) {
		nodeMap.put(key, value);
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}
}
