/*
 * Serialises and parses objects with one shared Gson instance whose HTML escaping is off, so
 * characters such as < and = are written as is.
 */
package com.britevo.library.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON与对象互转(按字段,字段声明顺序输出)
 */
public class JsonUtil {

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 无法解析为该类型时返回null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
