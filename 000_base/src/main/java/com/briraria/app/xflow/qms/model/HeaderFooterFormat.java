/*
 * Holds the six header and footer text slots, a date format, a font and an attachment for one kind
 * of page. DocumentDef points to one instance for cover pages and one for content pages. The font
 * and attachment are many-to-one with cascade ALL, so saving this format saves them too. Only
 * getters are present, so values come from loaded rows.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 页眉页脚格式（左中右各一段文字，可含占位符）
 */
@Entity
@Table(name = "QMS_HEADERFOOTERFORMAT")
public class HeaderFooterFormat extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String headerLeft;
	private String headerMiddle;
	private String headerRight;
	private String footerLeft;
	private String footerMiddle;
	private String footerRight;
	private String dateFormat;

	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "FONTDATA_ID")
	private QmsFontData qmsfontdata;

	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "ATTACHMENT_ID")
	private QmsAttachment qmsAttachment;

	public String getHeaderLeft() {
		return headerLeft;
	}

	public String getHeaderMiddle() {
		return headerMiddle;
	}

	public String getHeaderRight() {
		return headerRight;
	}

	public String getFooterLeft() {
		return footerLeft;
	}

	public String getFooterMiddle() {
		return footerMiddle;
	}

	public String getFooterRight() {
		return footerRight;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public QmsFontData getQmsfontdata() {
		return qmsfontdata;
	}

	public QmsAttachment getQmsAttachment() {
		return qmsAttachment;
	}
}
