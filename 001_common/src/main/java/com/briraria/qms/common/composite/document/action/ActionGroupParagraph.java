/*
 * Builds the right-click menu for a table of paragraphs and carries out the paragraph edits that
 * its actions call back into. judge maps the current object (set by changeState) and the editing
 * listener to one menu mode, createMenus adds the matching cached actions to the MenuManager, and
 * fillContextMenu installs the resulting menu on the table. Insert, open, delete and the two moves
 * change the viewer's input list; insert and the moves also change the current Chapter's own
 * paragraph list, and insert, open and delete finish by running the registered listeners, which
 * also marks the document as edited. The clipboard list and cut flag are static, so every instance
 * shares one clipboard. fillContextMenu must run before changeState or goEditState, and
 * setDe_UIManager before any insert or listener run.
 */
package com.briraria.qms.common.composite.document.action;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.document.listener.ContentViewParagraphListener;
import com.briraria.qms.common.composite.paragraph.action.ParagraphAttributeAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphCopyAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphCutAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphDeleteAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphInsertAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphMoveDownAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphMoveUpAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphOpenAction;
import com.briraria.qms.common.composite.paragraph.action.ParagraphPasteAction;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.util.ParagraphUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.actions.ActionGroup;

/**
 * 文件段落工具菜单
 */
public class ActionGroupParagraph extends ActionGroup {
    /**
     * Menu-mode codes that judge returns and createMenus switches on; only their distinctness
     * matters, not their values.
     */
    protected final static int NONE_MENU = 0;
    private final static int ALL = 1;
    private final static int ONLY_INSERT = 2;
    private final static int NONE_OPEN = 11;
    private final static int NONE_OPEN_DELETE = 22;
    private final static int INSERT_CCP = 333;

    /**
     * Direction codes passed to judgeUpDownEnable; they only need to differ from each other.
     */
    private final static int UP = 111;
    private final static int DOWN = 222;

    /**
     * Created on the first fillContextMenu call; later calls replace it with the manager passed
     * in, which changeState and goEditState pass back as this same object.
     */
    private MenuManager menuManager;
    /**
     * Only the two-argument constructor sets this; while it is null, refreshContentText and
     * setSelection leave the text area alone.
     */
    private ParagraphContentComposite container;

    protected TableViewer tableViewer;
    /**
     * getCurrentChapter and setEdit are called on this without a null check, so it has to be set
     * through setDe_UIManager before any insert or runListeners call.
     */
    private DocumentElement_UIManager de_UIManager;

    /**
     * 保存菜单，使菜单可以进行状态设置
     */
    private HashMap<String, Action> menuMap = new HashMap<String, Action>();
    /**
     * Run in list order by runListeners after each insert, open or delete; setListeners replaces
     * the whole list rather than adding to it.
     */
    private List<OperationalListener> listeners = new ArrayList<OperationalListener>();

    // XXX 默认的工具条和编辑显示的工具条不同，有些工具条不要显示，关键时候有必要
    private ContentViewParagraphListener listener;    //不为空，表示非默认的工具，真正在编辑状态
    private ContentViewParagraphListener pLogListener;   //用作保存日志
    
    /**
     * The element the menu is built for, set only by changeState; null means no paragraph, which
     * judge turns into an insert-only or insert-and-paste menu and which disables move up and
     * down.
     */
    protected Object object;

    //保存正在复制的信息
    protected static String want2paste = null;

    //保存要粘贴的段落
    protected static List<Paragraph> paragraphWant2paste = new ArrayList<Paragraph>();

    //保存剪切的标志
    protected static boolean cut = false;

    //保存工具条是否在编辑状态，这是因为工具列表是送审，保存等的时候要修改编辑状态
    //而并不是相应的更新显示
    private boolean in_edit_state = false;
    /**
     * Stores the flag only; the menu keeps its old enabled states until it is rebuilt, whereas
     * goEditState stores the flag and rebuilds in one step.
     */
    public void setIn_edit_state(boolean in_edit_state) {
        this.in_edit_state = in_edit_state;
    }

    /**
     * Fetched from the object factory when the instance is created; moveUp and moveDown use it to
     * save the reordered chapter.
     */
    private QMSDocumentManager docManager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");

    /**
     * Sets neither a content container nor an editing listener, so judge can return ALL or
     * NONE_OPEN_DELETE for paragraphs and content text is never updated.
     */
    public ActionGroupParagraph(TableViewer tableViewer) {
        this.tableViewer = tableViewer;
    }

    /**
     * The container given here receives the paragraph text on open and delete and is made
     * read-only on every setSelection.
     */
    public ActionGroupParagraph(ParagraphContentComposite bottomContainer, TableViewer tableViewer) {
        this.container = bottomContainer;
        this.tableViewer = tableViewer;
    }

    /**
     * 该工具条是在正在编辑状态点击右键显示的，
     * 显示简单点，少显示一些护按钮等
     */
    public ActionGroupParagraph(ContentViewParagraphListener listener, TableViewer tableViewer) {
        // A non-null listener makes judge return NONE_OPEN for every paragraph and makes each
        // insert call its save with the new paragraph and the one it was inserted after.
        this.listener = listener;
        this.tableViewer = tableViewer;
    }

    /**
     * On the very first call the argument is ignored and a fresh MenuManager is made; on later
     * calls the argument is cast, so it must be a MenuManager. A new context menu is created and
     * set on the table on every call.
     */
    public void fillContextMenu(IMenuManager mgr) {
        if (menuManager == null) {
            menuManager = new MenuManager();
        } else {
            menuManager = (MenuManager) mgr;
        }

        // Items are appended to whatever the manager already holds, which is why changeState and
        // goEditState call removeAll before coming back here.
        createMenus(menuMap, menuManager);

        Table table = tableViewer.getTable();
        Menu menu = menuManager.createContextMenu(table);
        table.setMenu(menu);
    }

    protected void createMenus(HashMap<String, Action> menuMap, MenuManager menuManager) {
        // Each mode adds a different subset of the same cached actions; the modes reached with a
        // paragraph differ mainly in whether open, delete, cut, attribute and the pop-update
        // action appear.
        switch (judge(object)) {

        case NONE_MENU:
            break;

        case ALL:
            createInsertAction(menuMap, menuManager);

            createCopyAction(menuMap, menuManager);
            createCutAction(menuMap, menuManager);
            createPasteAction(menuMap, menuManager);

            createOpenAction(menuMap, menuManager);
            createDeleteAction(menuMap, menuManager);

            createMoveUpAction(menuMap, menuManager);
            createMoveDownAction(menuMap, menuManager);

            createAttributeAction(menuMap, menuManager);
            break;

        // Reached when nothing is selected and the clipboard is empty, so the only useful action
        // is inserting a new paragraph.
        case ONLY_INSERT:
            createInsertAction(menuMap, menuManager);
            break;

        case NONE_OPEN:
            //打开是不能工作的，所以只创建几个菜单
            createInsertAction(menuMap, menuManager);

            createCopyAction(menuMap, menuManager);
            createCutAction(menuMap, menuManager);
            createPasteAction(menuMap, menuManager);

            createDeleteAction(menuMap, menuManager);

            createMoveUpAction(menuMap, menuManager);
            createMoveDownAction(menuMap, menuManager);

            createPopUpdateAction(menuMap, menuManager);
            break;
        // Used for paragraphs judged not to belong to the current activity: they can be copied,
        // moved and inspected, but cut, delete and open are left out.
        case NONE_OPEN_DELETE:
            //打开是不能工作的，所以只创建几个菜单
            createInsertAction(menuMap, menuManager);

            createCopyAction(menuMap, menuManager);
            createPasteAction(menuMap, menuManager);

            createMoveUpAction(menuMap, menuManager);
            createMoveDownAction(menuMap, menuManager);

            createAttributeAction(menuMap, menuManager);

            createPopUpdateAction(menuMap, menuManager);
            break;

            // Reached when no paragraph is the current object but the clipboard holds paragraphs,
            // so paste is offered next to insert.
            case INSERT_CCP:
                createInsertAction(menuMap, menuManager);

                createPasteAction(menuMap, menuManager);

                createPopUpdateAction(menuMap, menuManager);

                break;

        default:
            break;
        }
    }

    /**
     * Decides the mode from the object and state. For example, null with two paragraphs on the
     * clipboard gives INSERT_CCP, and null with an empty clipboard gives ONLY_INSERT. A paragraph
     * gives NONE_OPEN whenever the editing listener is set, otherwise ALL or NONE_OPEN_DELETE by
     * its activity. Any other non-null object gives NONE_MENU, an empty menu.
     */
    protected int judge(Object obj) {
        int result = NONE_MENU;

        if (obj == null) {
            if (havePasted()) {
                result = INSERT_CCP;
            } else {
                result = ONLY_INSERT;
            }
            return result;
        }

        if (obj instanceof Paragraph) {
            Paragraph paragraph = (Paragraph) obj;

            // Checked before the activity test, so in the editing menu a paragraph from this
            // activity still gets NONE_OPEN rather than ALL.
            if (listener != null) {
                result = NONE_OPEN;
                return result;
            }
            if(ParagraphUtil.getInstance().isFromThisActivity(paragraph))    //该段落是不是来自本活动
            {
                result = ALL;
            }
            else
            {
                result = NONE_OPEN_DELETE;
            }
        }
        return result;
    }

    /* 是否剪贴了或复制了段落 */
    private boolean havePasted() {
        // True only when the shared list has at least one paragraph; the cut flag plays no part,
        // so copied and cut content both count.
        boolean result = false;

        if (paragraphWant2paste != null && paragraphWant2paste.size() > 0)
            result = true;

        return result;
    }

    /**
     * Requires menuManager to exist already, so fillContextMenu must have run once. The full
     * sequence is: store the object, clear the items, rebuild them for the new object, then force
     * every item to update.
     */
    public void changeState(Object obj) {
        object = obj;
        menuManager.removeAll();

        fillContextMenu(menuManager);

        menuManager.updateAll(true);
    }

    /**
     * Each create method follows the same pattern: fetch the action cached under its name, build
     * it once with this group as its owner, set its enabled state for the current situation, and
     * add it to the menu.
     */
    protected void createCopyAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action copyAction = menuMap.get("ParagraphCopyAction");
        if (copyAction == null) {
            copyAction = new ParagraphCopyAction(this);
            menuMap.put("ParagraphCopyAction", copyAction);
        }

        copyAction.setEnabled(isCopyNeedEnable());

        menuManager.add(copyAction);
    }
    /**
     * getSelectedParagraphs returns null instead of an empty list, so this is false exactly when
     * no row is selected.
     */
    private boolean isCopyNeedEnable() {
        boolean result = true;
        if (getSelectedParagraphs() == null) {
            result = false;
        }
        return result;
    }

    /**
     * Cut needs a selection like copy, and it is also refused while the group is in edit state,
     * because cutting deletes the source paragraphs.
     */
    private boolean isCutNeedEnable() {
        boolean result = true;

        if (getSelectedParagraphs() == null || in_edit_state) {    //正在编辑时不能行
            result = false;
        }

        return result;
    }

    /**
     * Depends only on the clipboard, not on the selection; insert(List) is what later asks the
     * user to pick a position if none is selected.
     */
    private boolean isPasteNeedEnable() {
        boolean result = false;

        if (havePasted())
            result = true;

        return result;
    }

    protected void createCutAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action cutAction = menuMap.get("ParagraphCutAction");
        if (cutAction == null) {
            cutAction = new ParagraphCutAction(this);
            menuMap.put("ParagraphCutAction", cutAction);
        }

        cutAction.setEnabled(isCutNeedEnable());

        menuManager.add(cutAction);
    }

    protected void createPasteAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action pasteAction = menuMap.get("ParagraphPasteAction");
        if (pasteAction == null) {
            pasteAction = new ParagraphPasteAction(this);
            menuMap.put("ParagraphPasteAction", pasteAction);
        }

        pasteAction.setEnabled(isPasteNeedEnable());

        menuManager.add(pasteAction);
    }

    /**
     * No setEnabled call is made here, so insert keeps whatever enabled state the action itself
     * holds; the same goes for open, attribute and pop-update.
     */
    protected void createInsertAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action insertAction = menuMap.get("ParagraphInsertAction");
        if (insertAction == null) {
            insertAction = new ParagraphInsertAction(this);
            menuMap.put("ParagraphInsertAction", insertAction);
        }
        menuManager.add(insertAction);
    }

    protected void createOpenAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action openAction = menuMap.get("ParagraphOpenAction");
        if (openAction == null) {
            openAction = new ParagraphOpenAction(this);
            menuMap.put("ParagraphOpenAction", openAction);
        }
        menuManager.add(openAction);
    }

    protected void createDeleteAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        menuManager.add(getDeleteAction(menuMap));
    }

    /**
     * Shared by createDeleteAction and delete4Cut, so the menu's delete and the delete that
     * follows a cut use the same cached action; it is disabled while in edit state.
     */
    protected Action getDeleteAction(HashMap<String, Action> menuMap) {
        Action deleteAction = menuMap.get("ParagraphDeleteAction");
        if (deleteAction == null) {
            deleteAction = new ParagraphDeleteAction(this);
            menuMap.put("ParagraphDeleteAction", deleteAction);
        }
        deleteAction.setEnabled(!in_edit_state);
        return deleteAction;
    }
    protected void createMoveUpAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action upAction = menuMap.get("ParagraphMoveUpAction");
        if (upAction == null) {
            upAction = new ParagraphMoveUpAction(this);
            menuMap.put("ParagraphMoveUpAction", upAction);
        }

        upAction.setEnabled(judgeUpDownEnable(UP, object));

        menuManager.add(upAction);
    }

    protected void createMoveDownAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action downAction = menuMap.get("ParagraphMoveDownAction");
        if (downAction == null) {
            downAction = new ParagraphMoveDownAction(this);
            menuMap.put("ParagraphMoveDownAction", downAction);
        }

        downAction.setEnabled(judgeUpDownEnable(DOWN, object));

        menuManager.add(downAction);
    }

    protected void createAttributeAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action attributeAction = menuMap.get("ParagraphAttributeAction");
        if (attributeAction == null) {
            attributeAction = new ParagraphAttributeAction(this);
            menuMap.put("ParagraphAttributeAction", attributeAction);
        }
        menuManager.add(attributeAction);
    }

    protected void createPopUpdateAction(HashMap<String, Action> menuMap, MenuManager menuManager) {
        Action pAction = menuMap.get("ParagraphPopUpdateAction");
        if (pAction == null) {
            pAction = new ParagraphPopUpdateAction(this);
            menuMap.put("ParagraphPopUpdateAction", pAction);
        }
        menuManager.add(pAction);
    }

    /**
     * Looks up the object's index in the table input. With 3 rows, index 0 disables up because 0 <
     * 1, and index 2 disables down because 2 > 3 - 2 = 1; an object missing from the input gets
     * index -1, which disables up.
     */
    private boolean judgeUpDownEnable(int type, Object obj) {
        boolean result = true;

        if (obj == null) {
            return false;
        }
        List<Object> input = getTableInput();
        int index = input.indexOf(obj);

        switch (type) {
        case UP:
            if (index < 1) {
                result = false;
            }
            break;
        case DOWN:
            if (index > (input.size() - 2)) {
                result = false;
            }
            break;

        default:
            break;
        }
        return result;
    }

    /**
     * 维护“剪贴板”
     * 如果同时复制和剪切，这里要保持一个一致，即当两个都来的时候保存整个剪贴板，
     * 而不是先删除了相应的段落之后才保存剪贴板的内容
     */
    public void copy() {
        // A new copy replaces the previous contents, cut ones too, so the copy can be pasted
        // again. An empty selection leaves the clipboard empty.
        paragraphWant2paste.clear();                            //清空剪贴板
        // The cut flag is static, so a copy made in one group also stops another group's pending
        // cut from clearing the clipboard when it is pasted.
        cut = false;

        List<Paragraph> selectedParagraphs = getSelectedParagraphs();    //选中的段落
        if (selectedParagraphs != null && selectedParagraphs.size() > 0) {
            paragraphWant2paste.addAll(selectedParagraphs);
        }
    }

    /**
     * The clipboard is emptied even when nothing is selected, but the flag is set and the sources
     * deleted only when the selection has paragraphs. The references are copied onto the clipboard
     * before deletion, so they outlive their table rows.
     */
    public void cut() {
        paragraphWant2paste.clear();                            //清空剪贴板

        List<Paragraph> selectedParagraphs = getSelectedParagraphs();    //选中的段落
        if (selectedParagraphs != null && selectedParagraphs.size() > 0) {
            paragraphWant2paste.addAll(selectedParagraphs);
            cut = true;
            delete4Cut();
        }
    }

    /**
     * Runs the cached delete action's confirmDelete, so the removal a cut causes goes through the
     * same action as the menu's delete.
     */
    public void delete4Cut() {
        ParagraphDeleteAction deleteAction = (ParagraphDeleteAction) getDeleteAction(menuMap);
        deleteAction.confirmDelete();
    }

    /**
     * Each paragraph goes through delete(Object), so the table is refreshed and the listeners are
     * run once per paragraph; a null or empty list does nothing.
     */
    public void delete(List<Paragraph> want2Delete) {
        if (want2Delete == null || want2Delete.size() <= 0) {
            return;
        }
        for (int i = 0; i < want2Delete.size(); i++) {

            this.delete(want2Delete.get(i));
        }
    }

    /**
     * The clipboard is cleared only after a cut has been pasted successfully; after a copy it is
     * kept for further pastes, and a failed insert leaves both the list and the flag unchanged.
     */
    public void paste() {
        if (havePasted()) {
            if (insert(paragraphWant2paste))    //当剪切时要清空剪切板
            {
                if (cut) {
                    cut = false;
                    paragraphWant2paste.clear();
                }
            }
        }
    }

    /**
     * An empty or null list counts as success. A non-empty table with no selected row shows a
     * message and returns false before anything is inserted; an empty table needs no selection.
     */
    public boolean insert(List<Paragraph> want2Insert) {
        if (want2Insert == null || want2Insert.size() <= 0) {
            return true;
        }

        if (getSelectionParagraph() == null && getTableInput().size() != 0) {    //没有选中有段落，也不是没有段落
            MessageDialog.openInformation(getShell(), "提示信息", "请先选择您要插入的位置。");
            return false;
        }

        // Each insert selects the paragraph it just added, so the next one goes after it and the
        // list keeps its order. A failed insert stops here and returns false, so paste keeps the
        // clipboard.
        for (int i = 0; i < want2Insert.size(); i++) {
            if (!insert(want2Insert.get(i))) {
                return false;
            }
        }

        return true;
    }

    //直接在这儿进行一些数据库操作是不利的，但是一般不会有大的数据量
    //用其他的方式也不方便
    public boolean insert(Paragraph paragraph) {
        // Builds a new Paragraph rather than reusing the one passed in, copies its content fields,
        // gives it the current activity's link id and the current chapter, then adds it to both
        // the chapter list and the table.
        try {
            List<Object> input = this.getTableInput();    //在哪个地方插入段落，那一个段落是要插入的对象
            Paragraph selectedParagraph = this.getSelectionParagraph();
            if (input.size() != 0 && selectedParagraph == null) {
                MessageDialog.openInformation(getShell(), "提示信息", "请先选择您要插入的位置。");
                return false;
            }

            Chapter pChapter = getDe_UIManager().getCurrentChapter();
            if (pChapter == null) {
                return false;
            }

            List<Paragraph> list = pChapter.getParagraphs();
            if (list == null) {
                list = new ArrayList<Paragraph>();
                pChapter.setParagraphs(list);
            }

            int index = ParagraphUtil.getIndex(selectedParagraph);    //这个函数有点歧义，应该取名getInsertParagraphIndex
            if (input.size() == 0) {
            }

            String linkId = ParagraphUtil.getInstance().getQmsActivityId();

            Paragraph thisParagraph = new Paragraph();
            // A null source gives a blank paragraph that carries only the link id and the chapter.
            if (paragraph != null) {
                thisParagraph.setContent(paragraph.getContent());
                thisParagraph.setChartName(paragraph.getChartName());
                thisParagraph.setChartData(paragraph.getChartData());
                thisParagraph.setName(paragraph.getName());
                thisParagraph.setType(paragraph.getType());

                // 复制列表：新段落的历史记录加在自己的列表中，不加到被复制的段落上
                thisParagraph.setQmsLaws(ChapterObjUtil.getQmsLaws(paragraph));//添加属性信息
                thisParagraph.setQmsLogs(ChapterObjUtil.getQmsLogs(paragraph));
            }
            thisParagraph.setLinkId(linkId);
            thisParagraph.setChapter(pChapter);

            // Appended at the end of the chapter's list; its position in the table is set
            // separately, just after the selected row.
            list.add(thisParagraph);

            if (!input.contains(thisParagraph)) {        //段落不在要显示的列表中
                // With the selection at row 2 the new paragraph goes to row 3. In an empty table
                // the selection is null, indexOf gives -1, and the paragraph goes to row 0.
                index = input.indexOf(selectedParagraph);
                input.add(index + 1, thisParagraph);
            }

            this.refreshTable(input);

            // Selecting the new paragraph makes it the insert point for the next item and also
            // sets the content text to read-only.
            this.setSelection(thisParagraph);
            this.runListeners();

            //需要最后执行。
            runContentViewListener(thisParagraph, selectedParagraph);
            return true;
        } catch (Exception e) {
            // Failures are printed and reported as false, so insert(List) fails too; changes
            // already made to the chapter list stay.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same steps as insert(Paragraph), but the new paragraph carries only the given
     * text and a fixed type, and the caller gets no success result because failures are only
     * printed.
     */
    public void insert(String content) {

        try {
            //----取得要显示的列表
            List<Object> input = this.getTableInput();    //在哪个地方插入段落，那一个段落是要插入的对象
            Paragraph selectedParagraph = this.getSelectionParagraph();
            if (input.size() != 0 && selectedParagraph == null) {
                MessageDialog.openInformation(getShell(), "提示信息", "请先选择您要插入的位置。");
                return;
            }

            Chapter pChapter = getDe_UIManager().getCurrentChapter();            //取得当前的Chapter
            if (pChapter == null) {
                return;
            }

            List<Paragraph> list = pChapter.getParagraphs();        //取得Chapter的段落
            if (list == null) {
                list = new ArrayList<Paragraph>();
                pChapter.setParagraphs(list);
            }

            int index = ParagraphUtil.getIndex(selectedParagraph);    //这个函数有点歧义，应该取名getInsertParagraphIndex
            if (input.size() == 0) {
            }

            String linkId = ParagraphUtil.getInstance().getQmsActivityId();

            Paragraph thisParagraph = new Paragraph();
            if (content != null) {
                thisParagraph.setContent(content);
            }
            thisParagraph.setType("段落");
            thisParagraph.setLinkId(linkId);
            thisParagraph.setChapter(pChapter);

            list.add(thisParagraph);

            if (!input.contains(thisParagraph)) {        //段落不在要显示的列表中
                index = input.indexOf(selectedParagraph);
                input.add(index + 1, thisParagraph);
            }
            this.refreshTable(input);
            this.setSelection(thisParagraph);
            this.runListeners();
            //上面的语句直接把视图显现出来，后面的主要用于保存的

            //需要最后执行。
            runContentViewListener(thisParagraph, selectedParagraph);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the paragraph to the editing listener and then to the log listener, skipping whichever
     * one is null.
     */
    private void runContentViewListener(Paragraph paragraph) {
        if (listener != null) {
            listener.save(paragraph);
        }

        if (pLogListener != null) {
            pLogListener.save(paragraph);
        }
    }

    /**
     * The editing listener also receives the paragraph that was selected when inserting, while the
     * log listener only gets the new paragraph; without a listener set nothing is saved here.
     */
    private void runContentViewListener(Paragraph paragraph, Paragraph parent) {
        if (listener != null) {
            listener.save(paragraph, parent);            //保存父的ID
        }

        if (pLogListener != null) {
            pLogListener.save(paragraph);
        }
    }

    /**
     * Objects not in the table are ignored. A found one is written back at its own index, the
     * table is redrawn, its text is shown in the container, and the listeners run.
     */
    public void open(Object object) {
        List<Object> input = getTableInput();
        int index = input.indexOf(object);        //多判断一次……

        if (index == -1) {
            return;
        }

        input.set(index, object);                //在这里设置对象值
        refreshTable(input);
        refreshContentText(object);        //只有在展开一个段落的时候，才进行内容的展开

        runListeners();
    }

    /**
     * Removes the object only from the table input; the chapter's own list is not changed here.
     * When the table becomes empty the menu is rebuilt for no object, giving the insert-only or
     * insert-and-paste menu.
     */
    public void delete(Object object) {
        List<Object> input = getTableInput();
        input.remove(object);
        refreshTable(input);

        refreshContentText(null);

        if (input.size() <= 0) {
            changeState(null);
        }

        runListeners();
    }

    /**
     * Swaps the paragraph with the one after it; for example index 1 of 3 trades places with index
     * 2, and the last paragraph is left where it is. Non-paragraphs are ignored.
     */
    public void moveDown(Object object) {
        if (!(object instanceof Paragraph)) {
            return;
        }
        Paragraph paragraph = (Paragraph) object;
        Chapter chapter = paragraph.getChapter();
        // The swap is made in the chapter's own paragraph list, the objects the table shows (a list
        // read again through docManager would hold other copies of them), and saved before the
        // table changes. The same indexes are reused for the table, so both must list the
        // paragraphs in the same order.
        List<Paragraph> paragraphs = chapter.getParagraphs();

        int index = paragraphs.indexOf(paragraph);
        if (index == paragraphs.size() - 1)    // 已经是最后一个了
        {
            return;
        }

        int downIndex = index + 1;
        Paragraph down = paragraphs.get(downIndex);

        paragraphs.set(index, down);
        paragraphs.set(downIndex, paragraph);

        // The same list is set back on the chapter, and then the whole chapter is saved through
        // the document manager before the table changes.
        chapter.setParagraphs(paragraphs);
        docManager.saveChapter(chapter);

        //----------修改列表显示-----------
        List<Object> input = getTableInput();

        input.set(index, down);
        input.set(downIndex, paragraph);

        refreshTable(input);
    }

    /**
     * Mirror of moveDown: index 2 trades places with index 1, and the first paragraph stays put.
     * The chapter is saved before the table input is swapped at the same indexes.
     */
    public void moveUp(Object object) {
        if (!(object instanceof Paragraph)) {
            return;
        }
        Paragraph paragraph = (Paragraph) object;
        Chapter chapter = paragraph.getChapter();
        List<Paragraph> paragraphs = chapter.getParagraphs();

        int index = paragraphs.indexOf(paragraph);
        if (index == 0)    // 已经是第一个了
        {
            return;
        }

        int upIndex = index - 1;
        Paragraph up = paragraphs.get(upIndex);

        paragraphs.set(index, up);
        paragraphs.set(upIndex, paragraph);

        chapter.setParagraphs(paragraphs);
        docManager.saveChapter(chapter);

        //----------修改列表显示-----------
        List<Object> input = getTableInput();
        input.set(index, up);
        input.set(upIndex, paragraph);
        refreshTable(input);
    }

    /**
     * When the viewer has no input, this returns a new list the viewer does not know about, so
     * changes to it show only once refreshTable sets it as the input. Otherwise the input is cast
     * without a check and must be a List.
     */
    protected List<Object> getTableInput() {
        if (tableViewer.getInput() == null) {
            return new ArrayList<Object>();
        }
        return (List<Object>) tableViewer.getInput();
    }

    /**
     * Same steps as refreshTable, for callers holding a list typed as paragraphs.
     */
    protected void refreshTable2(List<Paragraph> input) {
        tableViewer.setInput(input);
        tableViewer.refresh();

        refresh();
    }

    /**
     * Empty hook run after every table refresh; subclasses can override it to update views that
     * depend on the table.
     */
    protected void refresh() {

    }
    protected void refreshTable(List<Object> input) {
        tableViewer.setInput(input);
        tableViewer.refresh();

        refresh();
    }

    /**
     * 适用于选中列表中的对象后，刷新内容。
     * @param obj    如果为空，把内容区域清空
     */
    private void refreshContentText(Object obj) {
        // With no container nothing happens; null clears the text, a paragraph shows its content,
        // and any other object leaves the text as it was.
        if (container == null) {
            return;
        }
        if (obj == null) {
            container.setTextContent("");
        }
        if (obj instanceof Paragraph) {

            Paragraph o = (Paragraph) obj;
            container.setTextContent(o.getContent());
        }
    }

    public ContentViewParagraphListener getListener() {
        return listener;
    }

    /**
     * Selects exactly one object in the table and makes the content text read-only when a
     * container is present.
     */
    public void setSelection(Object obj) {
        StructuredSelection s = new StructuredSelection(obj);
        tableViewer.setSelection(s);

        if (container != null) {
            container.setTextEditable(false);
        }
    }

    /**
     * Looks only at the first selected element; anything that is not a Paragraph, or an empty
     * selection, gives null.
     */
    public Paragraph getSelectionParagraph() {
        //----圈定选中段落
        StructuredSelection s = (StructuredSelection) tableViewer.getSelection();
        if (s.getFirstElement() instanceof Paragraph) {
            return (Paragraph) s.getFirstElement();
        }
        return null;
    }

    /**
     * Same result as getSelectionParagraph, but returns null rather than failing when no viewer is
     * set.
     */
    public Object getSelection() {
        if (tableViewer != null) {
            StructuredSelection s = (StructuredSelection) tableViewer.getSelection();
            if (s.getFirstElement() instanceof Paragraph) {
                return (Paragraph) s.getFirstElement();
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when nothing is selected; copy, cut and their enabling
     * checks rely on that. Each selected element is assumed to be a Paragraph.
     */
    public List<Paragraph> getSelectedParagraphs() {
        List<Paragraph> result = new ArrayList<Paragraph>();

        if (tableViewer != null) {
            StructuredSelection s = (StructuredSelection) tableViewer.getSelection();
            Iterator<Paragraph> iterator = s.iterator();
            while (iterator.hasNext()) {
                result.add(iterator.next());
            }

        }

        if (result.size() <= 0) {
            result = null;
        }

        return result;
    }

    /**
     * Runs each registered listener, then marks the document as edited, so every insert, open and
     * delete counts as a change.
     */
    protected void runListeners() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            OperationalListener listener = listeners.get(i);
            listener.run();
        }

        changeEditState();
    }

    private void changeEditState() {
        getDe_UIManager().setEdit(true);
    }

    /**
     * Used as the parent of the position message in insert; null when there is no viewer.
     */
    public Shell getShell() {
        if (tableViewer != null) {
            return tableViewer.getTable().getShell();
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

    /**
     * 进入编辑状态。
     * @param in_edit_state
     */
    public void goEditState(boolean in_edit_state) {
        // Stores the flag and rebuilds the menu for the current object, so cut and delete are
        // disabled while it is true. Like changeState, it needs fillContextMenu to have created
        // menuManager first.
        this.in_edit_state = in_edit_state;

        //修改上面的工具条。
        menuManager.removeAll();

        fillContextMenu(menuManager);

        menuManager.updateAll(true);
    }

    public ParagraphContentComposite getContainer() {
        return container;
    }

    /**
     * The log listener set here receives each inserted paragraph, whichever constructor built the
     * group.
     */
    public void setParagraphLogListener(ContentViewParagraphListener listener) {
        this.pLogListener = listener;
    }
}
