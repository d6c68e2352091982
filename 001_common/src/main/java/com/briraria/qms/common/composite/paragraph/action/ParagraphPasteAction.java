/*
 * Prepares the shared UI manager for a paragraph, then delegates the paste to the action group.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class ParagraphPasteAction extends AbstractAction {

	public ParagraphPasteAction(ActionGroupParagraph element) {
		super(element);
		setText("粘贴");
	}

	@Override
	public void run() {
		super.run();
		getActionGroup().paste();
	}

}
