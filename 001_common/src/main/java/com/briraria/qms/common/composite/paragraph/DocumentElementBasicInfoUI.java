/*
 * Builds the basic-information form of the document element editor as a four-column grid. It holds
 * the document serial and name, a paragraph type combo, the chapter number and title, the
 * paragraph order and label, a chart name with a choose button, and a ParagraphContentComposite
 * for the content. The constructor creates the widgets, then fills the combo with the two types
 * and selects the first. addListener wires the type change handling, which asks before discarding
 * content, clears the paragraph, switches the content area between text and canvas and installs a
 * new HandleParagraph_basicInfo. setDe_UIManager must be called before any type change.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.dialog.CommDialog;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.composite.paragraph.handle.HandleDocumentElement_basicInfo;
import com.briraria.qms.common.composite.paragraph.handle.HandleParagraph_basicInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * 方法说明：文件内容编辑时候左上边的基本的文件与章节的UI部分UI组合的基础上，实现区分不同的 功能 文件编辑，章节编辑，文件查看，章节查看 根据的是，编辑和查看 根据编辑类型来决定，支持改变类型和改变对字段的编辑性
 */
public class DocumentElementBasicInfoUI extends Composite {
	private Text tSerial;
	private Text tDocumentName;
	private Text tChapterTitleNum;
	private Text tChapterTitle;
	private Text tParagraphOrderStr;
	private Text tParagraphName;
	private Text tChartName;
	private Combo cType;
	private Button button;
	/**
	 * Static and shared by all instances; index 0, "段落", is the type selected by setInitInput.
	 */
	private static String[] ptypes = { "段落", "图表" };
	private DocumentElement_UIManager de_UIManager;
	private Paragraph paragraph;
	private ParagraphContentComposite bottomContainer;
	private CommDialog parentDialog;

	public DocumentElementBasicInfoUI(Composite parent, int style,
			CommDialog parentDialog,Paragraph paragraph) {
		super(parent, style);
		// Four columns; the serial row uses spans 1 + 3 and the chart row 1 + 2 + 1.
		this.setLayout(new GridLayout(4, false));
		this.parentDialog = parentDialog;
		// The paragraph must be set before createUI, because createUI hands it to the
		// ParagraphContentComposite.
		this.paragraph = paragraph;
		createUI();
		setInitInput();
	}

	private void createUI() {
		// 一行
		NewWidgets.createLabel(this, 1, "文件编号:");
		tSerial = NewWidgets.createText(3, this);

		// 二行
		NewWidgets.createLabel(this, 1, "文件名称:");
		tDocumentName = NewWidgets.createText(3, this);

		// 三行
		// 生成类别小部件
		NewWidgets.createLabel(this, 1, "类型:");
		cType = NewWidgets.createCombo(this, 3);

		// 四行
		NewWidgets.createLabel(this, 1, "章节编号:");
		tChapterTitleNum = NewWidgets.createText(1, this);

		NewWidgets.createLabel(this, 1, "章节标题:");
		tChapterTitle = new Text(this, SWT.BORDER | SWT.LEFT);
		GridData gd_tChapterTitle = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		gd_tChapterTitle.heightHint = 14;
		gd_tChapterTitle.widthHint = 80;
		tChapterTitle.setLayoutData(gd_tChapterTitle);

		// 五行
		NewWidgets.createLabel(this, 1, "序号:");
		tParagraphOrderStr = NewWidgets.createText(1, this);

		NewWidgets.createLabel(this, 1, "标签:");
		tParagraphName = NewWidgets.createText(1, this);

		NewWidgets.createLabel(this, 1, "图表:");
		tChartName = NewWidgets.createText(2, this);
		button = NewWidgets.createButton(this, 1, "选择", SWT.NONE);

		NewWidgets.createLabel(this, 4, "内容:");
		bottomContainer = new ParagraphContentComposite(this, SWT.BORDER,
				paragraph);
		GridData dataTop = new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1);
		bottomContainer.setLayoutData(dataTop);

	}

	private void setInitInput() {
		cType.setItems(ptypes);
		cType.select(0);
	}

	/**
	 * <p>
	 * 方法说明：对文件的章节构建 UI提供监听，获取的是闭包相关对象
	 * </p>
	 * 
	 * @param document
	 * @param chapter
	 * @param paragraph
	 */
	public void addListener(final Document document, final Chapter chapter,
			final Paragraph paragraph) {
		// 段落类型下拉框
		cType.addSelectionListener(new SelectionAdapter() {
			// Holds the combo text at the time addListener runs; it detects a reselection of the
			// same type and is put back when the user cancels.
			private String lastType = cType.getText();

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleTypeChange(e);
			}

			private void handleTypeChange(SelectionEvent e) {
				if (lastType.equals(cType.getText())) {
					return;
				}

				String title = "提示信息";
				String message = "您正试图改变文件内容类型，如果类型改变，原有内容将被清除。您确实要改变吗？";

				String oldContent = bottomContainer.getTextContent();
				// Inside this listener, paragraph is the addListener argument, not the field that
				// clearParagraphData and the changeTo methods work on.
				String oldChartName = paragraph.getChartName();
				// Asks first only when something would be lost: for "段落" when the chart name is
				// non-empty, for "图表" when the content text is non-empty. For example, content
				// "abc" and a switch to "图表" opens the question; answering no restores lastType in
				// the combo and returns with the handle untouched.
				if (cType.getText().equals("段落")) {
					// 切换为段落：原有图表名称不为空时提示替换，确定则执行，否则不执行
					if (oldChartName != null && !oldChartName.equals("")) {
						Shell shell = getShell();
						boolean result = MessageDialog.openQuestion(shell,
								title, message);
						if (result == false) {// 取消
							// 将类型设置成为原来的类型
							cType.setText(lastType);
							return;
						}
						// 如果确定则替换类型，清除内容，并且内容编辑窗口
						changeToParagraphType();
					} else {
						// 直接将类型改变成为段落，并且清除内容，并且内容编辑窗口
						changeToParagraphType();
					}
				} else if (cType.getText().equals("图表")) {
					if (!oldContent.equals("")) {
						// 代表现在是段落变成图表
						Shell shell = getShell();
						boolean result = MessageDialog.openQuestion(shell,
								title, message);
						if (result == false) {// 取消
							// 将类型设置成为原来的类型
							cType.setText(lastType);
							return;
						}
						// 如果确定则替换类型，清除内容，并且内容编辑窗口
						changeToChartType();
					} else {
						// 直接将类型改变成为图表，并且清除内容，并且内容编辑窗口
						changeToChartType();
					}
				}
				// After a switch this reads the handle that changeToParagraphType or
				// changeToChartType just installed and binds the three objects to it before
				// turning editing on; for a type outside the two known ones no switch happens and
				// the existing handle is used.
				HandleDocumentElement_basicInfo handle = getDe_UIManager()
						.getHandleDocumentElement();
				handle.setDocument(document);
				handle.setChapter(chapter);
				handle.setParagraph(paragraph);
				handle.setEditable(true);// 状态所致成为可编辑状态.

				if (handle instanceof HandleParagraph_basicInfo) {
					HandleParagraph_basicInfo paragraphHandle = (HandleParagraph_basicInfo) handle;
					paragraphHandle.setEditable(cType.getText());
				}

				// 修改上次的类型值
				lastType = cType.getText();
			}
		});

		// 图表名称框
		tChartName.addVerifyListener(new VerifyListener() {
			// SWT sends a VerifyEvent before the text changes; the image is redrawn from the
			// paragraph's stored chart data, not from the typed name.
			@Override
			public void verifyText(VerifyEvent e) {
				// 刷新显示图片
				bottomContainer.redrawImage(paragraph.getChartData());
			}
		});

		button.addSelectionListener(new ImageFileChooseListener());
		button.setData("paragraph", paragraph);
		button.setData("text", tChartName);
	}

	// 改变成为段落类型
	private void changeToParagraphType() {
		clearParagraphData();
		tChartName.setText("");
		bottomContainer.changeToText("");
		HandleParagraph_basicInfo handle = new HandleParagraph_basicInfo(this);
		this.getDe_UIManager().setHandleDocumentElement(handle);
	}

	// 改变成为图表类型
	private void changeToChartType() {
		// Clearing first means the canvas is handed chart data that has just been set to null, so
		// it starts empty; the text content is then blanked as well.
		clearParagraphData();
		bottomContainer.changeToCanvas(paragraph.getChartData());
		bottomContainer.setTextContent("");
		HandleParagraph_basicInfo handle = new HandleParagraph_basicInfo(this);
		this.getDe_UIManager().setHandleDocumentElement(handle);
	}

	// 清空段落的数据
	private void clearParagraphData() {
		// A null paragraph is skipped; otherwise chart data, chart name and content become null
		// while the name becomes an empty string.
		if (paragraph != null) {
			paragraph.setChartData(null);
			paragraph.setChartName(null);
			paragraph.setContent(null);
			paragraph.setName("");
		}
	}

	/**
	 * <p>
	 * 方法说明：设置可编辑状态，与 setEditable 相同
	 * </p>
	 * 
	 * @param editable
	 */
	public void setEditableWithoutType(boolean editable) {
		// Delegates unchanged, so the type combo's enabled state also follows editable.
		setEditable(editable);
	}

	/**
	 * <p>
	 * 方法说明：是否是可以编辑的，文件与内容部分的所有的UI
	 * </p>
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		tSerial.setEditable(editable);
		tDocumentName.setEditable(editable);
		cType.setEnabled(editable);
		tChapterTitleNum.setEditable(editable);
		tChapterTitle.setEditable(editable);
		tParagraphOrderStr.setEditable(editable);
		tParagraphName.setEditable(editable);
		tChartName.setEditable(editable);
		// Uses the paragraph's stored type, not the combo: a "图表" paragraph keeps its text
		// read-only even when editable is true, and a null paragraph follows editable.
		if (paragraph != null
				&& paragraph.getType().equals("图表")) {
			bottomContainer.setTextEditable(false);
		} else {
			bottomContainer.setTextEditable(editable);
		}

	}

	/**
	 * <p>
	 * 方法说明：刷新文件基本信息UI
	 * </p>
	 * 
	 * @param document
	 */
	public void refreshDocumentUI(Document document) {
		// A null document, or a null serial or name, leaves the matching field's old text in place
		// instead of clearing it.
		if (document != null) {
			if (document.getSerial() != null) {
				tSerial.setText(document.getSerial());
			}
			if (document.getName() != null) {
				tDocumentName.setText(document.getName());
			}
		}
	}

	public List<Text> getTexts() {
		// A new list on each call, in form order, ending with the content area's text widget,
		// eight entries in all.
		List<Text> texts = new ArrayList<Text>();
		texts.add(tSerial);
		texts.add(tDocumentName);
		texts.add(tChapterTitleNum);
		texts.add(tChapterTitle);
		texts.add(tParagraphOrderStr);
		texts.add(tParagraphName);
		texts.add(tChartName);
		texts.add(bottomContainer.getText());
		return texts;
	}

	public List<Combo> getCombos() {
		List<Combo> combos = new ArrayList<Combo>();
		combos.add(cType);
		return combos;
	}

	/**
	 * <p>
	 * 方法说明：获取段落的类型
	 * </p>
	 */
	public String getParagraphType() {
		return cType.getText();
	}

	/**
	 * <p>
	 * 方法说明：设置段落类型并切换内容区；enableCode 大于0启用类型下拉框，小于0禁用
	 * </p>
	 * 
	 * @param text
	 * @param enableCode
	 */
	public void setCType(String text, int enableCode) {
		// A null text leaves the combo and content area untouched; a text other than the two types
		// changes only the combo. enableCode 0 keeps the combo's enabled state, so setCType("图表",
		// 0) shows the canvas without enabling or disabling the combo.
		if (text != null) {
			cType.setText(text);
			if (text.equals("图表")) {
				bottomContainer.changeToCanvas(paragraph.getChartData());
			} else if (text.equals("段落")) {
				// 段落类型
				bottomContainer.changeToText(paragraph.getContent());
			}
		}
		if (enableCode > 0) {
			cType.setEnabled(true);
		} else if (enableCode < 0) {
			cType.setEnabled(false);
		}

	}

	public void setCTypeItems(String[] items) {
		// Selects the first new item without switching the content area or updating the type
		// listener's lastType.
		cType.setItems(items);
		cType.select(0);
	}

	public Text getTChapterTitle() {
		return tChapterTitle;
	}

	public Text getTChapterTitleNum() {
		return tChapterTitleNum;
	}

	public Text getTChartName() {
		return tChartName;
	}

	public String getTextContent() {
		return bottomContainer.getTextContent();
	}

	public void setTextContent(String content) {
		bottomContainer.setTextContent(content);
	}

	public void setTextEditable(boolean editable) {
		bottomContainer.setTextEditable(editable);
	}

	public Text getTDocumentName() {
		return tDocumentName;
	}

	public Text getTParagraphName() {
		return tParagraphName;
	}

	public Text getTParagraphOrderStr() {
		return tParagraphOrderStr;
	}

	public Text getTSerial() {
		return tSerial;
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Null until setDe_UIManager is called; the type change handler and the changeTo methods
	 * dereference it.
	 */
	public DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}

	public void setDe_UIManager(DocumentElement_UIManager de_UIManager) {
		this.de_UIManager = de_UIManager;
	}
}
