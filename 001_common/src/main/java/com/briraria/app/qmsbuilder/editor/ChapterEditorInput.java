/*
 * Carries the document and one of its chapters into ChapterEditor. Equality and hash code depend
 * only on the chapter, so two inputs for the same chapter are equal even with different document
 * objects. exists returns false and getPersistable returns null, so the input is neither listed
 * among recent inputs nor restored when the workbench restarts.
 */
package com.briraria.app.qmsbuilder.editor;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * 编写编辑器的输入：文件及其一个章节。同一章节（按id）只打开一个编辑器
 */
public class ChapterEditorInput implements IEditorInput {

	private final Document document;
	private final Chapter chapter;

	public ChapterEditorInput(Document document, Chapter chapter) {
		this.document = document;
		this.chapter = chapter;
	}

	public Document getDocument() {
		return document;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		String title = chapter.getTitle();
		// A null title gives an empty name, so the part name is never null.
		return title == null ? "" : title; //$NON-NLS-1$
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		// For example, document "Manual" and title "Scope" give "Manual - Scope"; a document with
		// a null name gives just "Scope".
		return (document.getName() == null ? "" : document.getName() + " - ") + getName(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ChapterEditorInput && chapter.equals(((ChapterEditorInput) obj).chapter);
	}

	@Override
	public int hashCode() {
		// Hashes on the chapter alone, to stay consistent with equals.
		return chapter.hashCode();
	}
}
