/*
 * JPA entity for one node of the organization tree. Each row points to its parent through
 * PARENT_ID, so the tree is walked from child to parent.
 */
package com.briraria.app.xflow.qms.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 组织元素（本组织、部门、岗位）；type "5"为外部岗位，qms为已加入质量管理体系。没有上级的即本组织
 */
@Entity
@Table(name = "QMS_ELEMENT")
public class QmsElement extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	/**
	 * A primitive boolean, so a newly built element starts as false.
	 */
	private boolean qms;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARENT_ID")
	private QmsElement parent;

	/** 只在内存中使用，章节按linkId由QMSElementManager查找 */
	@Transient
	private List<Chapter> chapters;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isQms() {
		return qms;
	}

	public QmsElement getParent() {
		return parent;
	}

	@SuppressWarnings("rawtypes")
	public List getChapters() {
		return chapters;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setChapters(List chapters) {
		this.chapters = chapters;
	}
}
