package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 修订信息，按(objectName, linkId)挂在文件或章节上
 */
@Entity
@Table(name = "QMS_WORKLOG")
public class WorkLog extends AbstractLinkModel {

	private static final long serialVersionUID = 1L;

	private String logDate;
	private String logTime;

	public String getLogDate() {
		return logDate;
	}

	public String getLogTime() {
		return logTime;
	}
}
