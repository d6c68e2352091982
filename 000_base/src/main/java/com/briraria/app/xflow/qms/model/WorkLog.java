/*
 * JPA entity for one revision record, with its link fields inherited from AbstractLinkModel and
 * the date and time kept as two separate strings.
 */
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
	private String userName;
	/** 操作：新建、修改 */
	private String operation;

	public String getLogDate() {
		return logDate;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
