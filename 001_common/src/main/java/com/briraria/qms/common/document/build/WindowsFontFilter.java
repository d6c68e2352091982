/*
 * Tests a font against one reference font or an array of them using FontInfo.equalsWith. The
 * single font takes precedence when set, null array entries are skipped, and a null candidate or
 * no reference gives false.
 */
package com.briraria.qms.common.document.build;

/**
 * 针对Windows的字体过滤器
 * 
 *
 */
public class WindowsFontFilter implements FontFilter {
	
	private FontInfo info = null;
	
	private FontInfo[] infos = null;
	
	public WindowsFontFilter(FontInfo[] infos){
		this.infos = infos;
	}
	
	public WindowsFontFilter(FontInfo info){
		this.info = info;
	}
	
	@Override
	public boolean accept(FontInfo fontInfo) {
		boolean result = false;
		if(fontInfo == null)
			return false;
		
		if(info != null){
			if(info.equalsWith(fontInfo))
				result = true;
		}
		else if(infos != null){
			for(int i = 0; i < infos.length; i++){
				FontInfo tmp = infos[i];
				if(tmp == null)
					continue;
				if(tmp.equalsWith(fontInfo)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
