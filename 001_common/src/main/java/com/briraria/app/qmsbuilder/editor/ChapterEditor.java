/*
 * Edits one chapter in the workbench editor area. open builds a ChapterEditorInput, and because
 * inputs compare by chapter, the workbench reuses the editor that is already open for that
 * chapter. createPartControl builds exactly one of the two composites, and a shared listener turns
 * every edit into the editor's dirty state. isEdit, setEdit and setFocus all forward to whichever
 * composite exists. doSave persists the chapter, clears the edit flag, fires a dirty-state change
 * and then asks RefreshManager to refresh the trees.
 */
package com.briraria.app.qmsbuilder.editor;

import com.briraria.app.qmsbuilder.manager.uilogic.RefreshManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.document.CompositeDocumentElement;
import com.briraria.qms.common.composite.document.CompositeParagraph;
import com.briraria.qms.common.treenode.chapter.ChapterRootNode;
import com.briraria.qms.common.util.ParagraphUtil;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * 编写：一个章节的编写面板。目录章节（章节定义的内容为2510、1510或2440）显示子章节树和段落表
 * （CompositeDocumentElement），其他章节（如工作须知的章节）显示段落表（CompositeParagraph）。
 * 面板中的修改只在内存中，有修改（isEdit()）时编辑器为脏；保存时通过QMSDocumentManager保存该章节
 * （连同子章节、段落、历史记录）
 */
public class ChapterEditor extends EditorPart {

	public static final String ID = "com.briraria.app.qmsbuilder.editor.ChapterEditor"; //$NON-NLS-1$

	private CompositeDocumentElement documentElement;
	private CompositeParagraph compositeParagraph;

	/**
	 * 在当前工作台页中打开文件的章节进行编写；该章节已打开时激活其编辑器
	 */
	public static IEditorPart open(Document document, Chapter chapter) throws PartInitException {
		// Uses the active page of the active window. openEditor returns the already-open editor
		// when an equal input exists, instead of creating a second one.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.openEditor(new ChapterEditorInput(document, chapter), ID);
	}

	/**
	 * 目录章节：在CompositeDocumentElement中以树显示
	 */
	public static boolean isDirectory(Chapter chapter) {
		// A chapter without a definition, or a definition with a null content, is never a
		// directory. For example, content 1510 gives true and content 1500 gives false.
		Integer content = chapter.getChapterDef() == null ? null : chapter.getChapterDef().getContent();
		return content != null && (content.intValue() == 2510 || content.intValue() == 1510 || content.intValue() == 2440);
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only ChapterEditorInput is accepted, because getChapterInput casts the input to it.
		if (!(input instanceof ChapterEditorInput)) {
			throw new PartInitException("不是章节：" + input.getName()); //$NON-NLS-1$
		}
		// setSite and setInput must come before the name and tooltip, because both are read from
		// the input.
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	public void createPartControl(Composite parent) {
		Document document = getChapterInput().getDocument();
		Chapter chapter = getChapterInput().getChapter();
		// 面板中的每次修改都运行此监听器：标记为已修改，编辑器变脏
		OperationalListener dirtyListener = new OperationalListener() {
			public void run() {
				setEdit(true);
				firePropertyChange(PROP_DIRTY);
			}
		};
		if (isDirectory(chapter)) {
			// 章节所链接的活动：其他活动的段落只能弹出修改
			documentElement = new CompositeDocumentElement(parent, SWT.NONE, chapter.getLinkId());
			documentElement.setFrom(12);
			documentElement.addOperationalListener(dirtyListener);
			// Loads the document and chapter into the tree-and-table composite after the listener
			// is attached.
			documentElement.refresh(document, chapter);
		} else {
			// Gives a chapter that has no paragraph list an empty list, so that the paragraph
			// composite is handed a list rather than null.
			if (chapter.getParagraphs() == null) {
				chapter.setParagraphs(new ArrayList<Paragraph>());
			}
			compositeParagraph = new CompositeParagraph(parent, SWT.NONE);
			compositeParagraph.setFrom(12);
			compositeParagraph.addOperationalListener(dirtyListener);
			compositeParagraph.refresh(document, chapter.getParagraphs());
			// 插入、粘贴、弹出修改都在当前章节中进行
			compositeParagraph.getDe_UIManager().setCurrentChapter(chapter);
			// 打开、属性对话框的层次页以当前节点为父章节（如CompositeDocumentElement的根章节节点）
			compositeParagraph.getDe_UIManager().setCurrentNode(new ChapterRootNode(chapter, compositeParagraph.getDe_UIManager()));
		}
	}

	private ChapterEditorInput getChapterInput() {
		// The cast cannot fail, because init has already rejected every other input type.
		return (ChapterEditorInput) getEditorInput();
	}

	public boolean isEdit() {
		// Valid only after createPartControl, because before that neither composite exists.
		return documentElement != null ? documentElement.isEdit() : compositeParagraph.isEdit();
	}

	private void setEdit(boolean edit) {
		if (documentElement != null) {
			documentElement.setEdit(edit);
		} else {
			compositeParagraph.setEdit(edit);
		}
	}

	public boolean isDirty() {
		// The editor counts as dirty exactly while the active composite reports unsaved edits, so
		// the workbench offers to save on close.
		return isEdit();
	}

	/**
	 * 保存章节及其下的子章节和段落，刷新登记的树
	 */
	public void doSave(IProgressMonitor monitor) {
		// The manager is looked up by bean name on every save.
		QMSDocumentManager manager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager"); //$NON-NLS-1$
		manager.saveChapter(getChapterInput().getChapter());
		// The flag is cleared before PROP_DIRTY fires, so that the workbench re-reads isDirty as
		// false and drops the dirty mark; in the other order the editor would stay dirty.
		setEdit(false);
		firePropertyChange(PROP_DIRTY);
		// Runs after the save so that the refreshed trees read the stored chapter.
		RefreshManager.getInstance().refreshTreeNode(null);
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * 活动信息由段落工具类共用：激活的面板设置为其章节所链接的活动
	 */
	public void setFocus() {
		// Because the activity id is shared, the chapter editor that was focused last decides its
		// value.
		ParagraphUtil.getInstance().setQmsActivityId(getChapterInput().getChapter().getLinkId());
		if (documentElement != null) {
			documentElement.setFocus();
		} else {
			compositeParagraph.setFocus();
		}
	}
}
