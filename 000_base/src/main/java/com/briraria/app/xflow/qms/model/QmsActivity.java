/*
 * JPA entity for one workflow activity; its place in its actor's list is kept in that actor's IDX
 * column. Only name and type are readable here.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 工作流活动；type 0和5不生成活动章节。documentInfoId为活动引用的工作须知文件的id
 */
@Entity
@Table(name = "QMS_ACTIVITY")
public class QmsActivity extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer type;
	@Column(name = "DOCUMENTINFO_ID", length = 40)
	private String documentInfoId;

	public String getName() {
		return name;
	}

	public Integer getType() {
		return type;
	}
}
