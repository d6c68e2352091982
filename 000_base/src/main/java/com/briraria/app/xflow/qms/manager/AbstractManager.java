/*
 * Base for data managers: every operation runs one unit of work through QmsDatabase.execute with a
 * Hibernate Session. get, delete, getAll and the positional query helpers are thin wrappers. save
 * first walks the caller's object graph by reflection along cascaded associations. It stamps link
 * entities with their owner, turns null collections into empty ones, and drops the snapshot of
 * loaded persistent collections while marking them dirty. It also swaps link entities owned
 * elsewhere for copies and fills mappedBy back references. Only then is the graph merged.
 */
package com.briraria.app.xflow.qms.manager;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.persistence.CascadeType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.SerializationUtils;
import org.hibernate.Session;
import org.hibernate.collection.internal.AbstractPersistentCollection;
import org.hibernate.query.Query;

import com.briraria.app.xflow.qms.model.AbstractLinkModel;
import com.briraria.app.xflow.qms.model.AbstractModel;

/**
 * 各管理器共用的按主键读取、保存、删除、按属性排序读取全部。每次调用一个会话；
 * 读出的对象图整个随对象加载，会话关闭后照常使用。保存时先在调用者的对象图上挂好法规、日志和上级，再合并进数据库
 */
public abstract class AbstractManager {

	/**
	 * Cached reflective handle on AbstractModel's private id, set once by idField().
	 */
	private static Field idField;

	/** 按主键读取，model为类或该类的任一实例；不存在时返回null */
	public Object get(Object model, String id) {
		if (model == null || id == null)
			return null;
		// Accepting an instance lets a caller pass any object of the wanted class instead of the
		// Class itself.
		Class<?> clazz = model instanceof Class ? (Class<?>) model : model.getClass();
		return execute(s -> s.get(clazz, id));
	}

	/** 新建或更新，级联保存子对象（删除已移出集合的子对象），返回保存后的对象 */
	public Object save(Object model) {
		if (model == null)
			return null;
		prepareForMerge(model);
		return execute(s -> s.merge(model));
	}

	public void delete(Object model) {
		if (model == null)
			return;
		execute(s -> {
			// Reloads by class and id inside the session so a detached object can be deleted, and
			// a missing row is ignored. The cast requires model to be an AbstractModel.
			Object stored = s.get(model.getClass(), ((AbstractModel) model).getId());
			if (stored != null)
				s.delete(stored);
			return null;
		});
	}

	/** 按属性排序的全部对象 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getAll(Class clazz, String orderBy, boolean asc) {
		return execute(s -> {
			CriteriaBuilder cb = s.getCriteriaBuilder();
			CriteriaQuery q = cb.createQuery(clazz);
			Root root = q.from(clazz);
			// orderBy is a property name resolved by root.get; an unknown name fails when the
			// query is built.
			q.select(root).orderBy(asc ? cb.asc(root.get(orderBy)) : cb.desc(root.get(orderBy)));
			return s.createQuery(q).getResultList();
		});
	}

	protected static <T> T execute(Function<Session, T> work) {
		return QmsDatabase.execute(work);
	}

	/** 带位置参数(?1, ?2 ...)的HQL查询 */
	@SuppressWarnings("rawtypes")
	protected static List query(String hql, Object... params) {
		return execute(s -> query(s, hql, params));
	}

	@SuppressWarnings("rawtypes")
	protected static List query(Session s, String hql, Object... params) {
		Query q = s.createQuery(hql);
		// Parameters are numbered from 1 to match ?1, ?2 in the HQL, so params[0] binds to ?1.
		for (int i = 0; i < params.length; i++)
			q.setParameter(i + 1, params[i]);
		return q.getResultList();
	}

	protected static Object first(List<?> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 在调用者的对象图上（沿级联关联）把集合中的法规、日志挂到其所有者上（属于另一对象的换成有新主键的副本），
	 * 补上子对象指向上级的一端
	 */
	protected static void prepareForMerge(Object model) {
		prepareForMerge(model, null, new IdentityHashMap<Object, Object>());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void prepareForMerge(Object model, AbstractModel owner, Map<Object, Object> visited) {
		// The identity map records each visited object, so cycles such as child-to-parent
		// references, and objects reached twice, are processed once.
		if (!(model instanceof AbstractModel) || visited.put(model, model) != null)
			return;
		AbstractModel m = (AbstractModel) model;
		try {
			// A link entity reached from an owner takes the owner's id and simple class name; for
			// example, a QmsLaw inside a Paragraph gets objectName Paragraph.
			if (m instanceof AbstractLinkModel && owner != null) {
				((AbstractLinkModel) m).setLinkId(owner.getId());
				((AbstractLinkModel) m).setObjectName(owner.getClass().getSimpleName());
			}
			// Walks the declared fields up the class chain, stopping before AbstractModel, so
			// fields declared there are not visited.
			for (Class<?> c = m.getClass(); c != AbstractModel.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()))
						continue;
					f.setAccessible(true);
					Object value = f.get(m);
					// Fields without a cascade of ALL or MERGE are read but not followed.
					if (!isCascaded(f))
						continue;
					if (value == null && Collection.class.isAssignableFrom(f.getType())) {
						// 合并时空集合不能代替已有的集合（删除孤儿），以空集合表示没有子对象
						value = Set.class.isAssignableFrom(f.getType()) ? new HashSet() : new ArrayList();
						f.set(m, value);
					}
					if (value instanceof Collection) {
						if (value instanceof AbstractPersistentCollection) {
							// 以前读出的集合：合并时与库中现有的比较，而不是与读出时的快照比较（快照中可能有已删除的对象，
							// 也看不出次序的改变）
							AbstractPersistentCollection pc = (AbstractPersistentCollection) value;
							pc.setSnapshot(pc.getKey(), pc.getRole(), null);
							pc.dirty();
						}
						// Only lists are scanned for link entities owned elsewhere; sets go
						// straight to the recursion.
						if (value instanceof List)
							copyForeignLinks((List) value, m);
						String mappedBy = f.isAnnotationPresent(OneToMany.class) ? f.getAnnotation(OneToMany.class).mappedBy() : ""; //$NON-NLS-1$
						// toArray takes a snapshot, so changes to the collection during the
						// recursion do not disturb this loop.
						for (Object o : ((Collection) value).toArray()) {
							// Back references are set only for OneToMany with mappedBy; an empty
							// mappedBy means the child has no field pointing back.
							if (mappedBy.length() > 0 && o != null)
								setBackReference(o, mappedBy, m);
							prepareForMerge(o, m, visited);
						}
					} else {
						prepareForMerge(value, m, visited);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 列表中已挂在另一对象上的法规、日志（如复制或剪切后粘贴的段落带来的）换成其副本，原来的仍属于原对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void copyForeignLinks(List list, AbstractModel owner) throws IllegalAccessException {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof AbstractLinkModel) {
				AbstractLinkModel link = (AbstractLinkModel) list.get(i);
				// An entry with a null linkId is new and is claimed by the owner in the recursion.
				// An entry that already carries the owner's id stays as it is.
				if (link.getLinkId() != null && !link.getLinkId().equals(owner.getId())) {
					// The clone is a deep serialized copy. A fresh UUID makes merge insert it as a
					// new row instead of moving the original.
					AbstractLinkModel copy = (AbstractLinkModel) SerializationUtils.clone(link);
					idField().set(copy, UUID.randomUUID().toString());
					list.set(i, copy);
				}
			}
		}
	}

	/** 子对象还没有指向上级时（如只加进了文件的章节集合），补上这一端 */
	private static void setBackReference(Object child, String field, Object owner) throws IllegalAccessException {
		for (Class<?> c = child.getClass(); c != AbstractModel.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				// An existing back reference is left untouched. The search stops at the first
				// class declaring the field, and if no class declares it, nothing is set.
				if (f.get(child) == null)
					f.set(child, owner);
				return;
			} catch (NoSuchFieldException e) {
				// 在父类中
			}
		}
	}

	private static boolean isCascaded(AnnotatedElement f) {
		CascadeType[] cascade = null;
		if (f.isAnnotationPresent(OneToMany.class))
			cascade = f.getAnnotation(OneToMany.class).cascade();
		else if (f.isAnnotationPresent(ManyToOne.class))
			cascade = f.getAnnotation(ManyToOne.class).cascade();
		else if (f.isAnnotationPresent(OneToOne.class))
			cascade = f.getAnnotation(OneToOne.class).cascade();
		else if (f.isAnnotationPresent(ManyToMany.class))
			cascade = f.getAnnotation(ManyToMany.class).cascade();
		if (cascade == null)
			return false;
		List<CascadeType> types = Arrays.asList(cascade);
		// Only ALL and MERGE count, since save relies on merge cascading through these
		// associations.
		return types.contains(CascadeType.ALL) || types.contains(CascadeType.MERGE);
	}

	private static Field idField() throws IllegalAccessException {
		if (idField == null) {
			try {
				Field f = AbstractModel.class.getDeclaredField("id"); //$NON-NLS-1$
				f.setAccessible(true);
				idField = f;
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException(e);
			}
		}
		return idField;
	}
}
