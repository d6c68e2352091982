/*
 * Lazy registry of manager instances keyed by name. getObject returns the cached instance, or
 * builds one through create and caches it. All access goes through one class-wide lock, so
 * concurrent first calls for the same name still create only one instance.
 */
package com.briraria.framework.spring;

import java.util.HashMap;
import java.util.Map;

import com.briraria.app.xfile.manager.XFileTemplatePackageManager;
import com.briraria.app.xfile.manager.XFileTemplateSetManager;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.OrganizationManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentDefManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QMSElementManager;
import com.briraria.app.xflow.qms.manager.WfProcedureManager;

/**
 * 按名称取管理器，每个名称一个实例，第一次取时创建（不打开数据库，数据库在第一次访问时打开）
 */
public class ObjectFactory {

	/**
	 * Read and written only inside the synchronized getObject, which is what makes a plain HashMap
	 * usable here.
	 */
	private static final Map<String, Object> beans = new HashMap<String, Object>();

	public static synchronized Object getObject(String name) {
		Object bean = beans.get(name);
		if (bean == null) {
			// An unknown name throws from create before anything is stored, so a later call with
			// that name fails again instead of returning null.
			bean = create(name);
			beans.put(name, bean);
		}
		return bean;
	}

	private static Object create(String name) {
		// Each case maps one bean name to a no-argument constructor. A new manager needs its own
		// case here before getObject can return it.
		switch (name) {
		case "commonManager": //$NON-NLS-1$
			return new CommonManager();
		case "qmsDocumentManager": //$NON-NLS-1$
			return new QMSDocumentManager();
		case "qmsDocumentDefManager": //$NON-NLS-1$
			return new QMSDocumentDefManager();
		case "qmsElementManager": //$NON-NLS-1$
			return new QMSElementManager();
		case "wfProcedureManager": //$NON-NLS-1$
			return new WfProcedureManager();
		case "organizationManager": //$NON-NLS-1$
			return new OrganizationManager();
		case "xfileTemplatePackageManager": //$NON-NLS-1$
			return new XFileTemplatePackageManager();
		case "xfileTemplateSetManager": //$NON-NLS-1$
			return new XFileTemplateSetManager();
		default:
			throw new IllegalArgumentException("No object named " + name); //$NON-NLS-1$
		}
	}
}
