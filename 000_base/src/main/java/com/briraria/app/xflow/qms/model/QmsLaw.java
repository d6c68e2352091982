/*
 * JPA entity for one law clause, with its link fields inherited from AbstractLinkModel. The column
 * lengths cap name at 1000 and content at 4000 characters, so longer values do not fit.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 适用法规条文，按(objectName, linkId)挂在文件、章节或段落上
 */
@Entity
@Table(name = "QMS_LAW")
public class QmsLaw extends AbstractLinkModel {

	private static final long serialVersionUID = 1L;

	/** 法规名称 */
	@Column(length = 1000)
	private String name;
	/** 条文内容 */
	@Column(length = 4000)
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
