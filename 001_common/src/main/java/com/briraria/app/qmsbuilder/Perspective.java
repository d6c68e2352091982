package com.briraria.app.qmsbuilder;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public static final String ID = "com.briraria.app.qmsbuilder.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
	}
}
