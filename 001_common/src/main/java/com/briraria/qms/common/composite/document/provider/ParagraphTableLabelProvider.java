/*
 * Supplies the paragraph table's column texts: column 0 is the chapter's title number, 1 the index
 * string from ParagraphUtil, 2 the type and 3 the name; any other column index gives null.
 */
package com.briraria.qms.common.composite.document.provider;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.provider.TableViewerLabelProviderAdaptor;
import com.briraria.qms.common.util.ParagraphUtil;

/**
 * <p>
 * 方法说明：章节表格控件标签提供者
 * </p>
 */
public class ParagraphTableLabelProvider extends TableViewerLabelProviderAdaptor {

	public String getColumnText(Object element, int columnIndex) {
		Paragraph paragraph = (Paragraph) element;

		String result = null;
		switch (columnIndex) {

		case 0:
			result = paragraph.getChapter().getTitleNum();
			break;
		case 1:

			result = ParagraphUtil.getIndexString(paragraph);
			break;
		case 2:
			result = paragraph.getType();
			break;
		case 3:
			result = paragraph.getName();
			break;
		}
		return result;
	}
}
