/*
 * Queries the follow relation between users, stored as one UserRelation per direction from origId
 * to destId, with deleteFlag 0 marking an active row. Fans of a user are rows whose destId is that
 * user, and follows are rows whose origId is that user; getRelation combines both directions into
 * a single status. Other methods count and page these rows by issue_time, page relations that
 * carry messages by last_msg_id, and walk the table in ascending-id batches for bulk jobs.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.relation.UserRelation;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserRelationDao extends BaseDao<UserRelation> {

	@Override
	public Class getEntryClass() {
		return UserRelation.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserRelation();
	}

	/**
	 * An id of null or 0 marks an unsaved relation and goes to save; any other id goes to update.
	 */
	public void saveOrUpdate(UserRelation entity) {
		if (entity.getId() != null && entity.getId() != 0) {
			update(entity);
		} else {
			save(entity);
		}
	}

	/**
	 * 获取userTorelation的粉丝关注关系
	 * 
	 * @param origId
	 * @param destId
	 * @return
	 */
	public UserRelation getbyOrigAndDest(Long origId, Long destId) {
		// Matches regardless of deleteFlag, so a soft-deleted relation is returned too; the
		// three-argument overload restricts it.
		Map<String, Object> params = new HashMap<String, Object>(2, 0.75f);
		params.put("origId", origId);
		params.put("destId", destId);

		return getByParams(params);
	}

	/**
	 * 获取userTorelation的粉丝关注关系
	 * 
	 * @param origId
	 * @param destId
	 * @param deleteFlag
	 * @return
	 */
	public UserRelation getbyOrigAndDest(Long origId, Long destId, Integer deleteFlag) {
		Map<String, Object> params = new HashMap<String, Object>(3, 0.75f);
		params.put("origId", origId);
		params.put("destId", destId);
		params.put("deleteFlag", deleteFlag);

		return getByParams(params);
	}

	/**
	 * Looks up both active directions. Both rows present gives FRIEND, only the orig-to-dest row
	 * gives FOLLOW, only the dest-to-orig row gives FNAS, and neither gives NON. If A follows B
	 * but B does not follow A, getRelation(A, B) yields FOLLOW and getRelation(B, A) yields FNAS.
	 */
	public Constants.Relation getRelation(Long origId, Long destId) {
		UserRelation oRelation = getbyOrigAndDest(origId, destId, 0);
		UserRelation dRelation = getbyOrigAndDest(destId, origId, 0);
		if (oRelation != null || dRelation != null) {
			if (oRelation != null && dRelation != null) {
				return Constants.Relation.FRIEND;
			}
			if (oRelation != null && dRelation == null) {
				return Constants.Relation.FOLLOW;// 关注
			}
			if (oRelation == null && dRelation != null) {
				return Constants.Relation.FNAS;// 粉丝
			}
			return Constants.Relation.NON;
		}
		return Constants.Relation.NON;
	}

	/**
	 * Returns every active fan, with no paging or order.
	 */
	public List<UserRelation> findFans(Long userId) {
		return getDatastore().createQuery(getEntryClass()).filter("destId", userId).filter("deleteFlag", 0)
				.asList();
	}

	/**
	 * 查询origId对destIds中用户的有效关注关系
	 * 
	 * @param origId
	 * @param destIds
	 * @return
	 */
	public List<UserRelation> findList(Long origId, List destIds) {
		Query<UserRelation> q = getDatastore().createQuery(getEntryClass());
		// Returns only the rows in which origId actively follows one of the users in destIds.
		q.filter("origId", origId).filter("deleteFlag", 0).field("destId").hasAnyOf(destIds);
		return q.asList();
	}

	/**
	 * 获得用户在指定用户中的粉丝
	 * 
	 * @param userId
	 * @param ids
	 * @return
	 */
	public List<UserRelation> findFans(Long userId, List ids) {
		Query<UserRelation> q = getDatastore().createQuery(getEntryClass());

		// Keeps the active fans of userId whose origId appears in ids.
		q.filter("destId", userId).filter("deleteFlag", 0).field("origId").hasAnyOf(ids);

		return q.asList();
	}

	/**
	 * 获得用户的活跃粉丝
	 * 
	 * @param userId
	 * @param activeUserIds
	 * @return
	 */
	public List<UserRelation> findActiveFans(Long userId, List<Long> activeUserIds) {
		Query<UserRelation> q = getDatastore().createQuery(getEntryClass()).filter("destId", userId).filter("deleteFlag",
				0);

		q.field("origId").hasAnyOf(activeUserIds);

		return q.asList();
	}

	/**
	 * 获得用户分页粉丝
	 * 
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<UserRelation> findFans(Long userId, Integer pageNum, Integer pageSize) {
		// A zero page size falls back to Constants.FANS_FOLLOWS_PAGESIZE and a zero pageNum to 1;
		// pageNum 2 with size 20 skips the 20 newest fans.
		pageSize = (pageSize == 0) ? Constants.FANS_FOLLOWS_PAGESIZE : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		return getDatastore().createQuery(getEntryClass()).filter("destId", userId).filter("deleteFlag", 0)
				.order("-issue_time").offset(skip).limit(pageSize).asList();
	}

	/**
	 * Counts active fans whose issueTime lies in the half-open range [start, end), so adjacent
	 * ranges never count the same fan twice.
	 */
	public long computeFans(Long userId, Integer start, Integer end) {
		return getDatastore().createQuery(getEntryClass()).filter("destId", userId).filter("deleteFlag", 0)
				.filter("issueTime >=", start).filter("issueTime <", end).countAll();
	}

	/**
	 * 获得用户分页关注
	 * 
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<UserRelation> findFollows(Long userId, Integer pageNum, Integer pageSize) {
		pageSize = (pageSize == 0) ? Constants.FANS_FOLLOWS_PAGESIZE : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		return getDatastore().createQuery(getEntryClass()).filter("origId", userId).filter("deleteFlag", 0)
				.order("-issue_time").offset(skip).limit(pageSize).asList();
	}

	/**
	 * 获得用户的关注列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<UserRelation> findFollows(Long userId) {
		return getDatastore().createQuery(getEntryClass()).filter("origId", userId).filter("deleteFlag", 0)
				.asList();
	}

	/**
	 * 获得用户最新的的粉丝，如果limit为0，则查询所有的内容
	 * 
	 * @param userId
	 * @return
	 */
	public List<UserRelation> findLatestFans(Long userId, int limit) {
		// Sorted newest first by issue_time before the limit is applied.
		return getDatastore().createQuery(getEntryClass()).filter("destId", userId).filter("deleteFlag", 0)
				.order("-issue_time").limit(limit).asList();
	}

	/**
	 * 获得用户最新的的关注，如果limit为0，则查询所有的内容
	 * 
	 * @param userId
	 * @return
	 */
	public List<UserRelation> findLatestFollows(Long userId, int limit) {
		return getDatastore().createQuery(getEntryClass()).filter("origId", userId).filter("deleteFlag", 0)
				.order("-issue_time").limit(limit).asList();
	}

	/**
	 * The user may be on either side of the relation. pageNum starts at 1; for example, page 2
	 * of 10 skips 10.
	 */
	public List<UserRelation> getMessageFriendIds(Long userId, Integer pageNum, Integer pageSize) {
		// pageNum and pageSize get no defaults here, so both must be non-null and at least 1,
		// unlike findFans, which maps zero to defaults.
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.or(q.criteria("destId").equal(userId), q.criteria("origId").equal(userId));
		// Lists only relations with msgCount above 0, latest message first by last_msg_id.
		q.filter("msgCount >", 0).order("-last_msg_id").offset((pageNum - 1) * pageSize).limit(pageSize);
		return q.asList();
	}

	public Long countMessageFriendIds(Long userId) {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.or(q.criteria("destId").equal(userId), q.criteria("origId").equal(userId));
		q.filter("lastMsgId >", 0);
		return getDatastore().getCount(q);
	}

	/**
	 * Same condition as countMessageFriendIds, but over every user.
	 */
	public Long countAllMessageFriendIds() {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.filter("lastMsgId >", 0);
		return getDatastore().getCount(q);
	}

	/**
	 * Counts the active fan rows of destId whose readFlag is still 0.
	 */
	public Long getNoreadFans(Long destId) {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);

		return q.filter("destId", destId).filter("readFlag", 0).filter("deleteFlag", 0)
				.countAll();
	}

	public void updateTest(Long id) {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.filter("id", id);
		getDatastore().update(q, getDatastore().createUpdateOperations(UserRelation.class).set("issueTime", ""));
	}

	/**
	 * Batch cursor over relations that carry message data, in ascending id; pass the largest id of
	 * the last batch as lastId to continue.
	 */
	public List<UserRelation> findMustMoveItems(Long lastId, int num) {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.or(q.criteria("last_msg_id").greaterThan(0), q.criteria("msg_count").greaterThan(0));

		q.order("id");
		q.filter("id >", lastId).limit(num);
		return q.asList();
	}

	/**
	 * Batch cursor over active relations in ascending id, continued the same way as
	 * findMustMoveItems.
	 */
	public List<UserRelation> findFriendItems(Long lastId, int num) {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.filter("deleteFlag", 0).filter("id >", lastId).order("id").limit(num);
		return q.asList();
	}

	/**
	 * Permanently removes every soft-deleted relation, after which getbyOrigAndDest without
	 * deleteFlag can no longer find them.
	 */
	public void deleteOldData() {
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		q.filter("deleteFlag", 1);
		getDatastore().delete(q);
	}
	
	/**
	 * Counts the same rows that findFans(Long) returns.
	 */
	public long countFans(Long destId){
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		return q.filter("destId", destId).filter("deleteFlag", 0).countAll();
	}

	public long countFollow(Long origId){
		Query<UserRelation> q = getDatastore().createQuery(UserRelation.class);
		return q.filter("origId", origId).filter("deleteFlag", 0).countAll();
	}
}
