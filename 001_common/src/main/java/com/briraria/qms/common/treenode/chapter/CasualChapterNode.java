/*
 * Chapter node whose children are also built as CasualChapterNode, so a subtree started by one
 * keeps this type at every depth.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.model.Chapter;

/**
 * 一般章节结点
 *
 */
public class CasualChapterNode extends AbstractChapterNode {

    public CasualChapterNode(Chapter _chapter,int _level,int _order){
        super(_chapter,_level,_order);
    }
    
    @Override
    protected AbstractChapterNode createNode(Chapter chapter,int _level,int _order) {
		return new CasualChapterNode(chapter, _level, _order);
	}
    
}
