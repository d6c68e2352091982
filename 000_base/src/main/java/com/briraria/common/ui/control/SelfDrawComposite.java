/*
 * Base class for custom-painted children of SelfDrawParentComposite. Each paint first asks the
 * parent to rebuild the shared draw data from the earlier siblings, then draws this control into
 * its client area.
 */
package com.briraria.common.ui.control;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * 自绘控件，放在SelfDrawParentComposite中，绘制时调用drawBySelf
 */
public abstract class SelfDrawComposite extends Composite {

	/** 类型标志 */
	protected int type;

	public SelfDrawComposite(final SelfDrawParentComposite parent, int style) {
		super(parent, style);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Must come before drawBySelf, because drawBySelf reads data that the parent
				// resets and then fills by replaying the earlier siblings.
				parent.prepareDraw(getSelf());
				getSelf().drawBySelf(getClientArea(), e.gc);
			}
		});
	}

	public void setType(int type) {
		this.type = type;
	}

	protected abstract void drawBySelf(Rectangle clientArea, GC gc);

	/**
	 * 点(x, y)是否在所画的图形内
	 */
	public abstract boolean isInArea(int x, int y);

	protected abstract SelfDrawComposite getSelf();
}
