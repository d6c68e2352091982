/*
 * Stand-in for SWT's win32-only OLE support; see OleFrame.
 */
package org.eclipse.swt.ole.win32;

/**
 * Stand-in: holds a string, number, boolean or automation object.
 */
public final class Variant {

	final Object value;

	public Variant(String value) {
		this.value = value;
	}

	public Variant(int value) {
		this.value = value;
	}

	public Variant(float value) {
		this.value = value;
	}

	public Variant(boolean value) {
		this.value = value;
	}

	Variant(OleAutomation value) {
		this.value = value;
	}

	public OleAutomation getAutomation() {
		return value instanceof OleAutomation ? (OleAutomation) value : null;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
