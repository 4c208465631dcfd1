/*
 * Character trie: fillSegment walks from this node one child per character, creating missing
 * children, and flags the last node as a word end; match walks the same path and reports the
 * result as a Hit.
 */
package com.raldalin.sns.trie;

import java.util.HashMap;
import java.util.Map;

/**
 * 词典树片段：一个节点对应一个字，子节点按字索引
 */
public class DictSegment {

	private char nodeChar;

	private Map<Character, DictSegment> children = new HashMap<Character, DictSegment>();

	/**
	 * 是否有词条在此字结束
	 */
	private boolean wordEnd;

	public DictSegment(char nodeChar) {
		this.nodeChar = nodeChar;
	}

	/**
	 * 加入一个词条，沿字逐级建立子节点，空词条不加
	 */
	public void fillSegment(char[] charArray) {
		if (charArray.length == 0) {
			return;
		}
		DictSegment ds = this;
		for (char c : charArray) {
			DictSegment child = ds.children.get(c);
			if (child == null) {
				child = new DictSegment(c);
				ds.children.put(c, child);
			}
			ds = child;
		}
		ds.wordEnd = true;
	}

	/**
	 * 匹配整个字符数组：全部字都在树中时，词条在末字结束为 match，末字还有子节点为 prefix
	 */
	public Hit match(char[] charArray) {
		// Example: with "ab" and "abc" loaded, "ab" sets both match and prefix, "abc" only match,
		// and "abd" returns an empty Hit.
		Hit hit = new Hit();
		DictSegment ds = this;
		for (char c : charArray) {
			ds = ds.children.get(c);
			if (ds == null) {
				return hit;
			}
		}
		if (ds.wordEnd) {
			hit.setMatch();
		}
		if (!ds.children.isEmpty()) {
			hit.setPrefix();
		}
		return hit;
	}
}
