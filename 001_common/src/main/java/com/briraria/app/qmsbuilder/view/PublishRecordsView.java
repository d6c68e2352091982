/*
 * Reuses the shared publish-records view under this plug-in's id; setInput runs only after
 * super.createPartControl has built the table it fills.
 */
package com.briraria.app.qmsbuilder.view;

import com.briraria.qms.common.pub.PublishRecordesView;

import org.eclipse.swt.widgets.Composite;

/**
 * 发布记录视图：建好表格后即载入全部发布记录
 */
public class PublishRecordsView extends PublishRecordesView {

	public static final String ID = "com.briraria.app.qmsbuilder.view.PublishRecordsView"; //$NON-NLS-1$

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		setInput(null);
	}
}
