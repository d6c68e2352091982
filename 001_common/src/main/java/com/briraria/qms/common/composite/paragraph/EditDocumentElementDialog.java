/*
 * Shows a dialog for creating, editing or viewing a paragraph or chapter, with tabs for basic
 * info, parent chapter, log entries and applicable laws. createDialogArea builds the tabs. Then
 * refresh loads logs and laws from the chapter or paragraph, lets the DocumentElement_UIManager
 * pick the basic-info handler, and fills each tab. OK and Apply call save, which has the handler
 * store the edits, reattaches the element under its parent, appends a log entry and filters the
 * laws, and then saveAndRefresh runs. Cancel restores the paragraph fields copied by
 * backupParagraph. setDe_UIManager must be called before the dialog opens, because refresh and
 * close both read the manager.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.composite.QMSLawUI;
import com.briraria.app.xflow.qms.base.composite.QMSLogUI;
import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.base.util.QmsLogUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.common.ui.dialog.CommDialog;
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

/**
 * 类描述:文件单元编辑对话框
 */
public class EditDocumentElementDialog extends CommDialog {
	private DocumentElementBasicInfoUI basicInfoUI;
	private LevelUI levelUI;
	private QMSLogUI qMSLogUI;
	private QMSLawUI qMSLawUI;

	private Document document;
	private Chapter chapter;
	private Paragraph paragraph;
	private Paragraph clonedParagraph;//克隆的段落，用于保持未点击“保存”按钮前的Paragraph数据，点击“取消”时直接恢复到此数据

	/**
	 * These are working lists of logs and laws. getDatas replaces them from the chapter or
	 * paragraph, and save replaces them again from the tab contents.
	 */
	private List<QmsLog> qmsLogs = new ArrayList<QmsLog>();
	private List<QmsLaw> qmsLaws = new ArrayList<QmsLaw>();

	private DocumentElement_UIManager de_UIManager;

	public EditDocumentElementDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		// getFrom() values 11, 12 and 13 map to styles 1, 2 and 0. Any other value keeps the
		// inherited style.
		if(getFrom() == 11) {
			setStyle(1);
		} else if(getFrom() == 12) {
			setStyle(2);
		} else if(getFrom() == 13) {
			setStyle(0);
		}

		if (paragraph != null) {//编辑或查看段落
			// The paragraph must already be attached to a chapter that belongs to a document,
			// because the title is that document's name.
			String title = paragraph.getChapter().getDocument().getName();
			newShell.setText(title);
		} else {//新建段落
			newShell.setText("编辑文件单元");
		}
		newShell.setSize(500, 400);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		createUI(dialogArea);

		// refresh must follow createUI because it writes into the tab widgets. It also runs before
		// addListener, so filling the tabs cannot fire listeners that are not yet registered, and
		// refreshOkEnabled then reads the filled state.
		refresh();
		addListener();
		refreshOkEnabled();

		return dialogArea;
	}

	private void createUI(Composite parent) {
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(gridData);

		createBasicInfoTab(tabFolder);
		createHierarchyTab(tabFolder);
		createQMSLogTab(tabFolder);
		createQMSLawTab(tabFolder);
	}

	private void createBasicInfoTab(TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("基本信息");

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

	private void refreshOkEnabled() {
		HandleDocumentElementDialog.refreshOkEnabled(this, basicInfoUI, levelUI);
	}

	private void addListener() {
		basicInfoUI.addListener(document, chapter, paragraph);
		qMSLawUI.addOperationalListener(tableModifyListener);
	}

	private void refresh() {
		getDatas();

		// setType receives the document that getDatas just took from the manager, so getDatas must
		// run first.
		setDe_UIManager( HandleDocumentElementDialog.setType(getDe_UIManager(), basicInfoUI, document) );
		refreshTabItemA();
		refreshTabItemB();
		refreshTabItemC();
		refreshTabItemD();
	}

	private void getDatas() {
		// The chapter takes precedence: when it is set, logs and laws come from it even if a
		// paragraph is also set. When only the paragraph is set, its lists are written back to it
		// and its chapter becomes the dialog's chapter. With neither set, both lists stay empty.
		if (chapter != null) {
			qmsLogs = ChapterObjUtil.getQmsLogs(chapter);
			qmsLaws = ChapterObjUtil.getQmsLaws(chapter);
		} else if (paragraph != null) {
			qmsLogs = ChapterObjUtil.getQmsLogs(paragraph);
			qmsLaws = ChapterObjUtil.getQmsLaws(paragraph);

			paragraph.setQmsLaws(qmsLaws);
			paragraph.setQmsLogs(qmsLogs);

			chapter = paragraph.getChapter();
		}

		basicInfoUI.setDe_UIManager(getDe_UIManager());
		levelUI.setDe_UIManager(getDe_UIManager());
		document = getDe_UIManager().getDocument();
	}

	private void refreshTabItemA() {
		HandleDocumentElement_basicInfo handle = getDe_UIManager().getHandleDocumentElement();
		// Without a handler, the tab falls back to showing the document, with everything except
		// the type made non-editable.
		if(handle != null) {
			handle.setDocument(document);
			handle.setChapter(chapter);
			handle.setParagraph(paragraph);
			handle.setFrom(getFrom());
			handle.refresh();
			isAttribute();
		} else {
			basicInfoUI.setEditableWithoutType(false);
			basicInfoUI.refreshDocumentUI(document);
		}
	}

	private void refreshTabItemB() {
		// Each candidate node is passed in turn, and refresh skips nulls. The paragraph's own
		// chapter is applied last, so it is the combo's final default. The combo is then disabled,
		// so the parent cannot be changed from this tab.
		levelUI.refresh(getDe_UIManager().getTopNode() );
		levelUI.refresh(getDe_UIManager().getDocumentTopNode());
		levelUI.refresh(getDe_UIManager().getDefaultSelectNode());
		if ( paragraph != null )
			levelUI.refresh(paragraph.getChapter());

		levelUI.setComboEnabled(false);
	}

	private void refreshTabItemC() {
		qMSLogUI.refresh(qmsLogs);
	}

	private void refreshTabItemD() {
		// The laws are shown together with the chapter's default laws. When getFrom() is 13, the
		// table is made read-only.
		qMSLawUI.showData(qmsLaws, ChapterObjUtil.getQmsLawsOfDef(chapter));

		if(getFrom() == 13)
			qMSLawUI.setEditable(false);
	}
	
	private void isAttribute() {
		if(getFrom() == 13) {
			basicInfoUI.getButton().setEnabled(false);
			basicInfoUI.setTextEditable(false);
		} 
	}

	@Override
	protected void okPressed() {
		// When getFrom() is 13, OK only closes the dialog: it does not validate or save, and the
		// return code is not set to OK here.
		if(getFrom() == 13) {
			close();
			return;
		} 

		if(validInput()) {
			// save runs only while Apply is still enabled, meaning there are unapplied edits.
			// saveAndRefresh runs in both cases.
			if(getBtnApply().isEnabled()) //说明有改动未做修改
				save();
			saveAndRefresh();
			setReturnCode(OK);
			close();
		}
	}
	
	protected void applyPressed() {
		if(validInput()) {
			// Backing up after save makes the applied values the new restore point, so a later
			// Cancel undoes only the edits made after this Apply.
			save();
			backupParagraph();
			saveAndRefresh();
		}
	}
	
	protected void cancelPressed() {
		revertParagraph();
		super.cancelPressed();
	}

	protected void saveAndRefresh() {
		HandleDocumentElementDialog.getInstance().saveAndRefresh(paragraph);
	}

	private boolean validInput() {
		if(getFrom() == 13)
			return true;

		HandleDocumentElement_basicInfo handle = getDe_UIManager().getHandleDocumentElement();
		// Both checks are called before their results are combined, so the level tab's prompt can
		// appear even when the handler check has already failed.
		boolean handleValid = handle.validInput();
		boolean levelValid = levelUI.validInput();

		if ((handleValid && levelValid))
			return true;
		else
			return false;
	}
	
	/** 
	 * 关闭窗口前清除处理器并重置类型
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		// The manager is supplied from outside the dialog, so its handler and type are reset here,
		// before the window closes.
		getDe_UIManager().setHandleDocumentElement(null);
		getDe_UIManager().setType(-2);
		return super.close();
	}

	private void save() {
		HandleDocumentElement_basicInfo handle =  getDe_UIManager().getHandleDocumentElement();
		// The handler may return new chapter and paragraph objects after saving, so both are read
		// back before reparenting.
		handle.save();
		chapter = handle.getChapter();
		paragraph = handle.getParagraph();
		
		// If a chapter is chosen on the level tab, it becomes the paragraph's parent. If none is
		// chosen, the chapter is attached directly to the document.
		if ( levelUI.getChapter() != null ) {
			Chapter parentChapter = levelUI.getChapter();
			paragraph = ChapterUtil.setParentForParagraph(parentChapter, paragraph);
		} else 
			document = ChapterUtil.setParentForChapter(document, chapter);
	
		// Every save records a new log entry. The entry uses the paragraph's content and chart
		// data, or the chapter title when there is no paragraph.
		QmsLog log = QmsLogUtil.createQmsLog(getContent(), paragraph == null ? null : paragraph.getChartData(), paragraph);
		qMSLogUI.addQmsLog(log);
		qMSLogUI.refresh(qMSLogUI.getLogs());
		
		qmsLogs = qMSLogUI.getLogs();

		qmsLaws = qMSLawUI.getLaws();
		List<QmsLaw> tempLaws = new ArrayList<QmsLaw>();
		// The filter keeps laws with no link id and laws linked to this paragraph's id. For
		// example, link ids null, P1 and C9 with paragraph id P1 keep the first two. With no
		// paragraph, only unlinked laws pass.
		for (int i = 0; i < qmsLaws.size(); i++) {
			QmsLaw qmsLaw = qmsLaws.get(i);
			if (qmsLaw.getLinkId() == null)
				tempLaws.add(qmsLaw);
			else if (paragraph != null && qmsLaw.getLinkId().equals(paragraph.getId()))
				tempLaws.add(qmsLaw);
		}
		if (paragraph != null) {
			paragraph.setQmsLogs(qmsLogs);
			paragraph.setQmsLaws(tempLaws);
		}
	}

	private String getContent() {
		// This is the log entry text: the paragraph's content, else the chapter title, else null.
		if (paragraph != null)
			return paragraph.getContent();
		else if ( chapter != null )
			return ChapterSerialUtil.getTitle(chapter);
		return null;
	}
	
	private void backupParagraph() {
		// The backup object is created once and reused. Only chart name, chart data, type, name
		// and content are copied, so Cancel restores no other paragraph fields.
		if( clonedParagraph == null ) 
			clonedParagraph = new Paragraph();

		if ( paragraph != null ) {
			clonedParagraph.setChartName(paragraph.getChartName());
			clonedParagraph.setChartData(paragraph.getChartData());
			clonedParagraph.setType(paragraph.getType());
			clonedParagraph.setName(paragraph.getName());
			clonedParagraph.setContent(paragraph.getContent());
		}
	}
	
	private void revertParagraph() {
		// No backup has been taken, or a chapter is edited without a paragraph, so there is
		// nothing to restore.
		if( clonedParagraph == null || paragraph == null ) 
			return;
		
		paragraph.setChartName(clonedParagraph.getChartName());
		paragraph.setChartData(clonedParagraph.getChartData());
		paragraph.setType(clonedParagraph.getType());
		paragraph.setName(clonedParagraph.getName());
		paragraph.setContent(clonedParagraph.getContent());
	}

	public void setParagraph(Paragraph paragraph) {
		this.paragraph = paragraph;
		// Taking the backup as soon as the paragraph is set gives Cancel the opening values to
		// return to when Apply is never pressed.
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
}
