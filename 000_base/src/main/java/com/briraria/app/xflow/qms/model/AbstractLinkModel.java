/*
 * Adds the linkId and objectName columns to a linked record. Chapter's qmsLaws and workLogs join
 * on LINKID read-only, so this linkId field is what stores the link.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * 按(objectName, linkId)挂到任意对象（文件、章节、段落）上的记录：法规、修订信息、日志
 */
@MappedSuperclass
public abstract class AbstractLinkModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Length 40 fits the 36-character UUID strings used as ids.
	 */
	@Column(name = "LINKID", length = 40)
	private String linkId;

	@Column(name = "OBJECTNAME", length = 40)
	private String objectName;

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
