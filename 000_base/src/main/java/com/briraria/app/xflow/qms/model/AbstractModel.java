/*
 * Gives every entity a string id filled with a random UUID when the object is constructed,
 * together with id-based equals and hashCode and helpers that turn byte arrays into SerialBlob and
 * back. Because @Id sits on a field, JPA uses field access for all subclasses. Since the id exists
 * before saving, hash codes stay the same when new objects are put into sets and later persisted.
 */
package com.briraria.app.xflow.qms.model;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * 模型对象的公共基类：字符串主键（创建时即分配UUID），按主键判等
 */
@MappedSuperclass
public abstract class AbstractModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Loading a row overwrites this random value with the stored id.
	 */
	@Id
	@Column(name = "ID", length = 40)
	private String id = UUID.randomUUID().toString();

	public String getId() {
		return id;
	}

	/** 库中按字节存放的内容，以SerialBlob交给调用者 */
	protected static SerialBlob toBlob(byte[] bytes) {
		try {
			return bytes == null ? null : new SerialBlob(bytes);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * SerialBlob positions start at 1, so three bytes are read back with getBytes(1, 3). Null
	 * passes through, and SQL errors become IllegalStateException.
	 */
	protected static byte[] toBytes(SerialBlob blob) {
		try {
			return blob == null ? null : blob.getBytes(1, (int) blob.length());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires an exact class match, so objects of different subclasses are never equal, even
		// with the same id.
		if (obj == null || obj.getClass() != getClass())
			return false;
		return id.equals(((AbstractModel) obj).getId());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
