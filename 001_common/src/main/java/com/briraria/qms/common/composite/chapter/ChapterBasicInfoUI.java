/*
 * Builds the basic-information tab of the chapter dialog: document serial and name, chapter
 * serial, title and font fields in a four-column grid. refresh fills the fields from a document
 * and a chapter. It falls back to HandleChapterBasicInfoUI, which reads the shared
 * ChapterUIManager state, for the font text and for the serial of a new chapter. setFrom must run
 * before refresh, because the font level depends on it. save writes the serial and title back into
 * the held chapter and attaches it to the manager's parent chapter.
 */
package com.briraria.qms.common.composite.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ChapterBasicInfoUI extends Composite {
	
	private Text tDocumentSerial;
	private Text tDocumentName;
	private Text tSerial;
	private Text tTitle;
	private Text tFont;

	/**
	 * Mode code from the dialog; it stays 0 until setFrom is called and is read only when the font
	 * text is computed.
	 */
	private int from;
	private Document document;
	private Chapter chapter;

	public ChapterBasicInfoUI(Composite parent, int style) {		
		super(parent, style);
		setLayout(new GridLayout(4, false));
		// 界面
		createUI();
		// createUI must come first, because init and addListener dereference the Text fields it
		// assigns and would throw NullPointerException on unset fields.
		init();
		// 增加监听
		addListener();
	}
	
	private void addListener() {
		// Each edit of the title is copied into the shell caption, so the dialog caption follows
		// the chapter name as it is typed.
		tTitle.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				// 修改表单标题
				getShell().setText(tTitle.getText());	
			}
		});
	}

	private void init() {
		// Locks all five fields and then reopens only the title, since the serial and font are
		// computed and the document fields come from the document.
		setEditable(false);
		tTitle.setEditable(true);
	}
	
	/**
	 * The same flag goes to all five fields, so passing false also locks the title that init left
	 * editable.
	 */
	public void setEditable(boolean editable) {
		tDocumentSerial.setEditable(editable);
		tDocumentName.setEditable(editable);
		tSerial.setEditable(editable);
		tTitle.setEditable(editable);
		tFont.setEditable(editable);
	}

	/**
	 * A null serial, name or chapter number leaves the field's previous text in place rather than
	 * clearing it.
	 */
	public void refresh(Document document,Chapter chapter){	
		this.document = document;
		this.chapter = chapter;
		// 更新文档编号及名称
		if (this.document != null) {
			if (this.document.getSerial() != null) {
				tDocumentSerial.setText(this.document.getSerial());
			}
			// 文档名称
			if (this.document.getName() != null) {
				tDocumentName.setText(this.document.getName());
			}
			// Font text is only set when a document exists, so with no document the field keeps
			// its initial value.
			setChapterFontInfo();
		}
		// 章节
		if (this.chapter != null) {
			if(this.chapter.getTitleNum()!=null){
				tSerial.setText(this.chapter.getTitleNum());
			}
			String title = ChapterSerialUtil.getTitle(this.chapter);
			if (title != null) {
				tTitle.setText(title);
			}
		}else{
			// No chapter means a new one, so the serial is computed from the selected tree node; a
			// chapter node with 2 children yields the third number at the next level.
			setChapterTitleNum();
		}
	}
	
	private void setChapterFontInfo() {
		tFont.setText(HandleChapterBasicInfoUI.getFontInfo(from));
	}

	private void setChapterTitleNum() {
		tSerial.setText(HandleChapterBasicInfoUI.getChapterTitleNum());
	}

	public boolean validInput() {
		// Whitespace-only titles fail too: "   " trims to "" and is rejected.
		if (tTitle.getText() == null || tTitle.getText().trim().equals("")) {
			MessageDialog.openInformation(this.getShell(), "提示信息", "章节标题不能为空，请输入。");
			// Returning false tells the dialog to skip saving and stay open.
			return false;
		}
		return true;
	}

	/**
	 * A chapter is created only on the first save; later saves reuse it, so Apply followed by OK
	 * updates the same object.
	 */
	public Chapter save() {
		if (this.chapter == null) {
			this.chapter = new Chapter();
		}
		this.chapter.setDocument(this.document);
		this.chapter.setTitleNum(tSerial.getText());
		this.chapter.setTitle(tTitle.getText());
		// The parent comes from the shared manager; when it is null the chapter is returned
		// without a parent being set.
		Chapter parentChapter = ChapterUIManager.getInstance().getParentChapter();
		if(parentChapter != null) {
			// The result of setParentForChapter replaces the held chapter, so callers must use the
			// returned value.
			this.chapter = ChapterUtil.setParentForChapter(parentChapter, this.chapter);
		}
		return this.chapter;
	}

	public List<Text> getTexts() {
		List<Text> texts = new ArrayList<Text>();		
		// The fields are added in form order, and HandleChapterDialog passes this list to the
		// dialog's button-state check.
		texts.add(tDocumentSerial);
		texts.add(tDocumentName);
		texts.add(tSerial);
		texts.add(tTitle);
		texts.add(tFont);
		return texts;
	}

	private void createUI() {
		// 文件编号
        NewWidgets.createLabel(this, 1, "文件编号:");
        tDocumentSerial = NewWidgets.createText(3,this);
        
		// 文档名称
        NewWidgets.createLabel(this, 1, "文件名称:");
        tDocumentName = NewWidgets.createText(3,this);
        
        // 标题
        NewWidgets.createLabel(this, 1, "标题:");
        // The title row fills the four grid columns: label, serial (50 wide), title (250 wide,
        // grabbing extra space) and font (50 wide).
        tSerial = NewWidgets.createText(this,SWT.BORDER);
        GridData gd_textSerial = new GridData(SWT.FILL,SWT.CENTER,false,false);
        gd_textSerial.widthHint = 50;
        tSerial.setLayoutData(gd_textSerial);
        
        tTitle = NewWidgets.createText(this,SWT.BORDER);
        GridData gd_textTitle = new GridData(SWT.FILL,SWT.CENTER,true,false);
        gd_textTitle.widthHint = 250;
        tTitle.setLayoutData(gd_textTitle);
        
        tFont = NewWidgets.createText(this,SWT.BORDER);
        // Default font text; refresh overwrites it when a document is present.
        tFont.setText("宋体");
        GridData gd_textFont = new GridData(SWT.FILL,SWT.CENTER,false,false);
        gd_textFont.widthHint = 50;
        tFont.setLayoutData(gd_textFont);
	}

	public Text getTTitle() {
		return tTitle;
	}

	public Text getTDocumentName() {
		return tDocumentName;
	}

	public Text getTSerial() {
		return tSerial;
	}

	public Text getTDocumentSerial() {
		return tDocumentSerial;
	}

	public Text getTFont() {
		return tFont;
	}

	/**
	 * Must be called before refresh, because getFontInfo adds a level for the new-chapter code.
	 */
	public void setFrom(int from) {
		this.from = from;
	}
	
}
