/*
 * Fits the shared package-delete action to the navigator. When the selection changes, the selected
 * package node is passed to the base action, and the type of the tree holding it is recorded.
 * getType turns that tree type into a file type, and refreshNode hands the deleted node's parent
 * to the UI logic manager.
 */
package com.briraria.app.qmsbuilder.navigator;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;
import com.briraria.qms.common.treenode.qmspackage.action.DeleteQmsPackageAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 删除所选的包及其子包；包中还有文件时不删除
 */
public class DeletePackageAction extends DeleteQmsPackageAction {

	private int packageType;

	public void selectionChanged(IAction action, ISelection selection) {
		Object node = ((IStructuredSelection) selection).getFirstElement();
		// Selections that are not package nodes leave both the previous node and its type
		// unchanged.
		if (node instanceof AbstractPackageNode) {
			setAbstractPackageNode((AbstractPackageNode) node);
			packageType = PackageNavigatorView.getPackageType(node);
		}
	}

	/**
	 * 包中文件的类型：程序文件包中是程序文件（2），工作须知包中是工作须知（3）
	 */
	public int getType() {
		// For example, a package in the work-instructions tree (4) gives 3, while a package under
		// forms (5) or external organization info (2) gives 0.
		if (packageType == 3) {
			return 2;
		} else if (packageType == 4) {
			return 3;
		}
		return 0;
	}

	protected void refreshNode(AbstractPackageNode node) {
		NewObjectUILogicManager_qms.getInstance().remove(node.getParent());
	}
}
