/*
 * Shows a tree of document categories under TreeTopNode(3) so that the user can pick one for a
 * procedure document. OK closes the dialog only when something is selected, and the selection is
 * kept only if it is a TreePackageNode. Any other node closes the dialog with getQmsPackage still
 * null.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.common.ui.dialog.CommDialog;
import com.briraria.qms.common.treenode.qmspackage.TreePackageNode;
import com.briraria.qms.common.treenode.qmspackage.TreeTopNode;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 程序文件分类选择对话框
 * 
 */
public class WfProcedureDocumentDialog extends CommDialog
  {
    private TreeViewer treeViewer;

    private QmsPackage qmsPackage;

    /**
     * Protected, so it is built only from this package or subclasses.
     */
    protected WfProcedureDocumentDialog(Shell parentShell)
      {
        super(parentShell);
      }

    // 保存所选择的qmspackage并关闭对话框

    protected void okPressed()
      {
        // Without a selection OK does nothing and the dialog stays open.
        if (isValidInput())
          {
            save();
            setReturnCode(Dialog.OK);
            close();
          }
      }

    private void save()
      {
        IStructuredSelection s = (IStructuredSelection) treeViewer.getSelection();
        // Only a TreePackageNode carries a package; for other nodes qmsPackage keeps its earlier
        // value, which is null in a fresh dialog.
        if (s.getFirstElement() instanceof TreePackageNode)
          {
            TreePackageNode node = (TreePackageNode) s.getFirstElement();
            qmsPackage = node.getQmsPackage();
          }
      }

    private boolean isValidInput()
      {
        IStructuredSelection s = (IStructuredSelection) treeViewer.getSelection();
        if (s.getFirstElement() == null)
          {
            return false;
          }
        return true;
      }

    protected Control createDialogArea(Composite parent)
      {
        Composite shell = (Composite) super.createDialogArea(parent);
        shell.setLayout(new GridLayout());
        // The tree must exist before the listener is added and the input is set.
        createUI(shell);
        addListener();
        refresh();
        return shell;
      }

    private void addListener()
      {
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
          {

            public void selectionChanged(SelectionChangedEvent event)
              {
                // Any selection change enables the inherited confirm button; isValidInput still
                // rejects an empty selection on OK.
                btnConfirm.setEnabled(true);
              }
          });
      }

    private void createUI(Composite shell)
      {
        treeViewer = new TreeViewer(shell, SWT.BORDER);
        treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        treeViewer.setContentProvider(new BaseWorkbenchContentProvider());
        treeViewer.setLabelProvider(new WorkbenchLabelProvider());
      }

    private void refresh()
      {
        TreeTopNode treeTopNode = new TreeTopNode(3);
        // The tree's root input is a new TreeTopNode(3), so each call rebuilds the tree from
        // scratch.
        treeViewer.setInput(treeTopNode);
        treeViewer.refresh();

      }

    protected void configureShell(Shell newShell)
      {
        super.configureShell(newShell);
        this.setStyle(1);
        // Fixed window size of 300 by 400 pixels.
        newShell.setSize(300, 400);
        newShell.setText("程序文件分类");
      }

    public QmsPackage getQmsPackage()
      {
        return qmsPackage;
      }

  }
