/*
 * Formats the current local time as a timestamp string. A new SimpleDateFormat per call keeps that
 * non-thread-safe class unshared.
 */
package com.briraria.common.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当前日期和时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateAndTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); //$NON-NLS-1$
	}
}
