/*
 * Holds the root field of a parsed template data definition.
 */
package com.briraria.passsyn.xfile;

/**
 * 表格模板的数据模型：根字段
 */
public class XFileModel {

	private final XFileField root;

	public XFileModel(XFileField root) {
		this.root = root;
	}

	public XFileField getRoot() {
		return root;
	}
}
