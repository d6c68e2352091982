/*
 * Builds the row list for a template table from the tree node currently selected. The root
 * template node lists every template set and then every packaged template, both fetched from the
 * two managers. A set node lists the templates held by its own set, and a package node asks the
 * package manager for that package's templates.
 */
package com.briraria.qms.common.xfile;

import com.briraria.app.xfile.manager.XFileTemplatePackageManager;
import com.briraria.app.xfile.manager.XFileTemplateSetManager;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.xfile.QMSXFileTemplateNode;
import com.briraria.qms.common.treenode.xfile.QMSXFileTemplateSetNode;
import com.briraria.qms.common.treenode.xfile.XFileTemplatePackageNode;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplatePackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XFileTableData {
	/**
	 * Both managers are looked up once, when the class loads, and shared by all instances.
	 */
	private static XFileTemplatePackageManager xfileTemplatePackageManager = (XFileTemplatePackageManager) ObjectFactory
			.getObject("xfileTemplatePackageManager");
	private static XFileTemplateSetManager xfileTemplateSetManager = (XFileTemplateSetManager) ObjectFactory
			.getObject("xfileTemplateSetManager");

	public XFileTableData(){
	}
	
	public List getInputList(Object input){
		List list = new ArrayList();
		try {
			// Sets are added before templates, so the rows mix both kinds; a null result from
			// either manager is simply skipped.
			if (input instanceof QMSXFileTemplateNode) {
				List xftsList = xfileTemplateSetManager.getAllXFileTemplateSet();
				List xftList = xfileTemplatePackageManager.getXFileTemplates();
				if (xftsList != null) {
					list.addAll(xftsList);
				}
				if(xftList != null ){
					list.addAll(xftList);
				}
				
			}
			else if (input instanceof QMSXFileTemplateSetNode) {
				QMSXFileTemplateSetNode xftsNode = (QMSXFileTemplateSetNode) input;
				// The rows follow the iteration order of the set's template collection.
				Set xftemplatesSet = xftsNode.getXfileTemplateSet().getXfileTemplates();
				if (xftemplatesSet != null) {
					Iterator iter = xftemplatesSet.iterator();
					while (iter.hasNext()) {
						XfileTemplate xft = (XfileTemplate) iter.next();
						list.add(xft);
					}
				}
			}
			else if (input instanceof XFileTemplatePackageNode) {
				XFileTemplatePackageNode xfNode = (XFileTemplatePackageNode) input;
				XfileTemplatePackage xfPackage = xfNode.getXfileTemplatePackage();
				xfPackage.getXfileTemplatePackages();
				// Templates are fetched from the manager by the package id rather than read from
				// the package object.
				List xftList = xfileTemplatePackageManager.getXfileTemplatebyPackageId(xfPackage.getId());
				if (xftList != null) {
					Iterator iter = xftList.iterator();
					while (iter.hasNext()) {
						XfileTemplate xft = (XfileTemplate) iter.next();
						list.add(xft);
					}
				}
			}
		}
		catch (Exception e) {
			Activator.getDefault().error("获取表格数据发生异常", e);
		}
		return list;
	}
}
