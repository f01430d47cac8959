/*
 * Stateless eager singleton. Its getSelling produces the romanised text that sort letters are
 * taken from.
 */
package com.syroto.yihome.activity.index.witpark.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音，用于按首字母排序
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 汉字转成拼音（不带声调），其他字符原样保留；结果不为空
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs != null) {
			for (char c : chs.toCharArray()) {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
				// Only the first reading of a character is used, and anything outside a-z, such as
				// the tone digit, is dropped. Characters with no reading are kept as they are, so
				// "中A" gives "zhongA".
				sb.append(py != null && py.length > 0 ? py[0].replaceAll("[^a-z]", "") : String.valueOf(c));
			}
		}
		return sb.length() > 0 ? sb.toString() : "#";
	}
}
