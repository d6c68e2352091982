/*
 * Each method runs one session through the inherited helpers. The two updates use bulk HQL that
 * changes the qms flag in the database without loading the elements.
 */
package com.briraria.app.xflow.qms.manager;

import java.util.Set;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.WfProcedure;

/**
 * 文档定义的管理器，并使质量管理体系一侧与组织元素保持一致
 */
public class QMSDocumentDefManager extends AbstractManager {

	/** 本组织（没有上级的组织元素）是否已加入质量管理体系 */
	public boolean getBenZuzhiIsQms() {
		Object qms = first(query("select e.qms from QmsElement e where e.parent is null order by e.id")); //$NON-NLS-1$
		// Comparing with Boolean.TRUE makes both a missing root and a null flag read as false.
		return Boolean.TRUE.equals(qms);
	}

	/**
	 * 删除由程序生成的程序章节（连同其活动章节），程序不再指向它；该章节也从程序所在文件的章节中移出，
	 * 之后保存这个文件时不再把它存回
	 */
	public void deleteDocumentByWf(WfProcedure procedure) {
		if (procedure == null)
			return;
		execute(s -> {
			WfProcedure stored = s.get(WfProcedure.class, procedure.getId());
			// stored.getChapter() holds a chapter id. deleteChapter does nothing for a null
			// chapter, while the procedure's reference is cleared on the managed entity either
			// way.
			if (stored != null && stored.getChapter() != null) {
				Chapter chapter = s.get(Chapter.class, stored.getChapter());
				QMSDocumentManager.deleteChapter(s, chapter);
				if (chapter != null && procedure.getDocument() != null && procedure.getDocument().getChapters() != null)
					procedure.getDocument().getChapters().remove(chapter);
				stored.setChapter(null);
			}
			return null;
		});
	}

	/** 把这些组织元素（部门）加入质量管理体系 */
	public void updateDocumentElementForQmsByActorElement(Set<String> elementIds) {
		if (elementIds == null || elementIds.isEmpty())
			return;
		// The whole id set binds as one collection parameter to the in clause; the method returns
		// early for an empty set.
		execute(s -> s.createQuery("update QmsElement e set e.qms = true where e.id in ?1") //$NON-NLS-1$
				.setParameter(1, elementIds).executeUpdate());
	}

	/** 设置组织元素（岗位）是否在质量管理体系中 */
	public void saveDocumentForQmsByActorElement(QmsElement element, boolean inQms) {
		if (element == null)
			return;
		execute(s -> s.createQuery("update QmsElement e set e.qms = ?1 where e.id = ?2") //$NON-NLS-1$
				.setParameter(1, inQms).setParameter(2, element.getId()).executeUpdate());
	}

	public void saveDocumentDef(DocumentDef documentDef) {
		// Goes through save, so the definition graph gets the same prepareForMerge treatment
		// before merging.
		save(documentDef);
	}
}
