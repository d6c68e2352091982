/*
 * After a confirmation prompt, deletes every selected paragraph. Each one is detached from its
 * chapter in memory, deleted through the action group, and dropped from the content view listener,
 * in that order.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.document.listener.ContentViewParagraphListener;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

public class ParagraphDeleteAction extends AbstractAction {

	public ParagraphDeleteAction(ActionGroupParagraph element) {
		super(element);
		setText("删除");
	}
	
	@Override
	public void run() {
		if(getActionGroup().getSelection() == null){
			return;
		}
		super.run();
		// If the user answers no, nothing happens; the UI manager type set by super.run() stays in
		// place.
		if (MessageDialog.openQuestion(getShell(), "询问信息", "您确实要删除吗？")) {
			confirmDelete();
		}
	}
	
	public void confirmDelete(){
		List<Paragraph> selectedParagraphs = getSelectedParagraphs();
		// The list is read once from the action group, and its entries are removed one by one in
		// list order.
		for(int i = 0; i < selectedParagraphs.size(); i++){
			removeParagraph(selectedParagraphs.get(i));
		}
	}
	
	private void removeParagraph(Paragraph paragraph){
		// Null entries in the selection are skipped.
		if(paragraph != null){
			removeFromParent(paragraph);
			saveAndRefresh(paragraph);
			refreshListener(paragraph);
		}
	}
	
	private void removeFromParent(Paragraph paragraph){
		Chapter pChapter = paragraph.getChapter();
		// A paragraph without a chapter is not detached but is still deleted through the action
		// group.
		if (pChapter != null) {
			pChapter.removeToparagraphs(paragraph);
		}
	}
	
	private void refreshListener(Paragraph paragraph){
		ContentViewParagraphListener listener = getActionGroup().getListener();
		// With no listener registered, the content view is left alone.
		if(listener != null){
			listener.remove(paragraph);
		}
	}
	
	protected void saveAndRefresh(Object object){
		getActionGroup().delete(object);
	}
}
