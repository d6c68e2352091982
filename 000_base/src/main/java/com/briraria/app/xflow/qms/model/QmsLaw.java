package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 适用法规条文，按(objectName, linkId)挂在文件、章节或段落上
 */
@Entity
@Table(name = "QMS_LAW")
public class QmsLaw extends AbstractLinkModel {

	private static final long serialVersionUID = 1L;
}
