/*
 * Hosts the hierarchy layers. Before they draw, it zeroes the shared left edge, right edge and
 * slope, so the first layer starts from the centre and recomputes the slope.
 */
package com.briraria.qms.common.composite;

import com.briraria.common.ui.control.SelfDrawParentComposite;

import org.eclipse.swt.widgets.Composite;

public class HierarchyParentComposite extends SelfDrawParentComposite {

	public HierarchyParentComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void initDrawData() {
		HierarchyUiManager.getInstance().setLeft(0);
		HierarchyUiManager.getInstance().setRight(0);
		HierarchyUiManager.getInstance().setScale(0);
	}

}
