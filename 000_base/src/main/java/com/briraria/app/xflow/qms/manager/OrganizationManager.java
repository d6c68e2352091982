/*
 * Returns the first Organization ordered by id, or a fresh unsaved one, so callers never receive
 * null.
 */
package com.briraria.app.xflow.qms.manager;

import com.briraria.app.xflow.qms.model.Organization;

/**
 * 本组织信息的管理器
 */
public class OrganizationManager extends AbstractManager {

	/** 本组织的信息；尚未录入时为名称为空串的对象 */
	public Organization getOrganizationOfOwnQmsElement() {
		Organization org = (Organization) first(query("from Organization o order by o.id")); //$NON-NLS-1$
		return org == null ? new Organization() : org;
	}
}
