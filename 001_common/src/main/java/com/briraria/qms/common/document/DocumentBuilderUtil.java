/*
 * Renders a document tree into a PDF or RTF file with Apache FOP. transform asks the resolver for
 * a DocumentNode tree and loads an XSL-FO template. It appends one fo:block per node under the
 * template's first fo:flow element, nesting blocks as the tree nests. It then writes the FO to a
 * temporary file and feeds that file through an identity transform into FOP, which renders into a
 * byte buffer that is copied to the target file. The FopFactory and user agent are static and are
 * built once, on the first call, from a user config file; later calls reuse them but replace the
 * agent's URI resolver each time.
 */
package com.briraria.qms.common.document;

import com.briraria.qms.common.Activator;
import com.briraria.qms.common.document.build.DocumentNode;
import com.briraria.qms.common.document.build.DocumentResolver;
import com.briraria.qms.common.document.build.PdfFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.commons.io.FileUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.fonts.FontCache;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 文档构建类
 * 
 * 
 */
public class DocumentBuilderUtil {

	/**
	 * Resolved through Activator.getFileUrl on every transform; the template must contain an
	 * fo:flow element.
	 */
	private static String init_fo = "template/simple.fo";
	private static DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
	private static TransformerFactory tFactory = TransformerFactory.newInstance();
	/**
	 * Built together with ua by init on the first transform; ua is the user agent every Fop is
	 * created with.
	 */
	private static FopFactory fopFactory;
	private static FOUserAgent ua;
	
	public static boolean transform(Object docRoot, DocumentResolver creater, File file, boolean isPdf) throws Exception{
		
		// The tree is requested before the factory is set up, so a resolver failure here leaves
		// the static state untouched.
		DocumentNode docNode = creater.createDocument(docRoot);
		
		if (fopFactory == null) {
            init(creater);
        }
		
		// A new resolver is installed on every call, so font lookups are filtered by this call's
		// resolver.
		ua.setURIResolver(new FontURIResolver(creater));
		
		//document build
		Document fo = loadInitFoDoc();
		Node parentNode = loadFlowNode(fo);
		
		//document transformation
		ByteArrayOutputStream baout=new ByteArrayOutputStream();
        // The Fop writes into baout, which holds the whole rendered output in memory until
        // transformPdf copies it out.
        Fop fop=createFop(isPdf, baout);
        
        //缓存字体，进行字体优化
        resolveCachedFonts(creater);
        // A null tree returns false after setup has been done but before any file is written.
        if (docNode == null) return false;
        
        if (docNode.hasChild()) {
        	List<DocumentNode> nodes = docNode.getChild();
        	for (int i=0; i<nodes.size(); i++) {
        		DocumentNode tmp = nodes.get(i);
        		
        		createBlock(fo, tmp, parentNode, creater);
        	}
    	} else {
    		// The empty block keeps fo:flow from being empty, which XSL-FO does not allow.
    		createEmptyBlock(fo, parentNode);
    	}
	    	
    	// The FO document is serialized to a temporary file in GB2312.
    	File foFile=transformFo(fo);     	
        try {
        	transformPdf(fo, foFile,file, fop, baout);
        } finally {
        	// The temp file is removed after every call, also a failed one, or at JVM exit if it
        	// cannot be deleted now.
        	if(foFile.canWrite()){
        		foFile.delete();
        	}else{
        		foFile.deleteOnExit();
        	}
        }
        
        // Success is reported only as true; every failure reaches the caller as an exception.
        return true;
	}
	/**
	 * Reads fopFactory directly, so it works only after init has set it.
	 */
	public static void resolveCachedFonts(DocumentResolver creater) {
		FontCache fontCache=fopFactory.getFontCache();
		creater.resolveCachedFonts(fontCache);
	}
	/**
	 * The MIME type picks FOP's renderer: application/pdf or application/rtf.
	 */
	private static Fop createFop(boolean isPdf,ByteArrayOutputStream baout) throws FOPException {
		Fop fop = null;
		if(isPdf){
			fop=fopFactory.newFop("application/pdf",ua,baout);
		}else{
			fop=fopFactory.newFop("application/rtf",ua,baout);
		}
		return fop;
		
	}
	/**
	 * newTransformer() without a stylesheet is an identity transform, so the DOM is copied to text
	 * unchanged; the random UUID prefix keeps temp file names apart between calls.
	 */
	private static File transformFo(Document doc) throws Exception {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "GB2312");
		DOMSource source = new DOMSource(doc);
		String name = UUID.randomUUID().toString();
		File fileTmp=File.createTempFile(name, ".fo");
		 FileOutputStream fos=new FileOutputStream(fileTmp);
		 OutputStreamWriter w=new OutputStreamWriter(fos,"GB2312");
		 StreamResult result = new StreamResult(w);
	     transformer.transform(source, result);
	     w.close();
	     return fileTmp;
	       
		
	}
	/**
	 * The file is read back as GBK, a superset of GB2312, so the bytes written by transformFo
	 * decode to the same text; the SAX events go to FOP's default handler, and the finished buffer
	 * then replaces the target file's content in one write.
	 */
	private static void transformPdf(Document doc,File foFile,File  fileFinal, Fop fop, ByteArrayOutputStream baout) throws Exception {
		Transformer transformer = tFactory.newTransformer();
		
		transformer.setOutputProperty(OutputKeys.ENCODING, "GBK");
		FileInputStream fis=new FileInputStream(foFile);
		InputStreamReader r=new InputStreamReader(fis,"GBK");
		try {
		    Source src = new StreamSource(r);
		    SAXResult res = new SAXResult(fop.getDefaultHandler());
		    transformer.transform(src, res);
		} finally {
		    r.close();
		}
	    byte[] result=baout.toByteArray();
	    FileUtils.writeByteArrayToFile(fileFinal, result);
	    
	}
	
	/**
	 * The template is parsed fresh on each call, so blocks never accumulate in a shared DOM.
	 */
	private static Document loadInitFoDoc() throws Exception {
		URL url = Activator.getFileUrl(init_fo);
		DocumentBuilder docBuilder = dFactory.newDocumentBuilder();
		return docBuilder.parse(new BufferedInputStream(url.openStream()));
	}
	
	private static Node loadFlowNode(Document doc) {
		// The factory is left at its default of not namespace-aware, so the match is on the
		// literal tag name "fo:flow"; item(0) is null when no such element exists.
		NodeList list = doc.getDocumentElement().getElementsByTagName("fo:flow");
		return list.item(0);
	}
	
	private static void init(DocumentResolver creater) throws Exception {

        DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
        Configuration conf = builder.build(getUserConfigFile());
        

        try {
            
            fopFactory = FopFactory.newInstance();
            fopFactory.setUserConfig(conf);
            
            
            ua = fopFactory.newFOUserAgent();
        } catch (Exception e) {
        	Activator.getDefault().error("设置用户配置信息发生异常", e);
            e.printStackTrace();
            throw e;
        }
    }
	
	protected static InputStream getUserConfigFile() throws Exception {
        URL url = null;
        // A config/userconfig.xml under the working directory takes precedence over the bundled
        // conf/userconfig.xml.
        File file = new File("config/userconfig.xml");
        if(file.exists()){
        	url = file.toURI().toURL();
        }else{
        	url = Activator.getFileUrl("conf/userconfig.xml");
        }
        return new BufferedInputStream(url.openStream());
    }
	
	private static void createBlock(Document fo, DocumentNode node, Node parentNode, DocumentResolver creater) {
		// Format and text are added before the children are recursed into, so a node's own text
		// comes ahead of its nested blocks.
		Element blockNode = fo.createElement("fo:block");
		
		resolveNodeFormat(blockNode, node, creater);
		
		Text textNode = fo.createTextNode(node.getText());
		blockNode.appendChild(textNode);
		parentNode.appendChild(blockNode);
		if (node.hasChild()) {
			List<DocumentNode> nodes = node.getChild();
			for (int i=0; i<nodes.size(); i++) {
				DocumentNode dn = nodes.get(i);
				
				createBlock(fo, dn, blockNode, creater);
			}
		}
	}
	
	private static void createEmptyBlock(Document fo, Node parentNode) {
		Element blockNode = fo.createElement("fo:block");
		Text textNode = fo.createTextNode("");
		blockNode.appendChild(textNode);
		parentNode.appendChild(blockNode);
	}
	
	/**
	 * Each format property falls back to a default when null; given indent and space values get
	 * "cm" appended, for example end indent "1.5" becomes "1.5cm", while the defaults carry their
	 * own units.
	 */
	private static void resolveNodeFormat(Element blockNode, DocumentNode node, DocumentResolver creater) {
		PdfFormat format = node.getFormat();
		boolean changPage = node.isChangPage();
		String strAlign = format.getTextAlign();
		String strEndIndent = format.getEndIndent();
		String strFontFamily = format.getFontFamily();
		String strFontSize = format.getFontSize();
		String strSpaceAfter = format.getSpaceAfter();
		String strSpaceBefor = format.getSpaceBefor();
		String strStartIndent = format.getStartIndent();
		
		//行间距和缩进
		String lineSpace = format.getLineSpace();
		String intIndent = format.getIntIndent();
		// A page-break flag starts this block on a new page.
		if (changPage) {
			blockNode.setAttribute("break-before", "page");
		}
		
		if (strAlign != null) {
			blockNode.setAttribute("text-align", strAlign);
		} else {
			blockNode.setAttribute("text-align", "justify");
		}
		
		if (strEndIndent != null) {
			blockNode.setAttribute("end-indent", strEndIndent + "cm");
		} else {
			blockNode.setAttribute("end-indent", "8pt");
		}
		
		// An empty family name or one the resolver cannot map falls back to SIMFANG.
		if (strFontFamily != null && !strFontFamily.equals("")) {
			String fopName = creater.getFinalFopFontName(strFontFamily);
			if (fopName != null)
				blockNode.setAttribute("font-family", fopName);
			else
				blockNode.setAttribute("font-family", "SIMFANG");
		} else {
			blockNode.setAttribute("font-family", "SIMFANG");
		}
		
		if (strFontSize != null) {
			blockNode.setAttribute("font-size", strFontSize);
		} else {
			blockNode.setAttribute("font-size", "10");
		}
		//行间距
		if(lineSpace != null){
			blockNode.setAttribute("line-height", lineSpace);
		}else{
			blockNode.setAttribute("line-height", "15pt");
		}
		if (strSpaceAfter != null) {
			blockNode.setAttribute("space-after", strSpaceAfter + "cm");
		} else {
			// Without a value only the optimum component of space-after is set, whereas a given
			// value sets the whole property.
			blockNode.setAttribute("space-after.optimum", "3pt");
		}
		
		if (strSpaceBefor != null) {
			blockNode.setAttribute("space-before", strSpaceBefor + "cm");
		} else {
			blockNode.setAttribute("space-before", "3pt");
		}
		
		if (strStartIndent != null) {
			blockNode.setAttribute("start-indent", strStartIndent + "cm");
		} else {
			blockNode.setAttribute("start-indent", "10");
		}
		//缩进
		if(intIndent != null){
			blockNode.setAttribute("text-indent", intIndent);
		}else{
			blockNode.setAttribute("text-indent", "0");
		}
	}

}
