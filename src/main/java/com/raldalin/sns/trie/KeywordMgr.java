/*
 * Builds a keyword trie whose top level maps each keyword's first FIRST_WORD_LENGTH (3) characters
 * to a TrieNode, with the remaining characters stored one per node beneath it. buildKeyWord
 * filters the keyword, then either grafts the remainder onto an existing top node or creates a new
 * one. TrieNode.addChild merges equal characters, so shared prefixes are stored once.
 * modifyStockKeywords sends stock codes and names through the same path. All callers share the
 * single instance and its map, created lazily by getInstance.
 */
package com.raldalin.sns.trie;

import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.TrieSearchService;
import com.raldalin.sns.trie.model.TrieNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * <b>关键字管理器</b>，用于创建第一字词节点、第一字节点/节点关系表，同时也起关键字加载过滤器作用。
 * 基于Trie树
 * </p>
 */
public class KeywordMgr {
	private static Logger logger = Logger.getLogger(KeywordMgr.class);
	/**
	 * 第一字词节点映射表，目的避免重复查询
	 */
	private Map<String, TrieNode> firstWordMap = new HashMap<String, TrieNode>();

	/**
	 * 关键字管理实例
	 */
	private static KeywordMgr instance;

	public static KeywordMgr getInstance() {
		if (instance == null) {
			instance = new KeywordMgr();
		}

		return instance;
	}

	/**
	 * 私有构造函数
	 */
	private KeywordMgr() {
		//保证单例
	}
	
	/**
	 * When the key already exists, only preNode's children are merged into the stored node, and
	 * preNode itself is discarded. A preNode without children changes nothing.
	 */
	public void putPreNode(String key, TrieNode preNode){
		if(firstWordMap.containsKey(key)){
			firstWordMap.get(key).addChilds(preNode.getChilds());
		}else{
			firstWordMap.put(key, preNode);
		}
	}

	/**
	 * 检查是否包含指定key的第一第级节点
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key) {
		return getFirstWordNode(key) != null;
	}

	/**
	 * 获取指定key的第一第级节点
	 * 
	 * @param key
	 * @return
	 */
	public TrieNode getFirstWordNode(String key) {
		if (firstWordMap.containsKey(key)) {
			return firstWordMap.get(key);
		}
		return null;
	}

	/**
	 * 检查关键字是否可用，避免一些非法关键字加入
	 * 
	 * @param keyword
	 * @param firstWordLength
	 * @return
	 */
	private boolean checkOk(String keyword, short firstWordLength) {
		// Rejects null, empty and too-short keywords, so every keyword that passes has a full
		// first word to cut.
		if (keyword == null || "".equals(keyword) || keyword.length() < firstWordLength) {
			return false;
		}
		return true;
	}

	/**
	 * 构建关键字，默认第一级字词长为3
	 * 
	 * @param keyword
	 */
	public void buildKeyWord(String keyword) {
		buildKeyWord(keyword, TrieConstants.FIRST_WORD_LENGTH);
	}

	/**
	 * 构建关键字
	 * 
	 * @param keyword
	 * @param firstWordLength
	 */
	public void buildKeyWord(String keyword, short firstWordLength) {
		if (!checkOk(keyword, firstWordLength)) {
			return;
		}
		// A keyword for which TrieSearchService.searchWords returns true is skipped.
		if (TrieSearchService.searchWords(keyword)) {
			return;
		}
		// Example: "600570" splits into the first word "600" and the remainder "570", which
		// becomes the chain 5→7→0 under the "600" node. If the remainder is empty, buildTrieNodes
		// returns null and addChild ignores it.
		String firstWord = keyword.substring(0, firstWordLength);
		if (containsKey(firstWord)) {
			TrieNode firstNode = getFirstWordNode(firstWord);
			firstNode.addChild(buildTrieNodes(keyword.substring(firstWordLength)));
		} else {
			addKeyword(keyword, firstWordLength);
		}
	}

	/**
	 * 正常添加关键字
	 * 
	 * @param keyword
	 * @param firstWordLength
	 */
	private void addKeyword(String keyword, short firstWordLength) {
		if (keyword == null || "".equals(keyword)) {
			return;
		}
		int length = keyword.length();
		if (length < firstWordLength) {
			// A keyword shorter than the first word becomes a top-level leaf keyed by itself.
			putPreNode(keyword, new TrieNode(keyword, null));
		} else {
			String firstWord = keyword.substring(0, firstWordLength);
			TrieNode node = buildTrieNodes(keyword.substring(firstWordLength));
			TrieNode firstNode = new TrieNode(firstWord, node);
			putPreNode(firstWord,firstNode);
		}
	}

	/**
	 * 建立关键字（除去第一字词）的Trie树
	 * 
	 * @param info
	 * @return
	 */
	private TrieNode buildTrieNodes(String info) {
		// Builds from the last character back, so each new node takes the previous one as its only
		// child. For "570" it makes 0, then 7→0, then 5→7→0, and returns the head.
		if (info == null || "".equals(info)) {
			return null;
		}

		int length = info.length();
		TrieNode node = null;
		TrieNode child = null;
		for (int i = length; i > 0; i--) {
			char ch = info.charAt(i - 1);
			if (i == 1) {
				node = new TrieNode(ch + "", child);
			} else {
				node = new TrieNode(ch + "", child);
				child = node;
			}
		}

		return node;
	}

	/**
	 * 构建关键字集合
	 * 
	 * @param keywords
	 * @param firstWordLength
	 */
	public void buildKeyWords(List<String> keywords, short firstWordLength) {
		if (keywords != null) {
			int size = keywords.size();
			for (int i = 0; i < size; i++) {
				buildKeyWord(keywords.get(i), firstWordLength);
			}
		}
	}

	/**
	 * 修改股票名称、股票代码
	 * 
	 * @param stocks
	 * @throws Exception
	 */
	public void modifyStockKeywords(List<StockProfile> stocks)
			throws Exception {
		if (stocks != null) {
			Iterator<StockProfile> iterator = stocks.iterator();
			while (iterator.hasNext()) {
				StockProfile stockProfile = iterator.next();
				buildKeyWord(stockProfile.getStockCode(),TrieConstants.FIRST_WORD_LENGTH);
				buildKeyWord(stockProfile.getStockName(),TrieConstants.FIRST_WORD_LENGTH);
			}
		}
	}
}
