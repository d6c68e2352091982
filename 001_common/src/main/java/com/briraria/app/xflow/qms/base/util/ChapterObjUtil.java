/*
 * Provides static helpers over chapter model objects. Ordering always goes through sortChapters,
 * which wraps each chapter in ChapterObj and relies on its comparison. The law and log getters
 * return fresh lists, so callers can change them without touching the model. The lists that come
 * from definitions are always empty.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.qms.common.util.ChapterObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 章节对象工具：排序、筛选、已删除和不编号的判断、取法规和日志
 */
public class ChapterObjUtil {

	/**
	 * 把章节的子章节（按orderNum排序，不含已删除的）加入list
	 */
	public static void getChapters(List<Object> list, Chapter chapter) {
		// A chapter with null children leaves the list unchanged.
		if (chapter.getChapters() == null) {
			return;
		}
		// Chapters are sorted before filtering, so the list receives them in orderNum order.
		// Chapters without a definition are kept, because isRemoved is false for them.
		for (Chapter c : sortChapters(chapter.getChapters())) {
			if (!isRemoved(c)) {
				list.add(c);
			}
		}
	}

	/**
	 * 把章节的段落（按次序）加入list
	 */
	public static void getParagraphs(List<Object> list, Chapter chapter) {
		if (chapter.getParagraphs() == null) {
			return;
		}
		for (Paragraph p : chapter.getParagraphs()) {
			// Null entries are skipped; the rest keep the order of the chapter's own list.
			if (p != null) {
				list.add(p);
			}
		}
	}

	/**
	 * 有章节定义的章节，按orderNum排序；不返回null
	 */
	public static List<Chapter> getChaptersWithDef(Set<Chapter> chapters) {
		return select(chapters, true);
	}

	/**
	 * 没有章节定义的（自由）章节，按orderNum排序；不返回null
	 */
	public static List<Chapter> getChaptersWithoutDef(Set<Chapter> chapters) {
		return select(chapters, false);
	}

	private static List<Chapter> select(Set<Chapter> chapters, boolean withDef) {
		List<Chapter> result = new ArrayList<Chapter>();
		if (chapters != null) {
			for (Chapter c : chapters) {
				// For example, a set holding A with a definition and B without one gives [A] when
				// withDef is true and [B] when it is false.
				if ((c.getChapterDef() != null) == withDef) {
					result.add(c);
				}
			}
		}
		return sortChapters(result);
	}

	/**
	 * 按orderNum升序排成新列表，orderNum为空的在前；null返回null
	 */
	public static List<Chapter> sortChapters(Collection<Chapter> chapters) {
		if (chapters == null) {
			return null;
		}
		// Sorting uses ChapterObj's comparison. Collections.sort is stable, so chapters that
		// compare equal keep the iteration order of the collection passed in.
		List<ChapterObj> objs = new ArrayList<ChapterObj>();
		for (Chapter c : chapters) {
			objs.add(new ChapterObj(c));
		}
		Collections.sort(objs);
		List<Chapter> result = new ArrayList<Chapter>();
		for (ChapterObj o : objs) {
			result.add(o.getChapter());
		}
		return result;
	}

	/**
	 * 章节的定义已删除
	 */
	public static boolean isRemoved(Chapter chapter) {
		// A chapter with no definition is never counted as removed.
		return chapter.getChapterDef() != null && chapter.getChapterDef().isRemoved();
	}

	/**
	 * 章节不编号：其标题不输出（isOutputSelf为假），所以不占编号，输出的编号保持连续
	 */
	public static boolean isChNoSerial(Chapter chapter) {
		return !chapter.isOutputSelf();
	}

	public static List<QmsLaw> getQmsLaws(Chapter chapter) {
		return copy(chapter.getQmsLaws());
	}

	public static List<QmsLaw> getQmsLaws(Paragraph paragraph) {
		return copy(paragraph.getQmsLaws());
	}

	/**
	 * 章节定义带来的法规（只显示，不可编辑）；章节定义没有法规，所以为空列表
	 */
	public static List<QmsLaw> getDefQmsLaws(Chapter chapter) {
		return new ArrayList<QmsLaw>();
	}

	/**
	 * 同getDefQmsLaws，chapter可为null
	 */
	public static List<QmsLaw> getQmsLawsOfDef(Chapter chapter) {
		return new ArrayList<QmsLaw>();
	}

	/**
	 * 章节本身没有历史记录（历史记录挂在段落上），为空列表
	 */
	public static List<QmsLog> getQmsLogs(Chapter chapter) {
		return new ArrayList<QmsLog>();
	}

	public static List<QmsLog> getQmsLogs(Paragraph paragraph) {
		return copy(paragraph.getQmsLogs());
	}

	public static List<WorkLog> getWorkLogs(Chapter chapter) {
		return copy(chapter.getWorkLogs());
	}

	private static <T> List<T> copy(List<T> list) {
		// Returns a new list on every call, even for null input, so adding to the result never
		// changes the model's list.
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}
}
