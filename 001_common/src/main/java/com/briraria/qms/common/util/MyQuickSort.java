/*
 * Converts Chinese characters to toneless pinyin for sorting. The string is walked by code point,
 * so characters outside the Basic Multilingual Plane stay whole.
 */
package com.briraria.qms.common.util;

import com.ibm.icu.text.Transliterator;

/**
 * 排序辅助：汉字转为拼音以便按拼音比较
 */
public class MyQuickSort {

	private static Transliterator pinyin;

	/**
	 * 全拼：每个汉字换为其不带声调的拼音，其它字符不变；null返回""
	 */
	public static String getFullSpell(String s) {
		if (s == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				// The ICU transliterator is built the first time a Han character is met and is
				// reused afterwards.
				if (pinyin == null) {
					pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII"); //$NON-NLS-1$
				}
				ch = pinyin.transliterate(ch);
			}
			result.append(ch);
			i += Character.charCount(cp);
		}
		return result.toString();
	}
}
