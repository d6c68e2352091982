/*
 * Builds a tab page that wraps the shared document field panel in a titled group and places a
 * description label and text box below it. Editability, validation and listener registration are
 * all forwarded to that panel. refresh copies a Document into the widgets, and saveInput reads
 * them back into the Document the panel returns. Both methods use the child widgets, so they only
 * work after the constructor has run createUI.
 */
package com.briraria.qms.common.qms.informationdocument;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.qms.common.composite.DocumentUI;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class DocumentBasicInfoUI extends Composite{

	private Text tDescription;
	private DocumentUI documentUI;
	private Document document;
	/**
	 * When this is 1, the panel's name field is made read-only at build time. The value is fixed
	 * by the constructor.
	 */
	private int documentType;
	
	public DocumentBasicInfoUI(Composite parent, int style, int documentType){
		super(parent, style);
		this.documentType = documentType;
		setLayout(new GridLayout());
		
		createUI();
	}
	
	public void setEditable(boolean editable) {
		documentUI.setEditable(editable);
		tDescription.setEditable(editable);
	}
	
	/**
	 * A null document is stored but leaves the widgets as they were. A null description leaves the
	 * box showing its previous text rather than clearing it.
	 */
	public void refresh(Document document){
		this.document = document;
		if(document != null){
			documentUI.refresh(document);
			if(document.getDescription() != null) {
				tDescription.setText(document.getDescription());
			}
		}
	}
	
	public boolean isValidInput(int from, QmsPackage qmsPackage, int documentType){
		return documentUI.isValidInput(from, qmsPackage, documentType);
	}
	
	/**
	 * The result is whatever documentUI.saveInput returns, with its description set from the box,
	 * and the stored field is replaced by it.
	 */
	public Document saveInput(){
		if(document == null){
			document = new Document();
		}
		
		document = documentUI.saveInput();
		document.setDescription(tDescription.getText());
		
		return document;
	}
	
	private void createUI(){
		Group group = NewWidgets.createGroup(this, 1, "文件信息", GridData.FILL_BOTH);
		group.setLayout(new GridLayout());
		documentUI = new DocumentUI(group,SWT.NONE);
		//文件类型为1时，名称不可修改
		if(documentType == 1)
			documentUI.getTName().setEditable(false);
		
		documentUI.setLayout(new GridLayout(4,false));
		
		NewWidgets.createLabel(this, 1, "说明:");
		tDescription = NewWidgets.createText(this, 1, 400, 80);
		
		// At this point the field is still null, because createUI runs inside the constructor, so
		// this call changes no widgets.
		refresh(document);
	}
	

	
	/**
	 * The description box is appended after the panel's text fields, extending in place the list
	 * that documentUI returns.
	 */
	public List<Text> getTexts() {
		List<Text> texts = documentUI.getTexts();
		texts.add(tDescription);
		return texts;
	}

	public void addListenerToChangeShellName(ModifyListener modifyListener) {
		documentUI.addListenerToChangeShellName(modifyListener);
	}
	
	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public DocumentUI getDocumentUI() {
		return documentUI;
	}
}
