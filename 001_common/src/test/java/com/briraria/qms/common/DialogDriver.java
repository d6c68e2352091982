/*
 * Helps tests answer dialogs that block their caller. on polls every 20 ms on the UI thread for a
 * visible shell whose title starts with a prefix, and passes the first match to a callback once.
 * answer also records the dialog's non-empty label texts in a shared list before pressing the
 * default button. Because the callback runs inside the dialog's own event loop, tests must call on
 * or answer before triggering the action that opens the dialog.
 */
package com.briraria.qms.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 测试用：对话框出现时操作它（对话框阻塞其调用者），记下消息框的内容
 */
public class DialogDriver {

	/** 消息框的内容，依出现的顺序 */
	public static final List<String> messages = new ArrayList<String>();

	/** 对话框（标题以title开头）出现时执行answer */
	public static void on(final String title, final Consumer<Shell> answer) {
		final Display display = Display.getDefault();
		display.timerExec(20, new Runnable() {
			public void run() {
				// Only the first visible shell with a matching title is answered, and polling
				// stops after it.
				for (Shell s : display.getShells()) {
					if (s.isVisible() && s.getText().startsWith(title)) {
						answer.accept(s);
						return;
					}
				}
				// Rescheduled only when no dialog matched, so each call answers exactly one
				// dialog.
				display.timerExec(20, this);
			}
		});
	}

	/** 记下标题为title的下一个消息框的内容，按其默认按钮（确定、是） */
	public static void answer(String title) {
		on(title, s -> {
			// Empty labels are skipped, so the recorded entries are the message texts.
			for (Label l : all(s, Label.class))
				if (!l.getText().isEmpty())
					messages.add(l.getText());
			s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
	}

	public static String lastMessage() {
		// Throws IndexOutOfBoundsException when no message has been recorded.
		return messages.get(messages.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> all(Composite c, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				result.add((T) child);
			if (child instanceof Composite)
				result.addAll(all((Composite) child, type));
		}
		return result;
	}
}
