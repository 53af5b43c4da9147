/*
 * Checks idCardValidator and VaildateUtil with plain JUnit, without the Android runtime. An
 * 18-digit ID number passes with a matching check character in either letter case and a real
 * calendar date. The all-length check also accepts a 15-digit number. Sex and age are read from
 * the digits, and mobile numbers and email addresses are matched against their formats.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ValidateRulesTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own validator.
	 */
	private final idCardValidator validator = new idCardValidator();

	@Test
	public void idCardCheckDigitDateAndLength() {
		assertTrue(validator.isValidate18Idcard("11010519491231002X"));
		assertTrue(validator.isValidate18Idcard("11010519491231002x"));
		assertTrue(validator.isValidate18Idcard("110105199003071239"));
		assertFalse(validator.isValidate18Idcard("110105199003071238"));// 校验码错误
		assertFalse(validator.isValidate18Idcard("110105199002301234"));// 2月30日
		assertFalse(validator.isValidate18Idcard("110105491231002"));// 15位
		assertTrue(validator.isValidatedAllIdcard("110105491231002"));
		assertTrue(validator.isValidatedAllIdcard("110105199003071239"));
		assertFalse(validator.isValidatedAllIdcard("11010549123100"));
		assertFalse(validator.isValidatedAllIdcard(""));
	}

	@Test
	public void ageAndSexComeFromTheNumber() {
		// Sex follows the parity of the sequence digit. A 17th digit of 2 gives 0 and a 17th digit
		// of 3 gives 1. For the 15-digit number, its last digit, 2, gives 0.
		assertEquals(0, validator.getSexForIdCard("11010519491231002X"));
		assertEquals(1, validator.getSexForIdCard("110105199003071239"));
		assertEquals(0, validator.getSexForIdCard("110105491231002"));

		Calendar today = Calendar.getInstance();
		// The birth month and day in this number are March 7, so the expected age is one lower
		// until that day has passed this year. For example, on March 1 the expected age is the
		// current year minus 1991.
		int birthdayPassed = (today.get(Calendar.MONTH) > Calendar.MARCH
				|| (today.get(Calendar.MONTH) == Calendar.MARCH && today.get(Calendar.DAY_OF_MONTH) >= 7)) ? 0 : 1;
		assertEquals(today.get(Calendar.YEAR) - 1990 - birthdayPassed, validator.getAgeForIdCard("110105199003071239"));
		// The 15-digit number's date digits 491231 are read with a 19 prefix, so the birthday has
		// passed only on December 31.
		int lastDayOfYear = today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31 ? 0 : 1;
		assertEquals(today.get(Calendar.YEAR) - 1949 - lastDayOfYear, validator.getAgeForIdCard("110105491231002"));
		// A number that fails the check-character test gives age 0 rather than an age worked out
		// from its digits.
		assertEquals(0, validator.getAgeForIdCard("110105199003071238"));
	}

	@Test
	public void mobileAndEmailFormats() {
		// Eleven digits starting 13 or 19 pass, while a start of 12 fails. Ten digits, embedded
		// spaces and null also fail, and null fails without throwing.
		assertTrue(VaildateUtil.isMobileNum("13800138000"));
		assertTrue(VaildateUtil.checkPhone("19912345678"));
		assertFalse(VaildateUtil.isMobileNum("12800138000"));
		assertFalse(VaildateUtil.isMobileNum("1380013800"));
		assertFalse(VaildateUtil.checkPhone("138 0013 8000"));
		assertFalse(VaildateUtil.isMobileNum(null));

		// Dots and a plus in the local part and a multi-part domain are accepted. A domain with no
		// dot, an empty local part or a space is refused.
		assertTrue(VaildateUtil.checkEmail("li.ming+loan@bank.com.cn"));
		assertFalse(VaildateUtil.checkEmail("li.ming@bank"));
		assertFalse(VaildateUtil.checkEmail("@bank.com"));
		assertFalse(VaildateUtil.checkEmail("li ming@bank.com"));
	}
}
