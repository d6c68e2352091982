/*
 * Builder-tree node with a fixed icon path and no model. getChildNodes builds its child array once
 * from a new empty list, so it always returns the same zero-length array.
 */
package com.briraria.qms.common.treenode;

import java.util.ArrayList;
import java.util.List;

public class QMSBuilderNode extends QMSBuilderItemNode {
    private QMSBuilderItemNode[] childs;

    private String image = "icons/002质量管理体系QMSSmall.gif";

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public Object[] getChildNodes() {
        // Built lazily on first request and cached in childs after that.
        if (childs == null) {
            List<QMSBuilderItemNode> list = new ArrayList<QMSBuilderItemNode>();
            childs = new QMSBuilderItemNode[list.size()];
            childs = list.toArray(childs);
        }
        return childs;
    }

    @Override
    public Object getModel() {
        return null;
    }

    /**
     * Model changes are ignored because this node has no model.
     */
    @Override
    public void setModel(Object model) {
    }

}
