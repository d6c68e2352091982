/*
 * Fits the shared open-package action to the navigator. The selected package node and its tree
 * type are given to the base action. After the dialog saves, refreshNode puts the new package on
 * the node, reloads the parent's package from the database so its cached children change, and then
 * asks the UI logic manager to update the node.
 */
package com.briraria.app.qmsbuilder.navigator;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;
import com.briraria.qms.common.treenode.qmspackage.action.OpenQmsPackageAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 打开所选的包，修改名称和描述
 */
public class OpenPackageAction extends OpenQmsPackageAction {

	public void selectionChanged(IAction action, ISelection selection) {
		Object node = ((IStructuredSelection) selection).getFirstElement();
		if (node instanceof AbstractPackageNode) {
			setAbstractPackageNode((AbstractPackageNode) node);
			setPackageType(PackageNavigatorView.getPackageType(node));
		}
	}

	protected void refreshNode(AbstractPackageNode node, CommonManager manager, QmsPackage qmsPackage) {
		node.setQmsPackage(qmsPackage);
		// 上级包缓存的子包重新从数据库取，上级节点重画时显示新的名称
		if (node.getParent() instanceof AbstractPackageNode) {
			AbstractPackageNode parent = (AbstractPackageNode) node.getParent();
			// The empty QmsPackage tells the manager which entity type to load for the parent's
			// id.
			parent.setQmsPackage((QmsPackage) manager.get(new QmsPackage(), parent.getQmsPackage().getId()));
		}
		NewObjectUILogicManager_qms.getInstance().update(node);
	}
}
