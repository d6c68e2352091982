package com.briraria.qms.common.treenode;

/**
 * 树节点基类QMSBuilderItemNode的另一名称，以便这些节点也使用为其登记的适配器
 */
public abstract class QMSItemNode extends QMSBuilderItemNode {
}
