/*
 * An Eclipse view that shows a fixed notice saying the feature is only in the full version. The
 * notice is a bold, centred, read-only text in the middle of three equal vertical panes. It has no
 * input: setInput ignores its argument, and getControl hands out the outer composite that
 * createPartControl builds.
 */
package com.briraria.qms.common.view;

import com.briraria.common.ui.component.NewWidgets;
import com.briraria.common.ui.registry.IViewPage;
import com.briraria.common.ui.util.FontUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * 提示该功能仅在完全版提供的界面
 * 
 */
public class SaleContentView extends ViewPart implements IViewPage {
	private Text text;

	private Composite top = null;

	public SaleContentView() {

	}

	public void createPartControl(Composite parent) {
		top = new Composite(parent, SWT.NONE);
		// FillLayout makes the single SashForm child take the whole composite.
		top.setLayout(new FillLayout());

		// 使用上中下布局
		SashForm sash = new SashForm(top, SWT.VERTICAL);

		// Empty label used only as the top spacer, which pushes the notice into the middle pane.
		new Label(sash, SWT.NONE).setText("");

		text = NewWidgets.createText(sash, SWT.CENTER | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		text.setFont(FontUtil.getFont("", 15, SWT.BOLD));
		String t = "该功能在完全版提供。\r\n如需完全版，请联系示例商号购买。\r\n联系方式：\r\n" +
				"\r\n联系电话：000-00000000\r\n邮箱：sales@vendor.example\r\n网址：www.vendor.example\r\n公司：示例商号";
		text.setText(t);


		new Label(sash, SWT.NONE).setText("");

		// Weights of 1, 1, 1 give each of the three children a third of the height, so the text
		// sits centred vertically.
		sash.setWeights(new int[] {1, 1, 1});

		initializeToolBar();
	}

	public void setFocus() {
	}

	/**
	 * Returns null until createPartControl has run.
	 */
	public Control getControl() {
		return top;
	}

	@Override
	public void setInput(Object obj) {

	}

	/**
	 * 初始化工具栏
	 */
	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

}
