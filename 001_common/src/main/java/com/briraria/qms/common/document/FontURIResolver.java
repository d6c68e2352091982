package com.briraria.qms.common.document;

import com.briraria.qms.common.Activator;
import com.briraria.qms.common.document.build.DocumentResolver;
import com.briraria.qms.common.document.build.FontFilter;
import com.briraria.qms.common.document.build.FontInfo;
import com.briraria.qms.common.document.build.WindowsFontFilter;

import java.io.File;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class FontURIResolver implements URIResolver {

	private DocumentResolver creater = null;
	private FontFilter fontFilter;
	
	public FontURIResolver(DocumentResolver creater) {
		this.creater = creater;
	}

	public Source resolve(String uri, String baseUri) throws TransformerException {
		
		if(uri != null){
			if (uri.endsWith("SIMFANG.TTF")) {
				System.out.println();
			}
			uri = convertUri2Path(uri);
			if (!accept(uri)) return null;
			File file =new File(uri);
			if(file.exists()){
				long length = file.length();
				//---message=java.io.IOException: Size (48215232) exceeds the maximum font-file size (|10,485,760 bytes).
				//字体不能超过10M
				if(length>10*1024*1024l){
					return null;
				}
				return new StreamSource(file);
			}else{
				URL url = Activator.getFileUrl(uri);
				try {
					return new StreamSource(url.openStream());
				} catch (Exception e) {
					Activator.getDefault().error("打开文件流发生异常", e);
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	private String convertUri2Path(String uri) {
		String result = uri;
		String string = "file://";
		if (result != null && result.startsWith(string))
			result = result.substring(string.length());
		
		return result;
	}
	
	private boolean accept(String uri){

		if (uri != null && (uri.endsWith("SIMFANG.TTF") || uri.endsWith(".xml")))
			return true;
		
		FontInfo fontInfo = new FontInfo();
		fontInfo.setFopFileEnd(uri);
		if (fontFilter == null) {
			// Built once per instance; transform makes a new resolver on every call, so each call
			// filters by its own used fonts.
			fontFilter = new WindowsFontFilter(creater.getUsedFonts());
		}
		return fontFilter.accept(fontInfo);
	}
}
