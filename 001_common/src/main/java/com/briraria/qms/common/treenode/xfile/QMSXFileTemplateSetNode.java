/*
 * Tree node wrapping one template set, labelled with the set's name and with no model. The
 * constructor does not check its argument, so getName throws if the set is null.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.xfile.model.XfileTemplateSet;

public class QMSXFileTemplateSetNode extends QMSBuilderItemNode {
	
	private String image = "icons/1表格集.gif";
	private XfileTemplateSet set;
	
	public QMSXFileTemplateSetNode(XfileTemplateSet set) {
		this.set = set;
	}

	@Override
	protected String getImage() {
		return image;
	}

	public XfileTemplateSet getXfileTemplateSet() {
		return set;
	}
	
	public void setXfileTemplateSet(XfileTemplateSet set){
		this.set = set;
	}

	@Override
	public String getName() {
		return set.getName();
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public void setModel(Object model) {
		
	}

}
