/*
 * Base for form-template tree nodes: no icon, and an object id supplied by each subclass.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.qms.common.treenode.QMSItemNode;

public abstract class AbstractXFileNode extends QMSItemNode{
	
	protected String getImage() {
		return null;
	}
	
	public abstract String getObjectId();
}
