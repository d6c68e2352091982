/*
 * Singleton that finishes a chapter save after the dialog. It chooses one of four paths from two
 * mode fields, which callers must set along with the static tree nodes and the action group.
 * Main-UI paths persist through the QMSDocumentManager looked up at class load and update the tree
 * via NewObjectUILogicManager_qms. Apply paths hand the chapter to ActionGroupChapter. A static
 * helper passes the basic-info text fields to the dialog for its button-state check.
 */
package com.briraria.qms.common.composite.chapter;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Text;

/**
 * 文件名称: HandleChapterDialog.java <br>
 * 功能简述: 章节表单界面 数据保存 更新
 */
public class HandleChapterDialog {
	public static int FROM_APPLY = 0;
	public static int FROM_MAINUI = 1;
	/**
	 * At -1 neither branch of saveAndRefresh matches, so nothing is saved until this is set.
	 */
	private int fromMainUIOrApply = -1;
	private int fromOpenOrNew = - 1;
	private static QMSDocumentManager manager;
	private ActionGroupChapter actionGroupChapter;
	
	static {
		// Looked up once, when the class is first loaded, and shared by every call.
		manager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	}
	
	private static HandleChapterDialog instance = null;
	
	public static HandleChapterDialog getInstance(){
		if(instance== null) {
			instance = new HandleChapterDialog();
		}
		return instance;
	}	
	
	public void saveAndRefresh(Chapter chapter){
		// A null chapter, or a mode such as 13 that matches no branch, results in no action.
		if(chapter == null ) {
			return;
		}
		if(this.fromMainUIOrApply == FROM_MAINUI) {
			if(fromOpenOrNew == 11 ) { //新建
				this.saveAndRefresh_new(chapter);
			}else if(fromOpenOrNew == 12 ) { //打开  
				this.saveAndRefresh_open(chapter);
			}
		
		}else if(this.fromMainUIOrApply == FROM_APPLY) {
			if(fromOpenOrNew == 11 ) {//新建
				this.saveAndRefresh_new_apply(chapter);
			}else if(fromOpenOrNew == 12 ) { //打开  
				this.saveAndRefresh_open_apply(chapter);
			}
		}		
	}
	
	private  void saveAndRefresh_open_apply(Chapter chapter) {
		if(this.actionGroupChapter != null ) {
			// The selected node is cast to AbstractChapterNode, so any other node type throws
			// ClassCastException; it is also stored in the static field used by later calls.
			selectionNode = (AbstractChapterNode)ChapterUIManager.getInstance().getSelectNode();	
			this.actionGroupChapter.open(chapter, selectionNode);
		}
	}
	
	private  void saveAndRefresh_new_apply(Chapter chapter) {
		// Sibling order numbers are reset first, and the chapter returned becomes the parent; the
		// parent is set even when no action group exists.
		Chapter pChapter = ChapterUtil.sortChaptersAndResetOrderNumReturnChapter(chapter);	
		chapter.setParent(pChapter);
		if(this.actionGroupChapter != null ) {
			this.actionGroupChapter.add(chapter);
		}
	}
	
	private  void saveAndRefresh_open(Chapter chapter){
		// Relies on selectionNode having been set earlier through setSelectionNode or an apply
		// call.
		manager.saveChapter(chapter);
		selectionNode.setChapter(chapter);
		NewObjectUILogicManager_qms.getInstance().update(selectionNode); 		
	}
	
	private  void saveAndRefresh_new(Chapter chapter) {
		// A null documentNode means the chapter was created under a chapter node, so the parent
		// returned by the sort is saved and given to that node.
		if(documentNode == null) { //章节  
			Chapter pChapter = chapter.getParent();
			pChapter = ChapterUtil.sortChaptersAndResetOrderNumReturnChapter(chapter);
			manager.saveChapter(pChapter);
			selectionNode.setChapter(pChapter);
			NewObjectUILogicManager_qms.getInstance().add(selectionNode); 
		}else { // 文档属性表单
			// Otherwise the new top-level chapter is saved through its document, and the document
			// node is given the saved copy.
			Document document = chapter.getDocument();
			document = ChapterUtil.sortChaptersAndResetOrderNumReturnDocument(chapter);
			document = manager.saveDocument(document, null);
			documentNode.setDocument(document, false);
			NewObjectUILogicManager_qms.getInstance().add(documentNode); 
		}
	}
	
	@Deprecated
	private  void test( Set<Chapter> cs){
		List<Chapter> list = ChapterObjUtil.sortChapters(cs);
		list.addAll(cs);
		for(int i=0;i<list.size();i++){
			Chapter chapter = list.get(i);
			if(chapter.getChapterDef() == null) {
				System.out.println(chapter.getOrderNum() + " " + chapter.getTitle());
			}
		}
	}
	
	
	public void setFromMainUIOrApply(int fromMainUIOrApply) {
		this.fromMainUIOrApply = fromMainUIOrApply;
	}



	public void setFromOpenOrNew(int fromOpenOrNew) {
		this.fromOpenOrNew = fromOpenOrNew;
	}
	
	public void setDocumentNode(BaseDocumentNode documentNode) {
		HandleChapterDialog.documentNode = documentNode;
	}

	public void setSelectionNode(AbstractChapterNode selectionNode) {
		HandleChapterDialog.selectionNode = selectionNode;
	}
	
	
	/**
	 * Static, so the value persists across dialogs until it is overwritten.
	 */
	private static BaseDocumentNode documentNode = null;
	private static AbstractChapterNode selectionNode = null;
	
	/**
	 * 基本信息所有TEXT框是否非空
	 */
	public static void refreshOkEnabled(EditChapterDialog dialog,ChapterBasicInfoUI basicInfoUI) {
		dialog.changApplyForText(getTexts(basicInfoUI));
	}
	
	/**
	 * Copies the basic-info fields, in form order, into a Text array through an Object array and a
	 * cast on each element.
	 */
	private static Text[] getTexts(ChapterBasicInfoUI basicInfoUI) {

		List<Text> tList = new ArrayList<Text>();
		
		tList.addAll(basicInfoUI.getTexts());
		
		Object[] tArray = tList.toArray();
		
		Text texts[] = new Text[tArray.length];
		
		for (int i = 0; i < tArray.length; i++) {

			texts[i] = (Text) tArray[i];

		}

		return texts;
	}

	/**
	 * Used only by the apply paths; when it is null they skip the tree update.
	 */
	public void setActionGroupChapter(ActionGroupChapter actionGroupChapter) {
		this.actionGroupChapter = actionGroupChapter;
	}
	
}
