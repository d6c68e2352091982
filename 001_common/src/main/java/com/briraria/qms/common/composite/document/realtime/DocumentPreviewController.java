/*
 * Builds a printable document model from a document node's chapter tree and hands it to callers
 * once it is complete. createBaseDocument picks a PDF or Word writer, creates a paragraph factory
 * and a table of paragraph formats, and for Word output first adds the catalog, cover and
 * header/footer. It then walks the chapters depth first and adds heading, body and chart
 * paragraphs. The one shared instance keeps a lock flag per document id, and the getDocPath
 * methods poll that flag until the build has finished before they write the file. All getDocPath
 * and getPageNum calls read the single pdfDoc field, which holds the most recently started build.
 */
package com.briraria.qms.common.composite.document.realtime;

import com.briraria.app.xflow.qms.base.util.ChapterFormatUtil;
import com.briraria.app.xflow.qms.manager.CommonManager;
import com.briraria.app.xflow.qms.manager.OrganizationManager;
import com.briraria.app.xflow.qms.manager.QMSDocumentManager;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.CoverFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.HeaderFooterFormat;
import com.briraria.app.xflow.qms.model.Organization;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.ParagraphFormat;
import com.briraria.app.xflow.qms.model.PublishedRecords;
import com.briraria.app.xflow.qms.model.QmsAttachment;
import com.briraria.app.xflow.qms.model.QmsFontData;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.common.ui.util.FileUtil;
import com.briraria.framework.spring.ObjectFactory;
import com.briraria.qms.common.Activator;
import com.briraria.qms.common.treenode.chapter.AbstractChapterNode;
import com.briraria.qms.common.treenode.document.BaseDocumentNode;
import com.briraria.qms.common.util.ParagraphFormatUtil;
import com.briraria.qms.document.common.Corver;
import com.briraria.qms.document.common.HeaderFooter;
import com.briraria.qms.document.common.BrirariaDocument;
import com.briraria.qms.document.common.BrirariaDocumentFormat;
import com.briraria.qms.document.common.BrirariaDocumentFormatFactory;
import com.briraria.qms.document.common.BrirariaParagraph;
import com.briraria.qms.document.common.BrirariaParagraphFactory;
import com.briraria.qms.document.common.BrirariaParagraphFormat;
import com.briraria.qms.document.itext.BrirariaDocumentImpl;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.sql.rowset.serial.SerialBlob;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;

/**
 * One shared builder: getInstance returns a single instance, and the tables and the pdfDoc field
 * below describe whichever build ran last.
 */
public class DocumentPreviewController {
	/**
	 * Placeholder tokens looked for in cover and header/footer texts; parseStr passes them to
	 * replaceAll, so they act as regular expressions.
	 */
	public static final String DOCID = "<<docid>>";
	public static final String DOCNAME = "<<docname>>";
	public static final String VERSION = "<<version>>";
	public static final String PUBLISHDATE = "<<pubdate>>";
	public static final String PICTURE = "<<pic>>";
	public static final String COMPANYNAME = "<<companyname>>";
	public static final String KIND = "<<kind>>";
	public static final String PAGENUM = "<<pagenum>>";
	public static final String CHAPTER = "<<chapter>>";
	/**
	 * Values for the type argument of createBaseDocument.
	 */
	public static final int PDF = 0;
	public static final int RTF = 1;
	public static final int DOC = 2;
	public static final int OOD = 3;
	
	/**
	 * Created on the first call of getInstance.
	 */
	private static DocumentPreviewController instance = null;

	/**
	 * Key is the document id. A missing key means no build was started, true means a build is
	 * running, and false means it finished or failed. The getDocPath methods decide on this value
	 * whether to give up, wait or build.
	 */
	private Hashtable<String, Boolean> locks = new Hashtable(); // 当构造文档中将被置为true.
	/**
	 * Looked up by getPageNum to find a paragraph by its id. Every build clears this table, so
	 * only the latest document keeps a factory.
	 */
	private Hashtable<String, BrirariaParagraphFactory> paragraphFoctories = new Hashtable();// 段落工厂.
																				// Key-docId
	private Hashtable<String, Hashtable<String,BrirariaParagraphFormat>> formatFactories = new Hashtable<String, Hashtable<String,BrirariaParagraphFormat>>();
	/**
	 * Consulted as a second place to find a format table for a document definition id.
	 */
	private Hashtable<String, Hashtable<String,BrirariaParagraphFormat>> formatFactoriesForDef = new Hashtable<String, Hashtable<String,BrirariaParagraphFormat>>();

	/**
	 * Writer of the latest build; replaced each time createBaseDocument reaches a PDF or DOC case.
	 */
	private BrirariaDocument pdfDoc = null;
	
	/**
	 * Resolved when the class is loaded; parseStr, which is static, uses these two.
	 */
	private static OrganizationManager orgManager =(OrganizationManager) ObjectFactory.getObject("organizationManager");
	private static CommonManager commonManager = (CommonManager) ObjectFactory.getObject("commonManager");
	/**
	 * Gives the workflow procedures whose chart data fills chart chapters.
	 */
	private QMSDocumentManager docManager = (QMSDocumentManager) ObjectFactory.getObject("qmsDocumentManager");
	
	
	private DocumentPreviewController() {
	};

	/**
	 * Creates the instance lazily on the first call and returns the same one afterwards.
	 */
	public static DocumentPreviewController getInstance() {
		if (instance == null)
			instance = new DocumentPreviewController();
		return instance;
	}

	/**
	 * 根据文档节点,建立数据结构.
	 * 
	 * @param pNode
	 * @param type : 标志需要创建哪种文档.
	 */
	public void createBaseDocument(final BaseDocumentNode pNode, final int type) {

		// SafeRunner runs the body on the calling thread and sends any exception to
		// handleException instead of to the caller, so the caller gets no sign of failure except
		// through the lock flag.
		SafeRunner.run(new ISafeRunnable() {
			public void run() throws Exception {
				// Forgets all earlier documents: after this, getPageNum returns 0 for any docId
				// except the one about to be built.
				paragraphFoctories.clear();
				formatFactories.clear();
				formatFactoriesForDef.clear();
				System.gc();
				Document document = pNode.getDocument();
				if (document != null) {
					// Set before any work so that getDocPath calls on other threads wait from this
					// point on.
					locks.put(document.getId(), true);
					// The same A4 page format is used for both writers.
					BrirariaDocumentFormat docFormat = BrirariaDocumentFormatFactory
							.getInstance().createA4Format(document.getId());
					switch (type) {
					case PDF:
						pdfDoc = new BrirariaDocumentImpl(docFormat);
						break;
					case DOC:
						pdfDoc = new com.briraria.qms.document.word.BrirariaDocumentImpl(docFormat);
						break;
					default:
						// No writer here for RTF or OOD (RTF is made through FOP): nothing is built, and
						// getDocPath reports the document as not found instead of the last build's.
						locks.remove(document.getId());
						return;
					}

					BrirariaParagraphFactory paragraphFactory = BrirariaParagraphFactory
							.newInstance();
					paragraphFoctories.put(document.getId(),paragraphFactory);
					
					
					//获得style的list
					DocumentDef documentdef = document.getDocumentdef();
					String docDefId = documentdef.getId();
					// Both maps were cleared above, so this lookup finds a new empty table here.
					// That table is stored under the definition id and under the document id. Its
					// keys are "paragraph" for the body format and the chapter level as a string,
					// such as "1" or "2", for heading formats.
					Hashtable<String,BrirariaParagraphFormat> brirariaParagraphFormatFactory = formatFactories.get(document.getId());
					if(brirariaParagraphFormatFactory == null)
						brirariaParagraphFormatFactory = formatFactoriesForDef.get(docDefId);
					if(brirariaParagraphFormatFactory == null)
					{
						brirariaParagraphFormatFactory = new Hashtable<String, BrirariaParagraphFormat>();
						formatFactories.put(docDefId, brirariaParagraphFormatFactory);
					}
					else
						brirariaParagraphFormatFactory.clear();
					
					formatFactories.put(document.getId(), brirariaParagraphFormatFactory);
					// The "paragraph" entry has to exist before chapters are processed:
					// resolveParagraphs and chart chapters both read it.
					BrirariaParagraphFormat formateByParagraphFormat = getFormateByParagraphFormat(document);
					if(formateByParagraphFormat!=null)
					{
						brirariaParagraphFormatFactory.put("paragraph", formateByParagraphFormat);
					}
					
					// 创建目录树.
					BaseDocumentNode node = new BaseDocumentNode(document, false);

					// 如果文档是word,需要生成目录和首页,页眉页脚
					switch (type) {
					// Only Word output gets these parts, added in the order catalog, cover,
					// header/footer before any chapter paragraph.
					case DOC:
						// 先增加目录信息.
						resolveCatlog(documentdef, pdfDoc);
						// 生成首页信息
						resolveCorver(documentdef, document, pdfDoc, brirariaParagraphFormatFactory);
						// 生成页眉页脚信息.
						resolveHeaderFooter(documentdef, document, pdfDoc, brirariaParagraphFormatFactory);
					}
				
					// Depth-first pre-order walk. With top-level children [A, B] and A having
					// child A1: A is popped and A1 pushed, so the stack holds B under A1; A1 is
					// popped next, then B. The order is A, A1, B.
					Object[] childNodes = node.getChildNodes();
					Stack<Object> stack = new Stack<Object>();
					pushArrayToStack(childNodes, stack);
					while (!stack.isEmpty()) {
						Object tmp = stack.pop();
						// Anything popped that is not a chapter node is dropped together with its
						// subtree, because only chapter nodes push their children.
						if (tmp instanceof AbstractChapterNode) {
							AbstractChapterNode tmpNode = (AbstractChapterNode) tmp;
							Chapter chapter = tmpNode.getChapter();
							String id = chapter.getId();
							int level = tmpNode.getLevel();
							
							
							// 做格式转化
							BrirariaParagraphFormat paragraphFormat = brirariaParagraphFormatFactory.get(level+"");
							if(paragraphFormat==null){
								paragraphFormat = getFormatByChapterFormat(
									document, level);
								brirariaParagraphFormatFactory.put(level+"",paragraphFormat);
							}
							
							// getPageNum later asks this factory for a paragraph by the same id,
							// here the chapter id.
							BrirariaParagraph p = paragraphFactory
									.createParagraph(id, paragraphFormat);
							p.setContent(tmpNode.getName());
							p.setLevel(level);
							// 设置是否换页[从章节定义中获得).
							ChapterDef chapterDef = chapter.getChapterDef();
							// Without a chapter definition the page-break setting is left as the
							// paragraph factory made it.
							if (chapterDef != null)
								p.setNewPage(chapterDef.isChangPage());
							// The heading is optional; body paragraphs below are still output when
							// only isOutputParagraph is set.
							if (chapter.isOutputSelf())
								pdfDoc.addParagraph(p);
							// 如果需要输出内容,那么需要处理段落.
							if (chapter.isOutputParagraph()) {
								resolveParagraphs(tmpNode, pdfDoc,paragraphFactory,brirariaParagraphFormatFactory,type);
							}
							// chartdata: 图表章节输出上级章节的流程图
							if (chapterDef != null && chapterDef.getContent() != null
									&& chapterDef.getContent().intValue() == 280) {
								AbstractChapterNode parent = (AbstractChapterNode) tmpNode.getParent();
								Chapter chapter2 = parent.getChapter();

								String pid = UUID.randomUUID().toString();
								BrirariaParagraphFormat paraFormat = brirariaParagraphFormatFactory.get("paragraph");
								BrirariaParagraph pp = paragraphFactory
										.createParagraph(pid, paraFormat);
								List<WfProcedure> procs = docManager.getWfProcedureByChapterId(chapter2.getId());
								if(procs != null && procs.size() >0)
								{
									WfProcedure proc = procs.get(0);
									SerialBlob chartData = proc.getChartData();
									if (chartData != null) {
										pp.setChartData(chartData);
									}
									pp.setPara(true);
									pdfDoc.addParagraph(pp);
								}
							}
							// Pushed only after this chapter's own paragraphs were added, so the
							// whole subtree follows the chapter in the output.
							Object[] tmpNodes = tmpNode.getChildNodes();
							pushArrayToStack(tmpNodes, stack);
						}
					}
					// Releases any getDocPath call waiting on this document.
					locks.put(document.getId(), false);
				}
			}

			// Sets the flag to false as well, so waiting callers stop and build from pdfDoc in
			// whatever state the failed run left it.
			public void handleException(Throwable exception) {
				locks.put(pNode.getDocument().getId(), false);
				exception.printStackTrace();
			}
		});

	}
	/**
	 * 增加目录信息.
	 * @param documentDef
	 * @param pdfDoc
	 */
	private void resolveCatlog(DocumentDef documentDef, BrirariaDocument pdfDoc){
		// The catalog is set only for a positive generateIndex value, which is passed on
		// unchanged.
		if(documentDef.getGenerateIndex()!=null&&documentDef.getGenerateIndex().intValue()>0){
			pdfDoc.setCatlog(documentDef.getGenerateIndex());
		}
	}
	
	/**
	 * 解析页眉页脚
	 * @param documentDef
	 * @param doc
	 * @param pdfDoc
	 * @param brirariaParagraphFormatFactory
	 */
	private void resolveHeaderFooter(DocumentDef documentDef, Document doc, BrirariaDocument pdfDoc, Hashtable<String, BrirariaParagraphFormat> brirariaParagraphFormatFactory) {
		// Six paragraphs are added in the order header left, middle, right, then footer left,
		// middle, right. All of them share one font, fall back to the default font, and differ
		// only in alignment. Each text goes through parseStr, which requires it to be non-null.
		HeaderFooterFormat contentHeaderFooterFormat = documentDef.getConentHeaderFooterFormat();
		if(contentHeaderFooterFormat!=null){
			HeaderFooter headerFooter = new HeaderFooter();
			QmsFontData qmsfontdata = contentHeaderFooterFormat.getQmsfontdata();
			if(qmsfontdata == null)
				qmsfontdata = ChapterFormatUtil.createDefaultFont();
			String hfDateFormat = contentHeaderFooterFormat.getDateFormat();
			
			// Converted once; the same FontData object is set on all six formats.
			FontData fd = convertQms2Font(qmsfontdata);
			//HeaderLeft
			String headerLeft = contentHeaderFooterFormat.getHeaderLeft();
			
			//制定格式化内容.
			headerLeft = parseStr(documentDef, doc,headerLeft,hfDateFormat);
			BrirariaParagraph phl = new BrirariaParagraph();
			BrirariaParagraphFormat format1 = new BrirariaParagraphFormat();
			format1.setAlign(SWT.LEFT);
			format1.setFont(fd);
			phl.setFormat(format1);
			phl.setContent(headerLeft);
			headerFooter.addContent(phl);
			
			//HeaderMiddle
			String headerMiddle = contentHeaderFooterFormat.getHeaderMiddle();
			headerMiddle = parseStr(documentDef, doc,headerMiddle,hfDateFormat);
			BrirariaParagraph phm = new BrirariaParagraph();
			BrirariaParagraphFormat format2 = new BrirariaParagraphFormat();
			format2.setAlign(SWT.CENTER);
			format2.setFont(fd);
			phm.setFormat(format2);
			phm.setContent(headerMiddle);
			headerFooter.addContent(phm);
			
			//HeaderRight
			String headerRight = contentHeaderFooterFormat.getHeaderRight();
			headerRight = parseStr(documentDef, doc,headerRight,hfDateFormat);
			BrirariaParagraph phr = new BrirariaParagraph();
			BrirariaParagraphFormat format3 = new BrirariaParagraphFormat();
			format3.setAlign(SWT.RIGHT);
			format3.setFont(fd);
			phr.setFormat(format3);
			phr.setContent(headerRight);
			headerFooter.addContent(phr);
			
			//FooterLeft
			String footerLeft = contentHeaderFooterFormat.getFooterLeft();
			footerLeft = parseStr(documentDef, doc,footerLeft,hfDateFormat);
			BrirariaParagraph pfl = new BrirariaParagraph();
			BrirariaParagraphFormat format4 = new BrirariaParagraphFormat();
			format4.setAlign(SWT.LEFT);
			format4.setFont(fd);
			pfl.setFormat(format4);
			pfl.setContent(footerLeft);
			headerFooter.addContent(pfl);
			
			//FooterMiddle
			String footerMiddle = contentHeaderFooterFormat.getFooterMiddle();
			footerMiddle = parseStr(documentDef, doc,footerMiddle,hfDateFormat);
			BrirariaParagraph pfm = new BrirariaParagraph();
			BrirariaParagraphFormat format5 = new BrirariaParagraphFormat();
			format5.setAlign(SWT.CENTER);
			format5.setFont(fd);
			pfm.setFormat(format5);
			pfm.setContent(footerMiddle);
			headerFooter.addContent(pfm);
			
			//FooterRight
			String footerRight = contentHeaderFooterFormat.getFooterRight();
			footerRight = parseStr(documentDef, doc,footerRight,hfDateFormat);
			BrirariaParagraph pfr = new BrirariaParagraph();
			BrirariaParagraphFormat format6 = new BrirariaParagraphFormat();
			format6.setAlign(SWT.RIGHT);
			format6.setFont(fd);
			pfr.setFormat(format6);
			pfr.setContent(footerRight);
			headerFooter.addContent(pfr);
			
			
			//处理公司logo
			QmsAttachment qmsAttachment = contentHeaderFooterFormat.getQmsAttachment();
			
			// The logo path is null when there is no attachment or its temporary file could not be
			// written.
			pdfDoc.setHeaderFooter(headerFooter,convertAttachment2FilePath(qmsAttachment));
			
		}
	}

	/**
	 * 生成封面对象并设置到文档中.
	 * 
	 * @param documentDef
	 * @param doc
	 * @param pdfDoc
	 * @param brirariaParagraphFormatFactory
	 */
	private void resolveCorver(DocumentDef documentDef, Document doc, BrirariaDocument pdfDoc,Hashtable<String, BrirariaParagraphFormat> brirariaParagraphFormatFactory) {
		// Without a cover format, no cover is made, and the cover header/footer below is skipped
		// even if it is defined.
		CoverFormat coverFormat = documentDef.getCoverFormat();
		if (coverFormat == null)
			return;
		String coverDateFormat = coverFormat.getDateFormat();
		String contentUp = coverFormat.getContentUp();
		String contentMiddle = coverFormat.getContentMiddle();
		String contentDown = coverFormat.getContentDown();
		
		
		//制定格式化内容.
		contentUp = parseStr(documentDef, doc,contentUp,coverDateFormat);
		contentMiddle = parseStr(documentDef, doc,contentMiddle,coverDateFormat);
		contentDown = parseStr(documentDef, doc,contentDown,coverDateFormat);
		
		// The three cover texts are added top, middle, bottom, with no format of their own.
		Corver corver = new Corver();
		BrirariaParagraph pu = new BrirariaParagraph();
		pu.setContent(contentUp);
		BrirariaParagraph pm = new BrirariaParagraph();
		pm.setContent(contentMiddle);
		BrirariaParagraph pb = new BrirariaParagraph();
		pb.setContent(contentDown);

		corver.addContent(pu);
		corver.addContent(pm);
		corver.addContent(pb);

		
		//处理封面的页眉页脚.
		HeaderFooterFormat coverHeaderFooterFormat = documentDef.getCoverHeaderFooterFormat();
		// The cover header/footer follows the same six-part order as the content one. Its
		// attachment becomes the cover's image path, which is separate from the cover format's own
		// attachment passed to setCorver.
		if(coverHeaderFooterFormat!=null){
			
			QmsFontData qmsfontdata = coverHeaderFooterFormat.getQmsfontdata();
			if(qmsfontdata == null)
				qmsfontdata = ChapterFormatUtil.createDefaultFont();
			String hfDateFormat = coverHeaderFooterFormat.getDateFormat();
			
			FontData fd = convertQms2Font(qmsfontdata);
			//HeaderLeft
			String headerLeft = coverHeaderFooterFormat.getHeaderLeft();
			
			//制定格式化内容.
			headerLeft = parseStr(documentDef, doc,headerLeft,hfDateFormat);
			BrirariaParagraph phl = new BrirariaParagraph();
			BrirariaParagraphFormat format1 = new BrirariaParagraphFormat();
			format1.setAlign(SWT.LEFT);
			format1.setFont(fd);
			phl.setFormat(format1);
			phl.setContent(headerLeft);
			corver.addHeaderFooter(phl);
			
			//HeaderMiddle
			String headerMiddle = coverHeaderFooterFormat.getHeaderMiddle();
			headerMiddle = parseStr(documentDef, doc,headerMiddle,hfDateFormat);
			BrirariaParagraph phm = new BrirariaParagraph();
			BrirariaParagraphFormat format2 = new BrirariaParagraphFormat();
			format2.setAlign(SWT.CENTER);
			format2.setFont(fd);
			phm.setFormat(format2);
			phm.setContent(headerMiddle);
			corver.addHeaderFooter(phm);
			
			//HeaderRight
			String headerRight = coverHeaderFooterFormat.getHeaderRight();
			headerRight = parseStr(documentDef, doc,headerRight,hfDateFormat);
			BrirariaParagraph phr = new BrirariaParagraph();
			BrirariaParagraphFormat format3 = new BrirariaParagraphFormat();
			format3.setAlign(SWT.RIGHT);
			format3.setFont(fd);
			phr.setFormat(format3);
			phr.setContent(headerRight);
			corver.addHeaderFooter(phr);
			
			//FooterLeft
			String footerLeft = coverHeaderFooterFormat.getFooterLeft();
			footerLeft = parseStr(documentDef, doc,footerLeft,hfDateFormat);
			BrirariaParagraph pfl = new BrirariaParagraph();
			BrirariaParagraphFormat format4 = new BrirariaParagraphFormat();
			format4.setAlign(SWT.LEFT);
			format4.setFont(fd);
			pfl.setFormat(format4);
			pfl.setContent(footerLeft);
			corver.addHeaderFooter(pfl);
			
			//FooterMiddle
			String footerMiddle = coverHeaderFooterFormat.getFooterMiddle();
			footerMiddle = parseStr(documentDef, doc,footerMiddle,hfDateFormat);
			BrirariaParagraph pfm = new BrirariaParagraph();
			BrirariaParagraphFormat format5 = new BrirariaParagraphFormat();
			format5.setAlign(SWT.CENTER);
			format5.setFont(fd);
			pfm.setFormat(format5);
			pfm.setContent(footerMiddle);
			corver.addHeaderFooter(pfm);
			
			//FooterRight
			String footerRight = coverHeaderFooterFormat.getFooterRight();
			footerRight = parseStr(documentDef, doc,footerRight,hfDateFormat);
			BrirariaParagraph pfr = new BrirariaParagraph();
			BrirariaParagraphFormat format6 = new BrirariaParagraphFormat();
			format6.setAlign(SWT.RIGHT);
			format6.setFont(fd);
			pfr.setFormat(format6);
			pfr.setContent(footerRight);
			corver.addHeaderFooter(pfr);
			
			//处理公司logo
			QmsAttachment qmsAttachment = coverHeaderFooterFormat.getQmsAttachment();
			corver.setImagePath(convertAttachment2FilePath(qmsAttachment));
			
			
		}
		
		
		//处理公司logo
		QmsAttachment qmsAttachment = coverFormat.getQmsAttachment();
		pdfDoc.setCorver(corver,convertAttachment2FilePath(qmsAttachment));
	}

	/**
	 * 将附件表中db attachment信息转化成本地对应的临时文件路径.
	 * 
	 * @param qmsAttachment
	 * @return
	 */
	private static String convertAttachment2FilePath(
			QmsAttachment qmsAttachment) {
		// Writes the attachment blob to a new temporary file on each call and returns its absolute
		// path, or null.
		String result = null;
		if (qmsAttachment == null)
			return null;
		String qFileName = qmsAttachment.getFileName();
		if (qFileName == null)
			return null;
		// The suffix keeps the extension with its dot, so "logo.png" gives ".png". A name with no
		// dot, or with its only dot first such as ".png", is used whole as the suffix.
		int index = qFileName.lastIndexOf(".");
		String aname = qFileName;
		if (index > 0) {
			aname = qFileName.substring(index);
		}
		// The random id is used as the temporary file's prefix, so repeated calls for the same
		// attachment never collide.
		String path = UUID.randomUUID().toString();
		try {
			File file = File.createTempFile(path, aname);
			// Kept for the document being built, removed when the program ends.
			file.deleteOnExit();
			SerialBlob content = qmsAttachment.getContent();
			file = FileUtil.coverBlob2File(file, content);
			result = file.getAbsolutePath();
		} catch (IOException e) {
			Activator.getDefault().error("创建临时文件或者转换大字段到文件错误", e);
			e.printStackTrace();
			return null;
		} catch (SQLException e) {
			Activator.getDefault().error("转换大字段到文件中发生数据库访问错误", e);
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	/**
	 * 替换字符串中的占位符.
	 * @param documentDef
	 * @param doc
	 * @param input
	 * @param dateFormat
	 * @return
	 */
	private static String parseStr(DocumentDef documentDef,Document doc,String input, String dateFormat){
		//有效的发行号.
		
		String serial = doc.getSerial();
		if(serial == null) serial ="";
		//有效版本.
		PublishedRecords lastPublish = commonManager.getLastPublish();
		String version ="";
		String pubDate = "";
		if(lastPublish!=null){
			version = lastPublish.getSerialNumber();
			pubDate = lastPublish.getIssueDate();
		}
		if(version==null) version = "";
		if(pubDate==null) pubDate = "";
		
		// input must not be null. The placeholders are passed to replaceAll, so they are treated
		// as regular expressions; the values are quoted, so a '$' or '\' in them stays as it is.
		input = input.replaceAll(DOCID, Matcher.quoteReplacement(serial));
		input = input.replaceAll(VERSION, Matcher.quoteReplacement(version));
		input = input.replaceAll(PUBLISHDATE, Matcher.quoteReplacement(pubDate));
		
		//若有公司信息表，则需要查询公司地址,名称信  3项
		Organization org = orgManager.getOrganizationOfOwnQmsElement();
		String companyName = org.getName();
		// Without an organisation name the placeholder disappears, as the ones above.
		if(companyName == null) companyName = "";
		input = input.replaceAll(COMPANYNAME, Matcher.quoteReplacement(companyName));
		//使用浮动内容. 项目5.
		input = input.replaceAll(PAGENUM, ",PageNum,");
		//使用动态内容属性. 项目6.
		input = input.replaceAll(CHAPTER, ",chapter,");
		
		// The document name must not be null, since Matcher.quoteReplacement rejects null.
		input = input.replaceAll(DOCNAME, Matcher.quoteReplacement(doc.getName()));
		String kind = "";
		// Definition types 1 to 3 give a fixed label. Any other type leaves the label empty, so
		// the placeholder is simply removed.
		switch (documentDef.getType()) {
		case 1:
			kind = "质量手册";
			break;
		case 2:
			kind = "程序文件";
			break;
		case 3:
			kind = "工作须知";
			break;
		}
		input = input.replaceAll(KIND, kind);
		return input;
	}
	
	/**
	 * 格式化日期.
	 * @param date
	 * @param format
	 * @return
	 */
	public static String resolveDateStr(String date,String format){
		//TODO 格式化日期/.
		return null;
	}
	
	/**
	 * 根据文档定义，生成需要的格式.
	 * 
	 * @param doc
	 * @return
	 */
	private static BrirariaParagraphFormat getFormateByParagraphFormat(
			Document doc) {
		// Only the first format that the set's iterator yields is used.
		Set formats = doc.getDocumentdef().getParagraphFormats();
		// Without paragraph formats the default one is used, as in the FOP output.
		if (formats == null || formats.isEmpty())
			formats = Collections.singleton(ParagraphFormatUtil.createFormat());
		if (formats != null && !formats.isEmpty()) {
			ParagraphFormat format = (ParagraphFormat) formats.iterator().next();

			BrirariaParagraphFormat result = new BrirariaParagraphFormat();
			result.setNewPage(false);
			// Stored measures are in hundredths: a rightRetract of 250 gives 2.5. The same holds
			// below for space before, space after and left indent, which must all be non-null.
			result.setRightIndent(format.getRightRetract().intValue() / 100f);
			// 设置字体信息.
			Iterator<QmsFontData> fonts = format.getQmsFontDatas().iterator();
			QmsFontData font = null;
			if (fonts.hasNext()) {
				font = fonts.next();
			}else {
				font = ChapterFormatUtil.createDefaultFont();
			}
			if (font != null) {
				result.setFont(convertQms2Font(font));
			}
			// 设置缩进信息.
			String specialIndent = format.getSpecialIndent();
			// 只要缩进信息不是没有首行缩进.
			if (specialIndent != null
					&& specialIndent.equals("\u9996\u884c\u7F29\u8FDB")) {
				Integer specialType = format.getSpecialType();
				if (specialType != null) {
					int si = specialType;
					result.setFirstLineIndent(si);
				}

			}

			result.setSpaceBefor(format.getBeforParagraph().intValue() / 100f);
			result.setSpaceAfter(format.getAfterParagraph().intValue() / 100f);
			result.setLeftIndent(format.getLeftRetract().intValue() / 100f);
			// A missing or non-positive value gives 0; for example, 150 gives 1.5.
			int lineSpace = 0;// 默认行距为0
			if (format.getLineSpaceValue() != null) {
				lineSpace = format.getLineSpaceValue();
			}
			if (lineSpace > 0) {
				result.setLineSpace(lineSpace / 100f);
			} else {
				result.setLineSpace(0f);
			}

			// Compared against three fixed strings; any other value, or null, leaves the alignment
			// the new format started with.
			String alignStyle = format.getAlignStyle();
			if (alignStyle != null) {
				if (alignStyle.equals("\u5DE6\u5BF9\u9F50"))
					result.setAlign(SWT.LEFT);
				if (alignStyle.equals("\u53F3\u5BF9\u9F50"))
					result.setAlign(SWT.RIGHT);
				if (alignStyle.equals("\u5C45\u4E2D\u5BF9\u9F50"))
					result.setAlign(SWT.CENTER);
			}
			return result;
		} else {
			// Not reached: a definition without paragraph formats gets the default one above.
			return null;
		}
	}

	/**
	 * 将qmsfontdata转换成fontdata
	 * 
	 * @param font
	 * @return
	 */
	private static FontData convertQms2Font(QmsFontData font) {
		// Returns null for a null font; otherwise name, style and height are copied.
		FontData result = null;
		if (font != null) {
			result = new FontData();
			result.setName(font.getName());
			result.setStyle(font.getStyle());
			result.setHeight(font.getHeight());
		}
		return result;
	}

	/**
	 * 根据章节格式结构，生成需要的格式
	 * 
	 * @param doc
	 * @param level
	 * @return
	 */
	private static BrirariaParagraphFormat getFormatByChapterFormat(
			Document doc, int level) {
		// Chapter levels start at 1 and chapterFormats at 0, so every level in the tree must have
		// its format. Without chapter formats the default ones are used, as in the FOP output.
		List<ChapterFormat> formats = doc.getDocumentdef().getChapterFormats();
		if (formats == null || formats.isEmpty())
			formats = ChapterFormatUtil.createFormats(new DocumentDef());
		ChapterFormat format = formats.get(level - 1);
		// Headings never break the page here and get a fixed right indent of 1 and no space after;
		// alignment is matched the same way as for the body format.
		BrirariaParagraphFormat result = new BrirariaParagraphFormat();
		result.setNewPage(false);
		result.setRightIndent(1f); // 目录默认有个缩进.
		// 设置字体信息.
		QmsFontData font = null;
		Iterator<QmsFontData> fonts = format.getQmsFontDatas().iterator();
		if (fonts.hasNext()) {
			font = fonts.next();
		}
		if(font == null) font = ChapterFormatUtil.createDefaultFont();
		if (font != null) {
			result.setFont(convertQms2Font(font));
		}

		// 设置缩进信息.
		int parseInt = Integer.parseInt(format.getIndent());
		if (parseInt > 0) {
			result.setLeftIndent(parseInt / 100f);
		} else
			result.setLeftIndent(0f);

		result.setSpaceAfter(0f);

		String alignStyle = format.getAlign();
		if (alignStyle != null) {
			if (alignStyle.equals("\u5DE6\u5BF9\u9F50"))
				result.setAlign(SWT.LEFT);
			if (alignStyle.equals("\u53F3\u5BF9\u9F50"))
				result.setAlign(SWT.RIGHT);
			if (alignStyle.equals("\u5C45\u4E2D\u5BF9\u9F50"))
				result.setAlign(SWT.CENTER);
		}
		return result;
	}

	
	/**
	 * 处理段落.
	 * 
	 * @param chapterNode
	 * @param pdfDoc
	 * @param factory
	 * @param brirariaParagraphFormatFactory 
	 * @param docType
	 */
	private void resolveParagraphs(AbstractChapterNode chapterNode,
			BrirariaDocument pdfDoc, BrirariaParagraphFactory factory, Hashtable<String, BrirariaParagraphFormat> brirariaParagraphFormatFactory,int docType) {
		Chapter chapter = chapterNode.getChapter();
		List<Paragraph> list = chapter.getParagraphs();
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			Paragraph p = list.get(i);
			String content = p.getContent();
			SerialBlob chartData = p.getChartData();
			String id = p.getId();
			// Reads the "paragraph" entry that createBaseDocument stored; it must be present
			// because its first-line indent is read at once.
			BrirariaParagraphFormat paragraphFormat = brirariaParagraphFormatFactory.get("paragraph");
			BrirariaParagraph pp = factory.createParagraph(id, paragraphFormat);
			int firstLineIndent = paragraphFormat.getFirstLineIndent();
			// 需要输出,说明没有.
			if (content != null || chartData != null) {
				if (content != null) {// 有内容,设置内容.
					// PDF output has no first-line indent of its own here, so two spaces per unit
					// are put in front. An indent of 2 turns "Text" into four spaces followed by
					// "Text". Word output keeps the indent in the format instead.
					if(firstLineIndent>0&&docType!=DOC)
					for(int j=0;j<firstLineIndent;j++)
						content = "  "+content; //针对PDF与RTF的缩进
					pp.setContent(content);
				}
				if (chartData != null) {
					pp.setChartData(chartData);
				}

				pp.setPara(true);
				pdfDoc.addParagraph(pp);
			}
		}
	}

	/**
	 * 将数组中的所有元素(可能包含空值)放入到栈中.
	 * 
	 * @param childNodes
	 * @param stack
	 */
	private void pushArrayToStack(Object[] childNodes, Stack<Object> stack) {
		if (childNodes == null)
			return;
		// Pushed from last to first, so popping returns the children in their original order; null
		// entries are skipped.
		for (int i = childNodes.length - 1; i >= 0; i--) {
			Object obj = childNodes[i];
			if (obj != null)
				stack.push(obj);
		}
	}

	/**
	 * 根据doc.id获得对应的路径,如果是null直接返回null. 表明doc初始化时候找不到这个id.
	 * 如果正在加载钟,线程一直等待.直到完成位置. 因此如果返回null 必须要提示用户加载失败.
	 * 
	 * @param docId
	 * @return
	 */
	public File getDocPath(String docId) {
		// Returns null when no build was ever started for this docId. Otherwise it polls once a
		// second until the build finishes; an interrupt ends the wait with null.
		if (locks.get(docId) == null)
			return null;
		// Polls once a second. The wait ends only when the build sets the flag to false, on
		// success or through handleException.
		while (locks.get(docId)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Activator.getDefault().error("发生线程中断异常", e);
				e.printStackTrace();
				// The wait is given up and the interrupt kept for the caller.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		// Builds from the shared pdfDoc, which is the most recently started build whatever docId
		// was given.
		return pdfDoc.buildDocument();
	}

	/**
	 * 从松散变量中获取docId,然后创建文件存放于file变量
	 * @param docId
	 * @param file
	 * @return false:没有找到该doc,true:创建成功;
	 */
	public boolean getDocPath(String docId,File file) {
		// Returns false when no build was started for docId or the wait is interrupted. Otherwise it
		// waits, then returns the result of buildDocument(file).
		if (locks.get(docId) == null)
			return false;
		while (locks.get(docId)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Activator.getDefault().error("发生线程中断异常", e);
				e.printStackTrace();
				// The wait is given up and the interrupt kept for the caller.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Writes the latest build into the given file; its success flag is returned.
		return pdfDoc.buildDocument(file);
	}
	
	/**
	 * 从松散变量中获取docId,然后创建文件并打开
	 * @param docId
	 * @param file
	 * @param shell
	 * @return false:没有找到该doc,true:创建成功;
	 */
	public boolean getDocPath(String docId,String file,Shell shell) {
		// Returns false when no build was started for docId or the wait is interrupted; otherwise the
		// result of the build.
		if (locks.get(docId) == null)
			return false;
		while (locks.get(docId)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Activator.getDefault().error("发生线程中断异常", e);
				e.printStackTrace();
				// The wait is given up and the interrupt kept for the caller.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Passes the file name and the shell on to the writer and returns its result.
		return pdfDoc.buildDocument(file,shell);
	}

	/**
	 * 根据段落的id,获得该段落的pdf页码.
	 * 
	 * @param docId
	 * @param id
	 * @return
	 */
	public int getPageNum(String docId, String id) {
		// Stays 0 when no factory exists for docId, which is the case for any document other than
		// the latest build.
		int result = 0;
		BrirariaParagraphFactory paragraphFactory = paragraphFoctories.get(docId);
		if(paragraphFactory==null) return result;
		BrirariaParagraph pp = paragraphFactory.getParagraph(id);
		// The page number comes from the shared pdfDoc for the paragraph registered under this id,
		// a chapter id or a stored paragraph id.
		result = pdfDoc.getPageNum(pp);
		return result;
	}

}
