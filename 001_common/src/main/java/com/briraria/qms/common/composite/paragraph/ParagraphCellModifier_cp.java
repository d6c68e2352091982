/*
 * Variant of the paragraph cell modifier for a table with an extra chapter order column in front.
 * The type and label editors move one column right, while modify keeps working by property id.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.listener.OperationalListener;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * 带章节序号列的段落单元格编辑器
 */
public class ParagraphCellModifier_cp extends ParagraphCellModifier {
	/**
	 * Static, so it is set before the super constructor calls the overridden addColumnProperties.
	 */
	protected static String CHAPTER_ORDER = "4";
	
	/**
	 * No save listener is passed, so edits reach the caller only through the operational
	 * listeners.
	 */
	public ParagraphCellModifier_cp(TableViewer tv,List<OperationalListener> listeners,
            ParagraphContentComposite bottomContainer) {
		// 第三个参数表示段落内容监听器，此处用不到,因此赋null值
		super(tv, listeners,null, bottomContainer);
	}

	@Override
	protected void addColumnProperties(){
		String[] columnProperties = { 
			CHAPTER_ORDER,ORDER,TYPE,NAME
		};
		tv.setColumnProperties(columnProperties);

		// 添加单元格编辑器(序号单元格不能次修改)
		CellEditor[] cellEditor = new CellEditor[columnProperties.length];		
		// Slots 0 and 1 stay null, leaving both order columns without editors.
		cellEditor[2] = NewWidgets.createBoxCellEditor(tv.getTable(),types, SWT.READ_ONLY);
		cellEditor[3] = NewWidgets.createTextCellEditor(tv.getTable());
		// 标签修改监听器：同父类，输入后才保存标签
		cellEditor[3].addListener(new ICellEditorListener() {
			public void applyEditorValue() {
			}

			public void cancelEditor() {
			}

			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				changed = true;
			}
		});
		tv.setCellEditors(cellEditor);
	}	
}
