/*
 * Shows build progress and remembers a BuildDocumentTask passed to run. When Cancel is pressed, it
 * marks that task unsuccessful and disposes its own shell. After the superclass run returns, a
 * cancel recorded by cancelPressed is written to the task again.
 */
package com.briraria.qms.common.dialog;

import com.briraria.qms.common.document.BuildDocumentTask;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class BuildDocProgressDialog extends ProgressMonitorDialog  {

	private BuildDocumentTask task;
	private boolean success = true;
	
	public BuildDocProgressDialog(Shell parent) {
		super(parent);
	}

	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Only a BuildDocumentTask is remembered; any other runnable leaves task as an earlier run
		// set it, or null, so cancelPressed then skips the failure flag.
		if(runnable != null && runnable instanceof BuildDocumentTask){
			this.task = (BuildDocumentTask)runnable;
		}
		super.run(fork, cancelable, runnable);
		if(!success){
			System.out.println(this+" 55555");
			task.setSuccess(success);
		}
	}

	@Override
	protected void cancelPressed() {
		System.out.println(this);
		if(task != null){
			this.success = false;
			task.setSuccess(false);
		}
		super.cancelPressed();
		// ProgressMonitorDialog's own cancel handling only flags the monitor, so disposing the
		// shell here is what makes the window close at once.
		getShell().dispose();
	}
	
}
