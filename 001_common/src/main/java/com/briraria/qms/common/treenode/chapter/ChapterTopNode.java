/*
 * Outermost chapter node, whose only child is a ChapterRootNode for the same chapter. That child
 * is built on the first request and cached, so later calls return the same instance with its
 * serial intact, while the base class builds new children each time.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 最顶级的节点,其唯一子节点为章节根节点
 *
 */
public class ChapterTopNode extends ChapterNode {

    private AbstractChapterNode[] childs;
    
    public ChapterTopNode(Chapter _chapter,DocumentElement_UIManager _de_UIManager){
        super(_chapter,_de_UIManager);
    }
    
    @Override
    public Object[] getChildNodes(){
        if (childs == null) {
            List<AbstractChapterNode> list = new ArrayList<AbstractChapterNode>();
            ChapterRootNode chapterRootNode = new ChapterRootNode(getChapter(),getDe_UIManager());
            // The parent link lets the root node's children find their way up the tree.
            chapterRootNode.setParent(this);
            list.add(chapterRootNode);
            childs = new AbstractChapterNode[list.size()];
            childs = list.toArray(childs);
        }
        return childs;
    }
}
