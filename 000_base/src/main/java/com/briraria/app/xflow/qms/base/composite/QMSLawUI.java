/*
 * Editable table of law entries, built on a JFace TableViewer with a name column and a content
 * column. Rows show defLaws first, then laws. Only entries in laws can be edited or deleted;
 * entries in defLaws are greyed and refused by canEdit. The add and delete buttons and cell edits
 * change laws, then notify every registered OperationalListener. getLaws returns a copy of laws
 * for saving.
 */
package com.briraria.app.xflow.qms.base.composite;

import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.common.ui.listener.OperationalListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * “适用法规条文”页：对象自己的法规可添加、删除、在表格中编辑名称和条文；
 * 从定义带来的法规只显示（灰色），不可编辑
 */
public class QMSLawUI extends Composite {

	private TableViewer viewer;
	private Button bAdd;
	private Button bDelete;
	/**
	 * The object's own entries. showData replaces this with a copy, so edits do not reach the
	 * caller's list until getLaws is read.
	 */
	private List<QmsLaw> laws = new ArrayList<QmsLaw>();
	/**
	 * Definition entries, kept as given rather than copied, and matched with contains, which
	 * relies on QmsLaw equality.
	 */
	private List<QmsLaw> defLaws = new ArrayList<QmsLaw>();
	private List<OperationalListener> listeners = new ArrayList<OperationalListener>();
	/**
	 * Checked in canEdit together with defLaws; setEditable also enables or disables both buttons.
	 */
	private boolean editable = true;

	public QMSLawUI(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		// Spans two rows so both buttons stack in the second grid column beside the table.
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		createColumn("法规名称", 120, true); //$NON-NLS-1$
		createColumn("条文内容", 220, false); //$NON-NLS-1$

		bAdd = new Button(this, SWT.PUSH);
		bAdd.setText("添加"); //$NON-NLS-1$
		bAdd.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		bAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				QmsLaw law = new QmsLaw();
				laws.add(law);
				show();
				changed();
				// show resets the input first, so the new row exists before its name cell is
				// opened for editing.
				viewer.editElement(law, 0);
			}
		});
		bDelete = new Button(this, SWT.PUSH);
		bDelete.setText("删除"); //$NON-NLS-1$
		bDelete.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		bDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object law = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				// remove returns false for a definition entry, so deleting a grey row changes
				// nothing and notifies no one.
				if (law != null && laws.remove(law)) {
					show();
					changed();
				}
			}
		});
	}

	/**
	 * name selects the QmsLaw property that this column shows and edits: true means name, false
	 * means content.
	 */
	private void createColumn(String title, int width, final boolean name) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				QmsLaw law = (QmsLaw) element;
				String s = name ? law.getName() : law.getContent();
				return s == null ? "" : s; //$NON-NLS-1$
			}

			public Color getForeground(Object element) {
				return defLaws.contains(element) ? getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY) : null;
			}
		});
		column.setEditingSupport(new EditingSupport(viewer) {
			protected boolean canEdit(Object element) {
				return editable && !defLaws.contains(element);
			}

			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(viewer.getTable());
			}

			protected Object getValue(Object element) {
				QmsLaw law = (QmsLaw) element;
				String s = name ? law.getName() : law.getContent();
				return s == null ? "" : s; //$NON-NLS-1$
			}

			protected void setValue(Object element, Object value) {
				QmsLaw law = (QmsLaw) element;
				String old = name ? law.getName() : law.getContent();
				// value is the cell editor's string. An unchanged value, with null compared as
				// empty, returns without notifying listeners.
				if (value.equals(old == null ? "" : old)) { //$NON-NLS-1$
					return;
				}
				if (name) {
					law.setName((String) value);
				} else {
					law.setContent((String) value);
				}
				// Updates only this row instead of resetting the whole input.
				viewer.update(element, null);
				changed();
			}
		});
	}

	/**
	 * 显示文件的法规
	 */
	public void refresh(List<QmsLaw> laws) {
		// Passes no definition entries, so every row is editable.
		showData(laws, new ArrayList<QmsLaw>());
	}

	/**
	 * 显示对象自己的法规和从定义带来的法规（只读）
	 */
	public void showData(List<QmsLaw> laws, List<QmsLaw> defLaws) {
		this.laws = laws == null ? new ArrayList<QmsLaw>() : new ArrayList<QmsLaw>(laws);
		this.defLaws = defLaws == null ? new ArrayList<QmsLaw>() : defLaws;
		show();
	}

	/**
	 * @return 编辑后的对象自己的法规（新列表）
	 */
	public List<QmsLaw> getLaws() {
		return new ArrayList<QmsLaw>(laws);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		bAdd.setEnabled(editable);
		bDelete.setEnabled(editable);
	}

	/**
	 * 表格中的法规被改动（添加、删除、编辑）时执行
	 */
	public void addOperationalListener(OperationalListener listener) {
		listeners.add(listener);
	}

	private void show() {
		// Definition entries come first, so the object's own entries always follow them.
		List<QmsLaw> rows = new ArrayList<QmsLaw>(defLaws);
		rows.addAll(laws);
		viewer.setInput(rows);
	}

	private void changed() {
		for (OperationalListener l : listeners) {
			l.run();
		}
	}
}
