/*
 * Hands out fonts cached in the shared JFace font registry under a name-height-style key, so
 * repeated requests reuse one Font.
 */
package com.briraria.common.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * 字体工具：字体由JFace字体注册表共享和释放，调用者不释放
 */
public class FontUtil {

	/**
	 * @param name 字体名，空为系统默认字体
	 * @param height 字号
	 * @param style SWT.NORMAL、SWT.BOLD、SWT.ITALIC
	 */
	public static Font getFont(String name, int height, int style) {
		if (name == null || name.length() == 0) {
			// A null or empty name falls back to the name in the first font data of the display's
			// system font.
			name = Display.getDefault().getSystemFont().getFontData()[0].getName();
		}
		// Example: Arial, 10, SWT.BOLD gives the key Arial-10-1.
		String key = name + "-" + height + "-" + style; //$NON-NLS-1$ //$NON-NLS-2$
		if (!JFaceResources.getFontRegistry().hasValueFor(key)) {
			// Registering only when absent keeps the first descriptor stored for a key.
			JFaceResources.getFontRegistry().put(key, new FontData[] { new FontData(name, height, style) });
		}
		return JFaceResources.getFontRegistry().get(key);
	}
}
