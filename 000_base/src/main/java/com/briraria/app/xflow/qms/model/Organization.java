/*
 * JPA entity for the QMS_ORGANIZATION table with one readable name column, which starts as an
 * empty string instead of null.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 本组织（公司）信息
 */
@Entity
@Table(name = "QMS_ORGANIZATION")
public class Organization extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name = ""; //$NON-NLS-1$

	public String getName() {
		return name;
	}
}
