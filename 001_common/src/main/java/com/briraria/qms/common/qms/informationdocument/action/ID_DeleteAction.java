/*
 * Deletes the selected document after two checks. If the manager reports program documents that
 * reference it, their names are shown and nothing is deleted. Otherwise the user must confirm; the
 * document is then deleted through QMSDocumentManager, removed from the table's input list, and
 * the table is refreshed. run() takes the document from the group's selection, while run(IAction)
 * uses whatever the document field already holds.
 */
package com.briraria.qms.common.qms.informationdocument.action;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.framework.spring.ObjectFactory;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ID_DeleteAction extends Action implements IObjectActionDelegate {

    /**
     * Set by run() and then read by runAction and refresh.
     */
    protected Document document;
    private QMSDocumentManager dmanager = (QMSDocumentManager) ObjectFactory
            .getObject("qmsDocumentManager");
    private ActionGroupInformationDocument actionGroup;

    public ID_DeleteAction(ActionGroupInformationDocument actionGroup) {
        super();
        this.actionGroup = actionGroup;
        setText("删除");
    }

    /**
     * Leaves actionGroup null, so getShell falls back to the display's active shell.
     */
    public ID_DeleteAction() {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run() {
        document = actionGroup.getSelection();
        runAction();
    }

    private void runAction() {
        // No selected document: return without any dialog.
        if (document == null)
            return;
        // The reference check comes before the confirmation question, so a referenced document is
        // never deleted here.
        boolean referenced = dmanager.isExistReferencedQMSActivity(document
                .getId());
        if (referenced) {
            MessageDialog.openInformation(getShell(), "提示信息",
                    "存在与该须知文件相关联的以下程序文件："
                            + getDocumentNames(document)
                            + "。请在删除该须知文件前，首先解除与程序文件的关联关系。请打开相应的程序文件解除关联。");
        } else {
            boolean isDelete = MessageDialog.openQuestion(getShell(), "询问信息",
                    "删除工作须知文件将会删除该文件下所有信息，您确实要删除所选择的工作须知文件吗？");
            if (isDelete)
                saveAndRefresh(document);
        }
    }

    /**
     * 获取窗体Shell.
     * 
     * @return
     */

    private Shell getShell() {
        if (actionGroup != null)
            return actionGroup.getShell();
        else
            return Display.getCurrent().getActiveShell();
    }

    public void run(IAction action) {
        runAction();
    }

    /**
     * 获取关联程序文件名称.
     * 
     * @param document
     * @return
     */

    private String getDocumentNames(Document document) {
        // Joins the procName of each returned document with a full-width comma; for A, B and C it
        // gives "A，B，C", and for an empty list an empty string.
        String result = "";
        List<Document> temp = dmanager
                .getAllQmsActivityOfDocumentByDocumentInfoId(document.getId());
        for (int i = 0; i < temp.size(); i++) {
            Document doc = temp.get(i);
            if (i != 0)
                result += "，";
            result += doc.getProcName();
        }
        return result;
    }

    /**
     * 获取程序文件名称列表.
     * 
     * @param document
     * @return
     */
    @Deprecated
    private String getActivityNames(Document document) {
        String result = "";
        List<QmsActivity> temp = dmanager.getAllQmsActivityOfDocumentId(document.getId());
        for (int i = 0; i < temp.size(); i++)
        {
            QmsActivity activity = temp.get(i);
            if (i != 0)
                result += "，";
            result += activity.getName();
        }
        return result;
    }

    private void saveAndRefresh(Document document) {
        // The stored record is deleted first, then the table is updated.
        dmanager.deleteDocument(document);
        refresh();
    }
    /**
     * 刷新表格.
     */
    protected void refresh() {
        // Removes the document field, which is the same object as the saveAndRefresh parameter
        // when called from runAction; removal depends on Document's equals.
        List<Document> input = actionGroup.getTableInput();
        input.remove(document);
        actionGroup.refreshTable(input);
    }

    public void selectionChanged(IAction action, ISelection selection) {

    }
}
