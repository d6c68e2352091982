/*
 * Shows the selected table document's properties in EditDocumentDialog, along with the law and
 * revision records linked to it by object name "Document" and document id.
 */
package com.briraria.qms.common.qms.informationdocument.action;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.qms.informationdocument.EditDocumentDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ID_AttributeAction extends Action {

	private Document document;
	/**
	 * Fetched from ObjectFactory under "commonManager" when the action is constructed.
	 */
	private CommonManager cmanager = (CommonManager) ObjectFactory
			.getObject("commonManager");
	private ActionGroupInformationDocument actionGroup;

	public ID_AttributeAction(ActionGroupInformationDocument actionGroup) {
		super();
		this.actionGroup = actionGroup;
		setText("属性");
	}

	@Override
	public void run() {

		// Selection is read at run time; with nothing or a non-Document selected, no dialog opens.
		document = actionGroup.getSelection();
		if (document != null) {
			EditDocumentDialog dialog = new EditDocumentDialog(getShell(), null,
					3);
			// 获取法规信息.
			List<QmsLaw> qmsLows = cmanager.getQmsLawsByLinkIdAndObjectName("Document",document.getId());
			//获取修订信息
			List<WorkLog> workLogs = cmanager.getWorkLogByLinkIdAndObjectName("Document",document.getId());
			dialog.setDocument(document);
			dialog.setQmsLaws(qmsLows);
			dialog.setWorkLogs(workLogs);
			// Code 13 marks the properties case; the New action uses 11 and Open uses 12 with the
			// same dialog.
			dialog.setFrom(13);

			dialog.open();
		}
	}

	/**
	 * 获取窗体Shell.
	 * @return
	 */

	private Shell getShell() {
		// Without a group, falls back to the active shell of the current display.
		if (actionGroup != null)
			return actionGroup.getShell();
		else
			return Display.getCurrent().getActiveShell();
	}

}
