/*
 * A BaseDocumentNode whose icon depends on the document name: it shows the manual icon when the
 * name equals "质量手册", and the default document icon otherwise.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.model.Document;

public class BaseDocumentRootNode extends BaseDocumentNode {

	private String image = "icons/文件实例.gif";

	//质量手册文件图标
	private String image1 = "icons/076安全管理手册SMManual.gif";
	
	public BaseDocumentRootNode(Document doc){
		super(doc);
	}
	
	@Override
	protected String getImage() {
		 
		if (getDocument() != null && "质量手册".equals(getDocument().getName())) {
			return this.image1;
		}
		return this.image;
	}
}
