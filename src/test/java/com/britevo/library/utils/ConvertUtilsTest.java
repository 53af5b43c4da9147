/*
 * Robolectric tests for small conversion helpers: writing base64 to a file and reading it back,
 * half-up rounding, HTML detection and stripping, and full pinyin spelling of names. Null and
 * failure cases are included.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvertUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void base64FileRoundTripHasNoLineBreaks() throws Exception {
		StringBuilder data = new StringBuilder();
		// 100 copies of 18 UTF-8 bytes make 1800 bytes, or 2400 base64 characters, so DEFAULT
		// flags insert line breaks every 76 characters.
		for (int i = 0; i < 100; i++) {
			data.append("汇智信二维码");
		}
		String base64 = android.util.Base64.encodeToString(data.toString().getBytes("UTF-8"), android.util.Base64.DEFAULT);
		String qrPath = folder.getRoot() + "/qr.png";
		assertTrue(Base64Util.decoderBase64File(base64, qrPath));
		// The encoder's output equals the input with its newlines removed, so it writes one
		// unbroken line.
		assertEquals(base64.replace("\n", ""), Base64Util.encodeBase64File(qrPath));
		assertEquals(data.toString(), new String(Base64Util.decodeRetByte(base64), "UTF-8"));
		// A target inside a directory that does not exist makes the write return false instead of
		// throwing.
		assertFalse(Base64Util.decoderBase64File(base64, folder.getRoot() + "/missing/qr.png"));
	}

	@Test
	public void roundHalfUpAndHtmlStripping() {
		assertEquals(3, MathUtil.round(2.5, 0).intValue());
		assertEquals(2.35, MathUtil.round(2.345, 2), 0);
		// −2.5 becomes −3, so halves round away from zero.
		assertEquals(-3.0, MathUtil.round(-2.5, 0), 0);
		assertTrue(HtmlRegexpUtil.hasSpecialChars("<html><body><h1>404 Not Found</h1></body></html>"));
		assertEquals("404 Not Found", HtmlRegexpUtil.filterHtml("<html><body><h1>404 Not Found</h1></body></html>"));
		assertFalse(HtmlRegexpUtil.hasSpecialChars("{\"code\":\"0000\"}"));
		assertFalse(HtmlRegexpUtil.hasSpecialChars(null));
		assertNull(HtmlRegexpUtil.filterHtml(null));
	}

	@Test
	public void fullSpellOfContactNames() {
		assertEquals("zhangsan", PinyinUtil.getInstance().getFullSpell("张三"));
		// Letters and digits pass through unchanged.
		assertEquals("lvA1", PinyinUtil.getInstance().getFullSpell("吕A1"));
		// null gives an empty string, not null.
		assertEquals("", PinyinUtil.getInstance().getFullSpell(null));
	}
}
