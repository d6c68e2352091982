/*
 * Finds every chapter whose linkId equals the given element id and returns them with the chapters
 * of type-1 documents first.
 */
package com.briraria.app.xflow.qms.manager;

import java.util.Comparator;
import java.util.List;

import com.briraria.app.xflow.qms.model.Chapter;

/**
 * 组织元素（组织、部门、岗位）的管理器
 */
public class QMSElementManager extends AbstractManager {

	/** linkId为该组织元素id的章节，质量手册（类型1文件）中的排在前面 */
	@SuppressWarnings("unchecked")
	public List<Chapter> getChapterOfQmsElement(String qmsElementId) {
		List<Chapter> list = query("from Chapter c where c.linkId = ?1 order by c.id", qmsElementId); //$NON-NLS-1$
		// List.sort is stable, so ties keep the id order from the query. For example, chapters in
		// documents of type 2, 1 and none get keys 1, 0 and 1, and come out as the type-1 chapter
		// followed by the other two in id order.
		list.sort(Comparator.comparingInt(
				c -> c.getDocument() != null && Integer.valueOf(1).equals(c.getDocument().getType()) ? 0 : 1));
		return list;
	}
}
