/*
 * Concrete package node whose createNode returns another TreePackageNode, so each level of
 * subpackages uses this same class.
 */
package com.briraria.qms.common.treenode.qmspackage;

import com.briraria.app.xflow.qms.model.QmsPackage;

public class TreePackageNode extends AbstractPackageNode {

	public TreePackageNode() {
		super();
	}

	public void setQmsPackage(QmsPackage qmsPackage) {
		super.setQmsPackage(qmsPackage);
	}

	protected AbstractPackageNode createNode() {
		return new TreePackageNode();
	}

}
