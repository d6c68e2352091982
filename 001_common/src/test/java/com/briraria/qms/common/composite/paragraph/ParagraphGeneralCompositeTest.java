/*
 * Drives a real ParagraphGeneralComposite on a throwaway Shell and checks, through its public
 * calls, what ends up in the Paragraph model. Private widgets are reached by reflection with get,
 * and a choice of image is copied into the chooser button's data by pick. The composite is reused
 * across three paragraphs, so each setParagraph and initAbles pair must reset what the last
 * paragraph left behind. A second test checks that showing a chart again disposes the Image it
 * replaces.
 */
package com.briraria.qms.common.composite.paragraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briraria.app.xflow.qms.model.Paragraph;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.sql.rowset.serial.SerialBlob;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * 段落常规属性组合，如插件的调用者所用：嵌入后setParagraph、initAbles、apply、revert；选择图片如选择按钮的
 * ImageFileChooseListener所做，存入按钮所带的临时段落。
 */
public class ParagraphGeneralCompositeTest {

	@Test
	public void chartsAndTypeSwitchesGoThroughApplyAndRevert() throws Exception {
		// Each test builds its own Shell and disposes it in finally, which also disposes the
		// composite and its widgets.
		Shell shell = new Shell(Display.getDefault());
		try {
			ParagraphGeneralComposite form = new ParagraphGeneralComposite(shell, SWT.NONE);
			// Read by field name, so renaming these private fields in the composite breaks the
			// test with NoSuchFieldException.
			Combo type = (Combo) get(form, "comboType"); //$NON-NLS-1$
			Button choose = (Button) get(form, "buttonImage"); //$NON-NLS-1$

			// 段落改为图表、选了图片后撤销：段落如旧，不带所选图片
			Paragraph p = paragraph("段落", "原有内容", null); //$NON-NLS-1$ //$NON-NLS-2$
			form.setParagraph(p, "1"); //$NON-NLS-1$
			form.initAbles(true);
			select(type, "图表"); //$NON-NLS-1$
			pick(choose);
			// Revert after choosing an image must restore the type combo and disable the chooser
			// button; the apply that follows proves the picked image never reached p.
			form.revert();
			assertEquals("段落", type.getText()); //$NON-NLS-1$
			assertFalse(choose.getEnabled());
			form.apply();
			assertEquals("段落", p.getType()); //$NON-NLS-1$
			assertEquals("原有内容", p.getContent()); //$NON-NLS-1$
			assertNull(p.getChartName());
			assertNull(p.getChartData());

			// 只改标签：图表保留名称和数据，内容不取自上一段落的文本
			byte[] png = png();
			// A chart paragraph with no text; the form has just shown p, whose content was "原有内容".
			Paragraph q = paragraph("图表", null, new SerialBlob(png)); //$NON-NLS-1$
			form.setParagraph(q, "4"); //$NON-NLS-1$
			form.initAbles(true);
			form.getTextName().setText("流程图"); //$NON-NLS-1$
			form.apply();
			assertEquals("流程图", q.getName()); //$NON-NLS-1$
			assertEquals("chart.png", q.getChartName()); //$NON-NLS-1$
			// SerialBlob positions start at 1, so this reads the whole stored image.
			assertArrayEquals(png, q.getChartData().getBytes(1, png.length));
			// Still null after apply, so the text left in the form by the previous paragraph is
			// not written into a chart.
			assertNull(q.getContent());

			// 另一段落改为图表：显示画布，提交所选图片，原有文本不作图表内容
			Paragraph r = paragraph("段落", "说明", null); //$NON-NLS-1$ //$NON-NLS-2$
			form.setParagraph(r, "5"); //$NON-NLS-1$
			form.initAbles(true);
			select(type, "图表"); //$NON-NLS-1$
			// Switching the type to chart makes the scrolled image area the top page of the stack
			// layout.
			assertEquals(get(form, "scrolledComposite"), ((StackLayout) get(form, "stackLayout")).topControl); //$NON-NLS-1$ //$NON-NLS-2$
			pick(choose);
			form.apply();
			assertEquals("图表", r.getType()); //$NON-NLS-1$
			assertEquals("chart.png", r.getChartName()); //$NON-NLS-1$
			assertNull(r.getContent());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aChartShownAgainReleasesTheImageItReplaces() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ParagraphGeneralComposite form = new ParagraphGeneralComposite(shell, SWT.NONE);
			Paragraph p = paragraph("图表", null, new SerialBlob(png())); //$NON-NLS-1$
			form.setParagraph(p, "1"); //$NON-NLS-1$
			// The Image made for the first display; the second setParagraph must dispose it rather
			// than leak it.
			Image shown = (Image) get(form, "img"); //$NON-NLS-1$
			form.setParagraph(p, "1"); //$NON-NLS-1$
			assertTrue(shown.isDisposed());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A chart name is set only when chart data is given, so text paragraphs have neither.
	 */
	private static Paragraph paragraph(String type, String content, SerialBlob chart) {
		Paragraph p = new Paragraph();
		p.setType(type);
		p.setContent(content);
		if (chart != null) {
			p.setChartName("chart.png"); //$NON-NLS-1$
			p.setChartData(chart);
		}
		return p;
	}

	private static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		// Combo.select does not fire a Selection event in SWT, so the listener the composite
		// relies on is invoked by hand.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** 如ImageFileChooseListener：图片存入按钮的临时段落，名称写入路径框 */
	private static void pick(Button choose) throws Exception {
		// Assumes the button carries a Paragraph under "paragraph" and a Text under "text"; if
		// either is missing the cast or the call fails.
		Paragraph tmp = (Paragraph) choose.getData("paragraph"); //$NON-NLS-1$
		tmp.setChartData(new SerialBlob(png()));
		tmp.setChartName("chart.png"); //$NON-NLS-1$
		((Text) choose.getData("text")).setText("chart.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static byte[] png() {
		ImageLoader loader = new ImageLoader();
		// A 4×3 image at 24 bits per pixel with a direct palette, encoded as PNG in memory to give
		// real image bytes.
		loader.data = new ImageData[] { new ImageData(4, 3, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_PNG);
		return out.toByteArray();
	}

	private static Object get(Object o, String field) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}
}
