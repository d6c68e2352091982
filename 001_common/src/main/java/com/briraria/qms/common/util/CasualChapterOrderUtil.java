/*
 * Renumbers the chapters of every document made from a document definition, then saves each
 * document through the document manager. In each chapter set, chapters that have a definition keep
 * their order numbers. Chapters without one are numbered after the largest defined number, in the
 * order ChapterObjUtil.sortChapters gives them. The pass then descends only into the children of
 * chapters that have a definition.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.framework.spring.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CasualChapterOrderUtil {
	/**
	 * Looked up once, when the class is first initialised, and shared by every call.
	 */
	private static final QMSDocumentManager dmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	
	public static void sortAllChapters(DocumentDef def){//进行单据中所有章节排序
		List<Document> documents = dmanager.getDocumentsOFDocumentDef(def.getType());
		if(documents != null){
			for(Document document : documents){
				// The same document comes back with its chapter set renumbered in place, and is
				// saved straight after.
				document = sortAllChapters(document);
				dmanager.save(document);
		    }
		}
	}
	
	private static Document sortAllChapters(Document document){
		 document.setChapters(sortAllChapters(document.getChapters()));
		 return document;
	}
	
	private static Set<Chapter> sortAllChapters(Set<Chapter> cs){
		 if(cs == null){
			 return null;
		 }
		 List<Chapter> withoutDefs = sort(cs,false);
		 if(withoutDefs != null){
			 // Example: defined chapters numbered 2 and 5 plus two free chapters give the free
			 // ones 6 and 7; with no numbered defined chapter they start at 1.
			 int orderNum = getMaxOrderNumOfChapterWithDef(cs);
			 for(Chapter chapter : withoutDefs){
				 if(chapter.getChapterDef() == null){
					 orderNum++;
					 chapter.setOrderNum(orderNum);
				 }
			 }
		 }
		
		 // The subchapters of free chapters are not visited, so their order numbers stay as they
		 // were.
		 List<Chapter> withDefs = sort(cs,true);
		 if(withDefs != null){
			 for(Chapter chapter : withDefs){
				 chapter.setChapters(sortAllChapters(chapter.getChapters()));
			 }
		 } else {
			 return cs; 
		 }
		 return cs;
	}
	
	/**
	 * Returns the largest order number of the chapters that have a definition. It is 0 for a null
	 * set or when none have one.
	 */
	private static int getMaxOrderNumOfChapterWithDef(Set<Chapter> cs){
		int orderNum = 0;
		 if(cs != null){
			 for(Chapter chapter : cs){
				 if(chapter.getChapterDef() != null && chapter.getOrderNum() != null && chapter.getOrderNum() > orderNum){
					 orderNum = chapter.getOrderNum();
				 } 
			 }
			 return orderNum;
		 } else {
			 return orderNum;
		 }
	}
	
	private static List<Chapter> sort(Set<Chapter> cs,boolean isWithDef){
		List<Chapter> result = new ArrayList<Chapter>();
		if(cs != null){
			for(Chapter chapter : cs){
				if(isValid(chapter,isWithDef)){
					result.add(chapter);
				}
			}
		}
		
		return ChapterObjUtil.sortChapters(result);
	}
	
	private static boolean isValid(Chapter chapter,boolean isWithDef){
		if(isWithDef){
			if(chapter.getChapterDef() != null){
				return true;
			} 
			return false;
		}
		
		if(chapter.getChapterDef() == null){
			return true;
		} 
		return false;
	}
}
