package com.briraria.qms.common.composite.chapter.action;

/**
 * Adds nothing to the base selection tracking and document publishing.
 */
public class ChapterAttributeAction extends AbstractTreeAction {

}
