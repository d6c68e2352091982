/*
 * Shows the four package trees side by side under one viewer. createViewer builds one TreeTopNode
 * for each type in PACKAGE_TYPES and records each top's root nodes in rootTypes. It shows only
 * those roots at the first level and hands the tops to NewObjectUILogicManager_qms and
 * RefreshManager, the manager ChapterEditor.doSave also calls. getPackageType climbs from any
 * package node to its root and looks the root up in rootTypes, which is how the package actions
 * learn the type of the selected tree.
 */
package com.briraria.app.qmsbuilder.navigator;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.qmsbuilder.manager.uilogic.RefreshManager;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;
import com.briraria.qms.common.treenode.qmspackage.TreeTopNode;
import com.briraria.qms.common.view.AbstractViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 包导航：程序文件、工作须知、表格、外部组织信息四种包的树。节点经Activator登记的适配器显示，
 * 右键菜单由plugin.xml的objectContribution提供（新建包、打开包、删除包）。
 */
public class PackageNavigatorView extends AbstractViewUtil {

	public static final String ID = "com.briraria.app.qmsbuilder.navigator.PackageNavigatorView"; //$NON-NLS-1$

	/** 包的类型：3 程序文件，4 工作须知，5 表格，2 外部组织信息 */
	private static final int[] PACKAGE_TYPES = { 3, 4, 5, 2 };

	/** 各包类型的根节点（TreeRootNode）及其包类型 */
	private static final Map<Object, Integer> rootTypes = new WeakHashMap<Object, Integer>();

	private TreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = createViewer(parent);
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		MenuManager menu = new MenuManager();
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getTree().setMenu(menu.createContextMenu(viewer.getTree()));
		getSite().registerContextMenu(menu, viewer);
		// Publishes the selection so that the package actions contributed through plugin.xml
		// receive the selected node.
		getSite().setSelectionProvider(viewer);
		setAllActionsEnableless();
	}

	/**
	 * 包的树：输入是各包类型的TreeTopNode，树的第一层是它们的根节点。对话框保存后由界面逻辑管理器刷新本树
	 */
	static TreeViewer createViewer(Composite parent) {
		// SWT.SINGLE allows only one selected node, which matches the actions reading just the
		// first element.
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new BaseWorkbenchContentProvider() {
			// The input is the TreeTopNode array; the tops themselves are skipped and their
			// children are joined. For example, four tops with one root each give four first-level
			// items in PACKAGE_TYPES order.
			public Object[] getElements(Object element) {
				List<Object> roots = new ArrayList<Object>();
				for (Object top : (Object[]) element) {
					roots.addAll(Arrays.asList(getChildren(top)));
				}
				return roots.toArray();
			}
		});
		TreeTopNode[] tops = new TreeTopNode[PACKAGE_TYPES.length];
		for (int i = 0; i < tops.length; i++) {
			tops[i] = new TreeTopNode(PACKAGE_TYPES[i]);
			// Only objects returned by getChildNodes are recorded, so getPackageType recognises
			// only those root objects.
			for (Object root : tops[i].getChildNodes()) {
				rootTypes.put(root, PACKAGE_TYPES[i]);
			}
		}
		// The input is set before the viewer is handed to the managers, so they receive a viewer
		// that is already filled.
		viewer.setInput(tops);
		NewObjectUILogicManager_qms.getInstance().addViewer(viewer);
		RefreshManager.getInstance().setQmsTreeNode(tops);
		return viewer;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * 节点所在树的包类型
	 */
	public static int getPackageType(Object node) {
		// Climbs parents until it reaches a node that is not a package. For example, a package two
		// levels below the work-instructions root reaches that root and returns 4. A root that is
		// not in the map, or a null node, gives 0.
		while (node instanceof AbstractPackageNode) {
			node = ((AbstractPackageNode) node).getParent();
		}
		Integer type = rootTypes.get(node);
		return type == null ? 0 : type.intValue();
	}
}
