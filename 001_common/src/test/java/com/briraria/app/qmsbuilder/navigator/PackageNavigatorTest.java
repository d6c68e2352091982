/*
 * Drives the package navigator's context actions end to end against a database created in a new
 * temporary directory. Each test builds the navigator tree in a fresh shell and runs a create,
 * open or delete action on a node. A timer-driven script answers the modal dialogs that the action
 * opens. The test then checks both the tree items and the packages the manager returns. The script
 * is a queue shared between run and its timer. Each step waits for a visible shell whose data is
 * an instance of the step's window class, and only the head step is tried on each tick.
 */
package com.briraria.app.qmsbuilder.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.QMSBuilderAdapterFactory;
import com.briraria.qms.common.dialog.EditPackageDialog;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.qmspackage.TreePackageNode;

/**
 * 包导航的右键操作：程序自己的操作类打开EditPackageDialog，保存后经界面逻辑管理器刷新导航树
 */
public class PackageNavigatorTest {

	/** 脚本的一步：等某类窗口打开后对它执行 */
	private static class Step {
		/**
		 * JFace windows store themselves as their shell's data, so a shell matches this step when
		 * that data is an instance of this class; the action then receives the window itself.
		 */
		final Class<?> window;
		final Consumer<Window> action;

		Step(Class<?> window, Consumer<Window> action) {
			this.window = window;
			this.action = action;
		}
	}

	/**
	 * Static because the database is opened once per class, so every test in the class sees the
	 * packages stored by the tests before it.
	 */
	private static CommonManager manager;
	/**
	 * Steps still waiting for their window during the current run; cleared after each test so a
	 * script left unfinished by a failed test cannot answer the next test's dialogs.
	 */
	private final Deque<Step> steps = new ArrayDeque<Step>();
	private Display display;
	private Shell shell;
	private TreeViewer viewer;

	@BeforeClass
	public static void openDatabase() throws Exception {
		// Must be set before the first ObjectFactory lookup, so the manager opens a new database
		// under a fresh temporary directory instead of a shared one.
		System.setProperty(QmsDatabase.DB_PROPERTY, Files.createTempDirectory("qmsdb").resolve("qms").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// Activator.start登记的适配器（不在OSGi中时Platform取不到适配器管理器）
		AdapterManager.getDefault().registerAdapters(new QMSBuilderAdapterFactory(), QMSBuilderItemNode.class);
		manager = (CommonManager) ObjectFactory.getObject("commonManager"); //$NON-NLS-1$
	}

	@AfterClass
	public static void closeDatabase() {
		QmsDatabase.close();
	}

	@Before
	public void openNavigator() {
		display = Display.getDefault();
		shell = new Shell(display);
		// Builds the same tree the view uses; the label provider is replaced with one that returns
		// the node name, so item texts equal package names as the rename assertion expects.
		viewer = PackageNavigatorView.createViewer(shell);
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((QMSBuilderItemNode) element).getName();
			}
		});
	}

	@After
	public void closeNavigator() {
		steps.clear();
		// Disposing the shell also disposes the tree, so each test starts with a tree newly read
		// from the database.
		shell.dispose();
	}

	@Test
	public void newPackageAndSubPackage() {
		// Root item 0 is the tree whose packages the manager lists under root type 3.
		TreeItem procedures = viewer.getTree().getItem(0);
		run(new NewPackageAction(), procedures.getData(), fill("体系文件")); //$NON-NLS-1$
		// child fails with the names it did find if the new package is not a direct child of the
		// root item.
		TreePackageNode node = child(procedures, "体系文件"); //$NON-NLS-1$
		assertEquals("a root package of type 3", 1, count(manager.getQmsPackagesOfRoot(3), "体系文件")); //$NON-NLS-1$ //$NON-NLS-2$

		run(new NewPackageAction(), node, fill("采购")); //$NON-NLS-1$
		// The first package of this root is looked up again through the tree; the new subpackage
		// must appear under it without reopening the navigator.
		child(procedures.getItem(0), "采购"); //$NON-NLS-1$
		// Reloads the parent through the manager so the check sees stored children rather than the
		// node's in-memory object.
		QmsPackage parent = (QmsPackage) manager.get(new QmsPackage(), node.getQmsPackage().getId());
		assertTrue("stored under its parent, with the tree's type",
				manager.isExistQmsPackage("采购", parent, 3) && parent.getQmsPackages().size() == 1); //$NON-NLS-1$
	}

	@Test
	public void sameActionMakesARootPackageAfterASubPackage() {
		TreeItem procedures = viewer.getTree().getItem(0);
		// One action instance is reused, so its third run, with the root selected again, must
		// create a root package and not another child of the subpackage selected in the second
		// run.
		NewPackageAction action = new NewPackageAction();
		run(action, procedures.getData(), fill("质量手册")); //$NON-NLS-1$
		run(action, child(procedures, "质量手册"), fill("附录")); //$NON-NLS-1$ //$NON-NLS-2$
		run(action, procedures.getData(), fill("质量目标")); //$NON-NLS-1$
		assertEquals("a root package", 1, count(manager.getQmsPackagesOfRoot(3), "质量目标")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void dialogRefusesEmptyDuplicateAndLongNames() {
		TreeItem forms = viewer.getTree().getItem(2);
		run(new NewPackageAction(), forms.getData(), fill("Records")); //$NON-NLS-1$
		// One run with seven steps: each invalid name is submitted, the dialog shows a message
		// that is confirmed, and the same dialog stays open for the next name; finally it is
		// cancelled. The long name is 51 'x' characters (a char array of 51 NULs with each
		// replaced), one past the 50 allowed. The test expects "RECORDS" to count as a duplicate
		// of "Records".
		run(new NewPackageAction(), forms.getData(),
				fill("  "), message("包名称不能为空，请输入。"), //$NON-NLS-1$ //$NON-NLS-2$
				fill("RECORDS"), message("包名称与已有的重名，请重新输入。"), //$NON-NLS-1$ //$NON-NLS-2$
				fill(new String(new char[51]).replace('\0', 'x')), message("包名称不能超过50个字符，请重新输入。"), //$NON-NLS-1$
				press("取消")); //$NON-NLS-1$
		// Only the first run stored anything, so root type 5 holds exactly the one package.
		assertEquals(1, manager.getQmsPackagesOfRoot(5).size());
		assertEquals(1, forms.getItemCount());
	}

	@Test
	public void renameThenDeleteWithSubPackage() {
		TreeItem instructions = viewer.getTree().getItem(1);
		run(new NewPackageAction(), instructions.getData(), fill("Old")); //$NON-NLS-1$
		TreePackageNode node = child(instructions, "Old"); //$NON-NLS-1$
		run(new NewPackageAction(), node, fill("Sub")); //$NON-NLS-1$
		String subId = child(instructions.getItem(0), "Sub").getQmsPackage().getId(); //$NON-NLS-1$

		// OpenPackageAction reopens the same dialog for an existing package; filling a new name
		// renames both the tree item and the stored package.
		run(new OpenPackageAction(), node, fill("New")); //$NON-NLS-1$
		assertEquals("New", instructions.getItem(0).getText()); //$NON-NLS-1$
		String id = node.getQmsPackage().getId();
		assertEquals("New", ((QmsPackage) manager.get(new QmsPackage(), id)).getName()); //$NON-NLS-1$

		// 工作须知包中还有工作须知（文件类型3）时不删除
		QMSDocumentManager documents = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
		// A type 3 document stored in the subpackage, not in the package being deleted: the test
		// expects the delete to refuse because of files anywhere below.
		Document document = new Document();
		document.setName("WI"); //$NON-NLS-1$
		document.setType(3);
		document.setDocmypackageId(subId);
		documents.saveDocument(document, null, null);
		// The refused delete only shows the message; the document is then removed so the next
		// delete can go ahead.
		run(new DeletePackageAction(), node, message("该包下还有文件，请先删除完文件后再删除包。")); //$NON-NLS-1$
		documents.deleteDocument(document);

		// Confirming with the default button deletes the package together with its subpackage,
		// both in the database and in the tree.
		run(new DeletePackageAction(), node, message("该包下还有子包，删除包的同时将删除其下的子包，您确认删除吗？")); //$NON-NLS-1$
		assertNull(manager.get(new QmsPackage(), id));
		assertNull(manager.get(new QmsPackage(), subId));
		assertEquals(0, instructions.getItemCount());
	}

	/** 选中节点，执行操作；操作打开的窗口按脚本处理 */
	private void run(IObjectActionDelegate action, Object node, Step... script) {
		// Steps are queued before the action runs, because the action blocks inside each modal
		// dialog's event loop until the script closes it.
		steps.addAll(Arrays.asList(script));
		// Polls every 50 ms on the UI thread; the poller stops rescheduling itself once the queue
		// is empty.
		display.timerExec(50, new Runnable() {
			public void run() {
				if (steps.isEmpty()) {
					return;
				}
				// 先排下一次：这一步可能打开模态窗口
				display.timerExec(50, this);
				for (Shell s : display.getShells()) {
					// Shells are checked in the display's order; only the first visible match for
					// the head step is used, and at most one step runs per tick.
					if (s.isVisible() && steps.peek().window.isInstance(s.getData())) {
						steps.poll().action.accept((Window) s.getData());
						return;
					}
				}
			}
		});
		// The action takes its target from the selection; the part and action arguments are passed
		// as null.
		action.selectionChanged(null, new StructuredSelection(node));
		action.run(null);
		// run returns only after every dialog has closed, so any step left here means its window
		// never appeared.
		assertTrue("every window of the script opened", steps.isEmpty());
	}

	private static Step fill(String name) {
		// Enters the name and fires the shell's default button, which submits the dialog.
		return new Step(EditPackageDialog.class, w -> {
			((EditPackageDialog) w).getTName().setText(name);
			click(w.getShell().getDefaultButton());
		});
	}

	private static Step press(String button) {
		// Finds the button by its exact text anywhere in the dialog's widget tree.
		return new Step(EditPackageDialog.class, w -> click(find(w.getShell(), Button.class, button)));
	}

	/** 提示或询问：确认其文字，按缺省按钮（确定、是） */
	private static Step message(String text) {
		return new Step(MessageDialog.class, w -> {
			assertTrue(text, find(w.getShell(), Label.class, text) != null);
			click(w.getShell().getDefaultButton());
		});
	}

	private static void click(Button button) {
		// Fires the Selection listeners directly without a real mouse click; SWT builds an empty
		// event when null is passed.
		button.notifyListeners(SWT.Selection, null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && text.equals(c instanceof Button ? ((Button) c).getText() : ((Label) c).getText())) {
				return (T) c;
			}
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at direct children whose data is a package node; on failure the error lists the
	 * names that were found.
	 */
	private static TreePackageNode child(TreeItem item, String name) {
		List<String> names = new ArrayList<String>();
		for (TreeItem child : item.getItems()) {
			if (child.getData() instanceof TreePackageNode) {
				TreePackageNode node = (TreePackageNode) child.getData();
				if (name.equals(node.getName())) {
					return node;
				}
				names.add(node.getName());
			}
		}
		throw new AssertionError(name + " not under " + item.getText() + ": " + names); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Counts packages whose name equals the given one exactly; the tests use this instead of list
	 * sizes because packages from earlier tests remain in the shared database.
	 */
	private static int count(List<QmsPackage> packages, String name) {
		int n = 0;
		for (QmsPackage p : packages) {
			if (name.equals(p.getName())) {
				n++;
			}
		}
		return n;
	}
}
