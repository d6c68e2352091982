/*
 * Prepares the UI manager for a paragraph and asks the action group to insert. The null goes
 * through a String local so the call binds to the String-parameter insert.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class ParagraphInsertAction extends AbstractAction {

	public ParagraphInsertAction(ActionGroupParagraph element) {
		super(element);
		setText("插入");
	}
	
	@Override
	public void run() {
		super.run();
		String para = null;
		getActionGroup().insert(para);
	}
}
