/*
 * Maps one chapter row and its tree. A chapter belongs to a document, may point to a parent, and
 * owns its child chapters, ordered paragraphs, laws and work logs; it also refers to a ChapterDef.
 * Every association is fetched eagerly with separate selects, so a loaded chapter arrives with its
 * whole subtree and can be used after its session closes. Child chapters and paragraphs are
 * cascaded and orphan-removed, so saving or deleting a chapter saves or deletes everything under
 * it. The chapter itself writes PARENT_ID and DOCUMENT_ID, so the add and remove helpers do not
 * set those back-references.
 */
package com.briraria.app.xflow.qms.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 章节：所属文件、上级章节（顶层为空）、子章节（按orderNum排序显示）、按列表顺序存放的段落
 */
@Entity
@Table(name = "QMS_CHAPTER")
public class Chapter extends AbstractModel {

	private static final long serialVersionUID = 1L;

	@Column(length = 1000)
	private String title;
	private String titleNum;
	private Integer orderNum;
	@Column(length = 40)
	private String linkId;
	/**
	 * Both flags start as true for new chapters and have only getters here, so they change only
	 * through values loaded from the database.
	 */
	private boolean outputSelf = true;
	private boolean outputParagraph = true;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DOCUMENT_ID")
	private Document document;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARENT_ID")
	private Chapter parent;

	/**
	 * The parent side does not own this link: a child's PARENT_ID comes from its own parent field,
	 * so call setParent on the child as well as addTochapters. Removing a child from this set
	 * deletes it on flush.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	private Set<Chapter> chapters;

	/**
	 * One-way mapping: Hibernate writes CHAPTER_ID and IDX into the paragraph rows from this list,
	 * so the list position is stored as the paragraph order.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "CHAPTER_ID")
	@OrderColumn(name = "IDX")
	@Fetch(FetchMode.SELECT)
	private List<Paragraph> paragraphs;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CHAPTERDEF_ID")
	private ChapterDef chapterDef;

	/** 法规、修订信息按LINKID挂在章节上，由管理器在保存时写入LINKID */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "LINKID", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	@Fetch(FetchMode.SELECT)
	private List<QmsLaw> qmsLaws;

	/**
	 * Mapped the same way as qmsLaws, joined on LINKID without a database foreign key.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "LINKID", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	@Fetch(FetchMode.SELECT)
	private List<WorkLog> workLogs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleNum() {
		return titleNum;
	}

	public void setTitleNum(String titleNum) {
		this.titleNum = titleNum;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public boolean isOutputSelf() {
		return outputSelf;
	}

	public boolean isOutputParagraph() {
		return outputParagraph;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Chapter getParent() {
		return parent;
	}

	public void setParent(Chapter parent) {
		this.parent = parent;
	}

	public Set<Chapter> getChapters() {
		return chapters;
	}

	/**
	 * Replacing the set of a loaded chapter with a new instance, instead of changing it in place,
	 * can make Hibernate reject the flush, because orphan removal tracks the original collection.
	 */
	public void setChapters(Set<Chapter> chapters) {
		this.chapters = chapters;
	}

	/**
	 * Creates the set on first use. Since equality is by id, adding the same chapter twice keeps
	 * one entry.
	 */
	public void addTochapters(Chapter chapter) {
		if (chapters == null)
			chapters = new HashSet<Chapter>();
		chapters.add(chapter);
	}

	public void removeTochapters(Chapter chapter) {
		if (chapters != null)
			chapters.remove(chapter);
	}

	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}

	public void setParagraphs(List<Paragraph> paragraphs) {
		this.paragraphs = paragraphs;
	}

	/**
	 * Appends at the end, so the paragraph's stored IDX becomes the old list size. A list allows
	 * the same paragraph to appear twice.
	 */
	public void addToparagraphs(Paragraph paragraph) {
		if (paragraphs == null)
			paragraphs = new ArrayList<Paragraph>();
		paragraphs.add(paragraph);
	}

	/**
	 * Removes only the first element equal by id. The paragraphs after it move up one index, and
	 * orphan removal deletes the removed one on flush.
	 */
	public void removeToparagraphs(Paragraph paragraph) {
		if (paragraphs != null)
			paragraphs.remove(paragraph);
	}

	public ChapterDef getChapterDef() {
		return chapterDef;
	}

	public void setChapterDef(ChapterDef chapterDef) {
		this.chapterDef = chapterDef;
	}

	public List<QmsLaw> getQmsLaws() {
		return qmsLaws;
	}

	public void setQmsLaws(List<QmsLaw> qmsLaws) {
		this.qmsLaws = qmsLaws;
	}

	public List<WorkLog> getWorkLogs() {
		return workLogs;
	}

	public void setWorkLogs(List<WorkLog> workLogs) {
		this.workLogs = workLogs;
	}
}
