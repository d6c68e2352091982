/*
 * Lets the user edit a package name and description. createDialogArea builds both fields, fills
 * them from any preset QmsPackage and ties them to the Apply button state. OK validates the name,
 * writes both fields into the package (creating one if none was set) and closes. Callers set the
 * package, its parent and the package type beforehand, because the duplicate check reads them;
 * they read the result through getQmsPackage.
 */
package com.briraria.qms.common.dialog;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.dialog.CommDialog;
import com.briraria.framework.spring.ObjectFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditPackageDialog extends CommDialog {

	private Text tName, tDescription;
	private QmsPackage parentQmsPackage, qmsPackage;
	private int packageType;
	/**
	 * Looked up from ObjectFactory when the dialog is constructed; only repeatName uses it, for
	 * the duplicate-name query.
	 */
	private CommonManager manager = (CommonManager) ObjectFactory.getObject("commonManager");

	public EditPackageDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setSize(250, 220);
		shell.setText("编辑包");
		setStyle(3);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		
		// createUI must run first because addListener and refresh both dereference tName and
		// tDescription.
		createUI(c);
		addListener();
		refresh();
		changApplyForText(new Text[] {tName, tDescription});
		
		return c;
	}

	private void addListener() {
		tName.addModifyListener(new ModifyListener() {
		
			@Override
			public void modifyText(ModifyEvent e) {
				// The title follows the typed name. refresh runs after this listener is attached,
				// so loading an existing package also puts its name into the title.
				getShell().setText(tName.getText());
			}
		});
	}

	private void createUI(Composite c) {
		c.setLayout(new GridLayout(2, false));
		
		NewWidgets.createLabel(c, 1, "包名称：");
		tName = NewWidgets.createText(1, c);

		NewWidgets.createLabel(c, 2, "描述：");
		tDescription = NewWidgets.createText(c, 2, 80);
	}

	protected void okPressed() {
		if(validInput()) {
			save();
			setReturnCode(OK);
			close();
		}
	}

	private boolean validInput(){
		// Checks run in order: empty, duplicate, then length. A unique 51-character name passes
		// the first two checks and fails the third; a blank name never reaches the database query.
		if ((tName.getText() == null) || (tName.getText().trim().equals(""))) {
			MessageDialog.openInformation(getShell(), "提示信息", "包名称不能为空，请输入。");
			return false;
		}else if (repeatName()) {
			MessageDialog.openInformation(getShell(), "提示信息", "包名称与已有的重名，请重新输入。");
			return false;
		}else if (tName.getText().length() > 50) {
			MessageDialog.openInformation(getShell(), "提示信息", "包名称不能超过50个字符，请重新输入。");
			return false;
		}
		return true;
	}
	
	private boolean repeatName(){
		boolean b = false;
		String name = tName.getText().trim();
		// Only getFrom values 11 and 12 query the manager; any other value reports no duplicate.
		// For 12, renaming "Docs" to "docs" skips the query, since an equal-ignoring-case name is
		// the package's own, and this path reads qmsPackage's name.
		if (getFrom() == 11) {
			b = manager.isExistQmsPackage(name, parentQmsPackage, packageType);
		}else if (getFrom() == 12) {
			if (!qmsPackage.getName().equalsIgnoreCase(name)) {
				b = manager.isExistQmsPackage(name, parentQmsPackage, packageType);
			}
		}
		return b;
	}

	//保存输入的数据
	private void save() {		
		if (qmsPackage == null)
			qmsPackage = new QmsPackage();
		
		// The untrimmed text is stored even though validation trimmed it. Only the in-memory
		// object changes; persisting it is left to whoever reads getQmsPackage.
		qmsPackage.setName(tName.getText());
		qmsPackage.setDecription(tDescription.getText());
	}

	//根据获取的包数据设置UI
	protected void refresh() {		
		if (qmsPackage != null) {
			if (qmsPackage.getName() != null)
				tName.setText(qmsPackage.getName());
			
			if (qmsPackage.getDecription() != null)
				tDescription.setText(qmsPackage.getDecription());
			
		}
	}
	
	public QmsPackage getQmsPackage() {
		return qmsPackage;
	}

	public void setQmsPackage(QmsPackage qmsPackage) {
		this.qmsPackage = qmsPackage;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public void setParentQmsPackage(QmsPackage parentQmsPackage) {
		this.parentQmsPackage = parentQmsPackage;
	}

	public Text getTDescribe() {
		return tDescription;
	}

	public Text getTName() {
		return tName;
	}

}
