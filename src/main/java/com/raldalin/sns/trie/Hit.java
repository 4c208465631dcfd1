/*
 * Two result flags of a trie match, set only from inside this package and never cleared once set.
 */
package com.raldalin.sns.trie;

/**
 * 词典匹配结果：完全匹配一个词条，和/或是更长词条的前缀
 */
public class Hit {

	private boolean match;

	private boolean prefix;

	/**
	 * 是否完全匹配一个词条
	 */
	public boolean isMatch() {
		return match;
	}

	void setMatch() {
		this.match = true;
	}

	/**
	 * 是否为更长词条的前缀
	 */
	public boolean isPrefix() {
		return prefix;
	}

	void setPrefix() {
		this.prefix = true;
	}
}
