/*
 * Shows, as a chapter tree, whichever document is selected in the documents view, and publishes
 * its own tree selection so that chapter actions contributed through plugin.xml can act on the
 * selected node. The selection listener feeds showDocument, which replaces the viewer input each
 * time. The viewer is registered with NewObjectUILogicManager_qms so that later changes can reach
 * it. The listener added in createPartControl is removed again in dispose.
 */
package com.briraria.app.qmsbuilder;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.treenode.document.BaseDocumentTopNode;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * 文件大纲：文件列表中选中的文件的章节树（BaseDocumentTopNode）。右键菜单为plugin.xml中的章节操作，
 * 操作保存后经NewObjectUILogicManager_qms刷新本树。
 */
public class OutlineView extends ViewPart {

	public static final String ID = "com.briraria.app.qmsbuilder.OutlineView"; //$NON-NLS-1$

	private TreeViewer viewer;

	/**
	 * Listens only to selections from the part with DocumentsView.ID. A selection whose first
	 * element is not a Document, including an empty selection, clears the tree.
	 */
	private final ISelectionListener documentListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			showDocument(first instanceof Document ? (Document) first : null);
		}
	};

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.BORDER);
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		MenuManager menuManager = new MenuManager();
		// The MB_ADDITIONS separator is the slot where contributed menu items are inserted.
		// Without it, the registered menu would have no place for plugin.xml actions.
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getTree().setMenu(menuManager.createContextMenu(viewer.getTree()));
		getSite().registerContextMenu(menuManager, viewer);
		// Makes the selected outline node the workbench selection, which is how
		// OpenChapterEditorAction receives its chapter node.
		getSite().setSelectionProvider(viewer);
		NewObjectUILogicManager_qms.getInstance().addViewer(viewer);
		getSite().getPage().addSelectionListener(DocumentsView.ID, documentListener);
	}

	public void dispose() {
		// Unhooks the page listener before the part goes away, so that later document selections
		// do not reach a disposed viewer.
		getSite().getPage().removeSelectionListener(DocumentsView.ID, documentListener);
		super.dispose();
	}

	public void showDocument(Document document) {
		if (document == null) {
			// A null input empties the tree instead of keeping the previous document's chapters.
			viewer.setInput(null);
			return;
		}
		viewer.setInput(new BaseDocumentTopNode(document));
		// Expands the first two levels so that the top chapters show their children without extra
		// clicks.
		viewer.expandToLevel(2);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}
}
