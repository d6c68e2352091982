/*
 * Composite pairing a read-only text field with an arrow button. Pressing the arrow opens a
 * borderless shell holding a TreeViewer whose content and labels come from IWorkbenchAdapter.
 * setDefaultSelection must first run with an adaptable element, because it sets both the current
 * selection and the tree root; until then the arrow does nothing. A mouse-up on a tree item stores
 * that selection, shows its label in the text field, closes the popup and notifies the registered
 * ISelectionChangedListeners. Deactivating the popup closes it and leaves the selection unchanged.
 */
package com.briraria.common.ui.control;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 下拉为树的组合框：文本框显示所选节点，下拉按钮弹出树。树的节点通过IWorkbenchAdapter显示，
 * 树的输入为setDefaultSelection传入的节点（及其IWorkbenchAdapter父节点中最上层的一个）。
 */
public class CTreeCombo extends Composite {

	private Text text;
	/**
	 * Root object for the popup tree. It stays null until an adaptable element is given and keeps
	 * its old value when a later element cannot be adapted.
	 */
	private Object input;
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	private ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();

	public CTreeCombo(Composite parent, int style) {
		super(parent, style);
		// Two columns with zero margins and spacing, so the text and the arrow sit flush against
		// each other.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showPopup();
			}
		});
	}

	/**
	 * 设置默认选中的对象和显示的文字；对象为树节点时它也成为下拉树的输入
	 */
	public void setDefaultSelection(Object element, String text) {
		// The selection is replaced even when the element cannot be adapted. In that case the
		// previous tree root is kept.
		selection = element == null ? StructuredSelection.EMPTY : new StructuredSelection(element);
		IWorkbenchAdapter adapter = Adapters.adapt(element, IWorkbenchAdapter.class);
		if (adapter != null) {
			Object top = element;
			// Climbs until getParent returns null or a node cannot be adapted. Example: for a post
			// under a department under the company, the loop runs twice and the company becomes
			// the root.
			Object parent = adapter.getParent(top);
			while (parent != null) {
				top = parent;
				adapter = Adapters.adapt(top, IWorkbenchAdapter.class);
				parent = adapter == null ? null : adapter.getParent(top);
			}
			input = top;
		}
		// A null text empties the field.
		this.text.setText(text == null ? "" : text); //$NON-NLS-1$
	}

	public Text getContentText() {
		return text;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return 当前选择，IStructuredSelection
	 */
	public Object getSelectionObj() {
		// Always an IStructuredSelection, empty when nothing is chosen. clearSelection resets it
		// without notifying listeners.
		return selection;
	}

	public void clearSelection() {
		selection = StructuredSelection.EMPTY;
		text.setText(""); //$NON-NLS-1$
	}

	private void showPopup() {
		if (input == null) {
			return;
		}
		// A child of this control's shell with no trim and kept on top, so it behaves like a
		// drop-down list.
		final Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final TreeViewer viewer = new TreeViewer(popup, SWT.BORDER | SWT.SINGLE);
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		final WorkbenchLabelProvider labelProvider = new WorkbenchLabelProvider();
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(input);
		// Shows the root and its direct children. setSelection with reveal true then expands down
		// to the current element if it is in the tree.
		viewer.expandToLevel(2);
		viewer.setSelection(selection, true);
		viewer.getTree().addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				IStructuredSelection s = viewer.getStructuredSelection();
				// Ignores a release with nothing selected or at a point that hits no item, such as
				// empty space below the last row; the popup then stays open.
				if (s.isEmpty() || viewer.getTree().getItem(new Point(event.x, event.y)) == null) {
					return;
				}
				selection = s;
				text.setText(labelProvider.getText(s.getFirstElement()));
				// Disposed before the listeners run, so the viewer given as the event source is
				// already disposed when they receive the event.
				popup.dispose();
				SelectionChangedEvent e = new SelectionChangedEvent(viewer, s);
				for (ISelectionChangedListener l : listeners) {
					l.selectionChanged(e);
				}
			}
		});
		popup.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				// Activating any other window closes the popup and leaves the selection unchanged.
				popup.dispose();
			}
		});
		// Maps the client area to display coordinates so the popup opens just below the combo. The
		// width is at least 200, so a 150-pixel combo gets a 200-pixel popup; the height is always
		// 200.
		Rectangle bounds = getDisplay().map(this, null, getClientArea());
		popup.setBounds(bounds.x, bounds.y + bounds.height, Math.max(bounds.width, 200), 200);
		popup.open();
	}
}
