/*
 * Stand-in for SWT's win32-only OLE support (org.eclipse.swt.ole.win32), which does not exist on
 * Linux, where there is also no Microsoft Word. It keeps only the members BrirariaWord calls:
 * OleAutomation accepts Word's automation calls and writes what Word was told (each macro run
 * through Application.Run, with its arguments) into the file given to Document.SaveAs, as UTF-8
 * text, one call per line. It does not produce a real Word document.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in: a plain composite that holds the OLE site.
 */
public final class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
