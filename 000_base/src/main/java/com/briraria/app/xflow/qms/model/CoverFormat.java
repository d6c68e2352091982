/*
 * Holds a cover layout: a date format, three text blocks for the top, middle and bottom of the
 * page, and one attachment. DocumentDef refers to it through COVERFORMAT_ID, and only getters are
 * present here.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 封面格式，文字中可含&lt;&lt;docid&gt;&gt;等占位符
 */
@Entity
@Table(name = "QMS_COVERFORMAT")
public class CoverFormat extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String dateFormat;
	/**
	 * Each of the three text blocks can hold up to 4000 characters in its column.
	 */
	@Column(length = 4000)
	private String contentUp;
	@Column(length = 4000)
	private String contentMiddle;
	@Column(length = 4000)
	private String contentDown;

	/**
	 * Cascade ALL passes save, merge and delete of the cover on to its attachment.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "ATTACHMENT_ID")
	private QmsAttachment qmsAttachment;

	public String getDateFormat() {
		return dateFormat;
	}

	public String getContentUp() {
		return contentUp;
	}

	public String getContentMiddle() {
		return contentMiddle;
	}

	public String getContentDown() {
		return contentDown;
	}

	public QmsAttachment getQmsAttachment() {
		return qmsAttachment;
	}
}
