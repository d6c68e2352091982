/*
 * Drives a minimal CommDialog subclass, opened without blocking on a throwaway shell. Buttons are
 * pressed by firing Selection events, and the tests check which buttons exist and when Apply and
 * OK are enabled for each from code.
 */
package com.briraria.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The Apply/OK flow of CommDialog as its subclasses use it: the style picked from the from code in
 * configureShell, changApplyForText after the fields are filled, applyPressed and okPressed.
 */
public class CommDialogTest {

	/** Like EditChapterDialog/EditDocumentDialog: one field, Apply saves and updates a field. */
	static class EditDialog extends CommDialog {
		Text tName;
		int applied;
		String saved;

		EditDialog(Shell shell, int from) {
			super(shell);
			// from has to be set before open, because configureShell reads it while the shell is
			// being created.
			setFrom(from);
			// A non-blocking open lets the test drive the dialog as soon as open returns.
			setBlockOnOpen(false);
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			// From codes 11, 12 and 13 pick styles 1, 2 and 0, which the tests treat as new, edit
			// and view.
			if (getFrom() == 11) {
				setStyle(1);
			} else if (getFrom() == 12) {
				setStyle(2);
			} else if (getFrom() == 13) {
				setStyle(0);
			}
		}

		protected Control createDialogArea(Composite parent) {
			Composite c = (Composite) super.createDialogArea(parent);
			tName = new Text(c, SWT.BORDER);
			tName.setText("old");
			// Registered after the initial text is set, so filling the field is not counted as a
			// change.
			changApplyForText(new Text[] { tName });
			return c;
		}

		protected void applyPressed() {
			applied++;
			saved = tName.getText();
			// Apply edits the field itself, yet the test expects Apply to be disabled afterwards.
			tName.setText(saved + "!");
		}

		Button cancel() {
			return getButton(IDialogConstants.CANCEL_ID);
		}

		protected void okPressed() {
			// Saves on OK only when there is no Apply button or changes are still unapplied.
			if (getBtnApply() == null || getBtnApply().isEnabled()) {
				saved = tName.getText();
			}
			setReturnCode(OK);
			close();
		}
	}

	private Shell shell;

	private EditDialog open(int from) {
		shell = new Shell(Display.getDefault());
		EditDialog d = new EditDialog(shell, from);
		d.open();
		return d;
	}

	private static void press(Button b) {
		// Firing Selection directly runs the button's listeners without real input events.
		b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	@After
	public void tearDown() {
		// Disposing the parent shell also disposes any dialog a test left open.
		shell.dispose();
	}

	@Test
	public void openApplyThenOk() {
		EditDialog d = open(12);
		Button apply = d.getBtnApply();
		assertFalse("filling the fields is not a change", apply.isEnabled());
		assertTrue(d.btnConfirm.isEnabled());

		d.tName.setText("new");
		assertTrue(apply.isEnabled());
		press(apply);
		assertEquals(1, d.applied);
		assertEquals("new", d.saved);
		assertFalse("saved: nothing left to apply, also after apply's own field updates", apply.isEnabled());

		press(d.btnConfirm);
		assertEquals("OK after apply saves nothing more", "new", d.saved);
		assertEquals(Window.OK, d.getReturnCode());
	}

	@Test
	public void newWaitsForAChange() {
		EditDialog d = open(11);
		assertFalse(d.btnConfirm.isEnabled());
		assertFalse(d.getBtnApply().isEnabled());
		// Simulates a table edit through the dialog's modify callback, which is expected to enable
		// both OK and Apply.
		d.tableModifyListener.run();
		assertTrue(d.btnConfirm.isEnabled());
		assertTrue(d.getBtnApply().isEnabled());
		d.close();
	}

	@Test
	public void viewHasOnlyOk() {
		EditDialog d = open(13);
		// The view style creates neither Apply nor Cancel.
		assertNull(d.getBtnApply());
		assertNull(d.cancel());
		press(d.btnConfirm);
		assertEquals(Window.OK, d.getReturnCode());
	}
}
