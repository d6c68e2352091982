/*
 * Static helpers that derive basic-info values from the shared ChapterUIManager state: the font
 * description for the chapter level being edited, and the serial a new chapter would get under the
 * selected tree node.
 */
package com.briraria.qms.common.composite.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.common.util.ChapterFormatManager;

import java.util.List;

/**
 * 文件名称: HandleChapterBasicInfoUI.java <br>
 * 功能简述: 章节表单界面-基本信息 数据处理
 */
public class HandleChapterBasicInfoUI{
	
	public static String  getFontInfo(int from){
		String result = "";
		Document document = ChapterUIManager.getInstance().getDocument();
		// Without a document there is no format definition, so the empty string is returned.
		if(document == null) {
			return result;
		}
		int level = getLevel(from);
		List<ChapterFormat> formats = ChapterFormatManager.getInstance().getChapterFormatsFromMap(document.getDocumentdef());
		result = ChapterSerialUtil.getFontInfo(level,formats);
		return result;
	}
	
	
	
	/**
	 * Uses the selected chapter node's level, or 0 for any other selection; for code 11 one is
	 * added, so a new chapter under a level-2 node gets level 3, while opening a chapter keeps
	 * level 2.
	 */
	private static int getLevel(int from) {
		int level = 0;
		Object selectNode = ChapterUIManager.getInstance().getSelectNode();
		if(selectNode instanceof AbstractChapterNode) {
			AbstractChapterNode node = (AbstractChapterNode) selectNode;
			level  = node.getLevel();
		}	
		if(from == 11) { //新建
			level ++;
		}
		return level;
	}

	/**
	 * Under a chapter node with 4 children the result is the fifth number at the node's level plus
	 * one, prefixed by the node's serial. Under a document node the result is level 1 with no
	 * parent serial. Any other selection returns "".
	 */
	public static String getChapterTitleNum(){
		String result ="";
		Object obj = ChapterUIManager.getInstance().getSelectNode();
		if(obj instanceof AbstractChapterNode) {
			AbstractChapterNode node = (AbstractChapterNode)obj;		
			
			int serialNum = node.getChildNodes().length+1;
			
			String parentSerial = node.getSerial();
			
			List<ChapterFormat> formats = ChapterFormatManager.getInstance().getChapterFormatsFromMap(node.getChapter());
			
			result = ChapterSerialUtil.getChapterSerial(node.getLevel()+1,serialNum, parentSerial,formats);
			
		}	else if(obj instanceof BaseDocumentNode) { //文档属性表单	
			
			BaseDocumentNode node = (BaseDocumentNode)obj;	
			
			int serialNum = node.serialChildSize();
			
			List<ChapterFormat> chapterFormats = node.getDocument().getDocumentdef().getChapterFormats();
			
			result = ChapterSerialUtil.getChapterSerial(1, serialNum+1,null, chapterFormats);
			
		}
		return result;
	}

}
