/*
 * For a selection, opens EditDocumentElementDialog in mode 13 with the selected paragraph and the
 * shared UI manager. The result of open() is ignored and nothing is refreshed afterwards.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.paragraph.EditDocumentElementDialog;

import org.eclipse.swt.widgets.Shell;

public class ParagraphAttributeAction extends AbstractAction {

	public ParagraphAttributeAction(ActionGroupParagraph element) {
		super(element);
		setText("属性");
	}

	@Override
	public void run() {
		if(getActionGroup().getSelection() == null){
			return;
		}
		super.run();
		Shell shell = getShell();
		EditDocumentElementDialog dialog = new EditDocumentElementDialog(shell);
		Paragraph oldParagraph = getSelectionParagraph();
		// The current node must be stored as the default before the dialog reads the manager.
		getDe_UIManager().setDefaultSelectNode(getDe_UIManager().getCurrentNode());
		dialog.setParagraph(oldParagraph);
		dialog.setDe_UIManager(getDe_UIManager());
		dialog.setFrom(13);
		dialog.open();
	}
}
