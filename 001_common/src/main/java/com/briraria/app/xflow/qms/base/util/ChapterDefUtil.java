/*
 * Checks the stored document definitions for one of a given type.
 */
package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.manager.QMSDocumentDefManager;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.framework.spring.ObjectFactory;

import java.util.List;

/**
 * 文档定义工具
 */
public class ChapterDefUtil {

	/**
	 * 是否已保存有该类型（1质量手册，2程序文件，3工作须知）的文档定义
	 */
	public static boolean isHavaDocumentDef(int type) {
		QMSDocumentDefManager manager = (QMSDocumentDefManager) ObjectFactory.getObject("qmsDocumentDefManager"); //$NON-NLS-1$
		// Loads every definition and scans them linearly, returning on the first match. A null
		// list, or definitions with a null type, count as no match; for example, stored types [1,
		// 2] with type 2 give true.
		List<?> defs = manager.getAll(DocumentDef.class, "type", true); //$NON-NLS-1$
		if (defs != null) {
			for (Object def : defs) {
				Integer t = ((DocumentDef) def).getType();
				if (t != null && t.intValue() == type) {
					return true;
				}
			}
		}
		return false;
	}
}
