/*
 * Checks chapter numbering and ordering on model objects in memory, with no database. It covers
 * tree node names, serial strings from ChapterSerialUtil, per-level formats and fonts, and the
 * sorting and renumbering done by ChapterObjUtil and ChapterUtil. The chapter helper links each
 * chapter both ways, to its document or parent, before the code under test reads it. Flags that
 * the model exposes without setters are written reflectively.
 */
package com.briraria.app.xflow.qms.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.CommonChapterNode;
import com.briraria.qms.common.util.ChapterUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Chapter numbers and order as the trees and dialogs show them.
 */
public class ChapterNumberingTest {

	/**
	 * A top-level chapter is added to the document's list; a child is added only to its parent's
	 * list, though every chapter still points at the document.
	 */
	private static Chapter chapter(Document doc, Chapter parent, String title, Integer orderNum) {
		Chapter c = new Chapter();
		c.setTitle(title);
		c.setOrderNum(orderNum);
		c.setDocument(doc);
		if (parent == null) {
			doc.addTochapters(c);
		} else {
			c.setParent(parent);
			parent.addTochapters(c);
		}
		return c;
	}

	/** The model has no setters for these flags: they come from the database. */
	private static void set(Object o, String field, Object value) throws Exception {
		// Walks up the class chain until some class declares the field. A name that no class
		// declares reaches Object's null superclass and ends in a NullPointerException.
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	@Test
	public void treeNumbersSkipRemovedAndUnnumbered() throws Exception {
		Document doc = new Document();
		chapter(doc, null, "First", 1);
		Chapter top = chapter(doc, null, "Top", 2);
		Chapter a = chapter(doc, top, "A", 3);
		chapter(doc, top, "B", 1);
		Chapter c = chapter(doc, top, "C", 2);
		set(c, "outputSelf", false);
		Chapter d = chapter(doc, top, "D", 0);
		// A chapter whose definition is removed is left out of the tree entirely.
		ChapterDef removed = new ChapterDef();
		set(removed, "removed", true);
		d.setChapterDef(removed);

		// Top has order number 2, which gives the "2" in its name.
		CommonChapterNode node = new CommonChapterNode(top, 1, 2);
		assertEquals("2 Top", node.getName());
		Object[] children = node.getChildNodes();
		assertEquals(3, children.length);
		// Children are ordered by order number: D (0) is removed and skipped, B (1) gets 2.1, C
		// (2) is unnumbered and takes no number, so A (3) gets 2.2.
		assertEquals("2.1 B", ((AbstractChapterNode) children[0]).getName());
		assertEquals("C", ((AbstractChapterNode) children[1]).getName());
		assertEquals("2.2 A", ((AbstractChapterNode) children[2]).getName());
		// After the child nodes are built, A carries the same number the tree shows.
		assertEquals("2.2", a.getTitleNum());

		IChapterOrder order = ChapterOrderUtil.getIChapterOrder();
		assertEquals("2.2", ChapterSerialUtil.getChapterSerial(a, order));
		// Chapters that are unnumbered or removed have no serial, and getChapterSerialAndTitle
		// then gives the bare title.
		assertNull(ChapterSerialUtil.getChapterSerial(c, order));
		assertNull(ChapterSerialUtil.getChapterSerial(d, order));
		assertEquals("C", ChapterSerialUtil.getChapterSerialAndTitle(c, order));
	}

	@Test
	public void levelSerialsAndFonts() {
		List<ChapterFormat> formats = ChapterFormatUtil.createFormats(new DocumentDef());
		// Level 12 lies past the last defined format, so the serial falls back to the parent
		// serial plus ".1".
		assertEquals("past the last level", "4.7.1", ChapterSerialUtil.getChapterSerial(12, 1, "4.7", formats));
		// With no parent serial and no formats the serial is just the given number.
		assertEquals("3", ChapterSerialUtil.getChapterSerial(1, 3, null, null));
		assertEquals("宋体 常规 12", ChapterSerialUtil.getFontInfo(1, formats));
		// No format exists for level 12, so the font info is empty.
		assertEquals("", ChapterSerialUtil.getFontInfo(12, formats));
	}

	@Test
	public void definedChaptersComeFirstInOrderNumOrder() {
		Document doc = new Document();
		ChapterDef def = new ChapterDef();
		Chapter free1 = chapter(doc, null, "free1", 1);
		Chapter defined5 = chapter(doc, null, "defined5", 5);
		Chapter defined2 = chapter(doc, null, "defined2", 2);
		Chapter unnumbered = chapter(doc, null, "unset", null);
		defined5.setChapterDef(def);
		defined2.setChapterDef(def);

		// sortChapters orders by order number with the unset one first: unset, free1 (1), defined2
		// (2), defined5 (5).
		assertEquals(Arrays.asList(unnumbered, free1, defined2, defined5),
				ChapterObjUtil.sortChapters(new HashSet<Chapter>(doc.getChapters())));
		assertEquals(Arrays.asList(defined2, defined5), ChapterObjUtil.getChaptersWithDef(doc.getChapters()));
		// The cast selects the List overload; a null list gives null back.
		assertNull(ChapterObjUtil.sortChapters((List<Chapter>) null));

		// Renumbering puts chapters with a definition first (2 and 5 become 1 and 2), then the
		// rest in sorted order (unset becomes 3, free1 becomes 4).
		ChapterUtil.getSetAndResetOrderNum(doc.getChapters());
		assertEquals(Integer.valueOf(1), defined2.getOrderNum());
		assertEquals(Integer.valueOf(2), defined5.getOrderNum());
		assertEquals(Integer.valueOf(3), unnumbered.getOrderNum());
		assertEquals(Integer.valueOf(4), free1.getOrderNum());
	}

	@Test
	public void resortedDefinedChapterStaysBeforeTheFreeOnes() {
		Document doc = new Document();
		Chapter top = chapter(doc, null, "Top", 1);
		chapter(doc, top, "defined", 1).setChapterDef(new ChapterDef());
		Chapter free = chapter(doc, top, "free", 2);
		Chapter moved = chapter(doc, top, "moved", 3);
		moved.setChapterDef(new ChapterDef());
		// moved has a definition, so it is placed right after the other defined sibling and gets
		// 2, pushing free from 2 to 3.
		ChapterUtil.sortChaptersAndResetOrderNumReturnChapter(moved);
		assertEquals(Integer.valueOf(2), moved.getOrderNum());
		assertEquals(Integer.valueOf(3), free.getOrderNum());
	}

	@Test
	public void childWhoseDefinitionHasNoContentIsACommonNode() {
		Document doc = new Document();
		Chapter top = chapter(doc, null, "Top", 1);
		chapter(doc, top, "A", 1).setChapterDef(new ChapterDef());
		// The child's definition has no content, so the child node is a plain CommonChapterNode
		// and not a subclass.
		Object[] children = new CommonChapterNode(top, 1, 1).getChildNodes();
		assertEquals(CommonChapterNode.class, children[0].getClass());
	}
}
