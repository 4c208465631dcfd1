package com.raldalin.sns.trie;

/**
 * <p><b>Trie树常量</b></p>
 */
public class TrieConstants {
	/**
	 * 两个数组中公共字词的最大长度
	 */
	public static final short WORD_LARGEST_LENGTH = 4;
	
	/**
	 * 第一字词长，Trie树第一级以此长度范围作为节点，越大查找越快越准，但需要空间越大，反之，越小查得越慢，但越节省空间
	 */
	public static final short FIRST_WORD_LENGTH = 3;
}
