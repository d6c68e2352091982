/*
 * Caches the chapter formats of each document definition in one lazily created shared instance.
 * The map-reading methods load a definition's formats only when the map holds none for it.
 * getChapterFormats always reads them from the definition and overwrites the cached entry. The
 * Chapter overloads first resolve the definition through the chapter's document.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.qms.common.Activator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterFormatManager {
	/**
	 * Keyed through HashMap, so lookups depend on the equals and hashCode of DocumentDef.
	 */
	private Map<DocumentDef,List<ChapterFormat>> map = new HashMap<DocumentDef,List<ChapterFormat>>();
	
	//通过单例模式进行管理章节格式
	private static ChapterFormatManager instance = null;
	
	public static ChapterFormatManager getInstance(){
		if(instance == null){
			instance = new ChapterFormatManager();
		}
		
		return instance;
	}
	
	public void putChapterFormats(DocumentDef def,List<ChapterFormat> formats){//将每个文件对应的章节格式都保存到Map中
		map.put(def, formats);
	}
	
	/**
	 * 根据章节从以保存的Map中获取，如果不存在，加入到Map中
	 * @param chapter
	 * @return
	 */
	public List<ChapterFormat> getChapterFormatsFromMap(Chapter chapter){//根据章节获取章节格式
		if(chapter!= null){
			Document doc = chapter.getDocument();
			DocumentDef docDef = doc.getDocumentdef();
			return getChapterFormatsFromMap(docDef);
	    }
		return null;
	}
	
	public List<ChapterFormat> getChapterFormatsFromMap(DocumentDef docDef){
		List<ChapterFormat> result = null;
		try{
			if(docDef != null){
			  List<ChapterFormat> formats = map.get(docDef);
			  // A stored null counts as missing, so a definition without formats is read again on
			  // every call.
			  if(formats == null){
				  result = docDef.getChapterFormats();
				  putChapterFormats(docDef, result);
			  } else {
				  result = formats;
			  }
		    }
		}catch(Exception e){
			Activator.getDefault().error("根据文件定义获取章节格式发生异常", e);
			e.printStackTrace();
		}
		return result;
	}
	
	public List<ChapterFormat> getChapterFormats(Chapter chapter){//根据章节获取章节格式
		if(chapter!= null){
			Document doc = chapter.getDocument();
			DocumentDef docDef = doc.getDocumentdef();
			return getChapterFormats(docDef);
	    }
		return null;
	}
	
	public List<ChapterFormat> getChapterFormats(DocumentDef docDef){//根据文件定义获取章节格式
		List<ChapterFormat> result = null;
		try{
	      if(docDef != null){
	    	 result = docDef.getChapterFormats();
	    	 putChapterFormats(docDef, result);
	      }
		}catch(Exception e){
			Activator.getDefault().error("根据文件定义获取章节格式发生异常", e);
			e.printStackTrace();
		}
		return result;
	}
}
