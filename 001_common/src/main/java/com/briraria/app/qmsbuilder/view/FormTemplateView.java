/*
 * Chains three viewers in a master-detail layout. A selection in the left tree refills the table
 * through XFileTableData.getInputList and empties the fields tree. A selection in the table loads
 * the selected template's fields into the fields tree and expands them. The left tree also serves
 * as the view's selection provider.
 */
package com.briraria.app.qmsbuilder.view;

import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.provider.TableViewerContentProvider;
import com.briraria.qms.common.treenode.xfile.QMSXFileTemplateNode;
import com.briraria.qms.common.treenode.xfile.XFileNode;
import com.briraria.qms.common.view.AbstractViewUtil;
import com.briraria.qms.common.xfile.XFileTableData;
import com.briraria.qms.common.xfile.XFileViewTableViewerLabelProvider;
import com.briraria.xfile.model.XfileTemplate;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 表格模板视图：左边是表格树（模板包、子包和表格集），右上是所选结点下的表格集和模板，
 * 右下是所选模板的数据定义中的字段树
 */
public class FormTemplateView extends AbstractViewUtil {

	public static final String ID = "com.briraria.app.qmsbuilder.view.FormTemplateView"; //$NON-NLS-1$

	TreeViewer tree;
	TableViewer table;
	TreeViewer fields;

	@Override
	public void createPartControl(Composite parent) {
		// The left pane holds the tree, and the right pane is itself split top and bottom; the
		// weights 1:2 give the tree a third of the width.
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		tree = new TreeViewer(sash, SWT.BORDER);
		// 输入为只含根结点“表格”的数组，根结点本身也显示在树中
		tree.setContentProvider(new BaseWorkbenchContentProvider() {
			@Override
			public Object[] getElements(Object element) {
				return (Object[]) element;
			}
		});
		tree.setLabelProvider(createLabelProvider());

		SashForm right = new SashForm(sash, SWT.VERTICAL);
		table = NewWidgets.createTableViewer(right, new String[] { "序号", "名称", "编号", "说明" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new int[] { 1, 3, 2, 4 }, true);
		table.setContentProvider(new TableViewerContentProvider());
		table.setLabelProvider(new XFileViewTableViewerLabelProvider());
		fields = new TreeViewer(right, SWT.BORDER);
		fields.setContentProvider(new BaseWorkbenchContentProvider());
		fields.setLabelProvider(createLabelProvider());
		sash.setWeights(new int[] { 1, 2 });

		// Every tree selection change empties the fields tree, so that fields from a template
		// under the previous node never stay on screen.
		tree.addSelectionChangedListener(e -> {
			Object node = ((IStructuredSelection) e.getSelection()).getFirstElement();
			table.setInput(new XFileTableData().getInputList(node));
			fields.setInput(null);
		});
		table.addSelectionChangedListener(e -> {
			Object row = ((IStructuredSelection) e.getSelection()).getFirstElement();
			// Rows that are not templates, such as form sets, clear the fields tree. expandAll
			// runs after setInput, so the whole field tree is shown at once.
			fields.setInput(row instanceof XfileTemplate ? new XFileNode((XfileTemplate) row) : null);
			fields.expandAll();
		});
		// The input is set after both listeners are attached; the single-element array makes the
		// root node itself the only first-level item.
		tree.setInput(new Object[] { new QMSXFileTemplateNode() });
		getSite().setSelectionProvider(tree);
		setAllActionsEnableless();
	}

	/** 结点的名称和图标（经Activator登记的适配器） */
	protected ILabelProvider createLabelProvider() {
		// A new provider is created for each call, so the tree and the fields viewer do not share
		// one. The method is protected, so a subclass can supply other labels.
		return new WorkbenchLabelProvider();
	}

	@Override
	public void setFocus() {
		tree.getControl().setFocus();
	}
}
