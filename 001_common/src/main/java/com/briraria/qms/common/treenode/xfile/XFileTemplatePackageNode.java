/*
 * Tree node for one form template package, built with the no-argument constructor and then given
 * its package. Each request for children reloads the package by id through a statically shared
 * manager and replaces the held package with the fresh one. It then builds one child node per
 * non-null sub-package, each with this node as parent. The node has no model and uses a fixed
 * package icon.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.app.xfile.manager.XFileTemplatePackageManager;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.xfile.model.XfileTemplatePackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class XFileTemplatePackageNode extends QMSBuilderItemNode {

	private static XFileTemplatePackageManager xfileTemplatePackageManager = (XFileTemplatePackageManager) ObjectFactory
			.getObject("xfileTemplatePackageManager");

	private String image = "icons/41-Package.gif";
	
	private XfileTemplatePackage xpackage;

	public XFileTemplatePackageNode() {
		super();
	}
	
	public XfileTemplatePackage getXfileTemplatePackage(){
		return xpackage;
	}
	
	public void setXfileTemplatePackage(XfileTemplatePackage xpackage){
		this.xpackage = xpackage;
	}

	@Override
	protected String getImage() {
		return image;
	}

	@Override
	public Object[] getChildNodes() {
		List nodes = getChildPackage();
		return nodes.toArray();
	}

	protected List getChildPackage() {
		List nodes = new ArrayList();
		try {
			// With no package set, the node has no children.
			if (xpackage != null) {
				// 获得子包
				xpackage = xfileTemplatePackageManager.getXFileTemplatePackage(xpackage.getId());
				Set<XfileTemplatePackage> packages = xpackage.getXfileTemplatePackages();
				if (packages != null) {
					for (XfileTemplatePackage subPackage : packages) {
						if (subPackage != null) {
							XFileTemplatePackageNode node = new XFileTemplatePackageNode();
							node.setXfileTemplatePackage(subPackage);
							node.setParent(this);
							nodes.add(node);
						}
					}
				}
			}
		} catch (Exception e) {
			Activator.getDefault().error("获取表格模板的子包节点发生异常", e);
			e.printStackTrace();
		}
		return nodes;
	}

	@Override
	public String getName() {
		return xpackage.getName();
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public void setModel(Object model) {
		
	}

}
