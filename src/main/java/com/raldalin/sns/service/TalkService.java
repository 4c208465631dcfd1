/*
 * Runs the interview (talk) feature on top of the microblog system. Host, guest and audience posts
 * are published as microblogs through OperationUpdatService, recorded as TalkContent rows tied to
 * the talk, and the returned map is filled with author profile fields for the page. Guest focus
 * questions sit in a separate question table: hostSpeak with focus on inserts one row per guest,
 * guestSpeak with a question id forwards that question and deletes its row, and
 * findLastTalkQuetion reads the pending rows back. The remaining methods build view maps for the
 * talk header, host and guest cards, related talks, a user's talk list and the current focus
 * microblog, and delete content after permission checks.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.TalkContentDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.dao.TalkGuestQustionDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.miniblog.AnswerIdList;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.miniblog.TalkContent;
import com.raldalin.sns.model.miniblog.TalkGuestQustion;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.model.view.ErrorMessage;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.TalkGuestComparator;
import com.raldalin.sns.util.page.Paginator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose generic Talk persistence comes from BaseService through getEntityDao; every
 * collaborator below is injected by field.
 */
@Component
public class TalkService extends BaseService<Talk>{
	/**
	 * Records failures that are caught and swallowed per item in talkHandle, getFocusTalkContent
	 * and findLastTalkQuetion.
	 */
	private static Logger logger = Logger.getLogger(TalkService.class);
	@Autowired
	private TalkDao talkDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private MiniblogDao miniblogDao;
	@Autowired
	private VstockZoneDao vstockZoneDao;
	@Autowired
	private TalkContentDao talkContentDao;
	/**
	 * Rows that pair a question microblog with one focused guest; hostSpeak inserts them and
	 * guestSpeak removes them by guest id and question id.
	 */
	@Autowired
	private TalkGuestQustionDao talkGuestQustiondDao;//嘉宾精彩问题dao
	@Autowired
	private OperationUpdatService operationUpdatService;//发微博service
	@Autowired
	private TalkContentService talkContentService;//正文微博service
	@Autowired
	private MiniblogService miniblogService;//微博列表service
	@Autowired
	private VstockSignDao vstockSignDao;//证券玩家签约Dao
	@Autowired
	private PointService pointService;
	@Autowired
	private TalkGuestQustionService talkGuestQustionService;
	/**
	 * Hands talkDao to BaseService so its inherited operations act on Talk records.
	 */
	@Override
	public EntityDao getEntityDao() {
		return talkDao;
	}
	/**
	 * 主持人发言
	 * @param talkInfo
	 * @param miniblogContent
	 * @param userId
	 * @param postType
	 * @param picturePathOriginal
	 * @param picturePath120
	 * @param picturePath442
	 * @param focusFlag：1聚焦，其他不聚焦
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> hostSpeak(Talk talkInfo,
			 			String miniblogContent,
			            Long userId,
			            Integer postType,//发微博方式
			            String picturePathOriginal,//原图
			            String picturePath120,//缩略图
			            String picturePath442,//中等图
			            Integer focusFlag,//是否聚焦嘉宾：1、是  其他、否
			            Integer userType) {//用户类型
		// res starts as the map returned by launchAndReturn and is then extended in place, so the
		// caller gets both the publish keys (errorNo, errorInfo, miniblogId) and the profile and
		// timing keys added below.
		Map<String,Object> res;
		
		//发微博
		res = operationUpdatService.launchAndReturn(userId, miniblogContent, 0L, 1,
				 0L, 0L, picturePath120, picturePath442,
				 picturePathOriginal,3,//方式为嘉宾访谈发布
				 "访谈·"+talkInfo.getTalkTopicCaption(),//标题
				 ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/",//链接
				 TopicConstant.TOPIC_LAUNCH,0L,null);
		// errorNo arrives as a String; a negative value means publishing failed, so it is wrapped
		// into an ErrorMessage under "error" and the method returns before any TalkContent row or
		// points are written. If errorNo is missing, neither branch runs and res is returned as
		// launchAndReturn built it.
		if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))<0){
			ErrorMessage errorMessage=new ErrorMessage();
			errorMessage.setErrorNo((String)res.get("errorNo"));
			errorMessage.setErrorInfo((String)res.get("errorInfo"));
			res.put("error", errorMessage);
			return res;
		}
		// Success path for errorNo of 0 or more; the miniblogId from the publish result is what
		// links the new TalkContent row to the microblog.
		if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))>=0){
			//查出userProfile表
			UserProfile userProfile =userProfileDao.getByUserId(userId);
			res.put("nick", userProfile.getNick());
			res.put("webAddress", userProfile.getWebAddress());
			res.put("pdomain", userProfile.getPdomain());
			res.put("userIcon50Path", userProfile.getUserIcon50Path());
			res.put("userIcon30Path", userProfile.getUserIcon30Path());
			res.put("sysUserFlag", userProfile.getSysUserFlag());
			// The response echoes the caller's userType, while the stored row below is fixed to
			// userType 1.
			res.put("talkUserType", userType);
			//写入talkContent表
			TalkContent talkContent=new TalkContent();
			// Display time and post time are the same second count, so the host's post is visible
			// at once; userAsk instead stores displayTime 0 and guestSpeak later supplies the
			// reply time.
			talkContent.setDisplayTime(DateUtil.getIntSecondsNow());
			talkContent.setContentId((Long)res.get("miniblogId"));
			talkContent.setContentType(1);
			talkContent.setTalkId(talkInfo.getId());
			// The row is attributed to the talk's anchor rather than to the posting userId, with
			// contentType 1 and userType 1.
			talkContent.setUserId(talkInfo.getAnchorId());
			talkContent.setUserType(1);
			
			talkContent.setPostTime(talkContent.getDisplayTime());
			talkContent.setStatus(0);
			// A RuntimeException from saving is printed and ignored, so the microblog stays
			// published and the response still carries the success fields even when the row was
			// not stored.
			try {
				talkContentService.save(talkContent);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			res.put("displayTime", talkContent.getDisplayTime());
			// postTime is a display string: HH:mm for posts made today, otherwise whatever
			// DateUtil.parsePostTime produces for the older second count.
			if(DateUtil.isToday(talkContent.getDisplayTime())){
				res.put("postTime", DateUtil.longToString(talkContent.getDisplayTime().intValue(), "HH:mm"));
			}else{
				res.put("postTime", DateUtil.parsePostTime(talkContent.getDisplayTime().intValue()));
			}
			
			
			//如果聚焦 则为嘉宾微博添加精彩问题
			if(focusFlag==1){
				//查出嘉宾名单，逐条加入问题表
				List<GuestList> gs = talkInfo.getGuestList();
				for (GuestList guestList : gs) {
					TalkGuestQustion talkGuestQustion = new TalkGuestQustion();
					
					talkGuestQustion.setTalkId(talkContent.getTalkId());
					talkGuestQustion.setQuestionMiniblogId((Long)res.get("miniblogId"));
					talkGuestQustion.setGuestUserId(guestList.getUserId());
					talkGuestQustion.setComment("");				
					talkGuestQustiondDao.save(talkGuestQustion);
				}
				res.put("focusFlag", 1);//页面上会刷新聚焦嘉宾内容
			}else{
				res.put("focusFlag", 0);
			}
			
			//加入访谈加积分
			pointService.joinTalk(userId);
			
			
		}
		return res;
	}
	/**
	 * 嘉宾发言
	 * @param talkInfo
	 * @param miniblogContent
	 * @param userId
	 * @param postType
	 * @param picturePathOriginal
	 * @param picturePath120
	 * @param picturePath442
	 * @param focusFlag：0不聚焦，1聚焦
	 * @param userType
	 * @param questionMiniBlogId：问题微博id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> guestSpeak(Talk talkInfo,
			 			String miniblogContent,
			            Long userId,
			            Integer postType,//发微博方式
			            String picturePathOriginal,//原图
			            String picturePath120,//缩略图
			            String picturePath442,//中等图
			            Integer focusFlag,//是否聚焦嘉宾：0、否  1、是  此处聚焦嘉宾即表示申请聚焦嘉宾
			            Integer userType,
			            Long questionMiniBlogId) {//用户类型  此处2、3  2嘉宾  3普通用户 
		// Two paths: answering a focus question (focusFlag 1 and a positive questionMiniBlogId)
		// forwards that question, and every other call publishes a plain guest post attributed to
		// the guest.
		Map<String,Object> res;
		//嘉宾聚焦
		if(focusFlag==1&&questionMiniBlogId>0){
			res = operationUpdatService.updateForward(userId, talkInfo.getFocusMiniblogId(), miniblogContent, 1,
					 0, 0,3,
					 ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/",//链接
					 talkInfo.getTalkTopicCaption(),0L,null);
			//问题微博已被删除时返回错误信息
			Miniblog miniblog = miniblogDao.getByParam("miniblogId", questionMiniBlogId);
			// The question microblog must exist, and any miniblogStatus other than 0 sends this
			// branch: the guest's pending question row is removed and errorNo -2 is returned
			// without touching TalkContent or the answer list.
			if(miniblog.getMiniblogStatus() != 0) {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.setErrorNo("-2");
				errorMessage.setErrorInfo("该问题已被主持人或用户删除！");
				res.put("error", errorMessage);
				
				//移除此条问题
				talkGuestQustiondDao.deleteByInfo(userId,questionMiniBlogId);
				
				
				return res;
			}	
				//转发问题微博，并将嘉宾精彩问题从问题表中移除
				res = operationUpdatService.updateForward(userId, questionMiniBlogId, miniblogContent, 1,
						 0, 0,3,
						 ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/",//链接
						 talkInfo.getTalkTopicCaption(),0L,null);
				// A failed forward returns before the question row is deleted, so the question
				// stays pending for that guest.
				if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))<0){
					ErrorMessage errorMessage=new ErrorMessage();
					errorMessage.setErrorNo((String)res.get("errorNo"));
					errorMessage.setErrorInfo((String)res.get("errorInfo"));
					res.put("error", errorMessage);
					return res;
				}
				// Only after a successful forward is the guest's question row deleted, matched by
				// the guest's userId and the question id.
				talkGuestQustiondDao.deleteByInfo(userId,questionMiniBlogId);
				
				//将问题设置为已回复
				TalkContent talkContent=talkContentDao.getByParam("contentId",questionMiniBlogId);
				List<AnswerIdList> list=talkContent.getAnswerIdList();
				AnswerIdList answerIdList=new AnswerIdList();
				answerIdList.setId((Long)res.get("miniblogId"));
				answerIdList.setAnswerId(userId);
				
				// The first answer finds no list yet and starts an empty one.
				if(list==null){
					list=new ArrayList<AnswerIdList>();
				}
				list.add(answerIdList);
				Integer now=DateUtil.getIntSecondsNow();
				// Persists the extended answer list together with the reply second count now.
				talkContentDao.updateReply(talkContent.getId(), now, list);
				
				//设定访谈的内容
				talkContent.setAnswerIdList(list);
				// A separate object holding only the id and contentType 2 is sent to update,
				// instead of the loaded row.
				TalkContent talkContentUpdate=new TalkContent();
				talkContentUpdate.setId(talkContent.getId());
				talkContentUpdate.setContentType(2);
				talkContentDao.update(talkContentUpdate);
				// The in-memory row receives the reply time and the new list before questionHandel
				// builds the response from it; that result replaces res, so the forward's own keys
				// are not part of the returned map.
				talkContent.setDisplayTime(now);
				
				//调用此函数对content内容进行一系列的处理
				res=talkContentService.questionHandel(talkContent, null, talkInfo);
				res.put("focusFlag", 1);//用于标识是聚焦嘉宾
				res.put("displayTime",now);
				
				
				
		}else{//嘉宾普通发言
			// Plain guest post; this also covers focusFlag 1 with a question id of 0 or less,
			// which then reports focusFlag 0.
			res = operationUpdatService.launchAndReturn(userId, miniblogContent, 0L, 1,
					 0L, 0L, picturePath120, picturePath442,
					 picturePathOriginal,3,//方式为嘉宾访谈发布
					 "访谈·"+talkInfo.getTalkTopicCaption(),//标题
					 ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/",//链接
					 TopicConstant.TOPIC_LAUNCH,0L,null);
			if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))>=0){
				//查出userProfile表
				UserProfile userProfile =userProfileDao.getByUserId(userId);
				res.put("nick", userProfile.getNick());
				res.put("webAddress", userProfile.getWebAddress());
				res.put("pdomain", userProfile.getPdomain());
				res.put("userIcon50Path", userProfile.getUserIcon50Path());
				res.put("userIcon30Path", userProfile.getUserIcon30Path());
				res.put("sysUserFlag", userProfile.getSysUserFlag());
				res.put("talkUserType", userType);
				//写入talkContent表
				TalkContent talkContent=new TalkContent();
				talkContent.setDisplayTime(DateUtil.getIntSecondsNow());
				talkContent.setContentId((Long)res.get("miniblogId"));
				talkContent.setContentType(1);
				talkContent.setTalkId(talkInfo.getId());
				// Unlike hostSpeak, the row is attributed to the posting guest and stores the
				// caller's userType.
				talkContent.setUserId(userId);
				talkContent.setUserType(userType);
				
				talkContent.setPostTime(talkContent.getDisplayTime());
				talkContent.setStatus(0);
				try {
					talkContentService.save(talkContent);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				res.put("displayTime", talkContent.getDisplayTime());
				if(DateUtil.isToday(talkContent.getDisplayTime())){
					res.put("postTime", DateUtil.longToString(talkContent.getDisplayTime().intValue(), "HH:mm"));
				}else{
					res.put("postTime", DateUtil.parsePostTime(talkContent.getDisplayTime().intValue()));
				}
				
				// 0 tells the page this post is not a focus answer.
				res.put("focusFlag", 0);
				
				
				//加入访谈加积分
				pointService.joinTalk(userId);
				
			}else if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))<0){
				ErrorMessage errorMessage=new ErrorMessage();
				errorMessage.setErrorNo((String)res.get("errorNo"));
				errorMessage.setErrorInfo((String)res.get("errorInfo"));
				res.put("error", errorMessage);
			}
		}
		
		
		return res;
	}
	/**
	 * 普通用户提问  或  回答问题
	 * @param talkInfo
	 * @param miniblogContent
	 * @param userId
	 * @param postType
	 * @param picturePathOriginal
	 * @param picturePath120
	 * @param picturePath442
	 * @param destUserId ： 0  代表问主持人 或自己回答自己     非0代表代别人回答问题
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> userAsk(Talk talkInfo,
			 			String miniblogContent,
			            Long userId,
			            Integer postType,//发微博方式
			            String picturePathOriginal,//原图
			            String picturePath120,//缩略图
			            String picturePath442,//中等图
			            Long destUserId) {
		// Audience question or answer: publish, then record a type 2 TalkContent row, add one to
		// the talk's questionNumber and award points, all only when errorNo is 0 or more.
		Map<String, Object> res=operationUpdatService.launchAndReturn(userId, miniblogContent, 0L, 1,
				 0L, 0L, picturePath120, picturePath442,
				 picturePathOriginal,3,//方式为嘉宾访谈发布
				 "访谈·"+talkInfo.getTalkTopicCaption(),//标题
				 ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/",//链接
				 TopicConstant.TOPIC_LAUNCH,0L,null);
		if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))>=0){
			//查出userProfile表
			UserProfile userProfile =userProfileDao.getByUserId(userId);
			res.put("nick", userProfile.getNick());
			// The profile is fetched by the same userId, so when the lookup returns that user's
			// row myNick is the fixed first-person label; otherwise it falls back to the nick.
			res.put("myNick", userId.equals(userProfile.getUserId())?"我":userProfile.getNick());
			res.put("webAddress", userProfile.getWebAddress());
			res.put("pdomain", userProfile.getPdomain());
			res.put("userIcon50Path", userProfile.getUserIcon50Path());
			res.put("userIcon30Path", userProfile.getUserIcon30Path());
			res.put("sysUserFlag", userProfile.getSysUserFlag());
			//查出声望等级
			res.put("prestigeLevel", Constants.calculateGrade(userProfile.getTotalPrestige()).toString());
			res.put("totalPrestige", userProfile.getTotalPrestige());
			//用户类型
			res.put("talkUserType", 1);
			res.put("hasRecommed", 0);
			
			//专区Id
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if (vstockZone != null){
					res.put("vstockZoneId", vstockZone.getId());
					res.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
					res.put("vstockZoneName", vstockZone.getVstockZoneName());
				}
				
			}
			
			//写入talkContent表
			TalkContent talkContent=new TalkContent();
			// displayTime starts at 0 for a new question; guestSpeak's answer path later passes
			// the reply time to updateReply.
			talkContent.initMethod();
			talkContent.setDisplayTime(0);
			talkContent.setContentId((Long)res.get("miniblogId"));
			talkContent.setContentType(2);
			// A null or 0 destUserId is stored as 0L and reported as Integer 0; any other value is
			// stored and echoed as given.
			if(destUserId!=null&&destUserId!=0){
				talkContent.setDestUserId(destUserId);
				res.put("destUserId", destUserId);
			}else{
				talkContent.setDestUserId(0L);
				res.put("destUserId", 0);
			}
			talkContent.setTalkId(talkInfo.getId());
			talkContent.setUserId(userId);
			talkContent.setUserType(3);
			
			talkContent.setPostTime(DateUtil.getIntSecondsNow());
			talkContent.setStatus(0);
			talkContent.setPromotionFlag(0);
			// Unlike the host and guest paths, this save is not wrapped, so an exception
			// propagates after the microblog is already published and before questionNumber or
			// points change.
			talkContentService.save(talkContent);
			//写入talk表中question_number+1
			talkDao.updateInc(talkInfo.getId(), "questionNumber", 1);
			//加入访谈加积分
			pointService.joinTalk(userId);
		}else if(res.get("errorNo")!=null&&Integer.parseInt((String)res.get("errorNo"))<0){
			ErrorMessage errorMessage=new ErrorMessage();
			errorMessage.setErrorNo((String)res.get("errorNo"));
			errorMessage.setErrorInfo((String)res.get("errorInfo"));
			res.put("error", errorMessage);
		}
		return res;
	}
	
	
	/**
	 * Flat string map for the talk header. pageView is shown as the stored count plus one, so a
	 * stored 41 is reported as "42"; getPageView is unboxed and must not be null.
	 */
	public Map<String, String> getTalkInfo(Talk talkInfo) {
		Map<String, String> res=new HashMap<String, String>();
		res.put("talkId", talkInfo.getId().toString());
		res.put("questionNumber", talkInfo.getQuestionNumber().toString());
		res.put("pageView",new Integer(talkInfo.getPageView()+1).toString());
		
		res.put("talkTopicDescription", talkInfo.getTalkTopicDescription());
		res.put("talkTopicCaption", talkInfo.getTalkTopicCaption());
		res.put("talkPosterUrl", talkInfo.getTalkPosterUrl());
		res.put("talkPostTypeUrl", ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talkInfo.getPdomain()+"/");
		// talkTime takes month and day from the start time only, then start HH:mm and end HH:mm,
		// so an end on a later day shows only its time of day.
		res.put("talkTime", DateUtil.longToString(talkInfo.getStartTime().intValue(), "M月dd日")+" "+
						DateUtil.longToString(talkInfo.getStartTime().intValue(), "HH:mm")+"-"+
						DateUtil.longToString(talkInfo.getEndTime().intValue(), "HH:mm"));
		// A talk with no status is reported as status "1".
		if(talkInfo.getStatus()==null){
			res.put("status", "1");
		}else{
			res.put("status", talkInfo.getStatus().toString());
		}
		
		return res;
	}
	
	
	/**
	 * Sorts the talk's own guest list in place with TalkGuestComparator, so the Talk object passed
	 * in keeps that order afterwards. userId must be non-null because equals is called on it.
	 */
	public List<Map<String, String>> findGuestInfoList(Talk talk,Long userId){
		
		List<GuestList> guestList = talk.getGuestList();
		
		//排序
		Collections.sort(guestList, new TalkGuestComparator());
		
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (GuestList guest : guestList) {
			// Sized for the eight keys put per guest.
			Map<String, String> resMap = new HashMap<String, String>(8, 0.75f);
			userProfileDao.setSlaveOk(true);
			userPresenceDao.setSlaveOk(true);
			UserProfile userProfile = userProfileDao.getByUserId(guest.getUserId());
			UserPresence userPresence=userPresenceDao.getByUserId(guest.getUserId());
			
			resMap.put("userId", userProfile.getUserId().toString());
			resMap.put("nick", userProfile.getNick());
			resMap.put("fansCount",userPresence.getFansCount().toString());
			resMap.put("userIcon50Path", userProfile.getUserIcon50Path());
			resMap.put("sysComment", userProfile.getSysComment());
			resMap.put("webAddr", userProfile.getWebAddress());
			resMap.put("levelPrestige",Constants.calculateGrade(userProfile.getTotalPrestige()).toString());
			// followFlag is "-1" when the viewer is this guest, "1" when a type 0 relation from
			// viewer to guest exists, and "0" otherwise.
			if(userId.equals(guest.getUserId())){
				resMap.put("followFlag", "-1");
			}else{
				//设置关注标识
				userRelationDao.setSlaveOk(true);
				UserRelation userRelation = userRelationDao.getbyOrigAndDest(userId, guest.getUserId(), 0);
				if(userRelation == null) resMap.put("followFlag", "0");
				else resMap.put("followFlag", "1");
			}
			res.add(resMap);
		}
		return res;
	}
	
	
	/**
	 * Same card as a guest entry but for the anchor; there is no self check, so a host viewing
	 * their own card gets "0" or "1".
	 */
	public Map<String, String> getHostInfo(Talk talk,Long userId){
		Map<String, String> resMap=new HashMap<String, String>(7, 0.75f);
		userProfileDao.setSlaveOk(true);
		userPresenceDao.setSlaveOk(true);
		UserProfile userProfile =userProfileDao.getByUserId(talk.getAnchorId());
		UserPresence userPresence=userPresenceDao.getByUserId(talk.getAnchorId());
		resMap.put("userId", userProfile.getUserId().toString());
		resMap.put("nick", userProfile.getNick());
		resMap.put("fansCount", userPresence.getFansCount().toString());
		resMap.put("userIcon50Path", userProfile.getUserIcon50Path());
		resMap.put("sysComment", userProfile.getSysComment());
		resMap.put("webAddr", userProfile.getWebAddress());
		resMap.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()).toString());
		
		//设置关注标识
		userRelationDao.setSlaveOk(true);
		UserRelation userRelation = userRelationDao.getbyOrigAndDest(userId, talk.getAnchorId(), 0);
		if(userRelation == null) resMap.put("followFlag", "0");
		else resMap.put("followFlag", "1");
		return resMap;
	}
	
	/**
	 * 查询更多访谈
	 * @param talkInfo
	 * @return
	 */
	public List<Map<String, Object>> findMoreTalks(Talk talkInfo,Integer num){
		// A null talkInfo passes null as the id to findMoreTalks; otherwise the current talk's id
		// is passed. An empty result returns null rather than an empty list, so callers must
		// handle null.
		List<Talk> moreTalks = null;
		talkDao.setSlaveOk(true);
		if(talkInfo == null){
			moreTalks = talkDao.findMoreTalks(null,num);
		}else{
			moreTalks = talkDao.findMoreTalks(talkInfo.getId(),num);
		}
		if(moreTalks.isEmpty()) return null;
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if(moreTalks != null){
			for (Talk talk : moreTalks) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("webAddr", ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talk.getPdomain()+"/");
				resMap.put("time", DateUtil.longToString(talk.getStartTime().intValue(), "yyyy年MM月dd日 HH:mm"));
				resMap.put("talkTopic", talk.getTalkTopicCaption());
				if (talk.getStatus()==null) {
					resMap.put("status", "1");
				}else {
					resMap.put("status", talk.getStatus().toString());
				}
				
				// Only status 4 gets webAddrSL, built as author web address + "content_" +
				// abstract microblog id + "/"; a missing microblog or author leaves it out.
				if(talk.getStatus() != null && talk.getStatus().equals(4)){//状态为4时取摘要微博地址
					miniblogDao.setSlaveOk(true);
					Miniblog miniblog = miniblogDao.getById(talk.getAbstractMiniblogId());
					//获取微博主页地址
					if(miniblog != null){
						userProfileDao.setSlaveOk(true);
						UserProfile author = userProfileDao.getByUserId(miniblog.getAuthorId());
						if (author != null) resMap.put("webAddrSL", author.getWebAddress() + "content_" + talk.getAbstractMiniblogId() + "/");
					}
				}
				
				List<Map<String, String>> guestList = new ArrayList<Map<String, String>>();
				List<GuestList> sortList = talk.getGuestList();
				//排序
				Collections.sort(sortList,new TalkGuestComparator());
				
				for (GuestList guest : sortList) {
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile = userProfileDao.getByUserId(guest.getUserId());
					Map<String, String> guestMap = new HashMap<String, String>();
					guestMap.put("nick", userProfile.getNick());
					guestMap.put("webAddr", userProfile.getWebAddress());
					guestMap.put("userId",  userProfile.getUserId().toString());
					
					//将排序后第一个嘉宾的图片地址 放入resMap
					if(resMap.get("displayUserIcon50Path")==null){
						
						resMap.put("displayUserWebAddr",  userProfile.getWebAddress());
						resMap.put("displayUserIcon50Path", userProfile.getUserIcon50Path());
						resMap.put("displayUserNick", userProfile.getNick()); 
					}
					
					guestList.add(guestMap);
				}
				resMap.put("guestList", guestList);
				res.add(resMap);
			}
			
		}
		
		return res;
	}
	
	/**
	 * The total count is read separately from the page, so the paginator's total can differ from
	 * the rows if talks change between the two queries.
	 */
	public Map<String,Object> queryTalkByUser(Long userId,int pageNum,int pageSize){
		Map<String,Object> resultmap=new HashMap<String, Object>();
		//查询数量
		talkDao.setSlaveOk(true);
		long count=talkDao.queryCountTalkByUser(userId);
		
		//查询记录
		talkDao.setSlaveOk(true);
		List<Talk> talkList=talkDao.queryTalkByUser(userId, pageNum, pageSize);
		//对象处理
		List<Map<String, Object>> list=this.talkHandle(userId,talkList);
		resultmap.put("list", list);
		//处理分页
		Paginator<Map<String, Object>> paginator=new Paginator<Map<String, Object>>(pageNum, pageSize, Integer.parseInt(new StringBuilder(String.valueOf(count)).toString()));
		resultmap.put("paginator", paginator);
		return resultmap;
	}
	
	/**
	 * Null talks are skipped, and any exception while mapping one talk is logged and drops only
	 * that talk, so the list can be shorter than talkList.
	 */
	public List<Map<String, Object>> talkHandle(Long userId,List<Talk> talkList){
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		for(Talk talk:talkList){
			try {
				if(talk==null){
					continue;
				}
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("userId", talk.getAnchorId());
				map.put("description", talk.getTalkTopicDescription());
				map.put("pdomain", talk.getPdomain());
				map.put("answerNumber", talk.getAnswerdNumber());
				map.put("questionNumber", talk.getQuestionNumber());
				map.put("status", talk.getStatus());
				map.put("title", talk.getTalkTopicCaption());
				// Start and end second counts are converted to dates and formatted as yyyy-MM-dd
				// HH:mm.
				Date date=DateUtil.secondsIntToDate(talk.getStartTime());
				String dateStr=DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
				map.put("startTime", dateStr);
				date=DateUtil.secondsIntToDate(talk.getEndTime());
				dateStr=DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
				map.put("endTime", dateStr);
				list.add(map);	
			} catch (Exception e) {
				logger.error("访谈处理", e);
			}
			
		}
		return list;
	}
	
	/**
	 * 增加访谈访问量
	 * @param talkId
	 * @param num
	 */
	public void increasePageView(Long talkId,int num){
		// Adds num to the stored pageView through updateInc; num is passed unchanged, so a
		// negative value lowers the count.
		talkDao.updateInc(talkId, "pageView", num);
	}
	
	
	/**
	 * 根据最新焦点微博id 查找最新内容
	 * 
	 * @param talkInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFocusTalkContent(Talk talkInfo) {
		Map<String,Object> map=new HashMap<String, Object>();
		//获取最新焦点微博
		if(talkInfo.getFocusMiniblogId()==0L){
			return null;
		}
		
		miniblogDao.setSlaveOk(true);
		Miniblog miniblog=miniblogDao.getByParam("miniblogId", talkInfo.getFocusMiniblogId());
		// Any exception while building the map, including a missing microblog or profile, is
		// logged and turns the whole result into null.
		try {
			Long userid=miniblog.getAuthorId();
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile=userProfileDao.getByUserId(userid);
			// A null author id returns null, as does any failure above it.
			if(userid==null){
				return null;
			}
			map.put("nick",userProfile.getNick());
			map.put("userId", userProfile.getUserId());
			map.put("webAddress", userProfile.getWebAddress());
			map.put("pdomain", userProfile.getPdomain());
			map.put("userIcon50Path", userProfile.getUserIcon50Path());
			map.put("userIcon30Path", userProfile.getUserIcon30Path());
			map.put("sysUserFlag", userProfile.getSysUserFlag());
			map.put("verifyFlag", userProfile.getVerifyFlag());
			// The anchor gets talkUserType 1. Otherwise the guest loop writes 3 on each miss and 2
			// on a match, then stops: with guests A and B and author B, the first pass writes 3
			// and the second overwrites it with 2. An empty guest list leaves talkUserType unset.
			if(!talkInfo.getAnchorId().equals(miniblog.getAuthorId())){
				List<GuestList> guestList = talkInfo.getGuestList();
				for (GuestList guest : guestList) {
					if(guest.getUserId().equals(miniblog.getAuthorId())){
						map.put("talkUserType", 2);
						break;
					}else{
						map.put("talkUserType", 3);
					}
				}
			}else{//主持人
				map.put("talkUserType", 1);
			}
			
			//声望等级
			map.put("totalPrestige", userProfile.getTotalPrestige());
			map.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()));

			//专区Id
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if (vstockZone != null){
					map.put("vstockZoneId", vstockZone.getId());
					map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
					map.put("vstockZoneName", vstockZone.getVstockZoneName());
				}
				
			}
			
			//格式化内容 
			StringUtil.script2Txt(miniblog);
			miniblogService.dealLinks(miniblog);
			List<Map<String, String>>stockList=new ArrayList<Map<String,String>>();
			miniblogService.dealStock(miniblog,stockList, Constants.MINILOG_STOCKTAB_SIZE);//处理股票
			miniblogService.dealAt(miniblog);//处理@
			miniblogService.dealTopic(miniblog, stockList);//处理话题

			map.put("miniblogContent", miniblog.getMiniblogContent());
			map.put("stockList", stockList);
			map.put("miniblogId", miniblog.getMiniblogId());
			map.put("orginalForwardId", miniblog.getOrginalForwardId());
			map.put("authorType", miniblog.getAuthorType());
			map.put("forwardCount", miniblog.getForwardCount());
			map.put("commentCount", miniblog.getCommentCount());
			map.put("favCount", miniblog.getFavCount());
			map.put("recommentCount", miniblog.getRecommendCount());
			map.put("eliteFlag", miniblog.getEliteFlag());
			map.put("postType", miniblog.getPostType());
			// postTime follows the same today-or-older rule as the posting paths, while time keeps
			// the raw second count.
			if(DateUtil.isToday(miniblog.getPostTime())){
				map.put("postTime", DateUtil.longToString(miniblog.getPostTime().intValue(), "HH:mm"));
			}else{
				map.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
			}
			map.put("time", miniblog.getPostTime());
			map.put("originalPicturePath", miniblog.getOriginalPicturePath());
			map.put("picturePath120", miniblog.getPicturePath120());
			map.put("picturePath442", miniblog.getPicturePath442());
			map.put("forwardId", miniblog.getForwardId());
		} catch (Exception e) {
			logger.error("微博处理", e);
			return null;
		}
		return map;
	}
	
	/**
	 * 获取最新的嘉宾精彩问题
	 * @param talkInfo
	 * @return
	 */

	public List<Map<String, Object>> findLastTalkQuetion(Talk talkInfo,Long userId){
		// The questions come from talkGuestQustionService for this talk and viewer; an empty batch
		// returns null rather than an empty list.
		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();
		//获取最新一批精彩问题
		List<TalkGuestQustion> lastQuestions = talkGuestQustionService.findLastQuestions(talkInfo,userId);
		
		if(lastQuestions.size()>0){
			for (TalkGuestQustion talkGuestQustion : lastQuestions) {
				Map<String,Object> map=new HashMap<String, Object>();
				miniblogDao.setSlaveOk(true);
				Miniblog miniblog=miniblogDao.getByParam("miniblogId", talkGuestQustion.getQuestionMiniblogId());
				// An exception for any single question, such as a missing microblog or guest
				// profile, is logged and makes the whole method return null, discarding questions
				// already mapped.
				try {
					Long userid=miniblog.getAuthorId();
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile=userProfileDao.getByUserId(userid);
					//被聚焦的嘉宾
					UserProfile guestUserProfile = userProfileDao.getByUserId(talkGuestQustion.getGuestUserId());
					if(userid==null){
						return null;
					}
					map.put("nick",userProfile.getNick());
					map.put("userId", userProfile.getUserId());
					//被聚焦嘉宾的昵称
					map.put("guestNick", guestUserProfile.getNick());
					map.put("guestUserId", guestUserProfile.getUserId());
					
					map.put("webAddress", userProfile.getWebAddress());
					map.put("pdomain", userProfile.getPdomain());
					map.put("userIcon50Path", userProfile.getUserIcon50Path());
					map.put("userIcon30Path", userProfile.getUserIcon30Path());
					map.put("sysUserFlag", userProfile.getSysUserFlag());
					map.put("verifyFlag", userProfile.getVerifyFlag());
					// Same role rule as getFocusTalkContent: 1 for the anchor, 2 if the author is
					// in the guest list, otherwise 3, and unset when the guest list is empty.
					if(!talkInfo.getAnchorId().equals(miniblog.getAuthorId())){
						List<GuestList> guestList = talkInfo.getGuestList();
						for (GuestList guest : guestList) {
							if(guest.getUserId().equals(miniblog.getAuthorId())){
								map.put("talkUserType", 2);
								break;
							}else{
								map.put("talkUserType", 3);
							}
						}
					}else{//主持人
						map.put("talkUserType", 1);
					}
					
					//声望等级
					map.put("totalPrestige", userProfile.getTotalPrestige());
					map.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()));
					
					//专区Id
					vstockSignDao.setSlaveOk(true);
					VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
					if(vstockSign != null){
						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
						if (vstockZone != null){
							map.put("vstockZoneId", vstockZone.getId());
							map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
							map.put("vstockZoneName", vstockZone.getVstockZoneName());
						}
						
					}
					
					//格式化内容 
					StringUtil.script2Txt(miniblog);
					miniblogService.dealLinks(miniblog);
					List<Map<String, String>>stockList=new ArrayList<Map<String,String>>();
					miniblogService.dealStock(miniblog,stockList, Constants.MINILOG_STOCKTAB_SIZE);//处理股票
					miniblogService.dealAt(miniblog);//处理@
					miniblogService.dealTopic(miniblog, stockList);//处理话题
					
					map.put("miniblogContent", miniblog.getMiniblogContent());
					map.put("stockList", stockList);
					map.put("miniblogId", miniblog.getMiniblogId());
					map.put("orginalForwardId", miniblog.getOrginalForwardId());
					map.put("authorType", miniblog.getAuthorType());
					map.put("forwardCount", miniblog.getForwardCount());
					map.put("commentCount", miniblog.getCommentCount());
					map.put("favCount", miniblog.getFavCount());
					map.put("recommentCount", miniblog.getRecommendCount());
					map.put("eliteFlag", miniblog.getEliteFlag());
					map.put("postType", miniblog.getPostType());
					if(DateUtil.isToday(miniblog.getPostTime())){
						map.put("postTime", DateUtil.longToString(miniblog.getPostTime().intValue(), "HH:mm"));
					}else{
						map.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
					}
					map.put("time", miniblog.getPostTime());
					map.put("originalPicturePath", miniblog.getOriginalPicturePath());
					map.put("picturePath120", miniblog.getPicturePath120());
					map.put("picturePath442", miniblog.getPicturePath442());
					map.put("forwardId", miniblog.getForwardId());
				} catch (Exception e) {
					logger.error("微博处理", e);
					return null;
				}
				resList.add(map);
			}
		
		}else{
			return null;
		}
		return resList;
	}
	/**
	 * 根据Id 更新嘉宾名单
	 * @param id
	 * @param guestList
	 */
	public void updateGuestListById(Long id, List<GuestList> guestList) {
		// Replaces the stored guest list for the talk with the given list through talkDao.
		talkDao.updateGuestListById(id, guestList);
	}
	/**
	 * 删除访谈内容
	 * @param talkId
	 * @param miniblogId
	 * @param userId
	 * @param userType
	 * @param contentType
	 * @return 1成功，0访谈或内容不存在，-1无权限
	 */
	public Integer deleteTalkContent(Long talkId,Long miniblogId,Long userId,
										Integer userType,Integer contentType) {
		// contentType must not be null. For 0, the TalkContent row must exist and belong to
		// talkId; for any other value, only the talk must exist and the caller must be its anchor.
		Talk talk = talkDao.getById(talkId);
		if(contentType==0){
			TalkContent talkContent = talkContentDao.getByParam("contentId",miniblogId);
			if(talk==null||talkContent==null||!talkId.equals(talkContent.getTalkId())){
				return 0;//访谈不存在或回答不存在
			}
			// userType 1 must be the anchor and removes the microblog through systemDelete; any
			// other userType must own the row and removes it through delete. Example: userType 2
			// deleting a row whose userId differs returns -1.
			if(userType==1){//主持人删除
				if(talk!=null&&!talk.getAnchorId().equals(userId)){
					return -1;//不是主持人
				}
				operationUpdatService.systemDelete(userId, miniblogId);
			}else{
				if(!talkContent.getUserId().equals(userId)){
					return -1;//无权限删除
				}
				operationUpdatService.delete(userId, miniblogId);
			}
			// For contentType 0 the TalkContent row is removed after the microblog.
			talkContentDao.deleteByMiniblogId(miniblogId);
		}else {
			if(talk==null){
				return 0;//访谈不存在
			}else if(talk!=null&&!talk.getAnchorId().equals(userId)){
				return -1;//不是主持人
			}else {
				TalkContent talkContent = talkContentDao.getByParam("contentId",miniblogId);
				// For other content types a missing TalkContent row is allowed, and only a row
				// tied to another talk returns 0; this path does not delete the TalkContent row.
				if(talkContent!=null&&!talkId.equals(talkContent.getTalkId())){
					return 0;//内容不属于此访谈
				}
				operationUpdatService.systemDelete(userId, miniblogId);
			}
		}
		
		return 1;
		
	}
	/**
	 * A Talk holding only the id and the new status is sent to update.
	 */
	public void setStatus(Long talkId, Integer talkStatus) {
		Talk t = new Talk();
		t.setId(talkId);
		t.setStatus(talkStatus);
		talkDao.update(t);
		
	}
	/**
	 * 获取guest中的所有嘉宾
	 * @param guestInfoList
	 * @return
	 */
	public String getGuestNames(List<Map<String, String>> guestInfoList) {
		// Joins the nick values with commas in list order, e.g. nicks A, B, C give "A,B,C"; an
		// empty list gives "" and a null nick is appended as the text "null".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < guestInfoList.size(); i++) {
			String nick = guestInfoList.get(i).get("nick");
			if(i == 0){
				sb.append(nick);
			}
			else{
				sb.append(","+nick);
			}
		}
		
		return sb.toString();
	}
}
