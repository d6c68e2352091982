/*
 * Table view listing the documents of the package selected in the navigator. A page-wide selection
 * listener passes package nodes to showPackage, which records the node, installs the context menu
 * for that package type and loads the list. load maps package type 4 to document type 3 and
 * package type 3 to document type 2; any other type shows an empty list. The viewer overrides
 * refresh so that a refresh aimed at the current node reloads the list and restores the selection.
 */
package com.briraria.app.qmsbuilder;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.qmsbuilder.navigator.PackageNavigatorView;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.provider.TableViewerContentProvider;
import com.briraria.common.ui.provider.TableViewerLabelProviderAdaptor;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.menu.navigate.DocumentPreviewAction;
import com.briraria.menu.tool.OutputAction;
import com.briraria.qms.common.dialog.wfproceduredocument.EditWfProcedureDocumentDialog;
import com.briraria.qms.common.dialog.wfproceduredocument.HandleWfProcedureDocumentDialog;
import com.briraria.qms.common.qms.informationdocument.HandleDocumentDialog;
import com.briraria.qms.common.qms.informationdocument.action.ActionGroupInformationDocument;
import com.briraria.qms.common.treenode.qmspackage.AbstractPackageNode;
import com.briraria.qms.common.view.AbstractViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 文件列表：导航树中选中的包里的文件。工作须知包（类型4）的工作须知文件带ActionGroupInformationDocument菜单，
 * 程序文件包（类型3）的程序文件带新建、打开菜单（EditWfProcedureDocumentDialog）。
 * 对话框保存后经NewObjectUILogicManager_qms刷新包节点，本表随之重新读取。
 */
public class DocumentsView extends AbstractViewUtil {

	public static final String ID = "com.briraria.app.qmsbuilder.DocumentsView"; //$NON-NLS-1$

	/**
	 * Managers come from ObjectFactory, so this view shares the same instances as every other
	 * caller.
	 */
	private final QMSDocumentManager dmanager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
	private final CommonManager cmanager = (CommonManager) ObjectFactory.getObject("commonManager"); //$NON-NLS-1$

	private TableViewer viewer;
	/**
	 * The package node on display, or null when none is shown. refresh and load both read it, and
	 * load must not run while it is null.
	 */
	private AbstractPackageNode node;
	/**
	 * Created for the first type-4 package and reused after that, with only its package updated.
	 */
	private ActionGroupInformationDocument informationGroup;
	/**
	 * Built once, on the first type-3 package. Its actions read the current node when they run, so
	 * the menu stays valid for later packages.
	 */
	private MenuManager procedureMenu;

	private final ISelectionListener packageListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Only the first selected element counts; selections from other parts that are not
			// package nodes leave the list unchanged.
			if (selection instanceof IStructuredSelection
					&& ((IStructuredSelection) selection).getFirstElement() instanceof AbstractPackageNode) {
				showPackage((AbstractPackageNode) ((IStructuredSelection) selection).getFirstElement());
			} else if (part instanceof PackageNavigatorView && node != null) {
				// 导航树中不再选中包（如包已删除）：不再显示原来的包
				node = null;
				// The context menu is removed as well, so no package action can run against the
				// cleared node.
				viewer.getTable().setMenu(null);
				viewer.setInput(new ArrayList<Document>());
				setContentDescription(""); //$NON-NLS-1$
			}
		}
	};

	public void createPartControl(Composite parent) {
		// The viewer must exist before it becomes the site's selection provider and before the
		// listener can fire.
		createViewer(parent);
		getSite().setSelectionProvider(viewer);
		// Page-wide listener, removed again in dispose.
		getSite().getPage().addSelectionListener(packageListener);
		setConnAction();
	}

	/**
	 * 选中的文件可以预览、输出
	 */
	protected void setConnAction() {
		// These global handlers take effect only while this view is the active part.
		getViewSite().getActionBars().setGlobalActionHandler(OutputAction.ID, new OutputAction(getSite().getWorkbenchWindow()));
		getViewSite().getActionBars().setGlobalActionHandler(DocumentPreviewAction.ID,
				new DocumentPreviewAction(getSite().getWorkbenchWindow()));
	}

	/**
	 * 文件表格，登记到NewObjectUILogicManager_qms
	 */
	public void createViewer(Composite parent) {
		viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION) {
			// 刷新管理器刷新当前包节点时，重新读取包中的文件；再次选中原来的文件，大纲随之显示修改后的文件
			public void refresh(Object element, boolean updateLabels) {
				// Identity check: only a refresh of the exact node on display reloads; any other
				// element takes the normal path.
				if (element != null && element == node) {
					// Saved before the reload and set again afterwards, so the previously selected
					// document stays selected in the new list.
					ISelection selection = getSelection();
					setInput(load());
					setSelection(selection);
					setContentDescription(node.getQmsPackage().getName() == null ? "" : node.getQmsPackage().getName()); //$NON-NLS-1$
				} else {
					super.refresh(element, updateLabels);
				}
			}
		};
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		String[] titles = { "文件编号", "文件名称" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(i == 0 ? 120 : 300);
		}
		viewer.setContentProvider(new TableViewerContentProvider());
		viewer.setLabelProvider(new TableViewerLabelProviderAdaptor() {
			public String getColumnText(Object element, int columnIndex) {
				// The cast assumes the input holds only Document objects, which is what load
				// supplies.
				Document d = (Document) element;
				// Type-2 documents show their procedure serial and name. Others, including a null
				// type, show the plain serial and name.
				boolean procedure = d.getType() != null && d.getType().intValue() == 2;
				String text = columnIndex == 0 ? (procedure ? d.getProcSerial() : d.getSerial())
						: (procedure ? d.getProcName() : d.getName());
				return text == null ? "" : text; //$NON-NLS-1$
			}
		});
		// Registration lets the refresh manager reach this viewer's overridden refresh.
		NewObjectUILogicManager_qms.getInstance().addViewer(viewer);
	}

	public void dispose() {
		// Removing the listener first means no further selection can reach a disposed table.
		getSite().getPage().removeSelectionListener(packageListener);
		super.dispose();
	}

	/**
	 * 显示包中的文件：类型4的包为工作须知（文件类型3），类型3的包为程序文件（文件类型2）
	 */
	public void showPackage(AbstractPackageNode packageNode) {
		// Set first, because load and the menu actions read this field.
		node = packageNode;
		QmsPackage pkg = packageNode.getQmsPackage();
		// A null type counts as 0, which falls into the case with no menu and an empty list.
		int type = pkg.getType() == null ? 0 : pkg.getType().intValue();
		if (type == 4) {
			// Points the shared document dialog helper at this node before any document action
			// runs.
			HandleDocumentDialog.getInstance().setTreeNode(packageNode);
			if (informationGroup == null) {
				informationGroup = new ActionGroupInformationDocument(viewer);
				informationGroup.setQmsPackage(pkg);
				// The first type-4 package fills the group's actions. Later packages only update
				// the package and call changeState with no selection.
				informationGroup.fillContextMenu(new MenuManager());
			} else {
				informationGroup.setQmsPackage(pkg);
				informationGroup.changeState(null);
			}
		} else if (type == 3) {
			HandleWfProcedureDocumentDialog.getInstance().setTreeNode(packageNode);
			if (procedureMenu == null) {
				procedureMenu = new MenuManager();
				procedureMenu.add(new Action("新建") { //$NON-NLS-1$
					public void run() {
						editProcedureDocument(null);
					}
				});
				procedureMenu.add(new Action("打开") { //$NON-NLS-1$
					public void run() {
						Object selected = viewer.getStructuredSelection().getFirstElement();
						if (selected != null) {
							editProcedureDocument((Document) selected);
						}
					}
				});
			}
			// A new context menu control is created for the table each time a type-3 package is
			// shown.
			viewer.getTable().setMenu(procedureMenu.createContextMenu(viewer.getTable()));
		} else {
			viewer.getTable().setMenu(null);
		}
		viewer.setInput(load());
		setContentDescription(pkg.getName() == null ? "" : pkg.getName()); //$NON-NLS-1$
	}

	private List<Document> load() {
		QmsPackage pkg = node.getQmsPackage();
		int type = pkg.getType() == null ? 0 : pkg.getType().intValue();
		// Example: a package of type 4 loads documents of type 3, and a package of type 3 loads
		// type 2. Any other type returns an empty list without a query.
		if (type != 3 && type != 4) {
			return new ArrayList<Document>();
		}
		return dmanager.getDocumentsOfQmsPackage(pkg.getId(), type == 4 ? 3 : 2);
	}

	/**
	 * 新建（document为null）或打开程序文件。确定只取回表单内容，随后由此保存；新文件是当前包中的程序文件
	 */
	private void editProcedureDocument(Document document) {
		// Captured for the Apply override, so both the Apply save and the OK save file the
		// document under the same package.
		final QmsPackage pkg = node.getQmsPackage();
		Shell shell = viewer.getTable().getShell();
		EditWfProcedureDocumentDialog dialog = new EditWfProcedureDocumentDialog(shell) {
			// 新建时“应用”已保存文件，补上类型和所属包后再保存一次
			protected void applyPressed() {
				super.applyPressed();
				// A null type marks a new document not yet filed here. After setProcedure fills it
				// in, later Apply presses skip this second save.
				if (getDocument() != null && getDocument().getType() == null) {
					setProcedure(getDocument(), pkg);
					HandleWfProcedureDocumentDialog.saveAndRefresh(getDocument(), getQmsLaws(), getWorkLogs());
				}
			}
		};
		if (document == null) {
			// From code 11 opens the dialog for a new document; 12 opens an existing one with its
			// laws and work logs loaded.
			dialog.setFrom(11);
		} else {
			dialog.setFrom(12);
			dialog.setDocument(document);
			// Laws and work logs are looked up by the object name Document and the document id.
			dialog.setQmsLaws(cmanager.getQmsLawsByLinkIdAndObjectName("Document", document.getId())); //$NON-NLS-1$
			dialog.setWorkLogs(cmanager.getWorkLogByLinkIdAndObjectName("Document", document.getId())); //$NON-NLS-1$
		}
		dialog.setSynQmsPackage(pkg);
		// Set again right before opening, as the shared helper may have been pointed at another
		// node since showPackage.
		HandleWfProcedureDocumentDialog.getInstance().setTreeNode(node);
		// Cancel, or a dialog that returns no document, saves nothing.
		if (dialog.open() == Window.OK && dialog.getDocument() != null) {
			setProcedure(dialog.getDocument(), pkg);
			HandleWfProcedureDocumentDialog.saveAndRefresh(dialog.getDocument(), dialog.getQmsLaws(), dialog.getWorkLogs());
		}
	}

	private static void setProcedure(Document document, QmsPackage pkg) {
		// Only untyped documents are changed. Opening an existing document therefore never moves
		// it to another package: a type-2 document keeps its package, while a new one gets type 2
		// and this package.
		if (document.getType() == null) {
			document.setType(2);
			document.setSynmypackageId(pkg.getId());
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TableViewer getViewer() {
		return viewer;
	}
}
