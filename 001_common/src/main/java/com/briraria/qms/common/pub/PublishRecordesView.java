/*
 * Shows published records in a six-column table inside a workbench view. createPartControl builds
 * the table with its content and label providers, and setInput loads every record through the
 * commonManager bean. setInput relies on the table that createPartControl creates, so it must be
 * called after it.
 */
package com.briraria.qms.common.pub;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.PublishedRecords;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.provider.TableViewerContentProvider;
import com.briraria.common.ui.registry.IViewPage;
import com.briraria.framework.spring.ObjectFactory;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * PublishRecordesView:发布记录列表视图
 */
public class PublishRecordesView extends ViewPart implements IViewPage {

    private Composite top;
    /**
     * The manager is looked up by bean name when the view object is constructed, before any
     * control exists.
     */
    private CommonManager manager = (CommonManager) ObjectFactory
	    .getObject("commonManager");
    private TableViewer tv;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets
     * .Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        top = new Composite(parent, SWT.NONE);
        top.setLayoutData(new GridData(GridData.FILL_BOTH));
        top.setLayout(new FillLayout());
        // The order of these headings must match the column indexes used by
        // PublishRecordTableLabelProvider.
        String[] colNames = new String[] { "编号", "主题", "版本号", "颁布时间", "收件方",
                "协同工作站软件" };
        // The int array has one entry for each column name.
        tv = NewWidgets.createTableViewer(top, colNames, new int[] { 2, 3, 2,
                3, 2, 4 }, true);
        tv.setContentProvider(new TableViewerContentProvider());
        tv.setLabelProvider(new PublishRecordTableLabelProvider());
        getSite();
    }

    private void initializeToolBar() {
        getViewSite().getActionBars().getToolBarManager();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briraria.common.ui.registry.IViewPage#getControl()
     */
    @Override
    public Control getControl() {
        // Stays null until createPartControl has run.
        return top;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briraria.common.ui.registry.IViewPage#setInput(java.lang.Object)
     */
    @Override
    public void setInput(Object input) {
        // The input argument is ignored; every record is fetched, ordered by the issueDate
        // property with the flag set to true.
        @SuppressWarnings("unchecked")
        List<PublishedRecords> all = manager.getAll(PublishedRecords.class,
                "issueDate", true);
        // A null result leaves the table's previous contents in place.
        if (all != null) {
            tv.setInput(all);
        }
    }
}
