/*
 * Checks SharedUtil's typed getters, putters and remove against Robolectric's preferences. Unset
 * keys read back as defaults and stored values read back as written. Removed keys return to their
 * defaults, while a key not passed to remove keeps its value.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedUtilTest {

	@Test
	public void missingKeysGiveTheDefaultsAndRemovedKeysGoBackToThem() {
		Context context = RuntimeEnvironment.getApplication();
		// Unset keys give -1 for a long, an empty string for a string, 0 for an int, and the given
		// fallback for a boolean.
		assertEquals(-1, SharedUtil.getLong(context, "loginUserIdNum"));
		assertEquals("", SharedUtil.getString(context, "loginMd5Key"));
		assertEquals(0, SharedUtil.getInt(context, "staticHtmlVersion"));
		assertTrue(SharedUtil.getBoolean(context, "isAutoLoginUser", true));

		// Storing 0 shows that a stored zero is told apart from the -1 default.
		SharedUtil.putLong(context, "loginUserIdNum", 0);
		SharedUtil.putString(context, "loginMd5Key", "k1");
		SharedUtil.putInt(context, "staticHtmlVersion", 3);
		SharedUtil.putBoolean(context, "isAutoLoginUser", false);
		assertEquals(0, SharedUtil.getLong(context, "loginUserIdNum"));
		assertEquals("k1", SharedUtil.getString(context, "loginMd5Key"));
		assertEquals(3, SharedUtil.getInt(context, "staticHtmlVersion"));
		assertFalse(SharedUtil.getBoolean(context, "isAutoLoginUser", true));

		// staticHtmlVersion is not listed, so it still reads 3 afterwards.
		SharedUtil.remove(context, "loginUserIdNum", "loginMd5Key", "isAutoLoginUser");
		assertEquals(-1, SharedUtil.getLong(context, "loginUserIdNum"));
		assertEquals("", SharedUtil.getString(context, "loginMd5Key"));
		assertTrue(SharedUtil.getBoolean(context, "isAutoLoginUser", true));
		assertEquals(3, SharedUtil.getInt(context, "staticHtmlVersion"));
	}
}
