/*
 * Deletes the selected chapter from the chapter tree's context menu. run first records the
 * document and node through the base class. Then, if a chapter is selected and deletion is
 * confirmed, it detaches the chapter from its parent and renumbers that chapter's own child
 * chapters through ChapterUtil. Last, it hands the parent to the action group's delete to save and
 * refresh the view.
 */
package com.briraria.qms.common.composite.chapter.actiongroup;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * 删除一个章节/子章节/文件单元
 * 
 */
public class DeleteChapterAction extends AbstractAction {
	public DeleteChapterAction(ActionGroupChapter actionGroup) {
		super(actionGroup);
		this.setText("删除");
	}

	@Override
	public void run() {
		super.run();
		Chapter chapter = getSelectionChapter() ;
		//判断删除是否继续
		if (chapter != null && confirmDelete(chapter)) {
			//1.从父节点删除
			Chapter pChapter = removeFromParent(chapter);
			//2.重置所删章节下子节点的序号
			chapter = sortChapter(chapter) ;
			//3.保存并刷新视图
			saveAndRefresh(pChapter);
		}
	}
	/**
	 * 判断删除是否继续
	 * @param chapter
	 * @return true:继续删除
	 */
	private boolean confirmDelete(Chapter chapter){
		// The question is asked only when the chapter has paragraphs or sub-chapters; an empty
		// chapter is deleted with no prompt, and answering No cancels the whole run.
		if((chapter.getParagraphs() != null && chapter.getParagraphs().size()>0) ||
		   (chapter.getChapters()!=null && chapter.getChapters().size()>0)){
			if (!MessageDialog.openQuestion(getShell(), "询问信息", "所选章节及其下的文件单元将同时被删除，你确实要删除吗？")){
				return false;
			}			 
		}
		return true;
	}
	/**
	 * 从父节点删除
	 * @param chapter
	 * @return 父节点chapter
	 */
	private Chapter removeFromParent(Chapter chapter){
		// A top-level chapter has no parent, so nothing is detached and null is passed on to
		// saveAndRefresh.
		Chapter pChapter = chapter.getParent ();
		if(pChapter!=null)
			pChapter.removeTochapters(chapter);
		return pChapter ;
	}
	/**
	 * 保存数据并刷新视图
	 * @param pChapter
	 */
	private void saveAndRefresh(Chapter pChapter){
		getActionGroup().delete(pChapter);		
	}
	/**
	 * 对章节下的子节点重新进行序号编排
	 * @param chapter
	 * @return chapter
	 */
	private Chapter sortChapter(Chapter chapter){
		Set<Chapter> cs = chapter.getChapters();
        cs = ChapterUtil.getSetAndResetOrderNum(cs);
		return chapter ;
	}
}
