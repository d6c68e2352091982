/*
 * SWT panel that shows one chapter of a document: a chapter tree on the left and, on the right, a
 * table of the chapter's paragraphs above a read-only content view. Callers construct it, may call
 * setFrom and addOperationalListener, then call refresh with a document and chapter. The first
 * such refresh wires context menus, selection listeners and cell editing once, and every refresh
 * resets the tree input, the table input and the shared DocumentElement_UIManager. When from is 13
 * no action groups or cell modifier are made. Subclasses can add a header through
 * createUpComposite and refreshUpComposite and swap the paragraph action group or tree listener
 * through the factory methods.
 */
package com.briraria.qms.common.composite.document;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.base.util.QmsLogUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.common.ui.provider.TableViewerContentProvider;
import com.briraria.qms.common.composite.document.action.ActionGroupChapter;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.document.listener.ChapterTreeSelectListener;
import com.briraria.qms.common.composite.document.listener.ContentViewParagraphListener;
import com.briraria.qms.common.composite.document.listener.DocumentElementTVSelectListener;
import com.briraria.qms.common.composite.document.provider.ParagraphTableViewerLabelProvider;
import com.briraria.qms.common.composite.paragraph.ParagraphCellModifier;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.chapter.ChapterTopNode;
import com.briraria.qms.common.util.ParagraphUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 编写页面某一查看章节的面板   
 * 
 * ==配对UI→CompositeDocumentElement
 *
 */
public class CompositeDocumentElement extends Composite{

	
	protected TableViewer tableViewer;
	private TreeViewer treeViewer;
	
    private static final String [] COL_NAMES = new String[]{"序号","类型","标签"};
	
	/**
	 * The chapter group gets a copy of this list taken at the first refresh plus a table-clearing
	 * listener, so listeners added later do not reach it; the paragraph group and cell modifier
	 * are handed this list itself.
	 */
	private List<OperationalListener> listeners = new ArrayList<OperationalListener>();
	 
	private Document document ; //当前文档  
	private Chapter rootChapter ; //当前章节 
	private ActionGroupChapter actionGroupChapter ;//树的右击事件
	
	private ActionGroupParagraph actionGroupParagraph ;//表格段落的右击事件
	private DocumentElement_UIManager de_UIManager ;//页面导航管理器 
	/**
	 * Must be set before the first refresh, because the wiring that reads it runs only once.
	 */
	private int from = -1 ;//数据来源   ChapterUtil.FROM+DocUtil.FOR
	
	private ParagraphContentComposite bottomContainer ;//段落/图表内容的面板  
	private ContentViewParagraphListener pListener ;
	/**
	 * The activity id goes on the ParagraphUtil singleton before the UI is built, so the value set
	 * last applies to every user of that singleton.
	 */
	public CompositeDocumentElement(Composite parent, int style,String qmsActivityId){
		super(parent, style);
		
		//把活动信息直接设置给工具类，供内部创建段落时使用
		ParagraphUtil.getInstance().setQmsActivityId(qmsActivityId);
		
		this.setLayout(new GridLayout());
		createUI();
	}
	/**
	 * Leaves the ParagraphUtil activity id as it was.
	 */
	public CompositeDocumentElement(Composite parent, int style){
		super(parent, style);
		this.setLayout(new GridLayout());
		createUI();
	}
	
	/**
	 * The upper area is built first so it sits above the sash; the tree and the table share the
	 * sash width in the ratio 1:3.
	 */
	private void createUI(){
		createUpComposite();
		SashForm sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		createTreeViewer(sashForm);
		createTableViewer(sashForm);
		sashForm.setWeights(new int[]{1,3});
	}
	
	/**
	 * With a null document or chapter only the fields change: nothing is wired and the views keep
	 * their previous input.
	 */
	public void refresh(Document document,Chapter chapter){
		this.document = document ;
		this.rootChapter = chapter ;
		if(document!=null && rootChapter!=null){
			initial();
			refreshDocumentInfo();
		}
	}
	
	/**
	 * 五大操作事件、双击事件、编辑事件 
	 */
	private void initial(){
		// Guard so listeners and menus are added once (pListener is made here, also when from is
		// 13 and the action groups stay null). Later refreshes reuse the existing action groups.
		if(pListener==null){
			//1.创建段落编辑之后保存段落的回调方法 
			pListener = new ContentViewParagraphListener(){
				/**
				 * 保存段落操作
				 */
				@Override
				public void save(Paragraph paragraph) {
					// Saving here only builds a QmsLog from the paragraph's content and chart data
					// and attaches it to the paragraph; this callback stores nothing else.
					saveParagraph(paragraph) ;
				}
				/**
				 * 保存相应的日志
				 * @param p
				 */
				private void saveParagraph(Paragraph p) {
					//创建日志
					QmsLog log = QmsLogUtil.createQmsLog (p.getContent (), p.getChartData (), p) ;
					//绑定到段落
					p.addQmsLog(log);
				}

				// Removal and saving under a parent paragraph are ignored by this callback.
				@Override
				public void remove(Paragraph paragraph) {}
				@Override
				public void save(Paragraph paragraph, Paragraph parent) {}
			};
			// Order matters: addListener hands the action groups made by addActionGroup to the
			// tree and table listeners, so calling it first would pass null groups.
			addActionGroup();
			addListener();
			addSorter();
		}
	}
	/**
	 * 左右点击，右方的表头由 左方的左击基准  
	 */
	private void addActionGroup(){
		// tableViewer and bottomContainer already exist here because createUI ran in the
		// constructor.
		if(from != 13){
			//创建树的右击
			actionGroupChapter = new ActionGroupChapter(treeViewer);
			// Added only to the chapter group's list; when run, it empties the paragraph table and
			// the content view.
			OperationalListener talbeListener = new OperationalListener(){
				@Override
				public void run() {
					tableViewer.setInput(new ArrayList<Paragraph>());
					tableViewer.refresh();
					bottomContainer.setTextContent("");
				}
			};
			List<OperationalListener> list = new ArrayList<OperationalListener>();
			list.addAll(listeners);
			list.add(talbeListener);
			actionGroupChapter.setListeners(list);	
			actionGroupChapter.fillContextMenu(new MenuManager());
			//创建段落表格的右击
			actionGroupParagraph = createActionGroupParagraph(bottomContainer, tableViewer);
			actionGroupParagraph.setListeners(listeners);
			actionGroupParagraph.fillContextMenu(new MenuManager());
			// pListener already exists here because initial creates it before calling this method.
			actionGroupParagraph.setParagraphLogListener(pListener);
		}			
	}
	/**
	 * When from is 13 the tree and table selection listeners are still added, but they receive
	 * null action groups.
	 */
	private void addListener(){
		//树选中
		treeViewer.addSelectionChangedListener(createChapterTreeSelectListener(actionGroupChapter, tableViewer, bottomContainer));
		//表格选中
		tableViewer.addSelectionChangedListener(new DocumentElementTVSelectListener(actionGroupParagraph, bottomContainer));
		
		// The modifier is given pListener, the same callback that attaches logs to saved
		// paragraphs.
		if(from != 13){
			//Description:表格编辑
			ParagraphCellModifier cellModifier = new ParagraphCellModifier(tableViewer, listeners,pListener,bottomContainer);
			tableViewer.setCellModifier(cellModifier);
		}
	}
	//策略支持
	private void addSorter(){}
	
	/**
	 * Factory hook for subclasses to supply their own paragraph action group; it is called once,
	 * from addActionGroup.
	 */
	protected ActionGroupParagraph createActionGroupParagraph(ParagraphContentComposite container, TableViewer tableViewer){
		return new ActionGroupParagraph(container, tableViewer);
	}
	
	/**
	 * Factory hook for the tree selection listener; it is called once, from addListener, and the
	 * chapter group may be null when from is 13.
	 */
	protected ChapterTreeSelectListener createChapterTreeSelectListener(
		 ActionGroupChapter actionGroupChapter, 
		 TableViewer tableViewer,
		 ParagraphContentComposite container) {
		return new ChapterTreeSelectListener(actionGroupChapter,tableViewer,container);
	}
	
	/**
	 * Created lazily on first use and then kept, so the panel and both action groups share one
	 * manager.
	 */
	public DocumentElement_UIManager getDe_UIManager() {
		if(de_UIManager==null)
			de_UIManager = new DocumentElement_UIManager();
		return de_UIManager;
	}
	
	private void createTreeViewer(SashForm sashForm){
		treeViewer = new TreeViewer(sashForm,SWT.BORDER);
		
		treeViewer.setContentProvider(new BaseWorkbenchContentProvider(){
			@Override
			public Object[] getChildren(Object element) {
				// Chapter nodes are flagged with setOK(true) when the tree asks for them as
				// children, not when they are created.
				Object[] childs = super.getChildren(element);
				for(int i=0;i<childs.length;i++){
					if(childs[i] instanceof AbstractChapterNode){
						AbstractChapterNode ac_node = (AbstractChapterNode)childs[i];
						ac_node.setOK(true);
					}
				}
				return childs;
			}
		});
		treeViewer.setLabelProvider(new WorkbenchLabelProvider());
	}

	private void createTableViewer(Composite composite){
		Group g = NewWidgets.createGroup(composite, 1,"段落/图表列表", GridData.FILL_BOTH);
		g.setLayout(new FillLayout());
		SashForm sashForm = new SashForm(g,SWT.VERTICAL);
		sashForm.setLayout(new FillLayout());
		
		Composite subComposite = new Composite(sashForm,SWT.NONE);
		subComposite.setLayout(new GridLayout());
		// The widths 5, 10 and 10 line up with the three COL_NAMES entries, so changing one array
		// means changing the other.
		tableViewer = NewWidgets.createTableViewer(subComposite, COL_NAMES,new int[]{5,10,10}, true);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setContentProvider(new TableViewerContentProvider());
		tableViewer.setLabelProvider(new ParagraphTableViewerLabelProvider());

		subComposite = new Composite(sashForm,SWT.NONE);
		subComposite.setLayout(new GridLayout());
		
		NewWidgets.createLabel(subComposite, 1,"内容:");
		
		// Kept non-editable here; it is handed to the action group, the selection listener and the
		// cell modifier.
		bottomContainer = new ParagraphContentComposite( subComposite , 1 ,null) ;
		bottomContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		bottomContainer.setTextEditable(false);
	}
	
	/**
	 * 子类重写文档面板上方布局  
	 */
	protected void createUpComposite() {}
	/**
	 * 刷新文档面板上方。如：显示文档名称
	 */
	protected void refreshUpComposite(){}
	
	/**
	 * 刷新面板操作组
	 */
	private void refreshDocumentInfo() {
		// Tree input comes first because refreshActionGroup needs the top node it returns, and
		// refreshTreeInput may clear rootChapter before refreshTableInput reads it.
		refreshUpComposite();
		ChapterTopNode topNode = refreshTreeInput();
		refreshTableInput();
		refreshActionGroup(topNode);
		
	}
	
	/**
	 * 刷新面板基本操作组件 
	 */
	private void refreshActionGroup(ChapterTopNode topNode){
		//处理段落树的右击与表格右击  
		if(actionGroupChapter!=null)
			actionGroupChapter.setDe_UIManager(getDe_UIManager());
		if(actionGroupParagraph!=null)
			actionGroupParagraph.setDe_UIManager(getDe_UIManager()) ;
		getDe_UIManager().setDocument (document) ;
		getDe_UIManager().setCurrentChapter (rootChapter) ;
		// A null topNode leaves the manager's earlier top node and current node in place.
		if(topNode!=null){
			//设定目录的根节点为 topNode
			getDe_UIManager().setTopNode (topNode) ;
			//topNode-子级：如果存在具体的章节，则将首次显示的设置为 node
			Object[] childs = topNode.getChildNodes();
			if (childs != null && childs.length > 0)
			{
				// The first child becomes the current node; for example, a root with chapters A
				// and B starts on A.
				AbstractChapterNode node = (AbstractChapterNode) childs[0];
				//选区树相应章节的根基点
				getDe_UIManager().setCurrentNode (node) ;
			}			
		}
	}
	private ChapterTopNode refreshTreeInput() {
		ChapterTopNode node = null;
		// The chapter definition's content code decides: only 2510, 1510 and 2440 get a tree. Any
		// other code clears rootChapter, so the tree empties, the table keeps its old rows, the
		// manager's current chapter becomes null and getChapter returns null.
		Integer type = rootChapter.getChapterDef().getContent();
		if (type.intValue() != 2510 &&
				type.intValue() != 1510 &&
				type.intValue() != 2440) {
			rootChapter = null;
		}else{//目录
			node = new ChapterTopNode(rootChapter,getDe_UIManager()) ;
		}
		treeViewer.setInput (node) ;
		return node ;
	}
	/**
	 * Protected so subclasses can fill the table differently; the base version shows the root
	 * chapter's paragraphs only when rootChapter survived refreshTreeInput.
	 */
	protected void refreshTableInput(){
		if (this.rootChapter != null){
			tableViewer.setInput (rootChapter.getParagraphs()) ;
		}
	}
	
	
	
	public Chapter getChapter() {
		return rootChapter;
	}
	/**
	 * Affects only getChapter until the next refresh, which overwrites the field with its own
	 * argument.
	 */
	public void setChapter(Chapter chapter) {
		this.rootChapter = chapter;
	}
	public List<Text> getTexts() {
		return new ArrayList<Text>();
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public void addOperationalListener(OperationalListener listener){
		this.listeners.add(listener);
	}
	public void clearOperationalListeners(){
		this.listeners.clear();
	}
	public void removeOperationalListener(OperationalListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * The edit right is held by the UI manager, which is created here if needed.
	 */
	public boolean isEdit(){
		return getDe_UIManager().isEdit();
	}
	/**
	 * 是否具有编辑权
	 * @param isEdit
	 * 			true:具有编辑权   false:不具备编辑权
	 */
	public void setEdit(boolean isEdit){
		getDe_UIManager().setEdit(isEdit);
	}
	
	public Document getDocument() {
		return document;
	}
}
