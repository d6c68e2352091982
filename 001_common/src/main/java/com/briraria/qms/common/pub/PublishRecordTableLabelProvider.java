/*
 * Gives the text for each cell of the published-records table by mapping column indexes 0 to 5
 * onto the fields of one PublishedRecords row.
 */
package com.briraria.qms.common.pub;

import com.briraria.app.xflow.qms.model.PublishedRecords;
import com.briraria.common.ui.provider.TableViewerLabelProviderAdaptor;

/**
 * PublishRecordTableLabelProvider:发布记录表格的列文本提供器
 */
public class PublishRecordTableLabelProvider extends
	TableViewerLabelProviderAdaptor {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang
     * .Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Every row element must be a PublishedRecords; any other type throws ClassCastException.
        PublishedRecords prs = (PublishedRecords) element;
        String result = "";

        switch (columnIndex) {
            case 0:
                result = prs.getId();
                break;
            case 1:
                result = prs.getSubject();
                break;
            case 2:
                result = prs.getSerialNumber();
                break;
            case 3:
                result = prs.getIssueDate();
                break;
            case 4:
                result = prs.getAddressee();
                break;
            case 5:
                result = prs.getPasssynNode();
                break;
        }
        // Columns past index 5 and null fields both come back as an empty string, so the table
        // never receives null.
        if (result == null)
            result = "";
        return result;
    }
}
