/*
 * Keeps the content area and the paragraph context menu in step with the paragraph table. A
 * selected Paragraph is shown in the content area and then passed to the action group's
 * changeState. Any other selection, including an empty one, blanks the content area and makes it
 * read-only.
 */
package com.briraria.qms.common.composite.document.listener;

import com.briraria.app.xflow.qms.base.composite.ParagraphContentComposite;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.qms.common.composite.document.action.ActionGroupParagraph;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * <p>
 * 方法说明：段落表格选择监听。选择改变时刷新内容区的显示，同时改变右键菜单的显示
 * </p>
 */
public class DocumentElementTVSelectListener implements ISelectionChangedListener {
	private ActionGroupParagraph actionGroupParagraph;
	private ParagraphContentComposite bottomContainer;
	public DocumentElementTVSelectListener(ActionGroupParagraph actionGroupParagraph,
			ParagraphContentComposite container) {
		this.bottomContainer = container;
		this.actionGroupParagraph = actionGroupParagraph;
	}

	/**
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		StructuredSelection s = (StructuredSelection) event.getSelection();

		// The else branch does not call changeState, so the menu keeps the state of the previous
		// selection.
		if (s.getFirstElement() instanceof Paragraph) {
			Paragraph paragraph = (Paragraph) s.getFirstElement();

			// 更新段落内容
			refreshBottomContainer(paragraph);

			// 更新段落菜单
			refresh(paragraph);
		} else {
			// 清空段落内容
			bottomContainer.changeToText(null);
			bottomContainer.setTextEditable(false);
		}
	}

	/**
	 * <p>
	 * 方法说明：刷新段落菜单
	 * </p>
	 * 
	 * @param paragraph
	 */
	private void refresh(Paragraph paragraph) {
		// A listener built with a null action group still updates the content area.
		if(actionGroupParagraph==null){
			return;
		}
		actionGroupParagraph.changeState(paragraph);
	}

	/**
	 * <p>
	 * 方法说明：刷新段落内容区
	 * </p>
	 * 
	 * @param paragraph
	 */
	private void refreshBottomContainer(Paragraph paragraph) {
		// A paragraph typed "图表" is drawn on the canvas from its chart data; every other type
		// shows its content as read-only text.
		if (paragraph.getType().equals("图表")) {
			bottomContainer.changeToCanvas(paragraph.getChartData());
		} else {
			bottomContainer.changeToText(paragraph.getContent());
			bottomContainer.setTextEditable(false);
		}
		
	}
}
