/*
 * Holds settings for one kind of chapter. Its fields have getters only, so their values come from
 * stored rows, and its DOCUMENTDEF_ID link is written from DocumentDef.chapterDefs.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 章节定义：content 280图表章节，2510活动章节；changPage章节前分页；removed已删除
 */
@Entity
@Table(name = "QMS_CHAPTERDEF")
public class ChapterDef extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private Integer content;
	private boolean changPage;
	private boolean removed;

	public Integer getContent() {
		return content;
	}

	public boolean isChangPage() {
		return changPage;
	}

	public boolean isRemoved() {
		return removed;
	}
}
