/*
 * Holds one named layer with an order number. Only name has accessors; orderNum is mapped through
 * field access.
 */
package com.briraria.app.xflow.qms.model;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 体系层次金字塔中的一层；orderNum为自上而下的次序
 */
@Entity
@Table(name = "QMS_HIERARCHY")
public class Hierarchy extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer orderNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
