/*
 * Opens the selected paragraph in EditDocumentElementDialog in mode 12. On OK it redraws the
 * action group's content container: a chart paragraph is shown on a canvas, anything else as
 * read-only text.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.paragraph.EditDocumentElementDialog;
import com.briraria.qms.common.composite.paragraph.handle.HandleDocumentElementDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class ParagraphOpenAction extends AbstractAction {

	public ParagraphOpenAction(ActionGroupParagraph element) {
		super(element);
		setText("打开");
	}
	
	@Override
	public void run() {
		if(getActionGroup().getSelection() == null){
			return;
		}
		
		super.run();
		// The action group is registered with the shared helper so the dialog's saveAndRefresh can
		// reach this group's view.
		HandleDocumentElementDialog.getInstance().setActionGroupParagraph(getActionGroup());
		
		Shell shell = getShell();
		EditDocumentElementDialog dialog = new EditDocumentElementDialog(shell);
		Paragraph oldParagraph = getSelectionParagraph();
		getDe_UIManager().setDefaultSelectNode(getDe_UIManager().getCurrentNode());
		dialog.setParagraph(oldParagraph);
		dialog.setDe_UIManager(getDe_UIManager());
		dialog.setFrom(12);
		
		// refresh the content of element container
		if(dialog.open() == Dialog.OK){
			refreshContainer(oldParagraph);
		}
	}

	private void refreshContainer(Paragraph p){
		
		ActionGroupParagraph actionGroup = getActionGroup();
		ParagraphContentComposite container = actionGroup.getContainer();
		// The type is compared as a literal string, so the paragraph's type must be non-null. A
		// chart is drawn from its chart data; any other type is shown as its content text.
		if(p.getType().equals("图表")){
			
			container.changeToCanvas(p.getChartData());
		}else {
			container.changeToText(p.getContent());
			container.setTextEditable(false);
		}
	}
}
