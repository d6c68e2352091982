/*
 * Builds the right-click menu for a table of Document rows and gives the four menu actions a
 * shared context. Through this group the actions read the selected Document, the table's input
 * list, the owning QmsPackage and the Shell. After a change they call refreshTable, which resets
 * the viewer input and runs the registered listeners. Each action is created once and cached by
 * key in menuMap, so later menu rebuilds reuse the same instances. changeState uses menuManager
 * directly, so fillContextMenu must have run at least once before it is called.
 */
package com.briraria.qms.common.qms.informationdocument.action;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.listener.OperationalListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.actions.ActionGroup;

public class ActionGroupInformationDocument extends ActionGroup
{

    /**
     * Result of judge that means every action is offered; it is the only case createMenus handles.
     */
    private static final int ALL = 0;
    
    /**
     * Null until the first fillContextMenu call; changeState calls removeAll on it, so calling
     * changeState earlier throws a NullPointerException.
     */
    private MenuManager menuManager;
    private Document document = null; // 为有什么选中效果，则为null.
    private TableViewer tableViewer;
    private QmsPackage qmsPackage = null; // 所属程序文件

    /**
     * Keyed by action class name; caching means each action's constructor runs once per group,
     * which matters because the New and Open constructors set state on the HandleDocumentDialog
     * singleton.
     */
    private HashMap<String, Action> menuMap = new HashMap<String, Action>(); // 保存菜单action

    /**
     * Run in list order after every refreshTable; setListeners replaces this list rather than
     * adding to it.
     */
    private List<OperationalListener> listeners = new ArrayList<OperationalListener>(); // 操作listener

    public ActionGroupInformationDocument(TableViewer tableViewer)
    {
        super();
        this.tableViewer = tableViewer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    public void fillContextMenu(IMenuManager mgr)
    {
        // On the first call a new MenuManager is made and mgr is ignored; on later calls mgr
        // itself is cast and used, so it must then be a MenuManager, as it is when changeState
        // passes the group's own manager.
        if (this.menuManager == null)
            this.menuManager = new MenuManager();
        else
            this.menuManager = (MenuManager) mgr;
        createMenus();
        Table table = this.tableViewer.getTable();
        // A new SWT menu is built from the manager and set on the table on every call, replacing
        // the previous one.
        Menu menu = menuManager.createContextMenu(table);
        table.setMenu(menu);
    }

    private void createMenus()
    {
        // judge returns ALL for any input, so New, Open, Delete and Attribute are added in that
        // order.
        switch (judge(document))
        {
            case ALL:
                createNewAction();
                createOpenAction();
                createDeleteAction();
                createAttributeAction();
            // ALL falls through to this break; any other value adds no items.
            default:
                break;

        }

    }

    /**
     * Each create method looks up its action by key, creates and caches it on first use, then adds
     * the cached instance to menuManager.
     */
    private void createNewAction()
    {

        Action newAction = menuMap.get("ID_NewAction");
        if (newAction == null)
        {
            newAction = new ID_NewAction(this);
            menuMap.put("ID_NewAction", newAction);
        }
        menuManager.add(newAction);

    }
    
    private void createOpenAction()
    {
        Action openAction = menuMap.get("ID_OpenAction");
        if (openAction == null)
        {
            openAction = new ID_OpenAction(this);
            menuMap.put("ID_OpenAction", openAction);
        }

        menuManager.add(openAction);

    }

    private void createDeleteAction()
    {
        Action deleteAction = menuMap.get("ID_DeleteAction");
        if (deleteAction == null)
        {
            deleteAction = new ID_DeleteAction(this);
            menuMap.put("ID_DeleteAction", deleteAction);
        }
        menuManager.add(deleteAction);

    }

    private void createAttributeAction()
    {
        Action attributeAction = menuMap.get("ID_AttributeAction");
        if (attributeAction == null)
        {
            attributeAction = new ID_AttributeAction(this);
            menuMap.put("ID_AttributeAction", attributeAction);
        }
        menuManager.add(attributeAction);

    }

    /**
     * Stores the document, clears the menu, rebuilds it through fillContextMenu with the same
     * manager, then forces an update; the stored document only reaches judge, which ignores it.
     */
    public void changeState(Document newDocument)
    {
        document = newDocument;
        menuManager.removeAll();
        fillContextMenu(menuManager);
        menuManager.updateAll(true);
    }

    /**
     * 根据传入的对象，分析处理方式的.
     * @param target
     * @return int:哪些按钮可用，哪些不可用.
     */

    private int judge(Object target)
    {
        return ALL;
    }

    public Document getSelection()
    {
        // Assumes the viewer returns a StructuredSelection; only the first element counts, and an
        // empty or non-Document selection yields null, on which the actions do nothing.
        StructuredSelection selection = (StructuredSelection) tableViewer.getSelection();
        if (selection.getFirstElement() instanceof Document)
        {
            return (Document) selection.getFirstElement();
        }
        else
            return null;

    }

    /**
     * 获取表格的输入对象，返回List<Document>.
     * @return
     */

    public List<Document> getTableInput()
    {
        // With no input a new empty list is returned, so removing from it does not touch the
        // viewer; otherwise the viewer's own list is returned, and the delete action edits it in
        // place.
        if (tableViewer.getInput() == null)
            return new ArrayList<Document>();
        else
            return (List<Document>) tableViewer.getInput();
    }

    public void refreshTable(List<Document> input)
    {
        // The list is set again and then refreshed so the table redraws changes made to the same
        // list object.
        tableViewer.setInput(input);
        tableViewer.refresh();

        runListeners();
    }

    public Shell getShell()
    {
        return tableViewer.getTable().getShell();
    }
    /**
     * 获取所属程序文件.
     * @return
     */

    public QmsPackage getQmsPackage()
    {
        return qmsPackage;
    }

    public void setQmsPackage(QmsPackage qmsPackage)
    {
        this.qmsPackage = qmsPackage;
    }
    /**
     * 运行listener.
     */

    private void runListeners()
    {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
        {
            OperationalListener listener = listeners.get(i);
            listener.run();
        }

    }
    
    /**
     * setListeners.
     * @param listeners
     *            listeners
     */
    public void setListeners(List<OperationalListener> listeners)
    {
        this.listeners = listeners;
    }

}
