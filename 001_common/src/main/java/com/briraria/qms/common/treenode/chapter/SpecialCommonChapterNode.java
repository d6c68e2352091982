/*
 * CommonChapterNode subtype with no added behavior; it marks chapters whose definition content is
 * 280 by type alone.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.model.Chapter;

public class SpecialCommonChapterNode extends CommonChapterNode {
	public SpecialCommonChapterNode(Chapter _chapter,int _level,int _order){
        super(_chapter,_level,_order);
    }
}
