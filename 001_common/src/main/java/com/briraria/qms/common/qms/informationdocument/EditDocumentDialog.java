/*
 * Dialog for creating, opening or viewing a document, with tabs for basic info, applicable law
 * clauses and the system log. The from code drives its behaviour: 11 is new, 12 is open and 13 is
 * view, and view mode makes fields read-only and attaches no listeners. OK and apply both validate
 * the input, gather it from the tabs into the document, law and log fields, and then hand these to
 * the shared HandleDocumentDialog to persist them and refresh the caller's view. Callers set the
 * document, laws and logs before the dialog area is built, because refresh pushes them into the
 * tabs at that point.
 */
package com.briraria.qms.common.qms.informationdocument;

import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.composite.WorkLogUI;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.common.ui.dialog.CommDialog;
import com.briraria.common.ui.util.DateUtil;
import com.briraria.common.ui.util.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class EditDocumentDialog extends CommDialog {
	private DocumentBasicInfoUI basicInfoUI;
	private QMSLawUI qMSLawUI;
	private WorkLogUI workLogUI;
	private Document document= null;
	private List<QmsLaw> qmsLaws = new ArrayList<QmsLaw>();
	private List<WorkLog> workLogs = new ArrayList<WorkLog>();
	private QmsPackage qmsPackage;
	/**
	 * Values 1 and 3 choose the title prefix, and 1 also locks the name field. save stamps this
	 * value onto the document.
	 */
	private int documentType;
	
	public EditDocumentDialog(Shell parentShell,QmsPackage qmsPackage, int documentType) {
		super(parentShell);
		setStyle(1);
		this.qmsPackage = qmsPackage;
		this.documentType = documentType;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// 11：新建，12：打开，13：查看
		if(getFrom() == 11){
			setStyle(1);
		}else if(getFrom() == 12){
			setStyle(2);
		}else if(getFrom() == 13){
			setStyle(0);
		}
		
		newShell.setSize(470, 370);
		// 设置窗口名称为：类型名称－[文件名称]
		String documentName = "";
		// Before a document is loaded, the title shows only the type name.
		if(document != null && document.getName() != null){
			documentName = document.getName();
		}
		refreshShellName(newShell, documentName);
	}
	
	/**
	 * For type 1 and the name "A", the title is the type name, a dash and "A". Types other than 1
	 * and 3 give an empty prefix, and an empty name leaves the dash off.
	 */
	private void refreshShellName(Shell shell, String documentName){
		String shellName = "";
		if (documentType == 1) {
			shellName = "质量管理";
		} else if(documentType == 3) {
			shellName = "工作须知";
		}
		if(documentName != null && !documentName.equals("")){
			shellName += "－" + documentName;
		}
		shell.setText(shellName);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite shell = (Composite) super.createDialogArea(parent);
		// The order matters: the tabs must exist before listeners are attached and data is loaded.
		// Editability and the OK state are applied only after refresh has filled the fields. Any
		// exception is printed, and the partly built area is still returned.
		try{
			createUI(shell);
			addListener();
			refresh();
			setEditable();//如果是查看就设为不可编辑
			refreshOkEnabled();
		}catch(Exception e){
			e.printStackTrace();
		}
		return shell;
	}
	
	private void setEditable() {
		if(getFrom() == 13) {
			basicInfoUI.setEditable(false);
			qMSLawUI.setEditable(false);
		}
	}
	
	private void addListener(){
		if(getFrom() != 13){
			// Keeps the window title in step with the name field as the user types.
			basicInfoUI.addListenerToChangeShellName(new ModifyListenerChangeShellName());
			qMSLawUI.addOperationalListener(tableModifyListener);
		}
	}
	
	private void refreshOkEnabled(){
		if(getFrom() != 13){
			// Only the basic-info tab's text fields are passed on here.
			changApplyForText(getTexts());
		}
	}

	private Text[] getTexts(){
		List<Text> tList = new ArrayList<Text>();
		tList.addAll(basicInfoUI.getTexts());
		// Copies the list element by element into the Text array that changApplyForText takes.
		Object[] tArray = tList.toArray();
		Text[] texts = new Text[tArray.length];
		for(int i = 0;i < tArray.length;i++){
			Text text = (Text)tArray[i];
			texts[i] = text;
		}
		return texts;
	}
	
	private void refresh(){
		basicInfoUI.refresh(document);
		qMSLawUI.refresh(qmsLaws);
		workLogUI.refresh(workLogs);
	}
	private void createUI(Composite parent){
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(gridData);
		
		createBasicInfoTab(tabFolder);
		createQMSLawTab(tabFolder);
		createWorkLogTab(tabFolder);
		
	}
	
	private void createBasicInfoTab(TabFolder tabFolder){
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("基本信息");
		basicInfoUI = new DocumentBasicInfoUI(tabFolder, SWT.NONE, documentType);
		tabItem.setControl(basicInfoUI);
	}
	
	private void createQMSLawTab(TabFolder tabFolder){
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("适用法规条文");
		qMSLawUI = new QMSLawUI(tabFolder, SWT.NONE);
		tabItem.setControl(qMSLawUI);
	}
	
	private void createWorkLogTab(TabFolder tabFolder){
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("系统日志");
		workLogUI = new WorkLogUI(tabFolder, SWT.NONE);
		tabItem.setControl(workLogUI);
	}
	
	@Override
	protected void okPressed() {
		// A failed save leaves the dialog open with its return code unchanged. Only a successful
		// save closes it with OK.
		if(isValidInput()){//判断输入是否合法
			save();
			if(!saveAndRefresh())
				return;
			setReturnCode(OK);
			close();
		}	
	}
	
	/**
	 * Saves without closing the dialog. On success, the from code becomes 12, so later saves are
	 * treated as edits and the handler does not set the package id again. The last-update user,
	 * the last-update time and the log tab are then refreshed in place.
	 */
	protected void applyPressed() {
		if(isValidInput()){//判断输入是否合法
			save();
			if(!saveAndRefresh())
				return;
			setFrom(12);//已保存，此后为修改
			
			basicInfoUI.getDocumentUI().getTLastUpdateUser().setText(LoginManager.getCurrentUser());
			
			basicInfoUI.getDocumentUI().getTLastUpdateTime().setText(DateUtil.getDateAndTime());
			
			workLogUI.refresh(workLogs);
		}
	}
	
	private boolean saveAndRefresh(){
			// The handler is a shared singleton that keeps its mode between calls. Both setters
			// must run before saveAndRefresh, which reads them. OK and apply both pass FROM_MAINUI
			// here. False when the save failed; the dialog then stays open as it is.
			HandleDocumentDialog.getInstance().setFromMainUIOrApply(HandleDocumentDialog.FROM_MAINUI);
			HandleDocumentDialog.getInstance().setFromOpenOrNew(getFrom());
			return HandleDocumentDialog.getInstance().saveAndRefresh(document,qmsLaws, workLogs);
	}
	
	private void save(){
		// This runs before the handler's save, so these fields hold the latest input even if that
		// save then fails. createWorkLog receives the from code before the logs are read back.
		document = basicInfoUI.saveInput();
		document.setType(documentType);
		qmsLaws = qMSLawUI.getLaws();
		
		workLogUI.createWorkLog(getFrom());
		workLogs = workLogUI.getLogs(); 
	}
	
	private boolean isValidInput(){
		return basicInfoUI.isValidInput(getFrom(), qmsPackage, documentType);
	}
	
	/**
	 * Fired by the name field. The trimmed text becomes the title suffix, so clearing the field
	 * drops the title back to the bare type name.
	 */
	private class ModifyListenerChangeShellName implements ModifyListener{
		public void modifyText(ModifyEvent e) {
			Text tName = (Text)e.widget;
			refreshShellName(getShell(), tName.getText().trim());
		}		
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
}
