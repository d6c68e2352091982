/*
 * Builds the basic-information panel of a procedure document: serial and name fields, a check box
 * for joining the quality system, a category picker and an embedded DocumentUI for the document
 * body. Typing enables the check box only while both fields are non-empty. Ticking it checks the
 * organisation, classifies the linked actors through mypanduan, and then either fills the
 * DocumentUI or rolls the panel back. refresh loads a stored Document into the widgets,
 * isValidInput checks them, and saveInput writes them into the document field. Every finished tick
 * or untick is pushed to the HandleWfProcedureDocumentDialog singleton and to listeners added with
 * setPropertyListener.
 */
package com.briraria.qms.common.dialog.wfproceduredocument;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentDefManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.util.LoginManager;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.DocumentUI;
import com.briraria.qms.common.util.DocumentUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 程序文件基本信息部分
 */
public class WfProcedureDocumentBasicInfoUI extends Composite
  {
    /**
     * Serial and name inputs; while either is empty, the modify listeners keep bQms disabled and
     * unticked.
     */
    private Text tSerial;

    private Text tName;

    // 程序文件编号、名称

    private Button bQms;

    // 是否加入到质量管理体系

    private Button bSort;

    // 点击该按钮，打开文件分类树形结构

    private Text tSort;

    // 该程序文件所属的文件类别名称

    private DocumentUI documentUI;

    // 程序文件的具体内容

    private Document document; // 当前用户所编辑文件的信息

    // 该程序文件所属的文件类别
    private QmsPackage qmsPackage = null;

    /**
     * Looked up once per panel and used to reload WfProcedure, QmsPackage and Document objects by
     * id.
     */
    private CommonManager cmanager = (CommonManager) ObjectFactory
	    .getObject("commonManager"); // 数据库访问句柄

    /**
     * Static, so the bean is fetched once when the class is first loaded; ObjectFactory must be
     * ready by then.
     */
    private final static QMSDocumentManager dmanager = (QMSDocumentManager) ObjectFactory
	    .getObject("qmsDocumentManager"); // 数据库访问句柄

    private final static QMSDocumentDefManager defmanager = (QMSDocumentDefManager) ObjectFactory
	    .getObject("qmsDocumentDefManager");

    /**
     * Listeners are registered only under PROPERTY_CHANGELISTENER, so only events fired under that
     * name reach them.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    // 是否加入质量管理体系的属性名
    private final static String PROPERTY_CHANGELISTENER = "bQms";

    /**
         * 构造函数
         * 
         * @param parent
         * @param style
         */
    public WfProcedureDocumentBasicInfoUI(Composite parent, int style)
      {
        super(parent, style);
        this.setLayout(new GridLayout(4, false));
        // createUI must run before addListener, because the listeners are attached to widgets that
        // createUI creates.
        createUI();
        addListener();

      }

    void setPropertyListener(PropertyChangeListener listener)
      {
        // A null listener is silently ignored.
        if (listener != null)
          {
            propertySupport.addPropertyChangeListener(PROPERTY_CHANGELISTENER, listener);
          }
      }

    void firePropertyChange(boolean newValue)
      {

        // The old value is always the opposite of the new one, so PropertyChangeSupport never
        // drops the event as unchanged.
        boolean oldValue = !newValue;
        propertySupport.firePropertyChange(PROPERTY_CHANGELISTENER, oldValue, newValue);
      }

    boolean isInQms()
      {
        return bQms.getSelection();
      }

    private void addListener()
      {
        this.tName.addModifyListener(new ModifyListener()
          {

            public void modifyText(ModifyEvent e)
              {
                // This local shadows the tName field; on every keystroke the window title becomes
                // the trimmed name.
                Text tName = (Text) e.widget;
                tName.getShell().setText(tName.getText().trim());
                // Clearing either field resets the whole quality-system part. setSelection does
                // not raise a selection event, so handleSelection does not run and no property
                // change is fired.
                if (tSerial.getText().equals("") || tName.getText().equals(""))
                  {
                    bQms.setEnabled(false);
                    bQms.setSelection(false);
                    documentUI.setEditable(false);
                    documentUI.refresh(null);
                    bSort.setEnabled(false);
                    tSort.setText("");
                  }
                else
                  {
                    // Filling both fields only enables the check box; it stays unticked until the
                    // user clicks it.
                    bQms.setEnabled(true);

                  }
              }

          });
        // Same rule as the name listener, except that the window title is not touched.
        this.tSerial.addModifyListener(new ModifyListener()
          {

            public void modifyText(ModifyEvent e)
              {

                if (tName.getText().equals("") || tSerial.getText().equals(""))
                  {
                    bQms.setEnabled(false);
                    bQms.setSelection(false);
                    documentUI.setEditable(false);
                    documentUI.refresh(null);
                    bSort.setEnabled(false);
                    tSort.setText("");
                  }
                else
                  {
                    bQms.setEnabled(true);
                  }
              }

          });
        this.bQms.addSelectionListener(new SelectionListener()
          {

            public void widgetDefaultSelected(SelectionEvent e)
              {
                // A default selection is handled the same way as a normal click.
                handleSelection();

              }

            public void widgetSelected(SelectionEvent e)
              {
                handleSelection();
              }

            private void handleSelection()
              {
                if (bQms.getSelection() == true)
                  {
                    bSort.setEnabled(true);
                    documentUI.setEditable(true);
                    // 如果加入质量管理体系，相关联的选项有效，自己才有效
                    documentUI.init();
                    // With a null id the current qmsPackage is kept and only tSort is redrawn;
                    // with no category it shows the default label.
                    refreshTextSortInput(null);
                    try
                      {
                        // This check runs after the document area has been initialised. If the
                        // organisation is not in the system, everything is rolled back and the
                        // method returns before setEnterQms and the final property change. If the
                        // check throws, the stack trace is printed and the same rollback is done
                        // without the message.
                        boolean benZuzhiIsQms = defmanager.getBenZuzhiIsQms();
                        if (benZuzhiIsQms == false)
                          {
                            MessageDialog.openInformation(getShell(), "提示信息", "组织没有加入管理体系，程序无法加入管理体系！请首先将组织加入管理体系。");
                            bQms.setSelection(false);
                            bSort.setEnabled(false);
                            tSort.setText("");
                            documentUI.setEditable(false);
                            documentUI.refresh(null);
                            return;
                          }
                        else
                          {
                            // Listeners get true here and again at the end of the method, so a
                            // successful tick fires twice.
                            firePropertyChange(bQms.getSelection());
                          }
                      }
                    catch (Exception ee)
                      {
                        ee.printStackTrace();
                        bQms.setSelection(false);
                        bSort.setEnabled(false);
                        tSort.setText("");
                        documentUI.setEditable(false);
                        documentUI.refresh(null);
                        return;
                      }
                    // For an existing document, myDoneBreatch decides whether to copy serial and
                    // name into it and show it. When myDoneBreatch returns false, myDone has
                    // already unticked bQms, so false is passed on below.
                    if (document != null)
                      {
                        boolean myDoneBreatch = myDoneBreatch();
                        if (myDoneBreatch == true)
                          {
                            document.setName(tName.getText().trim());
                            document.setSerial(tSerial.getText().trim());
                            documentUI.refresh(document);
                          }
                      }
                    else
                      {
                        // A new document has nothing to classify yet, so the DocumentUI is seeded
                        // from the trimmed serial and name.
                        String serial = tSerial.getText().trim();
                        String name = tName.getText().trim();
                        documentUI.initData(serial, name);
                      }
                  }
                else
                  {
                    // Untick path: the document area is locked first, then myDoneBreatchForNot may
                    // ask for confirmation and tick the box again through quxiao.
                    bSort.setEnabled(false);
                    tSort.setText("");
                    documentUI.setEditable(false);
                    documentUI.refresh(null);
                    firePropertyChange(bQms.getSelection());
                    myDoneBreatchForNot();
                  }
                // Reads bQms after any rollback done in myDone or quxiao, so the dialog and the
                // listeners get the final state.
                HandleWfProcedureDocumentDialog.getInstance().setEnterQms(bQms.getSelection());

                // 进行属性变化
                firePropertyChange(bQms.getSelection());
              }
          });
        this.bSort.addSelectionListener(new SelectionListener()
          {

            // Default selection on the category button does nothing.
            public void widgetDefaultSelected(SelectionEvent e)
              {

              }

            public void widgetSelected(SelectionEvent e)
              {
                // A fresh dialog each time. On OK, qmsPackage is replaced even if the picked node
                // held no package; then it becomes null and tSort shows the default label.
                WfProcedureDocumentDialog dialog = new WfProcedureDocumentDialog(getShell());
                if (dialog.open() == MessageDialog.OK)
                  {
                    qmsPackage = dialog.getQmsPackage(); // 获取文件类别
                    // 获取后 为TextInput值赋值
                    setTextTSort();
                  }

              }
          });

      }

    /**
         * 用于点击所属程序文件的时候检验不能够再下面划勾勾了
         * 
         * @return
         */
    private boolean myDoneBreatch()
      {
        // mypanduan returns only 1 to 5. Only code 2 asks the user, through myDone; codes 1, 3, 4
        // and 5 accept at once. It is called only when document is non-null, so code 4 does not
        // arise here.
        int returnValue = mypanduan();

        switch (returnValue)
          {
          case 1:
            {
              return true; // 全部加入质量管理体系
            }
          case 2:
            {
              return myDone();// 所关联的岗位，分一些加入了质量管理体系，一些没有加入质量管理体系
            }
          case 3:
            {
              return true;// 程序文件关联的都是临时参与者
            }
          case 4:
            {
              return true;// 无关联的岗位
            }
          case 5:
            {
              return true;// 程序文件关联的都是外部岗位

            }
          default:
            return false;
          }

      }

    // 当加入质量管理体系取消的时候调用

    private void myDoneBreatchForNot()
      {
        // Codes 1, 3 and 5 go through quxiao; codes 2 and 4 leave the unticked state as it is.
        int returnValue = mypanduan();
        switch (returnValue)
          {
          case 1:
            {
              quxiao(); // 全部加入质量管理体系
              break;
            }
          case 2:
            {

              break;// 所关联的岗位，分一些加入了质量管理体系，一些没有加入质量管理体系
            }
          case 3:
            {
              quxiao();// 程序文件关联的都是临时参与者
              break;
            }
          case 4:
            {

              break;// 无关联的岗位
            }
          case 5:
            {
              quxiao();// 程序文件关联的都是外部岗位
              break;
            }
          default:
            break;
          }

      }

    private void quxiao()
      {
        // Asks only when a document exists and dmanager.lookWfprocHasDoc reports linked documents;
        // otherwise the box just stays unticked and enabled.
        if ((document != null) && dmanager.lookWfprocHasDoc(document))
          {
            boolean hasChoosed = MessageDialog.openQuestion(getShell(), "提示信息",
                    "您选择取消加入质量管理体系，取消的同时将删除质量管理体系中与之相关联的程序文件，您确实要取消加入质量管理体系吗？");
            if (hasChoosed)
              {
                this.bQms.setSelection(false);
                this.bQms.setEnabled(true);
                this.bSort.setEnabled(false);
              }
            else
              {
                // Declining repeats the tick path so the document area comes back with its data.
                this.documentUI.setEditable(true);
                // 如果加入质量管理体系，相关联的选项有效，自己才有效
                this.documentUI.init();
                // bQms is still unticked at this point, so listeners get false here. The true
                // value reaches them when handleSelection finishes.
                firePropertyChange(this.bQms.getSelection());
                refreshTextSortInput(null);
                if (document != null)
                  {
                    // mypanduan is asked again here; for the codes that led to quxiao it returns
                    // true without a dialog, so the result is not needed.
                    myDoneBreatch();
                    this.document.setName(this.tName.getText().trim());
                    this.document.setSerial(this.tSerial.getText().trim());
                    this.documentUI.refresh(this.document);
                  }
                this.bQms.setSelection(true);
                this.bQms.setEnabled(true);
                this.bSort.setEnabled(true);
              }
          }
        else
          {
            this.bQms.setSelection(false);
            this.bQms.setEnabled(true);
            this.bSort.setEnabled(false);
          }
      }

    /**
     * Keeps the box ticked only when MessDialog closes with OK and reports isAllinQms true. Cancel
     * or a false answer unticks it and locks the document area.
     */
    public boolean myDone()
      {
        boolean isAllinQms = false;
        // Display.getCurrent is only non-null on the UI thread, so this must be called from there.
        Shell activeShell = Display.getCurrent().getActiveShell();
        MessDialog messDialog = new MessDialog(activeShell, isAllinQms);
        if (messDialog.open() == Dialog.OK)
          {
            isAllinQms = messDialog.isAllinQms();
            if (isAllinQms == true)
              {// 全部加入质量管理体系
                this.bQms.setSelection(true);
                return true;
              }
            else// 所关联的岗位，分一些加入了质量管理体系，一些没有加入质量管理体系
              {
                this.documentUI.setEditable(false);
                this.bQms.setSelection(false);
                return false;
              }
          }
        else
          {
            this.documentUI.setEditable(false);
            this.bQms.setSelection(false);
            return false;
          }
      }

    /**
         * 用于判断与程序文件关联的界面有没有加入质量管理体系
         * 
         * @return 1全部加入质量管理体系 2一些加入质量管理体系，一些没有加入质量管理体系 3程序文件关联的都是临时参与者 4无关联的岗位
         *         5程序文件关联的都是外部岗位
         */
    public int mypanduan()
      {
        // Counts over all actors of all linked procedures: yes and no count elements in or out of
        // the system, linshicanyuzhe counts actors without an element and procedures without
        // actors, and waibugangwei counts type "5" elements. waibugangwei elements are also
        // counted in yes or no. size is the number of procedures, not actors.
        int yes = 0;
        int no = 0;
        int linshicanyuzhe = 0;
        int waibugangwei = 0;
        int size = 0;
        if (document != null)
          {
            Set wfProcedureSet = document.getWfProcedures();
            size = wfProcedureSet.size();
            Iterator<WfProcedure> it = wfProcedureSet.iterator();
            while (it.hasNext())
              {
                WfProcedure wfProcedure = it.next();

                // Each procedure is reloaded by id so that its actors and their elements are read
                // from the manager.
                wfProcedure = (WfProcedure) cmanager.get(WfProcedure.class, wfProcedure.getId());

                List actorList = wfProcedure.getQmsActors();
                if (actorList != null)
                  {
                    for (int i = 0; i < actorList.size(); i++)
                      {
                        /*
                                                 * *****************
                                                 * ************************************
                                                 * *因为临时岗位、外部岗位永远不属于质量管理体系中的岗位，所以就把它添加到no的值里面
                                                 */
                        QmsActor actor = (QmsActor) actorList.get(i);
                        // An actor without an element adds to both no and linshicanyuzhe.
                        if (actor.getQmsElement() == null) // 没有元素哟
                          {
                            no++;
                            linshicanyuzhe++;
                          }
                        else if (actor != null)
                          {
                            try
                              {
                                boolean result = actor.getQmsElement().isQms();
                                if (actor.getQmsElement().getType().equals("5"))// 外部岗位
                                  {
                                    waibugangwei++;
                                  }
                                if (result == true)// 已经加入质量管理体系
                                  {
                                    yes++;
                                  }
                                else if (result == false)
                                  {
                                    no++;
                                  }

                              }
                            catch (Exception e)
                              {

                                // If reading the element fails, the actor adds to neither yes nor
                                // no.
                                e.printStackTrace();
                              }
                          }
                        else
                          // 该元素不属于质量管理体系，因为临时岗位
                          {
                            no++;
                          }
                      }
                    // A procedure whose actor list is empty counts like one actor without an
                    // element.
                    if (actorList.size() <= 0)// 如果 没有岗位的话
                      {
                        no++;
                        linshicanyuzhe++;
                      }
                  }
              }
            // Example: one procedure with one type "5" element that is not in the system gives yes
            // 0, no 1, waibugangwei 1, so yes == 0 returns 5. A document with no procedures keeps
            // no at 0 and returns 1.
            if (no > 0)
              {
                if (waibugangwei > 0)// 若是有外部岗位,或者为空的情况下，要进入到那个界面
                  {
                    // Example: actors with one type "5" element outside the system, one actor
                    // without an element, and one element in the system give yes 1, no 2,
                    // linshicanyuzhe 1. With one procedure, yes == size and 5 is returned.
                    if ((yes == 0) || (no == 0) || (linshicanyuzhe == 0) || (yes == size))
                      {

                        return 5;
                      }

                  }
                if (linshicanyuzhe > 0)
                  {
                    return 3; // 程序文件关联的都是临时参与者
                  }
                else
                  {
                    return 2;// 所关联的岗位，分一些加入了质量管理体系，一些没有加入质量管理体系
                  }
              }
            else
              {
                return 1; // 全部加入质量管理体系
              }
          }
        else// 为空的情况下，要进入到那个界面
          {
            return 4;// 无关联的岗位
          }
      }

    /**
         * 为程序文件属性中的文件类别赋值
         */
    private void setTextTSort()
      {
        // Falls back to the default category label when no package or no package name is known.
        if ((qmsPackage == null) || (qmsPackage.getName() == null))
          {
            tSort.setText("程序文件");
          }
        else
          {
            tSort.setText(qmsPackage.getName());
          }
      }

    private void refreshTextSortInput(String selectPackageId)
      {
        if (selectPackageId != null)
          {
            // Only a non-null id replaces qmsPackage with a copy loaded by id.
            qmsPackage = (QmsPackage) cmanager.get(new QmsPackage(), selectPackageId);
          }
        // tSort为文件分类名称
        setTextTSort();
      }

    private void createUI()
      {
        String systemManag = "";
        // Four-column grid: each label takes one column and its text three; the check box spans
        // two, then the button and category text one each.
        NewWidgets.createLabel(this, 1, "编号:  ");
        tSerial = NewWidgets.createText(3, this);
        NewWidgets.createLabel(this, 1, "名称:  ");
        tName = NewWidgets.createText(3, this);

        // An empty or null system type gives the default check-box label.
        if (("".equals(LoginManager.getSystemType()))
                || (LoginManager.getSystemType() == null))
          {
            systemManag = "质量管理体系";
          }
        else
          {
            // Expects a system type of at least six characters; a shorter one throws
            // StringIndexOutOfBoundsException.
            systemManag = (LoginManager.getSystemType()).substring(0, 6);

          }

        bQms = NewWidgets.createButton(this, 2, systemManag, SWT.CHECK);
        bQms.setEnabled(false);
        bSort = NewWidgets.createButton(this, 1, "程序文件分类", SWT.PUSH);
        bSort.setEnabled(false);
        tSort = NewWidgets.createText(1, this);
        tSort.setEditable(false);
        Group group = NewWidgets.createGroup(this, 4, "程序文件摘要信息",
                GridData.FILL_BOTH);
        group.setLayout(new GridLayout());
        documentUI = new DocumentUI(group, SWT.NONE);
        // The document area starts empty and locked until the check box is ticked.
        documentUI.refresh(null);
        documentUI.setEditable(false);

      }

    public void setTextEditable()
      {
      }

    public boolean isValidInput(int from, QmsPackage synQmsPackage)
      {
        // Checks run in order and the first failure shows a message and returns false: empty
        // serial, empty name, duplicate serial, duplicate name, then the DocumentUI fields when
        // ticked.
        if ((this.tSerial.getText() == null) || this.tSerial.getText().trim().equals(""))
          {
            MessageDialog.openInformation(getShell(), "提示信息", "编号不能为空，请输入！");
            return false;
          }
        if ((this.tName.getText() == null) || this.tName.getText().trim().equals(""))
          {
            MessageDialog.openInformation(getShell(), "提示信息", "名称不能为空，请输入！");
            return false;
          }
        // 检验是否与已有的文件编号重复
        if (DocumentUtil.repeatDocumentSerial(this.tSerial.getText().trim(), document, from,
                2))
          {
            MessageDialog.openInformation(getShell(), "提示信息", "编号与已有的重复，请重新输入！");
            return false;
          }
        // 检验是否与某个文件名称重复
        if (DocumentUtil.repeatDocumentName(this.tName.getText().trim(), document, from,
                synQmsPackage, 2, 2))
          {
            MessageDialog.openInformation(getShell(), "提示信息", "名称与已有的重名，请重新输入！");
            return false;
          }
        if (bQms.getSelection())
          {
            return this.documentUI.isValidInput(from, getQmsPackage_Qms(),
                    2);
          }
        return true;
      }

    /**
     * Reloads the chosen category by id; null when no category is chosen.
     */
    private QmsPackage getQmsPackage_Qms()
      {
        QmsPackage qmsPackage = null;
        String id = getDocumentPackageId();
        if (id != null)
          {
            qmsPackage = (QmsPackage) cmanager.get(new QmsPackage(), id);
          }
        return qmsPackage;
      }

    /**
         * Procedure document 的保存
         * 
         * @return
         */
    public Document saveInput()
      {
        if (document == null)
          {
            document = new Document();
          }
        // Serial and name are stored untrimmed, although validation trims them.
        document.setProcSerial(tSerial.getText()); // 编号
        document.setProcName(tName.getText()); // 名称
        boolean isQms = bQms.getSelection();
        document.setQms(isQms); // 按钮是否被选
        // 选中后
        if (isQms == true)
          {

            // Only when ticked is the category id written. A blank tSort gives null, and the
            // default label also gives null because qmsPackage is null. When unticked, the stored
            // id is left unchanged.
            if ((tSort.getText() == null) || tSort.getText().equals(""))
              {
                // 不填入分类文件对应的id
                document.setDocmypackageId(null);
              }
            else
              {

                document.setDocmypackageId(getDocumentPackageId());
              }
          }
        saveDocumentUI(isQms);
        return document;
      }

    private void saveDocumentUI(boolean isQms)
      {
        // DocumentUI.saveInput returns the document that replaces the field.
        if (isQms == true)
          {
            // document 表示所保存的内容
            document = this.documentUI.saveInput(document);

          }
        else
          {

            // Leaving the system empties the document-level serial, name, creator and times, while
            // the procedure serial and name set above are kept.
            document.setSerial("");
            document.setName("");
            document.setCreator("");// 创建人
            document.setCreateTime("");// 创建日期
            document.setLastUpdateUser("");// 最近修订者
            document.setLastUpdateTime("");// 最近修订时间

          }
      }

    /**
         * 得到文件类别的id
         * 
         * @return
         */

    private String getDocumentPackageId()
      {
        String id = null;
        if (qmsPackage != null)
          {
            id = qmsPackage.getId();
          }
        return id;
      }

    public void refresh(Document document)
      {
        // The field keeps the caller's object. The parameter is then reassigned to a copy loaded
        // by id, so the widgets show the stored values. A null document only clears the field.
        this.document = document;
        if (document != null)
          {
            document = (Document) cmanager.get(Document.class, document.getId());
            if (document.getProcSerial() != null)
              {
                // Text.setText raises a Modify event, so the modify listeners run and enable bQms
                // once both fields are filled. A null stored value leaves the old text in place.
                tSerial.setText(document.getProcSerial());
              }
            if (document.getProcName() != null)
              {
                tName.setText(document.getProcName());
              }
            // 根据文件是否属于质量管理体系来决定显示的状态
            boolean isQms = document.isQms();

            // UI配置更新
            bQms.setSelection(isQms);
            HandleWfProcedureDocumentDialog.getInstance().setEnterQms(isQms);
            if (isQms == false)
              {
                // 不属于质量管理体系
                bSort.setEnabled(false);
                this.documentUI.setEditable(false);
                this.documentUI.initData2();
                this.documentUI.refresh(null);
              }
            else
              {
                // 属于质量管理体系
                bSort.setEnabled(true);
                documentUI.setEditable(true);
                // 程序分类属性赋值
                refreshTextSortInput(document.getDocmypackageId());
                documentUI.refresh(document);

              }
          }
      }

    public List<Button> getButtons()
      {
        // A new list on every call, holding the check box and the category button.
        List<Button> buttons = new ArrayList<Button>();
        buttons.add(bQms);
        buttons.add(bSort);
        return buttons;
      }

    public List<Text> getTexts()
      {
        // The two fields are appended to the list that documentUI.getTexts returns instead of to a
        // new list.
        List<Text> texts = documentUI.getTexts();
        texts.add(tSerial);
        texts.add(tName);
        return texts;
      }

    public Document getDocument()
      {
        return document;
      }

    public void setDocument(Document document)
      {
        // Replaces the field only; unlike refresh, no widget is updated.
        this.document = document;
      }

  }
