/*
 * Turns a viewer input into the element array that a JFace structured viewer shows. Collections
 * are copied into a new array, and object arrays are passed through unchanged.
 */
package com.briraria.common.ui.provider;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 表格内容提供器：输入为List（或其它集合、数组）
 */
public class TableViewerContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		// Null or any other input type gives an empty table rather than an error.
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
