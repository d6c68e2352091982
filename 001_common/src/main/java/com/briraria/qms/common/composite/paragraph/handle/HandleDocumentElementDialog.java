/*
 * Links the element-editing dialogs to the shared editor state. The shared instance forwards saved
 * objects to an ActionGroupParagraph, if one has been set, through saveAndRefresh. The static
 * refreshOkEnabled overloads gather the form's text fields and combos and hand them to the dialog,
 * which decides from them whether to enable applying. setType reads DocumentElement_UIManager's
 * kind to install the matching basic-info handler, and for a document of type 3 also attaches a
 * DocumentTopNode.
 */
package com.briraria.qms.common.composite.paragraph.handle;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.paragraph.DocumentElementBasicInfoUI;
import com.briraria.qms.common.composite.paragraph.EditDocumentElementDialog;
import com.briraria.qms.common.composite.paragraph.LevelUI;
import com.briraria.qms.common.composite.paragraph.PopUpdateDocumentElementDialog;
import com.briraria.qms.common.treenode.document.DocumentTopNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public class HandleDocumentElementDialog{
	
	
	private ActionGroupParagraph actionGroupParagraph;
	
	private static HandleDocumentElementDialog instance = null;
	
	public static HandleDocumentElementDialog getInstance(){
		if(instance == null){
			instance = new HandleDocumentElementDialog();
		}
		return instance;
	}
	
	public void saveAndRefresh(Object object) {
		// Nothing happens until setActionGroupParagraph has been called with a non-null group.
		if(actionGroupParagraph != null)
			actionGroupParagraph.open(object);
	}

	public static void refreshOkEnabled(EditDocumentElementDialog dialog,DocumentElementBasicInfoUI basicInfoUI,LevelUI levelUI) {
		dialog.changApplyForText(getTexts(basicInfoUI, levelUI));
		dialog.changApplyForCombo(getCombos(basicInfoUI));
		
	}
	
	public static void refreshOkEnabled(PopUpdateDocumentElementDialog popUpdateDocumentElementDialog,DocumentElementBasicInfoUI basicInfoUI,LevelUI levelUI) {
		 popUpdateDocumentElementDialog.changApplyForText(getTexts(basicInfoUI, levelUI));
		 popUpdateDocumentElementDialog.changApplyForCombo(getCombos(basicInfoUI));
		
	}
	
	public static void refreshOkEnabled(PopUpdateDocumentElementDialog popUpdateDocumentElementDialog,DocumentElementBasicInfoUI basicInfoUI) {
		
	}

	
	

	/**
	 * The basic-info texts come first and the level content text is appended last, so the dialog
	 * also watches the content field.
	 */
	private static Text[] getTexts(DocumentElementBasicInfoUI basicInfoUI, LevelUI levelUI) {
		List<Text> tList = new ArrayList<Text>();
		tList.addAll(basicInfoUI.getTexts());
		tList.add(levelUI.getContentText());
		return tList.toArray(new Text[]{});
	}

	
	private static Combo[] getCombos(DocumentElementBasicInfoUI basicInfoUI
			) {
		List<Combo> cList = new ArrayList<Combo>();
		cList.addAll(basicInfoUI.getCombos());
		return cList.toArray(new Combo[]{});
	}
	
	
	
	public static DocumentElement_UIManager setType(DocumentElement_UIManager de_UIManager, DocumentElementBasicInfoUI basicInfoUI, Document document) {
		// Kind 0 gets a chapter handler and kind 1 a paragraph handler. Any other kind, such as
		// the default -1, leaves the existing handler in place.
		if(de_UIManager.getType() == DocumentElement.CHAPTER){
			de_UIManager.setHandleDocumentElement(new HandleChapter_basicInfo(basicInfoUI));
		}else if(de_UIManager.getType() == DocumentElement.PARAGRAPH){
			de_UIManager.setHandleDocumentElement(new HandleParagraph_basicInfo(basicInfoUI));
			
		}
		// For a non-null document, getType() must not be null, or intValue() throws a
		// NullPointerException. Type 3 is the only value that builds a DocumentTopNode.
		if(document != null && document.getType().intValue() == 3)
			de_UIManager.setDocumentTopNode(new DocumentTopNode(document, de_UIManager));
		return de_UIManager;
	}
	
	
	
	public void setActionGroupParagraph(ActionGroupParagraph actionGroupParagraph) {
		this.actionGroupParagraph = actionGroupParagraph;
	}

}
