package com.raldalin.filter;

import com.raldalin.sns.util.ConfigProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's content filter: scores a text 100 when it holds a word of the list
 * in the setting filter.words (comma separated, none when unset), else 0. Callers refuse a
 * text from a score of 30 or 70 up.
 */
public class FilterUtil {

	private static final List<String> words = new ArrayList<String>();

	static {
		String list = ConfigProperties.get("filter.words");
		if (list != null) {
			for (String w : list.split(",")) {
				if (w.trim().length() > 0) {
					words.add(w.trim().toLowerCase());
				}
			}
		}
	}

	/**
	 * @param type 内容类型
	 * @param contentId 内容ID
	 * @param content 内容
	 * @return 分数 0 或 100
	 */
	public static int filter(int type, int contentId, String content) {
		if (content == null) {
			return 0;
		}
		String text = content.toLowerCase();
		for (String w : words) {
			if (text.contains(w)) {
				return 100;
			}
		}
		return 0;
	}
}
