/*
 * Saves one document through the manager fetched from ObjectFactory, then checks DocumentUtil's
 * name and serial lookups against it. The database path property is set before any manager is used
 * and the database is closed after the class.
 */
package com.briraria.qms.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.framework.spring.ObjectFactory;

/**
 * 新建、编辑工作须知时的文件名称和编号查重，经ObjectFactory取得的管理器查已保存的文件
 */
public class DocumentUtilTest {

	@BeforeClass
	public static void openDatabase() throws Exception {
		// Points the database at a fresh temporary folder so stored documents from other runs do
		// not affect the lookups.
		System.setProperty(QmsDatabase.DB_PROPERTY, Files.createTempDirectory("qmsdb").resolve("qms").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void closeDatabase() {
		QmsDatabase.close();
	}

	@Test
	public void namesAndSerialsAreCheckedAgainstStoredDocuments() {
		Document doc = new Document();
		doc.setName("Audit"); //$NON-NLS-1$
		doc.setSerial("WI-7"); //$NON-NLS-1$
		doc.setType(3);
		((QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager")).saveDocument(doc, null, null); //$NON-NLS-1$

		// Names match ignoring case: "audit" finds "Audit", while "Audit 2" does not match it.
		assertTrue(DocumentUtil.repeatDocumentName("audit", null, 11, null, 1, 3)); //$NON-NLS-1$
		assertFalse(DocumentUtil.repeatDocumentName("Audit 2", null, 11, null, 1, 3)); //$NON-NLS-1$
		// Passing the saved document itself keeps it from counting as a repeat of its own name.
		assertFalse(DocumentUtil.repeatDocumentName("AUDIT", doc, 12, null, 1, 3)); //$NON-NLS-1$
		// Serials also match ignoring case.
		assertTrue(DocumentUtil.repeatDocumentSerial("wi-7", null, 11, 1)); //$NON-NLS-1$
		assertFalse(DocumentUtil.repeatDocumentSerial("WI-8", null, 11, 1)); //$NON-NLS-1$
	}
}
