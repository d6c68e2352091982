/*
 * Holds the current activity id in a shared, lazily created instance and uses it to mark table
 * rows. refreshFont shows paragraphs whose link id matches in bold and the others in the table's
 * font, and does nothing while no id is set. Also gives a paragraph's position within its chapter.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.util.FontUtil;
import com.briraria.qms.common.Activator;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ParagraphUtil {
	private static ParagraphUtil instance = null;
	private String qmsActivityId = null;
	
	public static ParagraphUtil getInstance(){
		if(instance == null){
			instance = new ParagraphUtil();
		}
		return instance;
	}
	
	public static void removeInstance(){
		// The next getInstance creates a new instance with no activity id.
		instance = null;
	}
	
	public static String getIndexString(Paragraph p){
		// One-based: index 0 gives "1", and a paragraph missing from its chapter's list gives -1
		// and so "0".
		return String.valueOf(getIndex(p) + 1);
	}	
	
	public static int getIndex(Paragraph p){// 从0开始的
		int index = 0;
		if (p == null) {
			return index;
		}
		Chapter c = p.getChapter();
		if (c != null) {
			try {
				List<Paragraph> list = c.getParagraphs();
				index = list.indexOf(p);
			} catch (Exception e) {
				Activator.getDefault().error("获取章节顺序发生异常", e);
				e.printStackTrace();
			}
		}

		return index;
	}
	
	public static void refreshFont(TableViewer tv){
		if(getInstance().qmsActivityId == null){
			return;
		}
		Table table = tv.getTable();
		TableItem[] items = table.getItems();
		if(items.length > 0){
			for(int i = 0;i <items.length;i++){
				TableItem item = items[i];
				// Each row's data must be a Paragraph, or the cast fails.
				Paragraph paragraph = (Paragraph)item.getData();
				if(getInstance().isFromThisActivity(paragraph)){
					item.setFont(FontUtil.getFont("Helvetica", 8, SWT.BOLD));
				} else {
				   item.setFont(tv.getTable().getFont());
				}
				tv.refresh();
			}
		}
	}
	
	/**
	 * 返回true，说明段落属于当前节点（未设置当前节点时也返回true）
	 * @param paragraph
	 * @return
	 */
	public boolean isFromThisActivity(Paragraph paragraph){
		boolean b = false;
		if(qmsActivityId == null){
			return true;
		}
		if(paragraph.getLinkId() != null && paragraph.getLinkId().equals(qmsActivityId)){
			b = true;
		}
		return b;
	}

	public String getQmsActivityId() {
		return qmsActivityId;
	}

	public void setQmsActivityId(String qmsActivityId) {
		this.qmsActivityId = qmsActivityId;
	}
}
