/*
 * Queries for packages, link entities and publish records through the inherited HQL helper. Link
 * entities are found by the pair of owner class name and owner id.
 */
package com.briraria.app.xflow.qms.manager;

import java.util.List;

import com.briraria.app.xflow.qms.model.PublishedRecords;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;

/**
 * 通用管理器：文件类别（包）、挂在对象上的法规与修订信息、发布记录
 */
public class CommonManager extends AbstractManager {

	/** 同一上级（为空即根）下是否已有同类型、同名（不分大小写）的包 */
	public boolean isExistQmsPackage(String name, QmsPackage parent, int packageType) {
		List<?> list;
		// HQL cannot match a missing parent with = null, so the root case uses a separate query
		// with is null.
		if (parent == null)
			list = query("select count(p) from QmsPackage p where lower(p.name) = lower(?1) and p.type = ?2 and p.parent is null", //$NON-NLS-1$
					name, packageType);
		else
			list = query("select count(p) from QmsPackage p where lower(p.name) = lower(?1) and p.type = ?2 and p.parent.id = ?3", //$NON-NLS-1$
					name, packageType, parent.getId());
		// A count query returns one row, so list.get(0) holds the number; for example, two
		// matching packages give 2 and the method returns true.
		return ((Number) list.get(0)).longValue() > 0;
	}

	/** 某类型的根包，按名称排序；没有时为空列表 */
	@SuppressWarnings("unchecked")
	public List<QmsPackage> getQmsPackagesOfRoot(int type) {
		return query("from QmsPackage p where p.parent is null and p.type = ?1 order by p.name, p.id", type); //$NON-NLS-1$
	}

	/** 挂在对象(objectName, linkId)上的法规 */
	@SuppressWarnings("unchecked")
	public List<QmsLaw> getQmsLawsByLinkIdAndObjectName(String objectName, String linkId) {
		return query("from QmsLaw l where l.objectName = ?1 and l.linkId = ?2 order by l.id", objectName, linkId); //$NON-NLS-1$
	}

	/** 挂在对象(objectName, linkId)上的修订信息，按日期、时间排序 */
	@SuppressWarnings("unchecked")
	public List<WorkLog> getWorkLogByLinkIdAndObjectName(String objectName, String linkId) {
		return query("from WorkLog l where l.objectName = ?1 and l.linkId = ?2 order by l.logDate, l.logTime, l.id", //$NON-NLS-1$
				objectName, linkId);
	}

	/** 最近（颁布时间最大）的发布记录，没有时为null */
	public PublishedRecords getLastPublish() {
		// Descending issueDate puts the latest first with id breaking ties, and first returns null
		// on an empty result.
		return (PublishedRecords) first(query("from PublishedRecords r order by r.issueDate desc, r.id")); //$NON-NLS-1$
	}
}
