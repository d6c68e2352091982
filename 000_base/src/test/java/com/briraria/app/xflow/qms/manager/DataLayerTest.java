/*
 * Integration test that points the database location at a new temporary directory, then drives
 * CommonManager and QMSDocumentManager the way the program calls them. All tests share one
 * database for the class, so each builds its own data and checks results by identity rather than
 * by total row counts. It covers package trees and their lookups by type, case-insensitive
 * duplicate checks, chapter and paragraph cascades with orphan removal and kept order, law links,
 * and reopening after the session factory is closed.
 */
package com.briraria.app.xflow.qms.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.framework.spring.ObjectFactory;

/**
 * 数据层：通过管理器（按程序调用它们的方式）在临时数据库上检验级联、孤儿删除、查重、次序和跨会话工厂的持久化
 */
public class DataLayerTest {

	private static CommonManager cmanager;
	private static QMSDocumentManager dmanager;

	@BeforeClass
	public static void openDatabase() throws Exception {
		// A new temp directory per run keeps data from earlier runs out of the assertions.
		File dir = Files.createTempDirectory("qmsdb").toFile(); //$NON-NLS-1$
		// Set before the managers are fetched and used, so the database opened on first access is
		// created in the temp directory.
		System.setProperty(QmsDatabase.DB_PROPERTY, new File(dir, "qms").getPath()); //$NON-NLS-1$
		cmanager = (CommonManager) ObjectFactory.getObject("commonManager"); //$NON-NLS-1$
		dmanager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
	}

	@AfterClass
	public static void closeDatabase() {
		// Closes the database after all tests. dataSurvivesANewSessionFactory also closes it
		// mid-test and relies on the next access reopening it.
		QmsDatabase.close();
	}

	/**
	 * Creates and saves a type-3 package. For a child, both sides of the parent link are set
	 * before saving, so the parent object in memory already lists it.
	 */
	private static QmsPackage newPackage(String name, QmsPackage parent) {
		QmsPackage p = new QmsPackage();
		p.setName(name);
		p.setType(3);
		if (parent != null) {
			p.setParent(parent);
			parent.addToqmsPackages(p);
		}
		cmanager.save(p);
		return p;
	}

	@Test
	public void packageTreeDuplicatesAndCascadingDelete() {
		QmsPackage root = newPackage("Root", null); //$NON-NLS-1$
		QmsPackage child = newPackage("Child", root); //$NON-NLS-1$
		newPackage("Grandchild", child); //$NON-NLS-1$
		assertNotNull(child.getId());
		assertTrue(root.getQmsPackages().contains(child));

		// Only top-level type-3 packages come back, each with its children loaded. Root has
		// exactly Child, and Child is not among the roots.
		List<QmsPackage> roots = cmanager.getQmsPackagesOfRoot(3);
		assertEquals(1, roots.get(roots.indexOf(root)).getQmsPackages().size());
		assertFalse(roots.contains(child));
		// No test creates type-4 packages, so this lookup stays empty.
		assertTrue(cmanager.getQmsPackagesOfRoot(4).isEmpty());

		// The name match ignores case, so "child" finds Child, but it also needs the same parent
		// and the same type.
		assertTrue(cmanager.isExistQmsPackage("child", root, 3)); //$NON-NLS-1$
		assertFalse(cmanager.isExistQmsPackage("child", null, 3)); //$NON-NLS-1$
		assertFalse(cmanager.isExistQmsPackage("child", root, 4)); //$NON-NLS-1$

		Document doc = new Document();
		doc.setName("In grandchild"); //$NON-NLS-1$
		doc.setType(3);
		// Child holds only Grandchild, so the first element is Grandchild.
		QmsPackage grandchild = child.getQmsPackages().iterator().next();
		doc.setDocmypackageId(grandchild.getId());
		dmanager.saveDocument(doc, null, null);
		// A document two levels down still counts as lying inside Root's tree.
		assertTrue(dmanager.isExistDocumentInQmsPackageOrSubQmsPackage(root.getId(), 3));
		dmanager.deleteDocument(doc);
		assertFalse(dmanager.isExistDocumentInQmsPackageOrSubQmsPackage(root.getId(), 3));

		// Deleting Root is expected to remove Child and Grandchild with it.
		dmanager.delete(root);
		assertNull(cmanager.get(new QmsPackage(), root.getId()));
		assertNull(cmanager.get(new QmsPackage(), grandchild.getId()));
	}

	@Test
	public void chapterTreeParagraphOrderAndOrphans() {
		Document doc = new Document();
		doc.setName("Manual"); //$NON-NLS-1$
		doc.setType(3);
		QmsLaw docLaw = new QmsLaw();
		// Saved with one document law and an empty work log list. Afterwards a document definition
		// has been assigned.
		dmanager.saveDocument(doc, new ArrayList<QmsLaw>(Arrays.asList(docLaw)), new ArrayList<WorkLog>());
		assertNotNull(doc.getDocumentdef());

		Chapter top = new Chapter();
		top.setDocument(doc);
		// Both sides of each parent link are set before saving, matching how the program builds
		// chapters.
		doc.addTochapters(top);
		dmanager.saveDocument(doc, null);
		Chapter sub = new Chapter();
		sub.setDocument(doc);
		sub.setParent(top);
		top.addTochapters(sub);
		Paragraph p1 = new Paragraph();
		Paragraph p2 = new Paragraph();
		p1.setChapter(top);
		p2.setChapter(top);
		top.addToparagraphs(p1);
		top.addToparagraphs(p2);
		// p1 gets a new law, whose link id must become p1's id once it is saved.
		p1.setQmsLaws(new ArrayList<QmsLaw>(Arrays.asList(new QmsLaw())));
		// Saving the top chapter alone stores the sub chapter, both paragraphs and p1's law by
		// cascade.
		dmanager.saveChapter(top);

		Chapter loaded = (Chapter) dmanager.get(Chapter.class, top.getId());
		assertEquals(Collections.singleton(sub), loaded.getChapters());
		assertEquals(top, loaded.getChapters().iterator().next().getParent());
		// Paragraph order is kept: index 0 is p1, and its law now links to p1's id.
		assertEquals(p1.getId(), loaded.getParagraphs().get(0).getQmsLaws().get(0).getLinkId());
		assertEquals(Collections.singletonList(top), dmanager.getAllChapterOfDocument(doc.getId()));
		// The law passed to saveDocument is linked under the object name Document and the
		// document's id.
		assertEquals(Collections.singletonList(docLaw), cmanager.getQmsLawsByLinkIdAndObjectName("Document", doc.getId())); //$NON-NLS-1$

		// 下移：交换段落次序后保存章节
		Collections.swap(loaded.getParagraphs(), 0, 1);
		// Removing sub from the collection and saving is expected to delete it as an orphan.
		loaded.removeTochapters(sub);
		dmanager.saveChapter(loaded);
		// The swapped order, p2 then p1, is what gets stored.
		assertEquals(Arrays.asList(p2, p1), ((Chapter) dmanager.get(Chapter.class, top.getId())).getParagraphs());
		assertNull(dmanager.get(Chapter.class, sub.getId()));

		doc.removeTochapters(top);
		// After saving with the id of the removed chapter, both that chapter and its paragraphs
		// are gone.
		dmanager.saveDocument(doc, top.getId());
		assertNull(dmanager.get(Chapter.class, top.getId()));
		assertNull(dmanager.get(Paragraph.class, p1.getId()));
		// Deleting a chapter id that is already gone is expected not to throw.
		dmanager.deleteChapter(top.getId());

		dmanager.deleteDocument(doc);
		// Deleting the document also removes the laws linked to it.
		assertTrue(cmanager.getQmsLawsByLinkIdAndObjectName("Document", doc.getId()).isEmpty()); //$NON-NLS-1$
	}

	@Test
	public void documentDuplicateChecks() {
		QmsPackage pkg = newPackage("Procedures", null); //$NON-NLS-1$
		Document doc = new Document();
		doc.setName("Purchasing"); //$NON-NLS-1$
		doc.setSerial("QP-01"); //$NON-NLS-1$
		doc.setProcName("Buy"); //$NON-NLS-1$
		// Type 2 with a procedure name, so the lookups by procedure name below can find it.
		doc.setType(2);
		doc.setDocmypackageId(pkg.getId());
		dmanager.saveDocument(doc, null, null);

		// The expected results: the serial check with argument 1 reports the stored serial despite
		// the different case, and with argument 2 it does not.
		assertTrue(dmanager.validateDocumentSerial("qp-01", 1)); //$NON-NLS-1$
		assertFalse(dmanager.validateDocumentSerial("qp-01", 2)); //$NON-NLS-1$
		// Name lookups ignore case and need the matching package and type. With argument 2, the
		// procedure name Buy is found without a package.
		assertTrue(dmanager.isExistDocument("PURCHASING", pkg, 1, 2)); //$NON-NLS-1$
		assertFalse(dmanager.isExistDocument("Purchasing", null, 1, 2)); //$NON-NLS-1$
		assertFalse(dmanager.isExistDocument("Purchasing", pkg, 1, 3)); //$NON-NLS-1$
		assertTrue(dmanager.isExistDocument("buy", null, 2, 2)); //$NON-NLS-1$
	}

	@Test
	public void dataSurvivesANewSessionFactory() {
		Document doc = new Document();
		doc.setName("Kept"); //$NON-NLS-1$
		dmanager.save(doc);
		// Closing drops the session factory, so the next get must open a new one and still find
		// the saved row.
		QmsDatabase.close();
		assertEquals("Kept", ((Document) dmanager.get(new Document(), doc.getId())).getName()); //$NON-NLS-1$
		// An unknown id gives null rather than an exception.
		assertNull(dmanager.get(Document.class, "no-such-id")); //$NON-NLS-1$
	}
}
