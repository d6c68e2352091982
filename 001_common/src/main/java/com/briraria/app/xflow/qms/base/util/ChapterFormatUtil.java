/*
 * Builds default formats for a document definition, with one entry per chapter level.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.QmsFontData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节格式的默认值
 */
public class ChapterFormatUtil {

	/** 默认生成的章节级别数（下标0到9） */
	private static final int LEVELS = 10;

	/**
	 * 默认字体：宋体，常规，12磅（未保存）
	 */
	public static QmsFontData createDefaultFont() {
		QmsFontData font = new QmsFontData();
		font.setName("宋体"); //$NON-NLS-1$
		font.setStyle(0);
		font.setHeight(12);
		return font;
	}

	/**
	 * 为文档定义生成各级默认章节格式（左对齐，无缩进，默认字体），并设置到文档定义中
	 * @return 下标即章节级别的格式列表
	 */
	public static List<ChapterFormat> createFormats(DocumentDef def) {
		List<ChapterFormat> formats = new ArrayList<ChapterFormat>();
		// Each of the ten levels gets its own format, font set and font object, so changing one
		// level's format leaves the other levels unchanged.
		for (int i = 0; i < LEVELS; i++) {
			ChapterFormat format = new ChapterFormat();
			format.setAlign("左对齐"); //$NON-NLS-1$
			format.setIndent("0"); //$NON-NLS-1$
			Set<QmsFontData> fonts = new HashSet<QmsFontData>();
			fonts.add(createDefaultFont());
			format.setQmsFontDatas(fonts);
			formats.add(format);
		}
		// Replaces whatever formats the definition held before.
		def.setChapterFormats(formats);
		return formats;
	}
}
