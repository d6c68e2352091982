/*
 * Plug-in object created once when the class loads and returned by getDefault, reporting errors
 * under PLUGIN_ID.
 */
package com.briraria.common.ui;

/**
 * 公共UI库的插件对象，供不依赖com.briraria.qms.common的模块记录错误
 */
public class Activator extends AbstractBrirariaPlugin {

	public static final String PLUGIN_ID = "com.briraria.common.ui"; //$NON-NLS-1$

	private static final Activator plugin = new Activator();

	public static Activator getDefault() {
		return plugin;
	}

	public String getPlugIn_ID() {
		return PLUGIN_ID;
	}
}
