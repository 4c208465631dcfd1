/*
 * Finds which users hold a stock's prestige and were present recently, writes and reads back the
 * up to three promo user ids kept on a stock's StockPresence, and lists a user's prestige entries.
 * Stock lookups follow one chain: stock code to StockProfile, its id to the stock's Prestige
 * through getStockPrestige, that prestige's id to UserPrestige rows, and their user ids to
 * UserPresence rows filtered by a time from DateUtil.previousSecond. updateStockPrestigeUser fills
 * the promo slots that both map-returning getPrestigeUsersByStockCode variants read and expand
 * through getUserInfoByUserId. Methods that start from one stock code return null when it has no
 * StockProfile, except updateStockPrestigeUser, which just returns.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserPrestigeDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.prestige.Prestige;
import com.raldalin.sns.model.prestige.UserPrestige;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockPresence;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户勋章Service层
 * @description 封装用户勋章Dao层
 */
@Component
public class UserPrestigeService extends BaseService<UserPrestige>{

	@Autowired
	private UserPrestigeDao userPrestigeDao;
	@Autowired
	private StockProfileDao stockProfileDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private StockPresenceDao stockPresenceDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private PrestigeDao prestigeDao;

	/**
	 * Supplies userPrestigeDao as this service's entity dao, which matches the UserPrestige type
	 * parameter.
	 */
	@Override
	public EntityDao getEntityDao() {
		return userPrestigeDao;
	}

	/**
	 * 通过股票代码,最小勋章值
	 * 
	 * 返回股票勋章用户ID列表
	 * 
	 * @param stockCode  股票代码
	 * @param minUpTimeSec 最小在线时间(秒)
	 * @return
	 */
	public List<Object> findStockPrestigeUserIds(String stockCode,
			Integer minUpTimeSec, Integer minPrestigeVal) {
		// Returns null, not an empty list, in four cases: the stock code has no profile, the stock
		// has no prestige, nobody holds it at minPrestigeVal, or no holder has presence after the
		// time DateUtil.previousSecond(minUpTimeSec) gives.
		stockProfileDao.setSlaveOk(true);
		prestigeDao.setSlaveOk(true);
		StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
		if (stockProfile == null) {
			return null;
		}
		// The stock's prestige is found by the StockProfile's id, not by the stock code itself.
		Prestige stockPrestige = prestigeDao.getStockPrestige(stockProfile
				.getId());
		if (stockPrestige == null) {
			return null;
		}
		userPrestigeDao.setSlaveOk(true);
		// minPrestigeVal is handed to the dao query unchanged; this method applies no value filter
		// of its own.
		List<UserPrestige> userPrestiges = userPrestigeDao
				.findbyPrestigeId(stockPrestige.getId(), minPrestigeVal);
		if (userPrestiges.isEmpty()) {
			return null;
		} else {
			List<Object> ids = new ArrayList<Object>();
			for (UserPrestige userPrestige : userPrestiges) {
				ids.add(userPrestige.getUserId());
			}
			userPresenceDao.setSlaveOk(true);
			// Result ids come from the UserPresence rows, not the prestige rows, so the output
			// order is whatever order the presence query returns.
			List<UserPresence> userPresences = userPresenceDao
					.findByUserIdsWithIn(ids,
							DateUtil.previousSecond(minUpTimeSec));
			if (userPresences.isEmpty()) {
				return null;
			} else {
				List<Object> res = new ArrayList<Object>();
				for (UserPresence userPresence : userPresences) {
					res.add(userPresence.getUserId());
				}
				return res;
			}
		}
	}

	/**
	 * 通过多个股票代码,最小勋章值 返回股票勋章用户ID列表
	 * 
	 * @param stockCodes
	 *            股票代码
	 * @param minUpTimeSec
	 *            最小在线时间(秒)
	 * @return
	 */
	public List<Object> findStocksPrestigeUserIds(List<Object> stockCodes,
			Integer minUpTimeSec, Integer minPrestigeVal) {

		stockProfileDao.setSlaveOk(true);
		// Codes with no StockProfile drop out here without notice; the method returns null only
		// when none of the codes match.
		List<StockProfile> myStockProfiles = stockProfileDao
				.findIdsByStockCodes(stockCodes);
		List<Object> res = null; // 最后返回的勋章用户ID列表
		if (myStockProfiles.isEmpty()) {
			return null;
		}
		// From here on the method returns a list, which may be empty when no stock has a prestige
		// or no holder is present.
		res = new ArrayList<Object>();
		// havePut records user ids as strings across all stocks, so a user holding several stocks'
		// prestige appears once, at their first position. Example: stock X yields 5, 7 and stock Y
		// yields 7, 9, so the result is 5, 7, 9.
		Map<String, String> havePut = new HashMap<String, String>();
		for (StockProfile stockProfile : myStockProfiles) {

			prestigeDao.setSlaveOk(true);
			Prestige stockPrestige = prestigeDao.getStockPrestige(stockProfile
					.getId());
			// A stock without a prestige is skipped and the remaining stocks are still processed.
			if (stockPrestige == null) {
				continue;
			}

			userPrestigeDao.setSlaveOk(true);
			List<UserPrestige> userPrestiges = userPrestigeDao
					.findbyPrestigeId(stockPrestige.getId(), minPrestigeVal);

			// ids is rebuilt for each stock, so each presence query covers only that stock's
			// holders.
			List<Object> ids = new ArrayList<Object>();
			if (!userPrestiges.isEmpty()) {
				for (UserPrestige userPrestige : userPrestiges) {
					ids.add(userPrestige.getUserId());
				}

				userPresenceDao.setSlaveOk(true);
				List<UserPresence> userPresences = userPresenceDao
						.findByUserIdsWithIn(ids,
								DateUtil.previousSecond(minUpTimeSec));
				if (userPresences.isEmpty()) {
					continue;
				} else {
					for (UserPresence userPresence : userPresences) {
						if (!havePut.containsKey(userPresence.getUserId()
								.toString())) {
							res.add(userPresence.getUserId());
						}
						// The put also runs for ids already seen, storing the same value again;
						// the map only serves as a membership check.
						havePut.put(userPresence.getUserId().toString(),
								userPresence.getUserId().toString());

					}
				}
			}
		}
		return res;
	}

	/**
	 * @param userId
	 * 
	 *            通过用户ID(userId)查找所有的勋章
	 */
	public List<Map<String, Object>> findAllPrestigeByUId(Long userId) {

		// The second key puts a '>' operator after the field name with the value 0, asking the dao
		// for rows whose prestigeValue is above zero.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("userId", userId);
		params.put("prestigeValue >", 0);
		userPrestigeDao.setSlaveOk(true);
		List<UserPrestige> prestigeList = userPrestigeDao.findByParams(params);
		// With no matching rows this overload returns null, whereas the two-argument overload
		// returns an empty list.
		if (prestigeList.size() > 0 && prestigeList != null) {
			List<Map<String, Object>> res = new ArrayList<Map<String, Object>>(
					prestigeList.size());

			for (UserPrestige userPrestige : prestigeList) {
				prestigeDao.setSlaveOk(true);
				// One prestige lookup is made per UserPrestige row, so the number of queries grows
				// with the user's prestige count.
				Prestige prestige = prestigeDao.getById(userPrestige
						.getPrestigeId());
				try {
					// PropertyUtils.describe copies the bean's readable properties into a map, and
					// the prestige's caption, variety and search tag fields are added on top.
					Map<String, Object> map = PropertyUtils
							.describe(userPrestige);
					map.put("prestigeCaption", prestige.getPrestigeCaption());
					map.put("prestigeVarietyType",
							prestige.getPrestigeVarietyType());
					map.put("prestigeVarietyId",
							prestige.getPrestigeVarietyId());
					map.put("prestigeValue", userPrestige.getPrestigeValue());
					map.put("prestigeSearchTag",
							prestige.getPrestigeSearchTag());
					res.add(map);
				} catch (Exception e) {
					continue;
				}
			}
			return res;
		} else {
			return null;
		}
	}

	/**
	 * 取得股票勋章用户列表
	 * 
	 * @param operationUserId
	 * @param stockCode
	 * @param stockId
	 * @return
	 */
	public Map<String, Object> getPrestigeUsersByStockCode(Long operationUserId,
			String stockCode, Long stockId) {

		stockProfileDao.setSlaveOk(true);
		StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
		if (stockProfile == null)
			return null;

		stockPresenceDao.setSlaveOk(true);
		// The StockPresence is read with the StockProfile's id, so a profile and its presence
		// share an id; the caller's stockId is used only for getUserInfoByUserId.
		StockPresence stockPresence = stockPresenceDao.getById(stockProfile
				.getId());
		Map<String, Object> prestigeMap = new HashMap<String, Object>();
		// Without a presence the map holds only length 0 and has no usersList key, so callers must
		// check for that key.
		if (stockPresence == null) {
			prestigeMap.put("length", 0);
		} else {
			Integer promoUserCount = 0;
			List<Map<String, Object>> usersList = new ArrayList<Map<String, Object>>();
			// A slot counts only when it is non-null and non-zero, so 0 marks an empty slot.
			// Example: slots 12, 0, 34 give length 2 and usersList entries for 12 and then 34.
			if (stockPresence.getPromoUserId1() != null
					&& 0L != stockPresence.getPromoUserId1()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId1(), stockId));
			}
			if (stockPresence.getPromoUserId2() != null
					&& 0L != stockPresence.getPromoUserId2()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId2(), stockId));
			}

			if (stockPresence.getPromoUserId3() != null
					&& 0L != stockPresence.getPromoUserId3()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId3(), stockId));
			}

			prestigeMap.put("usersList", usersList);
			prestigeMap.put("length", promoUserCount);
		}
		return prestigeMap;
	}

	/**
	 * 取得股票勋章用户列表
	 * 
	 * @param operationUserId
	 * @param stockId
	 * @return
	 */
	public Map<String, Object> getPrestigeUsersByStockCode(Long operationUserId,
			Long stockId) {

		stockPresenceDao.setSlaveOk(true);
		// Unlike the stock-code overload, this one uses stockId directly as the StockPresence id
		// and also as the id that getUserInfoByUserId matches against.
		StockPresence stockPresence = stockPresenceDao.getById(stockId);
		Map<String, Object> prestigeMap = new HashMap<String, Object>();
		if (stockPresence == null) {
			prestigeMap.put("length", 0);
		} else {
			Integer promoUserCount = 0;
			List<Map<String, Object>> usersList = new ArrayList<Map<String, Object>>();
			if (stockPresence.getPromoUserId1() != null
					&& 0L != stockPresence.getPromoUserId1()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId1(), stockId));
			}
			if (stockPresence.getPromoUserId2() != null
					&& 0L != stockPresence.getPromoUserId2()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId2(), stockId));
			}

			if (stockPresence.getPromoUserId3() != null
					&& 0L != stockPresence.getPromoUserId3()) {
				promoUserCount++;
				usersList.add(getUserInfoByUserId(operationUserId,
						stockPresence.getPromoUserId3(), stockId));
			}

			prestigeMap.put("usersList", usersList);
			prestigeMap.put("length", promoUserCount);
		}
		return prestigeMap;
	}

	/**
	 * 通过股票代码，时间限制，用户数量条件，返回勋章用户列表
	 * 
	 * @param stockCode
	 * @param thresholdDays
	 *            (day)
	 * @param userNum
	 * @return
	 */
	public List<Object> getPrestigeUsersByStockCode(String stockCode,
			short thresholdDays, short userNum) {
		stockProfileDao.setSlaveOk(true);
		StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
		if (stockProfile == null)
			return null;

		long stockId = stockProfile.getId();
		long prestigeId = 0L;
		// An exception from the prestige lookup is printed and turns into a null result rather
		// than propagating.
		try {
			prestigeDao.setSlaveOk(true);
			Prestige stockPrestige = prestigeDao.getStockPrestige(stockId);
			if (stockPrestige == null)
				return null;
			prestigeId = stockPrestige.getId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		userPrestigeDao.setSlaveOk(true);
		// Users are kept in the order returned by findbyPrestigeIdDesc, so the first userNum
		// present users in that order survive.
		List<UserPrestige> upList = userPrestigeDao
				.findbyPrestigeIdDesc(prestigeId);

		List<Object> prestigeUserIdList = null;
		List<UserPresence> userPresenceList = null;
		// When no user holds the prestige, prestigeUserIdList stays null, and null is returned at
		// the end.
		if (upList != null && upList.size() != 0) {
			prestigeUserIdList = new ArrayList<Object>();
			int upListSize = upList.size();
			for (int i = 0; i < upListSize; i++) {
				prestigeUserIdList.add(upList.get(i).getUserId());
			}

			// 取得用户在线动态
			userPresenceDao.setSlaveOk(true);
			userPresenceList = userPresenceDao.findByUserIdsWithIn(
					prestigeUserIdList,
					DateUtil.previousSecond(thresholdDays));
		}

		List<Long> loginUserIdList = null;
		if (userPresenceList != null) {
			loginUserIdList = new ArrayList<Long>();
			int userPresenceListSize = userPresenceList.size();
			for (int j = 0; j < userPresenceListSize; j++) {
				loginUserIdList.add(userPresenceList.get(j).getUserId());
			}
		}

		// Ids not in the presence list are removed, and so are present ids after the first userNum.
		// Example: userNum 2 with A on, B off, C on, D off, E on gives A, C.
		if (prestigeUserIdList != null) {
			short count = 0;
			Iterator it = prestigeUserIdList.iterator();
			while (it.hasNext()) {
				Long userId = (Long) it.next();
				// count grows only for kept ids, so it counts surviving entries, not entries
				// examined.
				if (!loginUserIdList.contains(userId) || count >= userNum) {
					it.remove();
					continue;
				} else {
					count++;
				}
			}
		}

		return prestigeUserIdList;
	}

	/**
	 * 通过股票代码，时间限制，用户数量条件，返回勋章用户列表
	 * 
	 * @param stockCode
	 * @param thresholdDays
	 *            (day)
	 * @param userNum
	 * @return
	 */
	public List<UserPrestige> getPrestigeUserByStockCode(String stockCode,
			short thresholdDays, short userNum) {
		stockProfileDao.setSlaveOk(true);
		StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
		if (stockProfile == null)
			return null;

		long stockId = stockProfile.getId();
		long prestigeId = 0L;
		try {
			prestigeDao.setSlaveOk(true);
			Prestige stockPrestige = prestigeDao.getStockPrestige(stockId);
			if (stockPrestige == null)
				return null;
			prestigeId = stockPrestige.getId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		userPrestigeDao.setSlaveOk(true);
		List<UserPrestige> upList = userPrestigeDao
				.findbyPrestigeIdDesc(prestigeId);
		// Unlike the List<Object> variant, this one returns null right away when no user holds the
		// prestige.
		if (upList == null || upList.size() == 0) 
			return null;
		
		List<Object> prestigeUserIdList = null;
		List<UserPresence> userPresenceList = null;

		prestigeUserIdList = new ArrayList<Object>();
		Iterator<UserPrestige> it = upList.iterator();
		// Null rows are removed from upList itself, so the filtering pass below can call getUserId
		// on every entry.
		while(it.hasNext()){
			UserPrestige up = it.next();
			if(up==null){
				it.remove();
				continue;
			}
			prestigeUserIdList.add(up.getUserId());
		}

		// 取得用户在线动态
		userPresenceDao.setSlaveOk(true);
		userPresenceList = userPresenceDao.findByUserIdsWithIn(
				prestigeUserIdList, DateUtil.previousSecond(thresholdDays));
		
		List<Long> loginUserIdList = null;
		if (userPresenceList != null) {
			loginUserIdList = new ArrayList<Long>();
			int userPresenceListSize = userPresenceList.size();
			for (int j = 0; j < userPresenceListSize; j++) {
				loginUserIdList.add(userPresenceList.get(j).getUserId());
			}
		}

		short count = 0;
		// The filter works on the dao's own list, which is returned after removals. Example:
		// userNum 1, with A and B both present, returns a list holding only A's row.
		Iterator<UserPrestige> iterator = upList.iterator();
		while (iterator.hasNext()) {
			Long userId = iterator.next().getUserId();
			if (!loginUserIdList.contains(userId) || count >= userNum) {
				iterator.remove();
				continue;
			}
			count++;
		}

		return upList;
	}
	
	
	/**
	 * @param stockCode、userPrestiges
	 * 
	 *   股票日志用户勋章
	 */
	public void updateStockPrestigeUser(String stockCode, List<UserPrestige> userPrestiges) {
		stockProfileDao.setSlaveOk(true);
		StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
		// A missing profile or a null list ends the call without writing anything; an empty list
		// is rejected by the size check below.
		if (stockProfile == null || userPrestiges == null) return;
		
		StockPresence stockPresence = stockPresenceDao.getById(stockProfile.getId());

		int userPrestigeLen = userPrestiges.size();
		if (stockPresence != null && userPrestigeLen > 0) {
			// A new StockPresence that carries only the loaded id is filled and passed to update,
			// instead of the loaded object.
			StockPresence _stockPresence = new StockPresence();
			_stockPresence.setId(stockPresence.getId());
			
			// The first three entries at most fill promo slots 1 to 3 in list order, and
			// updateTime becomes the largest lastIssueTime among them. Example: times 100, 300,
			// 200 give 300.
			UserPrestige up0 = userPrestiges.get(0);
			int issueTime = up0.getLastIssueTime();
			
			// This branch also covers lists longer than three, whose extra entries are ignored.
			if(userPrestigeLen > 2){
				UserPrestige up1 = userPrestiges.get(1);
				UserPrestige up2 = userPrestiges.get(2);
				if( issueTime < up1.getLastIssueTime()) issueTime = up1.getLastIssueTime();
				if( issueTime < up2.getLastIssueTime()) issueTime = up2.getLastIssueTime();
				
	    		_stockPresence.setPromoUserId1(up0.getUserId());
	    		_stockPresence.setPromoUserId2(up1.getUserId());
	    		_stockPresence.setPromoUserId3(up2.getUserId());
			}else if(userPrestigeLen == 2){
				UserPrestige up1 = userPrestiges.get(1);
				if( issueTime < up1.getLastIssueTime()) issueTime = up1.getLastIssueTime();
				
	    		_stockPresence.setPromoUserId1(up0.getUserId());
	    		_stockPresence.setPromoUserId2(up1.getUserId());
			}else if(userPrestigeLen == 1){
	    		_stockPresence.setPromoUserId1(up0.getUserId());
			}
			
			_stockPresence.setUpdateTime(issueTime);
    		stockPresenceDao.update(_stockPresence);
		}
	}

	/**
	 * 通过用户ID取得用户信息
	 * 
	 * @param destId
	 * @return
	 */
	private Map<String, Object> getUserInfoByUserId(Long userId, Long destId,
			Long stockId) {
		// userId is the viewing user, destId the user described, and stockId picks which prestige
		// fills the firstPrestige keys.
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByUserId(destId);
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("nick", userProfile.getNick());
		// When the user has no 50px icon, the path is built from the staticResourcesAddr setting
		// plus a fixed default avatar path.
		user.put("userIcon50Path", userProfile.getUserIcon50Path() == null ? ConfigProperties
				.get("staticResourcesAddr")
				+ "/images/avatar/avatar-medium.png"
				: userProfile.getUserIcon50Path());

		// The presence row is read with the profile's id, so a user profile and its presence share
		// an id.
		UserPresence userPresence = userPresenceDao.getById(userProfile.getId());
		user.put("fansCount", userPresence.getFansCount() == null ? 0
				: userPresence.getFansCount());
		user.put("userId", destId);

		user.put("totalPrestigeLevel", Constants.calculateGrade(userProfile
				.getTotalPrestige()));
		// A null or empty pdomain is stored as an empty string, so the key is always present.
		if (userProfile.getPdomain() != null && !"".equalsIgnoreCase(userProfile.getPdomain()))
			user.put("pdomain", userProfile.getPdomain());
		else
			user.put("pdomain", "");
		user.put("uidODomain", userProfile.getUidODomain());

		// followed is -1 for the viewer's own entry, 1 when a relation exists whose deleteFlag is
		// not 1, and 0 otherwise.
		if (userId.equals(destId)) {
			user.put("followed", -1);
		} else {
			userRelationDao.setSlaveOk(true);
			// 已经关注该用户
			UserRelation userRelation = userRelationDao.getbyOrigAndDest(
					userId, destId);
			if (userRelation != null
					&& (userRelation == null || userRelation.getDeleteFlag()
							.intValue() != 1)) {
				user.put("followed", 1);
			} else {
				user.put("followed", 0);
			}
		}

		userPrestigeDao.setSlaveOk(true);
		// All of the user's prestige rows are fetched, regardless of their value.
		List<UserPrestige> userPrestigeList = userPrestigeDao.findByParam(
				"userId", destId);

		if (userPrestigeList.isEmpty()) {
			String prestigeCaption = "";
			user.put("prestigeCaption", prestigeCaption);
		} else {
			// Captions are joined with '、' placed before each one, and substring(1) strips the
			// first separator. The loop stops after index 2, so at most three are joined. Example:
			// A, B, C, D give "A、B、C".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < userPrestigeList.size(); i++) {
				sb.append("、");
				prestigeDao.setSlaveOk(true);
				Prestige prestige = prestigeDao.getById(
						userPrestigeList.get(i).getPrestigeId());

				if (prestige.getPrestigeVarietyId() != null 
						&& prestige.getPrestigeVarietyId().compareTo(stockId) == 0) {
					user.put("firstPrestigeValue", userPrestigeList.get(i).getPrestigeValue());
					user.put("firstprestigeCaption", prestige.getPrestigeCaption());
				}
				sb.append(prestige.getPrestigeCaption());
				if (i == 2)
					break;
			}

			user.put("prestigeCaption", sb.toString().substring(1));
		}

		return user;
	}
	
	/**
	 * @param userId
	 * @param num
	 * @Description:通过用户ID(userId)查找最新的num个勋章
	 * */
	public List<String> findAllPrestigeByUId(long userId , Integer num) {
		// This overload returns an empty list, never null, and skips any prestige id that no
		// longer resolves.
		List<String> res = new ArrayList<String>();
		userPrestigeDao.setSlaveOk(true);
		// num is passed to the dao as the number of entries to fetch.
		List<UserPrestige> prestigeList = userPrestigeDao.findByUserIdDesc(userId , num);
		if (prestigeList.size() > 0 && prestigeList != null) {
			for (UserPrestige userPrestige : prestigeList) {
				prestigeDao.setSlaveOk(true);
				Prestige prestige = prestigeDao.getById(userPrestige.getPrestigeId());
				if(prestige != null){
					res.add(prestige.getPrestigeCaption());
				}
				
			}
			return res;
		} else {
			return res;
		}
	}

}
