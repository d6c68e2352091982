/*
 * Turns a document tree node and its chapter nodes into a DocumentNode tree for PDF layout, and
 * works out which fonts that tree needs and what FOP calls them. createDocument first reads the
 * document definition into one paragraph format and a list of chapter formats indexed by depth,
 * records the fonts they use, then walks the chapters breadth-first. Font naming has its own
 * order: resolveCachedFonts fills a file-name-to-FOP-name map from FOP's font cache, and the first
 * getFinalFopFontName call joins it with the used fonts into a map that is then kept.
 */
package com.briraria.qms.common.document.build;

import com.briraria.app.xflow.qms.base.util.ChapterFormatUtil;
import com.briraria.app.xflow.qms.manager.QMSDocumentDefManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.ParagraphFormat;
import com.briraria.app.xflow.qms.model.QmsFontData;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.common.util.ParagraphFormatUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.fop.fonts.CachedFontInfo;
import org.apache.fop.fonts.FontCache;
import org.apache.fop.fonts.FontTriplet;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 用于Windows平台上的分解文档的List Tree
 * 
 *
 */
public class WindowsDocumentResolver implements DocumentResolver {
	
	/**
	 * 字体Map，key为注册到系统上的字体文件名，value为Fop用到的字体名字
	 */
	private Map<String, String> cachedFontMap = null;

	/**
	 * 字体不被系统支持时是否已经提示过，true表示已经提示过了。否则为false
	 */
	private boolean existNotProvide = false;
	
	/**
	 * The shell only parents the unsupported-font notice; null is accepted, and a new top-level
	 * shell is used instead.
	 */
	public WindowsDocumentResolver(Shell shell){
		this.shell = shell;
	}

	/**
	 * 提示对话框的父窗口
	 */
	private Shell shell = null;
	
	/**
	 * 用于获取文档定义
	 */
	private QMSDocumentDefManager manager = (QMSDocumentDefManager) ObjectFactory.getObject("qmsDocumentDefManager");
	
	/**
	 * 段落格式
	 */
	private PdfFormat pFormat = null;
	
	/**
	 * 章节格式
	 */
	private List<PdfFormat> cFormats = null;
	
	/**
	 * 文档中使用的字体
	 */
	private List<FontInfo> usedFonts = null;
	
	/**
	 * 注意：只有加载过字体缓存后，方可用此MAP；否则，不可用此MAP。
	 * 名字映射，key为系统中字体显示名（sysShowName）；value为映射的新名字。
	 */
	private Hashtable<String, String> fontNameMap = null;
	
	/**
	 * Any argument that is not a BaseDocumentNode, including null, gives null rather than an
	 * exception.
	 */
	@Override
	public DocumentNode createDocument(Object obj) {
		if(obj != null && obj instanceof BaseDocumentNode){
			BaseDocumentNode node = (BaseDocumentNode) obj;
			return createDocument(node);
		}
		return null;
	}

	/**
	 * 分解文档节点。按照树的层次分析。从上至下分析。
	 * @param node
	 * @return
	 */
	private DocumentNode createDocument(BaseDocumentNode node){
		// Must run before any node is created, because createDocumentNode reads the pFormat and
		// cFormats that this fills.
		resolveFormat(node);
		DocumentNode result = createRoot(node);
		if(result == null)
			return null;
		Object[] objs = node.getChildNodes();
		
		List<AbstractChapterNode> list = new ArrayList<AbstractChapterNode>();
		// Maps each queued chapter node to the DocumentNode made for it, so that its children
		// attach to the right parent when it is dequeued; the entry is removed at that point.
		Hashtable<Object, DocumentNode> nodes = new Hashtable<Object, DocumentNode>();
		
		putArrayToList(list, objs, nodes, result);
		
		// Breadth-first walk: a chapter's node and its paragraph children are made when it is
		// queued, and its subchapters only when it is dequeued, so paragraphs always come before
		// subchapters in a chapter's child list. For example, chapters A and B with subchapter A1
		// under A give root -> [A, B] and A -> [A's paragraphs, A1].
		while(!list.isEmpty()){
			AbstractChapterNode tmp = list.get(0);
			list.remove(0);
			
			DocumentNode pTmp = nodes.get(tmp);
			nodes.remove(tmp);
			
			Object[] objsTmp = tmp.getChildNodes();
			putArrayToList(list, objsTmp, nodes, pTmp);
		}
		
		return result;
	}
	
	/**
	 * 创建DocumentNode,第一层已经确定了是一个节点
	 * @param node
	 * @return
	 */
	private DocumentNode createRoot(BaseDocumentNode node){
		if(node == null || node.getName() == null)
			return null;
		DocumentNode result = createDocumentNode(null, node.getName(), false, false);
		result.setText(node.getName());
		result.setLevel(0);
		return result;
	}
	
	/**
	 * 将数组的对象加入到List中，并创建节点加入到HashTabel中
	 * @param list
	 * @param objs
	 * @param nodes     存放章节节点/文档节点 映射
	 * @param parent  父节点
	 */
	private void putArrayToList(List<AbstractChapterNode> list, Object[] objs, Hashtable<Object, DocumentNode> nodes, DocumentNode parent){
		for(int i = 0; i < objs.length; i++){
			Object obj = objs[i];
			// Entries that are null or not chapter nodes are skipped, which also keeps null keys
			// out of the Hashtable.
			if(obj == null || !(obj instanceof AbstractChapterNode))
				continue;
			AbstractChapterNode node = (AbstractChapterNode) obj;
			list.add(node);
			
			DocumentNode nn = createNodeByChapter(parent, node);
			nodes.put(node, nn);
		}
	}

	/**
	 * 创建Document的节点通过章节节点，（内部转换过程）
	 * @param parent
	 * @param node
	 * @return
	 */
	private DocumentNode createNodeByChapter(DocumentNode parent, AbstractChapterNode node) {
		Chapter c = node.getChapter();
		// The page-break flag comes from the chapter definition and stays false when the chapter
		// or its definition is absent.
		ChapterDef cd = c == null ? null : c.getChapterDef();
		boolean changPage = false;
		if(cd != null)
			changPage = cd.isChangPage();

		DocumentNode result = createDocumentNode(parent, node.getName(), false, changPage);
		Chapter chapter = node.getChapter();
		if(chapter != null){
			List<Paragraph> paragraphs = chapter.getParagraphs();
			if(paragraphs == null)
				return result;
			for(int i = 0; i < paragraphs.size(); i++){
				Paragraph p =  paragraphs.get(i);
				if(p != null){
					String content = p.getContent();
					// Paragraphs with null content are dropped; the rest become children one level
					// below the chapter.
					if(content != null)
						createDocumentNode(result, content, true, false);
				}
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 创建DocumentNode
	 * @param parent
	 * @param text
	 * @param isParagraph 是否为Text
	 * @param changPage   在本对象，之前是否换页
	 * @return
	 */
	private DocumentNode createDocumentNode(DocumentNode parent, String text, boolean isParagraph, boolean changPage){
		DocumentNode result = new DocumentNode();
		result.setText(text);
		// Depth is the parent's depth plus one, or 0 with no parent; the node is attached to its
		// parent here, so callers may ignore the return value.
		int level = 0;
		if(parent != null){
			level = parent.getLevel() + 1;
			parent.add(result);
		}
		result.setLevel(level);
		
		if(isParagraph){
			result.setFormat(pFormat);
		}
		else{
			PdfFormat pdfFormat = null;
			// Chapter nodes take the format for their depth and fall back to the first format past
			// the end: with three chapter formats, depth 2 uses index 2 and depth 3 uses index 0.
			// Only chapter nodes store the page-break flag; paragraph nodes share pFormat and keep
			// false.
			if(level > cFormats.size() - 1)
				pdfFormat = cFormats.get(0);
			else{
				pdfFormat = cFormats.get(level);
			}
			result.setFormat(pdfFormat);
			result.setChangPage(changPage);
		}
		return result;
	}
	
	/**
	 * 精化格式
	 * @param node
	 */
	private void resolveFormat(BaseDocumentNode node){
		Document doc = node.getDocument();
		if(doc == null)
			return;
		DocumentDef docDef = doc.getDocumentdef();
		// Reloads the definition through the manager by its id, so the formats come from the
		// stored definition, not from the copy the document carries.
		docDef = (DocumentDef) manager.get(new DocumentDef(), docDef.getId());
		Set<ParagraphFormat> paragraphFormats = docDef.getParagraphFormats();
		Iterator<ParagraphFormat> iterator = paragraphFormats.iterator();
		ParagraphFormat paragraphFormat = null;
		// Only the first paragraph format the set's iterator yields is used; an empty set is
		// replaced by a default built from the definition.
		if(iterator.hasNext())
			paragraphFormat = iterator.next();
		if(paragraphFormat == null)
			paragraphFormat = ParagraphFormatUtil.createFormat(docDef);
		pFormat = getFormateByParagraphFormat(paragraphFormat);
		
		List<ChapterFormat> formats = docDef.getChapterFormats();
		// A null or empty list is replaced by defaults; list order becomes depth order for
		// createDocumentNode.
		if(formats == null || formats.size() <= 0)
			formats = ChapterFormatUtil.createFormats(docDef);
		cFormats = new ArrayList<PdfFormat>(); 
		for(int i =0; i < formats.size(); i++){
			ChapterFormat tmpFormat = formats.get(i);
			PdfFormat pTmpFormat = getFormatByChapterFormat(tmpFormat);
			cFormats.add(pTmpFormat);
		}
		
		resolveUsedFonts();
	}
	
	/**
	 * 分解生成该文档需要的字体
	 */
	private void resolveUsedFonts() {
		// Rebuilt on each call; the paragraph font is always listed first, chapter fonts only when
		// a system file is found, and the same font may appear more than once.
		usedFonts = new ArrayList<FontInfo>();
		
		String fontName = pFormat.getFontFamily();
		String fontFile = WindowsFontUtil.getSysFontFileName(fontName);
		if(fontFile != null){
			FontInfo fontInfo = new FontInfo();
			fontInfo.setSysShowName(fontName);
			fontInfo.setSysRegistedFileEnd(fontFile);
			usedFonts.add(fontInfo);
		}
		else{
			// The notice appears at most once per resolver, because the flag stays true
			// afterwards; the font is still listed, with a fixed file name in place of the missing
			// one.
			if(!existNotProvide){
				// The export runs off the UI thread, so the notice is shown through the existing Display.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
				Shell s = null;
				if(shell != null)
					s = new Shell(shell);
				else
					s = new Shell();
				MessageDialog.openInformation(s, "提示信息", "系统不支持当前选择的字体，将会用宋体替换掉不支持部分！");
				s.dispose();
					}
				});
				existNotProvide = true;
			}
			FontInfo fontInfo = new FontInfo();
			fontInfo.setSysShowName(fontName);
			fontInfo.setSysRegistedFileEnd("SIMFANG.TTF");
			usedFonts.add(fontInfo);
		}
		
		for(int i = 0; i < cFormats.size(); i++){
			PdfFormat pdfFormat = cFormats.get(i);
			fontName = pdfFormat.getFontFamily();
			fontFile = WindowsFontUtil.getSysFontFileName(fontName);
			
			if(fontFile == null)
				continue;
			
			FontInfo tmp = new FontInfo();
			tmp.setSysShowName(fontName);
			tmp.setSysRegistedFileEnd(fontFile);
			usedFonts.add(tmp);
		}
	}

	/**
	 * 根据段落格式，创建DocuemntTree的格式
	 * @param format
	 * @return
	 */
	private static PdfFormat getFormateByParagraphFormat(ParagraphFormat format){
		PdfFormat result = new PdfFormat();
		result.setChangPage(false);
		// Numbers are turned into strings by concatenation with no unit, except for the first-line
		// indent below, which gets "em".
		result.setEndIndent("" + format.getRightRetract());
		Iterator<QmsFontData> fonts = format.getQmsFontDatas().iterator();
		QmsFontData font = null;
		if(fonts.hasNext())
			font = fonts.next();
		//没有给定字体时使用默认字体
		else
			font = ChapterFormatUtil.createDefaultFont();
		if(font != null){
			result.setFontFamily(font.getName());

			result.setFontStyle(getFontStyle(font));

			result.setFontSize(font.getHeight() + "");
			
			result.setLineSpace(ParagraphFormatUtil.getLineSpace(format, font.getHeight().intValue()) + "");
		}
		
		if(format.getSpecialType() != null){
			// A special type of 2, for example, becomes a first-line indent of "2em"; without one
			// the default "0" stays.
			int si = format.getSpecialType().intValue();
			result.setIntIndent("" + si + "em");
		}
		
		result.setSpaceAfter("" + format.getAfterParagraph());
		
		result.setSpaceBefor("" + format.getBeforParagraph());
		
		result.setStartIndent(format.getLeftRetract() + "");
		
		String alignStyle = format.getAlignStyle();
		// Only the three listed alignment labels are mapped; any other value leaves textAlign
		// null.
		if(alignStyle != null){
			if(alignStyle.equals("左对齐"))
				result.setTextAlign("left");
			if(alignStyle.equals("右对齐"))
				result.setTextAlign("right");
			if(alignStyle.equals("居中对齐"))
				result.setTextAlign("center");
		}
		
		return result;
	}
	
	/**
	 * 根据章节格式，创建DocuemntTree的格式
	 * @param format
	 * @return
	 */
	private static PdfFormat getFormatByChapterFormat(ChapterFormat format){
		PdfFormat result = new PdfFormat();
		result.setChangPage(false);
		// Chapter formats get fixed values: end indent "1", space after "0", and a line space
		// equal to the font height in points, so height 16 gives "16pt".
		result.setEndIndent("1");
		QmsFontData font = null;
		Iterator<QmsFontData> fonts = format.getQmsFontDatas().iterator();
		if(fonts.hasNext())
			font = fonts.next();
		if(font == null)
			font = ChapterFormatUtil.createDefaultFont();
		if(font != null){
			result.setFontFamily(font.getName());
			
			result.setFontStyle(getFontStyle(font));
			
			result.setFontSize(font.getHeight() + "");
			
			result.setLineSpace(font.getHeight() + "pt");
		}
		
		// Integer.parseInt throws NumberFormatException for a null or non-numeric indent; zero or
		// negative values clear the indent to null.
		int parseInt = Integer.parseInt(format.getIndent());
		if(parseInt > 0)
			result.setIntIndent("" + parseInt);
		else
			result.setIntIndent(null);
		
		result.setSpaceAfter("0");
		
		if(format.getAlignPosition() != null)
			result.setStartIndent(format.getAlignPosition() + "");
		else
			result.setStartIndent("0");
		
		String alignStyle = format.getAlign();
		if(alignStyle != null){
			if(alignStyle.equals("左对齐"))
				result.setTextAlign("left");
			if(alignStyle.equals("右对齐"))
				result.setTextAlign("right");
			if(alignStyle.equals("居中对齐"))
				result.setTextAlign("center");
		}
		
		return result;
	}
	
	/**
	 * 根据给出的字体，给出该字体可用的样式
	 * @param font
	 * @return
	 */
	private static String getFontStyle(QmsFontData font){
		// Style 1 maps to "bold" and 2 to "italic"; a null font, a null style or any other value
		// gives "normal".
		String result = "normal";
		if(font != null && font.getStyle() != null){
			int style = font.getStyle().intValue();
			switch(style){
			case 1: result = "bold";
					break;
			case 2:result = "italic";
					break;
			}
		}
		return result;
	}
	
	@Override
	public FontInfo[] getUsedFonts() {
		// Null until resolveUsedFonts has run; after that, a new array holding the list's current
		// entries.
		if(usedFonts == null)
			return null;
		FontInfo[] result = new FontInfo[usedFonts.size()];
		return usedFonts.toArray(result);
	}

	@Override
	public String getFinalFopFontName(String sysShowName) {
		// Built lazily on the first call and never rebuilt, so resolveCachedFonts and
		// createDocument must both have run before it; a show name with no cached match gives
		// null.
		if(fontNameMap == null)
			initFontNameMap();
		return fontNameMap.get(sysShowName);
	}

	/**
	 * 初始化字体名字映射表
	 */
	private void initFontNameMap() {
		fontNameMap = new Hashtable<String, String>();
		// A font is mapped only when its system file name equals a cache key exactly; a font
		// listed twice just writes the same key again.
		for(int i = 0; i < usedFonts.size(); i++){
			FontInfo info = usedFonts.get(i);
			String sysFontFile = info.getSysRegistedFileEnd();
			String key = info.getSysShowName();

			// Looks up by registered system file name; cachedFontMap keys are file names derived
			// by convertPath2File from cache paths.
			String fopName = cachedFontMap.get(sysFontFile);
			if(fopName != null)
				fontNameMap.put(key, fopName);
		}
	}
	
	@Override
	public void resolveCachedFonts(FontCache fontCache) {
		Class<? extends FontCache> class1 = fontCache.getClass();
		try{
			// Reads FontCache's private fontMap field by reflection. If the field is not a Map,
			// nothing is recorded; reflection errors are logged and printed, not thrown.
			Field declaredField = class1.getDeclaredField("fontMap");
			declaredField.setAccessible(true);
			Object obj = declaredField.get(fontCache);
			if(obj instanceof Map){
				@SuppressWarnings("unchecked")
				Map<String, CachedFontInfo> castedResult = (Map<String, CachedFontInfo>) obj;
				resolveCachedFonts(castedResult);
			}
		}
		catch (SecurityException e) {
			Activator.getDefault().error("利用反射生成类的安全访问类型错误", e);
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			Activator.getDefault().error("利用反射生成类的找不到指定类型的类错误", e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Activator.getDefault().error("非法参数错误", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Activator.getDefault().error("非法访问错误", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理字体缓存
	 * @param map
	 */
	private void resolveCachedFonts(Map<String, CachedFontInfo> map){
		Set<String> keySet = map.keySet();
		// The map is kept across calls, so each cache passed in adds to it.
		if(cachedFontMap == null)
			cachedFontMap = new Hashtable<String, String>();
		for(String key: keySet){
			CachedFontInfo tmp = map.get(key);
			List fontTriplets = tmp.getFontTriplets();
			if(fontTriplets != null && fontTriplets.size() > 0){
				// Only the first triplet's name is kept for each cached file; keys are reduced to
				// file names, so two paths ending in the same file keep the name of whichever
				// entry is iterated last.
				FontTriplet fontTriplet = (FontTriplet) fontTriplets.get(0);
				String fopName = fontTriplet.getName();
				key = WindowsFontUtil.convertPath2File(key);
				cachedFontMap.put(key, fopName);
			}
		}
	}
}
