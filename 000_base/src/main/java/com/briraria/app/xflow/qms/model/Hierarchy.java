package com.briraria.app.xflow.qms.model;

import java.io.Serializable;

/**
 * 体系层次金字塔中的一层
 */
public class Hierarchy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
