/*
 * Builds chapter serial numbers such as 2.3 by asking an IChapterOrder for each chapter's position
 * and recursing up through the parents. It joins a serial with its title, and describes one
 * level's font from a list of chapter formats.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.QmsFontData;
import com.briraria.qms.common.util.ParagraphFormatUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 章节编号和标题。第一级章节的level为1；formats按级别取（下标即级别）。
 * 编号第一级为"1"，下级为"上级编号.序号"，如"2.3"。
 */
public class ChapterSerialUtil {

	public static String getTitle(Chapter chapter) {
		return chapter == null ? null : chapter.getTitle();
	}

	/**
	 * @param level 章节级别
	 * @param order 在同级编号章节中的序号
	 * @param parentSerial 上级章节的编号，第一级为null
	 * @param formats 各级章节格式，可为null
	 */
	public static String getChapterSerial(int level, int order, String parentSerial, List<ChapterFormat> formats) {
		// Order 3 under parent serial 2 gives 2.3. Order 3 with a null parent serial gives 3.
		return parentSerial == null ? String.valueOf(order) : parentSerial + "." + order; //$NON-NLS-1$
	}

	/**
	 * 已有章节的编号：序号由order给出，上级编号逐级计算
	 * @return 已删除或不编号的章节为null
	 */
	public static String getChapterSerial(Chapter chapter, IChapterOrder order) {
		if (chapter == null) {
			return null;
		}
		int o = order.getOrder(chapter);
		// A negative position means the chapter is not numbered, so it gets no serial.
		if (o < 0) {
			return null;
		}
		String parentSerial = null;
		if (chapter.getParent() != null) {
			// The recursion climbs to the root, calling getOrder once for each ancestor.
			parentSerial = getChapterSerial(chapter.getParent(), order);
		}
		return getChapterSerial(0, o, parentSerial, null);
	}

	/**
	 * 编号和标题，以空格分开；没有编号时只有标题
	 */
	public static String getChapterSerialAndTitle(Chapter chapter, IChapterOrder order) {
		String serial = getChapterSerial(chapter, order);
		String title = getTitle(chapter);
		if (title == null) {
			title = ""; //$NON-NLS-1$
		}
		// Serial 2.1 with title 范围 gives "2.1 范围". A missing serial gives the title alone, and a
		// null title becomes an empty string.
		return serial == null ? title : serial + " " + title; //$NON-NLS-1$
	}

	/**
	 * 该级章节的字体，如"宋体 常规 12"；没有该级格式时为""
	 */
	public static String getFontInfo(int level, List<ChapterFormat> formats) {
		ChapterFormat format = getFormat(level, formats);
		if (format == null) {
			return ""; //$NON-NLS-1$
		}
		QmsFontData font = null;
		if (format.getQmsFontDatas() != null) {
			Iterator<QmsFontData> fonts = format.getQmsFontDatas().iterator();
			if (fonts.hasNext()) {
				font = fonts.next();
			}
		}
		// When the format has no font data, a default font supplies the name, style and height. A
		// null style counts as 0.
		if (font == null) {
			font = ChapterFormatUtil.createDefaultFont();
		}
		int style = font.getStyle() == null ? 0 : font.getStyle().intValue();
		return font.getName() + " " + ParagraphFormatUtil.getTypeByInt(style) + " " + font.getHeight(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static ChapterFormat getFormat(int level, List<ChapterFormat> formats) {
		// The level indexes the list directly, so level 1 reads formats.get(1). A null list or an
		// out-of-range level gives no format.
		if (formats == null || level < 0 || level >= formats.size()) {
			return null;
		}
		return formats.get(level);
	}
}
