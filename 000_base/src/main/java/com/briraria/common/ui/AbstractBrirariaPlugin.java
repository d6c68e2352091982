/*
 * Base class for Eclipse UI plug-ins. It adds an error logger that reports under the id each
 * subclass returns from getPlugIn_ID.
 */
package com.briraria.common.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * 所有Briraria插件的基类
 */
public abstract class AbstractBrirariaPlugin extends AbstractUIPlugin {

	public abstract String getPlugIn_ID();

	/**
	 * 记录错误到插件日志；不抛出异常
	 * @param message message
	 * @param t cause, may be null
	 */
	public void error(String message, Throwable t) {
		// Finds the OSGi bundle of the concrete subclass. When the class was not loaded by OSGi
		// this is null, and the message and stack trace go to standard error instead.
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		if (bundle != null) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, getPlugIn_ID(), message, t));
		} else {
			System.err.println(message);
			if (t != null) {
				t.printStackTrace();
			}
		}
	}
}
