/*
 * Stores and reads strings, booleans, ints and longs in one private preferences file that every
 * method reopens by name through getShared, so a value written by one call is seen by the others.
 * Writes use apply, which updates the in-memory copy at once and saves to disk in the background.
 * Missing keys read back as "" for strings, 0 for ints, -1 for longs and the caller's default for
 * booleans.
 */
package com.britevo.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用共用的SharedPreferences存取
 */
public class SharedUtil {

	private static final String SharedFileName = "StephenSharedData";

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(SharedFileName, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		getShared(context).edit().putString(key, value).apply();
	}

	/**
	 * 没有时为""
	 */
	public static String getString(Context context, String key) {
		return getShared(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getShared(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getShared(context).getBoolean(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getShared(context).edit().putInt(key, value).apply();
	}

	/**
	 * 没有时为0
	 */
	public static int getInt(Context context, String key) {
		return getShared(context).getInt(key, 0);
	}

	public static void putLong(Context context, String key, long value) {
		getShared(context).edit().putLong(key, value).apply();
	}

	/**
	 * 没有时为-1
	 */
	public static long getLong(Context context, String key) {
		return getShared(context).getLong(key, -1);
	}

	/**
	 * All keys are removed through one editor and saved by a single apply, so passing no keys just
	 * applies an empty edit.
	 */
	public static void remove(Context context, String... keys) {
		SharedPreferences.Editor editor = getShared(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}
}
