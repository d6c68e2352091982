/*
 * Stand-in for SWT's win32-only OLE support; see OleFrame.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in: a plain composite that remembers the program id it was asked to host.
 */
public class OleClientSite extends Composite {

	final String progId;

	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		this.progId = progId;
	}
}
