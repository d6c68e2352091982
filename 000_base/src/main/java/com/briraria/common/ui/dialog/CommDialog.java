/*
 * JFace dialog base that builds its button bar from a style code and tracks unsaved edits through
 * listeners that subclasses attach to their controls. Any change event enables Apply and OK.
 * Pressing Apply runs applyPressed and disables Apply again, while OK and Cancel go to the
 * standard Dialog handling. setStyle must be called before the button bar is created, and the
 * changApplyFor methods after the controls hold their initial values; otherwise filling those
 * values counts as an edit.
 */
package com.briraria.common.ui.dialog;

import com.briraria.common.ui.listener.OperationalListener;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 公共对话框基类。
 * <p>
 * from：11 新建，12 打开，13 查看，须在open()之前设置。<br>
 * style（在configureShell或构造方法中设置，创建按钮时读取）：<br>
 * 0 查看：只有“确定”；<br>
 * 1 新建：“确定”“应用”“取消”，“确定”在有改动之前不可用；<br>
 * 2 打开：“确定”“应用”“取消”；<br>
 * 3 “确定”“取消”。<br>
 * “应用”可用表示有未保存的改动：初始不可用，被changApplyFor*登记的控件或tableModifyListener
 * 改动后可用，按下并执行applyPressed()后又不可用。
 * </p>
 */
public class CommDialog extends Dialog {

	/** “应用”按钮的ID */
	public static final int APPLY_ID = IDialogConstants.CLIENT_ID + 1;

	/** 11：新建，12：打开，13：查看 */
	protected int from;

	/** “确定”按钮 */
	protected Button btnConfirm;

	/** 表格（如法规条文）改动时执行，使“应用”“确定”可用 */
	protected OperationalListener tableModifyListener = new OperationalListener() {
		public void run() {
			changed();
		}
	};

	/**
	 * Defaults to 0, which gives only OK when a subclass never sets it.
	 */
	private int style;

	private Button btnApply;

	public CommDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * @return “应用”按钮，样式没有该按钮时为null
	 */
	public Button getBtnApply() {
		return btnApply;
	}

	/**
	 * 子类在configureShell中设定的大小容不下其内容时（本机的字体和控件比设计时大），放大到内容所需的大小
	 */
	@Override
	protected void initializeBounds() {
		// super applies the size the subclass chose. The shell then grows to fit its content but
		// never shrinks: a 400x300 shell whose content needs 450x280 ends at 450x300.
		super.initializeBounds();
		Shell shell = getShell();
		Point size = shell.getSize();
		Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		if (preferred.x > size.x || preferred.y > size.y) {
			shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is made the default button.
		btnConfirm = createButton(parent, IDialogConstants.OK_ID, "确定", true); //$NON-NLS-1$
		if (style == 1 || style == 2) {
			btnApply = createButton(parent, APPLY_ID, "应用", false); //$NON-NLS-1$
			btnApply.setEnabled(false);
		}
		if (style != 0) {
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false); //$NON-NLS-1$
		}
		if (style == 1) {
			// In style 1, OK stays disabled until changed() runs, so a new record cannot be
			// confirmed without an edit.
			btnConfirm.setEnabled(false);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == APPLY_ID) {
			applyPressed();
			// Checked because applyPressed may close the dialog, which disposes the button.
			if (btnApply != null && !btnApply.isDisposed()) {
				btnApply.setEnabled(false);
			}
		} else {
			// OK and Cancel go to Dialog, which calls okPressed or cancelPressed.
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * 应用按钮事件处理，子类重写
	 */
	protected void applyPressed() {
	}

	/**
	 * 文本框改动时使“应用”“确定”可用；须在填入初始值之后调用
	 */
	public void changApplyForText(Text[] texts) {
		for (Text text : texts) {
			// A ModifyListener fires on every text change, including setText from code.
			text.addModifyListener(modifyListener);
		}
	}

	public void changApplyForCombo(Combo[] combos) {
		for (Combo combo : combos) {
			combo.addModifyListener(modifyListener);
			// Both listeners are added: modify events cover text that is set or typed, and
			// selection events cover picking an item.
			combo.addSelectionListener(selectionListener);
		}
	}

	public void changApplyForButton(Button[] buttons) {
		for (Button button : buttons) {
			button.addSelectionListener(selectionListener);
		}
	}

	/**
	 * Shared by every registered control. It is set during construction, so it exists before any
	 * changApplyFor call.
	 */
	private ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			changed();
		}
	};

	private SelectionAdapter selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			changed();
		}
	};

	private void changed() {
		// Null checks let changes happen before the button bar exists. JFace runs
		// createDialogArea, where subclasses may fill controls, before createButtonsForButtonBar.
		if (btnApply != null && !btnApply.isDisposed()) {
			btnApply.setEnabled(true);
		}
		if (btnConfirm != null && !btnConfirm.isDisposed()) {
			btnConfirm.setEnabled(true);
		}
	}
}
