/*
 * Checks phone and email strings against two precompiled patterns; null never matches, and
 * checkPhone just delegates to isMobileNum.
 */
package com.britevo.library.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式验证
 */
public class VaildateUtil {

	/**
	 * Requires exactly 11 digits, the first 1 and the second from 3 to 9, so an 11-digit string
	 * starting 12 fails.
	 */
	private static final Pattern MobilePattern = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EmailPattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 11位大陆手机号
	 */
	public static boolean isMobileNum(String mobileNum) {
		return mobileNum != null && MobilePattern.matcher(mobileNum).matches();
	}

	public static boolean checkPhone(String phoneNum) {
		return isMobileNum(phoneNum);
	}

	public static boolean checkEmail(String email) {
		return email != null && EmailPattern.matcher(email).matches();
	}
}
