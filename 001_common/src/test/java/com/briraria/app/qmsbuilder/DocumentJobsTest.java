/*
 * Drives the document jobs end to end against a database in a new temporary folder. Each test
 * builds a documents view or a chapter outline, passes DialogDriver.on the code that fills in and
 * answers the dialog it expects, and only then triggers the menu item or tree action that opens
 * that dialog. It then checks table rows, tree labels and saved objects. All tests share one
 * database, one shell and the two managers. Some tests load SQL resources to add rows the dialogs
 * cannot create.
 */
package com.briraria.app.qmsbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.briraria.qms.common.DialogDriver.all;
import static com.briraria.qms.common.DialogDriver.answer;
import static com.briraria.qms.common.DialogDriver.lastMessage;
import static com.briraria.qms.common.DialogDriver.messages;
import static com.briraria.qms.common.DialogDriver.on;

import com.briraria.app.qmsbuilder.manager.uilogic.NewObjectUILogicManager_qms;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.QMSElementManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.QMSBuilderAdapterFactory;
import com.briraria.qms.common.composite.chapter.action.AbstractTreeAction;
import com.briraria.qms.common.composite.chapter.action.ChapterDeleteAction;
import com.briraria.qms.common.composite.chapter.action.ChapterMoveDownAction;
import com.briraria.qms.common.composite.chapter.action.ChapterMoveUpAction;
import com.briraria.qms.common.composite.chapter.action.ChapterNewAction;
import com.briraria.qms.common.composite.chapter.action.ChapterOpenAction;
import com.briraria.qms.common.dialog.wfproceduredocument.HandleWfProcedureDocumentDialog;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentTopNode;
import com.briraria.qms.common.treenode.qmspackage.TreePackageNode;
import com.briraria.qms.common.util.ChapterUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document jobs as a user runs them: the documents view's menus and the outline's chapter actions
 * open the code's dialogs, which are filled in and answered here while they block; the results are
 * read back from the tables, the tree and the database.
 */
public class DocumentJobsTest {

	private static Display display;
	private static Shell shell;
	private static CommonManager cmanager;
	private static QMSDocumentManager dmanager;

	@BeforeClass
	public static void open() throws Exception {
		// The database location is pointed at a fresh temporary folder before any manager is
		// obtained from ObjectFactory.
		File dir = Files.createTempDirectory("qmsdb").toFile();
		System.setProperty(QmsDatabase.DB_PROPERTY, new File(dir, "qms").getPath());
		cmanager = (CommonManager) ObjectFactory.getObject("commonManager");
		dmanager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");
		display = Display.getDefault();
		shell = new Shell(display);
		new Activator(); // errors are logged through Activator.getDefault(), as in the plug-in
		// Registers the adapter factory for QMSBuilderItemNode types, so that tree nodes can
		// answer getAdapter(IWorkbenchAdapter.class). The outline's label provider below casts
		// that result and uses it.
		AdapterManager.getDefault().registerAdapters(new QMSBuilderAdapterFactory(), QMSBuilderItemNode.class);
	}

	@AfterClass
	public static void close() {
		shell.dispose();
		QmsDatabase.close();
	}

	/**
	 * Acts on the first button in the shell whose text matches exactly. A check box has its
	 * selection flipped first, because sending a Selection event alone would not change its state.
	 * The test fails when no button matches.
	 */
	private static void press(Shell s, String text) {
		for (Button b : all(s, Button.class)) {
			if (text.equals(b.getText())) {
				if ((b.getStyle() & SWT.CHECK) != 0)
					b.setSelection(!b.getSelection());
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail("no button " + text);
	}

	/**
	 * Text fields are filled by position, in the order all returns them. A null entry leaves that
	 * field unchanged, so fill(s, null, name) changes only the second field.
	 */
	private static void fill(Shell s, String... values) {
		List<Text> texts = all(s, Text.class);
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				texts.get(i).setText(values[i]);
	}

	/**
	 * SWT.Show is sent first so that any Show listeners on the menu run before the item is looked
	 * up by its text.
	 */
	private static void menu(Control c, String item) {
		Menu m = c.getMenu();
		m.notifyListeners(SWT.Show, new Event());
		for (MenuItem i : m.getItems()) {
			if (item.equals(i.getText())) {
				i.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail("no menu item " + item);
	}

	/**
	 * Each row is its first two columns joined by a space, for example "WI-1 检验须知".
	 */
	private static List<String> rows(TableViewer tv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tv.getTable().getItemCount(); i++)
			rows.add(tv.getTable().getItem(i).getText(0) + " " + tv.getTable().getItem(i).getText(1));
		return rows;
	}

	/**
	 * Each call saves a new package of the given type in the shared database and shows it in a new
	 * DocumentsView on the shared shell.
	 */
	private static DocumentsView view(String name, int type) {
		QmsPackage pkg = new QmsPackage();
		pkg.setName(name);
		pkg.setType(type);
		cmanager.save(pkg);
		TreePackageNode node = new TreePackageNode();
		node.setQmsPackage(pkg);
		DocumentsView view = new DocumentsView();
		view.createViewer(shell);
		view.showPackage(node);
		return view;
	}

	/**
	 * Writes a field directly by reflection. Only fields declared on the object's own class are
	 * found.
	 */
	private static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void workInstructions() throws Exception {
		TableViewer tv = view("作业", 4).getViewer();
		for (String[] doc : new String[][] { { "WI-1", "检验须知" }, { "WI-2", "包装须知" } }) {
			// The handler is registered before each menu call, because the dialog it answers opens
			// inside that call.
			on("工作须知", s -> {
				fill(s, doc);
				press(s, "确定");
			});
			menu(tv.getTable(), "新建");
		}
		assertEquals(Arrays.asList("WI-1 检验须知", "WI-2 包装须知"), rows(tv));

		// Each case is a serial, a name and the message expected when OK is pressed. The second
		// case shows that serials clash regardless of case (wi-1 against WI-1). The last case
		// shows that a name made only of spaces counts as empty.
		String[][] refused = { { "WI-3", "检验须知", "文件名称与已有的重名，请重新输入。" }, { "wi-1", "新", "文件编号与已有的重复，请重新输入。" },
				{ "", "新", "文件编号不能为空，请输入！" }, { "WI-3", " ", "文件名称不能为空，请输入！" } };
		for (String[] r : refused) {
			on("工作须知", s -> {
				fill(s, r[0], r[1]);
				// The message box that OK raises is answered first. Cancel then closes the dialog,
				// which stayed open after the refusal.
				answer("提示信息");
				press(s, "确定");
				press(s, "取消");
			});
			menu(tv.getTable(), "新建");
			assertEquals(r[2], lastMessage());
		}

		List<?> input = (List<?>) tv.getInput();
		Document second = (Document) input.get(1);
		tv.setSelection(new StructuredSelection(second));
		// Opening the second document and renaming it: first to the other document's name, which
		// is refused with the dialog left open, then to a name not yet used.
		on("工作须知－包装须知", s -> {
			fill(s, null, "检验须知");
			answer("提示信息");
			press(s, "确定");
			assertEquals("renamed to a name of the same package", "文件名称与已有的重名，请重新输入。", lastMessage());
			fill(s, null, "包装作业须知");
			press(s, "确定");
		});
		menu(tv.getTable(), "打开");
		assertEquals(Arrays.asList("WI-1 检验须知", "WI-2 包装作业须知"), rows(tv));

		tv.setSelection(new StructuredSelection(second));
		on("工作须知－包装作业须知", s -> {
			// In the properties dialog the name field cannot be edited.
			assertFalse(all(s, Text.class).get(1).getEditable());
			press(s, "确定");
		});
		menu(tv.getTable(), "属性");

		// A procedure document with an activity pointing at the second work instruction makes the
		// delete of that instruction be refused, with a message naming the procedure.
		Document procedure = new Document();
		procedure.setProcName("采购程序");
		procedure.setType(2);
		dmanager.saveDocument(procedure, null, null);
		QmsActivity activity = new QmsActivity();
		set(activity, "documentInfoId", second.getId());
		QmsActor actor = new QmsActor();
		set(actor, "qmsActivities", new ArrayList<QmsActivity>(Arrays.asList(activity)));
		WfProcedure wf = new WfProcedure();
		set(wf, "document", procedure);
		set(wf, "qmsActors", new ArrayList<QmsActor>(Arrays.asList(actor)));
		cmanager.save(wf);
		tv.setSelection(new StructuredSelection(second));
		answer("提示信息");
		menu(tv.getTable(), "删除");
		assertTrue(lastMessage(), lastMessage().startsWith("存在与该须知文件相关联的以下程序文件：采购程序。"));

		// After confirmation the first document is deleted, leaving one table row, and the count
		// is also checked against the database.
		tv.setSelection(new StructuredSelection(input.get(0)));
		answer("询问信息");
		menu(tv.getTable(), "删除");
		assertEquals(Arrays.asList("WI-2 包装作业须知"), rows(tv));
		assertEquals(1, dmanager.getDocumentsOfQmsPackage(second.getDocmypackageId(), 3).size());
	}

	@Test
	public void procedureDocuments() throws Exception {
		DocumentsView view = view("采购", 3);
		TableViewer tv = view.getViewer();
		on("新建程序信息", s -> {
			fill(s, "P-1", "采购程序");
			press(s, "确定");
		});
		menu(tv.getTable(), "新建");
		assertEquals(Arrays.asList("P-1 采购程序"), rows(tv));
		Document doc = (Document) ((List<?>) tv.getInput()).get(0);
		// A new procedure document has type 2 and stays outside the QMS until the dialog's QMS
		// check box is ticked.
		assertEquals(Integer.valueOf(2), doc.getType());
		assertFalse(doc.isQms());

		tv.setSelection(new StructuredSelection(doc));
		on("采购程序", s -> {
			assertEquals("P-1", all(s, Text.class).get(0).getText());
			answer("提示信息");
			// The first tick is refused because no QmsElement in the QMS exists yet. Saving one
			// with qms set lets the second tick go through.
			press(s, "质量管理体系");
			assertEquals("组织没有加入管理体系，程序无法加入管理体系！请首先将组织加入管理体系。", lastMessage());
			QmsElement organisation = new QmsElement();
			try {
				set(organisation, "qms", true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			cmanager.save(organisation);
			press(s, "质量管理体系");
			press(s, "确定");
		});
		menu(tv.getTable(), "打开");
		Document saved = (Document) cmanager.get(Document.class, doc.getId());
		assertTrue(saved.isQms());
		assertEquals("P-1", saved.getSerial());
		assertEquals("采购程序", saved.getName());
		assertEquals(Integer.valueOf(2), saved.getDocumentdef().getType());

		// 程序、执行者和活动来自大程序的其他部分（procedure-rows.sql）：再确定时生成程序章节，其下按活动次序的活动章节；
		// 再存、退出又加入体系，仍只有这一个程序章节
		script("/procedure-rows.sql"); //$NON-NLS-1$
		for (int i = 0; i < 4; i++) {
			final int step = i; // 确定，再确定，退出（确认删除程序章节），又加入
			tv.setSelection(new StructuredSelection(((List<?>) tv.getInput()).get(0)));
			on("采购程序", s -> {
				// Only step 2 expects a message box. Steps 2 and 3 toggle the check box, unticking
				// it and then ticking it again.
				if (step == 2)
					answer("提示信息");
				if (step >= 2)
					press(s, "质量管理体系");
				press(s, "确定");
			});
			menu(tv.getTable(), "打开");
		}
		// After the loop the document has exactly one top chapter, titled after the procedure, and
		// the procedure's chapter field holds that chapter's id. The activity chapters beneath it
		// carry orderNum 1 and 2, in activity order.
		assertTrue(lastMessage(), lastMessage().startsWith("您选择取消加入质量管理体系"));
		List<Chapter> top = dmanager.getAllChapterOfDocument(doc.getId());
		assertEquals(1, top.size());
		assertEquals("Receiving", top.get(0).getTitle());
		assertEquals(top.get(0).getId(), dmanager.getAllWfProcedureOfDocument(doc.getId()).get(0).getChapter());
		List<String> activities = new ArrayList<String>();
		for (Chapter c : ChapterUtil.getSortedChapters(top.get(0).getChapters()))
			activities.add(c.getOrderNum() + " " + c.getTitle());
		assertEquals(Arrays.asList("1 Inspect goods", "2 Store goods"), activities);
	}

	@Test
	public void chapterOutline() {
		Document doc = new Document();
		doc.setSerial("WI-9");
		doc.setName("大纲");
		doc.setType(3);
		dmanager.saveDocument(doc, null, null);
		// A TreeViewer over a BaseDocumentTopNode shows the document's chapters under one root
		// item. Labels are read from each node's IWorkbenchAdapter.
		TreeViewer tv = new TreeViewer(shell);
		tv.setContentProvider(new BaseWorkbenchContentProvider());
		tv.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IWorkbenchAdapter) ((QMSBuilderItemNode) element).getAdapter(IWorkbenchAdapter.class)).getLabel(element);
			}
		});
		NewObjectUILogicManager_qms.getInstance().addViewer(tv);
		tv.setInput(new BaseDocumentTopNode(doc));
		tv.expandAll();
		TreeItem root = tv.getTree().getItem(0);

		// The first New Chapter dialog is refused for an empty title and then cancelled, so only
		// the next two dialogs create chapters.
		on("新章节", s -> {
			answer("提示信息");
			press(s, "确定");
			assertEquals("章节标题不能为空，请输入。", lastMessage());
			press(s, "取消");
		});
		run(new ChapterNewAction(), root);
		for (String title : new String[] { "范围", "职责" }) {
			on("新章节", s -> {
				// The chapter title is the fourth text field of the dialog.
				fill(s, null, null, null, title);
				press(s, "确定");
			});
			run(new ChapterNewAction(), root);
		}
		on("新章节", s -> {
			fill(s, null, null, null, "部门职责");
			press(s, "确定");
		});
		// Running the action on the second top item makes the new chapter its sub-chapter,
		// labelled 2.1.
		run(new ChapterNewAction(), root.getItem(1));
		tv.expandAll();
		assertEquals("1 范围, 2 职责, [2.1 部门职责]", outline(root));

		on("范围", s -> {
			fill(s, null, null, null, "适用范围");
			press(s, "确定");
		});
		run(new ChapterOpenAction(), root.getItem(0));
		// Moving the first chapter down swaps the two top chapters. The sub-chapter follows its
		// parent and is relabelled from 2.1 to 1.1.
		run(new ChapterMoveDownAction(), root.getItem(0));
		tv.expandAll();
		assertEquals("1 职责, [1.1 部门职责], 2 适用范围", outline(root));
		run(new ChapterMoveUpAction(), root.getItem(1));
		tv.expandAll();
		assertEquals("1 适用范围, 2 职责, [2.1 部门职责]", outline(root));
		Chapter sub = ((AbstractChapterNode) root.getItem(1).getItem(0).getData()).getChapter();
		answer("询问信息");
		// Deleting the second top chapter after confirmation also removes its sub-chapter from the
		// database.
		run(new ChapterDeleteAction(), root.getItem(1));
		assertEquals("1 适用范围", outline(root));
		assertEquals(1, dmanager.getAllChapterOfDocument(doc.getId()).size());
		assertNull("deleted with its sub-chapters", cmanager.get(Chapter.class, sub.getId()));
	}

	@Test
	public void openOkKeepsChaptersAddedSinceTheListWasRead() {
		TableViewer tv = view("收货", 4).getViewer();
		on("工作须知", s -> {
			fill(s, "WI-7", "收货须知");
			press(s, "确定");
		});
		menu(tv.getTable(), "新建");
		Document listed = (Document) ((List<?>) tv.getInput()).get(0);
		TreeViewer outline = new TreeViewer(shell);
		outline.setContentProvider(new BaseWorkbenchContentProvider());
		outline.setInput(new BaseDocumentTopNode(listed));
		outline.expandAll();
		on("新章节", s -> {
			fill(s, null, null, null, "范围");
			press(s, "确定");
		});
		run(new ChapterNewAction(), outline.getTree().getItem(0));
		Chapter chapter = dmanager.getAllChapterOfDocument(listed.getId()).get(0);
		Paragraph paragraph = new Paragraph();
		paragraph.setChapter(chapter);
		chapter.addToparagraphs(paragraph);
		dmanager.saveChapter(chapter); // as 编写 saves

		tv.setSelection(new StructuredSelection(listed));
		on("工作须知－收货须知", s -> press(s, "确定"));
		menu(tv.getTable(), "打开");
		assertEquals(Arrays.asList(chapter), dmanager.getAllChapterOfDocument(listed.getId()));
		assertEquals(paragraph, ((Chapter) cmanager.get(Chapter.class, chapter.getId())).getParagraphs().get(0));
	}

	@Test
	public void aWorkInstructionThatCannotBeSavedKeepsItsDialogOpen() {
		TableViewer tv = view("发货", 4).getViewer();
		on("工作须知", s -> {
			// The save fails for the over-long name and the dialog stays open. The retry with a
			// short name closes the dialog and leaves exactly one row.
			fill(s, "WI-17", "x".repeat(300)); // longer than the name column
			press(s, "确定");
			assertFalse(s.isDisposed());
			fill(s, null, "WI-17"); // the retry after the failed first save of its type
			press(s, "确定");
			assertTrue(s.isDisposed());
		});
		menu(tv.getTable(), "新建");
		assertEquals(1, tv.getTable().getItemCount());
	}

	@Test
	public void joiningTheQmsKeepsTheDocumentsLaws() throws Exception {
		TableViewer tv = view("检验", 3).getViewer();
		on("新建程序信息", s -> {
			fill(s, "P-6", "检验程序");
			press(s, "确定");
		});
		menu(tv.getTable(), "新建");
		Document doc = (Document) ((List<?>) tv.getInput()).get(0);
		QmsLaw law = new QmsLaw();
		law.setName("ISO 9001");
		// A law is attached through saveDocument before the document joins the QMS. It must still
		// be linked to the document by id and object name Document after the join.
		dmanager.saveDocument(doc, Arrays.asList(law), null);
		QmsElement organisation = new QmsElement();
		set(organisation, "qms", true);
		cmanager.save(organisation);
		tv.setSelection(new StructuredSelection(doc));
		on("检验程序", s -> {
			press(s, "质量管理体系");
			press(s, "确定");
		});
		menu(tv.getTable(), "打开");
		cmanager.delete(organisation);
		assertEquals(Arrays.asList(law), cmanager.getQmsLawsByLinkIdAndObjectName("Document", doc.getId()));
	}

	@Test
	public void joiningTheQmsAddsTheActorsAfterAnExternalOne() {
		// After document p-20 joins, its actor's element post-20 is in the QMS as well.
		join("p-20");
		assertTrue(((QmsElement) cmanager.get(QmsElement.class, "post-20")).isQms());
	}

	@Test
	public void anElementsChapterOutsideTheQmsDocumentGetsANewOneThere() {
		// After document p-7 joins, the first chapter of element post-7 belongs to the document
		// with id qm.
		join("p-7");
		List<Chapter> chapters = ((QMSElementManager) ObjectFactory.getObject("qmsElementManager")).getChapterOfQmsElement("post-7");
		assertEquals("qm", chapters.get(0).getDocument().getId());
	}

	/** Joins a procedure document of actor-rows.sql to the QMS, as OK in its dialog does. */
	private static void join(String id) {
		// Loads actor-rows.sql, then sets qms on the loaded document and saves it through the
		// dialog's static saveAndRefresh, without opening the dialog.
		script("/actor-rows.sql"); //$NON-NLS-1$
		Document doc = (Document) cmanager.get(Document.class, id);
		doc.setQms(true);
		HandleWfProcedureDocumentDialog.saveAndRefresh(doc, null, null);
	}

	private static void script(String resource) {
		// Runs the SQL resource, read as UTF-8, through H2's RunScript on the connection passed to
		// doWork, inside QmsDatabase.execute.
		QmsDatabase.execute(s -> {
			s.doWork(c -> RunScript.execute(c, new InputStreamReader(
					DocumentJobsTest.class.getResourceAsStream(resource), StandardCharsets.UTF_8)));
			return null;
		});
	}

	/** As the workbench runs an object contribution: the selection first, then the action. */
	private static void run(AbstractTreeAction delegate, TreeItem item) {
		// A bare Action takes its enablement from selectionChanged. The assertion checks that the
		// action is enabled for this selection before run is called.
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(item.getData()));
		assertTrue(action.isEnabled());
		delegate.run(action);
	}

	/**
	 * Lists the top item labels in order, each followed by its children's labels in brackets, for
	 * example "1 范围, 2 职责, [2.1 部门职责]". Only one level of children is listed.
	 */
	private static String outline(TreeItem root) {
		List<String> labels = new ArrayList<String>();
		for (TreeItem i : root.getItems()) {
			labels.add(i.getText());
			if (i.getItemCount() > 0)
				labels.add(Arrays.toString(Arrays.stream(i.getItems()).map(TreeItem::getText).toArray()));
		}
		return String.join(", ", labels);
	}
}
