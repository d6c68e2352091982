/*
 * Menu action that deletes the quality package behind a selected tree node. run takes the package
 * from the node given through setAbstractPackageNode, so that setter must be called first. It
 * stops if the document manager reports documents for the package id and the subclass's getType.
 * It also stops if the package has child packages and the user does not confirm. Otherwise it
 * deletes through the shared document manager, removes the package from the parent node's
 * in-memory package and hands the node to the subclass's refreshNode.
 */
package com.briraria.qms.common.treenode.qmspackage.action;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;

import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public abstract class DeleteQmsPackageAction implements IObjectActionDelegate {
	
	private AbstractPackageNode node;
	private QMSDocumentManager dmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		QmsPackage qmsPackage = node.getQmsPackage();
		if(isValid(qmsPackage)){
			deletePackage(qmsPackage);
		}
	}
	
	protected Shell getShell(){
		return Display.getCurrent().getActiveShell();
	}
	
	protected boolean isValid(QmsPackage qmsPackage){
		boolean result = true;
		// Documents block deletion with only an information message, while child packages just
		// need the user's confirmation.
		if(isExistDocument(qmsPackage.getId())){
			MessageDialog.openInformation(getShell(), "提示信息", "该包下还有文件，请先删除完文件后再删除包。");
			return false;
		}
		if(isExistSubPackage(qmsPackage)){
			if(!MessageDialog.openQuestion(getShell(), "询问信息", "该包下还有子包，删除包的同时将删除其下的子包，您确认删除吗？")){
				return false;
			}
		}
		return result;
	}
	
	private void deletePackage(QmsPackage qmsPackage){
		dmanager.delete(qmsPackage);
		refresh(qmsPackage);
	}
	
	private boolean isExistSubPackage(QmsPackage qmsPackage){
		Set<QmsPackage> subPackage = qmsPackage.getQmsPackages();
		if(subPackage!=null && subPackage.size()>0){
			return true;
		}
		return false;
	}
	
	private boolean isExistDocument(String id){
		return dmanager.isExistDocumentInQmsPackageOrSubQmsPackage(id, getType());
	}
	
	private void refresh(QmsPackage qmsPackage){
		Object pObj = node.getParent();
		if(pObj!=null && pObj instanceof AbstractPackageNode){
			AbstractPackageNode aNode = (AbstractPackageNode)pObj;
			QmsPackage parent = aNode.getQmsPackage();
			// Only the in-memory parent object changes here; the stored delete already ran in
			// deletePackage. When the parent node is not a package node, this step is skipped.
			parent.removeToqmsPackages(qmsPackage);
		}
		refreshNode(node);
	}

	/**
	 * Called after the parent's model has been updated, so subclasses redraw against the changed
	 * parent.
	 */
	protected abstract void refreshNode(AbstractPackageNode node);

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void setAbstractPackageNode(AbstractPackageNode node){
		this.node = node;
	}

	/**
	 * Type passed with the package id to the document check, supplied by each subclass.
	 */
	public abstract int getType();
}
