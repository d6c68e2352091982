/*
 * JPA entity for one font of a ParagraphFormat. It owns the PARAGRAPHFORMAT_ID column, so the link
 * is saved only after setParagraphFormat has been called.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 字体：style同SWT（0常规，1粗体，2斜体，3粗斜体），height为磅值
 */
@Entity
@Table(name = "QMS_FONTDATA")
public class QmsFontData extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Example: bold 12-point is style 1, height 12. Bold italic is 3, which is 1 OR 2.
	 */
	private Integer style;
	private Integer height;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARAGRAPHFORMAT_ID")
	private ParagraphFormat paragraphFormat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStyle(Integer style) {
		this.style = style;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getStyle() {
		return style;
	}

	public Integer getHeight() {
		return height;
	}

	public void setParagraphFormat(ParagraphFormat paragraphFormat) {
		this.paragraphFormat = paragraphFormat;
	}
}
