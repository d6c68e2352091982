/*
 * JPA entity for one workflow procedure in a document, holding its flow chart bytes and an ordered
 * list of actors, each with ordered activities. The generated chapter is kept only as an id string
 * in CHAPTER_ID, not as a mapped Chapter, so no join or cascade follows it. Actors are owned here:
 * PROCEDURE_ID and IDX are written from this side, and cascade ALL saves actors together with the
 * procedure.
 */
package com.briraria.app.xflow.qms.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;
import javax.sql.rowset.serial.SerialBlob;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 程序文件的工作流程序；chapter为生成的程序章节的id，chartData为流程图
 */
@Entity
@Table(name = "QMS_WFPROCEDURE")
public class WfProcedure extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean qms;
	@Column(name = "CHAPTER_ID", length = 40)
	private String chapter;
	@Lob
	private byte[] chartData;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DOCUMENT_ID")
	private Document document;

	/**
	 * Orphan removal deletes an actor taken out of this list, and through the actor's own cascade
	 * its activities go with it.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "PROCEDURE_ID")
	@OrderColumn(name = "IDX")
	@Fetch(FetchMode.SELECT)
	private List<QmsActor> qmsActors;

	public String getName() {
		return name;
	}

	public void setQms(boolean qms) {
		this.qms = qms;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public SerialBlob getChartData() {
		return toBlob(chartData);
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public List<QmsActor> getQmsActors() {
		return qmsActors;
	}
}
