/*
 * JPA entity whose fields for publish records have only getters here, so their values come from
 * the database and this class never sets them.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 发布记录；serialNumber为版本，issueDate为颁布时间
 */
@Entity
@Table(name = "QMS_PUBLISHEDRECORDS")
public class PublishedRecords extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String subject;
	private String serialNumber;
	private String issueDate;
	private String addressee;
	private String passsynNode;

	public String getSubject() {
		return subject;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getPasssynNode() {
		return passsynNode;
	}
}
