/*
 * Contract a host uses to embed a page's control and feed it data.
 */
package com.briraria.common.ui.registry;

import org.eclipse.swt.widgets.Control;

/**
 * 视图页：宿主显示其控件，并向其传入输入
 */
public interface IViewPage {

	Control getControl();

	void setInput(Object input);
}
