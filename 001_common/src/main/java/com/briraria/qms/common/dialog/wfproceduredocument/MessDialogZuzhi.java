/*
 * Modal notice with only an OK button, saying the organisation is not in the management system, so
 * the procedure cannot be added until it is. It returns no state. The protected constructor limits
 * creation to this package and subclasses.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.common.ui.dialog.CommDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessDialogZuzhi extends CommDialog {

	protected MessDialogZuzhi(Shell parentShell) {
		super(parentShell);
		this.setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
    @Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("提示信息");
		newShell.setSize(520, 150);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
        	Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		composite.setLayout(new GridLayout());
				
		// Two blank labels fill the first row, and the two message lines sit side by side in the
		// second.
		Composite upComp = new Composite(composite,SWT.NONE);
		upComp.setLayoutData(new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		upComp.setLayout(gridLayout);
		
		Label label_4 = new Label(upComp,SWT.NONE);
		label_4.setText("    ");
		
		Label label_5 = new Label(upComp,SWT.NONE);
		label_5.setText("    ");
		
		Label label = new Label(upComp,SWT.NONE);
		label.setText("     组织没有加入管理体系，程序无法加入管理体系！");
		
		Label label_2 = new Label(upComp,SWT.NONE);
		label_2.setText("请首先将组织加入管理体系。");
		return composite;
	}
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button, so the caller gets no choice back.
		createButton(parent, IDialogConstants.OK_ID, "确定", true);
	}
    @Override
    protected void okPressed() {
         
    	super.okPressed();
    }

}
