/*
 * Converts a stored template's data-definition bytes into an XFileTemp through XFileManager,
 * passing along the template id.
 */
package com.briraria.qms.common.xfile;

import com.briraria.passsyn.xfile.XFileManager;
import com.briraria.passsyn.xfile.XFileTemp;
import com.briraria.xfile.model.XfileTemplate;

/**
 * 用于把xfiltemplate中的byte转化成xftemplate
 * 
 *
 */
public class XFileTempUtil {

	/**
	 * 返回XFileTemp
	 * 
	 * @param xfileTemplate
	 * @return
	 * @throws Exception
	 */
	public static XFileTemp getXFileTemp(XfileTemplate xfileTemplate) throws Exception {
		if (xfileTemplate == null) {
			return null;
		}
		byte[] tempdatedef = xfileTemplate.getDatadefContent();
		XFileTemp xft = null;
		// A null template or missing bytes both give null; exceptions from the conversion are
		// passed to the caller.
		if (tempdatedef != null) {
			xft = XFileManager.toXFileTemplate(tempdatedef, xfileTemplate.getId());
		}
		return xft;
	}
}
