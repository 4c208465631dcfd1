/*
 * Queries UserFriend follow records, where userId is the follower and friendUid the followed user.
 * It deletes or fetches one pair, lists all or one page of a user's follows, and counts them. Each
 * call runs one datastore query built from these two fields.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.relation.UserFriend;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserFriendDao  extends BaseDao<UserFriend>{

	@Override
	public Class getEntryClass() {
		return UserFriend.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserFriend();
	}

	public void deleteByOrigAndDest(Long origId,Long destId){
		// Every record matching the follower and followed pair is removed. No match deletes
		// nothing.
		Query<UserFriend> q=getDatastore().createQuery(UserFriend.class).
				filter("userId", origId).filter("friendUid", destId);
		getDatastore().delete(q);
	}
	
	public UserFriend getByOrigAndDest(Long origId,Long destId){
		Query<UserFriend> q=getDatastore().createQuery(UserFriend.class).
				filter("userId", origId).filter("friendUid", destId);
		// get returns the first matching record, or null when the pair has no record.
		return q.get();
	}
	
	public List<UserFriend> findUserFirends(Long userId){
		Query<UserFriend> q=getDatastore().createQuery(UserFriend.class).
				filter("userId", userId);
		return q.asList();
	}
	
	/**
	 * 查询用户的关注好友，分页，sort为0时按照时间降序排序
	 * @param userId
	 * @param pageSize 分页大小
	 * @param pageNum 页数
	 * @param sort 0： 按照时间降序
	 * @return
	 */
	public List<UserFriend> findUserFriends(Long userId,Integer pageSize,Integer pageNum,final Integer sort){
		Query<UserFriend> q=getDatastore().createQuery(UserFriend.class).
				filter("userId", userId);
		
		// pageNum and pageSize are unboxed, so neither may be null. Page 0 is treated as page 1,
		// so page 2 with size 10 skips 10 records.
		pageNum=(pageNum)==0?1:pageNum;
		int skip=(pageNum-1)*pageSize;
		q.offset(skip).limit(pageSize);
		// sort is compared after unboxing, so it must be non-null. Any value other than 0 leaves
		// the order unset.
		if(sort==0)
			q.order("- issueTime");
		
		return q.asList();
	}
	
	/**
	 * 查询用户关注好友的人数
	 * @param userId
	 * @return
	 */
	public long countFriend(Long userId){
		Query<UserFriend> q=getDatastore().createQuery(UserFriend.class);
		return	q.filter("userId", userId).countAll();
	}
}
