/*
 * Checks whether the chapter id stored on a procedure still resolves to a chapter through the
 * document manager, which is fetched on first use. A dangling id is cleared on the procedure
 * object, which is not saved here.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.framework.spring.ObjectFactory;

public class ProcedureChapterUtil {
	private static QMSDocumentManager docManager;
	
	private static QMSDocumentManager getDocManager(){
		if(docManager == null){
			docManager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
		}
		
		return docManager;
	}
	
	public static boolean existChapter(WfProcedure procedure){
		boolean result = false;
		if(procedure != null){
			String chapter = procedure.getChapter();
			if(chapter != null){
			    Object object = getDocManager().get(Chapter.class, chapter);
			    if(object != null){
			    	result = true;
			    } else {
			    	procedure.setChapter(null);
			    }
			}
		}
		return result;
	}
}
