package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 段落或章节的系统日志，按linkId挂在段落上
 */
@Entity
@Table(name = "QMS_LOG")
public class QmsLog extends AbstractLinkModel {

	private static final long serialVersionUID = 1L;
}
