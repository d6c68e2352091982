/*
 * Edits a procedure document, its applicable law clauses and its work logs in three tabs. Callers
 * preset the document, the lists, the sync package and the getFrom value, then createDialogArea
 * builds and fills the tabs, possibly dropping the clause tab. Apply and OK validate through
 * basicInfoUI, then save pulls the edited document, laws and logs back into the fields. Apply also
 * persists them through HandleWfProcedureDocumentDialog and switches getFrom to 12. Each refresh
 * points the shared HandleWfProcedureDocumentDialog instance at the current QMSLawUI, since the
 * listener can replace it.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.composite.WorkLogUI;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.common.ui.dialog.CommDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class EditWfProcedureDocumentDialog extends CommDialog {
	private WfProcedureDocumentBasicInfoUI basicInfoUI;
	private QMSLawUI qmsLawUI;
	private WorkLogUI workLogUI;
	
	/**
	 * Used only as the package argument of basicInfoUI.isValidInput.
	 */
	private QmsPackage synQmsPackage;
	//文档
	private Document document = null;
	//文档适用的法规条文
	private List<QmsLaw> qmsLaws = new ArrayList<QmsLaw>();
	//工作日志
	private List<WorkLog> workLogs = new ArrayList<WorkLog>();
	
	private TabFolder tabFolder;
	
	/**
	 * Called by basicInfoUI with a Boolean. False drops only the clause tab. True drops both the
	 * clause and log tabs and recreates them after basic info, so the order stays the same. The
	 * listener is then attached to the new qmsLawUI, which is handed to the handler, and both
	 * tabs are reloaded from the lists.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Boolean bvalue = (Boolean) evt.getNewValue();
			if (!bvalue) {
				TabItem[] items = tabFolder.getItems();
				for(int j=0;j<items.length;j++) {
					if(items[j].getText().equals("适用法规条文")) {
						items[j].dispose();
						break;
					}
				}
			}else{
				TabItem[] items = tabFolder.getItems();
				for(int j=0;j<items.length;j++) {
					if(items[j].getText().equals("系统日志")) {
						items[j].dispose();
					}else if(items[j].getText().equals("适用法规条文")) {
						items[j].dispose();
					}
				}
				createQMSLawTab(tabFolder);
				createWorkLogTab(tabFolder);
				addListener();
				refreshUI();
				refreshOkEnabled();
			}
		}
	};
	
	/**
	 * Used after the listener recreates the tabs. The handler must be given the new qmsLawUI
	 * because the one it held was disposed with the old tab.
	 */
	public void refreshUI(){
		HandleWfProcedureDocumentDialog.getInstance().setQmsLawUI(qmsLawUI);
		qmsLawUI.refresh(qmsLaws);
		workLogUI.refresh(workLogs);
	}
	
	public EditWfProcedureDocumentDialog(Shell parentShell) {
		super(parentShell);
		
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		// getFrom 11, 12 and 13 map to styles 1, 2 and 0; any other value keeps the style
		// CommDialog already has.
		if (getFrom() == 11) {
			setStyle(1);
		}else if (getFrom() == 12) {
			setStyle(2);
		}else if (getFrom() == 13) {
			setStyle(0);
		}
		
		String documentName = "新建程序信息";
		if(document != null && document.getName() != null)
			documentName = document.getName();
		
		newShell.setText(documentName);
		newShell.setSize(400, 340);
	}
	
	protected void applyPressed(){
		if(isValidInput()){
			this.save();
			// Receives the lists that save just reloaded from the tabs. Switching to 12 afterwards
			// makes later validation, saves and log creation follow the 12 path.
			HandleWfProcedureDocumentDialog.saveAndRefresh(this.document, this.qmsLaws, this.workLogs);
			setFrom(12);//已保存，此后为修改
			//更新ui
			this.sort(workLogs);
			workLogUI.refresh(workLogs);
		}
	}
	/* 按日志日期升序排序，同一日期内按时间降序排序 */
	public List<WorkLog> sort(List<WorkLog> list){
		Collections.sort(list, new MyComparator());
		return list;
	}
	class MyComparator implements Comparator {

	    public int compare(Object o1, Object o2) {
	    	WorkLog log1 = (WorkLog)o1;
	    	WorkLog log2 = (WorkLog)o2;
	    	// Dates ascend, and within one date times descend. Example: (day2 08:00), (day1
	    	// 09:00), (day1 10:00) sorts to (day1 10:00), (day1 09:00), (day2 08:00), because the
	    	// later time returns -1 and comes first.
	    	if (log1.getLogDate().compareTo(log2.getLogDate()) == 0 ) { // 两工作日志的日期相等时比较具体时间
	    		if(log1.getLogTime().compareTo(log2.getLogTime()) == 0) {
	    			return 0;
	    		}else if (log1.getLogTime().compareTo(log2.getLogTime()) > 0){
	    			return -1;
				}else {
					return 1;
				}
			}else if(log1.getLogDate().compareTo(log2.getLogDate()) > 0){
				return 1;
			}
			return -1;
	    }

	}
	protected Control createDialogArea(Composite parent) {
		Composite shell = (Composite)super.createDialogArea(parent);
		
		createUI(shell);
		// Must follow createUI, since qmsLawUI exists only once its tab is built.
		addListener();
		
		setEnabled();
		refresh();
		refreshOkEnabled();
		
		return shell;
	}

	private void setEnabled() {
		basicInfoUI.setTextEditable();
	}

	private void addListener() {
		qmsLawUI.addOperationalListener(tableModifyListener);
	}

	private void refresh() {
		//刷新各页签，必要时关闭法规条文页签
		HandleWfProcedureDocumentDialog.getInstance().setQmsLawUI(qmsLawUI);
		basicInfoUI.refresh(this.document);
		qmsLawUI.refresh(this.qmsLaws);
		this.sort(workLogs);
		workLogUI.refresh(this.workLogs);
		// Index 1 is the clause tab, because createUI adds basic info, clause and log in that
		// order. For 12 it is removed only when basicInfoUI reports the document is not in QMS;
		// for 11 it is always removed. It is filled just before, so qmsLawUI still holds the laws.
		if(getFrom() == 12) {
			if(!basicInfoUI.isInQms()) {
				tabFolder.getItem(1).dispose();
			}
		}else if(getFrom() == 11) {
			tabFolder.getItem(1).dispose();
		}
	}

	private void refreshOkEnabled() {
		// Only the basic info texts and buttons are registered, so edits in the clause and log
		// tabs do not drive the Apply state through this call.
		changApplyForText(getTexts());
		changApplyForButton(getButtons());
	}
	
	private Button[] getButtons() {
		List<Button> bList = new ArrayList<Button>();
		bList.addAll(basicInfoUI.getButtons());
		Object[] tArray = bList.toArray();
		Button[] buttons = new Button[tArray.length];
		for(int i = 0; i < tArray.length; i ++) {
			buttons[i] = (Button)tArray[i];
		}
		return buttons;
	}
	
	private Text[] getTexts() {
		List<Text> tList = new ArrayList<Text>();
		tList.addAll(basicInfoUI.getTexts());
		Object[] tArray = tList.toArray();
		Text[] texts = new Text[tArray.length];
		for(int i = 0; i < tArray.length; i ++) {
			texts[i] = (Text)tArray[i];
		}
		return texts;
	}
	
	private void createUI(Composite parent) {
		tabFolder = new TabFolder(parent, SWT.NONE);
		
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL);

		tabFolder.setLayoutData(gridData);
		
		createBasicInfoTab(tabFolder);
		createQMSLawTab(tabFolder);
		createWorkLogTab(tabFolder);
		
	}

	

	private void createBasicInfoTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("基本信息");
		
		basicInfoUI = new WfProcedureDocumentBasicInfoUI(tabFolder, SWT.NONE);
		basicInfoUI.setPropertyListener(listener);
		tabItem.setControl(basicInfoUI);		
	}
	
	private void createQMSLawTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("适用法规条文");
		
		qmsLawUI = new QMSLawUI(tabFolder, SWT.NONE);
		tabItem.setControl(qmsLawUI);
	}
	
	private void createWorkLogTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("系统日志");
	
		workLogUI = new WorkLogUI(tabFolder, SWT.NONE);
		tabItem.setControl(workLogUI);
	}

	@Override
	protected void okPressed() {
		if(isValidInput()){
			//保存修改的内容
			if( (getBtnApply() == null) || ( ((getBtnApply() != null) && (getBtnApply().isEnabled()))) )
				save();
			
			setReturnCode(OK);
			close();
		}
	}
	
	private void save(){
		// createWorkLog must run before getLogs so the log entry for this save is included in
		// workLogs.
		document = basicInfoUI.saveInput();
		qmsLaws = qmsLawUI.getLaws();
		workLogUI.createWorkLog(getFrom());
		workLogs = workLogUI.getLogs();
		
	}
	
	private boolean isValidInput(){
		return basicInfoUI.isValidInput(getFrom(), this.synQmsPackage);
	}
	
	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public List<QmsLaw> getQmsLaws() {
		return qmsLaws;
	}

	public void setQmsLaws(List<QmsLaw> qmsLaws) {
		this.qmsLaws = qmsLaws;
	}

	public List<WorkLog> getWorkLogs() {
		return workLogs;
	}

	public void setWorkLogs(List<WorkLog> workLogs) {
		this.workLogs = workLogs;
	}
	
	public void setSynQmsPackage(QmsPackage synQmsPackage) {
		this.synQmsPackage = synQmsPackage;
	}
	
}
