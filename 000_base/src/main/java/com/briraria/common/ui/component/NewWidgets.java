/*
 * Static helpers that create SWT labels, text fields, combos, buttons, groups and table viewers.
 * Most of them also attach a GridData, so the parent must use a GridLayout. Each widget comes back
 * already added to the parent, and callers then fill in content and listeners.
 */
package com.briraria.common.ui.component;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * 控件工厂：父容器为GridLayout时，hSpan为所占列数
 */
public class NewWidgets {

	/**
	 * A plain GridData neither grabs nor fills, so the label keeps its text width. With hSpan 2 it
	 * covers two layout columns.
	 */
	public static Label createLabel(Composite parent, int hSpan, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		label.setLayoutData(gd);
		return label;
	}

	public static Label createLabel(Composite parent, String text) {
		return createLabel(parent, 1, text);
	}

	/**
	 * 单行文本框，水平填充
	 */
	public static Text createText(int hSpan, Composite parent) {
		// FILL_HORIZONTAL stretches the field across its cells. With hSpan 3 in a three-column
		// layout it takes the whole row.
		Text text = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = hSpan;
		text.setLayoutData(gd);
		return text;
	}

	/**
	 * 指定样式的文本框，布局数据由调用者设置
	 */
	public static Text createText(Composite parent, int style) {
		// No GridData is set here, so the parent's GridLayout uses default layout data until the
		// caller sets one.
		return new Text(parent, style);
	}

	/**
	 * 多行文本框
	 */
	public static Text createText(Composite parent, int hSpan, int heightHint) {
		// WRAP with V_SCROLL wraps long lines and scrolls vertically. heightHint sets the
		// preferred height in pixels.
		Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = hSpan;
		gd.heightHint = heightHint;
		text.setLayoutData(gd);
		return text;
	}

	public static Text createText(Composite parent, int hSpan, int widthHint, int heightHint) {
		// Builds on the multi-line helper and adds widthHint to its GridData. The cast holds
		// because that helper always sets a GridData.
		Text text = createText(parent, hSpan, heightHint);
		((GridData) text.getLayoutData()).widthHint = widthHint;
		return text;
	}

	public static Combo createCombo(Composite parent, int hSpan) {
		// READ_ONLY lets the user pick only listed items, not type free text.
		Combo combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = hSpan;
		combo.setLayoutData(gd);
		return combo;
	}

	public static Button createButton(Composite parent, int hSpan, String text, int style) {
		Button button = new Button(parent, style);
		button.setText(text);
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		button.setLayoutData(gd);
		return button;
	}

	/**
	 * @param gridDataStyle GridData的样式，如GridData.FILL_BOTH
	 */
	public static Group createGroup(Composite parent, int hSpan, String text, int gridDataStyle) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		// The caller's flags go straight into GridData. For example, FILL_BOTH lets the group grow
		// in both directions.
		GridData gd = new GridData(gridDataStyle);
		gd.horizontalSpan = hSpan;
		group.setLayoutData(gd);
		return group;
	}

	/**
	 * 可多选的表格，列标题为columnNames，列宽按columnWeights的比例分配
	 * @param linesVisible 是否显示表格线
	 */
	public static TableViewer createTableViewer(Composite parent, String[] columnNames, int[] columnWeights, boolean linesVisible) {
		TableViewer tv = new TableViewer(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = tv.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(linesVisible);
		TableLayout layout = new TableLayout();
		// columnWeights needs at least as many entries as columnNames, otherwise this loop throws
		// ArrayIndexOutOfBoundsException. Weights 1, 2 and 1 give the middle column half the width
		// and each outer column a quarter.
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnNames[i]);
			layout.addColumnData(new ColumnWeightData(columnWeights[i]));
		}
		// TableLayout applies the weights when the table is laid out, sharing the table's width
		// among the columns.
		table.setLayout(layout);
		return tv;
	}

	/**
	 * 下拉框单元格编辑器，值为所选项的Integer下标
	 */
	public static CellEditor createBoxCellEditor(Table table, String[] items, int style) {
		// Picking the third item gives the value Integer 2.
		return new ComboBoxCellEditor(table, items, style);
	}

	public static CellEditor createTextCellEditor(Table table) {
		return new TextCellEditor(table);
	}
}
