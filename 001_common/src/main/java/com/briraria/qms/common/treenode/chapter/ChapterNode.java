/*
 * Chapter node that holds a DocumentElement_UIManager and passes it unchanged to every child. Its
 * getChildNodes repeats the base numbering walk but always builds ChapterNode children itself
 * instead of calling createNode. isValid accepts every chapter, so only removed chapters are left
 * out, and a null sorted list yields no children.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 普通结点
 *
 */
public class ChapterNode extends AbstractChapterNode {
    
	/**
	 * One reference shared by this node and its whole subtree.
	 */
	private DocumentElement_UIManager de_UIManager;
	
    public ChapterNode(Chapter _chapter,int _level,int _order,DocumentElement_UIManager _de_UIManager){
        super(_chapter,_level,_order);
        de_UIManager = _de_UIManager;
    }
    
    /**
     * Builds the node at level 1, order 1, like the base single-argument constructor.
     */
    public ChapterNode(Chapter _chapter,DocumentElement_UIManager _de_UIManager){
        super(_chapter);
        de_UIManager = _de_UIManager;
    }

    /**
     * Because createNode is bypassed, a subclass that overrides createNode does not change the
     * type of this node's children.
     */
    @Override
    public Object[] getChildNodes() {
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
        List<Chapter> chapters = ChapterUtil.getSortedChapters(set);
        if(chapters != null){
        	for(Chapter chapter : chapters){
				if(ChapterObjUtil.isRemoved(chapter) || !isValid(chapter)){//已删
					continue;
				}
				
				ChapterNode node = null;
				if(ChapterObjUtil.isChNoSerial(chapter)){
					node = new ChapterNode(chapter, aLevel, -1, getDe_UIManager());
				}
				else{
					aOrder ++;
					node = new ChapterNode(chapter, aLevel, aOrder, getDe_UIManager());
				}
				node.setParent(this);
				nodes.add(node);
			}
        }
        return nodes.toArray();
    }

    private boolean isValid(Chapter chapter) {
		return true;
	}

	protected DocumentElement_UIManager getDe_UIManager() {
		return de_UIManager;
	}
  
}
