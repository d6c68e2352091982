/*
 * A DocumentNode that shows the package icon instead of the document icon; its chapter children
 * and UI manager handling are those of DocumentNode.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

public class DocumentRootNode extends DocumentNode {
	
	private String image = "icons/41-Package.gif";
	
	public DocumentRootNode(Document doc, DocumentElement_UIManager de_UIManager){
		super(doc, de_UIManager);
	}
	
	@Override
	protected String getImage() {
		return this.image;
	}

}
