/*
 * Supplies workbench adapters for the builder tree nodes. getAdapterList declares
 * IWorkbenchAdapter as the only adapter type, and getAdapter returns a new adapter on every call,
 * chosen by the node's runtime type. The adapterType argument is not consulted.
 */
package com.briraria.qms.common;

import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.QMSBuilderNode;
import com.briraria.qms.common.treenode.adapter.QMSBuilderItemNodeAdapter;
import com.briraria.qms.common.treenode.adapter.QMSBuilderRootNodeAdapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class QMSBuilderAdapterFactory implements IAdapterFactory {
	@SuppressWarnings("unchecked")
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		if (adaptableObject instanceof QMSBuilderNode) {
			return new QMSBuilderRootNodeAdapter();
		} else if (adaptableObject instanceof QMSBuilderItemNode) {
			return new QMSBuilderItemNodeAdapter();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return new Class[] { IWorkbenchAdapter.class };
	}
}
