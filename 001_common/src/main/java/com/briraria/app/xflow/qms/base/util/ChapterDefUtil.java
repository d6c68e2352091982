package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.framework.spring.ObjectFactory;

/**
 * 文档定义的查询
 */
public class ChapterDefUtil {

	/**
	 * 是否已保存类型为type的文档定义
	 */
	public static boolean isHavaDocumentDef(int type) {
		CommonManager manager = (CommonManager) ObjectFactory.getObject("commonManager"); //$NON-NLS-1$
		for (Object o : manager.getAll(DocumentDef.class, "id", true)) { //$NON-NLS-1$
			Integer defType = ((DocumentDef) o).getType();
			if (defType != null && defType.intValue() == type) {
				return true;
			}
		}
		return false;
	}
}
