/*
 * Stand-in for SWT's win32-only OLE support; see OleFrame.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in: see OleClientSite.
 */
public class OleControlSite extends OleClientSite {

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style, progId);
	}
}
