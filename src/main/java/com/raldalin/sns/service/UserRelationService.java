/*
 * Manages follow relations between users. addAttention and delAttention write or soft-delete a
 * UserRelation row, adjust follow, fan and new-fan counters through UserPresenceDao, keep a pair
 * of UserFriend rows while both users follow each other, and push an "orig,dest" string onto a
 * Redis list. The other methods are reads that mostly set setSlaveOk(true) on a DAO before
 * delegating. The two recommendation builders return at most 4 or 40 entries and add every chosen
 * id to the caller's haveRecommend set, so later calls skip those ids.
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.UserFriendDao;
import com.raldalin.sns.dao.UserMsnContactDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.relation.UserFriend;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.user.UserMsnContact;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigUtil;
import com.raldalin.sns.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.exceptions.JedisException;

/**
 * 用户关系处理Service 描述：加关注，取消关注，判断2个用户之间关系，获取关注列表，获取搜了列表
 * 
 * 
 */
@Component
public class UserRelationService extends BaseService<UserRelation> {

	Logger logger = Logger.getLogger(UserRelationService.class);
	@Autowired
	private UserRelationDao relationDao;

	@Autowired
	private UserPresenceDao userPresenceDao;

	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserMsnContactDao userMsnContactDao;
	@Autowired
	private UserFriendDao userFriendDao;
	@Autowired
	private UserProfileService userProfileService;

	/**
	 * Same DAO type as relationDao; findVstockZoneFollows, findFollows and findFans query through
	 * this field, while the rest of the class uses relationDao.
	 */
	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private PointService pointService;

	@Override
	public EntityDao getEntityDao() {
		return relationDao;
	}

	/**
	 * 加关注操作
	 * 1.如果2个用户之间有删除标志的关注，则恢复该关注并更新时间
	 * 2.如果2个用户间没有关注关系，则保存
	 * 3.2个用户之间如果已经是互相关注的关系，则加入到互相好友表中
	 * 
	 */

	public Integer addAttention(Long origId, Long destId) {
		// Returns 1 on success. Returns 0 for a null id, for a follower without a UserPresence
		// row, or for any exception reaching the outer catch. Returns -1 for following oneself, -3
		// once the follower already follows 1000 or more users, and -2 when an active relation
		// (deleteFlag 0) already exists.
		try {
			if (origId == null || destId == null) {
				return 0;
			}
			if (origId.equals(destId)) {
				return -1;
			}

			UserPresence userPresence = userPresenceDao.getByUserId(origId);
			if (userPresence == null) {
				return 0;
			}
			// A null followCount passes this check. With followCount 999 the follow goes ahead and
			// the count becomes 1000, after which further calls return -3.
			if (userPresence.getFollowCount() != null && userPresence.getFollowCount() >= 1000) {
				return -3;// 关注人数不能超过1000人.
			}

			UserRelation follow = relationDao.getbyOrigAndDest(origId, destId);
			if (follow != null && follow.getDeleteFlag() == 0) {
				return -2;
			}
			// A row with deleteFlag 1 is revived in place, so this method never saves a second row
			// for a pair that already has one. Resetting issueTime and readFlag makes the revived
			// follow count as a new, unread fan.
			if (follow == null) {
				follow = new UserRelation();
				follow.setOrigId(origId);
				follow.setDestId(destId);
				follow.setIssueTime(DateUtil.getIntSecondsNow());
				follow.setReadFlag(0);
				follow.setDeleteFlag(0);
				relationDao.save(follow);
			} else {
				follow.setId(follow.getId());
				follow.setDeleteFlag(0);
				follow.setIssueTime(DateUtil.getIntSecondsNow());
				follow.setReadFlag(0);
				relationDao.update(follow);
			}

			// delAttention applies the mirror decrements. newFansCount counts unread fans, and
			// updateReadedState resets it to 0.
			userPresenceDao.addFollowCount(origId, 1);
			userPresenceDao.addFansCount(destId, 1);
			userPresenceDao.updateIncByUserId(destId, "newFansCount", 1);
			pointService.publishFollow(origId, destId);

			// The reverse lookup runs after the new row is written. A follow that completes a
			// mutual pair therefore saves two UserFriend rows, one per direction, both with
			// category 0 and the new relation's issueTime; delAttention removes both.
			UserRelation followAnti = relationDao.getbyOrigAndDest(destId, origId);
			if (followAnti != null && new Integer(0).equals(followAnti.getDeleteFlag())) {
				UserFriend userFriend = new UserFriend();
				userFriend.setCategoryId(Long.valueOf(0));
				userFriend.setFriendUid(destId);
				userFriend.setIssueTime(follow.getIssueTime());
				userFriend.setUserId(origId);
				userFriendDao.save(userFriend);
				UserFriend userFriendAnti = new UserFriend();
				userFriendAnti.setCategoryId(Long.valueOf(0));
				userFriendAnti.setFriendUid(origId);
				userFriendAnti.setIssueTime(follow.getIssueTime());
				userFriendAnti.setUserId(destId);
				userFriendDao.save(userFriendAnti);
			}
			// A JedisException or ClassCastException is logged and the method still returns 1,
			// since the database writes are already done. Any other exception goes to the outer
			// catch and returns 0 after those writes.
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.rpush("addattentionlist", origId.toString() + "," + destId.toString());
				if (j != null) {
					j.close();
				}
			} catch (JedisException e) {
				if (j != null) {
					j.trueClose();
				}
				logger.error("加关注时操作redis", e);
			} catch (ClassCastException e) {
				if (j != null) {
					j.trueClose();
				}
				logger.error("加关注时操作redis", e);
			}

		} catch (Exception e) {
			logger.error("加关注", e);
			return 0;
		}
		return 1;
	}

	/**
	 * 取消关注操作
	 *
	 * 如果2个用户之间没有关注关系或关注已被删除，则不做更改操作，直接返回
	 * 
	 */
	public Integer delAttention(Long origId, Long destId) {
		// Returns 1 on success, 0 for a null id or an exception, -1 for unfollowing oneself, and
		// -2 when there is no relation or it is already marked deleted.
		try {
			if (origId == null || destId == null) {
				return 0;
			}
			if (origId.equals(destId)) {
				return -1;
			}

			UserRelation follow = relationDao.getbyOrigAndDest(origId, destId);
			if (follow == null || (follow != null && follow.getDeleteFlag() == 1)) {
				return -2;
			}

			// This is a soft delete: an object carrying only the id and deleteFlag 1 is passed to
			// update. The row stays, so addAttention can later revive it.
			UserRelation updateFollow = new UserRelation();
			updateFollow.setId(follow.getId());
			updateFollow.setDeleteFlag(1);
			relationDao.update(updateFollow);
			userPresenceDao.addFollowCount(origId, -1);
			userPresenceDao.addFansCount(destId, -1);
			// A fan still unread (readFlag 0) was counted in newFansCount by addAttention, so that
			// count is taken back here. A fan already read was cleared from the count by
			// updateReadedState.
			if (follow.getReadFlag() == 0) {
				userPresenceDao.updateIncByUserId(destId, "newFansCount", -1);
			}
			// Unfollowing in either direction ends the mutual pair, so both UserFriend rows are
			// deleted when present.
			UserFriend userFriend = userFriendDao.getByOrigAndDest(origId, destId);
			if (userFriend != null) {
				userFriendDao.deleteByOrigAndDest(origId, destId);
			}

			UserFriend userFriendAnti = userFriendDao.getByOrigAndDest(destId, origId);
			if (userFriendAnti != null) {
				userFriendDao.deleteByOrigAndDest(destId, origId);
			}
			// Here the connection is released by close in the finally block, which runs on the
			// error paths too, after trueClose.
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.rpush("delattentionlist", origId.toString() + "," + destId.toString());
			} catch (JedisException e) {
				if (j != null) {
					j.trueClose();
				}
				logger.error("取消关注时操作redis", e);
			} catch (ClassCastException e) {
				if (j != null) {
					j.trueClose();
				}
				logger.error("取消关注时操作redis", e);
			} finally {
				if (j != null) {
					j.close();
				}
			}

		} catch (Exception e) {
			logger.error("取消关注", e);
			return 0;
		}
		return 1;
	}

	/**
	 * 获得用户的最新的粉丝数
	 * 
	 */
	public Long getNoreadFans(Long destId) {
		// The query methods in this class set setSlaveOk(true) before reading, while addAttention,
		// delAttention and the update methods leave it unset.
		relationDao.setSlaveOk(true);
		return relationDao.getNoreadFans(destId);
	}

	/**
	 * 找用一个email的人都有哪些用户取得了注册
	 * 1.用MSN的email查看一下Usermsncontactlist度有没有联系人如果联系人有登录用户,列发表示居友
	 * 2.如果朋友找不到就常看一下发们两个最近登录的IP,如果相等还是列发表另居友 3.朋友中如果有存在在推荐用户列表中不处理,显示在推荐用户中
	 * 
	 */
	public List<Map<String, Object>> findMyFriends(UserProfile userProfile, Set<String> haveRecommend) {
		// Builds at most 4 entries. It first takes users whose MSN contact list holds this user's
		// email, then users with the same last visit IP. Ids already in haveRecommend are skipped,
		// and each added id is put into that set, so the caller's set changes. Example: 3 MSN
		// matches leave room for 1 IP match.
		List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
		userMsnContactDao.setSlaveOk(true);
		List<UserMsnContact> userMsnContacts = userMsnContactDao.findbyMsnContactId(userProfile.getEmail());
		if (!userMsnContacts.isEmpty()) {
			for (UserMsnContact userMsnContact : userMsnContacts) {
				userProfileDao.setSlaveOk(true);
				UserProfile u = userProfileDao.getByUserId(userMsnContact.getUserId());
				if (u == null) {
					continue;
				}
				// The limit is checked only when the next contact with a profile is reached. At
				// that point the method returns with exactly 4 entries and skips the IP step.
				if (friends.size() < 4) {
					if (!haveRecommend.contains(u.getUserId().toString())) {
						friends.add(userProfileService.getRecommendUserInfo(u));
						haveRecommend.add(u.getUserId().toString());
					}
				} else {
					return friends;
				}
			}
		}
		userPresenceDao.setSlaveOk(true);
		UserPresence userPresence = userPresenceDao.getByUserId(userProfile.getUserId());
		// Without a presence row there is no IP to match, so only the MSN results are returned.
		if (userPresence == null) {
			return friends;
		}
		userPresenceDao.setSlaveOk(true);
		List<UserPresence> list = userPresenceDao.findByLastVisitIp(userPresence.getLastVisitIp());
		if (!list.isEmpty()) {
			for (UserPresence userPresence2 : list) {
				if (friends.size() >= 4) {
					break;
				}
				if (!haveRecommend.contains(userPresence2.getUserId().toString())) {
					friends.add(userProfileService.getRecommendUserInfo(userPresence2));
					haveRecommend.add(userPresence2.getUserId().toString());
				}
			}
		}
		return friends;
	}

	/**
	 * 获取系统推荐用户：从redis中获取推荐用户id列表，redis中没有时使用配置的推荐用户，最多返回40个
	 * 
	 */
	public List<Map<String, Object>> findSystemRecommenduser(Set<String> haveRecommend) {
		// Ids come from the Redis sorted set promousersets, read from the highest score down. When
		// the set is empty or absent, zcard gives 0 and ConfigUtil supplies the ids instead. If
		// Redis throws a JedisException or ClassCastException first, userIds stays empty and so
		// does the result.
		List<Long> userIds = new ArrayList<Long>();
		JedisPool2.JedisIO j = null;
		Long size = 0L;
		try {
			j = JedisPool2.getInstance("info").getJedis("promousersets");
			size = j.zcard("promousersets");
			if (size != null && size > 0) {
				Set<String> res = j.zrevrange("promousersets", 0, size.intValue());
				for (String string : res) {
					userIds.add(Long.parseLong(string));
				}
			}else{
				userIds = ConfigUtil.getRecommendUserIds();
			}
			if (j != null) {
				j.close();
			}
		} catch (JedisException e) {
			if (j != null) {
				j.trueClose();
			}
			logger.error("获取系统推荐用户列表", e);
		} catch (ClassCastException e) {
			if (j != null) {
				j.trueClose();
			}
			logger.error("获取系统推荐用户列表", e);
		}
		List<Map<String, Object>> recommendUsers = new ArrayList<Map<String, Object>>();
		// Ids already recommended, or without a profile, are skipped without being counted. The
		// size check after each id stops the loop at 40 entries.
		for (Long userId : userIds) {
			UserProfile recommendUserProfile = null;
			if (!haveRecommend.contains(userId.toString())) {
				userProfileDao.setSlaveOk(true);
				if ((recommendUserProfile = userProfileDao.getByUserId(userId)) != null) {
					recommendUsers.add(userProfileService.getRecommendUserInfo(recommendUserProfile));
					haveRecommend.add(userId.toString());
				}
			}
			if (recommendUsers.size() >= 40) {
				break;
			}
		}
		return recommendUsers;
	}

	
	/**
	 * 获得origId和destId 2者之间的关系
	 * @param origId
	 * @param destId
	 * @return
	 */
	public Constants.Relation getRelation(Long origId, Long destId) {
		relationDao.setSlaveOk(true);
		return relationDao.getRelation(origId, destId);
	}
	
	public UserRelation getbyOrigAndDest(Long origId,Long destId){
		relationDao.setSlaveOk(true);
		return relationDao.getbyOrigAndDest(origId, destId, 0);
	}
	
	/**
	 * True exactly when the query used by getbyOrigAndDest(origId, destId) returns a row.
	 */
	public boolean isAttention(Long origId, Long destId){
		relationDao.setSlaveOk(true);
		UserRelation oRelation = relationDao.getbyOrigAndDest(origId, destId, 0);
		if(oRelation == null){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 获取用户关注的人的id与个人域名
	 * 
	 * @param userId
	 * @return
	 */
	public Map<Long, String> findVstockZoneFollows(Long userId) {
		// Maps each followed user's id to that user's pdomain. Relations whose destination has no
		// profile are left out, and a user with no follows gets an empty map.
		userRelationDao.setSlaveOk(true);
		List<UserRelation> list = userRelationDao.findFollows(userId);
		Map<Long, String> followsMap = new HashMap<Long, String>();
		if (list.isEmpty()) {
			return followsMap;
		}
		for (UserRelation userRelation : list) {
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile = userProfileDao.getByUserId(userRelation
					.getDestId());
			if (userProfile == null) {
				continue;
			}
			followsMap.put(userProfile.getUserId(), userProfile.getPdomain());
		}
		return followsMap;
	}

	/**
	 * 获取用户好友的id与个人域名
	 * 
	 * @param userId
	 * @return
	 */
	public Map<Long, String> findVstockZoneFriends(Long userId) {
		// Same mapping as findVstockZoneFollows, but built from UserFriend rows through friendUid.
		userFriendDao.setSlaveOk(true);
		Map<Long, String> friendsMap = new HashMap<Long, String>();
		List<UserFriend> userFriends = userFriendDao.findUserFirends(userId);
		for (UserFriend userFriend : userFriends) {
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile = userProfileDao
					.getByUserId(userFriend.getFriendUid());
			if (userProfile == null) {
				continue;
			}
			friendsMap.put(userProfile.getUserId(), userProfile.getPdomain());
		}
		return friendsMap;
	}

	public List<UserRelation> findFollows(Long userId) {
		userRelationDao.setSlaveOk(true);
		return userRelationDao.findFollows(userId);
	}

	public List<UserRelation> findFollows(Long userId, Integer pageNum,
			Integer pageSize) {
		userRelationDao.setSlaveOk(true);
		return userRelationDao.findFollows(userId, pageNum, pageSize);
	}

	public List<UserRelation> findFans(Long userId, Integer pageNum,
			Integer pageSize) {
		userRelationDao.setSlaveOk(true);
		return userRelationDao.findFans(userId, pageNum, pageSize);
	}

	/**
	 * 根据关注人id,粉丝id更新关注的备注名
	 * */
	public int updateFollowRemark(Long origId, Long destId, String commentName) {
		// Matches relations on the ordered pair origId to destId and sets only commentName. The
		// returned int is whatever updateMultiterm reports.
		Map<String, Object> q = new HashMap<String, Object>(2);
		q.put("origId", origId);
		q.put("destId", destId);
		Map<String, Object> u = new HashMap<String, Object>(1);
		u.put("commentName", commentName);
		return relationDao.updateMultiterm(q, u);
	}

	/**
	 * 当用户查看粉丝列表时,更新粉丝的阅读状态
	 * 同时更新用户的新粉丝数为零
	 * 
	 * @param userId
	 */
	public void updateReadedState(Long userId) {
		// 更新用户的新粉丝数为0
		userPresenceDao.updateByUserId(userId, "newFansCount", 0);
		// 更新用户所有粉丝的阅读状态为已读
		Map<String, Object> map1 = new HashMap<String, Object>(3, 0.75f);
		// Only unread, non-deleted relations pointing at this user are marked read, matching the
		// readFlag check in delAttention.
		map1.put("destId", userId);
		map1.put("readFlag", 0);
		map1.put("deleteFlag", 0);
		
		Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
		map2.put("readFlag", 1);
		updateMultiterm(map1, map2);
	}

	/**
	 * The argument order here is pageSize then pageNum, unlike findFollows and findFans, which
	 * take pageNum first.
	 */
	public List<UserFriend> findUserFriends(Long userId, Integer pageSize,
			Integer pageNum, Integer sort) {
		userFriendDao.setSlaveOk(true);
		return userFriendDao.findUserFriends(userId,
				pageSize, pageNum, sort);
	}
}
