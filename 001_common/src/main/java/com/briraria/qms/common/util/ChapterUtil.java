/*
 * Attaches chapters and paragraphs to a parent chapter or document without adding them twice, and
 * renumbers sibling chapters after one has moved. Renumbering takes the moved chapter out of its
 * parent's or document's set. It numbers the rest with defined chapters first from 1 and free
 * chapters after them. The moved chapter then gets a number at the end of its group and is added
 * back.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.base.util.ChapterObjUtil;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.Paragraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterUtil {
      
	public static List<Object> getSubChaptersAndParagraphs(Chapter chapter){//获取章节和段落集合
		if(chapter== null){
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		// The list receives ChapterObjUtil's chapter entries first, then its paragraph entries.
		ChapterObjUtil.getChapters(list, chapter);
		ChapterObjUtil.getParagraphs(list, chapter);
		return list;
	}
	
	public static Paragraph setParentForParagraph(Chapter parentChapter,Paragraph paragraph){//设置段落的父章节
		if(paragraph != null){
			boolean b = false;
			// parentChapter must not be null. When the paragraph is already in the list nothing
			// changes, not even its chapter link.
			List<Paragraph> ps = parentChapter.getParagraphs();
			if(ps != null){
				b = ps.contains(paragraph);
			}
			if(!b){
				parentChapter.addToparagraphs(paragraph);
				paragraph.setChapter(parentChapter);
			}
		}
		return paragraph;
	}
	
	public static Chapter setParentForChapter(Chapter parentChapter,Chapter chapter){//设置章节的父章节
		if(chapter != null){
			boolean b = false;
			Set<Chapter> cs = parentChapter.getChapters();
			if(cs != null){
				b = cs.contains(chapter);
			}
			if(!b){
				parentChapter.addTochapters(chapter);
				chapter.setParent(parentChapter);
			}
		}
		return chapter;
	}
	
	public static Document setParentForChapter(Document document,Chapter chapter){//设置章节的父单据
		if(chapter != null && document != null){
			boolean b = false;
			Set<Chapter> cs = document.getChapters();
			if(cs != null){
				b = cs.contains(chapter);
			}
			if(!b){
				document.addTochapters(chapter);
				// A top-level chapter belongs to the document and has no parent chapter.
				chapter.setParent(null);
			}
		}
		return document;
	}
	
	public static Chapter sortChaptersAndResetOrderNumReturnChapter(Chapter chapter){
		if(chapter != null){
			Chapter pChap = chapter.getParent();
			if(pChap != null){
		      Set<Chapter> cs = pChap.getChapters();
		      // The moved chapter is taken out first so that the renumbering counts only its
		      // siblings.
		      if(cs.contains(chapter)){
		         cs.remove(chapter);
		      }
		      cs = getSetAndResetOrderNum(cs);
		      chapter = setOrderNum(cs,chapter);
		      pChap.addTochapters(chapter);
			}
			// Returns the parent chapter, which is null when the chapter has none; nothing is
			// renumbered in that case.
			return pChap;
		}
		return null;
	}
	
	public static Document sortChaptersAndResetOrderNumReturnDocument(Chapter chapter){
		if(chapter != null){
			Document document = chapter.getDocument();
			if(document != null){
		      Set<Chapter> cs = document.getChapters();
		      if(cs.contains(chapter)){
		         cs.remove(chapter);
		      }
		      cs = getSetAndResetOrderNum(cs);
		      chapter = setOrderNum(cs,chapter);
		      chapter.setParent(null);
		      document.addTochapters(chapter);
			}
			return document;
		}
		return null;
	}
	
	/**
	 * A chapter with a definition gets defined count + 1, and the free chapters move up by one.
	 * One without gets defined count + free count + 1. With 3 defined and 2 free chapters, that is
	 * 4 (the free ones then have 5 and 6) or 6.
	 */
	private static Chapter setOrderNum(Set<Chapter> cs,Chapter chapter){
		 if(cs != null){
			 int beginIndex = 1;
			 List<Chapter> csWithDef = ChapterObjUtil.getChaptersWithDef(cs);
			 if(chapter.getChapterDef() != null){
			    chapter = setOrderNum(csWithDef,chapter,beginIndex);
			    for(Chapter free : ChapterObjUtil.getChaptersWithoutDef(cs)){
			    	free.setOrderNum(free.getOrderNum() + 1);
			    }
			 } else {
				List<Chapter> csWithoutDef = ChapterObjUtil.getChaptersWithoutDef(cs);
				beginIndex = csWithDef.size() + 1;
				chapter = setOrderNum(csWithoutDef,chapter,beginIndex);
			 }
		 }
		return chapter;
	}
	
	private static Chapter setOrderNum(List<Chapter> cs,Chapter chapter,int beginIndex){
		 if(cs != null){
			// The new number is one past the end of the group, counting from beginIndex.
			chapter.setOrderNum(cs.size() + beginIndex);
		 } else {
			chapter.setOrderNum(beginIndex);
		 }
		return chapter;
	}
	
	/**
	 * Numbers chapters with a definition 1..n and the others n+1..n+m, in the order the
	 * ChapterObjUtil lists give. The chapters are returned in a new HashSet, so the order lives
	 * only in the numbers, not in the set's iteration order.
	 */
	public static Set<Chapter> getSetAndResetOrderNum(Set<Chapter> cs){
		List<Chapter> csWithDef = ChapterObjUtil.getChaptersWithDef(cs);
		List<Chapter> csWithoutDef = ChapterObjUtil.getChaptersWithoutDef(cs);
		Set<Chapter> result = new HashSet<Chapter>();
		int beginIndex = 1;
		
		if(csWithDef != null){
	      for(int i=0;i<csWithDef.size();i++){
	    	  Chapter tmp = csWithDef.get(i);
	    	  tmp.setOrderNum(i+beginIndex);
	    	  result.add(tmp);
	      }
		}
		
		beginIndex = csWithDef.size() + 1;
		if(csWithoutDef != null){
		   for(int i=0;i<csWithoutDef.size();i++){
		    	 Chapter tmp = csWithoutDef.get(i);
		    	 tmp.setOrderNum(i+beginIndex);
		    	 result.add(tmp);
		   }
		}
		
		return result;
	}
	
	public static List<Chapter> getSortedChapters(Set<Chapter> chapters){
		if(chapters != null){
		  return ChapterObjUtil.sortChapters(chapters);
		}
		// Returns an empty list instead of null, so callers can iterate directly.
		return new ArrayList<Chapter>();
	}
}
