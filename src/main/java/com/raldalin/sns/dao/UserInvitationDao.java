/*
 * Reads UserInvitation records. It finds an invitation by promotion code, optionally only those
 * issued after a cutoff derived from a day count. It also lists, counts and pages the invitations
 * of one promoting user that led to a registration (regFlag 1), newest registration first, and
 * finds an invitation by inviter and email or by registered user id.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserInvitation;
import com.raldalin.sns.util.DateUtil;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserInvitationDao extends BaseDao<UserInvitation>{


	@Override
	public Class getEntryClass() {
		return UserInvitation.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserInvitation();
	}
	
	public UserInvitation getByPromotionCode(String promotionCode){
		return getByParam("promotionCode", promotionCode);
	}
	
	public UserInvitation getByPromotionCodeLimit(String promotionCode, Integer days){
		// The issueTime bound comes from DateUtil.previousSecond(days), and the comparison is
		// strict. get returns the first match or null.
		return getDatastore().createQuery(UserInvitation.class)
				.filter("promotionCode", promotionCode)
				.filter("issueTime >", DateUtil.previousSecond(days))
				.get();
	}
	
	public List<UserInvitation> findfindInviteUsers(Long userId, int limit) {
		// Only invitations with regFlag 1 count as registered, and they are sorted by reg_time
		// descending before the limit is applied.
		return getDatastore().createQuery(UserInvitation.class)
		.filter("regFlag", 1)
		.filter("promotionUser", userId)
		.order("-reg_time")
		.limit(limit)
		.asList();
	}

	
	public long findfindInviteCount(Long userId) {
		// Uses the same two filters as the list and page queries, so the count matches the total
		// they page through.
		return getDatastore().createQuery(UserInvitation.class)
		.filter("regFlag", 1)
		.filter("promotionUser", userId)
		.countAll();
		
	}

	
	public List<UserInvitation> findfindInvitePage(final Long userId,final int pageNum,final int pageSize) {
		// Zero means unset: pageSize 0 becomes 10000 and pageNum 0 becomes page 1. For example,
		// page 2 with size 25 skips 25 registrations.
		int size=(pageSize==0)?10000:pageSize;
		int cur=(pageNum==0)?1:pageNum;
		int skip=(cur-1)*size;
		
		return getDatastore().createQuery(UserInvitation.class)
		.filter("regFlag", 1)
		.filter("promotionUser", userId)
		.order("-reg_time").offset(skip).limit(size)
		.asList();
	}
	
	public UserInvitation getByPromotionUserAndEmail(Long userId,String destEmail){
		return getDatastore().createQuery(UserInvitation.class)
				.filter("promotionUser", userId)
				.filter("destEmail", destEmail)
			.get();
	}
	
	public UserInvitation getByRegUserId(long regUserId){
		return getDatastore().createQuery(UserInvitation.class)
				.filter("regUserId", regUserId)
				.get();
	}
}
