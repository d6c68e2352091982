/*
 * Base for the builder tree's nodes: it holds a name, a parent link and a model object, and
 * reports no children by default. Its icon comes from a path that each subclass returns from
 * getImage; the Activator resolves that path once and the result is cached.
 */
package com.briraria.qms.common.treenode;

import com.briraria.qms.common.Activator;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class QMSBuilderItemNode extends PlatformObject {
	protected String name;

	/**
	 * One shared empty array, returned by every node without children.
	 */
	protected static final Object[] NO_CHILDREN = new Object[0];

	protected Object model = null;

	private ImageDescriptor image_des = null;
	private Object parent = null;

	public QMSBuilderItemNode() {
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object[] getChildNodes() {
		return NO_CHILDREN;
	}

	protected abstract String getImage();

	/**
	 * When getImage returns null, null is returned and nothing is cached, so the path is asked for
	 * again on the next call.
	 */
	public ImageDescriptor getImageDescriptor() {
		if (image_des == null) {
			if (getImage() == null) {
				return null;
			}
			image_des = Activator.getImageDescriptor(getImage());
		}
		return image_des;
	}

	public abstract Object getModel();

	public abstract void setModel(Object model);

}
