/*
 * A workbench action that exports the documents selected in the current view. The user ticks one
 * or more formats, then picks a folder. A BuildDocumentTask then runs in BuildDocProgressDialog
 * with the folder set as the output path of each chosen format. The Result listener handed to the
 * task holds the success flag that decides the closing message.
 */
package com.briraria.menu.tool;

import com.briraria.menu.navigate.DocumentPreviewAction;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.dialog.BuildDocProgressDialog;
import com.briraria.qms.common.document.BuildDocumentSuccessListener;
import com.briraria.qms.common.document.BuildDocumentTask;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * 输出：把当前视图中选中的文件按选定的格式（pdf、rtf、word）输出到选定的文件夹。
 */
public class OutputAction extends Action {

	public static final String ID = "com.briraria.menu.tool.OutputAction"; //$NON-NLS-1$
	private static final String PDF = "PDF"; //$NON-NLS-1$
	private static final String RTF = "RTF"; //$NON-NLS-1$
	private static final String DOC = "Word (.doc)"; //$NON-NLS-1$

	private IWorkbenchWindow window;

	public OutputAction(IWorkbenchWindow window) {
		super("输出(&O)..."); //$NON-NLS-1$
		setId(ID);
		this.window = window;
	}

	@Override
	public void run() {
		Shell shell = window.getShell();
		List<BaseDocumentNode> nodes = DocumentPreviewAction.getSelectedDocuments(window);
		if (nodes.isEmpty()) {
			MessageDialog.openInformation(shell, "输出", "请先选择文件。"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		ListSelectionDialog formatDialog = ListSelectionDialog.of(new String[] { PDF, RTF, DOC })
				.contentProvider(ArrayContentProvider.getInstance()).labelProvider(new LabelProvider())
				.preselect(PDF).title("输出").message("输出格式：").create(shell); //$NON-NLS-1$ //$NON-NLS-2$
		// Cancelling the format dialog, or confirming it with no format ticked, ends the action
		// before any folder is asked for.
		if (formatDialog.open() != Window.OK || formatDialog.getResult().length == 0) {
			return;
		}
		List<Object> formats = Arrays.asList(formatDialog.getResult());
		DirectoryDialog dirDialog = new DirectoryDialog(shell);
		dirDialog.setMessage("输出到文件夹："); //$NON-NLS-1$
		String dir = dirDialog.open();
		if (dir == null) {
			return;
		}
		// The separator is appended so the path given to the task ends with it; a chosen folder
		// /out becomes /out/.
		dir = dir + File.separator;

		Result result = new Result();
		BuildDocumentTask task = new BuildDocumentTask(shell, result);
		task.setNodes(nodes);
		// Formats that were not ticked leave their path unset on the task.
		if (formats.contains(PDF)) {
			task.setPdfPath(dir);
		}
		if (formats.contains(DOC)) {
			task.setDocPath(dir);
		}
		if (formats.contains(RTF)) {
			task.setRtfPath(dir);
		}
		try {
			new BuildDocProgressDialog(shell).run(true, true, task);
		} catch (Exception e) {
			Activator.getDefault().error("输出文件时错误！", e); //$NON-NLS-1$
			result.success(false);
		}
		// The flag starts false, so the success message appears only if success(true) was called
		// on the listener.
		if (result.isSuccess()) {
			MessageDialog.openInformation(shell, "输出", "已输出到：" + dir); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			MessageDialog.openError(shell, "输出", "输出失败！"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * 记录输出的结果。
	 */
	private static class Result implements BuildDocumentSuccessListener {
		private boolean success = false;
		private String pdfPath;
		private String rtfPath;

		public void success(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setPdfPath(String path) {
			pdfPath = path;
		}

		public void setRtfPath(String path) {
			rtfPath = path;
		}

		public String getPdfPath() {
			return pdfPath;
		}

		public String getRtfPath() {
			return rtfPath;
		}
	}
}
