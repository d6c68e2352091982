/*
 * Opens the chapter edit dialog to create a chapter under the selected one. After the base run
 * records the document and node, it stores the selected chapter as parent on ChapterUIManager. It
 * also points the HandleChapterDialog singleton at this action group in FROM_APPLY mode, and all
 * of this happens before the dialog opens.
 */
package com.briraria.qms.common.composite.chapter.actiongroup;

import com.briraria.qms.common.composite.chapter.ChapterUIManager;
import com.briraria.qms.common.composite.chapter.EditChapterDialog;
import com.briraria.qms.common.composite.chapter.HandleChapterDialog;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;

import org.eclipse.swt.widgets.Shell;

/**
 * 新建章节
 * 
 */
public class NewChapterAction extends AbstractAction {
	public NewChapterAction( ActionGroupChapter actionGroup) {
		super(actionGroup);
		this.setText("新建");
	}
	@Override
	public void run() {
		super.run ();
		//创建"处理编辑章节的对话框"
		ChapterUIManager.getInstance ().setParentChapter (getSelectionChapter ())  ; 
		HandleChapterDialog.getInstance().setActionGroupChapter(getActionGroup()) ;
		HandleChapterDialog.getInstance().setFromMainUIOrApply (HandleChapterDialog.FROM_APPLY) ; 
		Shell shell = getShell() ;		 
		EditChapterDialog dialog = new EditChapterDialog(shell);//处理编辑章节的对话框
		// Flag 11 tells the dialog it was opened for a new chapter; OpenChapterAction uses 12 for
		// the same dialog.
		dialog.setFrom (11) ;//用于最后识别的标志 
		dialog.open() ;		
	}	 
}
