/*
 * Reads every template set through the inherited HQL helper, ordered by name with id breaking
 * ties.
 */
package com.briraria.app.xfile.manager;

import java.util.List;

import com.briraria.app.xflow.qms.manager.AbstractManager;
import com.briraria.xfile.model.XfileTemplateSet;

/**
 * 表格集的管理器
 */
public class XFileTemplateSetManager extends AbstractManager {

	@SuppressWarnings("unchecked")
	public List<XfileTemplateSet> getAllXFileTemplateSet() {
		return query("from XfileTemplateSet s order by s.name, s.id"); //$NON-NLS-1$
	}
}
