/*
 * Serves as the base for the paragraph menu actions. It holds the ActionGroupParagraph and
 * forwards queries for the shell, the selection and the UI manager to it. Its run() marks the
 * shared UI manager as working on a paragraph, so subclasses call super.run() before their own
 * work.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractAction extends Action {
	
	private ActionGroupParagraph actionGroup;
	
	public AbstractAction(ActionGroupParagraph element) {
		actionGroup = element;
	}
	
	public ActionGroupParagraph getActionGroup() {
		return actionGroup;
	}
	
	protected Shell getShell() {
		return actionGroup.getShell();
	}
	
	protected Paragraph getSelectionParagraph(){
		return actionGroup.getSelectionParagraph();
	}
	
	protected List<Paragraph> getSelectedParagraphs(){
		return actionGroup.getSelectedParagraphs();
	}
	
	protected DocumentElement_UIManager getDe_UIManager(){
		return actionGroup.getDe_UIManager();
	}
	
	@Override
	public void run() {
		setDe_UIManager_Type();
	}
	
	/**
	 * The default chapter is set to the current chapter so that whatever the subclass opens or
	 * changes starts from the chapter now in view.
	 */
	private void setDe_UIManager_Type(){
		getDe_UIManager().setType(DocumentElement.PARAGRAPH);
		getDe_UIManager().setDefaultSelectChapter(getDe_UIManager().getCurrentChapter());
	}
}
