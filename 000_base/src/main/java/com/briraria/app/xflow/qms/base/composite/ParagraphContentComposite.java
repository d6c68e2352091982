/*
 * A stack-layout panel that shows either a multi-line text field or an image painted on a canvas
 * inside a scrolled composite. The constructor builds both controls, then picks one from the
 * paragraph type. changeToText and changeToCanvas swap the top control and set editability, and
 * redrawImage replaces the single held Image. The composite owns that Image: each reload disposes
 * the previous one, and a dispose listener frees the last.
 */
package com.briraria.app.xflow.qms.base.composite;

import com.briraria.app.xflow.qms.model.Paragraph;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sql.rowset.serial.SerialBlob;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * 段落/图表内容的面板：堆栈布局，段落显示可编辑的文本，图表在可滚动的画布上显示图片
 */
public class ParagraphContentComposite extends Composite {

	private StackLayout stackLayout;
	private Text textContent;
	private ScrolledComposite scrolledComposite;
	private Canvas canvas;
	/**
	 * Image currently painted. It is created from chart data and disposed by this class, and is
	 * null when there is nothing to draw.
	 */
	private Image img;

	/**
	 * @param paragraph 先显示的段落，可为null
	 */
	public ParagraphContentComposite(Composite parent, int style, Paragraph paragraph) {
		super(parent, style);
		stackLayout = new StackLayout();
		setLayout(stackLayout);

		textContent = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);

		scrolledComposite = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Composite imgComp = new Composite(scrolledComposite, SWT.NONE);
		imgComp.setLayout(new GridLayout());
		scrolledComposite.setContent(imgComp);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		canvas = new Canvas(imgComp, SWT.NONE);
		canvas.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (img != null) {
					// Drawn at offset 10,15. redrawImage adds 25 to the height so the scroll range
					// covers the 15-pixel top offset plus 10 more.
					e.gc.drawImage(img, 10, 15);
				}
			}
		});
		addListener(SWT.Dispose, e -> disposeImage());

		// Text is the default top control, so a null paragraph leaves an empty, editable text
		// field.
		stackLayout.topControl = textContent;
		if (paragraph != null && "图表".equals(paragraph.getType())) { //$NON-NLS-1$
			changeToCanvas(paragraph.getChartData());
		} else if (paragraph != null) {
			changeToText(paragraph.getContent());
		}
	}

	/**
	 * 显示图表，文本不可编辑
	 */
	public void changeToCanvas(SerialBlob chartData) {
		stackLayout.topControl = scrolledComposite;
		textContent.setEditable(false);
		// layout() is needed for StackLayout to show the newly chosen top control.
		layout();
		redrawImage(chartData);
	}

	/**
	 * 显示文本并可编辑；null作为""
	 */
	public void changeToText(String content) {
		stackLayout.topControl = textContent;
		textContent.setEditable(true);
		layout();
		setTextContent(content);
	}

	/**
	 * 重新加载图片并重画画布，不切换显示
	 */
	public void redrawImage(SerialBlob chartData) {
		// The old native image is disposed before the field is overwritten; otherwise it would
		// never be freed.
		disposeImage();
		img = createImage(chartData);
		int width = 0;
		int height = 0;
		if (img != null) {
			width = img.getBounds().width;
			height = img.getBounds().height + 25;
		}
		// With no image the minimum size is 0x0, so there are no scroll bars. For example, a
		// 400x300 image gives a minimum of 400x325.
		scrolledComposite.setMinSize(width, height);
		canvas.redraw();
	}

	public String getTextContent() {
		return textContent.getText();
	}

	public void setTextContent(String content) {
		textContent.setText(content == null ? "" : content); //$NON-NLS-1$
	}

	public void setTextEditable(boolean editable) {
		textContent.setEditable(editable);
	}

	public Text getText() {
		return textContent;
	}

	private void disposeImage() {
		if (img != null) {
			img.dispose();
			img = null;
		}
	}

	/**
	 * 图表数据转为图片；没有数据或无法解码时为null
	 */
	private Image createImage(SerialBlob chartData) {
		if (chartData == null) {
			return null;
		}
		try {
			InputStream ins = chartData.getBinaryStream();
			byte[] bytes = ins.readAllBytes();
			// Reads the whole blob into memory. An unreadable stream or bytes that are not an
			// image land in the catch and yield null, so the canvas paints nothing.
			return new Image(getDisplay(), new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
