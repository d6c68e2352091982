/*
 * Finds or creates the chapter that stands for a workflow object in a document. Procedures and QMS
 * elements get a top-level chapter. An activity gets a chapter typed by the document definition's
 * chapter definition with content 2510, and it is ordered by the activity's position in its
 * procedure. A chapter passed in is reused and only its title is refreshed to the object's name. A
 * null chapter is replaced by a new one whose linkId is the object's id. The procedure overload
 * first searches the procedure's document chapter tree for the chapter whose id the procedure
 * holds.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 为工作流对象（程序、活动、组织元素）在文件中找到或新建对应的章节（linkId为对象id，标题为对象名称）
 */
public class ChapterObjectUtil {

	/** 活动章节的定义内容 */
	private static final int ACTIVITY = 2510;

	/**
	 * 文档定义中content为给定值的章节定义；没有时为null
	 */
	public static ChapterDef getSpecifiedType(DocumentDef def, int content) {
		// A missing definition or chapter list gives null rather than an exception, so a new
		// activity chapter can end up with a null chapter definition.
		if (def == null || def.getChapterDefs() == null) {
			return null;
		}
		for (ChapterDef chapterDef : def.getChapterDefs()) {
			// Definitions with null content are skipped, and the first match in iteration order is
			// returned.
			if (chapterDef.getContent() != null && chapterDef.getContent().intValue() == content) {
				return chapterDef;
			}
		}
		return null;
	}

	/**
	 * 程序的章节：沿用chapter，或在文件中新建一个顶层章节，排在已有章节之后
	 */
	public static Chapter resolveChapterForProcedure(Document doc, Chapter chapter, String procedureId, String procedureName) {
		return resolveTopChapter(doc, chapter, procedureId, procedureName);
	}

	/**
	 * 程序已有的章节（程序的chapter为其id），在程序所在文件的章节中查找；找不到时新建
	 */
	public static Chapter resolveChapterForProcedure(WfProcedure procedure) {
		// The procedure holds its chapter's id. A null id, or an id not found anywhere in the
		// tree, gives null, and resolveTopChapter then creates a new chapter.
		Chapter chapter = find(procedure.getDocument().getChapters(), procedure.getChapter());
		return resolveTopChapter(procedure.getDocument(), chapter, procedure.getId(), procedure.getName());
	}

	/**
	 * 活动的章节（定义为文档定义中的活动章节），由调用者挂到程序章节之下；新章节按活动在程序中的次序排序
	 */
	public static Chapter resolveChapterForActivity(Document doc, Chapter chapter, String activityId, String activityName,
			WfProcedure procedure) {
		// Unlike a top chapter, a new activity chapter is not added to the document's chapter set
		// here. Its orderNum comes from getActivityOrder, so an activity absent from the procedure
		// gets a null orderNum.
		if (chapter == null) {
			chapter = new Chapter();
			chapter.setDocument(doc);
			chapter.setLinkId(activityId);
			chapter.setChapterDef(getSpecifiedType(doc.getDocumentdef(), ACTIVITY));
			chapter.setOrderNum(getActivityOrder(procedure, activityId));
		}
		chapter.setTitle(activityName);
		return chapter;
	}

	/**
	 * 组织元素在体系文件中的章节：沿用chapter，或新建一个顶层章节
	 */
	public static Chapter resolveChapterForQmsElement(Document doc, Chapter chapter, String elementId, String elementName) {
		return resolveTopChapter(doc, chapter, elementId, elementName);
	}

	private static Chapter resolveTopChapter(Document doc, Chapter chapter, String linkId, String title) {
		if (chapter == null) {
			chapter = new Chapter();
			chapter.setDocument(doc);
			chapter.setLinkId(linkId);
			if (doc != null) {
				// The set is made non-null before the ordering helper runs on the new chapter.
				if (doc.getChapters() == null) {
					doc.setChapters(new HashSet<Chapter>());
				}
				// 排序号排在文件已有章节之后，并加入文件的顶层章节
				ChapterUtil.sortChaptersAndResetOrderNumReturnDocument(chapter);
			}
		}
		// The title is set on both paths, so a renamed object also renames its existing chapter.
		chapter.setTitle(title);
		return chapter;
	}

	/** 活动在程序中的次序：各执行者的活动按列表次序，从1起；不在程序中时为null */
	private static Integer getActivityOrder(WfProcedure procedure, String activityId) {
		// The count runs across all actors in list order. With actors holding 2 and 3 activities,
		// the second actor's first activity gets 3. Actors with a null activity list add nothing.
		int order = 0;
		if (procedure != null && procedure.getQmsActors() != null) {
			for (QmsActor actor : procedure.getQmsActors()) {
				if (actor.getQmsActivities() == null) {
					continue;
				}
				for (QmsActivity activity : actor.getQmsActivities()) {
					order++;
					if (activity.getId().equals(activityId)) {
						return order;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search by id through the chapters and their sub-chapters at any depth, returning
	 * the first match.
	 */
	private static Chapter find(Set<Chapter> chapters, String id) {
		if (chapters == null || id == null) {
			return null;
		}
		for (Chapter c : chapters) {
			if (id.equals(c.getId())) {
				return c;
			}
			Chapter found = find(c.getChapters(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
