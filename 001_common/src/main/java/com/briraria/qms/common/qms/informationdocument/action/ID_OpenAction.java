/*
 * Opens the selected document for editing in EditDocumentDialog with its owning QmsPackage and its
 * linked law and revision records. The package is loaded by the document id field that
 * Sign.getSign() selects. Like ID_NewAction, the constructors set the group and the FROM_APPLY or
 * FROM_MAINUI mode on the HandleDocumentDialog singleton. run() fills document and documentType
 * from the group; run(IAction) uses whatever the fields already hold.
 */
package com.briraria.qms.common.qms.informationdocument.action;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.qms.informationdocument.EditDocumentDialog;
import com.briraria.qms.common.qms.informationdocument.HandleDocumentDialog;
import com.briraria.qms.common.util.Sign;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ID_OpenAction extends Action implements IObjectActionDelegate {

	protected Document document;

	/**
	 * Set to 3 by run(); on the run(IAction) path it keeps its default 0 unless set elsewhere.
	 */
	protected int documentType;
	private CommonManager cmanager = (CommonManager) ObjectFactory
			.getObject("commonManager");
	private ActionGroupInformationDocument actionGroup;

	public ID_OpenAction(ActionGroupInformationDocument actionGroup) {
		super();
		this.actionGroup = actionGroup;
		setText("打开");
		HandleDocumentDialog.getInstance().setActionGroup(actionGroup);
		HandleDocumentDialog.getInstance().setFromMainUIOrApply(
				HandleDocumentDialog.FROM_APPLY);
	}

	public ID_OpenAction() {
		HandleDocumentDialog.getInstance().setFromMainUIOrApply(
				HandleDocumentDialog.FROM_MAINUI);
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run() {

		// Selection is read each time so the dialog shows the row chosen when the menu item is
		// used.
		document = actionGroup.getSelection();
		documentType = 3;

		runAction();
	}

	private void runAction() {
		if (document != null) {
			// getQmsPackage dereferences document, so it is only reached inside the non-null
			// check.
			EditDocumentDialog dialog = new EditDocumentDialog(getShell(),
					getQmsPackage(), documentType);
			// Law records are looked up with object name "Document" and the document's id, the
			// same key used for the revision records below.
			List<QmsLaw> qmsLows = cmanager.getQmsLawsByLinkIdAndObjectName(
					"Document", document.getId());
			// 获取修订信息
			List<WorkLog> workLogs = cmanager.getWorkLogByLinkIdAndObjectName(
					"Document", document.getId());
			dialog.setDocument(document);
			dialog.setQmsLaws(qmsLows);
			dialog.setWorkLogs(workLogs);
			dialog.setFrom(12);
			dialog.open();
		}
	}

	/**
	 * 获取Shell.
	 * 
	 * @return
	 */

	private Shell getShell() {
		if (actionGroup != null)
			return actionGroup.getShell();
		else
			return Display.getCurrent().getActiveShell();
	}

	/**
	 * 获取须知文件所属程序文件.
	 * 
	 * @return
	 */

	private QmsPackage getQmsPackage() {
		// With Sign QMS and a non-null docmypackageId the package is loaded by that id; with Sign
		// SYN only synmypackageId is consulted.
		QmsPackage result = null;

		// Sign.getSign() chooses the id: docmypackageId for QMS, synmypackageId for SYN.
		// A null id for the chosen case gives a null package.
		if (document.getDocmypackageId() != null
				&& Sign.getSign() == Sign.QMS) {
			// cmanager.get receives a new QmsPackage as its first argument along with the id, and
			// its result is cast to QmsPackage.
			result = (QmsPackage) cmanager.get(new QmsPackage(), document
					.getDocmypackageId());
		} else if (document.getSynmypackageId() != null
				&& Sign.getSign() == Sign.SYN) {
			result = (QmsPackage) cmanager.get(new QmsPackage(), document
					.getSynmypackageId());
		}
		return result;
	}

	public void run(IAction action) {
		runAction();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
