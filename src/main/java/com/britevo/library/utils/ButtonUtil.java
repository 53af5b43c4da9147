/*
 * Suppresses double clicks by keeping only the last clicked id and its time in static fields.
 */
package com.britevo.library.utils;

/**
 * 防止按钮重复点击
 */
public class ButtonUtil {

	private static final long RepeatIntervalMs = 800;
	private static int lastViewId = 0;
	private static long lastClickTime = 0;

	/**
	 * 同一个控件在间隔时间内再次点击时返回true(应忽略这次点击)
	 */
	public static boolean checkRepeat(int viewId) {
		long curTime = System.currentTimeMillis();
		boolean isRepeat = viewId == lastViewId && curTime - lastClickTime < RepeatIntervalMs;
		// Updated on every call, repeats included, so taps keep being ignored while each comes
		// less than 800 ms after the previous one.
		lastViewId = viewId;
		lastClickTime = curTime;
		return isRepeat;
	}
}
