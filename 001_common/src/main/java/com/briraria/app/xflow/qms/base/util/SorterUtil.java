/*
 * Sorts a copy of a collection by reading a named property through its public getter via
 * reflection and comparing the values as Comparable.
 */
package com.briraria.app.xflow.qms.base.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排序工具
 */
public class SorterUtil {

	/**
	 * 按对象的属性（须为Comparable）升序排成新列表，属性值为空的在前
	 * @param propertyName 属性名，如"orderNum"
	 */
	public static <T> List<T> sortNoComparableObj(Collection<T> objs, final String propertyName) {
		List<T> result = new ArrayList<T>(objs);
		Collections.sort(result, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(T o1, T o2) {
				Comparable v1 = (Comparable) read(o1, propertyName);
				Comparable v2 = (Comparable) read(o2, propertyName);
				if (v1 == null || v2 == null) {
					// A null value sorts before any non-null value, and two nulls compare equal.
					return v1 == v2 ? 0 : (v1 == null ? -1 : 1);
				}
				return v1.compareTo(v2);
			}
		});
		return result;
	}

	private static Object read(Object obj, String propertyName) {
		try {
			// The getter name is built by capitalising the first letter, so orderNum reads
			// getOrderNum. A missing getter or a failing call becomes an IllegalArgumentException
			// carrying the property name, which aborts the whole sort.
			Method getter = obj.getClass().getMethod("get" //$NON-NLS-1$
					+ Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1));
			return getter.invoke(obj);
		} catch (Exception e) {
			throw new IllegalArgumentException(propertyName, e);
		}
	}
}
