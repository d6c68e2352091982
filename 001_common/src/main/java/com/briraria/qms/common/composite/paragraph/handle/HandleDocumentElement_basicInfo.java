/*
 * Base for the handlers that move data between the basic-info form and the model being edited.
 * Callers set the document, chapter and paragraph. The subclass then fills the form in refresh,
 * checks it in validInput and writes it back in save.
 */
package com.briraria.qms.common.composite.paragraph.handle;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.paragraph.DocumentElementBasicInfoUI;

public abstract class HandleDocumentElement_basicInfo {

	protected DocumentElementBasicInfoUI ui;
	protected Document document;
	protected Chapter chapter;
	protected Paragraph paragraph;
	/**
	 * Only codes 11, 12 and 13 change editability in setFrom; any other value is stored and has no
	 * further effect.
	 */
	private int from;
	
	
	public HandleDocumentElement_basicInfo(DocumentElementBasicInfoUI ui){
		this.ui = ui;
	}
	
	public abstract boolean validInput();
	
	public abstract void setEditable(boolean editable);

	public abstract void refresh();

	public abstract void save();
	
	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public Paragraph getParagraph() {
		return paragraph;
	}

	public void setParagraph(Paragraph paragraph) {
		this.paragraph = paragraph;
	}

	
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
		// 11 and 12 both open the form for editing, and 13 locks it. Because setEditable is the
		// subclass method and works on the UI, ui must already be set, which the constructor
		// ensures.
		if(from == 11) {
			setEditable(true);
		}
		else if(from == 12) {
			setEditable(true);
		}
		else if(from == 13) {
			setEditable(false);
		}
	}

	
	
}
