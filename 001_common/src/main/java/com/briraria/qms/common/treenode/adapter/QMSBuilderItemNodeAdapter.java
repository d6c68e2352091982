/*
 * Workbench adapter for QMSBuilderItemNode objects. It answers children, icon and label by passing
 * each request to the node itself.
 */
package com.briraria.qms.common.treenode.adapter;

import com.briraria.qms.common.treenode.QMSBuilderItemNode;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.WorkbenchAdapter;

public class QMSBuilderItemNodeAdapter extends WorkbenchAdapter {

	/**
	 * The argument is cast without a check, so any other type throws ClassCastException.
	 */
	@Override
	public Object[] getChildren(Object object) {
		QMSBuilderItemNode node = (QMSBuilderItemNode)object;
		return node.getChildNodes();
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		QMSBuilderItemNode node = (QMSBuilderItemNode)object;
		return node.getImageDescriptor();
	}

	/**
	 * A node with a null name is shown with an empty label.
	 */
	@Override
	public String getLabel(Object object) {
		QMSBuilderItemNode node = (QMSBuilderItemNode)object;
		return node.getName() == null ? "" : node.getName();
	}

}
