/*
 * Fills and reads the basic-info form when the element being edited is a chapter. refresh copies
 * the document serial, document name and chapter title into the form. setEditable leaves only the
 * chapter title open. validInput rejects an empty title, and save writes the title number and
 * title back into a Chapter, creating one if none was set.
 */
package com.briraria.qms.common.composite.paragraph.handle;

import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.paragraph.DocumentElementBasicInfoUI;

import org.eclipse.jface.dialogs.MessageDialog;

public class HandleChapter_basicInfo extends HandleDocumentElement_basicInfo {

	public HandleChapter_basicInfo(DocumentElementBasicInfoUI ui) {
		super(ui);
	}

	@Override
	public void save() {
		// A new Chapter is made when none was set, so save also serves for adding a chapter. It is
		// linked to the handler's document before the two text fields are copied.
		if(chapter == null)
			chapter = new Chapter();
		chapter.setDocument(this.document);
		chapter.setTitleNum(ui.getTChapterTitleNum().getText());
		chapter.setTitle(ui.getTChapterTitle().getText());
	}

	@Override
	public void refresh() {
		// The type combo is first set to the chapter label with mode -1, then set again with mode
		// 0 only when a chapter is present.
		ui.setCType(DocumentElement.TYPE_CHAPTER, -1);
		if(document != null){
			if(document.getSerial()!= null)
				ui.getTSerial().setText(document.getSerial());
			if(document.getName() != null)
				ui.getTDocumentName().setText(document.getName());
		}
		if(chapter != null){
			ui.setCType(DocumentElement.TYPE_CHAPTER, 0);
			String title = ChapterSerialUtil.getTitle(chapter);
			if(title != null)
				ui.getTChapterTitle().setText(title);
		}
	}

	@Override
	public void setEditable(boolean editable) {
		// In edit mode every field except the chapter title is locked, including the paragraph and
		// chart fields shared on the same form. false hands the whole form to
		// ui.setEditable(false).
		if(editable){
			ui.getTSerial().setEditable(false);
			ui.getTDocumentName().setEditable(false);
			ui.getTChapterTitleNum().setEditable(false);
			ui.getTParagraphOrderStr().setEditable(false);
			ui.getTParagraphName().setEditable(false);
			ui.getTChartName().setEditable(false);
			ui.setCType(null, 1);
			ui.getTChapterTitle().setEditable(true);
			ui.setTextEditable(false);
		}
		else{
			ui.setEditable(editable);
		}
	}

	@Override
	public boolean validInput() {
		// Both null and "" count as empty. The user gets an information dialog and the method
		// returns false.
		if(ui.getTChapterTitle().getText() == null||ui.getTChapterTitle().getText().equals("")){
			MessageDialog.openInformation(ui.getShell(), "提示信息", "章节标题不能为空，请输入。");
			return false;
		}
		return true;
	}
	
	

	

}
