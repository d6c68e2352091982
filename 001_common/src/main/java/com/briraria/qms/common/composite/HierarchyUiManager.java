/*
 * Holds one lazily created, shared set of drawing values for the layers of a hierarchy diagram.
 * Each layer can read the bottom-edge x coordinates and the widening ratio left by the layer drawn
 * before it.
 */
package com.briraria.qms.common.composite;

/**
 * 层次图各层共享的绘制数据：上一层底边左右端的x坐标（0表示第一层，从中间开始）和每像素高度的
 * 水平加宽比例（0表示未计算，由第一层计算）
 */
public class HierarchyUiManager {

	private static HierarchyUiManager instance = null;

	private int left = 0;
	private int right = 0;
	private double scale = 0;

	public static HierarchyUiManager getInstance() {
		if (instance == null) {
			instance = new HierarchyUiManager();
		}
		return instance;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}
}
