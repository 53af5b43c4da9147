/*
 * Converts Chinese text to lowercase pinyin without tones through a lazily created singleton
 * holding one output format, with ü written as v.
 */
package com.britevo.library.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音
 */
public class PinyinUtil {

	private static PinyinUtil instance;
	private HanyuPinyinOutputFormat outputFormat;

	private PinyinUtil() {
		outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	/**
	 * 全拼(小写,无声调),如"张三"为"zhangsan";非汉字原样保留,null为""
	 */
	public String getFullSpell(String chineseStr) {
		StringBuilder fullSpell = new StringBuilder();
		if (chineseStr != null) {
			// Works per char, so a character outside the BMP is looked up as two separate chars.
			for (char c : chineseStr.toCharArray()) {
				String[] pinyins = null;
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, outputFormat);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A character with several readings takes the first; one with no reading or a
				// failed lookup is copied unchanged.
				fullSpell.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
			}
		}
		return fullSpell.toString();
	}
}
