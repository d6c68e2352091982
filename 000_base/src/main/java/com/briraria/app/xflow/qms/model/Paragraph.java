package com.briraria.app.xflow.qms.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.sql.rowset.serial.SerialBlob;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 段落："段落"用content，"图表"用chartName和chartData；次序是所在章节paragraphs列表中的位置
 */
@Entity
@Table(name = "QMS_PARAGRAPH")
public class Paragraph extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String type;
	@Column(length = 1000)
	private String name;
	@Lob
	private String content;
	private String chartName;
	@Lob
	private byte[] chartData;
	@Column(length = 40)
	private String linkId;
	private String orderStr;

	/** 由章节的paragraphs维护 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CHAPTER_ID", insertable = false, updatable = false)
	private Chapter chapter;

	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "LINKID", insertable = false, updatable = false)
	@Fetch(FetchMode.SELECT)
	private List<QmsLaw> qmsLaws;

	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "LINKID", insertable = false, updatable = false)
	@Fetch(FetchMode.SELECT)
	private List<QmsLog> qmsLogs;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public SerialBlob getChartData() {
		return toBlob(chartData);
	}

	public void setChartData(SerialBlob chartData) {
		this.chartData = toBytes(chartData);
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setOrderStr(String orderStr) {
		this.orderStr = orderStr;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public List<QmsLaw> getQmsLaws() {
		return qmsLaws;
	}

	public void setQmsLaws(List<QmsLaw> qmsLaws) {
		this.qmsLaws = qmsLaws;
	}

	public List<QmsLog> getQmsLogs() {
		return qmsLogs;
	}

	public void setQmsLogs(List<QmsLog> qmsLogs) {
		this.qmsLogs = qmsLogs;
	}

	public void addQmsLog(QmsLog qmsLog) {
		if (qmsLogs == null)
			qmsLogs = new ArrayList<QmsLog>();
		qmsLogs.add(qmsLog);
	}
}
