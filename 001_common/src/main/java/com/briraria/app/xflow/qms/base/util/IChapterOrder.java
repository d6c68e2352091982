package com.briraria.app.xflow.qms.base.util;

import com.briraria.app.xflow.qms.model.Chapter;

/**
 * 章节的编号序号
 */
public interface IChapterOrder {

	/**
	 * @return 章节在同级编号章节中的序号（从1开始）；已删除、不编号或不在上级之下的章节为-1
	 */
	int getOrder(Chapter chapter);
}
