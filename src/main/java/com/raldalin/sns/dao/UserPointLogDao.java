/*
 * Data access for point-log records on top of BaseDao: it names UserPointLog as the entity class
 * and instance, and finds single records by putting field-to-value pairs in a map for getByParams.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserPointLog;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 积分日志Dao
 */
@Component
public class UserPointLogDao extends BaseDao<UserPointLog> {
	@Override
	public Class<UserPointLog> getEntryClass() {
		return UserPointLog.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserPointLog();
	}

	/**
	 * 用户在某积分类别下的日志，没有返回null
	 */
	public UserPointLog getByUserIdAndCategoryId(Long userId, Long categoryId) {
		// Both conditions go into one parameter map, so the lookup needs userId and categoryId to
		// match together.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("categoryId", categoryId);
		return getByParams(params);
	}

	/**
	 * 用户在某积分类别下、issueTime 为给定值的日志，没有返回null
	 */
	public UserPointLog getByUserIdIssueDateAndCategoryId(Long userId, Long categoryId, Integer issueTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("categoryId", categoryId);
		// issueTime is added as a third equality condition on top of the same two.
		params.put("issueTime", issueTime);
		return getByParams(params);
	}
}
