/*
 * Dialog with three tabs (basic info, applicable laws, work log) for a chapter, opened with mode
 * code 11, 12 or 13 from getFrom. setChapter must come before the dialog opens so that
 * configureShell and getDatas see the chapter. createDialogArea builds the tabs, loads the
 * chapter's laws and logs plus the manager's document, and fills each tab. OK and Apply both
 * validate, gather tab data into the chapter and pass it to HandleChapterDialog. OK then closes,
 * which clears the ChapterUIManager instance.
 */
package com.briraria.qms.common.composite.chapter;

import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.composite.WorkLogUI;
import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.common.ui.dialog.CommDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * 文件名称: EditChapterDialog.java <br>
 * 功能简述: 章节表单界面
 */
public class EditChapterDialog extends CommDialog{
	
	/** 第1个TabItem-基本信息  */
	private ChapterBasicInfoUI basicInfoUI;
	/** 第2个TabItem-适用法规条文 */
	private QMSLawUI qMSLawUI;
	/** 第3个TabItem-系统日志 */
	private WorkLogUI workLogUI;
	
	private Chapter chapter;	
	private Document document;
	private List<QmsLaw> qmsLaws = new ArrayList<QmsLaw>();
	private List<QmsLaw> disableLaws = new ArrayList<QmsLaw>();
	private List<WorkLog> workLogs = new ArrayList<WorkLog>();

	public EditChapterDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Any other code leaves the style as CommDialog set it.
		if (getFrom() == 11 ) { //新建
			setStyle(1);
		}else if(getFrom() == 12) {//打开  
			setStyle(2);
		}else if(getFrom() == 13) { //查看   
			setStyle(0);
		}
		// Default caption, replaced by the chapter title when an existing chapter was supplied.
		newShell.setSize(400, 400);
		newShell.setText("新章节");
		if (this.chapter != null) {
			String title = ChapterSerialUtil.getTitle(this.chapter);
			if (title != null) {
				newShell.setText(title);
			}
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite shell = (Composite) super.createDialogArea(parent);
		// 界面
		createUI(shell);
		// 数据显示
		refresh();
		// 事件监听器
		addListener();
		// 更新按钮状态
		refreshOkEnabled();
		return shell;
	}
	
	private void refreshOkEnabled(){
		HandleChapterDialog.refreshOkEnabled(this,basicInfoUI);
	}
	
	private void addListener(){
		qMSLawUI.addOperationalListener(tableModifyListener);
	}
	
	private void refresh(){
		this.getDatas();
		// 置灰
		setEditable();
		// 基本信息
		refreshTabItemA();
		// 法规文档
		refreshTabItemB();
		// 系统日志
		refreshTabItemC();

	}
	
	private void setEditable(){
		// Only view mode locks the tabs; the other modes keep the state from
		// ChapterBasicInfoUI.init, where only the title is editable.
		if(getFrom() == 13) {
			basicInfoUI.setEditable(false);
			qMSLawUI.setEditable(false);
		}
	}
	
	private void getDatas(){
		// Without a chapter the three lists stay the empty lists from their initializers.
		if (this.chapter != null) {
			this.qmsLaws = ChapterObjUtil.getQmsLaws(this.chapter);
			this.disableLaws = ChapterObjUtil.getDefQmsLaws(this.chapter);
			this.workLogs = ChapterObjUtil.getWorkLogs(this.chapter);
		}
		// The document is taken from the shared manager even when a chapter is present.
		this.document = ChapterUIManager.getInstance().getDocument();
	}
	
	private void refreshTabItemA(){
		// Must precede refresh, because the font level read during refresh depends on this code.
		this.basicInfoUI.setFrom(this.getFrom());
		this.basicInfoUI.refresh(this.document, this.chapter);
	}
	
	private void refreshTabItemB(){
		// Only the disabled-law list is guarded against null here before showData.
		if(this.disableLaws == null) {
			this.disableLaws = new ArrayList<QmsLaw>();
		}
		this.qMSLawUI.showData(this.qmsLaws,this.disableLaws);
	}
	
	private void refreshTabItemC(){
		this.workLogUI.refresh(this.workLogs);
	}
	
	/**
	 * 重写基类-确定按钮事件处理
	 */
	@Override
	protected void okPressed() {
		// A failed check leaves the dialog open with its input intact.
		if(this.validInput()) {
			this.save();
			this.saveAndRefresh();
			setReturnCode(OK);
			close();
		}	
	}
	
	/**
	 * 应用按钮事件处理
	 */
	protected void applyPressed() {
		if(this.validInput()) {
			this.save();
			this.saveAndRefresh();
			// Apply keeps the dialog open, so the log tab is redrawn to show the entry just added
			// in save.
			workLogUI.refresh(workLogs);
		}	
	}
	
	protected void saveAndRefresh(){
		// Only the open/new code is set here; fromMainUIOrApply keeps whatever value was set
		// elsewhere, and at its default of -1 saveAndRefresh does nothing.
		HandleChapterDialog.getInstance().setFromOpenOrNew(this.getFrom());
		HandleChapterDialog.getInstance().saveAndRefresh(chapter);
	}
	
	private boolean validInput() {
		return this.basicInfoUI.validInput();
	}
	
	@Override
	public boolean close() {
		// Runs on OK and on any other close, so the next dialog starts with fresh shared state.
		ChapterUIManager.removeInstance();
		return super.close();
	}
	
	private void save() {
		// Basic info is saved first because it may create the chapter that the later steps fill.
		this.chapter = this.basicInfoUI.save();
		this.qmsLaws = this.qMSLawUI.getLaws();
		// The new log entry is created before getLogs so that it is included in the saved list.
		this.workLogUI.createWorkLog(this.getFrom());
		this.workLogs = this.workLogUI.getLogs();
		if(this.chapter!= null ){
			// Re-applies the manager's document, matching what basicInfoUI.save already set.
			this.chapter.setDocument(this.document);
			this.chapter.setQmsLaws(this.qmsLaws);
			this.chapter.setWorkLogs(this.workLogs);
		}
	}

	private void createUI(Composite parent) {
        // Tabs appear in the order they are created below.
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        tabFolder.setLayoutData( gridData );
         // 基本信息         
		 this.createBasicInfoTab(tabFolder);
		 // 适用法规条文
		 this.createQMSLawTab(tabFolder);     	
		 // 系统日志
		 this.createWorkLogTab(tabFolder);	
	}
	
    private void createBasicInfoTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("基本信息");
        basicInfoUI = new ChapterBasicInfoUI(tabFolder,SWT.NONE);        
        tabItem.setControl(basicInfoUI);     
    }
    
    private void createQMSLawTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("适用法规条文");
        qMSLawUI = new QMSLawUI(tabFolder,SWT.NONE); 
        tabItem.setControl(qMSLawUI);     
    }
	
    private void createWorkLogTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("系统日志");
        workLogUI = new WorkLogUI(tabFolder, SWT.NONE);
        tabItem.setControl(workLogUI);     
    }
	
	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	
}
