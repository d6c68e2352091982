/*
 * Top chapter node of a document's table of contents. It builds no serial of its own: it shows the
 * chapter's stored title number before the title, unless the chapter is marked no-serial.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

/**
 * 顶级目录章节节点(文档目录节点)
 *
 */
public class ChapterRootNode extends ChapterNode {
    
    public ChapterRootNode(Chapter _chapter,DocumentElement_UIManager _de_UIManager){
        super(_chapter,_de_UIManager);
    }
    
    @Override
	public String getName(){
		String title = ChapterSerialUtil.getTitle(getChapter());
		if(ChapterObjUtil.isChNoSerial(getChapter())){
			return title;
		}
		else{
			// Storing the title number in serial lets child nodes read it through getParentSerial;
			// a null title number is printed as the text "null".
			serial = getChapter().getTitleNum();
			
			return serial+" "+title;
		}
	}
}
