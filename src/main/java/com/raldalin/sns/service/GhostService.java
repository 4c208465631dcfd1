package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.GhostRelationDao;
import com.raldalin.sns.dao.MessagesDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.NotificationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.relation.GhostRelation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * 后台木偶关系
 * 
 *
 */
@Component
public class GhostService extends BaseService<GhostRelation>{
	
	@Autowired
	private GhostRelationDao ghostRelationDao;
	@Autowired
	private MiniblogCommentsDao miniblogCommentsDao;
	@Autowired
	private MessagesDao messagesDao;
	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private NotificationDao notificationDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private MiniblogDao miniBlogDao;
	@Autowired
	private AtService atService;
	
	@Override
	protected EntityDao<GhostRelation> getEntityDao() {
		return new GhostRelationDao();
	}

	/**
	 * 查询木偶用户的各类未读提醒数
	 * @param userId
	 * @return
	 */
	public List<Map<String, String>> queryNoReadCount(Long userId) {
		// Every ghost of this lord is loaded, and their profiles are fetched in one batch for
		// nicknames.
		List<GhostRelation> list = this.ghostRelationDao.findByParam("lordId", userId);
		Map<String,UserProfile> userMap = this.getUserProfileMap(list);//返回木偶用户的用户对象集合
		List<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
		for(GhostRelation relation : list){
			// The cap is checked once per ghost, before up to five entries are added, so the
			// result can reach 15: 10 entries, then one ghost with all five counters set.
			if(resultList.size() > 10){
				break;
			}
			this.miniblogCommentsDao.setSlaveOk(true);
			UserPresence up = this.userPresenceDao.getByUserId(relation.getGhostId());
			// A ghost without a presence record adds no entries.
			if(up == null){
				continue;
			}
			//获取微博评论数
			if(up.getNewCommentedCount() != null && up.getNewCommentedCount() > 0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(relation.getGhostId()));
				// A ghost without a profile falls back to its id as the nick.
				if(userMap.get(String.valueOf(relation.getGhostId())) != null){
					map.put("nick", userMap.get(String.valueOf(relation.getGhostId())).getNick());
				}else{
					map.put("nick", String.valueOf(relation.getGhostId()));
				}
				map.put("count", String.valueOf(up.getNewCommentedCount()));
				map.put("type", "comment");
				resultList.add(map);
			}
			//获取私信个数
			this.messagesDao.setSlaveOk(true);

			if(up.getNewMsgCount() != null && up.getNewMsgCount() > 0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(relation.getGhostId()));
				if(userMap.get(String.valueOf(relation.getGhostId())) != null){
					map.put("nick", userMap.get(String.valueOf(relation.getGhostId())).getNick());
				}else{
					map.put("nick", String.valueOf(relation.getGhostId()));
				}
				map.put("count", String.valueOf(up.getNewMsgCount()));
				map.put("type", "message");
				resultList.add(map);
			}
			//获取新增粉丝数
			this.userRelationDao.setSlaveOk(true);

			if(up.getNewFansCount() != null && up.getNewFansCount() > 0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(relation.getGhostId()));
				if(userMap.get(String.valueOf(relation.getGhostId())) != null){
					map.put("nick", userMap.get(String.valueOf(relation.getGhostId())).getNick());
				}else{
					map.put("nick", String.valueOf(relation.getGhostId()));
				}
				map.put("count", String.valueOf(up.getNewFansCount()));
				map.put("type", "fans");
				resultList.add(map);
			}
			//获取新增推荐数
			this.notificationDao.setSlaveOk(true);
			if(up.getNewRecommendCount() != null && up.getNewRecommendCount() >0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(relation.getGhostId()));
				if(userMap.get(String.valueOf(relation.getGhostId())) != null){
					map.put("nick", userMap.get(String.valueOf(relation.getGhostId())).getNick());
				}else{
					map.put("nick", String.valueOf(relation.getGhostId()));
				}
				map.put("count", String.valueOf(up.getNewRecommendCount()));
				map.put("type", "recommend");
				resultList.add(map);
			}
			//获取新增@数
			if(up.getNewAtMeCount() != null && up.getNewAtMeCount() > 0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(relation.getGhostId()));
				if(userMap.get(String.valueOf(relation.getGhostId())) != null){
					map.put("nick", userMap.get(String.valueOf(relation.getGhostId())).getNick());
				}else{
					map.put("nick", String.valueOf(relation.getGhostId()));
				}
				map.put("count", String.valueOf(up.getNewAtMeCount().intValue()));
				map.put("type", "at");
				resultList.add(map);
			}
			
		}
		return resultList;
	}
	/**
	 * 根据登录用户的id查询其木偶数量
	 * @param userId
	 * @return Long
	 */
	public Long queryPuppetsCount(Long userId) {
		ghostRelationDao.setSlaveOk(true);
		return ghostRelationDao.queryPuppetsCount(userId);
	}
	
	/**
	 * 分页获取木偶用户及其最新的冒泡
	 * @param gUserId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Map<String, Object>> queryPuppetsList(Long gUserId, int pageNum,int pageSize) {
		List<Map<String, Object>> reList = new ArrayList<Map<String,Object>>();
		this.ghostRelationDao.setSlaveOk(true);
		// A null or empty page returns an empty list without loading profiles.
		List<GhostRelation> list = this.ghostRelationDao.queryPuppetsListPage(gUserId, pageNum, pageSize);
		if(list ==null || list.size()==0) {
			return reList;
		}else{
			List<Object> userIds = new ArrayList<Object>();
			for(GhostRelation relation : list){
				userIds.add(relation.getGhostId());
			}
			this.userProfileDao.setSlaveOk(true);
			// The result is built from the profiles findIn returns, so ghosts without a profile
			// are left out.
			List<UserProfile> userProfilelist =this.userProfileDao.findIn("userId", userIds);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(userProfilelist.size());
			for (UserProfile user : userProfilelist) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				try {
					// If describe fails the map stays empty, yet the presence fields below are
					// still added.
					resMap = PropertyUtils.describe(user);
				} catch (Exception e) {
					log.error("UserProfileService.findFansPage()PropertyUtils.describe异常:"
							+ e.getMessage());
				}
				this.userPresenceDao.setSlaveOk(true);
				UserPresence presence = this.userPresenceDao.getByUserId(user.getUserId());
				// Without presence the fans count is 0 and lastMblog null; lastMblogTime and
				// lastMblogId are then absent.
				if(presence==null)
				{
					resMap.put("fansCount", 0);
					resMap.put("lastMblog", null);
				}else
				{
					resMap.put("fansCount", presence.getFansCount());
					//最后一条冒泡
					this.miniBlogDao.setSlaveOk(true);
					Miniblog mblog = this.miniBlogDao.getLastMiniBlogById(presence.getLastMiniblogId());
					// When the last miniblog is not found, only lastMblog is set, to null.
					if(mblog!=null){
						resMap.put("lastMblog", StringUtil.script2Txt(mblog.getMiniblogContent()));
						resMap.put("lastMblogTime", DateUtil.parsePostTime(mblog.getPostTime()));
						resMap.put("lastMblogId", mblog.getMiniblogId());
					}else{
						resMap.put("lastMblog", null);
					}
				}
				result.add(resMap);
			}
			return result;
		}

	}
	

	/**
	 * 根据用户id集合获取用户集合，并生成用户对象的ID与用户名的Map对象
	 * @param list
	 * @return
	 */
	private Map<String,UserProfile> getUserProfileMap(List<GhostRelation> list){
		// Null or empty input yields an empty map without a query.
		if(list == null || list.size() == 0){
			return new HashMap<String,UserProfile>();
		}
		List<Object> userIds = new ArrayList<Object>();
		for(GhostRelation relation : list){
			userIds.add(relation.getGhostId());
		}
		List<UserProfile> userProfilelist =this.userProfileDao.findIn("userId", userIds);
		Map<String,UserProfile> map = new HashMap<String,UserProfile>();
		for(UserProfile u : userProfilelist){
			// Keys are string ids, matching the String.valueOf lookups in queryNoReadCount.
			map.put(String.valueOf(u.getUserId()), u);
		}
		return map;
	}
}
