/*
 * Shows a four-tab dialog for one document element: basic info, hierarchy, history log and
 * applicable laws. Callers must set the paragraph, the UI manager and the mode value before
 * open(), because createDialogArea builds the tabs and then immediately loads them from these
 * fields. The DocumentElement_UIManager is shared with the calling action group: it supplies the
 * document, the nodes and the basic-info handle, and close() clears it again. Saving goes through
 * that handle, reparents the element, appends a history entry and persists the paragraph. A
 * snapshot of five paragraph fields lets Cancel undo in-memory edits.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.composite.QMSLogUI;
import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.base.util.QmsLogUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.common.ui.dialog.CommDialog;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.composite.paragraph.handle.HandleDocumentElementDialog;
import com.briraria.qms.common.composite.paragraph.handle.HandleDocumentElement_basicInfo;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class PopUpdateDocumentElementDialog extends CommDialog {

	/**
	 * Looked up by bean name when the dialog is constructed; it is used only to persist the
	 * paragraph in save(Paragraph, List, QmsLog).
	 */
	private QMSDocumentManager docManager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");
	
	/*
	 * provide the UI of tabItems
	 */
	private DocumentElementBasicInfoUI basicInfoUI;
	private LevelUI levelUI;
	private QMSLogUI qMSLogUI;
	private QMSLawUI qMSLawUI;
	/**
	 * Set by callers before open(); getDatas() then overwrites it with the UI manager's document,
	 * so a value passed to setDocument does not survive the initial load.
	 */
	private Document document;
	/**
	 * Filled from paragraph.getChapter() in getDatas() when the caller gave only a paragraph;
	 * save() replaces it with whatever the handle returns.
	 */
	private Chapter chapter;
	private Paragraph paragraph;
	/**
	 * Holds copies of the chart name, chart data, type, name and content, taken in setParagraph()
	 * and after each Apply; Cancel copies only these five fields back.
	 */
	private Paragraph clonedParagraph;

	/*
	 * qms_log & qms_laws: all the data being shown in the UI will stored into these two lists
	 */
	private List<QmsLog> qmsLogs = new ArrayList<QmsLog>();
	/**
	 * Both lists are replaced, not appended to, by getDatas() and save(); if neither chapter nor
	 * paragraph is set they stay empty.
	 */
	private List<QmsLaw> qmsLaws = new ArrayList<QmsLaw>();
	/*
	 * provide pattern manager
	 */
	private DocumentElement_UIManager de_UIManager;

	public PopUpdateDocumentElementDialog(Shell parentShell) {
		super(parentShell);

		// The shell gets a title bar with only a close box; without SWT.RESIZE the 500x400 size
		// set in configureShell cannot be dragged larger.
		setShellStyle(SWT.CLOSE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		// set updating style
		if(getFrom() == 11){
			setStyle(1);
		}else if(getFrom() == 12){
			setStyle(2);		
		}else if(getFrom() == 13){
			setStyle(0);
		}

		// Requires paragraph.getChapter() and its getDocument() to be non-null, otherwise building
		// the title throws.
		if(paragraph != null){
			String title = paragraph.getChapter().getDocument().getName();
			newShell.setText(title);
		}else{
			newShell.setText("编辑文件单元");
		}
		newShell.setSize(500, 400);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Order matters here: refresh() writes into the tab widgets, so createUI must run first.
		// Listeners are attached after the initial load, and OK enablement is computed last so it
		// sees the loaded values.
		Composite composite = (Composite) super.createDialogArea(parent);
		createUI(composite);

		// load data into the UI
		refresh();

		// add listeners
		addListener();

		// refresh ok button's enablement
		refreshOkEnabled();

		return composite;
	}


	/**
	 * create UI components
	 * 
	 * @param parent
	 */
	private void createUI(Composite parent) {
		// The tabs are created in a fixed order (basic info, hierarchy, history, laws), and
		// refreshTabItemA to D fill them in that same order.
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		tabFolder.setLayoutData(gridData);

		createBasicInfoTab(tabFolder);
		createHierarchyTab(tabFolder);
		createQMSLogTab(tabFolder);
		createQMSLawTab(tabFolder);
	}

	private void createBasicInfoTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("基本信息");
		// Unlike the other tabs, this one receives the paragraph at construction, so
		// setParagraph() must already have been called when open() runs.
		basicInfoUI = new DocumentElementBasicInfoUI(tabFolder, SWT.NONE, this, paragraph);
		tabItem.setControl(basicInfoUI);
	}

	private void createHierarchyTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("层次");
		levelUI = new LevelUI(tabFolder, SWT.NONE);
		tabItem.setControl(levelUI);
	}

	private void createQMSLogTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("历史记录");
		qMSLogUI = new QMSLogUI(tabFolder, SWT.NONE);
		tabItem.setControl(qMSLogUI);
	}

	private void createQMSLawTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("适用法规条文");
		qMSLawUI = new QMSLawUI(tabFolder, SWT.NONE);
		tabItem.setControl(qMSLawUI);
	}

	/**
	 * refresh the enablement of ok button
	 */
	private void refreshOkEnabled() {
		HandleDocumentElementDialog.refreshOkEnabled(this, basicInfoUI, levelUI);
	}

	/**
	 * add listeners
	 */
	private void addListener() {
		// Edits to the laws table are reported to tableModifyListener, which is inherited from the
		// parent dialog.
		basicInfoUI.addListener(document, chapter, paragraph);
		qMSLawUI.addOperationalListener(tableModifyListener);
	}


	/**
	 * get data from the pattern manager
	 */
	private void refresh(){
		// getDatas() must run first: it hands the UI manager to the tabs and sets document, which
		// setType and all four tab refreshes read. The manager is then replaced by whatever
		// setType returns.
		getDatas();
		setDe_UIManager(HandleDocumentElementDialog.setType(getDe_UIManager(),basicInfoUI,document));
		refreshTabItemA();
		refreshTabItemB();
		refreshTabItemC();
		refreshTabItemD();
	}

	private void getDatas(){
		// The chapter wins when both are set. With only a paragraph, the chapter is derived from
		// it. With neither, the log and law lists keep their previous contents.
		if(chapter != null){
			qmsLogs = ChapterObjUtil.getQmsLogs(chapter);
			qmsLaws = ChapterObjUtil.getQmsLaws(chapter);
		}else if(paragraph != null){
			qmsLogs = ChapterObjUtil.getQmsLogs(paragraph);
			qmsLaws = ChapterObjUtil.getQmsLaws(paragraph);
			chapter = paragraph.getChapter();	
		}
		basicInfoUI.setDe_UIManager(getDe_UIManager());
		levelUI.setDe_UIManager(getDe_UIManager());
		document=this.getDe_UIManager().getDocument();
	}
	private void refreshTabItemA(){
		// With a handle, the tab is filled through it using the current element and mode. Without
		// one, the tab is made non-editable via setEditableWithoutType(false) and shows only the
		// document.
		HandleDocumentElement_basicInfo handle = this.getDe_UIManager().getHandleDocumentElement();
		if(handle!=null){
			handle.setDocument(document);
			handle.setChapter(chapter);
			handle.setParagraph(paragraph);
			handle.setFrom(getFrom());
			handle.refresh();
			this.isAttribute();
		}
		else{
			basicInfoUI.setEditableWithoutType(false);
			basicInfoUI.refreshDocumentUI(document);
		}
	}
	private void refreshTabItemB(){
		// Each node from the manager is passed in turn, then the paragraph's chapter; the combo is
		// disabled afterwards so the hierarchy cannot be changed from this dialog.
		levelUI.refresh(this.getDe_UIManager().getTopNode());
		levelUI.refresh(this.getDe_UIManager().getDocumentTopNode());
		levelUI.refresh(this.getDe_UIManager().getDefaultSelectNode());
		if(paragraph != null){
			levelUI.refresh(paragraph.getChapter());
		}
		levelUI.setComboEnabled(false);
	}
	private void refreshTabItemC(){
		qMSLogUI.refresh(qmsLogs);
	}
	private void refreshTabItemD(){
		// The element's own laws are shown beside the chapter's default laws; in mode 13 the table
		// becomes read-only.
		qMSLawUI.showData(qmsLaws,ChapterObjUtil.getQmsLawsOfDef(chapter));
		if(getFrom()==13){
			qMSLawUI.setEditable(false);
		}
	}
	/**
	 * judge weather the paragraph to edit is read-only or not
	 */
	private void isAttribute()
	{
		if(getFrom() == 13){
			basicInfoUI.getButton().setEnabled(false);
			basicInfoUI.setTextEditable(false);
		}
	}

	@Override
	protected void okPressed() {
		// In mode 13 OK only closes the dialog: nothing is validated or saved, and the return code
		// is never set to OK.
		if(from == 13){
			close();
			return;
		}
		if(validInput()){
			// Pending edits are saved only while Apply is still enabled, but saveAndRefresh runs
			// either way. The return code is set before close, so the opener sees OK and refreshes
			// its view.
			if(this.getBtnApply().isEnabled()){
				save();
			}
			saveAndRefresh();
			//close dialog
			this.setReturnCode(OK);
			this.close();
		}
	}

	protected void applyPressed() {
		if(validInput()){	
			// in the case of updating 
			save();
			// The snapshot is retaken after saving, so a later Cancel reverts to the applied
			// state, not to the state at opening.
			backupParagraph();
			saveAndRefresh();
		}
	}

	@Override
	protected void cancelPressed() {
		// Restores the snapshot on the in-memory paragraph, which the caller's selection also
		// holds; nothing is written to the database.
		revertParagraph();
		super.cancelPressed();
	}

	protected void saveAndRefresh(){
		HandleDocumentElementDialog.getInstance().saveAndRefresh(paragraph);
	}
	/**
	 * judge weather the input is valid or not
	 * @return
	 */
	private boolean validInput(){
		//jude the basicInfo UI's input is valid or not
		if(this.getFrom()==13){
			return true;
		}
		// Both checks are evaluated before they are combined, so the level tab runs its validation
		// even when the basic info check fails.
		HandleDocumentElement_basicInfo handle = this.getDe_UIManager().getHandleDocumentElement();
		boolean basicInfoValid=handle.validInput();
		boolean levelValid=levelUI.validInput();		
		if(basicInfoValid && levelValid){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean close() {
		// This runs on OK, Cancel and mode-13 close alike. It clears the handle and sets the type
		// to -2 on the manager shared with the action group, so the next dialog starts without
		// stale state.
		getDe_UIManager().setHandleDocumentElement(null);
		// reset type
		getDe_UIManager().setType(-2);
		return super.close();
	}

	/**
	 * save data to database
	 */
	private void save() {

		// The handle saves the basic info and may return new chapter and paragraph objects, which
		// replace the fields. If the level tab has a chapter selected, the paragraph is moved
		// under it; otherwise the chapter is attached to the document. A log entry is then built
		// from the content and chart data and appended to the history tab, and the tab lists are
		// attached to the paragraph. With no paragraph, the log is only shown and nothing is
		// persisted here.
		HandleDocumentElement_basicInfo handle = this.getDe_UIManager().getHandleDocumentElement();
		handle.save();
		chapter = handle.getChapter();
		paragraph = handle.getParagraph();

		if(levelUI.getChapter()!=null){
			Chapter parentChapter = levelUI.getChapter();
			paragraph = ChapterUtil.setParentForParagraph(parentChapter, paragraph);
		}else{
			document=ChapterUtil.setParentForChapter(document,chapter);
		}
		QmsLog log = QmsLogUtil.createQmsLog(getContent(),paragraph == null ? null : paragraph.getChartData(), paragraph);
		qMSLogUI.addQmsLog(log);
		qmsLogs = qMSLogUI.getLogs();
		qmsLaws = qMSLawUI.getLaws();

		if(paragraph != null){
			paragraph.setQmsLogs(qmsLogs);
			paragraph.setQmsLaws(qmsLaws);
			save(paragraph, qmsLaws, log);
		}				
	}

	/**
	 * Supplies the log text: paragraph content first, else the chapter title, else null.
	 */
	private String getContent(){
		if(paragraph != null){
			return paragraph.getContent();
		}
		if(chapter != null){
			return ChapterSerialUtil.getTitle(chapter);
		}
		return null;
	}

	private void backupParagraph(){
		if(clonedParagraph == null){
			clonedParagraph = new Paragraph();
		}
		// With a null paragraph, the clone keeps its earlier values.
		if(paragraph != null){
			clonedParagraph.setChartName(paragraph.getChartName());
			clonedParagraph.setChartData(paragraph.getChartData());
			clonedParagraph.setType(paragraph.getType());
			clonedParagraph.setName(paragraph.getName());
			clonedParagraph.setContent(paragraph.getContent());
		}
	}

	private void revertParagraph(){
		if(clonedParagraph == null || paragraph == null){
			return;
		}
		paragraph.setChartName(clonedParagraph.getChartName());
		paragraph.setChartData(clonedParagraph.getChartData());
		paragraph.setType(clonedParagraph.getType());
		paragraph.setName(clonedParagraph.getName());
		paragraph.setContent(clonedParagraph.getContent());
	}

	public void setParagraph(Paragraph paragraph) {
		this.paragraph = paragraph;
		// Taking the snapshot immediately means a Cancel without any Apply restores the values the
		// dialog opened with.
		backupParagraph();
	}

	public Paragraph getParagraph() {
		return paragraph;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setDe_UIManager(DocumentElement_UIManager de_UIManager) {
		this.de_UIManager = de_UIManager;
	}

	public DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}

	private void save(Paragraph p, List<QmsLaw> laws, QmsLog log){
		// Writes the paragraph, carrying the log and law lists attached in save(), through the
		// document manager.
		p.setQmsLaws(laws);
		// log已在历史记录列表中随setQmsLogs挂到段落上，不再加一次
		docManager.saveParagraph(p);
	}
}
