/*
 * Base for tree nodes backed by a chapter. It holds the chapter as the node's model, plus the
 * serial string that subclasses compute. Node equality goes by chapter id, so separately built
 * nodes for the same chapter are equal.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;

public abstract class TreeNode extends QMSBuilderItemNode {
	
	protected Chapter chapter;
	
	/**
	 * Null until a subclass's getName fills it in.
	 */
	protected String serial;

	public TreeNode(Chapter _chapter) {
		chapter = _chapter;
	}
	
	@Override
	protected String getImage() {
		return null;
	}

	public Chapter getChapter(){
		return chapter;
	}
	
	public void setChapter(Chapter _chapter){
		chapter = _chapter;
	}
	
	/**
	 * Requires a non-null chapter with a non-null id on this node, and a non-null chapter on any
	 * TreeNode it is compared with. If the ids differ, the result falls back to object identity.
	 */
	public boolean equals(Object arg0){
		if(arg0 == null)
			return false;
		if(arg0 instanceof TreeNode){
			TreeNode other = (TreeNode) arg0;
			if(getChapter().getId().equals(other.getChapter().getId())){
				return true;
			}
		}
		return super.equals(arg0);
	}

	/**
	 * 获取章节编号
	 * @return
	 */
	public String getSerial() {
		return serial;
	}

	@Override
	public Object getModel() {
		return chapter;
	}

	/**
	 * Any model that is not a Chapter is ignored, and the current chapter is kept.
	 */
	@Override
	public void setModel(Object model) {
		if(model instanceof Chapter)
		    chapter = (Chapter) model;
	}

	/**
	 * A node without a chapter counts as having a serial.
	 */
	public boolean isNoSerial(){
		boolean result = false;
		if(chapter != null){
			result = ChapterObjUtil.isChNoSerial(chapter);
		}
		return result;
	}
}
