/*
 * Data access for BaseUserProfile records, with one deprecated lookup that finds a profile by user
 * id or by pdomain.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.BaseUserProfile;
import com.google.code.morphia.query.Query;

import org.springframework.stereotype.Component;

@Component
public class BaseUserProfileDao extends BaseDao<BaseUserProfile>{
	
	@Override
	public Class<BaseUserProfile> getEntryClass() {
		return BaseUserProfile.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new BaseUserProfile();
	}

	/**
	 * ID 与 PDOMAIN 必须是数据库中的唯一字段，否则会出现问题
	 * @param userId
	 * @param pdomain
	 * @return
	 */
	@Deprecated
	public BaseUserProfile getByUIdOrPdomain(Long userId,String pdomain){
		Query<BaseUserProfile> q = this.getDatastore().createQuery(BaseUserProfile.class);
		// Matches a document if either field equals its argument. limit(1) and get() then return a
		// single match, or null when there is none. If the two arguments point at different
		// profiles, the query does not fix which one comes back.
		q.or(q.criteria("userId").equal(userId),q.criteria("pdomain").equal(pdomain));
		q.limit(1);
		return q.get();
	}

}
