/*
 * Orders paragraphs and chapters in a JFace viewer by one of four keys: number, type, order string
 * or title. The sign of the sort type picks the direction. Each key extractor turns an element
 * into a string through MyQuickSort.getFullSpell, and compare orders the two strings with
 * String.compareTo, swapping the operands for negative types. Elements that are neither Paragraph
 * nor Chapter, and fields left empty, get the empty string as their key.
 */
package com.briraria.qms.common.sorter;

import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.util.MyQuickSort;
import com.briraria.qms.common.util.ParagraphUtil;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * 按编号/类型/序号/标题排序
 *
 */
public class DocumentElementSorter extends ViewerSorter {
	// ascending order; the negated values sort descending
	public static final int NUM = 1;

	public static final int TYPE = 2;

	public static final int ORDER_STR = 3;

	public static final int TITLE = 4;


	/**
	 * Fixed at construction; any value other than ±NUM, ±TYPE, ±ORDER_STR or ±TITLE makes compare
	 * return 0 for every pair, so the viewer keeps its input order.
	 */
	private int sortType;

	private MyQuickSort quick = new MyQuickSort();

	/**
	 * Hidden so that every instance is built with an explicit sort type.
	 */
	private DocumentElementSorter() {
	}

	/**
	 *
	 * @param _sortType positive: ascending order to sort; negative: descending order to sort
	 */
	public DocumentElementSorter(int _sortType) {
		sortType = _sortType;
	}

	/**
	 * Negative cases run the same extractor but call compareTo on the second key, so with -TITLE
	 * keys "a" and "b" give a positive result and "b" comes first.
	 */
	public int compare(Viewer viewer1, Object e1, Object e2) {
		String s1, s2;
		switch (sortType) {
			case NUM:
				s1 = getNum(e1);
				s2 = getNum(e2);
				return s1.compareTo(s2);
			case -NUM:
				s1 = getNum(e1);
				s2 = getNum(e2);
				return s2.compareTo(s1);
			case TYPE:
				s1 = getType(e1);
				s2 = getType(e2);
				return s1.compareTo(s2);
			case -TYPE:
				s1 = getType(e1);
				s2 = getType(e2);
				return s2.compareTo(s1);
			case ORDER_STR:
				s1 = getOrderStr(e1);
				s2 = getOrderStr(e2);
				return s1.compareTo(s2);
			case -ORDER_STR:
				s1 = getOrderStr(e1);
				s2 = getOrderStr(e2);
				return s2.compareTo(s1);
			case TITLE:
				s1 = getTitle(e1);
				s2 = getTitle(e2);
				return s1.compareTo(s2);
			case -TITLE:
				s1 = getTitle(e1);
				s2 = getTitle(e2);
				return s2.compareTo(s1);
			default:
				break;
		}

		return 0;
	}

	/**
	 * A paragraph returns the empty string straight away, so only chapters are keyed by their
	 * title number.
	 */
	private String getNum(Object e) {
		String result = "";
		if (e instanceof Paragraph) {
			Paragraph p = (Paragraph) e;
			return result;
		} else if (e instanceof Chapter) {
			Chapter c = (Chapter) e;
			result = MyQuickSort.getFullSpell(c.getTitleNum());

		}
		return result;
	}

	/**
	 * Only paragraphs get a key here; chapters and other elements keep the empty string, which
	 * compareTo places before any non-empty key.
	 */
	private String getType(Object e) {
		String result = "";
		if (e instanceof Paragraph) {
			Paragraph p = (Paragraph) e;
			result = MyQuickSort.getFullSpell("p");
		}
		return result;
	}

	/**
	 * A chapter with a null order number keeps the empty key. The keys compare as strings, not as
	 * numbers.
	 */
	private String getOrderStr(Object e) {
		String result = "";
		if (e instanceof Paragraph) {
			Paragraph p = (Paragraph) e;
			result = MyQuickSort.getFullSpell(ParagraphUtil.getIndexString(p));
		} else if (e instanceof Chapter) {
			Chapter c = (Chapter) e;
			if (c.getOrderNum() != null) {
				result = MyQuickSort.getFullSpell(c.getOrderNum() + "");
			}
		}
		return result;
	}

	/**
	 * Chapters are keyed by the title from ChapterSerialUtil, paragraphs by their name.
	 */
	private String getTitle(Object e) {
		String result = "";
		if (e instanceof Paragraph) {
			Paragraph p = (Paragraph) e;
			result = MyQuickSort.getFullSpell(p.getName());
		} else if (e instanceof Chapter) {
			Chapter c = (Chapter) e;
			result = MyQuickSort.getFullSpell(ChapterSerialUtil.getTitle(c));
		}
		return result;
	}

}
