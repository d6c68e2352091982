/*
 * Exports a list of document nodes as PDF, Word (.doc) and RTF files, writing one format for each
 * target directory path that is set, and reports one combined result to the listener. run() walks
 * the nodes once per format. PDF and doc files are made through the DocumentPreviewController
 * singleton, and RTF files are made through createDocument and DocumentBuilderUtil.transform. Word
 * work and overwrite questions run on the UI thread through syncExec, which needs display; display
 * is filled from Display.getDefault() the first time it is needed. Nodes and paths must be set
 * before run, and any throwable is logged and reported as failure.
 */
package com.briraria.qms.common.document;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.composite.document.realtime.DocumentPreviewController;
import com.briraria.qms.common.document.build.DocumentResolver;
import com.briraria.qms.common.document.build.WindowsDocumentResolver;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 输出pdf文件
 * 
 * 
 */
public class BuildDocumentTask implements IRunnableWithProgress {

	/**
	 * Label the progress monitor shows for this task.
	 */
	private static String NAME = "输出文件";
	private String rtfPath = null;
	private String pdfPath = null;
	
	private String docPath = null;//doc
	private String ootPath = null;
	
	private List<BaseDocumentNode> nodes = null;
	/**
	 * When true, createDocument uses its path argument as the whole file name and does not append
	 * the document name and extension; only the two-argument setPdfPath sets it.
	 */
	private boolean isIn = false;
	private Shell shell = null;
	private BuildDocumentSuccessListener successListener = null;
	/**
	 * Stays null until the doc branch or an overwrite question needs it; syncExec dereferences it.
	 */
	private Display display;
	
	public BuildDocumentTask(Shell shell, BuildDocumentSuccessListener successListener) {
		this.shell = shell;
		this.successListener = successListener;
	}
	
	
	public List<BaseDocumentNode> getNodes() {
		return nodes;
	}
	public void setNodes(List<BaseDocumentNode> nodes) {
		this.nodes = nodes;
	}
	public String getPdfPath() {
		return pdfPath;
	}
	
	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}
	
	public void setPdfPath(final String pdfPath, boolean isIn) {
		this.pdfPath = pdfPath;
		this.isIn = isIn;
	}
	
	public String getRtfPath() {
		return rtfPath;
	}
	public void setRtfPath(final String rtfPath) {
		this.rtfPath = rtfPath;
	}


	/**
	 * Progress is indeterminate because run() reports no per-node steps.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
		InterruptedException {
		monitor.beginTask(NAME, IProgressMonitor.UNKNOWN);
		
		run();
		
		monitor.done();
	}
	
	public void run() {
		
		try {
			// With no nodes the method returns without calling the listener at all.
			if (nodes == null) return;
			
			// Results are combined with &=, so every node is still attempted but one failure makes
			// the whole result false; for example true, false, true gives false.
			boolean success = true;
			
			if(pdfPath!=null){
				for(int i=0;i<nodes.size();i++){
					BaseDocumentNode node = nodes.get(i);
					String name = node.getName();
					//去掉非法字符
					name = name.replace("/", "-");
					name = name.replace("|", "-");
					// The directory path is concatenated as is, so it must already end with a
					// separator.
					String path = pdfPath + name +".pdf";
					File file = new File(path);
					DocumentPreviewController.getInstance().createBaseDocument(node, DocumentPreviewController.PDF);
					success &= DocumentPreviewController.getInstance().getDocPath(node.getDocument().getId(), file);
				}
			}
			if(docPath!=null){
				if(display ==null){
					display = Display.getDefault();
				}
				// Word is driven on the UI thread, which owns the shell that holds the OLE frame.
				Shell shell = syncExec(() -> new Shell(display));
				try {
					for(int i=0;i<nodes.size();i++){
						
						BaseDocumentNode node = nodes.get(i);
						String name = node.getName();
						String path = docPath + name +".doc";
						File file = new File(path);
						// An existing target that cannot be written or deleted ends the whole run
						// with failure at once, skipping the remaining nodes and the RTF branch;
						// the finally block still disposes the shell.
						if(file.exists()){
							if(!file.canWrite()){
								successListener.success(false);
								return;
							}else if(!file.delete()){
								successListener.success(false);
								return;
							}
						}
						DocumentPreviewController.getInstance().createBaseDocument(node, DocumentPreviewController.DOC);
						String docId = node.getDocument().getId();
						success &= syncExec(() -> DocumentPreviewController.getInstance().getDocPath(docId, path, shell));
					}
				} finally {
					// The Word shell is released on every way out of the doc export.
					syncExec(() -> { shell.dispose(); return null; });
				}
			}
			if(rtfPath!=null){
				for(int i=0;i<nodes.size();i++){
					BaseDocumentNode node = nodes.get(i);
					// With isPdf false, each RTF target that already exists triggers an overwrite
					// question.
					success &= createDocument(node, new WindowsDocumentResolver(this.shell), rtfPath, false);
				}
			}
			
			// The listener is called once, after every format has been tried.
			successListener.success(success);
		} catch (Throwable e) {
			Activator.getDefault().error("执行过程中抛出异常", e);
			e.printStackTrace();
			successListener.success(false);
		}
	}

	
	
	/**
	 * 创建文件
	 * @param node
	 * @param creater
	 * @param path
	 * @param isPdf
	 * @return
	 */
	public boolean createDocument(BaseDocumentNode node, DocumentResolver creater, String path, boolean isPdf){
		boolean result = false;
		String file = path;
		// Without isIn the name is built from the path; for example path "C:/out/" and document
		// "Plan" give "C:/out/Plan.rtf".
		if (!isIn) {
			Document doc = node.getDocument();
			file += doc.getName();
			if(isPdf){
				file += ".pdf";
			}else {
				file += ".rtf";
			}
		}
		
		File f = new File(file);
		if (f.exists()) {
			//display为null时，弹出对话框时，这里不执行，无法弹出对话框,设置其值
			if(display==null){
				display = Display.getDefault();
			}
			String question = file + "\t已经存在，要覆盖吗？";
			// The question is asked on the UI thread; answering no returns false before the
			// listener path is set or anything is written.
			if (!syncExec(() -> {
				Shell parent = new Shell(display);
				boolean overwrite = MessageDialog.openQuestion(parent, "询问信息", question);
				parent.dispose();
				return overwrite;
			}))
				return false;
				
			if (!f.delete()) return false;
		}
		
		// The listener gets the path before the transform runs, so it is set even when the
		// transform then fails.
		if (isPdf)
			successListener.setPdfPath(file);
		else
			successListener.setRtfPath(file);
		
		try {
			File fileOut = new File(file);
			// Any exception from the transform is logged and turned into a false result.
			result = DocumentBuilderUtil.transform(node, creater, fileOut, isPdf);
		} catch (Exception e) {
			Activator.getDefault().error("创建文件预览过程中发生异常", e);
			result = false;
		}
		
		return result;
	}
	/**
	 * 创建文件预览
	 * @param file
	 */
	public void createPreview(File file) {
		try {
			if (nodes == null) return;
			
			boolean success = true;
			for(int i=0;i<nodes.size();i++){
				BaseDocumentNode node = nodes.get(i);
				success &= createDocument(node, new WindowsDocumentResolver(shell), file);
			}
			
			successListener.success(success);
		} catch (Throwable e) {
			Activator.getDefault().error("文件转换过程中发生异常", e);
			e.printStackTrace();
			successListener.success(false);
		}
	}
	
	/**
	 * 创建文件预览
	 * @param node
	 * @param creater
	 * @param file
	 * @return
	 */
	public boolean createDocument(BaseDocumentNode node, DocumentResolver creater, File file){
		// Unlike the path variant, this one neither checks for an existing file nor asks before
		// overwriting.
		boolean result = false;
		//记录生成文件路径
		successListener.setPdfPath(file.getAbsolutePath());
		try {
			result = DocumentBuilderUtil.transform(node, creater, file, true);
		} catch (Exception e) {
			Activator.getDefault().error("文件转换过程中发生异常", e);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Dialogs and the Word shell are made on the UI thread, through the existing Display.
	 */
	@SuppressWarnings("unchecked")
	private <T> T syncExec(final Supplier<T> work) {
		// The one-element array carries the value out of the Runnable; display.syncExec blocks
		// until the UI thread has run it, so the value is set before it is read.
		final Object[] result = new Object[1];
		display.syncExec(new Runnable() {
			public void run() {
				result[0] = work.get();
			}
		});
		return (T) result[0];
	}

	public void setSuccess(boolean success) {
		// The listener is checked for null here, unlike in run.
		if (successListener != null)
			successListener.success(success);
	}


	public String getDocPath() {
		return docPath;
	}


	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}


	public String getOotPath() {
		return ootPath;
	}


	public void setOotPath(String ootPath) {
		this.ootPath = ootPath;
	}
	
	
}
