/*
 * Holds one QMSBuilderNode, created lazily and returned as the same instance on every getRootNode
 * call.
 */
package com.briraria.qms.common.treenode;

import org.eclipse.core.runtime.PlatformObject;

public class QMSBuilderRootNode extends PlatformObject {
	private QMSBuilderNode node;
	
	protected String getImage() {
		return null;
	}
	
	public QMSBuilderNode getRootNode(){
		if(node == null)
			node = new QMSBuilderNode();
		return node;
	}

}
