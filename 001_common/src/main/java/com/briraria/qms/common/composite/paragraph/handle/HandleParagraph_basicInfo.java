/*
 * Fills and reads the basic-info form when the element is a paragraph or a chart. refresh copies
 * the document, chapter and paragraph data into the fields, then adjusts editability for the
 * selected type. save writes the form into a Paragraph, creating one if needed. The two
 * setEditable overloads split the work: the boolean one locks or opens the whole form, and the
 * String one toggles the chart-specific controls.
 */
package com.briraria.qms.common.composite.paragraph.handle;

import com.briraria.app.xflow.qms.base.util.ChapterOrderUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.paragraph.DocumentElementBasicInfoUI;
import com.briraria.qms.common.util.ParagraphUtil;

public class HandleParagraph_basicInfo extends HandleDocumentElement_basicInfo {
	
	
	public HandleParagraph_basicInfo(DocumentElementBasicInfoUI ui) {
		super(ui);
	}

	@Override
	public boolean validInput() {
		// No field is mandatory here, so any input passes.
		return true;
	}

	@Override
	public void save() {
		if(paragraph == null)
			paragraph = new Paragraph();
		// Without a chapter, the paragraph keeps whatever chapter it already had; only the form
		// fields below are copied.
		if(chapter != null){
			chapter.setDocument(this.document); //设置QMS
			paragraph.setChapter(chapter);
		}
		paragraph.setType(ui.getParagraphType());
		paragraph.setOrderStr(ui.getTParagraphOrderStr().getText());
		paragraph.setName(ui.getTParagraphName().getText());
		paragraph.setChartName(ui.getTChartName().getText());
		paragraph.setContent(ui.getTextContent());
	}
	
	public void setOnlyIncludeParagraph(boolean isOnlyIncludeParagraph){
		// false leaves the combo items as they were; true restricts them to the paragraph and
		// chart labels.
		if(isOnlyIncludeParagraph)
			ui.setCTypeItems(new String[]{DocumentElement.TYPE_PARAGRAPH, DocumentElement.TYPE_CHART});
	}
	
	public void clearData(){
		ui.setTextContent("");
	}
	

	@Override
	public void refresh() {
		if(document != null){
			if(document.getSerial()!= null)
				ui.getTSerial().setText(document.getSerial());
			if(document.getName() != null)
				ui.getTDocumentName().setText(document.getName());
		}
		if(chapter != null){
			// The chapter number is computed from the chapter and the current chapter order rule
			// instead of being read from a stored field.
			String serial = ChapterSerialUtil.getChapterSerial(chapter,ChapterOrderUtil.getIChapterOrder());
			if(serial != null)
				ui.getTChapterTitleNum().setText(serial);
			String title = ChapterSerialUtil.getTitle(chapter);
			if(title != null)
				ui.getTChapterTitle().setText(title);
			 
		}
		if(paragraph != null){
			if(paragraph.getType()!= null)
				ui.setCType(paragraph.getType(), 0);
			if(ParagraphUtil.getIndexString(paragraph)!= null)
				ui.getTParagraphOrderStr().setText(ParagraphUtil.getIndexString(paragraph));
			if(paragraph.getName()!= null)
				ui.getTParagraphName().setText(paragraph.getName());
			// Chart name and content are cleared when null, so values from a previously shown
			// paragraph do not remain in the form.
			if(paragraph.getChartName()!= null)
				ui.getTChartName().setText(paragraph.getChartName());
			else
				ui.getTChartName().setText("");
			if(paragraph.getContent() != null)
				ui.setTextContent(paragraph.getContent());
			else
				ui.setTextContent("");
		}
		// This runs last, so for either known type it overrides the chart-name editability set
		// earlier by setEditable(true).
		setEditable(ui.getParagraphType());
	}

	@Override
	public void setEditable(boolean editable) {
		if(editable){
			ui.getTSerial().setEditable(false);
			ui.getTDocumentName().setEditable(false);
			ui.getTChapterTitleNum().setEditable(false);
			ui.getTChapterTitle().setEditable(false);
			ui.getTParagraphOrderStr().setEditable(false);
			ui.setCType(null, 1);
			ui.getTParagraphName().setEditable(true);
			ui.getTChartName().setEditable(true);
			// Chart content cannot be typed here; for a chart only the name fields are open.
			if(ui.getParagraphType().equals(DocumentElement.TYPE_CHART))
				ui.setTextEditable(false);
			else
				ui.setTextEditable(true);
		}
		else{
			ui.setEditable(editable);
		}
	}
	
	/**
	 * Only the paragraph and chart labels change anything; other labels leave the controls as they
	 * are, and a null type throws a NullPointerException at equals.
	 */
	public void setEditable(String type){
		if(type.equals(DocumentElement.TYPE_PARAGRAPH)){
			ui.getTChartName().setEditable(false);
			// The extra button is enabled only for charts.
			ui.getButton().setEnabled(false);
			ui.setTextEditable(true);
		}
		else if (type.equals(DocumentElement.TYPE_CHART)){
			ui.getTChartName().setEditable(false);
			ui.getButton().setEnabled(true);
			ui.setTextEditable(false);
		}
	}
	
	
	

}
