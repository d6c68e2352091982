/*
 * Builds the pyramid once, when the part is created. The view reads all levels in ascending
 * orderNum and adds one composite per level to the shared parent, in that order. It does not
 * reload afterwards.
 */
package com.briraria.app.qmsbuilder.view;

import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.model.Hierarchy;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.composite.HierarchyComposite;
import com.briraria.qms.common.composite.HierarchyParentComposite;
import com.briraria.qms.common.view.AbstractViewUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 体系层次视图：库中的各层（按orderNum自上而下）画成一个金字塔，每层一个带名称的梯形（SELF），第一层为尖顶
 */
public class HierarchyView extends AbstractViewUtil {

	public static final String ID = "com.briraria.app.qmsbuilder.view.HierarchyView"; //$NON-NLS-1$

	/**
	 * Resolved by bean name when the view object is constructed, before createPartControl runs.
	 */
	private CommonManager manager = (CommonManager) ObjectFactory.getObject("commonManager"); //$NON-NLS-1$
	private HierarchyParentComposite top;

	@SuppressWarnings("unchecked")
	@Override
	public void createPartControl(Composite parent) {
		top = new HierarchyParentComposite(parent, SWT.NONE);
		// The ascending sort makes the level with the lowest orderNum the first child, which is
		// the apex.
		List<Hierarchy> levels = manager.getAll(Hierarchy.class, "orderNum", true); //$NON-NLS-1$
		for (Hierarchy level : levels) {
			// Every level receives the total level count; an empty list leaves the parent with no
			// layers.
			new HierarchyComposite(top, SWT.NONE, level, HierarchyComposite.SELF, levels.size());
		}
		setAllActionsEnableless();
	}

	@Override
	public void setFocus() {
		top.setFocus();
	}
}
