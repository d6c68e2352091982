/*
 * Menu action that creates a quality package under the selected tree node. run opens the package
 * dialog with the parent package and type and passes 11 to setFrom. On OK it saves the package the
 * dialog returns. Setting up the dialog reloads the parent into parentQmsPackage, and
 * saveAndRefresh later reads that field, so the two must run in that order. After a good save, the
 * reloaded parent replaces the node's package and the subclass's refreshNode redraws the parent
 * node. A failed save is logged and nothing is refreshed.
 */
package com.briraria.qms.common.treenode.qmspackage.action;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.dialog.EditPackageDialog;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public abstract class NewQmsPackageAction implements IObjectActionDelegate {

	private QMSBuilderItemNode parentNode;
	private QmsPackage parentQmsPackage;
	private int packageType;
	private CommonManager manager = (CommonManager)ObjectFactory.getObject("commonManager");

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		Shell shell = Display.getCurrent().getActiveShell();
		EditPackageDialog dialog = new EditPackageDialog(shell);
		dialog.setParentQmsPackage(getParentQmsPackage());
		dialog.setPackageType(packageType);
		dialog.setFrom(11);
		if (dialog.open() == Dialog.OK) {
			QmsPackage qmsPackage = dialog.getQmsPackage();
			saveAndRefresh(qmsPackage);
		}
	}

	/**
	 * Reloads the parent by id instead of using the node's copy, and keeps it in the field. When
	 * the parent node is not a package node (a root), the field is null, so the new package is
	 * saved with no parent.
	 */
	private QmsPackage getParentQmsPackage(){
		this.parentQmsPackage = null;
		if(parentNode instanceof AbstractPackageNode){
			AbstractPackageNode node = (AbstractPackageNode)parentNode;
			QmsPackage parentQmsPackage = node.getQmsPackage();
			parentQmsPackage = (QmsPackage)manager.get(new QmsPackage(), parentQmsPackage.getId());
			this.parentQmsPackage = parentQmsPackage;
		}
		return this.parentQmsPackage;
	}
	
	private void saveAndRefresh(QmsPackage qmsPackage) {
		// The type set through setPackageType overwrites whatever type the dialog put on the
		// package.
		qmsPackage.setType(getPackageType());
		if(parentQmsPackage!=null){
			qmsPackage.setParent(parentQmsPackage);
			// Both sides of the link are set before saving, so the parent's child set already
			// holds the new package when the node takes that parent over below.
			parentQmsPackage.addToqmsPackages(qmsPackage);
		}
		try {
			// 保存质量包
			manager.save(qmsPackage);
		} catch (Exception e) {
			Activator.getDefault().error("保存质量管理体系包发生异常",e);
			// Returning here leaves the new child in the parent's in-memory set but unsaved, and
			// the tree is not refreshed.
			return;
		}
		if(parentNode instanceof AbstractPackageNode){
			AbstractPackageNode node = (AbstractPackageNode)parentNode;
			// The node gets the reloaded parent, which now holds the new child, in place of its
			// older copy.
			node.setQmsPackage(parentQmsPackage);
		}
		refreshNode(parentNode);
	}

	protected abstract void refreshNode(QMSBuilderItemNode node);

	public void selectionChanged(IAction action, ISelection selection) {

	}
	
	/**
	 * Must be set before run. A null node also counts as a root, because instanceof is false for
	 * null.
	 */
	public void setParentNode(QMSBuilderItemNode node){
		this.parentNode = node;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
}
