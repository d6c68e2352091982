/*
 * Prepares the UI manager for a paragraph and asks the action group to move the current selection
 * up. An empty selection does nothing.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class ParagraphMoveUpAction extends AbstractAction {

	public ParagraphMoveUpAction(ActionGroupParagraph element) {
		super(element);
		setText("上移");
	}
	
	@Override
	public void run() {
		if(getActionGroup().getSelection() == null){
			return;
		}
		super.run();
		Object object = getActionGroup().getSelection();
		if (object != null) {
			getActionGroup().moveUp(object);
		}
	}
}
