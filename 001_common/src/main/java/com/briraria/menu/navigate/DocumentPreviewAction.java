/*
 * A workbench action that takes the first document selected in the current view. It has
 * DocumentPreviewController build that document's PDF under a busy cursor, then opens the file
 * with the program the system associates with it. getSelectedDocuments is shared with
 * OutputAction, which uses it to turn a selection into document nodes.
 */
package com.briraria.menu.navigate;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.document.realtime.DocumentPreviewController;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 预览：生成当前视图中选中的第一个文件的pdf，并打开它；不能打开时显示它的路径。
 */
public class DocumentPreviewAction extends Action {

	public static final String ID = "com.briraria.menu.navigate.DocumentPreviewAction"; //$NON-NLS-1$

	private IWorkbenchWindow window;

	public DocumentPreviewAction(IWorkbenchWindow window) {
		super("预览(&P)"); //$NON-NLS-1$
		setId(ID);
		this.window = window;
	}

	@Override
	public void run() {
		Shell shell = window.getShell();
		List<BaseDocumentNode> nodes = getSelectedDocuments(window);
		if (nodes.isEmpty()) {
			MessageDialog.openInformation(shell, "预览", "请先选择文件。"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		final BaseDocumentNode node = nodes.get(0);
		// A one-element array lets the Runnable hand the generated file back, because an anonymous
		// class can only capture effectively final locals.
		final File[] file = new File[1];
		BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {
			public void run() {
				DocumentPreviewController controller = DocumentPreviewController.getInstance();
				controller.createBaseDocument(node, DocumentPreviewController.PDF);
				file[0] = controller.getDocPath(node.getDocument().getId());
			}
		});
		// A null path, or a file whose length is 0 (File.length also reports 0 for a file that
		// does not exist), is treated as a failed build.
		if (file[0] == null || file[0].length() == 0) {
			MessageDialog.openError(shell, "预览", "生成预览文件失败！"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		String path = file[0].getAbsolutePath();
		// Program.launch returns false when it cannot open the path. The path is then shown so the
		// user can find the file.
		if (!Program.launch(path)) {
			MessageDialog.openInformation(shell, "预览", "预览文件：" + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * 当前视图中选中的文件（文件对象或文件节点），各自为一个完整的文件节点。
	 */
	public static List<BaseDocumentNode> getSelectedDocuments(IWorkbenchWindow window) {
		List<BaseDocumentNode> result = new ArrayList<BaseDocumentNode>();
		ISelection selection = window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Object obj : ((IStructuredSelection) selection).toList()) {
				if (obj instanceof BaseDocumentNode) {
					// A selected node is replaced by its document and then wrapped in a new
					// BaseDocumentNode, so every result is built the same way. Selected objects
					// that are neither nodes nor documents are ignored.
					obj = ((BaseDocumentNode) obj).getDocument();
				}
				if (obj instanceof Document) {
					result.add(new BaseDocumentNode((Document) obj));
				}
			}
		}
		return result;
	}
}
