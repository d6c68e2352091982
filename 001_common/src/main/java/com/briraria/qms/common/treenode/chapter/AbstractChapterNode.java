/*
 * Chapter tree node that numbers itself. Each node holds a level and an order among its
 * serial-numbered siblings. getName builds the serial from these, from the parent node's serial
 * and from the chapter formats, then writes it back as the chapter's title number. getChildNodes
 * builds new child nodes on every call from the sorted child chapters and leaves out removed ones.
 * Children marked no-serial get order -1 and don't advance the counter. A child reads its parent's
 * serial field, so the parent's getName must run first for the child's serial to build on it.
 */
package com.briraria.qms.common.treenode.chapter;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.base.util.ChapterSerialUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.qms.common.util.ChapterFormatManager;
import com.briraria.qms.common.util.ChapterUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractChapterNode extends TreeNode {

	private String image = "icons/章节树节点.gif";
	
	/**
	 * When set, getName builds the serial at level+1 instead of level.
	 */
	private boolean isOK = false;
	
	protected int level = 0;
	protected int order = 0;
	
	/**
	 * Builds the node at level 1, order 1.
	 */
	public AbstractChapterNode(Chapter chapter) {
		super(chapter);
		level = 1;
		order = 1;
		resolveNewChapter();
	}
	
	/**
	 * 
	 * @param _chapter 
	 * @param _level 
	 * @param _order <0:代表order无效
	 */
	public AbstractChapterNode(Chapter _chapter,int _level,int _order){
		super(_chapter);
		level = _level;
		order = _order;
		resolveNewChapter();
	}
	
	@Override
	protected String getImage() {
		return image;
	}

	private void resolveNewChapter(){
		Chapter chapter = getChapter();
		if(chapter == null){
			return;
		}
		String id = chapter.getId();
		if(id == null){
			return;
		}
	}
	
	/**
	 * Requires a non-null chapter. Copying into a HashSet merges equal chapters before sorting.
	 * Example: sorted children A (serial), B (no serial), C (serial) become A with order 1, B with
	 * -1 and C with order 2, all at level+1.
	 */
	@Override
	public Object[] getChildNodes(){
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
			// The parent link is what lets the child's getParentSerial reach this node's serial.
			node.setParent(this);
			nodes.add(node);
		}
		return nodes.toArray();
	}
	
	protected AbstractChapterNode createNode(Chapter chapter,int _level,int _order){
		return new CommonChapterNode(chapter, _level, _order);
	}
	
	/**
	 * Each call with order >= 0 on a serial chapter recomputes the serial and overwrites the
	 * chapter's title number. A negative order or a no-serial chapter yields the bare title.
	 */
	@Override
	public String getName(){
		String title = ChapterSerialUtil.getTitle(getChapter());
		if(order >= 0 && !ChapterObjUtil.isChNoSerial(chapter)){
			if(!isOK){
				serial = ChapterSerialUtil.getChapterSerial(level, order, getParentSerial(), getFormats());
				getChapter().setTitleNum(serial);
			}
			else{
				serial = ChapterSerialUtil.getChapterSerial(level+1, order, getParentSerial(), getFormats());
				getChapter().setTitleNum(serial);
			}
			
			return serial+" "+title;
		}
		return title;
	}
	
	/**
	 * 从map中获取章节格式模板
	 * @return 章节格式模板
	 */
    private List<ChapterFormat> getFormats() {
    	return ChapterFormatManager.getInstance().getChapterFormatsFromMap(getChapter());
    }
	
	/**
	 * Gives null when there is no parent, when the parent is not a chapter node, or when the
	 * parent's getName has not set its serial yet.
	 */
	private String getParentSerial(){
		if(getParent() != null && getParent() instanceof AbstractChapterNode){
			AbstractChapterNode pNode = (AbstractChapterNode)getParent();
			return pNode.serial;
		}
		return null;
	}
	
	public int getOrder(){
		return order;
	}
	
	public int getLevel(){
		return level;
	}
	
	public void setOK(boolean _isOK){
		isOK = _isOK;
	}
	
	//各级目录下正式章节的数目
	public int serialChildSize(){
		// Counts every child chapter not marked no-serial, including removed ones that
		// getChildNodes leaves out. Gives 0 when the chapter or its child set is null.
		int result = 0;
		if(chapter != null){
			Set<Chapter> chapters = chapter.getChapters();
			if(chapters != null){
				for(Chapter tmp : chapters){
					if(!ChapterObjUtil.isChNoSerial(tmp)){
						result ++;
					}
				}
				return result;
			}
		}
		return result;
	}
	
	
}
