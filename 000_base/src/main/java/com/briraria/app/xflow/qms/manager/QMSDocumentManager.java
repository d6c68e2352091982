/*
 * Persistence for documents, chapters and paragraphs on top of AbstractManager. Reads are HQL
 * counts or lists, and writes go through save or through execute blocks that merge or delete
 * within one session. Laws and work logs attached to a document are tied to it by objectName
 * "Document" and linkId. saveDocument stamps, merges and prunes them, and deleteDocument removes
 * them with bulk deletes. The static deleteChapter unlinks a chapter from its owning list before
 * deleting it and is also called by QMSDocumentDefManager.
 */
package com.briraria.app.xflow.qms.manager;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import com.briraria.app.xflow.qms.model.AbstractLinkModel;
import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.WorkLog;

/**
 * 文件、章节、段落的管理器
 */
public class QMSDocumentManager extends AbstractManager {

	/**
	 * objectName value that marks link entities as belonging to a document.
	 */
	private static final String DOCUMENT = "Document"; //$NON-NLS-1$

	/** 文档定义类型为type的全部文件（含整个章节树） */
	@SuppressWarnings("unchecked")
	public List<Document> getDocumentsOFDocumentDef(Integer type) {
		return query("from Document d where d.documentdef.type = ?1 order by d.id", type); //$NON-NLS-1$
	}

	/**
	 * 同一类别下是否已有同类型、同名（不分大小写）的文件。packageType 1按name和docmypackageId，
	 * 2按procName和synmypackageId；类别为空时在未分类的文件中查
	 */
	public boolean isExistDocument(String name, QmsPackage qmsPackage, int packageType, int documentType) {
		// Any packageType other than 2, such as 1 or 0, uses name and docmypackageId. Both field
		// names come from fixed literals.
		String nameField = packageType == 2 ? "procName" : "name"; //$NON-NLS-1$ //$NON-NLS-2$
		String packageField = packageType == 2 ? "synmypackageId" : "docmypackageId"; //$NON-NLS-1$ //$NON-NLS-2$
		String hql = "select count(d) from Document d where lower(d." + nameField + ") = lower(?1) and d.type = ?2 and d." //$NON-NLS-1$ //$NON-NLS-2$
				+ packageField;
		List<?> list;
		// An uncategorized document is matched with is null, since = null would match nothing.
		if (qmsPackage == null)
			list = query(hql + " is null", name, documentType); //$NON-NLS-1$
		else
			list = query(hql + " = ?3", name, documentType, qmsPackage.getId()); //$NON-NLS-1$
		return ((Number) list.get(0)).longValue() > 0;
	}

	/** 类别下类型为type的文件（docmypackageId或synmypackageId为该类别），按编号排序 */
	@SuppressWarnings("unchecked")
	public List<Document> getDocumentsOfQmsPackage(String packageId, int type) {
		// The same id binds to both package columns. procSerial sorts first, then serial, then id.
		return new ArrayList<Document>(query("from Document d where d.type = ?1 and (d.docmypackageId = ?2 or d.synmypackageId = ?2) order by d.procSerial, d.serial, d.id", //$NON-NLS-1$
				type, packageId));
	}

	/** 编号是否已被使用（不分大小写）：1查serial，2查procSerial */
	public boolean validateDocumentSerial(String serial, int typeQmsOrSyn) {
		// Any value other than 2 checks serial.
		String hql = typeQmsOrSyn == 2 ? "select count(d) from Document d where lower(d.procSerial) = lower(?1)" //$NON-NLS-1$
				: "select count(d) from Document d where lower(d.serial) = lower(?1)"; //$NON-NLS-1$
		return ((Number) query(hql, serial).get(0)).longValue() > 0;
	}

	/** 文件的程序在质量管理体系中是否已生成了程序章节 */
	public boolean lookWfprocHasDoc(Document document) {
		if (document == null)
			return false;
		// WfProcedure.chapter holds a chapter id, so the subquery yields the chapters generated
		// for this document's procedures. Counting Chapter rows skips ids whose chapter no longer
		// exists.
		List<?> list = query("select count(c) from Chapter c where c.id in (select p.chapter from WfProcedure p where p.document.id = ?1)", //$NON-NLS-1$
				document.getId());
		return ((Number) list.get(0)).longValue() > 0;
	}

	/** 保存章节及其子章节、段落（按列表次序）、法规和修订信息；从集合中移出的子对象被删除 */
	public Chapter saveChapter(Chapter chapter) {
		return (Chapter) save(chapter);
	}

	/** 在一个事务中保存多个章节（如上移、下移后交换了orderNum的两个章节） */
	public void saveChapter(List<Chapter> chapters) {
		// Every graph is prepared before the session opens, then all chapters are merged in one
		// execute call, so two swapped orderNum values are written together.
		for (Chapter c : chapters)
			prepareForMerge(c);
		execute(s -> {
			for (Chapter c : chapters)
				s.merge(c);
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public List<WfProcedure> getAllWfProcedureOfDocument(String documentId) {
		return query("from WfProcedure p where p.document.id = ?1 order by p.name, p.id", documentId); //$NON-NLS-1$
	}

	/**
	 * 保存文件，并以给出的法规和修订信息替换挂在该文件上的（objectName为"Document"）。
	 * 没有文档定义的文件挂到同类型的文档定义上（没有时新建）。已存文件的章节树保持库中的样子（章节由大纲和编写各自保存，
	 * 调用者手中的文件可能是之前读的），并放进document
	 */
	public Document saveDocument(Document document, List<QmsLaw> qmsLaws, List<WorkLog> workLogs) {
		// Preparation runs on the caller's graph outside the session. The law and log lists are
		// stamped separately because they are passed in separately.
		prepareForMerge(document);
		if (qmsLaws != null)
			linkToDocument(document, qmsLaws);
		if (workLogs != null)
			linkToDocument(document, workLogs);
		// Remembered so that a failure can undo the definition assigned inside the session.
		boolean withoutDef = document.getDocumentdef() == null;
		try {
			return execute(s -> {
				if (document.getDocumentdef() == null && document.getType() != null) {
					// The Session overload runs the lookup in this same session, so a newly
					// persisted definition and the document merge share one unit of work.
					DocumentDef def = (DocumentDef) first(query(s, "from DocumentDef d where d.type = ?1 order by d.id", document.getType())); //$NON-NLS-1$
					if (def == null) {
						def = new DocumentDef();
						def.setType(document.getType());
						s.persist(def);
					}
					document.setDocumentdef(def);
				}
				// For a saved document, the chapter collection is swapped for the stored one, so
				// merge leaves the chapter tree as it is in the database. For a new document
				// (stored is null), the caller's chapters are merged.
				Document stored = s.get(Document.class, document.getId());
				if (stored != null)
					document.setChapters(stored.getChapters());
				Document saved = (Document) s.merge(document);
				// A null list leaves the stored entries untouched, while an empty list deletes all
				// of them.
				if (qmsLaws != null)
					replaceLinked(s, "QmsLaw", document.getId(), qmsLaws); //$NON-NLS-1$
				if (workLogs != null)
					replaceLinked(s, "WorkLog", document.getId(), workLogs); //$NON-NLS-1$
				return saved;
			});
		} catch (RuntimeException e) {
			if (withoutDef) // 回滚后这里取得的文件定义可能不存在，下次保存重新查找
				document.setDocumentdef(null);
			throw e;
		}
	}

	/**
	 * Stamps each entry with the document's id and the Document objectName before the session
	 * opens, so the merge writes the link.
	 */
	private static void linkToDocument(Document document, List<? extends AbstractLinkModel> list) {
		for (AbstractLinkModel m : list) {
			m.setLinkId(document.getId());
			m.setObjectName(DOCUMENT);
		}
	}

	private static void replaceLinked(Session s, String entity, String documentId, List<? extends AbstractLinkModel> list) {
		// Each given entry is merged and its id kept, and stored entries for this document with
		// other ids are deleted. For example, stored A, B, C and given A, D leave A and D.
		List<String> keep = new ArrayList<String>();
		for (AbstractLinkModel m : list) {
			s.merge(m);
			keep.add(m.getId());
		}
		for (Object old : query(s, "from " + entity + " l where l.objectName = ?1 and l.linkId = ?2", DOCUMENT, documentId)) //$NON-NLS-1$ //$NON-NLS-2$
			if (!keep.contains(((AbstractLinkModel) old).getId()))
				s.delete(old);
	}

	/** 保存文件及其顶层章节，并删除id为removedChapterId的章节（连同子章节和段落；为null时不删） */
	public Document saveDocument(Document document, String removedChapterId) {
		prepareForMerge(document);
		return execute(s -> {
			Document saved = (Document) s.merge(document);
			// The merged state is flushed before the removed chapter is looked up and deleted.
			s.flush();
			if (removedChapterId != null)
				deleteChapter(s, s.get(Chapter.class, removedChapterId));
			return saved;
		});
	}

	/** 质量手册（类型1）文件，没有时为null */
	public Document getDocumentOfQMS() {
		return (Document) first(query("from Document d where d.type = 1 order by d.id")); //$NON-NLS-1$
	}

	/** 是否有活动引用了该（工作须知）文件 */
	public boolean isExistReferencedQMSActivity(String documentId) {
		return ((Number) query("select count(v) from QmsActivity v where v.documentInfoId = ?1", documentId).get(0)).longValue() > 0; //$NON-NLS-1$
	}

	/** 有活动引用了该文件的程序文件 */
	@SuppressWarnings("unchecked")
	public List<Document> getAllQmsActivityOfDocumentByDocumentInfoId(String documentId) {
		return query("select distinct p.document from WfProcedure p join p.qmsActors a join a.qmsActivities v where v.documentInfoId = ?1", //$NON-NLS-1$
				documentId);
	}

	/** 引用了该文件的活动 */
	@SuppressWarnings("unchecked")
	public List<QmsActivity> getAllQmsActivityOfDocumentId(String documentId) {
		return query("from QmsActivity v where v.documentInfoId = ?1 order by v.name, v.id", documentId); //$NON-NLS-1$
	}

	/** 删除文件及其下全部章节、段落和挂在文件上的法规、修订信息 */
	public void deleteDocument(Document document) {
		if (document == null)
			return;
		execute(s -> {
			// Link rows are removed by objectName and linkId before the document itself is loaded
			// and deleted.
			s.createQuery("delete from QmsLaw l where l.objectName = ?1 and l.linkId = ?2").setParameter(1, DOCUMENT) //$NON-NLS-1$
					.setParameter(2, document.getId()).executeUpdate();
			s.createQuery("delete from WorkLog l where l.objectName = ?1 and l.linkId = ?2").setParameter(1, DOCUMENT) //$NON-NLS-1$
					.setParameter(2, document.getId()).executeUpdate();
			Document stored = s.get(Document.class, document.getId());
			if (stored != null)
				s.delete(stored);
			return null;
		});
	}

	/** 该类别或其任一子类别中是否有类型为type的文件 */
	public boolean isExistDocumentInQmsPackageOrSubQmsPackage(String packageId, int type) {
		return execute(s -> {
			List<String> ids = new ArrayList<String>();
			// Collects the package and all its descendants. A missing package gives an empty list,
			// so the method returns false.
			collectPackageIds(s.get(QmsPackage.class, packageId), ids);
			if (ids.isEmpty())
				return false;
			List<?> list = query(s, "select count(d) from Document d where d.type = ?1 and (d.docmypackageId in ?2 or d.synmypackageId in ?2)", //$NON-NLS-1$
					type, ids);
			return ((Number) list.get(0)).longValue() > 0;
		});
	}

	private static void collectPackageIds(QmsPackage p, List<String> ids) {
		// The id check stops at a package reached twice, so a cycle cannot recurse forever.
		if (p == null || ids.contains(p.getId()))
			return;
		ids.add(p.getId());
		if (p.getQmsPackages() != null)
			for (QmsPackage sub : p.getQmsPackages())
				collectPackageIds(sub, ids);
	}

	/** 文件的顶层章节，文件不存在时为null */
	public List<Chapter> getAllChapterOfDocument(String documentId) {
		Document d = (Document) get(Document.class, documentId);
		if (d == null)
			return null;
		// Returns a new list, so changes to it do not alter the document's collection; null
		// chapters become an empty list.
		return d.getChapters() == null ? new ArrayList<Chapter>() : new ArrayList<Chapter>(d.getChapters());
	}

	/** 删除章节及其子章节和段落；章节已不存在时什么也不做 */
	public void deleteChapter(String chapterId) {
		if (chapterId == null)
			return;
		execute(s -> {
			deleteChapter(s, s.get(Chapter.class, chapterId));
			return null;
		});
	}

	/** 从上级章节或文件的章节集合中移出后删除 */
	static void deleteChapter(Session s, Chapter c) {
		if (c == null)
			return;
		// The chapter is removed from its parent's or document's list before the delete, so that
		// list no longer refers to a deleted entity.
		if (c.getParent() != null)
			c.getParent().getChapters().remove(c);
		else if (c.getDocument() != null)
			c.getDocument().getChapters().remove(c);
		s.delete(c);
	}

	/** 保存段落及其法规和日志 */
	public void saveParagraph(Paragraph paragraph) {
		save(paragraph);
	}

	/** chapter字段为该章节id的程序 */
	@SuppressWarnings("unchecked")
	public List<WfProcedure> getWfProcedureByChapterId(String chapterId) {
		// chapter is compared with the id string directly, as in lookWfprocHasDoc.
		return query("from WfProcedure p where p.chapter = ?1 order by p.name, p.id", chapterId); //$NON-NLS-1$
	}
}
