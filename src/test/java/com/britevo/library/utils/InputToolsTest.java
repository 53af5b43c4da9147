/*
 * Robolectric tests for input helpers. A watcher enables a button only while all of its edit texts
 * hold text, an input filter removes emoji while keeping other characters, and a repeated-click
 * guard is keyed by view id.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import com.britevo.library.tool.StephenEditTextWatcher;
import com.britevo.library.tool.StephenEmojiFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputToolsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void buttonIsEnabledOnlyWhileEveryFieldIsFilled() {
		Button loginBtn = new Button(context);
		EditText phoneE = new EditText(context), passwordE = new EditText(context);
		// The button is disabled as soon as watching begins, before anything is typed.
		new StephenEditTextWatcher(loginBtn, true, phoneE, passwordE).addTextWatcherForAll();
		assertFalse(loginBtn.isEnabled());
		phoneE.setText("13800138000");
		assertFalse(loginBtn.isEnabled());
		passwordE.setText("pwd");
		assertTrue(loginBtn.isEnabled());
		phoneE.setText("");
		assertFalse(loginBtn.isEnabled());
	}

	@Test
	public void emojiFilterDropsEmojiAndKeepsNames() {
		EditText nameE = new EditText(context);
		nameE.setFilters(new InputFilter[]{new StephenEmojiFilter()});
		nameE.setText("张😀三丰👍🏻☺");
		assertEquals("张三丰", nameE.getText().toString());
		// This CJK character lies outside the BMP, so it is a surrogate pair like the emoji, yet
		// the filter keeps it along with spaces, letters, hyphens and digits.
		nameE.setText("𠮷田 Li-2");
		assertEquals("𠮷田 Li-2", nameE.getText().toString());
	}

	@Test
	public void aRepeatedClickOnTheSameViewIsDropped() {
		// The first call for an id is not a repeat, an immediate second call for it is, and a
		// different id is tracked separately.
		assertFalse(ButtonUtil.checkRepeat(101));
		assertTrue(ButtonUtil.checkRepeat(101));
		assertFalse(ButtonUtil.checkRepeat(102));
	}
}
