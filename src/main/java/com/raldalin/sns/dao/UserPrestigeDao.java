/*
 * Reads UserPrestige records by prestige id or user id. Some overloads sort by prestige_value
 * descending, others keep only values above a threshold or cap the count. Each returns either the
 * first match or every match of its query.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.prestige.UserPrestige;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserPrestigeDao extends BaseDao<UserPrestige>{

	@Override
	public Class getEntryClass() {
		return UserPrestige.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserPrestige();
	}

	public UserPrestige getbyPrestigeId(final Long prestigeId) {	
		// Single-record lookup through the base class. When several users share the prestigeId,
		// which record comes back depends on that lookup.
		return getByParam("prestigeId",prestigeId);
	}
	
	public List<UserPrestige> findbyPrestigeId(Long Id)
	{
		return findByParam("prestigeId",Id);
	}

	public List<UserPrestige> findbyPrestigeIdDesc(Long prestigeId)
	{
		// Ranks every user holding this prestige from highest prestige_value down.
		return getDatastore().createQuery(UserPrestige.class)
		.filter("prestigeId", prestigeId)
		.order("-prestige_value").asList();
	}
	
	public UserPrestige getbyUserId(final Long userId)
	{
		return getByParam("userId",userId);
	}


	public List<UserPrestige> findbyPrestigeId(Long prestigeId,
			Integer thresholdPrestige) {
		// The prestigeValue bound is strict, so a value equal to thresholdPrestige is excluded.
		return getDatastore().createQuery(UserPrestige.class).filter(
			 	"prestigeId",prestigeId).filter("prestigeValue >", thresholdPrestige).asList();
	}

	public List<UserPrestige> findbyUserId(final Long userId) {
		return findByParam("userId",userId);
	}


	public List<UserPrestige> findByUserIdDesc(final Long userId, Integer num) {
		// Gives a user's num highest prestige records, because sorting on prestige_value
		// descending happens before the limit.
		return getDatastore().createQuery(UserPrestige.class).filter(
			 	"userId",userId).order("-prestige_value").limit(num).asList();
	}

	
			
}
