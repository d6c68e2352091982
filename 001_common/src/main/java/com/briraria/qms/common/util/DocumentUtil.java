package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;

public class DocumentUtil {
	private static final QMSDocumentManager qdmanager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");

	/**
	 * With from 11, the check always runs. With 12, it runs only when the name differs, ignoring
	 * case, from the document's own name (packageType 1) or procedure name (packageType 2), so
	 * keeping the current name is never a duplicate. Other values give false, an exception true.
	 */
	public static boolean repeatDocumentName(String name, Document document,
			int from, QmsPackage qmsPackage, int packageType, int documentType) {
		boolean b = false;
		try {
			if (from == 11) {
				b = qdmanager.isExistDocument(name, qmsPackage, packageType,
						documentType);
			} else if (from == 12) {
				boolean qms = ((packageType == 1) && (!name
						.equalsIgnoreCase(document.getName())));
				boolean syn = ((packageType == 2) && (!name
						.equalsIgnoreCase(document.getProcName())));
				if (qms || syn) {
					b = qdmanager.isExistDocument(name, qmsPackage,
							packageType, documentType);
				}
			}
		} catch (Exception e) {
			Activator.getDefault().error("判断是否存在重复文件名发生异常", e);
			b = true;
		}
		return b;
	}

	/**
	 * Same rule for serials (typeQmsOrSyn 1: serial, 2: procedure serial). With from 12, a null
	 * document gives false.
	 */
	public static boolean repeatDocumentSerial(String serial,
			Document document, int from, int typeQmsOrSyn) {
		boolean b = false;
		try {
			if (from == 11) {
				b = qdmanager.validateDocumentSerial(serial, typeQmsOrSyn);
			} else if (from == 12) {
				if (document != null) {
					boolean qms = ((typeQmsOrSyn == 1) && (!serial
							.equalsIgnoreCase(document.getSerial())));
					boolean syn = ((typeQmsOrSyn == 2) && (!serial
							.equalsIgnoreCase(document.getProcSerial())));
					if (qms || syn) {
						b = qdmanager.validateDocumentSerial(serial,
								typeQmsOrSyn);
					}
				}
			}
		} catch (Exception e) {
			Activator.getDefault().error("判断是否存在重复文件序号发生异常", e);
			b = true;
		}
		return b;
	}
}
