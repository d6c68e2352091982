/*
 * Holds the shared save-and-refresh step for document dialogs as a lazily created single instance.
 * Callers set the package, tree node, action group and both mode fields on that instance.
 * saveAndRefresh then persists a document with its laws and logs through the document manager and
 * picks a view refresh from the two modes. From the main UI, the tree node is added or updated;
 * from apply, the action group's table list has the document appended or replaced in place. Values
 * are not reset between calls, so each one stays until it is overwritten.
 */
package com.briraria.qms.common.qms.informationdocument;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.qms.informationdocument.action.ActionGroupInformationDocument;

import java.util.List;

public class HandleDocumentDialog {
	public static int FROM_APPLY = 0;//从对话框应用
	public static int FROM_MAINUI = 1;//从主对话框
	
	/**
	 * Starts at -1. With -1, no refresh branch matches, so a save still succeeds but refreshes
	 * nothing.
	 */
	private int fromMainUIOrApply = -1;//是从主对话框还是应用
	private int fromOpenOrNew = -1;//是从新建(11)还是打开(12)
	private Object treeNode = null;
	/**
	 * Looked up once, when the single instance is first created.
	 */
	private QMSDocumentManager dmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	private ActionGroupInformationDocument actionGroup;
	private QmsPackage qmsPackage;
	
	private static HandleDocumentDialog instance = null;
	public static HandleDocumentDialog getInstance(){
		if(instance == null){
			instance = new HandleDocumentDialog();
		}
		return instance;
	}
	
	/**
	 * Returns false, refreshing nothing, when the save fails.
	 */
	public boolean saveAndRefresh(Document document,List<QmsLaw> qmsLaws, List<WorkLog> workLogs) {
		//判断是通过新建还是打开产生的，查看没有保存
		if(qmsPackage != null && fromOpenOrNew == 11){
			// Only new documents are given the package id; opened ones keep the one they have.
			document.setDocmypackageId(qmsPackage.getId());
		}
		try{
			dmanager.saveDocument(document, qmsLaws, workLogs);
		}
		catch(Exception e){
			Activator.getDefault().error("保存质量管理体系过程中发生异常", e);
			e.printStackTrace();
			return false;
		}
		refresh(document);
		return true;
	}
	
	private void refresh(Document document) {
		if(document == null){
			return;
		}
		if(fromMainUIOrApply == FROM_MAINUI){
			if(fromOpenOrNew == 11){
				refresh_new(document);
			}
			else if(fromOpenOrNew == 12){
				refresh_open(document);
			}
		}
		else if(fromMainUIOrApply == FROM_APPLY){
			if(fromOpenOrNew == 11){
				refresh_new_apply(document);
			}
			else if(fromOpenOrNew == 12){
				refresh_open_apply(document);
			}
		}
	}
	
	//从对话框打开，刷新ActionGroup中表格
	private void refresh_open_apply(Document document) {
		if(actionGroup != null){
			List<Document> input = actionGroup.getTableInput();
			// indexOf depends on Document equality. A document that is not found leaves the list
			// untouched, but the table is still refreshed.
			int index = input.indexOf(document);
			if(index >= 0){
				input.remove(index);
				input.add(index, document);
			}
			actionGroup.refreshTable(input);
		}
	}
	
	//从对话框新建，刷新ActionGroup中表格
	private void refresh_new_apply(Document document) {
		if(actionGroup != null){
			List<Document> input = actionGroup.getTableInput();
			// Appends the document to the list the action group returns, then passes that list
			// back to refresh the table.
			input.add(document);
			actionGroup.refreshTable(input);
		}
	}
	
	//从树形打开，刷新树形
	private void refresh_open(Document document) {
		// Works from the tree node stored through setTreeNode.
		NewObjectUILogicManager_qms.getInstance().update(treeNode);
	}
	
	//从树形新建，刷新树形
	private void refresh_new(Document document) {
		NewObjectUILogicManager_qms.getInstance().add(treeNode);
	}
	
	public void setTreeNode(Object treeNode) {
		this.treeNode = treeNode;
	}
	
	public void setFromOpenOrNew(int fromOpenOrNew) {
		this.fromOpenOrNew = fromOpenOrNew;
	}
	
	public void setFromMainUIOrApply(int fromMainUIOrApply) {
		this.fromMainUIOrApply = fromMainUIOrApply;
	}

	public void setQmsPackage(QmsPackage qmsPackage) {
		this.qmsPackage = qmsPackage;
	}

	public void setActionGroup(ActionGroupInformationDocument actionGroup) {
		this.actionGroup = actionGroup;
	}		
}
