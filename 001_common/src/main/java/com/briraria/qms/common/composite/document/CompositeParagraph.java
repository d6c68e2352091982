/*
 * SWT panel that lists a given set of paragraphs in a table above a read-only content view, with
 * no chapter tree. refresh stores the document and the list, and keeps a serialized deep copy of
 * the document and a shallow copy of the list so callers can read the state from before editing.
 * On the first refresh with a document it wires the context menu, selection listener and cell
 * editor once. Every refresh then rebinds the shared DocumentElement_UIManager, resets the table
 * and clears the content view; when from is 13 no action group or cell editor is made.
 */
package com.briraria.qms.common.composite.document;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.common.ui.provider.TableViewerContentProvider;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;
import com.briraria.qms.common.composite.document.listener.DocumentElementTVSelectListener;
import com.briraria.qms.common.composite.document.provider.ParagraphTableLabelProvider;
import com.briraria.qms.common.composite.paragraph.ParagraphCellModifier_cp;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * 编写页面某一查看段落的面板   
 * 
 * ==配对UI→CompositeDocumentElement
 *
 */
public class CompositeParagraph extends Composite{

	
	private TableViewer tableViewer;
	
    private static final String [] COL_NAMES = new String[]{"章节编号","序号","类型","标签"};
	
	private List<OperationalListener> listeners = new ArrayList<OperationalListener>();
	 
	private Document document ; //当前文档  
	/**
	 * Deep copy made with SerializationUtils in refresh, so later edits to the live document do
	 * not change it; formerObject returns it.
	 */
	private Document cloneDocument;
	private List<Paragraph> paragraphs ;
	/**
	 * Shallow copy: a new list holding the same Paragraph objects, so it keeps the earlier order
	 * and membership but not the earlier paragraph contents.
	 */
	private List<Paragraph> cloneParagraphs;
	private ActionGroupParagraph actionGroupParagraph ;//表格段落的右击事件
	private boolean initialed = false ;//操作事件已添加（from为13时没有操作组）
	private DocumentElement_UIManager de_UIManager ;//页面导航管理器 
	private int from = -1 ;//数据来源   ChapterUtil.FROM+DocUtil.FOR
	
	private ParagraphContentComposite bottomContainer ;//段落/图表内容的面板  
	
	public CompositeParagraph(Composite parent, int style){
		super(parent, style);
		this.setLayout(new GridLayout());
		createUI();
	}
	
	public void refresh(Document document,List<Paragraph> paragraphs){
		this.document = document ;
		this.paragraphs = paragraphs ;
		cloneDocument = (Document) SerializationUtils.clone(document);
		this.cloneParagraphs = new ArrayList<Paragraph>();
		this.cloneParagraphs.addAll(paragraphs);
		// With a null document only the fields and the copies change; the table keeps its previous
		// rows.
		if(document!=null){
			initial();
			refreshDocumentInfo(paragraphs);
		}
	}
	
	/**
	 * 返回传递前的文档对象
	 */
	public Document formerObject(){
		return this.cloneDocument;
	}
	
	/**
	 * 返回传递前的段落List
	 */
	public List<Paragraph> formerList(){
		return this.cloneParagraphs;
	}
	
	/**
	 * 五大操作事件
	 */
	private void initial(){
		// A flag is used instead of a null check on the action group because with from 13 the
		// group stays null and the wiring must still run only once.
		if(document!=null){
			if(!initialed){
				initialed = true ;
				addActionGroup();
				addListener();
				addSorter();
			}
		}
	}
	private void addActionGroup(){
		if(from != 13){
			actionGroupParagraph = createActionGroup(bottomContainer, tableViewer);
			actionGroupParagraph.setListeners(listeners);
			actionGroupParagraph.fillContextMenu(new MenuManager());
		}
		
	}
	
	/**
	 * Factory hook for subclasses; it is called once, from addActionGroup, and the base version
	 * builds on the bottomContainer field.
	 */
	protected ActionGroupParagraph createActionGroup(ParagraphContentComposite contentText, TableViewer tableViewer){
		return new ActionGroupParagraph(bottomContainer, tableViewer);
	}
	
	/**
	 * When from is 13 the selection listener is still added, with a null action group.
	 */
	private void addListener(){
		//表格选中
		tableViewer.addSelectionChangedListener(new DocumentElementTVSelectListener(actionGroupParagraph, bottomContainer));
		if(from != 13){
			//Description:表格编辑
			ParagraphCellModifier_cp cellModifier = new ParagraphCellModifier_cp(tableViewer, listeners,bottomContainer);
			tableViewer.setCellModifier(cellModifier);
		}
	}
	//策略支持
	private void addSorter(){}
	
	public DocumentElement_UIManager getDe_UIManager() {
		if(de_UIManager==null){
			de_UIManager = new DocumentElement_UIManager();
		}
		return de_UIManager;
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
	 * 
	 * @param paragraphs
	 */
	public void refreshDocumentInfo(List<Paragraph> paragraphs) {
		refreshUpComposite();
		// This calls initial again, but after the first wiring the initialed flag makes that call
		// do nothing.
		refreshActionGroup();
		refreshTableInput(paragraphs);
		
	}
	
	/**
	 * 刷新面板基本操作组件 
	 */
	private void refreshActionGroup(){
		// Lets a direct call to refreshDocumentInfo after setDocument wire the panel even when
		// refresh was never called.
		initial() ;
		if(actionGroupParagraph!=null){
			actionGroupParagraph.setDe_UIManager(getDe_UIManager()) ;
		}
			
		getDe_UIManager().setDocument (document) ;
	}
	
	/**
	 * 清空表格内容 
	 */
	public void clearTableInput(){
		// Unlike refreshTableInput, this leaves the content view as it is.
		tableViewer.setInput(new ArrayList<Paragraph>());
	}
	
	private void refreshTableInput(List<Paragraph> paragraphs){
		tableViewer.setInput(paragraphs);
		// Clears the content view so it does not keep showing a paragraph from the earlier list.
		bottomContainer.setTextContent("");
	}
	
	
	/**
	 * There is no sash or tree here, so the table group fills the whole panel.
	 */
	private void createUI(){
		createUpComposite();
		createTableViewer(this);
	}
	

	private void createTableViewer(Composite composite){
		Group g = NewWidgets.createGroup(composite, 1,"须知列表", GridData.FILL_BOTH);
		g.setLayout(new FillLayout());
		SashForm sashForm = new SashForm(g,SWT.VERTICAL);
		sashForm.setLayout(new FillLayout());
		
		Composite subComposite = new Composite(sashForm,SWT.NONE);
		subComposite.setLayout(new GridLayout());
		// The widths 5, 5, 10 and 10 line up with the four COL_NAMES entries.
		tableViewer = NewWidgets.createTableViewer(subComposite, COL_NAMES,new int[]{5,5,10,10}, true);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setContentProvider(new TableViewerContentProvider());
		tableViewer.setLabelProvider(new ParagraphTableLabelProvider());

		subComposite = new Composite(sashForm,SWT.NONE);
		subComposite.setLayout(new GridLayout());
		
		NewWidgets.createLabel(subComposite, 1,"内容:");
		
		bottomContainer = new ParagraphContentComposite( subComposite , 1 ,null) ;
		bottomContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		bottomContainer.setTextEditable(false);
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

	public void setDocument(Document document) {
		this.document = document;
	}

	public List<Paragraph> getParagraphs() {
		// Reads back what the table shows now and overwrites the field, so the result follows
		// calls such as clearTableInput rather than the last setParagraphs.
		paragraphs=(List<Paragraph>) tableViewer.getInput();
		return paragraphs;
	}

	/**
	 * Only the field changes; the table keeps its rows, and the next getParagraphs replaces this
	 * value with the table input.
	 */
	public void setParagraphs(List<Paragraph> paragraphs) {
		this.paragraphs = paragraphs;
	}

	/**
	 * Returns the panel's own list, not a copy, so changes the caller makes show up in later
	 * registrations.
	 */
	public List<OperationalListener> getListeners() {
		return listeners;
	}

	public ActionGroupParagraph getActionGroupParagraph() {
		return actionGroupParagraph;
	}
	
}
