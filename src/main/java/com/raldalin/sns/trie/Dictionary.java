/*
 * Loads stock names and codes into one shared DictSegment and finds those entries inside free
 * text. loadDictionary fills the static segment that stockSearch later queries, so a search can
 * only match entries loaded before it. The static block creates the segment before the singleton,
 * and every call on the instance reads and writes that same segment.
 */
package com.raldalin.sns.trie;

import com.raldalin.sns.model.stock.StockProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Dictionary {

	private static final Dictionary singleton;

	private static DictSegment ds;

	static {
		ds = new DictSegment((char) 0);
		singleton = new Dictionary();
	}

	/**
	 * 词典初始化 由于整个分词器过程中不需要更新词库，所以使用单例模式，节约大量空间
	 * 
	 * @return Dictionary 词典单子实例
	 */
	public static Dictionary getInstance() {
		return singleton;
	}

	/**
	 * 批量加量新词条
	 * 
	 * @param slist
	 */
	public void loadDictionary(List<StockProfile> slist) {
		for (StockProfile stock : slist) {
			if (stock.getStockName() == null) {
				continue;
			}
			// All whitespace is removed, including the ideographic space U+3000, which \s does not
			// match. This makes names line up with search text, which stockSearch strips the same
			// way.
			String reg = "[\\s]+|[\\u3000]+";
			String sn = stock.getStockName().replaceAll(reg, "");
			ds.fillSegment(sn.toCharArray());
			StringBuffer sb = new StringBuffer("");
			// Type 0 stocks are keyed by their market type followed by the code; other types are
			// keyed by the code alone.
			if (stock.getStockType() == 0) {
				sb.append(stock.getMarketType()).append(stock.getStockCode());
			} else {
				sb.append(stock.getStockCode());
			}
			ds.fillSegment(sb.toString().toCharArray());
		}
	}

	public List<String> stockSearch(String keyStr) {
		List<String> res = new ArrayList<String>();
		if (keyStr == null) {
			return res;
		}
		// Removes an @ followed by up to 20 letters, digits or CJK characters, then removes
		// whitespace, and upper-cases what is left.
		String reg = "@[a-zA-Z0-9\u4E00-\u9FA5]{0,20}";
		String reg2 = "[\\s]+|[\\u3000]+";
		String newKeyStr = keyStr.replaceAll(reg, "").toUpperCase();
		newKeyStr = newKeyStr.replaceAll(reg2, "").toUpperCase();
		char[] keyChars = newKeyStr.toCharArray();
		int keyLen = keyChars.length;
		// Fewer than 3 characters cannot hold the shortest window, so the result is empty.
		if (keyLen < 3) {
			return res;
		}
		int start = 0;
		boolean stop = false;
		// Slides a start index over the text. At each start it builds windows of 3, 4, 5, 6 and 8
		// characters where enough characters remain. It keeps only the shortest window the segment
		// reports as a match. With 7 characters left, windows go up to 6; the 8-character window
		// needs 8 left.
		while (!stop) {
			if (keyLen - start  < 3 ) {
				stop = true;
				continue;
			}
			char[] subKeychars3 = null;
			char[] subKeychars4 = null;
			char[] subKeychars5 = null;
			char[] subKeychars6 = null;
			char[] subKeychars8 = null;
			
			if (keyLen - start >= 3){
				subKeychars3 = new char[3];
				System.arraycopy(keyChars, start, subKeychars3, 0, 3);
			}
			
			if (keyLen - start >= 4){
				subKeychars4 = new char[4];
				System.arraycopy(keyChars, start, subKeychars4, 0, 4);
			}
			
			if (keyLen - start >= 5){
				subKeychars5 = new char[5];
				System.arraycopy(keyChars, start, subKeychars5, 0, 5);
			}
			
			if (keyLen - start >= 6){
				subKeychars6 = new char[6];
				System.arraycopy(keyChars, start, subKeychars6, 0, 6);
			}
			
			if (keyLen - start >= 8){
				subKeychars8 = new char[8];
				System.arraycopy(keyChars, start, subKeychars8, 0, 8);
			}
			
			if (subKeychars3 != null && ds.match(subKeychars3).isMatch()) {
				if(!res.contains(new String(subKeychars3))){
					res.add(new String(subKeychars3));
				}
			} else if (subKeychars4 != null && ds.match(subKeychars4).isMatch()) {
				if(!res.contains(new String(subKeychars4))){
					res.add(new String(subKeychars4));
				}
			} else if (subKeychars5 != null && ds.match(subKeychars5).isMatch()) {
				if(!res.contains(new String(subKeychars5))){
					res.add(new String(subKeychars5));
				}
			} else if (subKeychars6 != null && ds.match(subKeychars6).isMatch()) {
				if(!res.contains(new String(subKeychars6))){
					res.add(new String(subKeychars6));
				}
			} else if (subKeychars8 != null && ds.match(subKeychars8).isMatch()) {
				// An 8-character hit moves start on by 3 in total instead of 1. Shorter hits move
				// it by 1, so later windows can overlap an entry already found.
				start = start+2;
				if(!res.contains(new String(subKeychars8))){
					res.add(new String(subKeychars8));
				}
			}
			start++;
			subKeychars3 = null;
			subKeychars4 = null;
			subKeychars5 = null;
			subKeychars6 = null;
			subKeychars8 = null;
		}
		return res;
	}

	/**
	 * Works on its own local segment, leaving the shared dictionary untouched. The last line
	 * prints false because U+3000 is a different character from an ASCII space.
	 */
	@Test
	public void dd() {
		DictSegment ds = new DictSegment((char) 0);

		ds.fillSegment("中国人寿".toCharArray());
		ds.fillSegment("600570".toCharArray());

		Hit hit = ds.match("中国人寿".toCharArray());

		System.out.println(hit.isMatch());
		System.out.println(hit.isPrefix());
		char[] c = "\u3000 中国人寿".toCharArray();
		System.out.println(String.valueOf(c[0]).equals(" "));
	}
}
