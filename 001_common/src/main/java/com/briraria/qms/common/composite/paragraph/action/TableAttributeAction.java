/*
 * Prepares the UI manager for a paragraph, then calls insert with a null String, doing exactly
 * what ParagraphInsertAction does.
 */
package com.briraria.qms.common.composite.paragraph.action;

import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

public class TableAttributeAction extends AbstractAction {

	public TableAttributeAction(ActionGroupParagraph element) {
		super(element);
		setText("查看表格属性");
	}
	
	@Override
	public void run() {
		
		super.run();	 
		String para = null;
		getActionGroup().insert(para);
	}
}
