/*
 * Opens one shared Hibernate SessionFactory over an embedded H2 file database on first request,
 * and runs each unit of work in its own session and transaction. getSessionFactory builds the
 * factory lazily under the class lock, registering every model class and letting Hibernate update
 * the schema. close drops the factory so that the next request rebuilds it. execute always goes
 * through getSessionFactory, so callers never have to open the database first. One JVM shutdown
 * hook calls close, however often the factory is reopened.
 */
package com.briraria.app.xflow.qms.manager;

import java.io.File;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

import com.briraria.app.xflow.qms.model.Chapter;
import com.briraria.app.xflow.qms.model.ChapterDef;
import com.briraria.app.xflow.qms.model.ChapterFormat;
import com.briraria.app.xflow.qms.model.CoverFormat;
import com.briraria.app.xflow.qms.model.Document;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.HeaderFooterFormat;
import com.briraria.app.xflow.qms.model.Hierarchy;
import com.briraria.app.xflow.qms.model.Organization;
import com.briraria.app.xflow.qms.model.Paragraph;
import com.briraria.app.xflow.qms.model.ParagraphFormat;
import com.briraria.app.xflow.qms.model.PublishedRecords;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsAttachment;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.QmsFontData;
import com.briraria.app.xflow.qms.model.QmsLaw;
import com.briraria.app.xflow.qms.model.QmsLog;
import com.briraria.app.xflow.qms.model.QmsPackage;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.WorkLog;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplatePackage;
import com.briraria.xfile.model.XfileTemplateSet;

/**
 * 嵌入式H2文件数据库（经Hibernate访问）。库文件位置取系统属性qms.db（不带.mv.db后缀的路径），
 * 缺省为用户目录下的.qmsbuilder/qms；表结构由Hibernate建立和更新。第一次使用时打开，JVM退出时关闭
 */
public final class QmsDatabase {

	/**
	 * Name of the system property read by getPath. Set it before the first getSessionFactory call,
	 * because the URL is fixed once the factory is built.
	 */
	public static final String DB_PROPERTY = "qms.db"; //$NON-NLS-1$

	/**
	 * Every entity Hibernate maps. A model class left out of this array gets no table and cannot
	 * be queried or saved through these sessions.
	 */
	private static final Class<?>[] MODEL_CLASSES = { Chapter.class, ChapterDef.class, ChapterFormat.class,
			CoverFormat.class, Document.class, DocumentDef.class, HeaderFooterFormat.class, Hierarchy.class, Organization.class,
			Paragraph.class, ParagraphFormat.class, PublishedRecords.class, QmsActivity.class, QmsActor.class,
			QmsAttachment.class, QmsElement.class, QmsFontData.class, QmsLaw.class, QmsLog.class, QmsPackage.class,
			WfProcedure.class, WorkLog.class, XfileTemplate.class, XfileTemplatePackage.class,
			XfileTemplateSet.class };

	private static final String BYTECODE_PROVIDER = "hibernate.bytecode.provider"; //$NON-NLS-1$

	/**
	 * Guarded by the class lock through the synchronized getSessionFactory and close; null means
	 * the database is not open.
	 */
	private static SessionFactory sessionFactory;
	/**
	 * Stays true after close, so reopening never registers a second shutdown hook.
	 */
	private static boolean hookAdded;

	private QmsDatabase() {
	}

	/** 库文件路径（不带后缀） */
	public static String getPath() {
		// A missing or blank property falls back to the default. The result is trimmed and made
		// absolute, so " data/qms " resolves against the working directory to an absolute path
		// ending in data/qms.
		String path = System.getProperty(DB_PROPERTY);
		if (path == null || path.trim().length() == 0)
			path = System.getProperty("user.home") + File.separator + ".qmsbuilder" + File.separator + "qms"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new File(path.trim()).getAbsolutePath();
	}

	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			// 所有关联都随对象加载，不需要运行时生成代理类（Hibernate 5.6只从系统属性读取此项）
			if (System.getProperty(BYTECODE_PROVIDER) == null)
				System.setProperty(BYTECODE_PROVIDER, "none"); //$NON-NLS-1$
			// Hibernate and the H2 driver are looked up through this class's loader, both via the
			// bootstrap registry and the thread context loader. The thread's own loader is
			// restored in finally, even if the build fails.
			ClassLoader loader = QmsDatabase.class.getClassLoader();
			Thread thread = Thread.currentThread();
			ClassLoader old = thread.getContextClassLoader();
			thread.setContextClassLoader(loader);
			try {
				BootstrapServiceRegistry registry = new BootstrapServiceRegistryBuilder().applyClassLoader(loader).build();
				Configuration cfg = new Configuration(registry);
				cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
				String path = getPath();
				// The parent folder of the absolute path has to exist before H2 creates its file;
				// mkdirs does nothing if the folder is already there.
				new File(path).getParentFile().mkdirs();
				// 由close()（或JVM退出时的钩子）关闭数据库
				cfg.setProperty("hibernate.connection.url", "jdbc:h2:file:" + path + ";DB_CLOSE_ON_EXIT=FALSE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				cfg.setProperty("hibernate.connection.username", "sa"); //$NON-NLS-1$ //$NON-NLS-2$
				cfg.setProperty("hibernate.connection.password", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// Size of the connection pool that Hibernate builds itself from these properties.
				cfg.setProperty("hibernate.connection.pool_size", "4"); //$NON-NLS-1$ //$NON-NLS-2$
				cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect"); //$NON-NLS-1$ //$NON-NLS-2$
				// update creates missing tables and columns at start-up and keeps the rows already
				// stored.
				cfg.setProperty("hibernate.hbm2ddl.auto", "update"); //$NON-NLS-1$ //$NON-NLS-2$
				for (Class<?> c : MODEL_CLASSES)
					cfg.addAnnotatedClass(c);
				// If the build throws, sessionFactory stays null and the next call starts again
				// from scratch.
				sessionFactory = cfg.buildSessionFactory();
			} finally {
				thread.setContextClassLoader(old);
			}
			if (!hookAdded) {
				hookAdded = true;
				Runtime.getRuntime().addShutdownHook(new Thread(QmsDatabase::close));
			}
		}
		return sessionFactory;
	}

	/** 关闭数据库；之后的调用会重新打开 */
	public static synchronized void close() {
		// Calling close twice, or before anything was opened, does nothing.
		if (sessionFactory != null) {
			sessionFactory.close();
			sessionFactory = null;
		}
	}

	/** 在一个会话和事务中执行，出错时回滚 */
	public static <T> T execute(Function<Session, T> work) {
		// Each call gets a fresh session, closed in finally, so any entities returned from work
		// are detached afterwards.
		Session session = getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();
		try {
			// For example, execute(s -> s.get(Chapter.class, id)) loads one chapter, commits and
			// returns that chapter.
			T result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			if (tx.isActive())
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}
}
