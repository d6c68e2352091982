/*
 * Saves a procedure document and brings its linked WfProcedure records, chapters and tree views in
 * line with whether the document is in the QMS. saveAndRefresh picks the qms or syn variant from
 * Sign.getSign() and passes the static treeNode, so setTreeNode must be called beforehand. For a
 * QMS document, operation reloads each procedure, marks it, and for actors whose element is not
 * yet in the QMS saves parent elements, element documents and a chapter; otherwise each
 * procedure's document definition is deleted. The document is then saved, changeProcedures
 * re-stamps its procedures, and the tree is refreshed even if a step failed. Managers are static
 * fields looked up from ObjectFactory when the class loads.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_syn;
import com.briraria.app.qmsbuilder.manager.uilogic.RefreshManager;
import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.util.ChapterDefUtil;
import com.briraria.app.xflow.qms.base.util.ChapterObjectUtil;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentDefManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QMSElementManager;
import com.briraria.app.xflow.qms.manager.WfProcedureManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.util.Sign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Obtained through getInstance; qmsLawUI is its only per-instance state, and everything else is
 * static and shared.
 */
public class HandleWfProcedureDocumentDialog {

	private static final QMSDocumentManager dmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	private static HandleWfProcedureDocumentDialog instance = null;
	private static  WfProcedureManager pmanager = (WfProcedureManager)ObjectFactory.getObject("wfProcedureManager");
	private static  QMSDocumentDefManager qMSDocumentDefmanager=(QMSDocumentDefManager)ObjectFactory.getObject("qmsDocumentDefManager");
	private static CommonManager cmanager=(CommonManager)ObjectFactory.getObject("commonManager");
	private static final QMSDocumentDefManager defmanager = (QMSDocumentDefManager)ObjectFactory.getObject("qmsDocumentDefManager");
	private static QMSElementManager manager = (QMSElementManager)ObjectFactory.getObject("qmsElementManager");;
	
	private QMSLawUI qmsLawUI;

	/**
	 * Static, so the node set through any instance is the one every later saveAndRefresh call
	 * refreshes.
	 */
	private static Object treeNode = null;
	
	/**
	 * Re-reads the procedures by the saved document's id and copies its qms flag and the document
	 * onto each one. For a QMS document HandleProcedureChapter assigns a chapter before each
	 * procedure is saved.
	 */
	private static void changeProcedures(Document document){
		
		List<WfProcedure> list = dmanager.getAllWfProcedureOfDocument(document.getId());
		
		for(WfProcedure o : list){
			boolean qms = document.isQms();
			o.setQms(qms);
			o.setDocument(document);
			if(qms)
				HandleProcedureChapter.getNewInstance().handleChapterForProcedure(o);
			
			pmanager.saveWfProcedure(o);
		}
	}
	
	/**
	 * If the sign is neither QMS nor SYN, nothing is saved or refreshed.
	 */
	public static void saveAndRefresh(Document document, List<QmsLaw> qmsLaws,List<WorkLog> workLogs){
		 
		if(Sign.getSign()==Sign.QMS){
			saveAndRefresh_qms(document,qmsLaws,workLogs,treeNode);
		}else if(Sign.getSign()==Sign.SYN){
			saveAndRefresh_syn(document,qmsLaws,workLogs,treeNode);
		}
	}
 
	/**
	 * The treeNode parameter shadows the static field. One try covers the branch, the save and
	 * changeProcedures, so a failure skips the remaining steps but the UI update and refresh below
	 * still run.
	 */
	public static void saveAndRefresh_qms(Document document, List<QmsLaw> qmsLaws,List<WorkLog> workLogs,Object treeNode){		
	 	
		try {
			if(document.isQms()){
				operation(document);
			}else if(!document.isQms()){// delete document define
				Set set_document = document.getWfProcedures();
				Iterator it = set_document.iterator();
				while(it.hasNext()){
					WfProcedure wfProcedure = (WfProcedure)it.next();
					try {
						// Each deletion has its own try, so one failing procedure does not stop
						// the others.
						qMSDocumentDefmanager.deleteDocumentByWf(wfProcedure);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// The returned document replaces the local one, so changeProcedures queries by the
			// saved document's id.
			document = dmanager.saveDocument(document, qmsLaws,workLogs);
			changeProcedures(document);			
		} catch (Exception e) {
			Activator.getDefault().error("保存质量管理体系程序文件出错", e);
			e.printStackTrace();
		}

		NewObjectUILogicManager_qms.getInstance().update(treeNode);
		NewObjectUILogicManager_qms.getInstance().refresh(treeNode);
		
		RefreshManager.getInstance().refreshTreeNode(RefreshManager.getInstance().getQmsTreeNode());
	}
	
	/**
	 * Returns true whenever it completes; an exception from a fetch or save escapes to the caller.
	 * After the procedures are handled, it makes sure a DocumentDef of type 2 exists, creating an
	 * empty one if ChapterDefUtil reports none.
	 */
	public static boolean operation(Document document){
		Set set_document = document.getWfProcedures();
		Iterator it = set_document.iterator();
		while(it.hasNext()){			
			WfProcedure wfProcedure = (WfProcedure)it.next();			
			// Works on the object fetched again by id from dmanager, not on the instance held in
			// the document's set.
			wfProcedure = (WfProcedure)dmanager.get(WfProcedure.class,wfProcedure.getId());
			wfProcedure.setQms(document.isQms());
			dmanager.save(wfProcedure);
			List list_actor = wfProcedure.getQmsActors();			
			if(list_actor!=null){
				for(int i=0;i<list_actor.size();i++){
					QmsActor actor = (QmsActor)list_actor.get(i);	
					
					if(actor!=null){
						if(actor.getQmsElement()!=null){
						boolean result = actor.getQmsElement().isQms();
						// A type "5" (external) element is skipped; the remaining actors of this
						// procedure are still processed.
						if(actor.getQmsElement().getType().equals("5")){	
							continue;
						}
							// Only for an actor element not yet in the QMS; addBuMengToQms scans
							// every procedure of the document, not just this actor, and runs again
							// for each such actor.
							if(!result){							
								try{
									Set<String> parentIds_set = addBuMengToQms(document);
									if(parentIds_set!=null){
										defmanager.updateDocumentElementForQmsByActorElement(parentIds_set);
									}
									// handleChapter may return null when there is no QMS document,
									// and that null is passed to saveChapter.
									qMSDocumentDefmanager.saveDocumentForQmsByActorElement(actor.getQmsElement(),true);
									dmanager.saveChapter(handleChapter(actor.getQmsElement()));
									
								}catch(Exception exception){
									exception.printStackTrace();							 
							}	
								// An element without a chapter list is given a list holding one
								// blank Chapter; it is set on the element here but not saved.
								List chapter_list = actor.getQmsElement().getChapters();
								if(chapter_list==null){
									    Chapter chapters = new Chapter();
							           List list_chapter = new ArrayList();
							           try{
							           list_chapter.add(chapters);
							           actor.getQmsElement().setChapters(list_chapter);
							           }catch (Exception e){
										e.printStackTrace();
									}
								}								
						}					
						}
						actor.getQmsElement();
					}
				}
			}	
		}
		if(ChapterDefUtil.isHavaDocumentDef(2)==false){
		DocumentDef documentDef = new DocumentDef();
		documentDef.setType(2);
		try {
			qMSDocumentDefmanager.saveDocumentDef(documentDef);
		} catch (Exception e) {
			e.printStackTrace();
		}}
		return true;
	}
	
	/**
	 * Collects the parent ids of actor elements not in the QMS across all procedures of the
	 * document. Procedures are fetched again through cmanager. An exception for one actor, such as
	 * an element with no parent, is printed and that actor is skipped. Example: two such actors
	 * under parent "A" and one under "B" give {"A", "B"}, because the HashSet drops duplicates.
	 */
	private static Set<String> addBuMengToQms(Document document){
		Set<String> parentIds_set = new HashSet<String>();		
		Set set_document = document.getWfProcedures();
		Iterator it = set_document.iterator();
		while(it.hasNext()){
			 WfProcedure wfProcedure = (WfProcedure)it.next();
			 wfProcedure = (WfProcedure)cmanager.get(WfProcedure.class,wfProcedure.getId());
	       List list_actor = wfProcedure.getQmsActors();	
	       if(list_actor!=null){
				for(int i=0;i<list_actor.size();i++){
					QmsActor actor = (QmsActor)list_actor.get(i);	
					if(actor!=null){					
						try{
							if(actor.getQmsElement()!=null){
								QmsElement qmsElement = actor.getQmsElement();
								if(qmsElement!=null){
									if(!qmsElement.isQms()){
										parentIds_set.add(actor.getQmsElement().getParent().getId());
									}
								}
							}
						}catch(Exception excep){
							excep.printStackTrace();
						}
						}}}}
	    return parentIds_set;
	 }
	
	/**
	 * Same save path as the qms variant. It differs in the logged error, in calling only update on
	 * the node, and in refreshing the syn tree node.
	 */
	public static void saveAndRefresh_syn(Document document, List<QmsLaw> qmsLaws,List<WorkLog> workLogs,Object treeNode){
 
		try {
			if(document.isQms()){
				operation(document);
			}else if(!document.isQms()){// delete document define
				Set set_document = document.getWfProcedures();
				Iterator it = set_document.iterator();
				while(it.hasNext()){
					WfProcedure wfProcedure = (WfProcedure)it.next();
					try {
						qMSDocumentDefmanager.deleteDocumentByWf(wfProcedure);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			document = dmanager.saveDocument(document, qmsLaws,workLogs);
			changeProcedures(document);			
		} catch (Exception e) {
			Activator.getDefault().error("保存协同工作程序文件出错", e);
			e.printStackTrace();
		}

		NewObjectUILogicManager_syn.getInstance().update(treeNode);
		RefreshManager.getInstance().refreshTreeNode(RefreshManager.getInstance().getSynTreeNode());
	}
		
	/**
	 * Created on first call and reused afterwards.
	 */
	public static HandleWfProcedureDocumentDialog getInstance(){
		if(instance==null){
			instance = new HandleWfProcedureDocumentDialog();
		}
		
		return instance;
	}
	
	/**
	 * Has no effect until setQmsLawUI has supplied a UI.
	 */
	public void setEnterQms(boolean isEnterQms){
		if(qmsLawUI!=null)
			qmsLawUI.setEditable(isEnterQms);
	}
	
	public void setQmsLawUI(QMSLawUI qmsLawUI){
		this.qmsLawUI = qmsLawUI;
	}
	
	/**
	 * Writes the static field, so the value is shared by every caller of saveAndRefresh.
	 */
	public void setTreeNode(Object treeNode){
		HandleWfProcedureDocumentDialog.treeNode = treeNode;
	}

	/**
	 * Reuses the element's first chapter only if it belongs to the QMS document; otherwise the
	 * resolver gets null and the QMS document. Returns null when there is no QMS document.
	 */
	private static Chapter handleChapter(QmsElement qmsElement){
		List<Chapter> list = manager.getChapterOfQmsElement(qmsElement.getId()); //先根据soid 找章节
		Chapter chapter = null;
		if(list != null && list.size() > 0){
			chapter = list.get(0);
		}
		Document documentOfQMS = dmanager.getDocumentOfQMS(); //获取体系文件
		Document document = null;
		if(documentOfQMS != null){
			// With no chapter, the QMS document is loaded again by id through manager and the
			// resolver receives a null chapter.
			if(chapter == null){
				document = (Document)manager.get(new Document(),documentOfQMS.getId());
			}else{
				document = chapter.getDocument();
				// Example: the first chapter's document id is "D2" and the QMS document is "D1";
				// the chapter is dropped, D1 is reloaded, and the resolver gets (D1, null, element
				// id, element name).
				if(document == null)
					chapter = null;
				else if(!document.getId().equals(documentOfQMS.getId()))
					chapter = null;
				if(chapter == null)
					document = (Document)manager.get(new Document(),documentOfQMS.getId());
			}
			
			chapter = ChapterObjectUtil.resolveChapterForQmsElement(document,chapter,qmsElement.getId(),qmsElement.getName());
		}
		return chapter;
	}
}
