/*
 * Builds four workbench views in a plain shell without a running workbench. Each view is checked
 * against rows that a classpath SQL script loads into a new database. Class setup runs that script
 * once through H2's RunScript inside a database session. It registers the adapter factory and puts
 * icon descriptors into the Activator's private image cache, so icon lookups work outside OSGi.
 * create gives each view a proxy site and action bars, then drains the event queue so layout and
 * queued work finish before the assertions. Widgets are reached by child index from the shell.
 */
package com.briraria.app.qmsbuilder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.ViewPart;
import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.briraria.app.xflow.qms.manager.QmsDatabase;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.QMSBuilderAdapterFactory;
import com.briraria.qms.common.composite.HierarchyComposite;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.view.SaleContentView;
import com.briraria.qms.common.xfile.XFileViewTableViewerLabelProvider;
import com.briraria.xfile.model.XfileTemplatePackage;

/**
 * 四个视图在窗口中建好后显示views-rows.sql放进库中的行
 */
public class ViewsTest {

	private Shell shell;

	@SuppressWarnings("unchecked")
	@BeforeClass
	public static void putRows() throws Exception {
		// Set before any database use so the script and the views share one new database.
		System.setProperty(QmsDatabase.DB_PROPERTY, Files.createTempDirectory("qmsdb").resolve("qms").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// The session's doWork hands over a JDBC connection for the script, which is read as
		// UTF-8; the lambda returns null because execute expects a result.
		QmsDatabase.execute(s -> {
			s.doWork(c -> RunScript.execute(c, new InputStreamReader(
					ViewsTest.class.getResourceAsStream("/views-rows.sql"), StandardCharsets.UTF_8))); //$NON-NLS-1$
			return null;
		});
		// 同Activator.start
		AdapterManager.getDefault().registerAdapters(new QMSBuilderAdapterFactory(), QMSBuilderItemNode.class);
		// 在OSGi之外插件中的图标由Activator的缓存给出
		Field cache = Activator.class.getDeclaredField("imageDescriptors"); //$NON-NLS-1$
		cache.setAccessible(true);
		for (String icon : new String[] { "icons/41-Package.gif", "icons/1表格集.gif" }) { //$NON-NLS-1$ //$NON-NLS-2$
			((Map<String, ImageDescriptor>) cache.get(null)).put(icon,
					ImageDescriptor.createFromURL(ViewsTest.class.getResource("/" + icon))); //$NON-NLS-1$
		}
	}

	@AfterClass
	public static void closeDatabase() {
		QmsDatabase.close();
	}

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// A fixed size gives the views real client areas, which the hierarchy geometry checks
		// depend on.
		shell.setSize(400, 400);
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	/** 工作台给视图的站点，只有工具栏和全局操作 */
	private void create(ViewPart view) throws PartInitException {
		// Proxy action bars that answer only getToolBarManager, with a new manager on each call;
		// every other method returns null.
		IActionBars bars = (IActionBars) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IActionBars.class },
				(p, m, a) -> m.getName().equals("getToolBarManager") ? new ToolBarManager() : null); //$NON-NLS-1$
		// The site answers only getActionBars, so views under test may use nothing else from the
		// site.
		view.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getActionBars") ? bars : null)); //$NON-NLS-1$
		view.createPartControl(shell);
		shell.layout();
		shell.open();
		// readAndDispatch returns false once no event is waiting, so this loop stops as soon as
		// the queue is empty.
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	@Test
	public void publishRecordsAreListedByIssueDate() throws Exception {
		create(new PublishRecordsView());
		// The table is the first child of the view's top composite, which is the shell's only
		// child.
		Table table = (Table) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()[0];
		assertEquals(6, table.getColumnCount());
		// Two stored records; the first row's column 3 holds the earlier issue date.
		assertEquals(2, table.getItemCount());
		assertEquals("sample-pub-1", table.getItem(0).getText(0)); //$NON-NLS-1$
		assertEquals("2023-01-10", table.getItem(0).getText(3)); //$NON-NLS-1$
		assertEquals("协同工作站一", table.getItem(1).getText(5)); //$NON-NLS-1$
	}

	@Test
	public void formTemplatesShowPackagesSetsTemplatesAndFields() throws Exception {
		// 工作台的WorkbenchLabelProvider换成只取适配器所给名称的
		FormTemplateView view = new FormTemplateView() {
			protected ILabelProvider createLabelProvider() {
				return new LabelProvider() {
					public String getText(Object element) {
						return Adapters.adapt(element, IWorkbenchAdapter.class).getLabel(element);
					}
				};
			}
		};
		create(view);
		// tree, table and fields are reached directly because this test shares the view's package.
		TreeItem root = view.tree.getTree().getItem(0);
		assertEquals("表格", root.getText()); //$NON-NLS-1$
		// Expanding everything makes the items for lazily loaded children exist before they are
		// read.
		view.tree.expandAll();
		// 根包（按名称），其后为表格集；子包在其包下
		assertEquals("[生产表格, 采购表格, 生产表格集, 采购表格集]", texts(root.getItems())); //$NON-NLS-1$
		assertEquals("[进货检验]", texts(root.getItem(1).getItems())); //$NON-NLS-1$

		view.tree.setSelection(new StructuredSelection(root.getData()));
		// The template table follows the tree selection: the root lists 5 entries, the set at
		// index 3 lists 2.
		assertEquals(5, view.table.getTable().getItemCount());
		view.tree.setSelection(new StructuredSelection(root.getItem(3).getData()));
		assertEquals(2, view.table.getTable().getItemCount());
		// 包中的模板及其数据定义中的字段
		view.tree.setSelection(new StructuredSelection(root.getItem(1).getData()));
		assertEquals(1, view.table.getTable().getItemCount());
		assertEquals("QR-7.4-01", view.table.getTable().getItem(0).getText(2)); //$NON-NLS-1$
		// Selecting a template fills the fields tree from its data definition: the record at the
		// top, with a nested field holding its own children.
		view.table.setSelection(new StructuredSelection(view.table.getElementAt(0)));
		TreeItem field = view.fields.getTree().getItem(0);
		assertEquals("请购单", field.getText()); //$NON-NLS-1$
		assertEquals("[申请人, 明细]", texts(field.getItems())); //$NON-NLS-1$
		assertEquals("[物品, 数量]", texts(field.getItem(1).getItems())); //$NON-NLS-1$
		// 没有数据定义的模板没有字段
		view.tree.setSelection(new StructuredSelection(root.getItem(2).getData()));
		view.table.setSelection(new StructuredSelection(view.table.getElementAt(0)));
		assertEquals(0, view.fields.getTree().getItemCount());
	}

	@Test
	public void packageIconIsMadeOnceAndFreedWithTheTable() {
		XFileViewTableViewerLabelProvider provider = new XFileViewTableViewerLabelProvider();
		// Column 1 of a template package asks for the package icon.
		Image icon = provider.getColumnImage(new XfileTemplatePackage(), 1);
		// A second request returns the same Image instance, so the provider creates it once.
		assertSame(icon, provider.getColumnImage(new XfileTemplatePackage(), 1));
		provider.dispose();
		// Disposing the provider frees the cached image as well.
		assertTrue(icon.isDisposed());
	}

	@Test
	public void hierarchyLevelsAreDrawnAsOnePyramid() throws Exception {
		create(new HierarchyView());
		Control[] levels = ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren();
		// One composite per level, in the order the four names are concatenated below.
		assertEquals(4, levels.length);
		String names = ""; //$NON-NLS-1$
		for (Control c : levels) {
			names += ((HierarchyComposite) c).getHierarchy().getName();
		}
		assertEquals("质量手册程序文件作业指导书质量记录", names); //$NON-NLS-1$
		// 顶层是尖顶，底层的底边占满宽度
		HierarchyComposite top = (HierarchyComposite) levels[0];
		HierarchyComposite bottom = (HierarchyComposite) levels[3];
		// h comes from the bottom level's height and is also used as a y inside the top level.
		// Near the bottom, the top level covers its horizontal middle but not x = 5, while the
		// bottom level covers x = 5.
		int h = bottom.getClientArea().height;
		assertTrue(top.isInArea(top.getClientArea().width / 2 - 2, h - 3));
		assertFalse(top.isInArea(5, h - 3));
		assertTrue(bottom.isInArea(5, h - 3));
	}

	@Test
	public void saleContentShowsTheFullVersionNotice() throws Exception {
		create(new SaleContentView());
		// The view's root composite holds one inner composite whose second child is the notice
		// text.
		Control[] panes = ((org.eclipse.swt.widgets.Composite) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0])
				.getChildren()[0]).getChildren();
		Text text = (Text) panes[1];
		assertTrue(text.getText().startsWith("该功能在完全版提供。")); //$NON-NLS-1$
		assertTrue((text.getStyle() & SWT.READ_ONLY) != 0);
		// Masking with BOLD isolates that style bit, so other style bits of the font do not affect
		// the check.
		assertEquals(SWT.BOLD, text.getFont().getFontData()[0].getStyle() & SWT.BOLD);
	}

	/**
	 * Formats the item texts with Arrays.toString, giving "[a, b]", the form the expected strings
	 * use.
	 */
	private static String texts(TreeItem[] items) {
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i].getText();
		}
		return java.util.Arrays.toString(result);
	}
}
