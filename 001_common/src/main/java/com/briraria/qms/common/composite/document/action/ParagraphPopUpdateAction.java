/*
 * Opens an update dialog for the selected paragraph. If a dialog for that paragraph's id is
 * already open, it is brought to the front instead. Open dialogs are found through one
 * WindowManager kept per workbench window. A new dialog is registered with that same manager,
 * which is what lets a later run find it. The new dialog gets its own DocumentElement_UIManager,
 * seeded from the action's current chapter and node, and the document is fetched again from
 * commonManager.
 */
package com.briraria.qms.common.composite.document.action;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.paragraph.PopUpdateDocumentElementDialog;
import com.briraria.qms.common.composite.paragraph.action.AbstractAction;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.composite.paragraph.handle.HandleDocumentElementDialog;
import com.briraria.qms.common.treenode.chapter.ChapterTopNode;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * @Description 段落弹出修改动作类
 */
public class ParagraphPopUpdateAction extends AbstractAction {
	// 用于重新加载文件
	private CommonManager manager = (CommonManager) ObjectFactory
			.getObject("commonManager");

	public ParagraphPopUpdateAction(ActionGroupParagraph element) {
		super(element);
		this.setText("弹出修改");
	}

	@Override
	public void run() {
		// With nothing selected the action does nothing, not even super.run().
		if (getActionGroup().getSelection() == null) {
			return;
		}

		// 设置全局变量
		HandleDocumentElementDialog.getInstance().setActionGroupParagraph(
				getActionGroup());
		super.run();
		Paragraph oldParagraph = getSelectionParagraph();
		PopUpdateDocumentElementDialog dialog = getPopUpParagraphShowing(oldParagraph);
		if (dialog != null) {
			dialog.getShell().setFocus();
		} else {
			// Remembers the current tree node as the default selection on the action's own manager
			// before the dialog is built.
			getDe_UIManager().setDefaultSelectNode(
					getDe_UIManager().getCurrentNode());
			Shell shell = new Shell();
			dialog = new PopUpdateDocumentElementDialog(shell);
			dialog.setParagraph(oldParagraph);

			DocumentElement_UIManager uiManager = new DocumentElement_UIManager();
			uiManager.setType(DocumentElement.PARAGRAPH);
			uiManager.setCurrentChapter(getDe_UIManager().getCurrentChapter());
			uiManager.setDefaultSelectChapter(getDe_UIManager()
					.getCurrentChapter());
			uiManager.setCurrentNode(getDe_UIManager().getCurrentNode());
			uiManager.setTopNode(new ChapterTopNode(getDe_UIManager()
					.getCurrentChapter(), uiManager));

			// The document is looked up again through commonManager by the chapter's document id,
			// and that result, not the chapter's own reference, goes to the dialog's manager.
			Document doc = getDe_UIManager().getCurrentChapter().getDocument();
			doc = (Document) manager.get(Document.class, doc.getId());
			uiManager.setDocument(doc);

			dialog.setDe_UIManager(uiManager);
			dialog.setFrom(12);
			// Passing the shared manager here adds the dialog to it (JFace
			// Window.setWindowManager), so getPopUpParagraphDialog can match it on the next run.
			dialog.setWindowManager(getWindowManager());
			dialog.open();
		}
	}

	/**
	 * 查看指定段落是否弹出显示
	 * 
	 * @param paragraph
	 *            需要检查的段落
	 * @return 已经显示的对话框，未显示时为null
	 */
	private PopUpdateDocumentElementDialog getPopUpParagraphShowing(
			Paragraph paragraph) {
		WindowManager windowManager = getWindowManager();
		return getPopUpParagraphDialog(
				windowManager, paragraph);
	}

	private WindowManager getWindowManager() {
		// computeIfAbsent stores a new WindowManager under the class name on the first call, so
		// every later call for the same workbench window returns that same instance.
		WorkbenchWindow workbenchWindow = (WorkbenchWindow) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow();
		// Eclipse 4 的工作台窗口不再是 JFace 窗口，没有 getWindowManager()：窗口管理器存放在窗口模型的临时数据中
		return (WindowManager) workbenchWindow.getModel().getTransientData()
				.computeIfAbsent(WindowManager.class.getName(), k -> new WindowManager());
	}

	/**
	 * 在窗口管理器中查找显示指定段落的弹出对话框
	 * 
	 * @param windowManager
	 * @param paragraph
	 * @return 找到的对话框，未找到时为null
	 */
	private PopUpdateDocumentElementDialog getPopUpParagraphDialog(
			WindowManager windowManager, Paragraph paragraph) {
		Window[] windows = windowManager.getWindows();
		// Returns the first dialog whose paragraph id equals the given paragraph's id; other
		// window types are skipped, and a manager with no windows yields null.
		for (Window window : windows) {
			if (window instanceof PopUpdateDocumentElementDialog) {
				PopUpdateDocumentElementDialog dialog = (PopUpdateDocumentElementDialog) window;
				String id = (dialog).getParagraph().getId();
				if (paragraph.getId().equals(id)) {
					return dialog;
				}

			}
		}
		return null;
	}

}
