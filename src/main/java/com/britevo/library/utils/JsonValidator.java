/*
 * Accepts input only when Gson parses it as a JSON object or array; scalars and parse errors give
 * false.
 */
package com.britevo.library.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON格式验证
 */
public class JsonValidator {

	/**
	 * 是否为JSON对象或JSON数组
	 */
	public boolean validate(String input) {
		try {
			JsonElement jsonElement = JsonParser.parseString(input);
			return jsonElement.isJsonObject() || jsonElement.isJsonArray();
		} catch (Exception e) {
			return false;
		}
	}
}
