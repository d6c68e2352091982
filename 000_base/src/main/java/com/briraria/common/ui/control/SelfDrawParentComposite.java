/*
 * Container that stacks custom-painted children vertically. Before each child paints, it replays
 * the earlier children's drawing into throwaway images, so the draw data held by the subclass is
 * in the state that child expects.
 */
package com.briraria.common.ui.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 自绘控件的父容器：子控件自上而下排列，按顺序绘制。子控件的绘制数据依赖前面的子控件，
 * 所以每个子控件绘制前，先用initDrawData()重置，再依次计算它前面的子控件。
 */
public abstract class SelfDrawParentComposite extends Composite {

	public SelfDrawParentComposite(Composite parent, int style) {
		super(parent, style);
		// A vertical FillLayout gives each child an equal share of the height in child order.
		// Three children in 300 pixels get 100 each.
		setLayout(new FillLayout(SWT.VERTICAL));
	}

	/**
	 * 子控件绘制前重置共享的绘制数据
	 */
	protected abstract void initDrawData();

	void prepareDraw(SelfDrawComposite child) {
		initDrawData();
		for (Control c : getChildren()) {
			if (c == child) {
				return;
			}
			if (c instanceof SelfDrawComposite) {
				Rectangle area = ((SelfDrawComposite) c).getClientArea();
				// Skipped because SWT cannot create an Image with zero width or height.
				if (area.width <= 0 || area.height <= 0) {
					continue;
				}
				// The image and GC are disposed in finally, so each replay frees its native
				// resources even when drawBySelf throws.
				Image image = new Image(getDisplay(), area.width, area.height);
				GC gc = new GC(image);
				try {
					((SelfDrawComposite) c).drawBySelf(area, gc);
				} finally {
					gc.dispose();
					image.dispose();
				}
			}
		}
	}
}
