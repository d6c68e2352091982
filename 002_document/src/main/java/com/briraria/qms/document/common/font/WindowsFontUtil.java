/*
 * Resolves a font folder and picks a .ttf file in it. The folder comes from the qms.fonts
 * property, else from WINDIR's Fonts folder, else from a fixed Linux folder, and getFontPath
 * matches file names there. Nothing is cached, so every call rereads the property and the folder.
 */
package com.briraria.qms.document.common.font;

import java.io.File;
import java.util.Arrays;

/**
 * 字体文件夹与字体文件。字体文件夹由系统属性qms.fonts指定；默认在windows上为系统的字体文件夹，
 * 其它系统为/usr/share/fonts/truetype/arphic-gbsn00lp/（Debian的fonts-arphic-gbsn00lp，中文宋体gbsn00lp.ttf，含西文字符）。
 */
public class WindowsFontUtil {

	public static final String FONTS_PROPERTY = "qms.fonts"; //$NON-NLS-1$
	private static final String LINUX_FONTS = "/usr/share/fonts/truetype/arphic-gbsn00lp/"; //$NON-NLS-1$
	/**
	 * 缺省字体（仿宋）的文件名。
	 */
	private static final String DEFAULT_FONT = "SIMFANG.TTF"; //$NON-NLS-1$
	private static final String TTF = ".ttf"; //$NON-NLS-1$

	/**
	 * @return 字体文件夹，以分隔符结尾。
	 */
	public static String getSystemFontPath() {
		String result = System.getProperty(FONTS_PROPERTY);
		if (result == null) {
			String windir = System.getenv("WINDIR"); //$NON-NLS-1$
			result = windir != null ? windir + File.separator + "Fonts" : LINUX_FONTS; //$NON-NLS-1$
		}
		// Adds a trailing separator only when one is missing, so C:\Windows\Fonts gains one.
		if (!result.endsWith("/") && !result.endsWith(File.separator)) { //$NON-NLS-1$
			result = result + File.separator;
		}
		return result;
	}

	/**
	 * 字体文件夹中字体的文件（只取.ttf，不分大小写）：文件名为faceName的；没有时为缺省字体SIMFANG.TTF；
	 * 再没有时为文件夹中按文件名排序的第一个。
	 * @param faceName 字体名。
	 * @return 文件的完整路径，文件夹中没有.ttf时为null。
	 */
	public static String getFontPath(String faceName) {
		File[] files = new File(getSystemFontPath()).listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if (files == null) {
			return null;
		}
		// Sorting makes the fallback the first .ttf by path name.
		Arrays.sort(files);
		File fallback = null;
		for (File file : files) {
			String name = file.getName();
			if (!name.toLowerCase().endsWith(TTF)) {
				continue;
			}
			if (name.equalsIgnoreCase(faceName + TTF)) {
				return file.getPath();
			}
			// The first .ttf is kept unless SIMFANG.TTF appears later, in any case. For example,
			// with a.ttf, SIMFANG.TTF and z.ttf and no match, SIMFANG.TTF is returned.
			if (fallback == null || name.equalsIgnoreCase(DEFAULT_FONT)) {
				fallback = file;
			}
		}
		return fallback == null ? null : fallback.getPath();
	}
}
