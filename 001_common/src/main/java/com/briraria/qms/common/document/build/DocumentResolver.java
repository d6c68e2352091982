package com.briraria.qms.common.document.build;

import org.apache.fop.fonts.FontCache;

/**
 * 章节树转换成PDF要求的树。
 * 
 * 
 */
public interface DocumentResolver {
	/**
	 * 根据文档节点创建文档
	 * @param obj
	 * @return
	 */
	public DocumentNode createDocument(Object obj);
	
	/**
	 * 返回生成章节树中用到的字体类
	 * @return
	 */
	public FontInfo[] getUsedFonts();
	
	/**
	 * 给出使用的FOP的字体名
	 * @param sysShowName 系统显示的字体名字
	 * @return
	 */
	public String getFinalFopFontName(String sysShowName);
	
	/**
	 * 处理FOP中的字体缓冲信息
	 * @param fontCache
	 */
	public void resolveCachedFonts(FontCache fontCache) ;
}
