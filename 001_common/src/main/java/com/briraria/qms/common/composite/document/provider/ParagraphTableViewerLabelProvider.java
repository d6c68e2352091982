/*
 * Supplies column texts for a paragraph table with no chapter column: 0 is the ParagraphUtil index
 * string, 1 the type, 2 the name, and any other index gives null.
 */
package com.briraria.qms.common.composite.document.provider;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.provider.TableViewerLabelProviderAdaptor;
import com.briraria.qms.common.util.ParagraphUtil;

public class ParagraphTableViewerLabelProvider extends
		TableViewerLabelProviderAdaptor {

	public String getColumnText(Object element, int columnIndex) {
		Paragraph paragraph = (Paragraph) element;

		String result = null;
		switch (columnIndex) {
		case 0:

			result = ParagraphUtil.getIndexString(paragraph);
			break;
		case 1:
			result = paragraph.getType();
			break;
		case 2:
			result = paragraph.getName();
			break;
		}
		return result;
	}
}
