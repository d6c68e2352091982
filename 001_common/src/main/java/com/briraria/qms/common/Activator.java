/*
 * Runs the plug-in's life cycle and serves its resources. The constructor and stop set and clear a
 * static instance, which getDefault returns. start registers adapter factories for the builder
 * tree node classes. Image descriptors are cached in a static map keyed by path. getFileUrl
 * resolves a path inside the bundle and falls back to reading it as a full URL. A font-config
 * routine reads a base XML file from the bundle, inserts a font entry whose file path comes from
 * the Windows directory, and writes the result to a file under the working directory.
 */
package com.briraria.qms.common;

import com.briraria.common.ui.AbstractBrirariaPlugin;
import com.briraria.qms.common.treenode.QMSBuilderItemNode;
import com.briraria.qms.common.treenode.QMSBuilderRootNode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.internal.util.BundleUtility;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractBrirariaPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.briraria.qms.common"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Shared cache keyed by path. A lookup that gave null is stored as null, so the next call
	 * finds null again and retries the plug-in lookup.
	 */
	private static HashMap<String, ImageDescriptor> imageDescriptors = new HashMap<String, ImageDescriptor>();

	/**
	 * The constructor
	 */
	public Activator() {
		// Storing the instance here is what lets getDefault work; stop sets it back to null, so
		// getDefault returns null after stop.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Adapters are registered on each start, and stop does not unregister them.
		registerFacotry();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor imageDesc = imageDescriptors.get(path);
		if (imageDesc == null) {
			imageDesc = imageDescriptorFromPlugin(PLUGIN_ID, path);
			imageDescriptors.put(path, imageDesc);
		}
		return imageDesc;
	}

	/**
	 * 注册系统中的当先PlugIn的适配器
	 *
	 */
	private void registerFacotry() {
		// Each node class gets its own factory instance. The factory chooses the adapter from the
		// object's runtime type, not from the class it was registered for.
		Platform.getAdapterManager().registerAdapters(new QMSBuilderAdapterFactory(),
				QMSBuilderRootNode.class);
		Platform.getAdapterManager().registerAdapters(new QMSBuilderAdapterFactory(),
				QMSBuilderItemNode.class);

	}

	/**
	 * 获取当前plugin中文件路径所对应的URL对象
	 * @param path path
	 * @return urlObject
	 */
	public static URL getFileUrl(String path) {
		// A null path is rejected at once instead of being passed to the bundle lookup.
		if (path == null) {
			throw new IllegalArgumentException();
		}

		URL fileUrl = null;
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		// If the bundle is not ready, no lookup is tried and the method returns null.
		boolean isready = BundleUtility.isReady(bundle);
		if (isready) {
			fileUrl = BundleUtility.find(bundle, path);
			// When the path is not in the bundle it is tried as an absolute URL, so a complete URL
			// string passes through unchanged. A malformed one is logged and gives null.
			if (fileUrl == null) {
				URL pathUrl = null;
				try {
					pathUrl = new URL(path);
				} catch (MalformedURLException e) {
					Activator.getDefault().error("生成文件url发生异常", e);
					return null;
				}
				fileUrl = pathUrl;
			}
		} else {
			return null;
		}
		if (fileUrl == null) {
			return null;
		} else {
			return fileUrl;
		}
	}

	/**
	  * 新建userconfig.xml
	  * @throws Exception
	  */
	 @SuppressWarnings("unused")
	private void resolveFontConfig() throws Exception {
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		 DocumentBuilder builder = factory.newDocumentBuilder();
		 // The base config is read from the plug-in bundle, while the output file is resolved
		 // against the process working directory.
		 URL url = Activator.getFileUrl("conf/userconfigbase.xml");
		 File file = new File("config/userconfig.xml");
		 // An empty file is created if it is missing, so the file exists even when parsing or
		 // transforming below throws.
		 if (!file.exists()) {
			 file.createNewFile();
		 }
		 Document doc =
			 builder.parse(new BufferedInputStream(url.openStream()));
		 // The DOM is edited in memory and then serialized over the file's whole content.
		 resovleConfDoc(doc);

		 TransformerFactory transformerFactory = TransformerFactory.newInstance();
		 Transformer transformer = transformerFactory.newTransformer();
		 DOMSource source = new DOMSource(doc);
		 StreamResult result = new StreamResult(file);
		 transformer.transform(source, result);
 }

	 /**
	  * 在字体配置中的auto-detect节点前插入仿宋字体节点
	  * @param doc
	  * @throws XPathExpressionException
	  * @throws IOException
	  */
	 private void resovleConfDoc(Document doc) throws XPathExpressionException,
	 IOException {
		 XPathFactory xPathFactory = XPathFactory.newInstance();
		 XPath xPath = xPathFactory.newXPath();
		 // Selects the first fonts element under the renderer path; the new font element becomes
		 // its child.
		 Node node =
			 (Node) xPath.evaluate("/fop/renderers/renderer/fonts", doc,
					 XPathConstants.NODE);

		 Element element = doc.createElement("font");
		 element.setAttribute("metrics-url", "font/sinfang.xml");
		 element.setAttribute("kerning", "yes");
		 // Null on non-Windows systems or when the command prints nothing; in that case a fixed
		 // path is used and a message is printed.
		 String defaultFontPath = getFontPath();
		 if (defaultFontPath == null) {
			 defaultFontPath = "D:/WINDOWS/fonts/SIMFANG.TTF";
			 System.out.println("因未找到系统字体文件出错！");
		 }
		 element.setAttribute("embed-url", defaultFontPath);

		 Element fontTriplet = doc.createElement("font-triplet");
		 fontTriplet.setAttribute("name", "SIMFANG");
		 fontTriplet.setAttribute("style", "normal");
		 fontTriplet.setAttribute("weight", "normal");
		 element.appendChild(fontTriplet);
		 Node nodeAutoDetect =
			 (Node) xPath.evaluate("/fop/renderers/renderer/fonts/auto-detect", doc,
					 XPathConstants.NODE);
		 // By the DOM rule a null reference node means append, so when there is no auto-detect
		 // element the font goes at the end of fonts.
		 node.insertBefore(element, nodeAutoDetect);

	 }

	 /**
	  * 获取Windows系统中仿宋字体文件的路径，非Windows系统或取不到时返回null
	  * @return
	  * @throws IOException
	  */
	 private static String getFontPath() throws IOException {
		 String result = null;
	     String osName = System.getProperty("os.name").toLowerCase();

		 // Only Windows is checked; on any other system result stays null.
		 if (osName.indexOf("windows") > -1) {
			 // Asks the shell to expand the Windows directory variable, then reads the command's
			 // standard output.
			 Process p = Runtime.getRuntime().exec("cmd /c echo %windir%");
			 BufferedReader br = new BufferedReader(new InputStreamReader(
					 p.getInputStream()));
			 String line = br.readLine();
			 // Each non-empty line overwrites result, so the last one printed wins.
			 while (line != null) {
				 line.trim();
				 if (!line.equals("")) {
					 result = line;
				 }
			 line = br.readLine();
			 }
		 }
		 if (result != null) {
			 // For example, a Windows directory of C:\WINDOWS gives C:\WINDOWS\fonts\SIMFANG.TTF.
			 result = result + "\\fonts\\SIMFANG.TTF";
		 }
		 return result;
	 }

	public String getPlugIn_ID() {
		return PLUGIN_ID;
	}
}
