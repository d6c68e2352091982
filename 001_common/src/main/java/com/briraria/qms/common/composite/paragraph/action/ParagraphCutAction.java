/*
 * Prepares the shared UI manager for a paragraph, then delegates the cut to the action group.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class ParagraphCutAction extends AbstractAction {

	public ParagraphCutAction(ActionGroupParagraph element) {
		super(element);
		setText("剪切");
	}
	
	@Override
	public void run() {
		super.run();
		getActionGroup().cut();
	}
}
