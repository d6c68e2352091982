/*
 * Builds the level tab: a tree combo for choosing the parent chapter and a disabled list showing
 * that parent's child chapter titles. setInput picks a default node from the
 * DocumentElement_UIManager. Each combo selection updates selectedChapter and refills the list.
 * The edit dialog reads getChapter when saving: a chapter means the element goes under it, and
 * null means it goes directly under the document. setDe_UIManager must be called before setInput
 * or any selection, because both read the manager.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.util.ChapterOrderUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.common.ui.control.CTreeCombo;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.ChapterNode;
import com.briraria.qms.common.treenode.document.DocumentNode;
import com.briraria.qms.common.treenode.document.DocumentTopNode;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * 类描述:文件单元层次控件
 */
public class LevelUI extends Composite {

	private List list;
	private CTreeCombo combo;

	private Chapter selectedChapter = null;//所选的大纲中的章对象

	/**
	 * This is the node chosen as the default in setInput. Selecting it again in the combo leaves
	 * selectedChapter as setInput set it.
	 */
	private Object defaultObj;
	private DocumentElement_UIManager de_UIManager;

	public LevelUI(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		createUI();
		addListener();
	}

	private void createUI() {
		Group groupFather = new Group(this, SWT.NONE);
		groupFather.setText("父章节");

		GridData gd_groupFather = new GridData(SWT.FILL, SWT.CENTER, true, false);
		groupFather.setLayoutData(gd_groupFather);
		groupFather.setLayout(new GridLayout());

		combo = new CTreeCombo(groupFather, SWT.NONE);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Group groupSon = new Group(this, SWT.NONE);
		groupSon.setText("子章节");

		GridData gd_groupSon = new GridData(SWT.FILL, SWT.FILL, true, true);
		groupSon.setLayoutData(gd_groupSon);
		groupSon.setLayout(new GridLayout());

		list = new List(groupSon, SWT.BORDER);
		// The list only displays child chapters and never takes input.
		list.setEnabled(false);

		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void refresh(QMSBuilderItemNode node) {
		if (node != null)
			setInput(node);
	}

	public void refresh(Chapter chapter) {
		if (chapter != null) {
			// The label shown in the combo combines the chapter's serial and title under the
			// current chapter ordering.
			String serialAndTitle = ChapterSerialUtil.getChapterSerialAndTitle(chapter, ChapterOrderUtil.getIChapterOrder());
			combo.setDefaultSelection(chapter, serialAndTitle);
		}
	}

	public void setComboText(String text) {
		getContentText().setText(text);
		combo.setEnabled(false);
	}

	/**
	 * 设置combo是否可用
	 * @param enabled
	 */
	public void setComboEnabled(boolean enabled) {
		combo.setEnabled(enabled);
	}

	public boolean validInput() {
		// Validity depends on the combo's text, not on selectedChapter. Blank or whitespace-only
		// text fails and shows a prompt.
		if (getContentText().getText() == null || getContentText().getText().trim().equals("")) {
			MessageDialog.openInformation(getShell(), "提示信息", "您必须在层次选项卡中选择一个父章节。");
			return false;
		} else
			return true;
	}

	private void addListener() {
		combo.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				Object obj = combo.getSelectionObj();
				IStructuredSelection iss = (IStructuredSelection) obj;
				Object sObj = iss.getFirstElement();
				if (sObj instanceof ChapterNode) {
					ChapterNode node = (ChapterNode) sObj;
					Chapter chapter = node.getChapter();

					// A chapter node makes its chapter the selected parent unless it is the
					// default node, and its child chapters fill the list.
					if (defaultObj == null || !defaultObj.equals(node)) {
						selectedChapter = chapter;
					}
					refreshList(chapter.getChapters());
				} else if (sObj instanceof DocumentNode) {
					DocumentNode node = (DocumentNode) sObj;
					Document document = node.getDocument();

					// A document node means there is no parent chapter, so selectedChapter becomes
					// null and the document's top-level chapters fill the list. When the manager
					// reports that a paragraph is being edited, the combo selection is then
					// cleared.
					if (defaultObj == null || !defaultObj.equals(node)) {
						selectedChapter = null;
					}
					refreshList(document.getChapters());

					if (getDe_UIManager().isEditParagraph()) {
						combo.clearSelection();
					}
				}
			}

			private void refreshList(Set<Chapter> chapters) {
				// Null chapters and null titles are skipped, and a null set empties the list.
				// Titles appear in the set's iteration order.
				if (chapters != null) {
					java.util.List<String> strList = new ArrayList<String>();
					for (Chapter c : chapters) {
						if (c != null) {
							String s = ChapterSerialUtil.getTitle(c);
							if (s != null) {
								strList.add(s);
							}
						}
					}
					String[] strs = new String[strList.size()];
					strs = strList.toArray(strs);
					list.setItems(strs);
				} else {
					list.setItems(new String[0]);
				}
			}
		});
	}

	/**
	 * 设置父章节下拉框的默认选定节点
	 * @param node
	 */
	public void setInput(QMSBuilderItemNode node) {
		try {
			// The default falls back in order: the node selected in the tree, then the top node,
			// then the document top node. Only a chapter node also sets selectedChapter; a
			// document top node leaves it unchanged. Failures are logged and printed, not thrown.
			defaultObj = getDe_UIManager().getDefaultSelectNode();//查找树选择的节点

			defaultObj = defaultObj == null ? getDe_UIManager().getTopNode() : defaultObj;
			defaultObj = defaultObj == null ? getDe_UIManager().getDocumentTopNode() : defaultObj;
			if (defaultObj instanceof AbstractChapterNode) {
				AbstractChapterNode tmp = (AbstractChapterNode) defaultObj;
				combo.setDefaultSelection(defaultObj, tmp.getName());
				selectedChapter = tmp.getChapter();
			} else if (defaultObj instanceof DocumentTopNode) {
				DocumentTopNode tmp = (DocumentTopNode) defaultObj;
				combo.setDefaultSelection(defaultObj, tmp.getName());
			}
		} catch (Exception e) {
			Activator.getDefault().error("选择须知内容后,在列表中选择打开或属性时出现异常", e);
			e.printStackTrace();
		}
	}

	public Text getContentText() {
		return combo.getContentText();
	}

	/**
	 * Null means no parent chapter was chosen, and the dialog's save then attaches the chapter
	 * directly to the document.
	 */
	public Chapter getChapter() {
		return selectedChapter;
	}

	public void setChapter(Chapter chapter) {
		this.selectedChapter = chapter;
	}

	public DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}

	public void setDe_UIManager(DocumentElement_UIManager de_UIManager) {
		this.de_UIManager = de_UIManager;
	}
}
