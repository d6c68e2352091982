/*
 * Maps a document row: names and serials, audit values kept as plain strings, a type code, its
 * DocumentDef, its top-level chapters and the workflow procedures that point to it. The chapters
 * set is filtered to rows without PARENT_ID, so nested chapters are reached only through
 * Chapter.getChapters, even though they carry the same DOCUMENT_ID. Both collections are owned by
 * the other side, so a Chapter or WfProcedure must have its own document field set for the link to
 * be stored.
 */
package com.briraria.app.xflow.qms.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Where;

/**
 * 文件：质量手册(1)、程序文件(2)、工作须知(3)。qms为真时以serial/name为准，协同侧用procSerial/procName
 */
@Entity
@Table(name = "QMS_DOCUMENT")
public class Document extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String serial;
	private String procName;
	private String procSerial;
	private String creator;
	private String createTime;
	private String lastUpdateUser;
	private String lastUpdateTime;
	@Column(length = 4000)
	private String description;
	/**
	 * Compared as an Integer. QMSElementManager treats only the value 1 specially, sorting those
	 * chapters first, and places a null type with the rest.
	 */
	private Integer type;
	private boolean qms;
	/**
	 * Package ids are kept as plain 40-character strings rather than mapped associations, so
	 * nothing checks that they exist.
	 */
	@Column(length = 40)
	private String docmypackageId;
	@Column(length = 40)
	private String synmypackageId;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DOCUMENTDEF_ID")
	private DocumentDef documentdef;

	/** 顶层章节(parent为空) */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "document", cascade = CascadeType.ALL, orphanRemoval = true)
	@Where(clause = "PARENT_ID is null")
	@Fetch(FetchMode.SELECT)
	private Set<Chapter> chapters;

	/**
	 * No cascade: saving or deleting a document leaves its procedures untouched, and
	 * WfProcedureManager saves them separately. When a document is loaded, Hibernate replaces this
	 * empty set with its own.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "document")
	@Fetch(FetchMode.SELECT)
	private Set<WfProcedure> wfProcedures = new HashSet<WfProcedure>(); // 新文件也可遍历

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getProcSerial() {
		return procSerial;
	}

	public void setProcSerial(String procSerial) {
		this.procSerial = procSerial;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastUpdateUser() {
		return lastUpdateUser;
	}

	public void setLastUpdateUser(String lastUpdateUser) {
		this.lastUpdateUser = lastUpdateUser;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isQms() {
		return qms;
	}

	public void setQms(boolean qms) {
		this.qms = qms;
	}

	public String getDocmypackageId() {
		return docmypackageId;
	}

	public void setDocmypackageId(String docmypackageId) {
		this.docmypackageId = docmypackageId;
	}

	public String getSynmypackageId() {
		return synmypackageId;
	}

	public void setSynmypackageId(String synmypackageId) {
		this.synmypackageId = synmypackageId;
	}

	public DocumentDef getDocumentdef() {
		return documentdef;
	}

	public void setDocumentdef(DocumentDef documentdef) {
		this.documentdef = documentdef;
	}

	public Set<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(Set<Chapter> chapters) {
		this.chapters = chapters;
	}

	/**
	 * Adds only to the in-memory set. The chapter still needs setDocument to get its DOCUMENT_ID,
	 * and a chapter that has a parent will not reappear in this set after a reload because of the
	 * PARENT_ID filter.
	 */
	public void addTochapters(Chapter chapter) {
		if (chapters == null)
			chapters = new HashSet<Chapter>();
		chapters.add(chapter);
	}

	/**
	 * With orphan removal on, a chapter removed here is deleted on flush, together with its
	 * subtree through Chapter's own cascade.
	 */
	public void removeTochapters(Chapter chapter) {
		if (chapters != null)
			chapters.remove(chapter);
	}

	public Set<WfProcedure> getWfProcedures() {
		return wfProcedures;
	}
}
