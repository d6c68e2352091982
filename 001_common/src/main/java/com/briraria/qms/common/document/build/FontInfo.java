/*
 * Describes one font by its shown name and two file-name endings, one from the system font
 * registry and one from FOP's font cache, and decides whether two descriptions name the same font
 * file.
 */
package com.briraria.qms.common.document.build;

/**
 * 字体信息
 *
 */
public class FontInfo {
	
	/**
	 * 在系统中注册的文件名称
	 */
	private String sysRegistedFileEnd = null;
	
	/**
	 * 字体在系统中显示的名字
	 */
	private String sysShowName = null;
	
	/**
	 * FOP中该字体的文件名
	 */
	private String fopFileEnd = null;
	
	/**
	 * 该字体在Fop中使用文件指出字体名
	 */
	private String fopName = null;
	
	/**
	 * First pairs the argument's system file ending with this object's FOP ending; if either is
	 * null it pairs the argument's FOP ending with this object's system ending instead, and gives
	 * false if that pair also holds a null. The match ignores case and accepts either string as
	 * the suffix of the other, so "dir/abc.ttf" and "ABC.TTF" match.
	 */
	public boolean equalsWith(FontInfo fontInfo) {
		String sysFileEndR = fontInfo.getSysRegistedFileEnd();
		String fopFileEndR = this.fopFileEnd;
		if(sysFileEndR == null || fopFileEndR == null){
			sysFileEndR = fontInfo.getFopFileEnd();
			fopFileEndR = this.sysRegistedFileEnd;
		}
		
		if(sysFileEndR == null || fopFileEndR == null)
			return false;
		
		sysFileEndR = sysFileEndR.toLowerCase();
		fopFileEndR = fopFileEndR.toLowerCase();
		boolean f = fopFileEndR.endsWith(sysFileEndR);
		boolean s = sysFileEndR.endsWith(fopFileEndR);
			
		return f || s;
	}

	
	public String getFopFileEnd() {
		return fopFileEnd;
	}

	public void setFopFileEnd(String fopFileEnd) {
		this.fopFileEnd = fopFileEnd;
	}

	public String getFopName() {
		return fopName;
	}

	public void setFopName(String fopName) {
		this.fopName = fopName;
	}

	
	public String getSysRegistedFileEnd() {
		return sysRegistedFileEnd;
	}


	public void setSysRegistedFileEnd(String sysRegistedFileEnd) {
		this.sysRegistedFileEnd = sysRegistedFileEnd;
	}


	public String getSysRegistedName() {
		return sysRegistedName;
	}


	public void setSysRegistedName(String sysRegistedName) {
		this.sysRegistedName = sysRegistedName;
	}


	public String getSysShowName() {
		return sysShowName;
	}


	public void setSysShowName(String sysShowName) {
		this.sysShowName = sysShowName;
	}


	private String sysRegistedName = null;


	
}
