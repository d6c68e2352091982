/*
 * A FOP user agent that hands every URI except data: URIs to a settable URIResolver. It returns
 * null when no resolver is set, for data: URIs, and when resolution throws, which is logged. The
 * one-argument form resolves against the agent's base URL.
 */
package com.briraria.qms.common.document;

import com.briraria.qms.common.Activator;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.FopFactory;

/**
 * pdf文件解析器
 * 
 */
public class PDFFOUserAgent extends FOUserAgent {

	private URIResolver uriResolverSub = null;

	public PDFFOUserAgent(FopFactory factory) {
		super(factory);
	}
	
	public Source resolveURI(String uri) {

		return resolveURI(uri, getBaseURL());
	}
	
	public Source resolveURI(String href, String base) {
    	Source source = null;
    	// A data: URI is never passed on, so it always comes back as null here.
    	boolean bypassURIResolution = href.startsWith("data:");
    	if (!bypassURIResolution && uriResolverSub!=null) {
    		try {
				source = uriResolverSub.resolve(href, base);
			} catch (TransformerException te) {
				Activator.getDefault().error("解析url地址过程中发生异常", te);
				te.printStackTrace();
			}
    	}
    	return source;
    }
	
	public URIResolver getUriResolverSub() {
		return uriResolverSub;
	}

	public void setUriResolverSub(URIResolver uriResolverSub) {
		this.uriResolverSub = uriResolverSub;
	}
}
