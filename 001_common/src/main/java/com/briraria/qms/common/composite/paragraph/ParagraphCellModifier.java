/*
 * Lets a JFace table edit a paragraph's type and label through cell editors, and writes each
 * accepted edit back to the Paragraph held by the row. The constructor installs the column ids and
 * editors, and the viewer then calls canModify, getValue and modify. After a change,
 * updateTheUserInput refreshes the table and the optional bottom container. refreshListener then
 * calls the save listener and then every extra listener. The changed flag links the label editor's
 * listener to modify, so a label is saved only after the user typed in it.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.listener.OperationalListener;
import com.briraria.qms.common.composite.document.listener.ContentViewParagraphListener;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

/**
 * 段落表格的单元格编辑器,可以修改类型和标签。注意，
 * 如果类型和对应的内容数据类型不一致，修改的时候内容数据将被删除。
 */
public class ParagraphCellModifier implements ICellModifier {
	/**
	 * Column property ids. The viewer hands one of them to getValue and modify, and a subclass may
	 * place them at other column positions.
	 */
	protected static String ORDER = "0";
	protected static String TYPE = "1";
	protected static String NAME = "2";
	
	protected TableViewer tv;
	/**
	 * Position matters here: the TYPE cell editor and getValue/getType exchange indices, so 0
	 * means 段落 and 1 means 图表.
	 */
	protected final static String[] types = new String[]{"段落","图表"};
	
	private ContentViewParagraphListener listener; 
	private List<OperationalListener> modifyListeners;
	private ISelection selection;
	protected ParagraphContentComposite container;
	
	/**
	 * 标识标签名称是否修改
	 */
	protected boolean changed = false;
	
	public ParagraphCellModifier(TableViewer tv,List<OperationalListener> listeners,
	                             ContentViewParagraphListener listener,
	                             ParagraphContentComposite bottomContainer){
		this.tv = tv;
		this.modifyListeners = listeners;
		// Called before listener and container are assigned, so an override may rely on tv only.
		addColumnProperties();
		this.listener = listener;
		this.container = bottomContainer;
	}  
	
	/**
	 * Leaves modifyListeners null, so refreshListener only calls the save listener.
	 */
	public ParagraphCellModifier(TableViewer tv,ContentViewParagraphListener listener){
		this.tv = tv;
		this.listener = listener;
		addColumnProperties();
		this.container = null;
	}
	
	protected void addColumnProperties(){
		String[] columnProperties = { 
			ORDER,TYPE,NAME
		};
		tv.setColumnProperties(columnProperties);

		// 添加单元格编辑器(序号单元格不能次修改)
		CellEditor[] cellEditor = new CellEditor[columnProperties.length];		
		// Slot 0 stays null, which leaves the order column without an editor. Slot 1 takes and
		// returns an Integer index.
		cellEditor[1] = NewWidgets
				.createBoxCellEditor(tv.getTable(), types, SWT.READ_ONLY);
		cellEditor[2] = NewWidgets.createTextCellEditor(tv.getTable());
		// 标签修改监听器
		cellEditor[2].addListener(new ICellEditorListener() {
			public void applyEditorValue() {
				;
			}

			public void cancelEditor() {
				;
			}

			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
				// Fires on each keystroke in the label editor. modify checks this flag and resets
				// it.
				changed = true;
			}
		});
		// 设置单元格编辑器
		tv.setCellEditors(cellEditor);
	}

	public void setSelection(ISelection selection){
		this.selection = selection;
	}
	
	/**
	 * Any Paragraph row is editable in any column. The order column stays read-only only because
	 * its editor is null.
	 */
	public boolean canModify(Object element, String property) {
		if (element instanceof Paragraph){
			return true;
		}
		else{
			return false;
		}
	}

	public Object getValue(Object element, String property) {
		Paragraph paragraph = (Paragraph)element;
		if(property.equals(TYPE)){
			if (paragraph.getType() != null) {
				// Returns an Integer index, e.g. 图表 gives 1. A missing or unknown type gives 0.
				return getIndex(paragraph.getType());
			} else {
				return 0;
			}
		}
		else if(property.equals(NAME)){
			if (paragraph.getName() != null) {
				return paragraph.getName();
			}
		}
		return "";
	}	

	/**
	 * 编辑器修改数据后单击回车，表格调用此方法修改数据<br>
	 * 修改标签名称和修改类型分别处理
	 */
	public void modify(Object element, String property, Object value) {
		// The viewer passes the table item here, not the model element, so the Paragraph is taken
		// from the item's data.
		TableItem tableItem = (TableItem) element;
		Paragraph paragraph = (Paragraph) tableItem.getData();
		if (property.equals(ORDER)) {
			;
		} else if (property.equals(TYPE)) {
			Integer newValue = (Integer) value;
			// value is the combo index, e.g. 1 gives 图表.
			String newType = getType(newValue);
			// A missing type counts as the first entry, as getValue shows it.
			String type = paragraph.getType() == null ? types[0] : paragraph.getType();
			if (!type.equals(newType)) {
				String title = "提示信息";
				String message = "您正试图改变文件内容类型，"
					+ "如果类型改变，原有内容将被清除。您确实要改变吗？";
				
				// A change away from 图表 asks for confirmation only when chart data would be lost,
				// and a change away from 段落 only when its text content is non-empty. For example,
				// a 段落 with content abc switched to index 1 shows the question; on yes it loses
				// its content and becomes 图表. A current type that matches neither entry changes
				// nothing.
				if(type.equals("图表")){
					// 如果是画布，检查段落是否有内容，若有，提示
					if(paragraph.getChartData() != null){
						boolean change = MessageDialog.openQuestion(Display
								.getCurrent().getActiveShell(), title, message);
						
						if(change){	
							// Clearing before setType and updateTheUserInput makes the container
							// show an empty canvas or empty text for the new type.
							clearParagraph(paragraph);						
							paragraph.setType(newType);
							updateTheUserInput(paragraph);
							refreshListener(paragraph);
						}
					}
					else{
						clearParagraph(paragraph);						
						paragraph.setType(newType);	
						updateTheUserInput(paragraph);
						refreshListener(paragraph);
					}
				}
				else if(type.equals("段落")){					
					// 如果段落有内容
					if(paragraph.getContent() != null && !paragraph.getContent().equals("")){
						boolean change = MessageDialog.openQuestion(Display
								.getCurrent().getActiveShell(), title, message);

						if (change) {	
							clearParagraph(paragraph);						
							paragraph.setType(newType);	
							updateTheUserInput(paragraph);
							refreshListener(paragraph);
						}
					}
					else{
						clearParagraph(paragraph);						
						paragraph.setType(newType);
						updateTheUserInput(paragraph);
						refreshListener(paragraph);
					}
				}
			}
		} else if (property.equals(NAME)) {
			// Without a keystroke the editor's value is dropped, so merely opening and closing the
			// label editor never saves.
			String newValue = (String) value;
			// 修改名称后才操作后台
			if (changed) {
				// 更新表格
				paragraph.setName(newValue);
				updateTheUserInput(paragraph);
				refreshListener(paragraph);
				// Reset so that the next label edit again needs a keystroke before it is saved.
				changed = false;
			}
		}
	}
	
	/**
	 * 清除段落的内容、图片信息
	 * @param paragraph
	 */
	private void clearParagraph(Paragraph paragraph){
		paragraph.setChartName(null);
		paragraph.setChartData(null);
		paragraph.setContent(null);
	}

	/**
	 * 通知段落内容监听器保存段落，并执行额外的修改监听器
	 * @param paragraph
	 */
	private void refreshListener(Paragraph paragraph){
		if(listener != null){
			// 完成操作后执行段落内容修改的回调
			listener.save(paragraph);
		}
		// Extra listeners run in list order, after the save callback.
		if(modifyListeners != null){
			// 执行额外的回调
			int size = modifyListeners.size();
			for(int i = 0; i < size; ++i){
				OperationalListener listener = modifyListeners.get(i);
				listener.run();
			}
		}
	}
	
	/**
	 * 根据index获得段落类型
	 * @param index
	 * @return
	 */
	private String getType(Integer index){
		if(types != null){
			// An index outside 0..1 throws ArrayIndexOutOfBoundsException.
			return types[index];
		}
		else{
			return null;
		}
	}
	
	/**
	 * 通过段落类型获得对应的index
	 * @param type
	 * @return
	 */
	private Object getIndex(String type){
		for(int i = 0; i < types.length; ++i){
			if(types[i].equals(type)){
				return i;
			}
		}
		// 默认是段落
		return 0;
	}
	
	/**
	 * 更新表格和容器的内容,如果容器为空，仅仅更新表格
	 * @param paragraph
	 */
	private void updateTheUserInput(Paragraph paragraph){
		// 更新表格
		List<Paragraph> input = (List<Paragraph>)tv.getInput();
		// The same object is put back at its own position. setInput and refresh then redraw the
		// row with the new type or label.
		int index = input.indexOf(paragraph);
		input.set(index, paragraph);
		tv.setInput(input);
		tv.refresh();
		// 更新容器
		try{
			// Any exception while updating the container is printed and swallowed, after the table
			// has already been refreshed.
			if(container != null){
				if(paragraph.getType().equals("图表")){
					// 如果容器是图表应该立即显示对应的图表内容
					container.changeToCanvas(paragraph.getChartData());
				}
				else if(paragraph.getType().equals("段落")){
					// The text is then made read-only, so the container only previews the content.
					container.changeToText(paragraph.getContent());
					// 段落应该被设置为不可编辑
					container.setTextEditable(false);
				}
			}
		}
		catch(Exception excep){
			excep.printStackTrace();
		}
	}
}
