package com.briraria.qms.common.composite.document.listener;

import com.briraria.app.xflow.qms.model.Paragraph;

/**
 * <p>
 * 方法说明：对内容面板保存修改的监听
 * </p>
 */
public interface ContentViewParagraphListener {

	void save(Paragraph paragraph);
	
	/**
	 * Overload that receives both the original paragraph and parent.
	 */
	void save(Paragraph paragraph,Paragraph parent);

	void remove(final Paragraph paragraph);
	
}
