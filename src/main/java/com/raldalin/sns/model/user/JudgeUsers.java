/*
 * Holds one entry of a list embedded in a parent document: a user id, a display order number and
 * that user's comment, plus a nickname kept only in memory. The class is its own Comparator and
 * orders entries by displayNo from highest to lowest.
 */
package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.NotSaved;
import com.google.code.morphia.annotations.Property;

import java.util.Comparator;

@Embedded
public class JudgeUsers implements Comparator<JudgeUsers>{

	@Property("display_no")
	private Integer displayNo;// display排序号

	@Property("user_comment")
	private String userComment;// 用户评论

	@Property("user_id")
	private Long userId;// 用户ID号
	
	@NotSaved
	private String nick;//用户昵称

	public Integer getDisplayNo() {
		return displayNo;
	}

	public void setDisplayNo(Integer displayNo) {
		this.displayNo = displayNo;
	}


	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * compare reads only its two arguments, so any instance can act as the comparator. A null
	 * displayNo counts as 1. Example: 5 against 3 returns -1, which puts 5 first.
	 */
	@Override
	public int compare(JudgeUsers o1, JudgeUsers o2) {
		int dis1 = o1.getDisplayNo() == null ? 1 : o1.getDisplayNo();
		int dis2 = o2.getDisplayNo() == null ? 1 : o2.getDisplayNo();
		if (dis1 < dis2) {
			return 1;
		} else if (dis1 > dis2) {
			return -1;
		} else {
			return 0;
		}
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	
}
