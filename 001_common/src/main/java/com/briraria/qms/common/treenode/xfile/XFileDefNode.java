/*
 * Tree node for one field of a form definition, labelled with the field's name and identified by
 * its ref name. Children are built fresh on each call: one node per non-null child field, each
 * with this node as parent. The tree therefore follows the field hierarchy to any depth.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.passsyn.xfile.XFileField;

import java.util.ArrayList;
import java.util.List;

public class XFileDefNode extends AbstractXFileNode {

	private XFileField xFileField;

	public XFileDefNode(XFileField def) {
		this.xFileField = def;
	}

	public Object[] getChildNodes() {
		List<XFileDefNode> result = new ArrayList<XFileDefNode>();
		List<XFileField> defs = getDefs();
		if (defs != null) {
			for (XFileField def : defs) {
				if (def != null) {
					XFileDefNode node = new XFileDefNode(def);
					node.setParent(this);
					result.add(node);
				}
			}
		}
		return result.toArray();
	}

	private List<XFileField> getDefs() {
		// May return null; getChildNodes treats that as no children.
		return xFileField.getChildren();
	}

	public String getName() {
		return xFileField.getName();
	}

	public XFileField getXFileField() {
		return xFileField;
	}

	public void setXFileField(XFileField fileDataElementDef) {
		this.xFileField = fileDataElementDef;
	}

	public Object getParent() {
		return super.getParent();
	}

	public void setParent(Object parent) {
		super.setParent(parent);
	}

	public String getObjectId() {
		return xFileField.getRefName();
	}

	public Object getModel() {
		return null;
	}

	public void setModel(Object model) {

	}

}
