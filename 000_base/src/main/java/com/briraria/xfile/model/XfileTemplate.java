/*
 * JPA entity mapped to XF_TEMPLATE. Its datadefContent bytes are what XFileManager parses into a
 * field tree.
 */
package com.briraria.xfile.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import com.briraria.app.xflow.qms.model.AbstractModel;

/**
 * 表格模板；datadefContent为序列化的数据定义，packageId为所在模板包
 */
@Entity
@Table(name = "XF_TEMPLATE")
public class XfileTemplate extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String no1;
	private String name;
	private String serial;
	@Column(length = 4000)
	private String description;
	@Lob
	private byte[] datadefContent;
	/**
	 * packageId is a plain 40-character id column, not a mapped relation, so the package has to be
	 * looked up separately.
	 */
	@Column(name = "PACKAGE_ID", length = 40)
	private String packageId;

	public String getNo1() {
		return no1;
	}

	public String getName() {
		return name;
	}

	public String getSerial() {
		return serial;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored array itself, so callers must not modify it.
	 */
	public byte[] getDatadefContent() {
		return datadefContent;
	}
}
