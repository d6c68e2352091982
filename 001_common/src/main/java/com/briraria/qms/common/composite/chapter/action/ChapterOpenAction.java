/*
 * Opens the chapter editor dialog on the selected chapter. After super.run publishes its document,
 * the chapter is set as current in ChapterUIManager and the node is handed to HandleChapterDialog
 * as coming from the main UI. The dialog then opens with mode 12 and that chapter.
 */
package com.briraria.qms.common.composite.chapter.action;

import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.composite.chapter.EditChapterDialog;
import com.briraria.qms.common.composite.chapter.HandleChapterDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

/**
 * 章节属性
 */
public class ChapterOpenAction extends AbstractTreeAction {

	@Override
	public void run(IAction action) {
		super.run(action);
		ChapterUIManager.getInstance().setCurrentChapter(getSelectionChapter());
		HandleChapterDialog.getInstance().setSelectionNode(getSelectionNode());
		HandleChapterDialog.getInstance().setFromMainUIOrApply(HandleChapterDialog.FROM_MAINUI);
		Shell shell = getShell();
		EditChapterDialog dialog = new EditChapterDialog(shell);
		dialog.setFrom(12);
		dialog.setChapter(getSelectionChapter());
		dialog.open();
	}

}
