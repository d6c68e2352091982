/*
 * Top-level wrapper whose single child is a DocumentRootNode for the same document and UI manager.
 * The child array is built on the first getChildNodes call and cached, so a document later set on
 * this node does not reach that child.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.model.Document;
import com.briraria.qms.common.composite.paragraph.handle.DocumentElement_UIManager;

import java.util.ArrayList;
import java.util.List;

public class DocumentTopNode extends DocumentNode {

	public DocumentTopNode(Document doc, DocumentElement_UIManager de_UIManager) {
		super(doc, de_UIManager);
	}

	private DocumentNode[] childs;
	
	@Override
	public Object[] getChildNodes() {
		if (childs == null) {
			List<DocumentNode> list = new ArrayList<DocumentNode>();
			list.add(new DocumentRootNode(this.getDocument(), this.getDe_UIManager()));
			childs = new DocumentNode[list.size()];
			childs = list.toArray(childs);
		}
		return childs;
	}
}
