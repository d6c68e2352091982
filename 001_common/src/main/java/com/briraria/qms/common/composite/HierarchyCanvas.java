/*
 * Declares a canvas that only passes its parent and style to Canvas.
 */
package com.briraria.qms.common.composite;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class HierarchyCanvas extends Canvas {

	public HierarchyCanvas(Composite parent, int style) {
		super(parent, style);
	}

}
