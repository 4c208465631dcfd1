package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.OptionalStockDao;
import com.raldalin.sns.dao.PointCategoryDao;
import com.raldalin.sns.dao.UserDayPointDao;
import com.raldalin.sns.dao.UserPointLogDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.UserDayPoint;
import com.raldalin.sns.model.user.UserPointLog;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.DateUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PointService extends BaseService<UserPointLog> {

	@Autowired
	private UserPointLogDao userPointLogDao;
	@Autowired
	private UserDayPointDao userDayPointDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private OptionalStockDao optionalStockDao;
	@Autowired
	private PointCategoryDao pointCategoryDao;
	
	@Override
	public EntityDao getEntityDao() {
		return userPointLogDao;
	}
	
	/**
	 * 注册成功
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 you already get point by this cause
	 */
	public Integer registSnsSuccess(Long userId){
		return firstTimeCommonDo(userId, 1L,false);
	}
	
	/**
	 * 完成与手机绑定
	 * @param userId
	 * @param destId
	 * @return
	 * 	result of inviteFriendToVstock for destId on success
	 * 	-1 no point added, or no inviter
	 * 	-2 have not match your mphone
	 * 	-3 have get point by this cause
	 */
	public Integer registMatchWithMphone(Long userId , Long destId){
		UserPointLog upl = userPointLogDao.getByUserIdAndCategoryId(userId, 2L);
		if ( upl != null ) { return -3; }
		UserProfile uProfile = userProfileDao.getByUserId(userId);
		// The empty-string check first is fine for a null phone, since equals on a literal returns
		// false for null.
		if ( ("").equals(uProfile.getMphone()) || uProfile.getMphone() == null ) { return -2; }
		else {
			// The inviter destId is credited only when this user's own award returned 1 and destId
			// is above zero.
			if( insertUserPointLogAndUpdateTotalPoint(userId, 2L) == 1 && destId > 0L ){
				return inviteFriendToVstock(destId);
			} else return -1;
		}
	}
	
	/**
	 * 上传头像成功
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 have not upload , the path still default
	 * 	-3 have get point by this cause
	 */
	public Integer updateAvatarSuccess(Long userId){
		UserPointLog upl = userPointLogDao.getByUserIdAndCategoryId(userId, 3L);
		if ( upl != null ) return -3;
		UserProfile uProfile = userProfileDao.getByUserId(userId);
		String avatar = uProfile.getUserIcon50Path();
		// Takes the file name after the last '/'. With no '/', lastIndexOf gives -1, so the whole
		// path is compared.
		if ( avatar == null || ("").equals(avatar) 
				|| ("avatar-medium.png").equals( avatar.substring(avatar.lastIndexOf("/") + 1,avatar.length())))
			{ return -2; }
		else { return insertUserPointLogAndUpdateTotalPoint(userId, 3L);  }
	}
	
	/**
	 * 添加自选股成功
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 your optional is less than two
	 * 	-3 already obtain
	 */
	public Integer addOptionalStockSuccess(Long userId){
		UserPointLog upl = userPointLogDao.getByUserIdAndCategoryId(userId, 4L);
		if ( upl != null ) { return -3; }
		// At least two stocks must be in the user's list.
		if ( optionalStockDao.findMyStock(userId).size() < 2 ) { return -2; }
		else { return  insertUserPointLogAndUpdateTotalPoint(userId, 4L); }
	}
	
	/**
	 * 
	 * @param userId
	 * @return
	 * 	-3 already obtain
	 * 	null otherwise
	 */
	public Integer followPromotionUsersSuccess(Long userId){
		UserPointLog upl = userPointLogDao.getByUserIdAndCategoryId(userId, 5L);
		if ( upl != null ) return -3;
		return null;
	}
	
	/**
	 * 发表第一条微博
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 already obtain
	 */
	public Integer publishFirstMiniblog(Long userId){
		return firstTimeCommonDo(userId, 6L,true);
	}
	
	/**
	 * 发表第一条微博评论
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 already obtain
	 */
	public Integer publishFirstComment(Long userId){
		return firstTimeCommonDo(userId, 7L,true);
	}
	
	/**
	 * 发表第一次转发
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 already obtain
	 */
	public Integer publishFirstForward(Long userId){
		return firstTimeCommonDo(userId, 8L, true);	
	}
	
	/**
	 * 首次赞成
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 already obtain
	 */
	public Integer publishFirstAgree(Long userId){
		return firstTimeCommonDo(userId, 9L, true);	
	}
	
	/**
	 * 一天发表指定条数微博
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer publishMiniblogDayNum(Long userId){
		return dayPointCommonNum(userId, 10L);
	}
	
	/**
	 * 转发为其他人加积分  (返回值适用于发表转发时提示用)
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer beForwardedDayNum(Long userId){
		return dayPointCommonNum(userId, 11L);
	}
	
	/**
	 * 评论被评论加积分
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer beCommentedDayNum(Long userId){
		return dayPointCommonNum(userId, 12L);
	}
	
	/**
	 * 话题被参与
	 * @param userId
	 * @return
	 * 	0 always
	 */
	public Integer beJoinedTopicNum(Long userId){
		return 0;
	}
	
	/**
	 * 关注他人
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer followOtherDayNum(Long userId){
		return dayPointCommonNum(userId, 14L);
	}
	
	/**
	 * 赞成他人
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer agreeOtherDayNum(Long userId){
		return dayPointCommonNum(userId, 15L);
	}
	
	/**
	 * 发表对他人微博评论
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer commentOtherDayNum(Long userId){
		return dayPointCommonNum(userId, 16L);
	}
	
	/**
	 * 发表对他人微博转发
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer forwardOtherDayNum(Long userId){
		return dayPointCommonNum(userId, 17L);
	}
	
	/**
	 * 他人关注我
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 limit reached
	 * 	-4 fans count too low
	 */
	public Integer beFollowedNum(Long userId){
		UserPresence userPresence = userPresenceDao.getByUserId(userId);
		// Tiers by fans count: 20-49 gives 1, 50-99 gives 2, 100-499 gives 3, 500-999 gives 4,
		// 1000 and up gives 5, below 20 gives -4.
		if ( userPresence.getFansCount() >= 20 && userPresence.getFansCount() < 50 )
			return fansNumCommon(userId,1); 
		else if ( userPresence.getFansCount() >= 50 && userPresence.getFansCount() < 100 )
			return fansNumCommon(userId,2);
		else if ( userPresence.getFansCount() >= 100 && userPresence.getFansCount() < 500 )
			return fansNumCommon(userId,3);
		else if ( userPresence.getFansCount() >= 500 && userPresence.getFansCount() < 1000 )
			return fansNumCommon(userId,4);
		else if ( userPresence.getFansCount() >= 1000 )
			return fansNumCommon(userId,5);
		else return -4; //没有增加积分不用处理
	}
	
	/**
	 * 每日在线
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 already obtain
	 */
	public Integer dailyOnline(Long userId){
		return firstTimeCommonDo(userId, 19L,false);
	}
	
	/**
	 * 他人赞同我加积分
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer beAgreeDayNum(Long userId){
		return dayPointCommonNum(userId, 20L);
	}
	
	/**
	 * 加精
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer addElite(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 21L);
	}
	
	/**
	 * 每日在线时间
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer dailyOnlineTime(Long userId){
		return dayPointCommonNum(userId, 22L);
	}
	
	/**
	 * 获得声望
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer addPrestige(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 23L);
	}
	
	/**
	 * 每日股币交易
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer vStockDailyTrade(Long userId){
		return dayPointCommonNum(userId, 24L);
	}
	
	/**
	 * 分享我的交易信息
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer vStockShareTradeInfo(Long userId){
		return dayPointCommonNum(userId, 25L);
	}
	
	/**
	 * 填写我的交易理由
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer vStockShareTradeReason(Long userId){
		return dayPointCommonNum(userId, 26L);
	}
	
	/**
	 * 成功拉到对话（被邀请或参与对话）
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 day limit reached
	 */
	public Integer joinTalk(Long userId){
		return dayPointCommonNum(userId, 27L);		// 这里应该作为固定值了，不是数值了   ****
	}
	
	/**
	 * 成功邀请好友开通股币功能
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer inviteFriendToVstock(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 28L);
	}
	
	/**
	 * 担任对话室发言嘉宾
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer roleAsTalkGuests(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 29L);
	}
	
	/**
	 * 体验大阳金生系列产品
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer experBigsunProduct(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 30L);
	}

	/**
	 * 购买大阳金生系列产品
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer buyBigsunProduct(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 31L);
	}
	
	/**
	 * 推荐身边同事、朋友使用大阳金生产品
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 * 	-2 day point update failed
	 * 	-3 total limit reached
	 */
	public Integer promoteBigsunProduct(Long userId){
		return totalPointCommonNum(userId, 32L);
	}
	
	/**
	 * 绑定指定微博 （新浪）
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false, or already bound this type
	 * 	-1 total point update failed
	 */
	public Integer bindWeiboToSns(Long userId,Integer type){
		// The Weibo type is stored in the issue time field and looked up by it, so each type is
		// awarded once.
		UserPointLog upl = userPointLogDao.getByUserIdIssueDateAndCategoryId(userId, 33L, type);
		if ( upl == null ){
			UserPointLog userPointLog = new UserPointLog();
			userPointLog.setUserId(userId);
			userPointLog.setIssueTime(type);
			userPointLog.setCategoryId(33L);
			if ( userPointLogDao.save(userPointLog) > 0L ) {
				if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(33L).getPoint() ) )
					return 1;
				else
					return -1;
			}
			else return 0;
			
		}else{
			System.out.println("已经绑定过类型为： "+type + " 的相关微博，不加积分！");
			return 0;
		}
	}
	
	/**
	 * 转达完成（VIP用户）指定指标任务
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer finishTheSpecifiedTask(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 34L);
	}
	
	/**
	 * 加入指定沙龙
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer joinShaLong(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 35L);
	}
	
	/**
	 * 参加选股学校
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer joinStockerSchool(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 36L);
	}
	
	/**
	 * 沙龙担任嘉宾
	 * @param userId
	 * @return
	 *	1 success		
	 *	0 false
	 *	-1 total point update failed
	 */
	public Integer roleAsShaLongGuests(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 37L);
	}
	
	/**
	 * 体验大阳金生产品
	 * @param userId
	 * @return
	 *	1 success		
	 *	0 false
	 *	-1 total point update failed
	 */
	public Integer useBigsunProduct(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 38L);
	}
	
	/**
	 * 邀请好友参与活动
	 * @param userId
	 * @return
	 *	1 success		
	 *	0 false
	 *	-1 total point update failed
	 */
	public Integer inviteFriendToShaLong(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 39L);
	}
	
	/**
	 * 推广的客户转化为新开户客户
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer promoteFriendToNewAccount(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 40L);
	}
	
	/**
	 * 被推广的客户成功新开户为公司客户
	 * @param userId
	 * @return
	 * 	1 success
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer newAccount(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 41L);
	}
	
	/**
	 * 使用模拟交易系统为新开户客户完成一笔真实交易
	 * @param userId
	 * @return
	 * 	1 success 
	 * 	0 false
	 * 	-1 total point update failed
	 */
	public Integer takeRealTrade(Long userId){
		return insertUserPointLogAndUpdateTotalPoint(userId, 42L);
	}
	
	/**
	 * No duplicate check here; callers that allow one award must check first. 0 means the log was
	 * not saved; -1 means the log was saved but the total was not.
	 */
	public Integer insertUserPointLogAndUpdateTotalPoint(Long userId, Long categoryId) {
		UserPointLog userPointLog = new UserPointLog();
		userPointLog.setUserId(userId);
		userPointLog.setIssueTime(DateUtil.getIntSecondsNow());
		userPointLog.setCategoryId(categoryId);
		if ( userPointLogDao.save(userPointLog) > 0l ) {
			if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) )
				return 1;
			else 
				return -1;
		}
		else return 0;
	}
	
	private Integer insertUserPointLogAndDayPointThenUpdateTotalPoint(Long userId, Long categoryId){
		UserPointLog userPointLog = new UserPointLog();
		userPointLog.setUserId(userId);
		userPointLog.setIssueTime(DateUtil.getIntSecondsNow());
		userPointLog.setCategoryId(categoryId);
		UserDayPoint userDayPoint = new UserDayPoint();
		userDayPoint.setUserId(userId);
		userDayPoint.setCategoryId(categoryId);
		userDayPoint.setIssueDate(DateUtil.getTodayStart());
		userDayPoint.setTodaySumPoint(pointCategoryDao.getById(categoryId).getPoint());
		// && short-circuits, so if the day row save fails, no log is saved and 0 is returned.
		if ( userDayPointDao.save(userDayPoint) > 0l  && userPointLogDao.save(userPointLog) > 0l ) {
			if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) )
				return 1;
			else 
				return -1;
		}
		else return 0;
	}
	
	/**
	 * One-time award: any existing log in this category blocks it with -2. needDayPoint also opens
	 * today's day row for the category.
	 */
	private Integer firstTimeCommonDo(Long userId, Long categoryId, Boolean needDayPoint){
		UserPointLog upl = userPointLogDao.getByUserIdAndCategoryId(userId, categoryId);
		if ( upl != null ) return -2;
		else {
			if ( needDayPoint ) {
				return insertUserPointLogAndDayPointThenUpdateTotalPoint(userId, categoryId);
			} else return insertUserPointLogAndUpdateTotalPoint(userId, categoryId);
		}
	}

	/**
	 * Daily-capped award keyed by today's start. The first hit of the day creates the day row.
	 * Later hits add one point value while the stored sum is below point * dayLimit. Example:
	 * point 2, dayLimit 5 allows sums 2, 4, 6, 8, 10, then -3.
	 */
	private Integer dayPointCommonNum(Long userId, Long categoryId){
		UserDayPoint udp = userDayPointDao.getByUserIdIssueDateAndCategoryId(userId, categoryId, DateUtil.getTodayStart());
		if ( udp == null ) {
			UserDayPoint userDayPoint = new UserDayPoint();
			userDayPoint.setUserId(userId);
			userDayPoint.setCategoryId(categoryId);
			userDayPoint.setIssueDate(DateUtil.getTodayStart());
			userDayPoint.setTodaySumPoint(pointCategoryDao.getById(categoryId).getPoint());
			
			UserPointLog upl = new UserPointLog();
			upl.setUserId(userId);
			upl.setIssueTime(DateUtil.getIntSecondsNow());
			upl.setCategoryId(categoryId);
			if ( userDayPointDao.save(userDayPoint) > 0l && userPointLogDao.save(upl) > 0l ) {
				if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) )
					return 1;
				else return -1;
			} else return 0;
		} else {  // 这里有个上限 要判断当前的点数是否已经 超过上限   ****
			// The check is on the sum before adding, so the sum never passes the cap when every
			// award adds the same point value.
			if ( udp.getTodaySumPoint() < pointCategoryDao.getById(categoryId).getPoint()*pointCategoryDao.getById(categoryId).getDayLimit() ){
				// Order is day sum, then total, then log. Writes from earlier steps stay when a
				// later one fails; the return code tells which step stopped.
				if ( !userDayPointDao.updateTodySumPointByUserId(userId, categoryId, DateUtil.getTodayStart(), pointCategoryDao.getById(categoryId).getPoint()) ){ return -2; }
				else{
					if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) ) {
						UserPointLog upl = new UserPointLog();
						upl.setUserId(userId);
						upl.setIssueTime(DateUtil.getIntSecondsNow());
						upl.setCategoryId(categoryId);
						if( userPointLogDao.save(upl) > 0l )
							return 1;
						else return 0;
					} else return -1;
				}
			}else{// 已经达到上限不再为此项 加积分
				return -3; 
			}
		}
	}
	
	/**
	 * Same as dayPointCommonNum, but the row is looked up without a date, so one row accumulates
	 * across days up to point * totalLimit.
	 */
	private Integer totalPointCommonNum(Long userId, Long categoryId){
		UserDayPoint udp = userDayPointDao.getByUserIdAndCategoryId(userId, categoryId);
		if ( udp == null ) {
			UserDayPoint userDayPoint = new UserDayPoint();
			userDayPoint.setUserId(userId);
			userDayPoint.setCategoryId(categoryId);
			userDayPoint.setIssueDate(DateUtil.getTodayStart());
			userDayPoint.setTodaySumPoint(pointCategoryDao.getById(categoryId).getPoint());
			
			UserPointLog upl = new UserPointLog();
			upl.setUserId(userId);
			upl.setIssueTime(DateUtil.getIntSecondsNow());
			upl.setCategoryId(categoryId);
			if ( userDayPointDao.save(userDayPoint) > 0l && userPointLogDao.save(upl) > 0l) {
				if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) )
					return 1;
				else return -1;
			} else return 0;
		} else {  // 这里有个上限 要判断当前的点数是否已经 超过上限   ****
			if ( udp.getTodaySumPoint() < pointCategoryDao.getById(categoryId).getPoint() * pointCategoryDao.getById(categoryId).getTotalLimit() ){
				if ( !userDayPointDao.updateTodySumPointByUserId(userId, categoryId, udp.getIssueDate(), pointCategoryDao.getById(categoryId).getPoint()) ){ return -2; }
				else{
					if (userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(categoryId).getPoint()) ) {
						UserPointLog upl = new UserPointLog();
						upl.setUserId(userId);
						upl.setIssueTime(DateUtil.getIntSecondsNow());
						upl.setCategoryId(categoryId);
						if( userPointLogDao.save(upl) > 0l )
							return 1;
						else return 0;
					} else return -1;
				}
			}else{// 已经达到上限不再为此项 加积分
				return -3; 
			}
		}
	}
	
	/**
	 * Fans tier award on one undated row for category 18. The tier num caps the stored sum at
	 * point * num, and num above totalLimit gets -3. Example: point 5, tier 3 caps the sum at 15.
	 */
	private Integer fansNumCommon(Long userId, Integer num){
		UserDayPoint udp = userDayPointDao.getByUserIdAndCategoryId(userId, 18L);
		if ( udp == null ) {
			UserDayPoint userDayPoint = new UserDayPoint();
			userDayPoint.setUserId(userId);
			userDayPoint.setCategoryId(18L);
			userDayPoint.setIssueDate(DateUtil.getTodayStart());
			userDayPoint.setTodaySumPoint(pointCategoryDao.getById(18L).getPoint() * num);
			UserPointLog upl = new UserPointLog();
			upl.setUserId(userId);
			upl.setIssueTime(DateUtil.getIntSecondsNow());
			upl.setCategoryId(18L);
			if ( userDayPointDao.save(userDayPoint) > 0l && userPointLogDao.save(upl) > 0l ) {
				if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(18L).getPoint()) )
					return 1;
				else return -1;
			} else return 0;
		} else {  // 这里有个上限 要判断当前的点数是否已经 超过横向上限   不存在纵向上限
			if (pointCategoryDao.getById(18L).getTotalLimit() >= num ){
				if ( udp.getTodaySumPoint() < (pointCategoryDao.getById(18L).getPoint() * num )){
					// Updates the row under its stored issue date, not today, because the row is
					// found without a date.
					if ( ! userDayPointDao.updateTodySumPointByUserId(userId, 18L, udp.getIssueDate(), pointCategoryDao.getById(18L).getPoint()) ){
						return -2;
					}
					else{
						if ( userPresenceDao.updateTotalPointByUserId(userId, pointCategoryDao.getById(18L).getPoint()) ) {
							UserPointLog upl = new UserPointLog();
							upl.setUserId(userId);
							upl.setIssueTime(DateUtil.getIntSecondsNow());
							upl.setCategoryId(18L);
							if ( userPointLogDao.save(upl) > 0l )
								return 1;
							else return 0;
						}
						else return -1;
					}
				} else return -3;
			}
			else { return -3;  }
		}
	}

	/**
	 * 发表微博(首次微博、每日微博)
	 * @param userId
	 * @return
	 */
	public Integer publishMiniblog(Long userId){
		int i = publishFirstMiniblog(userId);
		int j = publishMiniblogDayNum(userId);
		// Both awards are always tried; 1 if either one added points.
		if ( i != 1 && j != 1 ){return 0;}
		return 1;
	}
	
	/**
	 * 评论某人的某条微博
	 * @param userId
	 * @param destId
	 * @return
	 */
	public Integer publishComment(Long userId, Long destId){
		// Commenting on one's own post gives -1 before any award is tried.
		if ( userId.equals(destId) ) {return -1;}
		int i = publishFirstComment(userId);
		// Both sides are always credited; & combines the two int codes bitwise.
		int j = beCommentedDayNum(destId) & commentOtherDayNum(userId);
		if ( i != 1 && j != 1 ){return 0;}
		return 1;
	} 
	
	/**
	 * 转发某人的微博
	 * @param userId
	 * @param destId
	 * @return
	 */
	public Integer publishForward(Long userId, Long destId){
		if ( userId.equals(destId) ) {return -1;}
		int i = publishFirstForward(userId);
		int j = beForwardedDayNum(destId) & forwardOtherDayNum(userId);
		if ( i != 1 && j != 1 ){return 0;}
		return 1;
	}
	
	/**
	 * 赞同某人的微博
	 * @param userId
	 * @param destId
	 * @return
	 */
	public Integer publishAgree(Long userId, Long destId){
		if ( userId.equals(destId) ) {return -1;}
		int i = publishFirstAgree(userId);
		int j = beAgreeDayNum(destId) & agreeOtherDayNum(userId);
		if ( i != 1 && j != 1 ){return 0;}
		return 1;
	}
	
	
	/**
	 * 关注某人
	 * @param userId
	 * @param destId
	 * @return
	 */
	public Integer publishFollow(Long userId, Long destId){
		int i = followOtherDayNum(userId);
		int j = beFollowedNum(destId);
		// Returns 1 only when both the follower and the followed user were credited.
		if ( i != 1 || j != 1 ){return 0;}
		return 1;
	}
	
	/**
	 * The total is reduced first; the log is deleted only when that succeeds, so a failed
	 * reduction leaves both unchanged.
	 */
	public Boolean deleteByLog(UserPointLog upl) {
		if ( userPresenceDao.updateTotalPointByUserId(upl.getUserId(), -pointCategoryDao.getById(upl.getCategoryId()).getPoint()))
		{ 
			userPointLogDao.deleteById(upl.getId());
			return true;
		}
		return false;
	}
	
	/**
	 * Next category id is the current maximum plus one.
	 */
	public Long getNewRecordPointCategoryId() {
		return pointCategoryDao.getMaxCategoryId().getId() + 1;
	}
	
	/**
	 * Recomputes from logs using each category's current point value, one point value per log,
	 * regardless of what the day rows hold.
	 */
	public Long caclTotalPoint(Long userId){
		List<UserPointLog> uplList = userPointLogDao.findByParam("userId", userId);
		Long total_point = 0L;
		for(UserPointLog userPointLog : uplList){
			total_point += pointCategoryDao.getById(userPointLog.getCategoryId()).getPoint();
		}
		return total_point;
	}
	
}
