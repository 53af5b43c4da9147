/*
 * Detects and removes anything from < to > with one shared compiled pattern; null gives false or
 * null.
 */
package com.britevo.library.utils;

import java.util.regex.Pattern;

/**
 * HTML内容处理
 */
public class HtmlRegexpUtil {

	/**
	 * Matches from < to the next >, so a lone < without a closing > is left alone.
	 */
	private static final Pattern HtmlTagPattern = Pattern.compile("<[^>]*>");

	/**
	 * 是否含有HTML标签
	 */
	public static boolean hasSpecialChars(String str) {
		return str != null && HtmlTagPattern.matcher(str).find();
	}

	/**
	 * 去掉HTML标签
	 */
	public static String filterHtml(String str) {
		return str == null ? null : HtmlTagPattern.matcher(str).replaceAll("");
	}
}
