/*
 * Input filter that removes code points in the emoji ranges from inserted text and keeps all
 * others in order.
 */
package com.britevo.library.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤输入中的表情符号(emoji)
 */
public class StephenEmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder filtered = new StringBuilder();
		boolean hasEmoji = false;
		// Steps by code point so a surrogate pair above 0xFFFF is checked as one value;
		// Character.charCount gives 2 for it and 1 otherwise.
		for (int i = start; i < end; ) {
			int codePoint = Character.codePointAt(source, i);
			if (isEmoji(codePoint)) {
				hasEmoji = true;
			} else {
				filtered.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		// 没有表情时返回null,保留原输入
		return hasEmoji ? filtered.toString() : null;
	}

	private boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情、符号、旗帜等
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号与装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头、星形等符号
				|| codePoint == 0x200D || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 连接符与变体选择符
				|| codePoint == 0x20E3; // 组合键帽
	}
}
