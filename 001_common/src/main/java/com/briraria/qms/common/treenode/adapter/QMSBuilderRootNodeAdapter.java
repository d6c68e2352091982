/*
 * Workbench adapter that gives a QMSBuilderRootNode exactly one child: its lazily created
 * QMSBuilderNode, which the tree shows as its top entry.
 */
package com.briraria.qms.common.treenode.adapter;

import com.briraria.qms.common.treenode.QMSBuilderRootNode;

import org.eclipse.ui.model.WorkbenchAdapter;

public class QMSBuilderRootNodeAdapter extends WorkbenchAdapter {

	@Override
	public Object[] getChildren(Object object) {
		QMSBuilderRootNode node = (QMSBuilderRootNode)object;
		return new Object[]{node.getRootNode()};
	}

}
