/*
 * Top of a package tree with a fixed icon and no model; its only child is a TreeRootNode for the
 * package type given to the constructor. The child array is built on the first getChildNodes call
 * and reused afterward, so the same TreeRootNode stays in place while it still fetches fresh
 * packages on each expansion.
 */
package com.briraria.qms.common.treenode.qmspackage;

import com.briraria.qms.common.treenode.QMSBuilderItemNode;

import java.util.ArrayList;
import java.util.List;

public class TreeTopNode extends QMSBuilderItemNode {

	
	private QMSBuilderItemNode[] childs;
	
	private String image = "icons/002质量管理体系QMSSmall.gif";

	private int qmsPackageType;
	public TreeTopNode(int qmsPackageType){
		super();
		this.qmsPackageType = qmsPackageType;
	}

	@Override
	public String getImage() {
		return this.image;
	}

	@Override
	public Object[] getChildNodes() {
		if (childs == null) {
			List<QMSBuilderItemNode> list = new ArrayList<QMSBuilderItemNode>();
			list.add(new TreeRootNode(this.qmsPackageType));
			childs = new QMSBuilderItemNode[list.size()];
			childs = list.toArray(childs);
		}
		return childs;
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public void setModel(Object model) {

	}

}
