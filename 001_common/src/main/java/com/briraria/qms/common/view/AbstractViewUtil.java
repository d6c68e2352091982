/*
 * Base class for Eclipse views that switch off a fixed set of global menu commands for their own
 * view site, so those commands have no handler while such a view is active.
 */
package com.briraria.qms.common.view;

import org.eclipse.ui.part.ViewPart;

public abstract class AbstractViewUtil extends ViewPart {
	/**
	 * 移除另存为、预览、信息、变更、格式、输出及生成法规等全局操作的处理器，
	 * 使这些菜单操作在当前视图中不可用。
	 */
	protected void setAllActionsEnableless() {
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.file.SaveAsAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.navigate.DocumentPreviewAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.navigate.DocumentInfoAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.navigate.DocumentChangeAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.tool.DocumentFormatAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.tool.OutputAction", null);
		getViewSite().getActionBars().setGlobalActionHandler("com.briraria.menu.tool.CreateQMSLawsAction", null);
		// The handler changes only reach the menus and toolbars once the action bars are
		// refreshed, so this call must come after every removal.
		getViewSite().getActionBars().updateActionBars();
	}
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	protected void setConnAction(){
	}
	
}
