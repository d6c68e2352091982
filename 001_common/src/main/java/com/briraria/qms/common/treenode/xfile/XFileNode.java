/*
 * Tree node for one form template, labelled with the template's name and identified by its id. Its
 * only child is a field node for the root field of the model that XFileTempUtil returns for the
 * template. When that lookup yields no model or no root, there are no children.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.passsyn.xfile.XFileField;
import com.briraria.passsyn.xfile.XFileTemp;
import com.briraria.qms.common.xfile.XFileTempUtil;
import com.briraria.xfile.model.XfileTemplate;

import java.util.ArrayList;
import java.util.List;

public class XFileNode extends AbstractXFileNode {

	private XfileTemplate template;

	public XFileNode(XfileTemplate fileTemplate) {
		this.template = fileTemplate;
	}

	public Object[] getChildNodes() {
		List<XFileDefNode> result = new ArrayList<XFileDefNode>();
		try {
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
		} catch (Exception e) {
			// Errors while loading are printed, and whatever nodes were built so far are returned.
			e.printStackTrace();
		}
		return result.toArray();
	}

	private List<XFileField> getDefs() throws Exception {
		List<XFileField> result = new ArrayList<XFileField>();
		XFileTemp xFileTemp = XFileTempUtil.getXFileTemp(template);
		if (xFileTemp != null && xFileTemp.getModel() != null
				&& xFileTemp.getModel().getRoot() != null) {
			// At most one field is added: the root, whose own children then come from
			// XFileDefNode.
			result.add(xFileTemp.getModel().getRoot());
		}
		return result;
	}

	/**
	 * Always null, so this node reports no parent even if setParent was called on it.
	 */
	public Object getParent() {
		return null;
	}

	public String getName() {
		return template.getName();
	}

	public XfileTemplate getXfileTemplate() {
		return template;
	}

	public void setXfileTemplate(XfileTemplate fileTemplate) {
		this.template = fileTemplate;
	}

	public String getObjectId() {
		return template.getId();
	}

	public Object getModel() {
		return null;
	}

	public void setModel(Object model) {
		
	}

}
