/*
 * Root of a package tree for one package type given to the constructor. The type picks a fixed
 * name and icon, and it is passed to the common manager, looked up by the name "commonManager", to
 * fetch the root packages. Each root package becomes a TreePackageNode, which expands its own
 * subpackages in turn. The node carries no model: getModel returns null and setModel ignores its
 * argument.
 */
package com.briraria.qms.common.treenode.qmspackage;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;

import java.util.ArrayList;
import java.util.List;

public class TreeRootNode extends QMSBuilderItemNode {
	private CommonManager cmanager = (CommonManager)ObjectFactory.getObject("commonManager");
	private int type; //包的类型；
	
	public TreeRootNode(int packageType){
		super();
		this.type = packageType;
	}

	/* (non-Javadoc)
	 * @see com.briraria.qms.common.treenode.QMSBuilderItemNode#getImage()
	 */
	@Override
	protected String getImage() {
		String image = null;
		// Types 3, 4 and 5 have icons. Type 2 has a name but no icon, and neither has any other type.
		if(type == 3){
			image = "icons/程序文件.gif";
		}else if(type == 4){
			image = "icons/2工作须知.gif";
		}else if(type == 5){
			image = "icons/表格.gif";
		}
		// Null for any type without an icon.
		return image;
	}

	/* (non-Javadoc)
	 * @see com.briraria.qms.common.treenode.QMSBuilderItemNode#getName()
	 */
	@Override
	public String getName() {
		if(type==3){
			return "程序文件";
		}else if(type==4){
			return "工作须知";
		}else if(type==2){
			return "外部组织信息";
		}else if(type==5){
			return "表格";
		}
		// Any type other than 2, 3, 4 or 5 gets an empty name.
		return "";
	}

	@Override
	public Object[] getChildNodes() {
		List nodes = new ArrayList();
		// Fetched on each call rather than cached, so the children follow the manager's current
		// list; the list must not be null.
		List<QmsPackage> packages = cmanager.getQmsPackagesOfRoot(type);
		QmsPackage qmsPackage;
		TreePackageNode node;
		// Children keep the order of the manager's list.
		for (int i = 0; i < packages.size(); i++) {
			qmsPackage = packages.get(i);
			// 每个根包对应一个 TreePackageNode
			node = new TreePackageNode();
			node.setQmsPackage(qmsPackage);
			node.setParent(this);
			nodes.add(node);
		}
		return nodes.toArray();
	}

	/* (non-Javadoc)
	 * @see com.briraria.qms.common.treenode.QMSBuilderItemNode#getModel()
	 */
	@Override
	public Object getModel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briraria.qms.common.treenode.QMSBuilderItemNode#setModel(java.lang.Object)
	 */
	@Override
	public void setModel(Object model) {

	}

	

}
