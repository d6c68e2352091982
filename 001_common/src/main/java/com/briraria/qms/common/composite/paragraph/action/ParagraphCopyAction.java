/*
 * Prepares the shared UI manager for a paragraph, then delegates the copy to the action group.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class ParagraphCopyAction extends AbstractAction {

	public ParagraphCopyAction(ActionGroupParagraph element) {
		super(element);
		setText("复制");
	}
	
	@Override
	public void run() {
		super.run();
		getActionGroup().copy();
	}
}
