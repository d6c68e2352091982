/*
 * Equinox entry point. It creates the display, runs the workbench with ApplicationWorkbenchAdvisor
 * until the workbench closes, and turns a restart request into EXIT_RESTART.
 */
package com.briraria.app.qmsbuilder;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * 质量管理体系文件编制程序：启动工作台。
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			// The display is disposed on every exit path, including exceptions thrown from the
			// workbench.
			display.dispose();
		}
	}

	public void stop() {
		// There is nothing to close if the workbench never started or has already ended.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// Closing has to run on the UI thread, and the display may already be disposed by the time
		// this runs.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
