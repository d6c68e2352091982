/*
 * Provides one shared IChapterOrder that numbers a chapter among its siblings. The siblings come
 * from the parent, or from the document for a top chapter, and are sorted by
 * ChapterObjUtil.sortChapters.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Chapter;

import java.util.List;
import java.util.Set;

/**
 * 章节序号：与树节点相同，同级章节按orderNum排序，跳过已删除的，不编号的不占序号
 */
public class ChapterOrderUtil {

	private static final IChapterOrder ORDER = new IChapterOrder() {
		public int getOrder(Chapter chapter) {
			if (ChapterObjUtil.isRemoved(chapter) || ChapterObjUtil.isChNoSerial(chapter)) {
				return -1;
			}
			Set<Chapter> siblings = null;
			if (chapter.getParent() != null) {
				siblings = chapter.getParent().getChapters();
			} else if (chapter.getDocument() != null) {
				siblings = chapter.getDocument().getChapters();
			}
			if (siblings == null) {
				return -1;
			}
			List<Chapter> sorted = ChapterObjUtil.sortChapters(siblings);
			// Removed and unnumbered siblings are skipped before counting. With siblings A,
			// removed B and C, chapter C gets 2. A chapter not found among its siblings gets -1.
			int order = 0;
			for (Chapter c : sorted) {
				if (ChapterObjUtil.isRemoved(c) || ChapterObjUtil.isChNoSerial(c)) {
					continue;
				}
				order++;
				if (c.equals(chapter)) {
					return order;
				}
			}
			return -1;
		}
	};

	public static IChapterOrder getIChapterOrder() {
		return ORDER;
	}
}
