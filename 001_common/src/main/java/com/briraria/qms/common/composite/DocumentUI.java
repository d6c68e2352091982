/*
 * Shows a document's serial, name, creator, creation time, last reviser and last revision time as
 * text fields in a four-column grid, and moves data between those fields and a bound Document.
 * refresh loads a document into the fields. The validation methods check serial and name and
 * report the first problem in a dialog. saveInput copies the fields back and creates a Document
 * when none is bound. Only serial and name can be made editable; the four audit fields stay
 * read-only.
 */
package com.briraria.qms.common.composite;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.util.DateUtil;
import com.briraria.common.ui.util.LoginManager;
import com.briraria.qms.common.util.DocumentUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DocumentUI extends Composite {

	private org.eclipse.swt.widgets.Text tSerial;
	private org.eclipse.swt.widgets.Text tName;
	private org.eclipse.swt.widgets.Text tCreator;
	private org.eclipse.swt.widgets.Text tCreateTime;
	private org.eclipse.swt.widgets.Text tLastUpdateUser;
	private org.eclipse.swt.widgets.Text tLastUpdateTime;
	/**
	 * The bound document. refresh, setDocument and saveInput(Document) set it, the duplicate
	 * checks read it, and saveInput writes to it.
	 */
	private Document document;

	public DocumentUI(Composite parent, int style) {
		super(parent, style);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new GridLayout(4, true));
		// createUI must run first, because setTextEditable and init dereference the text fields it
		// assigns.
		createUI();
		// Besides making the audit fields read-only, this call replaces the equal-width grid with
		// one of unequal columns.
		setTextEditable(false);
		// New forms start with the current user and time; refresh may overwrite them later.
		init();
	}

	/**
	 * 默认数据初始化
	 */
	public void init() {
		tCreator.setText(LoginManager.getCurrentUser());
		tCreateTime.setText(DateUtil.getDateAndTime());
	}

	/**
	 * 默认数据初始化
	 * 
	 * @param serial
	 * @param name
	 */
	public void initData(String serial, String name) {
		// A null argument leaves the existing text as it is instead of clearing it.
		if (serial != null) {
			tSerial.setText(serial);
		}
		if (name != null) {
			tName.setText(name);
		}
	}

	/**
	 * 清除创建人，创建时间，最后一次修订的人 以及最后一次修订的时间
	 */
	public void initData2() {
		tCreator.setText("");
		tCreateTime.setText("");
		tLastUpdateUser.setText("");
		tLastUpdateTime.setText("");
	}

	private void createUI() {
		NewWidgets.createLabel(this, 1, "文件编号:");
		// Serial and name span three columns, so each fills a row with its label; the four audit
		// fields pair up two per row.
		tSerial = NewWidgets.createText(3, this);
		NewWidgets.createLabel(this, 1, "文件名称:");
		tName = NewWidgets.createText(3, this);
		NewWidgets.createLabel(this, 1, "创建人:");
		tCreator = NewWidgets.createText(1, this);
		NewWidgets.createLabel(this, 1, "创建时间:");
		tCreateTime = NewWidgets.createText(1, this);
		NewWidgets.createLabel(this, 1, "最后修订人:");
		tLastUpdateUser = NewWidgets.createText(1, this);
		NewWidgets.createLabel(this, 1, "最后修订时间:");
		tLastUpdateTime = NewWidgets.createText(1, this);
	}

	public void setEditable(boolean editable) {
		tSerial.setEditable(editable);
		tName.setEditable(editable);
		// Always false, so this method never turns on editing for the audit fields.
		setTextEditable(false);
	}

	private void setTextEditable(boolean editable) {
		tCreator.setEditable(editable);
		tCreateTime.setEditable(editable);
		tLastUpdateUser.setEditable(editable);
		tLastUpdateTime.setEditable(editable);
		if (!editable) {
			// Only the read-only case changes the layout: columns are no longer forced to equal
			// width and size to their content.
			setLayout(new GridLayout(4, false));
		}
	}

	/**
	 * Returns a new list in on-screen order, from serial first to last revision time last.
	 */
	public List<Text> getTexts() {
		List<Text> texts = new ArrayList<Text>();
		texts.add(tSerial);
		texts.add(tName);
		texts.add(tCreator);
		texts.add(tCreateTime);
		texts.add(tLastUpdateUser);
		texts.add(tLastUpdateTime);
		return texts;
	}

	public boolean isValidInput() {
		// Serial is checked before name, so when both are blank only the serial message appears.
		if (tSerial.getText() != null && !tSerial.getText().trim().equals("")) {
			if (tName.getText() != null && !tName.getText().trim().equals("")) {
				return true;
			} else {
				MessageDialog.openInformation(this.getShell(), "提示信息", "文件名称不能为空，请输入！");
				return false;
			}
		} else {
			MessageDialog.openInformation(this.getShell(), "提示信息", "文件编号不能为空，请输入！");
			return false;
		}
	}

	public boolean isValidInput(int from, QmsPackage qmsPackage, int documentType) {
		if (isValidInput()) {
			// The duplicate checks use trimmed text and the bound document. They run only after
			// the blank checks pass, and the first failure shows its dialog and stops.
			if (DocumentUtil.repeatDocumentSerial(tSerial.getText().trim(), document, from, 1)) {
				MessageDialog.openInformation(this.getShell(), "提示信息", "文件编号与已有的重复，请重新输入。");
				return false;
			}
			if (DocumentUtil.repeatDocumentName(tName.getText().trim(), document, from, qmsPackage, 1, documentType)) {
				MessageDialog.openInformation(this.getShell(), "提示信息", "文件名称与已有的重名，请重新输入。");
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public Document saveInput(Document doc) {
		document = doc;
		return saveInput();
	}

	public Document saveInput() {
		// With no bound document a new one is made and kept, so later calls update that same
		// object.
		if (document == null) {
			document = new Document();
		}
		// Serial and name are stored untrimmed, even though validation trims them.
		document.setSerial(tSerial.getText());
		document.setName(tName.getText());
		document.setCreator(tCreator.getText());
		document.setCreateTime(tCreateTime.getText());
		// Last reviser and time come from the current login and clock, not from the fields, so
		// every save stamps them anew.
		document.setLastUpdateUser(LoginManager.getCurrentUser());
		document.setLastUpdateTime(DateUtil.getDateAndTime());
		return document;
	}

	public void refresh(Document document) {
		this.document = document;
		if (document != null) {
			if (document.getSerial() != null) {
				tSerial.setText(document.getSerial());
			}
			if (document.getName() != null) {
				tName.setText(document.getName());
			}
			// A null or empty creator or creation time falls back to the current user or time.
			if (document.getCreator() != null && !document.getCreator().equals("")) {
				tCreator.setText(document.getCreator());
			} else {
				tCreator.setText(LoginManager.getCurrentUser());
			}
			if (document.getCreateTime() != null && !document.getCreateTime().equals("")) {
				tCreateTime.setText(document.getCreateTime());
			} else {
				tCreateTime.setText(DateUtil.getDateAndTime());
			}
			// Here only null falls back; an empty stored value is shown as empty.
			if (document.getLastUpdateUser() != null) {
				tLastUpdateUser.setText(document.getLastUpdateUser());
			} else {
				tLastUpdateUser.setText(LoginManager.getCurrentUser());
			}
			if (document.getLastUpdateTime() != null) {
				tLastUpdateTime.setText(document.getLastUpdateTime());
			} else {
				tLastUpdateTime.setText(DateUtil.getDateAndTime());
			}
		} else {
			// With no document, all six fields are cleared.
			tSerial.setText("");
			tName.setText("");
			tCreator.setText("");
			tCreateTime.setText("");
			tLastUpdateUser.setText("");
			tLastUpdateTime.setText("");
		}
	}

	/**
	 * 改变窗口的名称
	 *
	 */
	public void addListenerToChangeShellName(ModifyListener modifyListener) {
		tName.addModifyListener(modifyListener);
	}

	/**
	 * 取得文档名称
	 *
	 * @return
	 */
	public String getDocumentName() {
		// Returns trimmed text, so a name of "  Plan " gives "Plan".
		if (tName.getText() != null) {
			return tName.getText().trim();
		} else {
			return "";
		}
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public org.eclipse.swt.widgets.Text getTSerial() {
		return tSerial;
	}

	public org.eclipse.swt.widgets.Text getTName() {
		return tName;
	}

	public org.eclipse.swt.widgets.Text getTLastUpdateUser() {
		return tLastUpdateUser;
	}

	public org.eclipse.swt.widgets.Text getTLastUpdateTime() {
		return tLastUpdateTime;
	}

}
