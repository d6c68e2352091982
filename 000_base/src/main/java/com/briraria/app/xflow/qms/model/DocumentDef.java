/*
 * Maps a document definition: a type code, a generateIndex value, chapter formats per level,
 * paragraph formats, chapter definitions, a cover format and two header/footer formats, one for
 * cover pages and one for content pages. Everything is loaded eagerly with separate selects and
 * cascaded, so saving or deleting a definition carries through to its formats. Chapter formats and
 * chapter definitions are one-way collections whose DOCUMENTDEF_ID column this side writes.
 * Paragraph formats are owned by ParagraphFormat.documentdef.
 */
package com.briraria.app.xflow.qms.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 文档定义：type 1质量手册，2程序文件，3工作须知；各级章节格式（下标即章节级别）、段落格式、封面与页眉页脚
 */
@Entity
@Table(name = "QMS_DOCUMENTDEF")
public class DocumentDef extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private Integer type;
	private Integer generateIndex;

	/**
	 * IDX stores each format's list position, which is the chapter level it applies to, so
	 * inserting a format in the middle shifts every later level.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DOCUMENTDEF_ID")
	@OrderColumn(name = "IDX")
	@Fetch(FetchMode.SELECT)
	private List<ChapterFormat> chapterFormats;

	@OneToMany(fetch = FetchType.EAGER, mappedBy = "documentdef", cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<ParagraphFormat> paragraphFormats;

	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DOCUMENTDEF_ID")
	@Fetch(FetchMode.SELECT)
	private Set<ChapterDef> chapterDefs;

	/**
	 * Cascade ALL passes save and delete on to the cover format, and the same holds for both
	 * header/footer formats below.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "COVERFORMAT_ID")
	private CoverFormat coverFormat;

	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "COVERHF_ID")
	private HeaderFooterFormat coverHeaderFooterFormat;

	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "CONTENTHF_ID")
	private HeaderFooterFormat conentHeaderFooterFormat;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getGenerateIndex() {
		return generateIndex;
	}

	public List<ChapterFormat> getChapterFormats() {
		return chapterFormats;
	}

	public void setChapterFormats(List<ChapterFormat> chapterFormats) {
		this.chapterFormats = chapterFormats;
	}

	public Set<ParagraphFormat> getParagraphFormats() {
		return paragraphFormats;
	}

	/**
	 * Creates the set on first use. It does not set the format's documentdef, which is the field
	 * that actually stores the link.
	 */
	public void addToparagraphFormats(ParagraphFormat paragraphFormat) {
		if (paragraphFormats == null)
			paragraphFormats = new HashSet<ParagraphFormat>();
		paragraphFormats.add(paragraphFormat);
	}

	/** 文档定义下的章节定义（ChapterObjectUtil按content查找） */
	public Set<ChapterDef> getChapterDefs() {
		return chapterDefs;
	}

	public CoverFormat getCoverFormat() {
		return coverFormat;
	}

	public HeaderFooterFormat getCoverHeaderFooterFormat() {
		return coverHeaderFooterFormat;
	}

	public HeaderFooterFormat getConentHeaderFooterFormat() {
		return conentHeaderFooterFormat;
	}
}
