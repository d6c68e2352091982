package com.briraria.qms.common.composite.document.action;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.qms.common.composite.chapter.actiongroup.DeleteChapterAction;
import com.briraria.qms.common.composite.chapter.actiongroup.NewChapterAction;
import com.briraria.qms.common.composite.chapter.actiongroup.OpenChapterAction;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.ChapterNode;
import com.briraria.qms.common.treenode.chapter.ChapterRootNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.actions.ActionGroup;

public class ActionGroupChapter extends ActionGroup {
	private static final int NONE_MENU = 0; //no any menu item
	private static final int ALL = 1;   // display all menu items
	private static final int ONLY_NEW = 2; // display new item only
	private static final int ONLY_OPEN = 3; //display open item only
	private static final int NONE_NEW = 10; // not display new item
	private static final int NONE_OPEN = 11;// not display open item
	private static final int NONE_DELETE = 12; //not display delete item
	
	private MenuManager menuManager;
	private TreeViewer treeViewer;
	// the key is that user action name, value is corresponding user action. 
	private HashMap<String, Action> menuMap = new HashMap<String, Action>();
	private List<OperationalListener> listeners = new ArrayList<OperationalListener>();
	private DocumentElement_UIManager de_UIManager;
	private Object node;

	public ActionGroupChapter(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	@Override
	public void fillContextMenu(IMenuManager mgr) {
		// The first call builds its own manager and ignores mgr; later calls adopt mgr, which
		// changeState passes as the current manager.
		if(menuManager == null)
			menuManager = new MenuManager();
		else 
			menuManager = (MenuManager)mgr;
		createMenus();
		Tree tree = treeViewer.getTree();
		Menu menu = menuManager.createContextMenu(tree);
		tree.setMenu(menu);
	}

	private void createMenus() {
		createOtherMenus(menuMap,menuManager);
		// Extension items are added before the chapter items, so they appear at the top of the
		// menu.
		switch (judge(node)) {
		case ALL: //add all menu items
			createNewAction();
			createOpenAction();
			createDeleteAction();
			break;
		case ONLY_NEW:
			createNewAction();
			break;
		case NONE_NEW:
			createOpenAction();
			createDeleteAction();
			break;
		case NONE_DELETE:
			createNewAction();
			createOpenAction();
			break;
		default:
			break;
		}
	}

	/**
	 * The root is tested before ChapterNode so it always gets NONE_DELETE. No selection yields
	 * ALL; any other object yields NONE_MENU, leaving only the items from createOtherMenus.
	 */
	private int judge(Object obj) {
		int result = NONE_MENU; //default is no any menu item.
		if (obj == null)
			return ALL; //display all menu items when no selection.
		if (obj instanceof ChapterRootNode) //is the root
			return NONE_DELETE;//no delete item
		if (obj instanceof ChapterNode) {
			ChapterNode node = (ChapterNode) obj;
			if (node.getChapter().getChapterDef() != null) { //has a chapter definition, only the new item is shown.
				return ONLY_NEW;
			}
			return ALL;  //is chapter.
		}
		return result;
	}

	/**
	 * Expects fillContextMenu to have run once so that menuManager is set.
	 */
	public void changeState(Object obj) {
		this.node = obj;
		// Items are re-added on every rebuild, so the old ones must be removed first or they would
		// appear twice.
		menuManager.removeAll();
		fillContextMenu(menuManager);
		menuManager.updateAll(true);
	}

	/**
	 * hook for extending classes to add further menu items.
	 */
	protected void createOtherMenus(HashMap<String, Action> menuMap, MenuManager menuManager) {
	}

	/**
	 * add new user menu item
	 */
	private void createNewAction() {
		// Each action is created once and cached by key, so rebuilds reuse the same instance.
		// Subclasses share this map through createOtherMenus and must use other keys.
		Action insertAction = menuMap.get("Chapter_InsertAction");
		if (insertAction == null) {
			insertAction = new NewChapterAction(this);
			menuMap.put("Chapter_InsertAction", insertAction);
		}
		menuManager.add(insertAction);
	}

	/**
	 * add open user menu item
	 */
	private void createOpenAction() {
		Action openAction = menuMap.get("Chapter_OpenAction");
		if (openAction == null) {
			openAction = new OpenChapterAction(this);
			menuMap.put("Chapter_OpenAction", openAction);
		}
		menuManager.add(openAction);
	}

	/**
	 * add delete user menu item
	 */
	private void createDeleteAction() {
		Action deleteAction = menuMap.get("Chapter_DeleteAction");
		if (deleteAction == null) {
			deleteAction = new DeleteChapterAction(this);
			menuMap.put("Chapter_DeleteAction", deleteAction);
		}
		menuManager.add(deleteAction);
	}

	/**
	 * create a chapter or a chapter paragraph under current selection. 
	 * @param chapter 
	 */
	public void add(Chapter chapter) {
		// The selected node takes the parent of the new chapter, so the refresh shows the new
		// chapter among its siblings.
		Chapter pChapter = chapter.getParent();
		// A chapter node must be selected; getSelection returns null otherwise.
		AbstractChapterNode node = getSelection();
		node.setChapter(pChapter);
		refreshTreeNode(node);
		runListeners();
	}

	/**
	 * Open and expand a chapter or a chapter paragraph under current selection. 
	 * @param chapter
	 */
	public void open(Chapter chapter, AbstractChapterNode node) {
		node.setChapter(chapter);
		refreshTreeNode(node);
		runListeners();
	}

	/**
	 * delete a chapter or a chapter paragraph under current selection. 
	 * @param pChapter
	 */
	public void delete(Chapter pChapter) {
		// Expects the selected node's parent to be an AbstractChapterNode, since the deleted
		// chapter's parent is refreshed.
		AbstractChapterNode node = (AbstractChapterNode) getSelection().getParent();
		node.setChapter(pChapter);
		refreshTreeNode(node);
		runListeners();
	}

	public void refreshTreeNode(Object node) {
		// A root node is refreshed through its parent so the root row itself is redrawn.
		if(node instanceof ChapterRootNode){
			ChapterRootNode rootNode = (ChapterRootNode)node;
			treeViewer.refresh(rootNode.getParent());
		}else
			treeViewer.refresh(node);
	}

	/**
	 * get chapter of current selection.
	 */
	public Chapter getSelectionChapter() {
		AbstractChapterNode node = getSelection();
		if(node != null)
			return node.getChapter();
		return null;
	}
	
	/**
	 * get the chapter node of current selection.
	 */
	public AbstractChapterNode getSelection() {
		if (treeViewer != null) {
			StructuredSelection s = (StructuredSelection) treeViewer.getSelection();
			// Returns null for an empty selection or when the first element is not a chapter node.
			if (s.getFirstElement() instanceof AbstractChapterNode) {
				return (AbstractChapterNode)s.getFirstElement();
			}
		}
		return null;
	}

	private void runListeners() {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			OperationalListener listener = listeners.get(i);
			listener.run();
		}
		// Listeners run before the edit flag is set; de_UIManager must be set by then.
		changeEditState();
	}

	/**
	 * when user create or delete a chapter or chapter paragraph, the edit flag will be changed, 
	 * that will remind user to save this document.
	 */
	private void changeEditState() {
		getDe_UIManager().setEdit(true);
	}

	public Shell getShell() {
		if (treeViewer != null) {
			return treeViewer.getTree().getShell();
		}
		return null;
	}

	public DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}

	public void setDe_UIManager(DocumentElement_UIManager de_UIManager) {
		this.de_UIManager = de_UIManager;
	}

	public void setListeners(List<OperationalListener> listeners) {
		this.listeners = listeners;
	}
}
