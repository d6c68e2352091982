/*
 * Creates an unsaved QmsLog entry that records new paragraph content and chart data, together with
 * the current user and the current date and time. It is linked to the paragraph by its id under
 * the object name Paragraph.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.common.ui.util.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.rowset.serial.SerialBlob;

/**
 * 段落的历史记录
 */
public class QmsLogUtil {

	/**
	 * 新建一条历史记录：修改后的内容和图表、当前用户、当前日期和时间，挂在段落上
	 */
	public static QmsLog createQmsLog(String content, SerialBlob chartData, Paragraph paragraph) {
		QmsLog log = new QmsLog();
		log.setContent(content);
		log.setChartData(chartData);
		if (paragraph != null) {
			log.setLinkId(paragraph.getId());
		}
		log.setObjectName("Paragraph"); //$NON-NLS-1$
		log.setUserName(LoginManager.getCurrentUser());
		// One Date feeds both formats, so the date and time strings describe the same instant.
		Date now = new Date();
		log.setLogDate(new SimpleDateFormat("yyyy-MM-dd").format(now)); //$NON-NLS-1$
		log.setLogTime(new SimpleDateFormat("HH:mm:ss").format(now)); //$NON-NLS-1$
		return log;
	}
}
