/*
 * Measures text width with a paint, rounding up so the text fits, and finds the first exact index
 * of a string in an array.
 */
package com.britevo.library.utils;

import android.graphics.Paint;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * 字符串用该画笔绘制时的宽度(像素)
	 */
	public static int getStringPixelWidth(Paint paint, String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	/**
	 * 字符串在数组中的位置,没有时为-1
	 */
	public static int strInStringArray(String str, String[] strArray) {
		if (str != null && strArray != null) {
			for (int i = 0; i < strArray.length; i++) {
				if (str.equals(strArray[i])) {
					return i;
				}
			}
		}
		return -1;
	}
}
