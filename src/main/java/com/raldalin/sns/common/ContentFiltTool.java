package com.raldalin.sns.common;

import com.raldalin.filter.FilterUtil;

public class ContentFiltTool {
	
	/**
	 * 内容过滤打分(利用补丁包)
	 * @param type 转发类型：广播微博
	 * @param contentId 转发内容ID
	 * @param content 转发内容
	 */
	public static int contentFilt(int type,int contentId,String content){
		// On any exception the stack trace is printed and the failure is rethrown unchecked, so it
		// cannot be taken for a real score of zero.
		int score = 0 ;
		try {
			score = FilterUtil.filter(type,contentId,content);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("content filter failed", e);
		}
		return score;
	}
	

}
