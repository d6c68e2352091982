/*
 * Opens the selected chapter in the chapter edit dialog. It sets that chapter as current on
 * ChapterUIManager and sets the HandleChapterDialog singleton to this action group in FROM_APPLY
 * mode. It then opens the dialog with flag 12 and hands it the chapter itself, which
 * NewChapterAction does not do.
 */
package com.briraria.qms.common.composite.chapter.actiongroup;

import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.composite.chapter.EditChapterDialog;
import com.briraria.qms.common.composite.chapter.HandleChapterDialog;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;

import org.eclipse.swt.widgets.Shell;

/**
 * 打开章节
 * 
 */
public class OpenChapterAction extends AbstractAction {
	public OpenChapterAction(ActionGroupChapter actionGroup) {
		super(actionGroup);
		this.setText("打开");
	}
	@Override
	public void run() {
		super.run();
		//设置当前点击节点及其下的文件单元
		ChapterUIManager.getInstance().setCurrentChapter(getSelectionChapter());
		HandleChapterDialog.getInstance().setActionGroupChapter(getActionGroup()) ;
		HandleChapterDialog.getInstance().setFromMainUIOrApply(HandleChapterDialog.FROM_APPLY) ;
		//创建处理编辑章节的对话框
		Shell shell = getShell() ;	
		EditChapterDialog dialog = new EditChapterDialog(shell);//处理编辑章节的对话框
		dialog.setFrom(12) ;//用于最后识别的标志
		dialog.setChapter(getSelectionChapter()) ;//打开章节时赋值
		dialog.open();
	}
}
