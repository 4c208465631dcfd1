/*
 * Keeps one promoted user inside a parent document as a user id and a display order, with a
 * nickname that is not saved. Its compare method sorts entries by displayNo in descending order
 * and treats a missing number as 1.
 */
package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.NotSaved;
import com.google.code.morphia.annotations.Property;

import java.util.Comparator;

@Embedded
public class PromoFollowingUsers implements Comparator<PromoFollowingUsers>{

	@Property("display_no")
	private Integer displayNo;// display排序号

	@Property("user_id")
	private Long userId;// 用户ID号

	@NotSaved
	private String nick;// 用户昵称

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
	 * Entries numbered 2, null and 0 sort as 2, null, 0, because null is read as 1 and the larger
	 * number always returns -1 when it comes first.
	 */
	@Override
	public int compare(PromoFollowingUsers o1, PromoFollowingUsers o2) {
		int dis1 = o1.getDisplayNo() == null ? 1 : o1.getDisplayNo();
		int dis2 = o2.getDisplayNo() == null ? 1 : o2.getDisplayNo();
		if (dis1 < dis2) {
			return 1;
		} else if (dis1 > dis2) {
			return -1;
		}
		return 0;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

}
