/*
 * Builds or updates the chapter tree for a workflow procedure. handleChapterForProcedure resolves
 * the procedure's chapter, creating a new one when ProcedureChapterUtil finds none. When the
 * document definition has an active chapter type 2510, it drops child chapters of that content
 * whose linked activity is gone and adds a child for each activity still lacking one. The
 * procedure then receives the chapter id and the chapter is saved. Activities of type 0 or 5 never
 * get child chapters and do not keep existing ones.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.app.xflow.qms.base.util.ChapterObjectUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.util.ProcedureChapterUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandleProcedureChapter {
	/**
	 * Resolved through ObjectFactory for each instance; getNewInstance hands out a new object on
	 * every call.
	 */
	private final QMSDocumentManager docManager = 
			(QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");
	
	public static HandleProcedureChapter getNewInstance() {
		return new HandleProcedureChapter();
	}
	
	//生成程序的章节
	public void handleChapterForProcedure(WfProcedure procedure){
		//生成procedure的章节
		Chapter resolveChapterForProcedure = null;
		DocumentDef documentdef = procedure.getDocument().getDocumentdef();
		ChapterDef activityType = ChapterObjectUtil.getSpecifiedType(documentdef, 2510);
			
		if (!ProcedureChapterUtil.existChapter(procedure)) {
			// A new chapter is built from the procedure's document, id and name, with null as the
			// second argument.
			resolveChapterForProcedure =ChapterObjectUtil.resolveChapterForProcedure(procedure.getDocument(), null, procedure.getId(), procedure.getName());
			if(activityType!=null && !activityType.isRemoved())//类型2510 
				createChapterForActivity(procedure, resolveChapterForProcedure);
		}else{
			resolveChapterForProcedure = ChapterObjectUtil.resolveChapterForProcedure(procedure);
			if(activityType!=null && !activityType.isRemoved())//类型2510
				createChapterForActivity(procedure, resolveChapterForProcedure);
		}
		
		// If resolution yields null, the procedure keeps its previous chapter id and nothing is
		// saved.
		if (resolveChapterForProcedure != null) {
			procedure.setChapter(resolveChapterForProcedure.getId());
			docManager.saveChapter(resolveChapterForProcedure);
		}
		
	}
	
	
	/********************************************活动章节********************************************************************************/
	
	private void createChapterForActivity(WfProcedure procedure, Chapter chapterForProcedure) {
		//获取存在的活动章节id
		Set<String> t_activityIds = deleteChapterForActivity(chapterForProcedure, procedure.getQmsActors());
	
		//2.生成活动章节
		generate(procedure, chapterForProcedure, t_activityIds);
	}

	/**
	 * Actors with null or empty activity lists are skipped. Example: for activities A, B and C
	 * where B already has a chapter, new chapters are created for A and C only, each linked to the
	 * procedure chapter in both directions.
	 */
	private void generate(WfProcedure procedure, Chapter chapterForProcedure,
			Set<String> t_activityIds) {
		List<QmsActor> qmsActors = procedure.getQmsActors();
		for(QmsActor actor : qmsActors){
			List<QmsActivity> qmsActivities = actor.getQmsActivities();
			if(qmsActivities == null || qmsActivities.size() <= 0)
				continue;
			for(QmsActivity activity : qmsActivities){
				if (activity.getType().equals(0) 
						|| activity.getType().equals(5) ){// 类型0和5的活动不生成子章节
					continue;
				}
	
				if(t_activityIds.contains(activity.getId())){
					continue;
				}
				
				Chapter resolveChapterForActivity = ChapterObjectUtil.resolveChapterForActivity(procedure.getDocument(), null, activity.getId(), activity.getName(), procedure);
				
				chapterForProcedure.addTochapters(resolveChapterForActivity);
				resolveChapterForActivity.setParent(chapterForProcedure);
			}
		}
	}
	
	//删除程序章节下已经被删除的活动章节(包含已经不属于当前程序的活动)
	private Set<String> deleteChapterForActivity(Chapter chapterForProcedure, List<QmsActor> qmsActors) {
		// A null chapter yields an empty set, so generate treats every eligible activity as
		// lacking a chapter.
		if(chapterForProcedure == null)
			return new HashSet<String>();
		
		Set<String> t_activityIds = new HashSet<String>();			//存放活动章节指向活动的idSet
		List<Chapter> removed = new ArrayList<Chapter>();		//存放删除章节，方便后面删除
		//1.校验原有存在的活动章节
		Set<Chapter> chapters = chapterForProcedure.getChapters();
		if (chapters != null) {
			for(Chapter c : chapters){
				// Only children whose ChapterDef content is 2510 are checked; other children are
				// neither added to the id set nor removed.
				if((c.getChapterDef() == null) || c.getChapterDef().getContent() == null || c.getChapterDef().getContent() != 2510)
					continue;
				String tmpID = null;
		
				for(QmsActor actor : qmsActors){
					List<QmsActivity> qmsActivities = actor.getQmsActivities();
					if(qmsActivities == null || qmsActivities.size() <= 0)
						continue;
					for(QmsActivity activity : qmsActivities){
						if (activity.getType().equals(0) 
								|| activity.getType().equals(5) ){// 类型0和5的活动不生成子章节
							continue;
						}
						
						if(activity.getId().equals(c.getLinkId())){
							tmpID = c.getLinkId();
							activity.getName();
						}
					}
				}
		
				// Example: children linked to X and Y while the current activities are X and Z. X
				// goes into the set, Y's chapter is removed, and generate later adds one for Z.
				if(tmpID != null){
					t_activityIds.add(c.getLinkId());
				}else{
					removed.add(c);
				}
			}
			// Stale chapters are collected during the loop and removed afterwards, so the set is
			// not changed while it is being iterated.
			chapters.removeAll(removed);
		}
		
		chapterForProcedure.setChapters(chapters);
		
		return t_activityIds;
	}
	
}
