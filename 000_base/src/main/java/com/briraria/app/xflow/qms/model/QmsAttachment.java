/*
 * JPA entity storing an attachment's file name and its bytes as a LOB. Callers get the bytes only
 * as a SerialBlob built by the inherited toBlob.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.sql.rowset.serial.SerialBlob;

/**
 * 附件（如标志图片）
 */
@Entity
@Table(name = "QMS_ATTACHMENT")
public class QmsAttachment extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String fileName;
	@Lob
	private byte[] content;

	public String getFileName() {
		return fileName;
	}

	public SerialBlob getContent() {
		return toBlob(content);
	}
}
