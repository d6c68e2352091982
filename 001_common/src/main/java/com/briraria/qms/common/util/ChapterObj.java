/*
 * Wraps a chapter so that sorting puts chapters in ascending order number, with chapters that have
 * no number first; numbers 3, null and 1 sort as null, 1, 3.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.model.Chapter;

public class ChapterObj implements Comparable{
	private Chapter chapter;
	
	public ChapterObj(Chapter chapter){
		this.chapter = chapter;
	}
	
	@Override
	public int compareTo(Object arg0){
		  ChapterObj o = (ChapterObj)arg0;
		  Chapter obj = o.getChapter();
		  Integer num1 = obj.getOrderNum();
		  Integer num2 = this.chapter.getOrderNum();
		  
		  if(num1 == null && num2 == null){
			  return 0;
		  }
		  if(num1 == null) {
			  return 1;
		  }
		  if(num2 == null) {
			  return -1;
		  }
		  
		  return num2.compareTo(num1);
	 }

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
}
