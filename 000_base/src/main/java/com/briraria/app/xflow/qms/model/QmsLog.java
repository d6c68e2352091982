/*
 * JPA entity that records one edit of a paragraph: the new text or chart, the user who made it,
 * and the date and time as two separate strings. Chart bytes are stored as a LOB and pass in and
 * out only as SerialBlob through the inherited toBlob and toBytes. Paragraph.addQmsLog appends
 * these entries to a paragraph's log list.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.sql.rowset.serial.SerialBlob;

/**
 * 段落或章节的系统日志，按linkId挂在段落上
 */
@Entity
@Table(name = "QMS_LOG")
public class QmsLog extends AbstractLinkModel {

	private static final long serialVersionUID = 1L;

	/** 修改后的段落内容 */
	@Lob
	private String content;
	/** 修改后的图表 */
	@Lob
	private byte[] chartData;
	private String userName;
	private String logDate;
	private String logTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public SerialBlob getChartData() {
		return toBlob(chartData);
	}

	public void setChartData(SerialBlob chartData) {
		this.chartData = toBytes(chartData);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
}
