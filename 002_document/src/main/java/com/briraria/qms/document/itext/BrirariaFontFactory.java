/*
 * Turns SWT FontData into iText fonts and caches them in one lazily created shared instance.
 * createFont looks up the font file by name through WindowsFontUtil and falls back to a fixed file
 * in the system font directory when no path is found, when the FontData is null, or when the path
 * ends in ttc. BaseFont objects are cached per path, and Font objects per path, size and style, so
 * repeated requests return the same objects. pretreatment builds fonts ahead of time and only logs
 * failures.
 */
package com.briraria.qms.document.itext;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.briraria.common.ui.Activator;
import com.briraria.qms.document.common.font.WindowsFontUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * 字体工厂。
 */
public class BrirariaFontFactory {
	private static BrirariaFontFactory instance = null;
	/**
	 * One BaseFont per font file, shared by every size and style built from it.
	 */
	private Hashtable<String,BaseFont> baseFonts = new Hashtable<String,BaseFont>();
	private Hashtable<String,com.lowagie.text.Font> fonts = new Hashtable<String,com.lowagie.text.Font>();
	private BrirariaFontFactory(){}
	
	/**
	 * 对字体预处理。
	 * @param fonts 字体列表。
	 */
	public void pretreatment(List<FontData> fonts){
		// A null list is ignored; a font that fails is logged and the rest are still built.
		if(fonts==null){
			return;
		}
		for(int i=0;i<fonts.size();i++){
			try {
				createFont(fonts.get(i));
			} catch (DocumentException e) {
				Activator.getDefault().error("为Itext创建字体时错误！",e);
				e.printStackTrace();
			} catch (IOException e) {
				Activator.getDefault().error("为Itext创建字体时错误！",e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 创建字体。
	 * @param font swt字体。
	 * @return itext字体。
	 * @throws DocumentException
	 */
	public com.lowagie.text.Font createFont(FontData font) throws DocumentException, IOException{
		String path = null;
		if(font == null){
			String systemFontPath = WindowsFontUtil.getSystemFontPath();
			path = systemFontPath + "SIMFANG.TTF";
		}else{
			String name = font.getName();
			path = WindowsFontUtil.getFontPath(name);
			// iText opens a collection file ending in ttc only with a font index appended to the
			// path, so such paths take the fallback.
			if(path == null || path.endsWith("ttc")){
				String systemFontPath = WindowsFontUtil.getSystemFontPath();
				path = systemFontPath + "SIMFANG.TTF";
			}
		}
		
		// 15 matches the default leading in BrirariaDocumentImpl.
		int height = 15;
		if(font != null){
			height = font.getHeight();
		}
		
		int style = 0;
		if(font != null){
			style = convertSwt2ItextStyle(font.getStyle());
		}
		// Example key: the resolved path, then ";12;1" for 12 pt bold.
		String key = path+";"+height+";"+style;
		com.lowagie.text.Font result = fonts.get(key);
		if(result == null){
			BaseFont baseFont = createBaseFont(path);
			result = new com.lowagie.text.Font(baseFont,height,style);
			fonts.put(key, result);
		}
		return result;
	}

	private int convertSwt2ItextStyle(int style) {
		int result = 0;
		// Only the four exact SWT combinations are mapped; any other value stays 0, which is
		// iText's NORMAL.
		switch(style){
		case SWT.NORMAL:
			result = com.lowagie.text.Font.NORMAL;
			break;
		case SWT.BOLD:
			result = com.lowagie.text.Font.BOLD;
			break;
		case SWT.ITALIC:
			result = com.lowagie.text.Font.ITALIC;
			break;
		case SWT.BOLD | SWT.ITALIC:
			result = com.lowagie.text.Font.BOLDITALIC;
			break;
		}
		return result;
	}

	private BaseFont createBaseFont(String path) throws DocumentException,
			IOException {
		BaseFont result = baseFonts.get(path);
		if(result == null){
			// Identity-H is iText's two-byte horizontal encoding.
			result = BaseFont.createFont(path,
	                BaseFont.IDENTITY_H,
	                BaseFont.NOT_EMBEDDED);
			baseFonts.put(path, result);
		}
		return result;
	}
	
	/**
	 * 获取实例。
	 * @return
	 */
	public static BrirariaFontFactory getInstance() {
		// Created on the first call; later calls return the same instance and its caches.
		if(instance == null){
			instance = new BrirariaFontFactory();
		}
		return instance;
	}



}
