/*
 * Describes how the titles of one chapter level are laid out: alignment, indent, an align position
 * and a set of font entries. Its position in DocumentDef.chapterFormats decides which level it
 * formats.
 */
package com.briraria.app.xflow.qms.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 某一级章节标题的格式；indent为数字串（百分之一）
 */
@Entity
@Table(name = "QMS_CHAPTERFORMAT")
public class ChapterFormat extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String align;
	private String indent;
	private Integer alignPosition;

	/**
	 * One-way set: this side writes CHAPTERFORMAT_ID into the font rows, and a font removed from
	 * the set is deleted on flush.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "CHAPTERFORMAT_ID")
	@Fetch(FetchMode.SELECT)
	private Set<QmsFontData> qmsFontDatas;

	public String getAlign() {
		return align;
	}

	public String getIndent() {
		return indent;
	}

	public Integer getAlignPosition() {
		return alignPosition;
	}

	public Set<QmsFontData> getQmsFontDatas() {
		return qmsFontDatas;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public void setQmsFontDatas(Set<QmsFontData> qmsFontDatas) {
		this.qmsFontDatas = qmsFontDatas;
	}
}
