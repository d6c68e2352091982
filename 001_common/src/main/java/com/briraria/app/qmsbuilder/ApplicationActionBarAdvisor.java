/*
 * Builds the main menu bar from two kinds of items. Standard workbench actions are created for
 * this window, and retarget actions get their handlers from whichever view is active under the
 * same id. makeActions has to store the window first, since both helpers create their actions
 * against it. Every action is registered with the advisor, which ties its lifetime to the window.
 */
package com.briraria.app.qmsbuilder;

import com.briraria.qms.common.message.BrirariaMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * 主菜单：文件、编辑、查看、报表管理、系统管理、管理体系、帮助。
 * 另存为、预览、信息、变更、格式、输出、生成法规是全局操作，由当前视图设置其处理器（AbstractViewUtil 将其清空）。
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Set in makeActions, which the base class calls before the fill methods.
	 */
	private IWorkbenchWindow window;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Menus appear on the bar in the order they are added at the end of this method.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager(BrirariaMessages.Workbench_file, IWorkbenchActionConstants.M_FILE);
		fileMenu.add(standard(ActionFactory.SAVE));
		// This id must match the id a view passes to setGlobalActionHandler; with no matching
		// handler the item stays disabled.
		fileMenu.add(retarget("com.briraria.menu.file.SaveAsAction", "另存为")); //$NON-NLS-1$
		fileMenu.add(new Separator());
		fileMenu.add(standard(ActionFactory.QUIT));

		MenuManager editMenu = new MenuManager(BrirariaMessages.Workbench_edit, IWorkbenchActionConstants.M_EDIT);
		editMenu.add(standard(ActionFactory.CUT));
		editMenu.add(standard(ActionFactory.COPY));
		editMenu.add(standard(ActionFactory.PASTE));
		editMenu.add(standard(ActionFactory.DELETE));

		MenuManager viewMenu = new MenuManager(BrirariaMessages.Workbench_view, "view"); //$NON-NLS-1$
		viewMenu.add(retarget("com.briraria.menu.navigate.DocumentPreviewAction", "预览")); //$NON-NLS-1$
		viewMenu.add(retarget("com.briraria.menu.navigate.DocumentInfoAction", "信息")); //$NON-NLS-1$
		viewMenu.add(retarget("com.briraria.menu.navigate.DocumentChangeAction", "变更")); //$NON-NLS-1$
		viewMenu.add(new Separator());
		// Lists the view shortcuts of the window's current perspective.
		viewMenu.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));

		MenuManager reportMenu = new MenuManager(BrirariaMessages.Workbench_report, "report"); //$NON-NLS-1$
		// Holds only an additions group, where contributed report items can be placed.
		reportMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager adminMenu = new MenuManager(BrirariaMessages.Workbench_admin, "admin"); //$NON-NLS-1$
		adminMenu.add(standard(ActionFactory.PREFERENCES));

		MenuManager toolMenu = new MenuManager(BrirariaMessages.Workbench_tool, "tool"); //$NON-NLS-1$
		toolMenu.add(retarget("com.briraria.menu.tool.DocumentFormatAction", "格式")); //$NON-NLS-1$
		toolMenu.add(retarget("com.briraria.menu.tool.OutputAction", "输出")); //$NON-NLS-1$
		toolMenu.add(retarget("com.briraria.menu.tool.CreateQMSLawsAction", "生成法规")); //$NON-NLS-1$

		MenuManager helpMenu = new MenuManager(BrirariaMessages.Workbench_help, IWorkbenchActionConstants.M_HELP);
		helpMenu.add(standard(ActionFactory.ABOUT));

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		menuBar.add(reportMenu);
		menuBar.add(adminMenu);
		menuBar.add(toolMenu);
		menuBar.add(helpMenu);
	}

	private IAction standard(ActionFactory factory) {
		// The action is created bound to this window.
		ActionFactory.IWorkbenchAction action = factory.create(window);
		register(action);
		return action;
	}

	private IAction retarget(String id, String text) {
		RetargetAction action = new RetargetAction(id, text);
		// Listening to part activation lets the action switch to the handler of whichever part
		// becomes active.
		window.getPartService().addPartListener(action);
		register(action);
		return action;
	}
}
