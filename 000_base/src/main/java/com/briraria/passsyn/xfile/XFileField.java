/*
 * Node of a field tree holding a display name, a reference name and the child fields. The children
 * list is kept as passed in, so later changes to that list show through.
 */
package com.briraria.passsyn.xfile;

import java.util.List;

/**
 * 表格模板数据定义中的一个字段：显示名、引用名和下级字段
 */
public class XFileField {

	private final String name;
	private final String refName;
	private final List<XFileField> children;

	public XFileField(String name, String refName, List<XFileField> children) {
		this.name = name;
		this.refName = refName;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public String getRefName() {
		return refName;
	}

	public List<XFileField> getChildren() {
		return children;
	}
}
