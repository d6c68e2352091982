/*
 * Modal prompt telling the user that some participants of the procedure are not yet in the
 * management system. It offers a checkbox to add all of them. okPressed copies the checkbox state
 * into isAllinQms, which the caller reads after the dialog closes. On cancel the field keeps the
 * value passed to the constructor.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.common.ui.dialog.CommDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessDialog extends CommDialog {
     /**
      * Public and also exposed through accessors; holds the constructor value until OK is pressed.
      */
     public boolean isAllinQms;
     private Button button;
     
	public boolean isAllinQms() {
		return isAllinQms;
	}

	public void setAllinQms(boolean isAllinQms) {
		this.isAllinQms = isAllinQms;
	}

	public MessDialog(Shell parentShell,boolean isAllinQms) {
		super(parentShell);
		this.isAllinQms = isAllinQms;
		// APPLICATION_MODAL blocks input to the application's other windows while the prompt is
		// open.
		this.setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
    @Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("提示信息");
		newShell.setSize(450, 180);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		composite.setLayout(new GridLayout());
		
		Composite upComp = new Composite(composite,SWT.NONE);
		// With two columns the five labels fill row by row: a blank row, the first message line
		// beside a blank, then the second line alone.
		upComp.setLayoutData(new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		upComp.setLayout(gridLayout);
		
		Label label_4 = new Label(upComp,SWT.NONE);
		label_4.setText("  ");
		
		Label label_5 = new Label(upComp,SWT.NONE);
		label_5.setText("  ");
		
		Label label = new Label(upComp,SWT.NONE);
		label.setText("流程参与者中存在尚未加入管理体系的参与者。只有这些参与者都加入管理体系");
		
		Label label_2 = new Label(upComp,SWT.NONE);
		label_2.setText("  ");
		
		Label label2 = new Label(upComp,SWT.NONE);
		label2.setText("后，您才可以将该程序加入管理体系中。");
		
		Composite middleComp = new Composite(composite,SWT.NONE);
		middleComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		middleComp.setLayout(gridLayout_2);
		
		// Starts unchecked whatever value was passed to the constructor; its state is read only in
		// okPressed.
		button = new Button(middleComp,SWT.CHECK);
		button.setText("将当前程序所有参与者加入管理体系");
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(button.getSelection()){
					button.setSelection(true);
				}else{
					button.setSelection(false);
				}
			}
			
		});
		return composite;
	}
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "确定", true);
		createButton(parent,IDialogConstants.CANCEL_ID, "取消", false);
	}
    @Override
    protected void okPressed() {
    	// Safe to read here because okPressed can only run after createDialogArea has created the
    	// button.
    	isAllinQms = button.getSelection();
        
    	super.okPressed();
    }

}
