/*
 * Chapter node that picks each child's class from the child's chapter definition. No definition
 * gives CasualChapterNode, definition content 280 gives SpecialCommonChapterNode, and anything
 * else gives CommonChapterNode. Before sorting and numbering, getChildNodes drops any child that
 * repeats the definition content and title of a sibling already kept. Numbering then follows the
 * base rule: serial children count up from 1 and no-serial children get -1.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 章节中选节点
 *
 */
public class CommonChapterNode extends AbstractChapterNode {
    
    public CommonChapterNode(Chapter _chapter,int _level,int _order){
        super(_chapter,_level,_order);
    }
    
    /**
     * The null-definition test comes first, so the 280 check only runs for chapters that have a
     * definition.
     */
    @Override
    protected AbstractChapterNode createNode(Chapter chapter,int _level,int _order){
    	if(chapter.getChapterDef() == null){
    		return new CasualChapterNode(chapter, _level, _order);
    	}
    	else if(chapter.getChapterDef()!=null&&chapter.getChapterDef().getContent()!=null&&chapter.getChapterDef().getContent()==280)
    	{
    		return new SpecialCommonChapterNode(chapter, _level, _order);
    	}
    	else{
    		return new CommonChapterNode(chapter, _level, _order);
    	}
	}

    
    @Override
    public Object[] getChildNodes(){
        // The duplicate filter runs before sorting, so which of two duplicates survives depends on
        // the iteration order of the chapter's child set.
        List<AbstractChapterNode> nodes = new ArrayList<AbstractChapterNode>();
        int aLevel = level+1;
        int aOrder = 0;
        Set<Chapter> set = new HashSet<Chapter>();
        Set<Chapter> cs = getChapter().getChapters();
        if(cs != null){
            for(Chapter c:cs){
                set.add(c);
            }
        }
        List<Chapter> cd = new ArrayList<Chapter>();
        if(cs != null){
            cd.addAll(cs);
        }
        // drop siblings that duplicate another chapter's definition content and title
        List<Chapter> chapters2  =panduanItsSame(cd);
        Set<Chapter> set2 = new HashSet<Chapter>();
        for(int i = 0;i<chapters2.size();i++)
        {
        	set2.add(chapters2.get(i));
        }
        List<Chapter> chapters = ChapterUtil.getSortedChapters(set2);
        for(Chapter chapter : chapters){
			if(ChapterObjUtil.isRemoved(chapter)){//已删
				continue;
			}
			AbstractChapterNode node = null;
			if(ChapterObjUtil.isChNoSerial(chapter)){
				node = createNode(chapter, aLevel, -1);
			}
			else{
				aOrder ++;
				node = createNode(chapter, aLevel, aOrder);
			}
			node.setParent(this);
			nodes.add(node);
		}
        return nodes.toArray();
    }
    
    /**
     * Compares each chapter only with those already kept. Example: X (id 1, title "Scope", content
     * 5), Y (id 2, same title and content) and Z (same title, no definition) leave X and Z. A
     * chapter with a null title or null definition content is always kept. If an exception is
     * thrown, the stack trace is printed and only the chapters kept so far are returned.
     */
    private List<Chapter> panduanItsSame(List<Chapter> chapters)
    {
    	List<Chapter> tempList = new ArrayList<Chapter>();
    	try
    	{
    		
    		 Iterator<Chapter> iterator = chapters.iterator();
    		 	while (iterator.hasNext()) {  
    		 		Chapter tempChapter = iterator.next();
    		 		boolean unique = true;
    		 		for(int i = 0;i<tempList.size();i++)
    		 		{
    		 			Chapter innerChapter = tempList.get(i);
    		 			if(tempChapter.getTitle()!=null&&tempChapter.getChapterDef()!=null&&tempChapter.getChapterDef().getContent()!=null&&tempChapter.getChapterDef()!=null&&innerChapter.getChapterDef()!=null&&tempChapter.getChapterDef().getContent().equals(innerChapter.getChapterDef().getContent())&&!tempChapter.getId().equals(innerChapter.getId())&&tempChapter.getTitle().equals(innerChapter.getTitle()))
    		 			{
    		 				unique  =false;
    		 				 break;
    		 			}
    		 		}
    		 		if(unique)
    		 		{
    		 			tempList.add(tempChapter);
    		 		}
    		
    		 	}
    		
    	}
    	catch(Exception e)
    	{
   		 e.printStackTrace();
    	}
    	
    	
    	return tempList;
    	
    }
}
