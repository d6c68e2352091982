/*
 * Holds one node of the output tree: its text, depth, format, page-break flag and an ordered list
 * of children. The child list starts as null and is created on first use by add, clear, indexOf,
 * remove or size, so getChild can still return null.
 */
package com.briraria.qms.common.document.build;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示PDF文档中的各个对象。将章节树转换成此对象，便于生成PDF文档
 * 
 *
 */
public class DocumentNode {

	/**
	 * 子节点目录
	 */
	private List<DocumentNode> child = null;
	
	/**
	 * 显示的文字
	 */
	private String text = null;
	
	/**
	 * 表示该节点在树中的层次
	 */
	private int level = -1;
	
	/**
	 * 该节点的格式设定
	 */
	private PdfFormat format = null;
	
	/**
	 * 指该章节是否需要换页
	 */
	private boolean changPage = false;
	
	public List<DocumentNode> getChild() {
		return child;
	}

	public void setChild(List<DocumentNode> child) {
		this.child = child;
	}

	public boolean add(DocumentNode e) {
		noNull();
		return child.add(e);
	}

	/**
	 * Creates the empty child list when none exists; add, clear, indexOf, remove and size call it
	 * first, so none of them fails on a new node.
	 */
	public void noNull() {
		if(child == null)
			child = new ArrayList<DocumentNode>();
	}

	public void clear() {
		noNull();
		child.clear();
	}

	public int indexOf(Object o) {
		noNull();
		return child.indexOf(o);
	}

	public boolean remove(Object o) {
		noNull();
		return child.remove(o);
	}

	public int size() {
		noNull();
		return child.size();
	}
	
	/**
	 * Unlike size, this checks without creating the list, and gives false for both a null and an
	 * empty list.
	 */
	public boolean hasChild(){
		boolean result = true;
		if(child == null || child.size() <= 0)
			result = false;
		return result;
	}

	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public PdfFormat getFormat() {
		return format;
	}


	public void setFormat(PdfFormat format) {
		this.format = format;
	}


	public boolean isChangPage() {
		return changPage;
	}

	public void setChangPage(boolean changPage) {
		this.changPage = changPage;
	}

	
	
}
