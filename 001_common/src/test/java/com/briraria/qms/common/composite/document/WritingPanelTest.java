/*
 * Exercises the paragraph panel and chapter actions on one document that class setup saves to a
 * new database. Each test reloads the stored chapter and builds a new panel on it. The tests still
 * share database state and run in name order: the move test expects C and B, which the first test
 * saved. Menus are driven by firing Show on the control's menu, then Selection on an enabled item.
 * Dialogs are answered through DialogDriver, which must be registered before the menu call.
 * Results are read back both from the in-memory model and from the database.
 */
package com.briraria.qms.common.composite.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.briraria.qms.common.DialogDriver.all;
import static com.briraria.qms.common.DialogDriver.answer;
import static com.briraria.qms.common.DialogDriver.lastMessage;
import static com.briraria.qms.common.DialogDriver.messages;
import static com.briraria.qms.common.DialogDriver.on;

import com.briraria.app.qmsbuilder.editor.ChapterEditor;
import com.briraria.app.qmsbuilder.editor.ChapterEditorInput;
import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.base.util.QmsLogUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.QMSBuilderAdapterFactory;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.ChapterTopNode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.action.MenuManager;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.part.EditorPart;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 编写面板的工作，如编写编辑器所做：每个章节一个段落面板（CompositeParagraph，应用程序设定当前章节），在其表格上
 * 用代码自己的右键菜单（ActionGroupParagraph）插入、改标签、复制、剪切、粘贴、删除、上下移、打开段落对话框；
 * 子章节树上用ActionGroupChapter新建子章节。对话框在阻塞时由这里填写和回答，结果从表格和数据库读回。
 * （CompositeDocumentElement的标签提供者要求工作台已运行，所以它只在运行的程序中检查）
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WritingPanelTest {

	/**
	 * Static because the document and shell are created once for the whole class; panels from the
	 * previous test are disposed in load.
	 */
	private static Display display;
	private static Shell shell;
	private static QMSDocumentManager dmanager;
	private static String documentId;

	private Chapter chapter;
	private Chapter sub;
	private CompositeParagraph panel;
	private TableViewer table;
	/**
	 * Counts operational listener calls; JUnit creates a new instance per test, so it starts at
	 * zero each time.
	 */
	private int changes;

	@BeforeClass
	public static void open() throws Exception {
		// Set before the manager is looked up so the document goes into a fresh database.
		System.setProperty(QmsDatabase.DB_PROPERTY, new File(Files.createTempDirectory("qmsdb").toFile(), "qms").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		dmanager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setSize(800, 600);
		new Activator();
		AdapterManager.getDefault().registerAdapters(new QMSBuilderAdapterFactory(), QMSBuilderItemNode.class);

		// 一个章节及其子章节；段落A带一条历史记录，段落B
		Document doc = new Document();
		doc.setName("采购程序"); //$NON-NLS-1$
		doc.setType(2);
		Chapter ch = chapter(doc, null, "采购申请"); //$NON-NLS-1$
		chapter(doc, ch, "申请要求"); //$NON-NLS-1$
		// A's one history entry lets the first test check that a cut-and-pasted paragraph keeps
		// its history after saving.
		paragraph(ch, "A").addQmsLog(QmsLogUtil.createQmsLog("a", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
		paragraph(ch, "B"); //$NON-NLS-1$
		// Only the id is kept; every test reads the document again by id.
		documentId = dmanager.saveDocument(doc, null).getId();
	}

	@AfterClass
	public static void close() {
		shell.dispose();
		QmsDatabase.close();
	}

	@Before
	public void load() throws Exception {
		// Removes the panels and editors a previous test left in the shared shell.
		for (Control c : shell.getChildren())
			c.dispose();
		chapter = stored();
		// The stored chapter has exactly one child chapter.
		sub = chapter.getChapters().iterator().next();
		panel = panel(chapter);
		// The panel's table viewer is private, so it is read reflectively.
		table = (TableViewer) get(panel, "tableViewer"); //$NON-NLS-1$
	}

	@Test
	public void editsStayInMemoryUntilTheChaptersAreSaved() throws Exception {
		// 表格有段落而没有选中时插入：代码的提示
		answer("提示信息"); //$NON-NLS-1$
		menu(table.getTable(), "插入"); //$NON-NLS-1$
		assertEquals("请先选择您要插入的位置。", lastMessage()); //$NON-NLS-1$
		assertEquals(Arrays.asList("A", "B"), labels(chapter.getParagraphs())); //$NON-NLS-1$ //$NON-NLS-2$

		select(table, 0);
		menu(table.getTable(), "插入"); //$NON-NLS-1$
		// The test expects the inserted paragraph at index 2, the end of the list.
		Paragraph inserted = chapter.getParagraphs().get(2);
		assertEquals("段落", inserted.getType()); //$NON-NLS-1$
		assertTrue(panel.isEdit());
		assertEquals(1, changes);
		// 表格中直接改标签
		table.editElement(inserted, 3);
		Text editor = (Text) table.getCellEditors()[3].getControl();
		editor.setText("C"); //$NON-NLS-1$
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("C", inserted.getName()); //$NON-NLS-1$

		// 复制C粘贴在末尾；剪切A，粘贴到子章节的面板
		select(table, 2);
		menu(table.getTable(), "复制"); //$NON-NLS-1$
		select(table, 1); // 选择改变时菜单重建，粘贴可用
		menu(table.getTable(), "粘贴"); //$NON-NLS-1$
		select(table, 0);
		menu(table.getTable(), "剪切"); //$NON-NLS-1$
		assertEquals(Arrays.asList("B", "C", "C"), labels(chapter.getParagraphs())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		CompositeParagraph subPanel = panel(sub);
		// Pasting into the child chapter's panel with nothing selected appends the cut paragraph
		// there.
		menu(((TableViewer) get(subPanel, "tableViewer")).getTable(), "粘贴"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Arrays.asList("A"), labels(sub.getParagraphs())); //$NON-NLS-1$
		// 确认后删除复制出的C
		select(table, 2);
		answer("询问信息"); //$NON-NLS-1$
		menu(table.getTable(), "删除"); //$NON-NLS-1$
		assertEquals("您确实要删除吗？", lastMessage()); //$NON-NLS-1$
		assertEquals(Arrays.asList("B", "C"), labels(chapter.getParagraphs())); //$NON-NLS-1$ //$NON-NLS-2$

		// 子章节树：在子章节下新建章节
		TreeViewer tree = new TreeViewer(shell);
		tree.setContentProvider(new BaseWorkbenchContentProvider());
		tree.setLabelProvider(new LabelProvider());
		// The tree input shares the panel's UI manager, so chapters created through it join the
		// same in-memory model.
		tree.setInput(new ChapterTopNode(chapter, panel.getDe_UIManager()));
		ActionGroupChapter chapters = new ActionGroupChapter(tree);
		chapters.setDe_UIManager(panel.getDe_UIManager());
		// fillContextMenu installs the menu on the tree, and changeState enables its items for the
		// selected node.
		chapters.fillContextMenu(new MenuManager());
		tree.expandAll();
		Object subNode = tree.getTree().getItem(0).getItem(0).getData();
		tree.setSelection(new StructuredSelection(subNode));
		chapters.changeState(subNode);
		on("新章节", s -> { //$NON-NLS-1$
			// The new chapter's title goes into the fourth text field of the dialog.
			all(s, Text.class).get(3).setText("审核条件"); //$NON-NLS-1$
			press(s, "确定"); //$NON-NLS-1$
		});
		menu(tree.getTree(), "新建"); //$NON-NLS-1$
		assertEquals("审核条件", sub.getChapters().iterator().next().getTitle()); //$NON-NLS-1$
		// 保存前新章节即在树中展开、选中
		tree.expandAll();
		Object added = tree.getTree().getItem(0).getItem(0).getItem(0).getData();
		tree.setSelection(new StructuredSelection(added));
		assertEquals(added, tree.getStructuredSelection().getFirstElement());

		// 到此数据库没有变；保存两个章节（编辑器的保存）后全部存入，剪切的段落带着其历史记录
		assertEquals(Arrays.asList("A", "B"), labels(stored().getParagraphs())); //$NON-NLS-1$ //$NON-NLS-2$
		// Both chapters are saved, as the editor would, because the cut paragraph moved from one
		// to the other.
		dmanager.saveChapter(chapter);
		dmanager.saveChapter(sub);
		Chapter saved = stored();
		assertEquals(Arrays.asList("B", "C"), labels(saved.getParagraphs())); //$NON-NLS-1$ //$NON-NLS-2$
		Chapter savedSub = saved.getChapters().iterator().next();
		assertEquals(Arrays.asList("A"), labels(savedSub.getParagraphs())); //$NON-NLS-1$
		assertEquals("a", savedSub.getParagraphs().get(0).getQmsLogs().get(0).getContent()); //$NON-NLS-1$
		assertEquals("审核条件", savedSub.getChapters().iterator().next().getTitle()); //$NON-NLS-1$
		// 同一章节再改再存
		select(table, 1);
		menu(table.getTable(), "插入"); //$NON-NLS-1$
		dmanager.saveChapter(chapter);
		// A second insert and save on the same chapter object stores three paragraphs.
		assertEquals(3, stored().getParagraphs().size());
	}

	@Test
	public void moveIsSavedAtOnceAndKeepsTableAndChapterTogether() throws Exception {
		select(table, 0);
		menu(table.getTable(), "下移"); //$NON-NLS-1$
		// Moving down writes at once: the stored order changes without saveChapter.
		assertEquals(Arrays.asList("C", "B"), labels(stored().getParagraphs()).subList(0, 2)); //$NON-NLS-1$ //$NON-NLS-2$
		// The table's input remains the chapter's own paragraph list, and column 1 is renumbered
		// to match the new order.
		assertEquals(chapter.getParagraphs(), table.getInput());
		assertEquals("1", table.getTable().getItem(0).getText(1)); //$NON-NLS-1$
		assertEquals("2", table.getTable().getItem(1).getText(1)); //$NON-NLS-1$
		select(table, 0);
		menu(table.getTable(), "下移"); //$NON-NLS-1$
		assertEquals(Arrays.asList("B", "C"), labels(stored().getParagraphs()).subList(0, 2)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void dialogEditAddsAHistoryEntry() throws Exception {
		// After the first test the chapter's first paragraph is B.
		Paragraph b = chapter.getParagraphs().get(0);
		int logs = b.getQmsLogs().size();
		select(table, 0);
		on("采购程序", s -> { //$NON-NLS-1$
			Text content = contentText(s);
			// The content field must have real height, or the text set below could not be seen.
			assertTrue("content visible", content.getSize().y > 20); //$NON-NLS-1$
			content.setText("新内容"); //$NON-NLS-1$
			press(s, "确定"); //$NON-NLS-1$
		});
		menu(table.getTable(), "打开"); //$NON-NLS-1$
		assertEquals("新内容", b.getContent()); //$NON-NLS-1$
		// Confirming the dialog edit adds exactly one history entry and marks the panel edited.
		assertEquals(logs + 1, b.getQmsLogs().size());
		assertTrue(panel.isEdit());
		// 属性对话框的历史记录页显示该条
		on("采购程序", s -> { //$NON-NLS-1$
			Table history = all(s, Table.class).get(0);
			// The last history row's column 3 is recorded so that it can be checked after the
			// dialog closes.
			messages.add(history.getItem(history.getItemCount() - 1).getText(3));
			press(s, "确定"); //$NON-NLS-1$
		});
		menu(table.getTable(), "属性"); //$NON-NLS-1$
		assertEquals("新内容", lastMessage()); //$NON-NLS-1$
	}

	@Test
	public void openOkInTheEditorOfASubChapterKeepsItUnderItsParent() throws Exception {
		// 编写编辑器（没有工作台，直接给它输入）中子章节的段落：打开、确定、保存后子章节和段落都在原处
		Paragraph d = paragraph(sub, "D"); //$NON-NLS-1$
		ChapterEditor editor = new ChapterEditor();
		// setInput is protected in EditorPart, and no workbench calls init, so the input is set
		// reflectively.
		Method setInput = EditorPart.class.getDeclaredMethod("setInput", IEditorInput.class); //$NON-NLS-1$
		setInput.setAccessible(true);
		setInput.invoke(editor, new ChapterEditorInput(chapter.getDocument(), sub));
		editor.createPartControl(shell);
		TableViewer subTable = (TableViewer) get(get(editor, "compositeParagraph"), "tableViewer"); //$NON-NLS-1$ //$NON-NLS-2$
		// D's row index is its position in the child chapter's list, which the table shows.
		select(subTable, sub.getParagraphs().indexOf(d));
		on("采购程序", s -> { //$NON-NLS-1$
			contentText(s).setText("子章节段落"); //$NON-NLS-1$
			press(s, "确定"); //$NON-NLS-1$
		});
		menu(subTable.getTable(), "打开"); //$NON-NLS-1$
		dmanager.saveChapter(sub);
		Chapter saved = (Chapter) dmanager.get(Chapter.class, sub.getId());
		// After the save the child chapter is still under its original parent.
		assertEquals(chapter, saved.getParent());
		assertEquals("子章节段落", saved.getParagraphs().get(saved.getParagraphs().size() - 1).getContent()); //$NON-NLS-1$
	}

	/** 如编写编辑器：打开（12），修改时运行监听器，应用程序设定当前章节 */
	private CompositeParagraph panel(Chapter ch) {
		CompositeParagraph p = new CompositeParagraph(shell, SWT.NONE);
		p.setSize(800, 600);
		p.setFrom(12);
		// Counts each change the panel reports.
		p.addOperationalListener(new OperationalListener() {
			public void run() {
				changes++;
			}
		});
		// refresh is given the chapter's own paragraph list, and the current chapter is set after
		// it.
		p.refresh(ch.getDocument(), ch.getParagraphs());
		p.getDe_UIManager().setCurrentChapter(ch);
		return p;
	}

	private Chapter stored() {
		Document doc = (Document) dmanager.get(Document.class, documentId);
		return doc.getChapters().iterator().next();
	}

	private static void select(TableViewer tv, int row) {
		// The row indexes the viewer's input list; true also reveals the row.
		tv.setSelection(new StructuredSelection(((List<?>) tv.getInput()).get(row)), true);
	}

	private static Chapter chapter(Document doc, Chapter parent, String title) {
		Chapter c = new Chapter();
		c.setTitle(title);
		c.setOrderNum(1);
		c.setDocument(doc);
		if (parent == null) {
			doc.addTochapters(c);
		} else {
			parent.addTochapters(c);
			c.setParent(parent);
		}
		return c;
	}

	private static Paragraph paragraph(Chapter c, String name) {
		Paragraph p = new Paragraph();
		p.setType("段落"); //$NON-NLS-1$
		p.setName(name);
		p.setChapter(c);
		c.addToparagraphs(p);
		return p;
	}

	private static List<String> labels(List<Paragraph> ps) {
		List<String> result = new ArrayList<String>();
		for (Paragraph p : ps)
			result.add(p.getName());
		return result;
	}

	private static Text contentText(Shell s) {
		// The content field is the text whose parent is the paragraph content composite, not any
		// text at a fixed index.
		for (Text t : all(s, Text.class))
			if (t.getParent() instanceof ParagraphContentComposite)
				return t;
		throw new AssertionError("no content text"); //$NON-NLS-1$
	}

	private static void press(Shell s, String text) {
		for (Button b : all(s, Button.class)) {
			if (text.equals(b.getText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail("no button " + text); //$NON-NLS-1$
	}

	private static void menu(Control c, String item) {
		// Firing Show lets the menu manager rebuild its items for the current selection before
		// they are searched; only enabled items with the exact text are used.
		Menu m = c.getMenu();
		m.notifyListeners(SWT.Show, new Event());
		for (MenuItem i : m.getItems()) {
			if (item.equals(i.getText()) && i.isEnabled()) {
				i.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail("no menu item " + item); //$NON-NLS-1$
	}

	private static Object get(Object o, String field) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so the field must be
		// declared there and not in a superclass.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}
}
