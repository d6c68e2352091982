/*
 * Shows one Paragraph in a form with serial, type, label, chart name with a choose button, and a
 * stacked area. That area shows either the text content or the chart image on a scrolled canvas.
 * setParagraph binds the paragraph and its serial, and showData copies it into the widgets and
 * into tmpParagraph. modify and revert re-show it, and apply writes the widgets and tmpParagraph
 * back into the paragraph; type switches in the combo change only the widgets and tmpParagraph
 * until then. The current Image lives in img, is disposed whenever it is replaced, and is painted
 * by a single paint listener on the canvas.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.common.ui.component.NewWidgets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.sql.rowset.serial.SerialBlob;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 段落常规属性组合：显示段落常规属性，序号，类型，名称，预览
 */
public class ParagraphGeneralComposite extends Composite {

	private final String TYPE_CHART = "图表";
	private final String TYPE_PARAGRAPH = "段落";
	
	private Text textContent;

	private Text textImgPath;

	private Text textName;

	private Text textSerial;

	private Combo comboType;

	private Paragraph paragraph = null;

	private Button buttonImage;

	/**
	 * Serial text shown in textSerial; it is set together with the paragraph.
	 */
	private String index = "";
	/**
	 * Holds the chart shown: the paragraph's own, or one picked through the button; apply copies it
	 * into paragraph. The combo listener and the path verify listener read it.
	 */
	private Paragraph tmpParagraph = new Paragraph();

	/** 上次显示的类型：类型选择框的监听器据此判断类型是否改变 */
	private String lastType = "";

    private StackLayout stackLayout;
    private Canvas canvas;
    
    private Composite bottomContainer;
    private ScrolledComposite scrolledComposite;
    
	/**
	 * Image currently painted. A replaced image is disposed first, and null paints nothing.
	 */
	private Image img;

	/**
	 * 修改时，重新显示数据并根据类型设置选择按钮的状态
	 */
	public void modify() {
		// Re-reads the bound paragraph, which discards unapplied widget edits and tmpParagraph
		// chart data, then sets the button by type.
		showData();
		setButtonEnable();
	}

	/**
	 * 撤销时，恢复显示原有数据，段落内容不可编辑
	 */
	public void revert() {
		showData();
		setButtonEnable();
		// showData may leave the text area editable through changeToText, so revert makes it
		// read-only afterwards.
		textContent.setEditable(false);
	}

	/**
	 * 确定时，提交修改段落数据
	 */
	public void apply() {
		imbarkData();
	}

	public Text getTextName() {
		return textName;
	}

	private void imbarkData() {
		String name = textName.getText();
		String content = textContent.getText();
		String type = comboType.getText();
		
		// Content rule: a 段落 with content abc switched to 图表 gets content null, and a 图表 that
		// stays 图表 keeps its content. Any other type takes the text area.
		paragraph.setName(name);
		// 图表不显示内容区，内容不从中取：图表保留原有内容，由段落改为图表时清除内容
		if (!TYPE_CHART.equals(type)) {
			paragraph.setContent(content);
		} else if (!TYPE_CHART.equals(paragraph.getType())) {
			paragraph.setContent(null);
		}
		// 将临时段落中的图表数据提交到段落
		paragraph.setChartName(tmpParagraph.getChartName());
		// Chart name and data are copied whatever the type. Switching the combo to 段落 cleared
		// tmpParagraph, so it also clears them here.
		paragraph.setChartData(tmpParagraph.getChartData());
		if (type == null) {
			return;
		}
		// Only the two known entries change the type; an empty combo text leaves it as it was.
		if (type.equals(TYPE_PARAGRAPH)) {
			paragraph.setType(TYPE_PARAGRAPH);
		}
		if (type.equals(TYPE_CHART)) {
			paragraph.setType(TYPE_CHART);
		}
	}

	public ParagraphGeneralComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		// Six columns: the first row holds three label/field pairs, and the second holds the chart
		// label, a path field spanning four columns and the button.
		gridLayout.numColumns = 6;
		this.setLayout(gridLayout);
		
		// 序号
		NewWidgets.createLabel(this, "序号");
		textSerial = NewWidgets.createText(this, SWT.BORDER);
		textSerial.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		textSerial.setEditable(false);
		
		// 段落类型：图表或者段落 
		NewWidgets.createLabel(this, "类型");
		comboType = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		comboType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		comboType.setItems(new String[] { TYPE_PARAGRAPH, TYPE_CHART });
		// Stays disabled until initAbles(true).
		comboType.setEnabled(false);

		// 名称
		NewWidgets.createLabel(this, "标签");
		textName = NewWidgets.createText(this, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		
		// 段落图片路径
		Label labelChart = new Label(this, SWT.NONE);
        labelChart.setText("图表");
        textImgPath = NewWidgets.createText(this, SWT.BORDER);
        textImgPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        		false, 4, 1));
        // The path field is read-only to the user. Each programmatic change of its text reloads
        // the image through the verify listener.
        textImgPath.setEditable(false);
        // 选择按钮
        buttonImage = new Button(this, SWT.NONE);
        buttonImage.setLayoutData(new GridData());
        buttonImage.setText("选择");		
        // 内容
		NewWidgets.createLabel(this, 6, "内容");
		
		// 底部容器使用堆栈布局，以便让两个容器重叠在一起,实际使用时只使用一个
        bottomContainer = new Composite(this, SWT.BORDER);
        stackLayout = new StackLayout();
        GridData dataTop = new GridData(GridData.FILL, GridData.FILL, true, true,6, 1);
        bottomContainer.setLayoutData(dataTop);
        bottomContainer.setLayout(stackLayout);
        
        // 文档内容
        textContent = NewWidgets.createText(bottomContainer, SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);
		textContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
		// 图表内容的可滚动显示区域
		scrolledComposite = new ScrolledComposite(bottomContainer, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite imgComp = new Composite(scrolledComposite, SWT.NONE);
		imgComp.setLayout(new GridLayout());
		imgComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledComposite.setContent(imgComp);
		// Expanding lets the image area fill the view. The minimum size set in changeToCanvas
		// decides when scroll bars appear.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		// 图表内容
        canvas = new Canvas(imgComp, SWT.NONE);
        canvas.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
     
        // 底部容器(堆栈)显示文档内容
    	stackLayout.topControl = textContent;
		
		// 添加各种监听器
		initListener();
	}

	/**
	 * 判断段落类型，当段落时，选择按钮不可用;当图表时：选择按钮可用<br>
	 * 当选择段落时，应将图表数据删除<br>
	 * 当选择图表时，应清除内容数据
	 */
	private void initListener() {
		// 为类型选择框添加监听器
        comboType.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				setButtonEnable();
				// setButtonEnable runs first, so the button follows the new type even when handle
				// returns early.
				handle(e);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			/**
			 * 转变段落类型时，需要及时更换对应容器的显示内容，并且清除已输入的内容
			 * @param e
			 */
			private void handle(SelectionEvent e){
				// 上次的类型和修改后的类型一致，不用处理
				if(lastType.equals(comboType.getText())){
					// Reselecting the shown type keeps the typed text and the chart in
					// tmpParagraph.
					return;
				}
				
				// Switching to 段落 blanks the path and tmpParagraph and shows an empty editable
				// text area. Switching to 图表 blanks tmpParagraph and so shows an empty canvas. The
				// paragraph itself changes only on apply.
				if(comboType.getText().equals("段落")){
					// 清空选择框内容
					textImgPath.setText("");
			        // 清除表段落数据
			        clearParagraphData();
			        // 清除图片
					changeToText(null);
				}
				else{
					clearParagraphData();
					// 显示图片
					changeToCanvas(tmpParagraph.getChartData());
				}
				// Remembered so that the next selection can be compared with it.
				lastType = comboType.getText(); 
			}
		});
        // 图片路径变化时重新加载图片并重绘画布
        textImgPath.addVerifyListener(new VerifyListener(){
			// Runs before each change of the path text and reads tmpParagraph, so new chart data
			// must be stored there before the path is set.
			public void verifyText(VerifyEvent e) {
				// 图片对应的BinaryStream对象已经被重新赋值，更换img对象
				if(img != null){
					img.dispose();
				}
				img = createImage(tmpParagraph.getChartData());
				canvas.redraw();
			}
        });
        
        // 为选择按钮添加图片选择监听器
        buttonImage.addSelectionListener(new ImageFileChooseListener());
        // The choose listener can reach the path field under key text and, after setParagraph,
        // tmpParagraph under key paragraph.
        buttonImage.setData("text", textImgPath);
	}
	
	private void setButtonEnable(){
		String str = comboType.getText();
		// Any text other than the two types, such as an empty combo, leaves the button as it was.
		if(str.equals(TYPE_PARAGRAPH)){
			buttonImage.setEnabled(false);
        }
		else if(str.equals(TYPE_CHART)){
			buttonImage.setEnabled(true);
        }
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * 初始化各个输入框类
	 * @param able
	 */
	public void initAbles(boolean able) {
		textName.setEditable(able);
		comboType.setEnabled(able);
		// 图表类型时内容区不可编辑
		if(comboType.getText().equals("图表")){
			textContent.setEditable(false);
		}
		else{
			textContent.setEditable(true);
		}
		
		if (able) {
			setButtonEnable();
		} else {
			buttonImage.setEnabled(false);
		}
	}

	/**
	 * 获得当前关联的段落
	 * @return
	 */
	public Paragraph getParagraph() {
		return paragraph;
	}

	/**
	 * 将段落和序号用于显示，段落内容只能查看，不能编辑<br>
	 * 图表不能编辑 
	 * @param paragraph
	 * @param index
	 */
	public void setParagraph(Paragraph paragraph, String index) {
		this.paragraph = paragraph;
		this.index = index;
		// 设置按钮的数据
		buttonImage.setData("paragraph",tmpParagraph);
		showData();
		// showData ends in changeToText or changeToCanvas, and this line makes the text read-only
		// in both cases.
		textContent.setEditable(false);
	}

	/**
	 * 显示有关段落的内容，如果段落为null，清空原有数据
	 */
	private void showData() {
		if (paragraph == null) {
			// A null paragraph clears every field and shows the empty text area.
			this.changeToText("");
			comboType.setText("");
			lastType = "";
			textSerial.setText("");
			textName.setText("");
			textContent.setText("");
			textImgPath.setText("");	
			return;
		}
		
		textSerial.setText(index);
		// 类型	
		String type = paragraph.getType();
		// lastType gets the shown type, so the combo listener treats a reselection of it as no
		// change.
		comboType.setText(type);
		lastType = type;
		// 名称：可以为空
		String name = paragraph.getName();
		if (name == null) {
			name = "";
		}
		textName.setText(name); 		
		// 临时段落显示段落自己的图表，丢弃此前选择而未提交的图片
		tmpParagraph.setChartName(paragraph.getChartName());
		tmpParagraph.setChartData(paragraph.getChartData());
		// 绑定的段落选择框显示
		if(paragraph.getChartName() != null){
			textImgPath.setText(paragraph.getChartName());
		}
		else{
			textImgPath.setText(""); 
		}
			
		// 只有图表和段落两种数据显示
		if(type.equals(TYPE_CHART)){
			SerialBlob imgData = paragraph.getChartData();
			// 需要改变容器的显示状态
			changeToCanvas(imgData);
		}
		else{
			changeToText(paragraph.getContent());
		}
	}
	/**
	 * 从二进制数据中加载图片并显示到画布上<br>
	 * 需要改变前台对应容器的显示模式,改变为不可编辑模式
	 */
	private void changeToCanvas(SerialBlob imgData){
    	// Shows the image area and makes the hidden text read-only. The layout call is needed for
    	// StackLayout to swap the visible child.
    	stackLayout.topControl = scrolledComposite;
		textContent.setEditable(false);
		bottomContainer.layout();
		
		int outHeight = 0; //画布高度
		int outWidth = 0; //画布宽度
	
		// 被替换的图片释放
		if(img != null){
			img.dispose();
		}
		img = createImage(imgData);
		if(img != null) {
			int width = img.getBounds().width;
			int height = img.getBounds().height;
			// Minimum scroll size: a 400 by 300 image gives 400 wide and 325 high. Without an
			// image both stay 0.
			outHeight += height + 25;
			if (outWidth < width) {
				outWidth = width;
			}
		}

		// 画布只加一个绘制监听器，它画出当前的img
		if(!canvas.isListening(SWT.Paint)){
			canvas.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					GC gc = e.gc;
					if(img != null){
						// Drawn with a 10 by 15 pixel offset from the canvas corner.
						gc.drawImage(img,10,15);
					}
				}
			});
		}
	
		scrolledComposite.setMinHeight(outHeight);
		scrolledComposite.setMinWidth(outWidth);		
		
		// 强制重绘画布
		canvas.redraw();
	}
	
	/**
	 * 切换容器显示文本内容，内容显示区可编辑<br>
	 * 注意 : 若内容为null则默认为""
	 * @param content
	 */
	private void changeToText(String content){
		// 文本区可以编辑
		stackLayout.topControl = textContent;
		// The text area becomes editable here; setParagraph and revert set it back to read-only.
		textContent.setEditable(true);
		bottomContainer.layout();
		// 处理null时内容设置为""
		if(content == null){
			content = "";
		}
		textContent.setText(content);
	}
	
	/**
	 * 清除临时段落的图表数据、图表名称和内容
	 */
	private void clearParagraphData() {
		// 如果段落不为null
		if(tmpParagraph != null){
			// 置为null表示清除
			tmpParagraph.setChartData(null);
			// Only tmpParagraph is cleared; the bound paragraph keeps its data until apply.
			tmpParagraph.setChartName(null);
			tmpParagraph.setContent(null);
		}
	}
	/**
	 * 将图表数据转化为image
	 */
	private Image createImage(SerialBlob chartData){
		Image image = null;
		// No chart data gives a null image, which the paint listener skips.
		if(chartData == null){
			return image;
		}
		
		try{
			// 从blob中获得二进制文件流
			InputStream ins = chartData.getBinaryStream();
			ByteArrayOutputStream byteOutArray = new ByteArrayOutputStream();
	    	byte[] tmp = new byte[1024];
	    	int len;
	    	// Copies the whole blob stream into memory in 1024-byte chunks before SWT decodes it.
	    	while((len = ins.read(tmp)) != -1){
	    		byteOutArray.write(tmp, 0, len);
	    	}
	    	byte[] imgs = byteOutArray.toByteArray();
	    	// 创建Image图片
	    	ByteArrayInputStream byteIn = new ByteArrayInputStream(imgs);
    		// The caller owns the new Image and must dispose it; this class does so whenever img
    		// is replaced.
    		image = new Image(Display.getDefault(), byteIn);
		}
		catch(Exception e){
			// Read or decode failures, such as an unsupported image format, are printed and give a
			// null image.
			e.printStackTrace();
		}
		return image;
	}
}
