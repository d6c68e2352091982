package com.briraria.qms.common.document.build;

/**
 * 字体过滤器。通过给定的条件和过滤器，返回满足或不满足的字体对象
 * 
 *
 */
public interface FontFilter {
	
	/**
	 * 判断给定的字体是否满足要求的字体
	 * @param fontInfo 测试的字体
	 * @return true表示满足给定的条件；false表示不满足
	 */
	public boolean accept(FontInfo fontInfo);
}
