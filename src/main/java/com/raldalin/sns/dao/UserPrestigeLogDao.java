/*
 * Reads UserPrestigeLog entries for one prestige, the highest action_content_id first, cut to a
 * given count.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.prestige.UserPrestigeLog;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserPrestigeLogDao extends BaseDao<UserPrestigeLog>{

	@Override
	public Class getEntryClass() {
		return UserPrestigeLog.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserPrestigeLog();
	}

	public List<UserPrestigeLog> queryListByPrestigeId(Long prestigeId,Integer limitNum) {
		Query<UserPrestigeLog> query = getDatastore().createQuery(UserPrestigeLog.class);
		// Sorting descending on action_content_id before the limit returns the limitNum entries
		// with the largest ids.
		return query.filter("prestigeId", prestigeId).order("-action_content_id").limit(limitNum).asList();
	}
	
	
}
