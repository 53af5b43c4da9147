/*
 * Validates resident ID numbers by converting 15-digit numbers to 18 digits, then checking the
 * 17-digit prefix, the birth date in characters 7 to 14 and the check character computed from the
 * weighted digits. Age and sex are read from the 18-digit form, and age is computed only after
 * validation. Instances hold no state.
 */
package com.britevo.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号验证(15位及18位),并从号码取年龄和性别
 */
public class idCardValidator {

	/**
	 * 18位号码前17位的加权因子
	 */
	private static final int[] PowerFactors = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * 加权和除以11的余数对应的校验码
	 */
	private static final char[] CheckCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 15位或18位号码是否有效
	 */
	public boolean isValidatedAllIdcard(String idCard) {
		if (idCard != null && idCard.length() == 15) {
			idCard = convertIdcarBy15bit(idCard);
		}
		return isValidate18Idcard(idCard);
	}

	/**
	 * 18位号码:前17位为数字、出生日期有效、末位校验码正确(x不区分大小写)
	 */
	public boolean isValidate18Idcard(String idCard) {
		if (idCard == null || !idCard.matches("^\\d{17}[\\dxX]$") || getBirthday(idCard.substring(6, 14)) == null) {
			return false;
		}
		return Character.toUpperCase(idCard.charAt(17)) == getCheckCode(idCard.substring(0, 17));
	}

	/**
	 * 按出生日期计算的周岁年龄,号码无效时为0
	 */
	public int getAgeForIdCard(String idCard) {
		if (!isValidatedAllIdcard(idCard)) {
			return 0;
		}
		Calendar birthday = Calendar.getInstance();
		birthday.setTime(getBirthday(to18Idcard(idCard).substring(6, 14)));
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		// A year is taken off while this year's month and day are still before the birth month and
		// day, so the birthday itself already counts as a full year.
		if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 性别:1为男,0为女(18位号码第17位、15位号码末位的奇偶)
	 */
	public int getSexForIdCard(String idCard) {
		String id18 = to18Idcard(idCard);
		// Index 16 is the 17th digit; for 15-digit input the conversion puts the original last
		// digit there, since two characters are inserted and one appended.
		return (id18.charAt(16) - '0') % 2 == 1 ? 1 : 0;
	}

	private String to18Idcard(String idCard) {
		return idCard.length() == 15 ? convertIdcarBy15bit(idCard) : idCard;
	}

	/**
	 * 15位号码在年份前补"19"并加上校验码转为18位,非15位数字时为null
	 */
	private String convertIdcarBy15bit(String idCard) {
		if (!idCard.matches("^\\d{15}$")) {
			return null;
		}
		// Two-digit years are taken as 19xx, so a 15-digit number carrying year 05 becomes 1905.
		String id17 = idCard.substring(0, 6) + "19" + idCard.substring(6);
		return id17 + getCheckCode(id17);
	}

	private char getCheckCode(String id17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * PowerFactors[i];
		}
		// sum % 11 is always in 0 to 10, one index per entry of the eleven check codes.
		return CheckCodes[sum % 11];
	}

	/**
	 * yyyyMMdd形式的出生日期,无效或晚于今天时为null
	 */
	private Date getBirthday(String birthStr) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			// Strict parsing rejects impossible dates such as month 13 or February 30 instead of
			// rolling them into the next month.
			format.setLenient(false);
			Date birthday = format.parse(birthStr);
			return birthday.after(new Date()) ? null : birthday;
		} catch (Exception e) {
			return null;
		}
	}
}
