/*
 * Common operations for building a document from BrirariaParagraph objects: the body is edited by
 * index or by paragraph, and BrirariaParagraph's equals lets a different object with the same id
 * stand for a stored one. Format, catalog, cover and header or footer are set separately and used
 * when buildDocument writes the output.
 */
package com.briraria.qms.document.common;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * 文档接口：pdf（itext）与word两种实现共用。
 */
public interface BrirariaDocument {

	/**
	 * 清空文档内容。
	 */
	void init();

	void addParagraph(BrirariaParagraph paragraph);

	void addParagraph(int index, List<BrirariaParagraph> list);

	/**
	 * In the Word implementation a null parentId appends the paragraph at the end.
	 */
	void insertParagraph(String parentId, int index, BrirariaParagraph paragraph);

	void modifyParagraph(BrirariaParagraph paragraph);

	void setParagraph(int index, BrirariaParagraph paragraph);

	BrirariaParagraph getParagraph(int index);

	/**
	 * @return 删除的起始位置，不存在时为-1。
	 */
	int removeParagraph(BrirariaParagraph paragraph);

	void removeParagraph(int index);

	void moveUp(BrirariaParagraph paragraph);

	void moveDown(BrirariaParagraph paragraph);

	void setDocumentFoamt(BrirariaDocumentFormat format);

	/**
	 * 设置目录。
	 * @param level 目录层次，大于0时生成目录。
	 */
	void setCatlog(int level);

	/**
	 * 设置封面。
	 * @param imagePath 封面图片的路径，可以为null。
	 */
	void setCorver(Corver corver, String imagePath);

	/**
	 * 设置正文的页眉页脚。
	 * @param imagePath 页眉页脚图片的路径，可以为null。
	 */
	void setHeaderFooter(HeaderFooter headerFooter, String imagePath);

	/**
	 * @return 上次生成时段落开始的页码，未知时为0。
	 */
	int getPageNum(BrirariaParagraph paragraph);

	boolean isLock();

	/**
	 * 生成到临时文件。
	 * @return 生成的文件。
	 */
	File buildDocument();

	boolean buildDocument(File file);

	/**
	 * The Word implementation returns true when the file is written and false when its template is
	 * missing.
	 */
	boolean buildDocument(String filePath, Shell shell);
}
