/*
 * Tree node for one QmsPackage whose children are nodes for its subpackages, one per non-null
 * entry in getQmsPackages(). Subclasses choose the child node type through createNode, which
 * getChildPackage calls as a template method before setting the package and the parent. Each
 * getChildNodes call rebuilds the list and stores it in nodes, which getChildPackags returns
 * afterward.
 */
package com.briraria.qms.common.treenode.qmspackage;

import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractPackageNode extends QMSBuilderItemNode {

	private QMSDocumentManager qdmanager = (QMSDocumentManager)ObjectFactory.getObject("qmsDocumentManager");
	
    private String image = "icons/41-Package.gif";

	// 当前节点需要的数据模型
    private QmsPackage qmsPackage;

    public QmsPackage getQmsPackage() {
    	return qmsPackage;
    }

    public void setQmsPackage(QmsPackage qmsPackage) {
    	this.qmsPackage = qmsPackage;
    }

    protected String getImage() {
    	return this.image;
    }

    /**
     * Null until the first getChildNodes call, so getChildPackags returns null before then.
     */
    private List nodes;
    
    @Override
	public Object[] getChildNodes() {
		nodes = getChildPackage();
		return nodes.toArray();
	}
    
    protected List getChildPackage(){
		List nodes = new ArrayList();
		// An exception while reading subpackages is logged, and the nodes collected so far are
		// returned, so the tree shows a partial list rather than failing.
		try{
    	if (this.qmsPackage != null){
	    	Set<QmsPackage> packages = this.qmsPackage.getQmsPackages();
	    	if (packages != null){
	    		for (QmsPackage pkg : packages) {
	    			// Null entries in the set are skipped.
	    			if(pkg != null){
	    				//子节点通过模板方法 createNode 创建
	    				AbstractPackageNode node = this.createNode();
	    				node.setQmsPackage(pkg);
	    				node.setParent(this);
	    				nodes.add(node);
	    			}
	    			
				}
	    	}
    	}
		}catch (Exception e) {
			Activator.getDefault().error("获取包的子结点发生异常", e);
			e.printStackTrace();
		}
    	return nodes;
    }
    
	protected abstract AbstractPackageNode createNode();

	/**
	 * Requires a package to be set first; with a null package this call fails.
	 */
	public String getName() {
		return this.qmsPackage.getName();
	}

	// 当前节点的模型
	public Object getModel() {
		return this.qmsPackage;
	}

	public void setModel(Object model) {
		if (model instanceof QmsPackage) {
			this.qmsPackage = (QmsPackage) model;
		}
	}
	
	public List getChildPackags(){
		return this.nodes;
	}
}
