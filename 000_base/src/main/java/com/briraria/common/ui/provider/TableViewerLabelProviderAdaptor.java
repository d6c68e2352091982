/*
 * Base table label provider whose subclasses override only the column methods they need. Any
 * column not overridden shows no image and empty text.
 */
package com.briraria.common.ui.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 表格标签提供器的适配器：默认无图标、空文字
 */
public class TableViewerLabelProviderAdaptor extends LabelProvider implements ITableLabelProvider {

	public TableViewerLabelProviderAdaptor() {
		super();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return ""; //$NON-NLS-1$
	}
}
