/*
 * A trie node holding a string and a lazily created list of children; the constructor attaches at
 * most one child. addChild merges by word: if a child with the same word is already present, the
 * incoming child hands its own children down to that node recursively; otherwise the incoming
 * child is appended. addChilds merges a whole list the same way, and hashCode and toString walk
 * the subtree recursively.
 */
package com.raldalin.sns.trie.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p><b>Trie树节点关系</b></p>
 */
public class TrieNode {
	/**
	 * 节点字词
	 */
	private String word;
	
	/**
	 * 子孩子节点
	 */
	private List<TrieNode> childs;
	
	/**
	 * 构造TrieNode
	 */
	public TrieNode(String word,TrieNode child){
		this.word = word;
		if (child != null) {			
			childs = new ArrayList<TrieNode>();
			childs.add(child);
		}		
	}	
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
	public List<TrieNode> getChilds() {
		return childs;
	}
	
	public void setChilds(List<TrieNode> childs) {
		this.childs = childs;
	}
	
	/**
	 * 添加孩子节点
	 * 字典树是一个不断建立树的过程，当两个字串“计算机”和“计算分析仪器”都要添加到字典树中，
	 * 对“计算机”肯定要作为一条线路进行添加，
	 * 但是"计算分析仪器"添加时其“计算”部分是不用再作为线路进行添加的。
	 * 
	 * a) 初始设置字典树为空。
	 * 
	 * b) 添加“计算机”，树中没有子孩子，则将“计”作为根的子孩子添加到树中，同理“算”、“机”。
	 * 
	 * c) 添加“计算分析仪器”，首先将“计”与树中根节点的子孩子比较，发现根的子孩子有“计”， 
	 * 	  那么将“计”所有的子孩子聚集在一起（即“算机”和“算分析仪器”）与
	 *    “计”在字典树中的子孩子进行比较
	 * @param child
	 */
	public void addChild(TrieNode child){
		if (child==null || child.getWord()==null) {
			return;
		}
		if (childs == null) {
			childs = new ArrayList<TrieNode>();
		}
		
		TrieNode theNode = null;
		// Example: a node with child 计→算→机 that receives 计→算→分 finds 计 and passes 算→分 to it. That
		// node finds 算 and appends 分, leaving 算 with children 机 and 分.
		if ((theNode = containsWord(childs,child.getWord())) != null) {
			List<TrieNode> childChilds = child.getChilds();
			if (childChilds == null || childChilds.size() <=0) {
				return;
			}
			for (Iterator<TrieNode> it = childChilds.iterator(); it.hasNext();) {
				TrieNode _node = it.next();
				if (_node == null) {
					continue;
				}
				theNode.addChild(_node);
			}
		}else{
			childs.add(child);
		}
	}
	
	/**
	 * 树合并
	 * @param childList
	 */
	public void addChilds(List<TrieNode> childList){
		if (childList == null || childList.size() == 0) {
			return;
		}
		// With no list yet, the given list object itself is adopted, so later changes made through
		// either reference are shared.
		if (childs == null) {
			childs = childList;
			return;
		}
		for (Iterator<TrieNode> it = childList.iterator(); it.hasNext();) {
			TrieNode _node = it.next();
			if (_node == null) {
				continue;
			}
			addChild(_node);
		}
	}
	
	/**
	 * 判断字典树节点集合中是否有字串word
	 * @param nodes
	 * @param word
	 * @return
	 */
	public TrieNode containsWord(List<TrieNode> nodes,String word) {
		TrieNode theNode = null;
		if (word == null || nodes == null) {
			return theNode;
		}
		// Linear scan that returns the first node whose word equals word, skipping null entries;
		// returns null when nothing matches.
		for (int i =0,len=nodes.size(); i < len; i++) {
			TrieNode node = nodes.get(i);
			if (node != null && word.equals(node.getWord())) {
				theNode = node;
				break;
			}
		}
		return theNode;
	}
	
	@Override
	public int hashCode () {
		// Combines the word's hash and each child's hash in order. For example, a node "A" with no
		// children gives 31*17+65 = 592.
		int result = 17;
		
		if (word != null) {
			result = 31 * result + word.hashCode();
		}
		
		if (childs != null) {
			for (int i=0, len=childs.size(); i< len; i++) {
				TrieNode node = childs.get(i);
				result = 31 * result + node.hashCode();
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("word:" + this.getWord());
		sb.append(",childs:".concat(this.getChilds() + ""));
		return sb.toString();
	}
}
