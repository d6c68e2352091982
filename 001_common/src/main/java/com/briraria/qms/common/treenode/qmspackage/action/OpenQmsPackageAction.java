/*
 * Menu action that edits the quality package of the selected node. run fills the package dialog
 * with a copy reloaded by id, the parent taken from the node's own package and the set type, and
 * passes 12 to setFrom. On OK the edited package is saved. The instance that save returns goes to
 * the subclass's refreshNode together with the manager. setAbstractPackageNode must be called
 * before run, because run reads the node without a null check.
 */
package com.briraria.qms.common.treenode.qmspackage.action;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.dialog.EditPackageDialog;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public abstract class OpenQmsPackageAction implements IObjectActionDelegate {

	private AbstractPackageNode node;
	private int packageType;
	private CommonManager manager = (CommonManager)ObjectFactory.getObject("commonManager");

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		Shell shell = Display.getCurrent().getActiveShell();
		EditPackageDialog dialog = new EditPackageDialog(shell);
		dialog.setQmsPackage(getQmsPackage());
		dialog.setParentQmsPackage(node.getQmsPackage().getParent());
		dialog.setPackageType(packageType);
		dialog.setFrom(12);
		if (dialog.open() == Dialog.OK) {
			QmsPackage qmsPackage = dialog.getQmsPackage();
			saveAndRefresh(qmsPackage);
		}
	}

	private QmsPackage getQmsPackage(){
		// Reloads by id so the dialog starts from the stored state rather than from the node's
		// copy.
		return (QmsPackage)manager.get(new QmsPackage(),node.getQmsPackage().getId());
	}
	
	private void saveAndRefresh(QmsPackage qmsPackage) {
		// The value returned by save is passed on, not the dialog's instance.
		qmsPackage = (QmsPackage)manager.save(qmsPackage);
		refreshNode(node,manager,qmsPackage);
	}
	

	/**
	 * Subclasses receive the saved package and the manager so they can update and redraw the node.
	 */
	protected abstract void refreshNode(AbstractPackageNode node,CommonManager manager,QmsPackage qmsPackage);

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void setAbstractPackageNode(AbstractPackageNode node){
		this.node = node;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
}
