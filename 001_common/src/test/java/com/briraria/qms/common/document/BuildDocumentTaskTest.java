/*
 * Runs the export and preview paths end to end against a real database in a temporary folder, an
 * OSGi framework holding the FOP resources, and an SWT display. setUp saves one document whose
 * first chapter has one paragraph and whose second has sixty, so the text fills a second page.
 * export drives BuildDocumentTask through BuildDocProgressDialog as the Output action does and
 * reports its success flag. A self-rescheduling display timer closes font notice shells whenever
 * the event loop runs. The wordXxx tests build BrirariaDocumentImpl directly and read back the
 * paragraph texts the Word output writes.
 */
package com.briraria.qms.common.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.composite.document.realtime.DocumentPreviewController;
import com.briraria.qms.common.dialog.BuildDocProgressDialog;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.document.common.BrirariaParagraph;
import com.briraria.qms.document.common.Corver;
import com.briraria.qms.document.word.BrirariaDocumentImpl;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * 输出与预览：一个两章（中文标题和段落）的文件，按程序的方式经BuildDocumentTask输出为pdf、word（替身）和rtf；
 * 预览的pdf中段落所在的页码
 */
public class BuildDocumentTaskTest {

	/**
	 * Alternates chapter title and paragraph text: even indexes are titles, each followed by its
	 * chapter's paragraph content.
	 */
	private static final String[] TEXTS = { "总则", "本手册规定了公司质量管理体系的要求。", "职责", "最高管理者对质量管理体系负责。" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/** 第二章的段落数，足以占到第二页 */
	private static final int LONG_CHAPTER = 60;
	/**
	 * Relative path, so it resolves against the working directory the tests run from.
	 */
	private static final File TEMPLATE = new File("config/briraria.dot"); //$NON-NLS-1$

	private static Framework framework;
	/**
	 * True only if setUp created the config folder, so tearDown removes only what this class made.
	 */
	private static boolean folderMade;
	private static Display display;
	private static Shell shell;
	private static Document doc;
	private static Paragraph firstParagraph;
	private static Paragraph lastParagraph;

	@BeforeClass
	public static void setUp() throws Exception {
		File dir = Files.createTempDirectory("qmsdoc").toFile(); //$NON-NLS-1$
		// Set before the manager is first fetched, so all saves go to a database in the temporary
		// folder.
		System.setProperty(QmsDatabase.DB_PROPERTY, new File(dir, "qms").getPath()); //$NON-NLS-1$
		new Activator();
		startBundle(dir);
		// BrirariaWord looks for the Word template in the working directory.
		folderMade = TEMPLATE.getParentFile().mkdirs();
		TEMPLATE.createNewFile();
		display = Display.getDefault();
		shell = new Shell(display);
		closeFontNotices();

		// Fetched by bean name; the cast fails if that bean is of another type.
		QMSDocumentManager manager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
		doc = new Document();
		doc.setName("质量手册"); //$NON-NLS-1$
		doc.setSerial("QM-01"); //$NON-NLS-1$
		doc.setType(2);
		// The document is saved before its chapters; each chapter is saved only after its
		// paragraphs are attached.
		manager.saveDocument(doc, null, null);
		for (int i = 0; i < TEXTS.length; i += 2) {
			Chapter chapter = new Chapter();
			chapter.setTitle(TEXTS[i]);
			chapter.setOrderNum(i);
			chapter.setDocument(doc);
			// With four TEXTS the loop runs for i = 0 and i = 2: the first chapter gets one
			// paragraph, the second gets LONG_CHAPTER, 61 in all.
			for (int j = 0; j < (i == 0 ? 1 : LONG_CHAPTER); j++) {
				lastParagraph = new Paragraph();
				lastParagraph.setContent(TEXTS[i + 1]);
				lastParagraph.setChapter(chapter);
				chapter.addToparagraphs(lastParagraph);
				// Set once, so firstParagraph is the single paragraph of chapter one while
				// lastParagraph ends as the sixtieth of chapter two.
				if (firstParagraph == null)
					firstParagraph = lastParagraph;
			}
			doc.addTochapters(chapter);
			manager.saveChapter(chapter);
		}
	}

	/**
	 * The FOP output loads template/simple.fo and conf/userconfig.xml from the bundle
	 * com.briraria.qms.common: an OSGi framework runs a bundle that holds them.
	 */
	private static void startBundle(File dir) throws Exception {
		File bundle = new File(dir, "bundle"); //$NON-NLS-1$
		for (String path : new String[] { "template/simple.fo", "conf/userconfig.xml" }) { //$NON-NLS-1$ //$NON-NLS-2$
			File file = new File(bundle, path);
			file.getParentFile().mkdirs();
			// Copies each resource from the classpath into the bundle folder; Files.copy fails if
			// the resource is absent, since the stream is then null.
			Files.copy(Activator.class.getResourceAsStream("/" + path), file.toPath()); //$NON-NLS-1$
		}
		File manifest = new File(bundle, "META-INF/MANIFEST.MF"); //$NON-NLS-1$
		manifest.getParentFile().mkdirs();
		// A minimal manifest whose symbolic name is Activator.PLUGIN_ID, so lookups of that bundle
		// id find this folder.
		Files.write(manifest.toPath(), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " //$NON-NLS-1$
				+ Activator.PLUGIN_ID + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		// Takes the first FrameworkFactory found on the classpath; none at all throws
		// NoSuchElementException.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Collections.singletonMap(Constants.FRAMEWORK_STORAGE, new File(dir, "osgi").getPath())); //$NON-NLS-1$
		framework.start();
		// Installed by reference to the folder rather than copied into framework storage, then
		// started.
		framework.getBundleContext().installBundle("reference:" + bundle.toURI()).start(); //$NON-NLS-1$
		InternalPlatform.getDefault().start(framework.getBundleContext());
	}

	/**
	 * On this machine the FOP output tells, once per document, that the font is not in the Windows
	 * registry; the notice is closed as a user would.
	 */
	private static void closeFontNotices() {
		// Runs only while the display dispatches events, as during the progress dialog, and
		// reschedules itself every 200 ms until the shell is disposed.
		display.timerExec(200, new Runnable() {
			public void run() {
				if (shell.isDisposed())
					return;
				for (Shell s : display.getShells()) {
					if ("提示信息".equals(s.getText())) //$NON-NLS-1$
						s.close();
				}
				display.timerExec(200, this);
			}
		});
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Disposing the shell also ends the notice timer chain at its next run; the platform is
		// stopped before the framework it was started with.
		shell.dispose();
		if (folderMade) {
			TEMPLATE.delete();
			TEMPLATE.getParentFile().delete();
		}
		QmsDatabase.close();
		InternalPlatform.getDefault().stop(framework.getBundleContext());
		framework.stop();
	}

	/**
	 * Exports the document as the Output action does, into the folders given (null: not that format).
	 */
	private static boolean export(String pdfPath, String docPath, String rtfPath) throws Exception {
		// A one-element array so the anonymous listener can write the result back to this method.
		final boolean[] success = { false };
		BuildDocumentTask task = new BuildDocumentTask(shell, new BuildDocumentSuccessListener() {
			public void success(boolean b) { success[0] = b; }
			public boolean isSuccess() { return success[0]; }
			public void setPdfPath(String path) { }
			public void setRtfPath(String path) { }
			public String getPdfPath() { return null; }
			public String getRtfPath() { return null; }
		});
		task.setNodes(Arrays.asList(new BaseDocumentNode(doc)));
		task.setPdfPath(pdfPath);
		task.setDocPath(docPath);
		task.setRtfPath(rtfPath);
		// The task runs inside the dialog's run call; success[0] holds whatever the task last
		// passed to success.
		new BuildDocProgressDialog(shell).run(true, true, task);
		return success[0];
	}

	@Test
	public void exportsPdfWordAndRtf() throws Exception {
		// One folder for all three formats; the trailing separator lets file names be appended
		// directly.
		String dir = Files.createTempDirectory("qmsout").toString() + File.separator; //$NON-NLS-1$
		assertTrue(export(dir, dir, dir));

		// PDF and Word files are named serial space name, while the RTF file carries the name
		// only.
		String pdf = new PdfTextExtractor(new PdfReader(dir + "QM-01 质量手册.pdf")).getTextFromPage(1); //$NON-NLS-1$
		String word = new String(Files.readAllBytes(new File(dir + "QM-01 质量手册.doc").toPath()), StandardCharsets.UTF_8); //$NON-NLS-1$
		// Read as ASCII because the Chinese text appears in the RTF only as escape sequences,
		// which toRtf rebuilds.
		String rtf = new String(Files.readAllBytes(new File(dir + "质量手册.rtf").toPath()), StandardCharsets.US_ASCII); //$NON-NLS-1$
		for (String text : TEXTS) {
			assertTrue(text, pdf.contains(text));
			assertTrue(text, word.contains(text));
			assertTrue(text, rtf.contains(toRtf(text)));
		}
		// The first chapter title appears numbered "1 " on page one.
		assertTrue(pdf.contains("1 " + TEXTS[0])); //$NON-NLS-1$
	}

	@Test
	public void wordExportWithoutTemplateFails() throws Exception {
		// Moving the template away makes a Word-only export report failure; finally puts it back
		// for the other tests.
		File template = new File(TEMPLATE.getPath() + ".moved"); //$NON-NLS-1$
		assertTrue(TEMPLATE.renameTo(template));
		try {
			assertFalse(export(null, Files.createTempDirectory("qmsout").toString() + File.separator, null)); //$NON-NLS-1$
		} finally {
			template.renameTo(TEMPLATE);
		}
	}

	/** FOP writes each Chinese character as \\uN followed by a '?' for readers without Unicode. */
	private static String toRtf(String text) {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray())
			result.append("\\u").append((int) c).append("\\'3f"); //$NON-NLS-1$ //$NON-NLS-2$
		return result.toString();
	}

	@Test
	public void previewFindsAParagraphsPage() {
		DocumentPreviewController controller = DocumentPreviewController.getInstance();
		controller.createBaseDocument(new BaseDocumentNode(doc), DocumentPreviewController.PDF);
		// A non-empty path shows the preview PDF was built for this document id.
		assertTrue(controller.getDocPath(doc.getId()).length() > 0);
		assertEquals(1, controller.getPageNum(doc.getId(), firstParagraph.getId()));
		// The sixty paragraphs of chapter two push the last one onto page 2.
		assertEquals(2, controller.getPageNum(doc.getId(), lastParagraph.getId()));
	}

	/** The controller has no writer for RTF: no file is built, nor the PDF built before it. */
	@Test
	public void previewAsRtfBuildsNothing() {
		DocumentPreviewController controller = DocumentPreviewController.getInstance();
		controller.createBaseDocument(new BaseDocumentNode(doc), DocumentPreviewController.PDF);
		controller.createBaseDocument(new BaseDocumentNode(doc), DocumentPreviewController.RTF);
		// Asking for RTF after a PDF preview leaves no path recorded for the document.
		assertNull(controller.getDocPath(doc.getId()));
	}

	/** A heading (or body text when level is 0) whose id is also its text. */
	private static BrirariaParagraph paragraph(String id, int level) {
		BrirariaParagraph result = new BrirariaParagraph(id);
		result.setContent(id);
		result.setLevel(level);
		// Level 0 makes body text; any other level makes a heading.
		result.setPara(level == 0);
		return result;
	}

	/** Builds the Word document (the stand-in records it) and returns its paragraphs' texts in order. */
	private static String wordParagraphs(BrirariaDocumentImpl word) throws Exception {
		File file = new File(Files.createTempDirectory("qmsword").toFile(), "a.doc"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(word.buildDocument(file.getPath(), shell));
		StringBuilder result = new StringBuilder();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			// Keeps each line starting with "addparagraph", splits it on tabs and collects its
			// third field, giving the texts joined by single spaces.
			if (line.startsWith("addparagraph")) //$NON-NLS-1$
				result.append(' ').append(line.split("\t")[2]); //$NON-NLS-1$
		}
		return result.toString().trim();
	}

	@Test
	public void wordCoverWithOnlyAHeader() throws Exception {
		BrirariaDocumentImpl word = new BrirariaDocumentImpl(null);
		Corver corver = new Corver();
		// Three body paragraphs each as cover content and as cover header or footer; none of them
		// shows up among the body paragraphs read back.
		for (int i = 0; i < 3; i++) {
			corver.addContent(paragraph("C" + i, 0)); //$NON-NLS-1$
			corver.addHeaderFooter(paragraph("H" + i, 0)); //$NON-NLS-1$
		}
		word.setCorver(corver, null);
		word.addParagraph(paragraph("A", 1)); //$NON-NLS-1$
		assertEquals("A", wordParagraphs(word)); //$NON-NLS-1$
	}

	@Test
	public void wordInsertWithoutParentAppends() throws Exception {
		BrirariaDocumentImpl word = new BrirariaDocumentImpl(null);
		word.addParagraph(paragraph("A", 1)); //$NON-NLS-1$
		// With a null parent id the paragraph goes to the end, so B follows A.
		word.insertParagraph(null, 0, paragraph("B", 1)); //$NON-NLS-1$
		assertEquals("A B", wordParagraphs(word)); //$NON-NLS-1$
	}

	@Test
	public void wordRemovingALastSubsectionKeepsTheNextChapter() throws Exception {
		BrirariaDocumentImpl word = new BrirariaDocumentImpl(null);
		for (String id : new String[] { "A", "A1", "a", "B", "b" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			word.addParagraph(paragraph(id, Character.isUpperCase(id.charAt(0)) ? id.length() : 0));
		// A new object with the same id matches the stored A1 by id; removing it also drops its
		// body "a" but stops at heading B.
		word.removeParagraph(paragraph("A1", 2)); //$NON-NLS-1$
		assertEquals("A B b", wordParagraphs(word)); //$NON-NLS-1$
	}

	@Test
	public void wordInsertedHeadingStaysBeforeTheNextChapter() throws Exception {
		BrirariaDocumentImpl word = new BrirariaDocumentImpl(null);
		for (String id : new String[] { "A", "A1", "B" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			word.addParagraph(paragraph(id, id.length()));
		// N at level 3 goes under A1 at index 0, which places it after A1 and still before the
		// next chapter B.
		word.insertParagraph("A1", 0, paragraph("N", 3)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("A A1 N B", wordParagraphs(word)); //$NON-NLS-1$
	}
}
