/*
 * Lays out three views around the editor area. Each addView call splits whatever space the editor
 * area has left, so the order of the calls decides the final layout.
 */
package com.briraria.app.qmsbuilder;

import com.briraria.app.qmsbuilder.navigator.PackageNavigatorView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public static final String ID = "com.briraria.app.qmsbuilder.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		// The navigator takes the left 30% of the window, the documents view takes the top 40% of
		// what remains, and the outline then takes the left 35% of the area below that.
		layout.addView(PackageNavigatorView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		layout.addView(DocumentsView.ID, IPageLayout.TOP, 0.4f, layout.getEditorArea());
		layout.addView(OutlineView.ID, IPageLayout.LEFT, 0.35f, layout.getEditorArea());
	}
}
