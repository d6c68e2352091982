/*
 * JPA entity for one body-text paragraph format that belongs to a DocumentDef, holding spacing,
 * indent and alignment settings plus its fonts as child QmsFontData rows. setDocumentdef writes
 * DOCUMENTDEF_ID, because this side owns that link.
 */
package com.briraria.app.xflow.qms.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 文档定义的正文段落格式，数值为百分之一
 */
@Entity
@Table(name = "QMS_PARAGRAPHFORMAT")
public class ParagraphFormat extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private Integer afterParagraph;
	/**
	 * The numeric settings are Integer wrappers, so an unset value stays null instead of becoming
	 * 0. In hundredths, a stored 150 means 1.5.
	 */
	private Integer beforParagraph;
	private Integer leftRetract;
	private Integer rightRetract;
	private String alignStyle;
	private String lineSpace;
	private Integer lineSpaceValue;
	private String specialIndent;
	private Integer specialType;

	/**
	 * Inverse side of QmsFontData.paragraphFormat, so the foreign key is written from each font: a
	 * font added to this set must also get setParagraphFormat pointing here. Cascade ALL saves the
	 * fonts with the format, and orphan removal deletes a font taken out of the set.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "paragraphFormat", cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<QmsFontData> qmsFontDatas;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DOCUMENTDEF_ID")
	private DocumentDef documentdef;

	public Integer getAfterParagraph() {
		return afterParagraph;
	}

	public void setAfterParagraph(Integer afterParagraph) {
		this.afterParagraph = afterParagraph;
	}

	public Integer getBeforParagraph() {
		return beforParagraph;
	}

	public void setBeforParagraph(Integer beforParagraph) {
		this.beforParagraph = beforParagraph;
	}

	public Integer getLeftRetract() {
		return leftRetract;
	}

	public void setLeftRetract(Integer leftRetract) {
		this.leftRetract = leftRetract;
	}

	public Integer getRightRetract() {
		return rightRetract;
	}

	public void setRightRetract(Integer rightRetract) {
		this.rightRetract = rightRetract;
	}

	public String getAlignStyle() {
		return alignStyle;
	}

	public void setAlignStyle(String alignStyle) {
		this.alignStyle = alignStyle;
	}

	public String getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(String lineSpace) {
		this.lineSpace = lineSpace;
	}

	public Integer getLineSpaceValue() {
		return lineSpaceValue;
	}

	public void setLineSpaceValue(Integer lineSpaceValue) {
		this.lineSpaceValue = lineSpaceValue;
	}

	public String getSpecialIndent() {
		return specialIndent;
	}

	public void setSpecialIndent(String specialIndent) {
		this.specialIndent = specialIndent;
	}

	public Integer getSpecialType() {
		return specialType;
	}

	public void setSpecialType(Integer specialType) {
		this.specialType = specialType;
	}

	public Set<QmsFontData> getQmsFontDatas() {
		return qmsFontDatas;
	}

	public void setQmsFontDatas(Set<QmsFontData> qmsFontDatas) {
		this.qmsFontDatas = qmsFontDatas;
	}

	public void setDocumentdef(DocumentDef documentdef) {
		this.documentdef = documentdef;
	}
}
