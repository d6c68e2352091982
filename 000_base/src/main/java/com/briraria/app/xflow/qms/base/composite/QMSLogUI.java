/*
 * Read-only table of QmsLog entries with four columns: date, time, user and content. refresh
 * stores a copy of the given list and makes it the viewer input. addQmsLog appends to that same
 * copy without touching the table, and getLogs returns the live list.
 */
package com.briraria.app.xflow.qms.base.composite;

import com.briraria.app.xflow.qms.model.QmsLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * “历史记录”页：段落每次保存时的内容
 */
public class QMSLogUI extends Composite {

	private TableViewer viewer;
	private List<QmsLog> logs = new ArrayList<QmsLog>();

	public QMSLogUI(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		createColumn("日期", 80, 0); //$NON-NLS-1$
		createColumn("时间", 70, 1); //$NON-NLS-1$
		createColumn("修改人", 70, 2); //$NON-NLS-1$
		createColumn("内容", 200, 3); //$NON-NLS-1$
	}

	private void createColumn(String title, int width, final int index) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				QmsLog log = (QmsLog) element;
				// index picks the property: 0 is date, 1 is time, 2 is user, and any other value
				// is content. A null value shows as empty.
				String s = index == 0 ? log.getLogDate() : index == 1 ? log.getLogTime()
						: index == 2 ? log.getUserName() : log.getContent();
				return s == null ? "" : s; //$NON-NLS-1$
			}
		});
	}

	/**
	 * 显示历史记录（本页保存其副本）
	 */
	public void refresh(List<QmsLog> logs) {
		this.logs = logs == null ? new ArrayList<QmsLog>() : new ArrayList<QmsLog>(logs);
		viewer.setInput(this.logs);
	}

	/**
	 * 加入一条记录（不重画，调用者随后refresh）
	 */
	public void addQmsLog(QmsLog log) {
		// Appends to the list that is the viewer input. The table shows the new entry only after
		// the viewer is refreshed or refresh is called again.
		logs.add(log);
	}

	public List<QmsLog> getLogs() {
		return logs;
	}
}
