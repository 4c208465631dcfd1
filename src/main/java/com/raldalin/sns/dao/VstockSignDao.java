/*
 * Reads a user's VstockSign records, newest first. Most queries keep only status 0 rows and sort
 * by issue_time or sign_time, while findLastSign and findLastSign_fundacid_gt0 return just the
 * latest row.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.VstockSign;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class VstockSignDao extends BaseDao<VstockSign> {

	@Override
	public Class getEntryClass() {
		return VstockSign.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new VstockSign();
	}

	public List<VstockSign> findByUserId(Long userId) {
		return getDatastore().createQuery(VstockSign.class)
				.filter("userId", userId)
				.filter("status", 0)
				.order("-issue_time")
				.asList();
	}

	/**
	 * 查询用户的报名记录，不按状态过滤
	 * 
	 * @param userId
	 * @param status
	 * @return
	 */
	public List<VstockSign> findByUserId(Long userId, int status) {
		return getDatastore().createQuery(VstockSign.class)
				.filter("userId", userId).order("-issue_time")
				.asList();

	}

	public VstockSign findLastSign(Long userId) {
		// No status condition here, so the latest row by issue_time is returned whatever its
		// status, or null when the user has none.
		VstockSign vstockSign = getDatastore().find(VstockSign.class, "userId", userId).order("-issue_time").limit(1).get();
		return vstockSign;
	}

	public VstockSign findLastSign_fundacid_gt0(Long userId) {
		// Unlike findLastSign, only rows with fund_account_id above 0 count, so the result is the
		// newest such row or null.
		VstockSign vstockSign = getDatastore().find(VstockSign.class).filter("userId", userId)
				.filter("fund_account_id >", 0).order("-issue_time").limit(1).get();
		return vstockSign;
	}

	public VstockSign getByUserIdAndVstockZoneId(Long userId, Long vstockZoneId) {
		// When several active signs exist for the same user and zone, get returns the one with the
		// latest sign_time.
		return getDatastore().createQuery(VstockSign.class).filter("userId", userId).filter("vstockZoneId", vstockZoneId)
				.filter("status", 0).order("-sign_time").get();
	}

	/**
	 * 查询所有的报名记录
	 * 
	 * @param userId
	 * @return
	 */
	public List<VstockSign> findVstockSignByUserId(Long userId) {
		return getDatastore().createQuery(VstockSign.class)
				.filter("userId", userId)
				.filter("status", 0)
				.order("-sign_time")
				.asList();
	}
}
