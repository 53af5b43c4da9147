/*
 * Keeps a button enabled only while every given input box has text. One watcher instance is shared
 * by all boxes, so a change in any of them re-checks all of them; it takes effect only after
 * addTextWatcherForAll attaches it.
 */
package com.britevo.library.tool;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框监听:所有输入框都有内容时按钮才可点击
 */
public class StephenEditTextWatcher implements TextWatcher {

	private View button;
	private boolean checkNow;
	private EditText[] editTexts;

	/**
	 * @param button    受控按钮
	 * @param checkNow  为true时添加监听后立即按当前内容设置按钮状态
	 * @param editTexts 需要填写的输入框
	 */
	public StephenEditTextWatcher(View button, boolean checkNow, EditText... editTexts) {
		this.button = button;
		this.checkNow = checkNow;
		this.editTexts = editTexts;
	}

	/**
	 * 给所有输入框添加监听
	 */
	public void addTextWatcherForAll() {
		for (EditText editText : editTexts) {
			editText.addTextChangedListener(this);
		}
		if (checkNow) {
			checkButtonEnabled();
		}
	}

	private void checkButtonEnabled() {
		boolean allFilled = true;
		for (EditText editText : editTexts) {
			// Stops at the first empty box; with no boxes given the loop is skipped and the button
			// is enabled.
			if (TextUtils.isEmpty(editText.getText())) {
				allFilled = false;
				break;
			}
		}
		button.setEnabled(allFilled);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged is called after the new text is in place, so getText already reflects this
		// change.
		checkButtonEnabled();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
