/*
 * Fixed-name tree node whose children are one package node per root template package, followed by
 * one node per template set. Both lists are loaded through statically shared managers. Nothing is
 * cached, so each getChildNodes call queries both managers again. The node has no model of its
 * own: getModel returns null and setModel ignores its argument. The qmsPackage and xfiles fields
 * are only held for callers.
 */
package com.briraria.qms.common.treenode.xfile;

import com.briraria.app.xfile.manager.XFileTemplatePackageManager;
import com.briraria.app.xfile.manager.XFileTemplateSetManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplatePackage;
import com.briraria.xfile.model.XfileTemplateSet;

import java.util.ArrayList;
import java.util.List;

public class QMSXFileTemplateNode extends QMSBuilderItemNode {

	private String image = "icons/表格.gif";
	private QmsPackage qmsPackage;
	private static XFileTemplatePackageManager xfileTemplatePackageManager = (XFileTemplatePackageManager) ObjectFactory
			.getObject("xfileTemplatePackageManager");
	private static XFileTemplateSetManager xfileTemplateSetManager = (XFileTemplateSetManager) ObjectFactory
			.getObject("xfileTemplateSetManager");
	private List<XfileTemplate> xfiles;

	@Override
	protected String getImage() {
		return image;
	}

	public String getName() {
		return "表格";
	}

	@Override
	public Object[] getChildNodes() {
		List nodes = new ArrayList();
		addPackages(nodes);
		addXfileTemplateSets(nodes);
		return nodes.toArray();
	}

	private void addPackages(List nodes) {
		try {
			// 得到根包
			List<XfileTemplatePackage> packages = xfileTemplatePackageManager
					.getRootXFileTemplatePackages();
			for (int i = 0; i < packages.size(); i++) {
				XfileTemplatePackage xpackage = packages.get(i);
				// 创建节点并添加到集合
				XFileTemplatePackageNode node = new XFileTemplatePackageNode();
				node.setXfileTemplatePackage(xpackage);
				node.setParent(this);
				nodes.add(node);
			}
		} catch (Exception e) {
			Activator.getDefault().error("添加表格模板结点发生异常", e);
		}
	}
	
	private void addXfileTemplateSets(List nodes){
		List<XfileTemplateSet> list = xfileTemplateSetManager.getAllXFileTemplateSet();
		// A null list adds nothing. Unlike addPackages, exceptions here are not caught and reach
		// the caller.
		if(list!=null){
			for(XfileTemplateSet set:list){
				QMSXFileTemplateSetNode node = new QMSXFileTemplateSetNode(set);
				// Set nodes get a null parent rather than this node, unlike the package nodes
				// above.
				node.setParent(null);
				nodes.add(node);
			}
		}
	}

	public QmsPackage getQmsPackage() {
		return qmsPackage;
	}

	public void setQmsPackage(QmsPackage qmsPackage) {
		this.qmsPackage = qmsPackage;
	}

	public Object getModel() {
		return null;
	}

	public void setModel(Object model) {

	}

	public List<XfileTemplate> getXfiles() {
		return xfiles;
	}

	public void setXfiles(List<XfileTemplate> xfiles) {
		this.xfiles = xfiles;
	}
}
