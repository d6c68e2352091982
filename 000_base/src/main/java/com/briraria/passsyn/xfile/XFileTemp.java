/*
 * Wraps the data model read from a template's data definition.
 */
package com.briraria.passsyn.xfile;

/**
 * 由表格模板的数据定义读出的模板
 */
public class XFileTemp {

	private final XFileModel model;

	public XFileTemp(XFileModel model) {
		this.model = model;
	}

	public XFileModel getModel() {
		return model;
	}
}
