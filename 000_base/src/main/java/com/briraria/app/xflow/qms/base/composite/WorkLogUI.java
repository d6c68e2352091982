/*
 * Four-column table of WorkLog entries: date, time, operator and operation. refresh shows a copy
 * of the given list. createWorkLog appends one entry for the current user to that copy, based on a
 * create or modify code, without redrawing. getLogs returns the same list for saving.
 */
package com.briraria.app.xflow.qms.base.composite;

import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.common.ui.util.LoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * “系统日志”页：谁在何时新建、修改了对象
 */
public class WorkLogUI extends Composite {

	private TableViewer viewer;
	private List<WorkLog> logs = new ArrayList<WorkLog>();

	public WorkLogUI(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		createColumn("日期", 80, 0); //$NON-NLS-1$
		createColumn("时间", 70, 1); //$NON-NLS-1$
		createColumn("操作人", 80, 2); //$NON-NLS-1$
		createColumn("操作", 80, 3); //$NON-NLS-1$
	}

	private void createColumn(String title, int width, final int index) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				WorkLog log = (WorkLog) element;
				// index 0 is date, 1 is time, 2 is user, and any other value is operation. A null
				// value shows as empty.
				String s = index == 0 ? log.getLogDate() : index == 1 ? log.getLogTime()
						: index == 2 ? log.getUserName() : log.getOperation();
				return s == null ? "" : s; //$NON-NLS-1$
			}
		});
	}

	/**
	 * 显示日志（本页保存其副本）
	 */
	public void refresh(List<WorkLog> logs) {
		this.logs = logs == null ? new ArrayList<WorkLog>() : new ArrayList<WorkLog>(logs);
		viewer.setInput(this.logs);
	}

	/**
	 * 为本次操作加一条日志：11新建，12修改；其它（如13查看）不记
	 */
	public void createWorkLog(int from) {
		String operation;
		if (from == 11) {
			operation = "新建"; //$NON-NLS-1$
		} else if (from == 12) {
			operation = "修改"; //$NON-NLS-1$
		} else {
			return;
		}
		WorkLog log = new WorkLog();
		Date now = new Date();
		// Both strings come from one Date, so they describe the same instant. The patterns give
		// zero-padded 24-hour times such as 09:05:03.
		log.setLogDate(new SimpleDateFormat("yyyy-MM-dd").format(now)); //$NON-NLS-1$
		log.setLogTime(new SimpleDateFormat("HH:mm:ss").format(now)); //$NON-NLS-1$
		log.setUserName(LoginManager.getCurrentUser());
		log.setOperation(operation);
		// Added to the viewer's input list without a refresh, so the table shows it only after the
		// viewer is refreshed.
		logs.add(log);
	}

	public List<WorkLog> getLogs() {
		return logs;
	}
}
