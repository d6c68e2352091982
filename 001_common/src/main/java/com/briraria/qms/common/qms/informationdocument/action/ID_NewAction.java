/*
 * Opens an empty EditDocumentDialog to create a document under the group's QmsPackage. The
 * constructors configure the HandleDocumentDialog singleton: the group constructor sets the group
 * and FROM_APPLY, and the no-argument constructor sets FROM_MAINUI. The most recently constructed
 * New or Open action therefore decides the mode the singleton holds. run() first reads the package
 * from the group; run(IAction) uses the field as it stands.
 */
package com.briraria.qms.common.qms.informationdocument.action;

import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.qms.common.qms.informationdocument.EditDocumentDialog;
import com.briraria.qms.common.qms.informationdocument.HandleDocumentDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ID_NewAction extends Action implements IObjectActionDelegate {

    protected QmsPackage qmsPackage;
    private ActionGroupInformationDocument actionGroup;

    public ID_NewAction(ActionGroupInformationDocument actionGroup) {
        super();
        this.actionGroup = actionGroup;
        setText("新建");
        // Runs once per group because the group caches this action.
        HandleDocumentDialog.getInstance().setActionGroup(actionGroup);
        HandleDocumentDialog.getInstance().setFromMainUIOrApply(
                HandleDocumentDialog.FROM_APPLY);
    }

    public ID_NewAction() {
        HandleDocumentDialog.getInstance().setFromMainUIOrApply(
                HandleDocumentDialog.FROM_MAINUI);
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    @Override
    public void run() {
        // Reading the package at run time picks up any setQmsPackage call made after the menu was
        // built.
        qmsPackage = actionGroup.getQmsPackage();
        runAction();
    }

    private void runAction() {
        // The singleton receives the package before the dialog opens; on the run(IAction) path
        // this may still be null.
        HandleDocumentDialog.getInstance().setQmsPackage(qmsPackage);
        EditDocumentDialog dialog = new EditDocumentDialog(getShell(),
                qmsPackage, 3);
        // Code 11 marks the create case; Open uses 12 and Attribute 13.
        dialog.setFrom(11);
        dialog.open();
    }

    private Shell getShell() {
        if (actionGroup != null)
            return actionGroup.getShell();
        else
            return Display.getCurrent().getActiveShell();
    }

    public void run(IAction action) {
        runAction();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

}
