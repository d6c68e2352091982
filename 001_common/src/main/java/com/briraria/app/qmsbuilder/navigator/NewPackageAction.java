/*
 * Fits the shared new-package action to the navigator. The selected item node becomes the parent,
 * and its tree's package type becomes the new package's type. After the base action saves,
 * refreshNode passes the node to the UI logic manager's add.
 */
package com.briraria.app.qmsbuilder.navigator;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.qmspackage.action.NewQmsPackageAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 在所选的根节点或包下新建包
 */
public class NewPackageAction extends NewQmsPackageAction {

	public void selectionChanged(IAction action, ISelection selection) {
		Object node = ((IStructuredSelection) selection).getFirstElement();
		// Selections that are not item nodes keep the previous parent and type.
		if (node instanceof QMSBuilderItemNode) {
			setParentNode((QMSBuilderItemNode) node);
			// For a root node, getPackageType finds the node directly in its map without climbing.
			setPackageType(PackageNavigatorView.getPackageType(node));
		}
	}

	protected void refreshNode(QMSBuilderItemNode node) {
		NewObjectUILogicManager_qms.getInstance().add(node);
	}
}
