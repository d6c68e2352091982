/*
 * Wraps a document in a top-level node whose only child is a BaseDocumentRootNode for the same
 * document, so the chapter children appear one level down. The child is built on the first
 * getChildNodes call, and the same array is returned afterward.
 */
package com.briraria.qms.common.treenode.document;

import com.briraria.app.xflow.qms.model.Document;

import java.util.ArrayList;
import java.util.List;

public class BaseDocumentTopNode extends BaseDocumentNode {

	public BaseDocumentTopNode(Document doc) {
		super(doc);
	}

	private BaseDocumentNode[] childs;

	@Override
	public Object[] getChildNodes() {
		if (childs == null) {
			List<BaseDocumentNode> list = new ArrayList<BaseDocumentNode>();
			list.add(new BaseDocumentRootNode(this.getDocument()));
			childs = new BaseDocumentNode[list.size()];
			childs = list.toArray(childs);
		}
		return childs;
	}
	
}
