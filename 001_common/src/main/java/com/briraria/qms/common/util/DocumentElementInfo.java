/*
 * Renders a chapter and its subtree as plain text, depth first. Each chapter adds a line with its
 * serial and title, then its paragraph contents one per line, then its children in orderNum order.
 * Children that ChapterObjUtil reports as removed are skipped together with their whole subtree.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterOrderUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.base.util.SorterUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Paragraph;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DocumentElementInfo {
    private Chapter chapter;
    /**
     * Cleared at each getString call, so each call returns the tree once.
     */
    private StringBuffer string = new StringBuffer();
    
    public DocumentElementInfo(Chapter chapter){
    	this.chapter = chapter;
    }
    
    public String getString(){
    	string.setLength(0);
    	getStringByOwnAndChild(chapter,string);
    	return string.toString();
    }
    
	private void getStringByOwnAndChild(Chapter c,StringBuffer str){
    	String title = ChapterSerialUtil.getChapterSerial(c,ChapterOrderUtil.getIChapterOrder());
		// A chapter without a serial still gets the separating space, so its line starts with a
		// blank.
		if (title == null)
			title = "";
		
        title = title + " " + ChapterSerialUtil.getTitle(c);
    	title = title + "\r\n";
        
    	String content = obtainParagraphByChapter(c);
    	
    	str.append(title + content);
    	
    	Set<Chapter> childSet = c.getChapters();
    	if(childSet == null){
    		return;
    	}
    	// The set is sorted into a list by orderNum, so the output follows the chapter numbering,
    	// not the set's iteration order.
    	List<Chapter> childs = SorterUtil.sortNoComparableObj(childSet,"orderNum");
    	for(int i=0;i <childs.size(); i++){
    		Chapter o = childs.get(i);
    		if(!ChapterObjUtil.isRemoved(o)){
    		    getStringByOwnAndChild(o,str);
    		}
    	}
    }
    
    private String obtainParagraphByChapter(Chapter c){
    	String str = "";
    	List<Paragraph> paragraphs = c.getParagraphs();
    	if(paragraphs == null){
    		return str;
    	}
    	for(Iterator<Paragraph> iterator = paragraphs.iterator() ;iterator.hasNext();){
    		Paragraph o = iterator.next();
    		// Null paragraphs and paragraphs without content add nothing, not even a blank line.
    		if(o == null){
    			continue;
    		}
    		String content = o.getContent();
    		if(content != null){
    	       str += content + "\r\n";
    		}
    	}
    		
    	return str;
    }
}
