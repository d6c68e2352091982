/*
 * HQL read queries for template packages and templates, each run through the inherited query
 * helper in its own session.
 */
package com.briraria.app.xfile.manager;

import java.util.List;

import com.briraria.app.xflow.qms.manager.AbstractManager;
import com.briraria.xfile.model.XfileTemplatePackage;

/**
 * 表格模板包及模板的管理器
 */
public class XFileTemplatePackageManager extends AbstractManager {

	@SuppressWarnings("unchecked")
	public List<XfileTemplatePackage> getRootXFileTemplatePackages() {
		// Returns only top-level packages; id as the second sort key keeps the order stable when
		// names are equal.
		return query("from XfileTemplatePackage p where p.parent is null order by p.name, p.id"); //$NON-NLS-1$
	}

	/** 重新读取模板包（含子包） */
	public XfileTemplatePackage getXFileTemplatePackage(String id) {
		return (XfileTemplatePackage) get(XfileTemplatePackage.class, id);
	}

	/** 全部模板 */
	@SuppressWarnings("rawtypes")
	public List getXFileTemplates() {
		return query("from XfileTemplate t order by t.no1, t.id"); //$NON-NLS-1$
	}

	/** 模板包中的模板 */
	@SuppressWarnings("rawtypes")
	public List getXfileTemplatebyPackageId(String packageId) {
		// The package id is bound to ?1, and templates are ordered by no1 with id breaking ties.
		return query("from XfileTemplate t where t.packageId = ?1 order by t.no1, t.id", packageId); //$NON-NLS-1$
	}
}
