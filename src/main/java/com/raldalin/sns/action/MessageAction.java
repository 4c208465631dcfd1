package com.raldalin.sns.action;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.AtService;
import com.raldalin.sns.service.MessagesService;
import com.raldalin.sns.service.MiniblogCommentsService;
import com.raldalin.sns.service.NotificationService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.UserRelationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Struts-style action whose public getters expose the results of each request method. Every method
 * returns a fixed result name, even when it fails or the user is missing.
 */
public class MessageAction extends SnsBaseAction {
	Logger logger = Logger.getLogger(MessageAction.class);
	private static final long serialVersionUID = 1L;
	public static final Integer PAGE_SIZE = 10;
	
	@Autowired
	private MiniblogCommentsService miniblogCommentsService;
	@Autowired
	private AtService atService;
	@Autowired
	private MessagesService messagesService;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private NotificationService notificationService;
	@Autowired
	private UserRelationService userRelationService;
	@Autowired
	private SeoMetaService seoMetaService;
	
	private Map<String,Object> alertMap;
	private Map<String, Object> myMessageSession;
	private Map<String,Object> myMessages;
	private Long calleeId;
	private String nick;
	private Map<String,Object> userPresence;
	private String errorMessage;
	private String msgContent;
	private Integer currentPageNumber;
	private Map<String, String> seoInfo;
	public String alertList(){
		try {
			// Stays empty when there is no logged-in user or no presence row, so the view must
			// handle a map without keys.
			alertMap = new HashMap<String, Object>(7,0.75f);
			Long userId=(Long)getRequest().getAttribute("cookieUserId");
			if(userId==null || userId<0){
				return "alertList";
			}
			UserPresence presence = userPresenceDao.getByUserId(userId);
			if(presence==null){
				return "alertList";
			}
			// Each unread counter falls back to 0 when it is null or not positive. A stored count
			// of -2 is shown as 0.
			Integer recommendNoreadCount = 0;
			if(presence.getNewRecommendCount()!=null && presence.getNewRecommendCount()>0){
				recommendNoreadCount = presence.getNewRecommendCount();
			}
			Integer commentNoreadCount = 0;
			if(presence.getNewCommentedCount()!=null && presence.getNewCommentedCount()>0){
				commentNoreadCount = presence.getNewCommentedCount();
			}
			Integer messagesNoreadCount = 0;
			if(presence.getNewMsgCount()!=null && presence.getNewMsgCount()>0){
				messagesNoreadCount = presence.getNewMsgCount();
			}
			Integer fansNoreadCount = 0;
			if(presence.getNewFansCount()!=null && presence.getNewFansCount()>0){
				fansNoreadCount = presence.getNewFansCount();
			}
			Integer atNoreadCount = 0;
			if(presence.getNewAtMeCount()!=null && presence.getNewAtMeCount()>0){
				atNoreadCount = presence.getNewAtMeCount();
			}
			Integer awardNoreadCount = 0;
			if(presence.getNewNotificationCount()!=null && presence.getNewNotificationCount()>0){
				awardNoreadCount = presence.getNewNotificationCount();
			}
			Map<String,Object>  newVseVoteInfo = notificationService.getNewVseVoteCount(userId);
			List<Map<String,String>> systemNotificationList = new ArrayList<Map<String,String>>();
			// Only the notifications this call returns are listed, each reduced to its content
			// text and link.
			List<Notification> notificationList = notificationService.findValidSystemNotification(3);
			Map<String,String> res;
			for (Notification notification : notificationList) {
				res = new HashMap<String, String>();
				res.put("content", notification.getSystemNotification().getContent());
				res.put("url", notification.getSystemNotification().getContentUrl());
				systemNotificationList.add(res);
			}
			alertMap.put("recommendNoreadCount", recommendNoreadCount == null ? 0 : recommendNoreadCount);
			alertMap.put("atNoreadCount", atNoreadCount == null ? 0 : atNoreadCount);
			alertMap.put("commentNoreadCount", commentNoreadCount == null ? 0 : commentNoreadCount);
			alertMap.put("messagesNoreadCount", messagesNoreadCount == null ? 0 : messagesNoreadCount);
			alertMap.put("fansNoreadCount", fansNoreadCount == null ? 0 : fansNoreadCount);
			// Published as a 0/1 flag rather than a count. A newVseVoteCount of 5 gives 1. The
			// full map is still exposed as newVseVoteInfo.
			if(!newVseVoteInfo.isEmpty()&& newVseVoteInfo.get("newVseVoteCount")!=null &&
					(Integer)newVseVoteInfo.get("newVseVoteCount") > 0){
				alertMap.put("vseVoteNoreadCount", 1);
			}else{
				alertMap.put("vseVoteNoreadCount", 0);
			}
			// Unlike the other counters, this one is stored as a String.
			alertMap.put("awardNoreadCount", awardNoreadCount.toString());
			alertMap.put("newVseVoteInfo", newVseVoteInfo);
			alertMap.put("systemNotice", systemNotificationList);
			alertMap.put("userId", userId);
		} catch (RuntimeException e) {
			logger.error("通知",e);
		}
		return "alertList";
	}

	/**
	 * Clears unread state only when objectId is "all". Each name in the comma-separated ids is
	 * matched exactly, without trimming. Unknown names are ignored, and a repeated name clears
	 * that state again.
	 */
	public String updateFlag(){
		Long userId=(Long)getRequest().getAttribute("cookieUserId");
		if(userId!= null && userId>= 0){
			String objectId = getRequest().getParameter("objectId");
			if( "all".equals(objectId) ){
				String ids = getRequest().getParameter("ids");
				String[] idsArry = ids.split(",");
				for (String counterName : idsArry) {
					if( "recommendNoreadCount".equals(counterName) ){
						notificationService.updateHaveReadRecommendNotice(userId);
					}
					if( "commentNoreadCount".equals(counterName) ){
						miniblogCommentsService.updateReadedState(userId);
					}
					if( "atNoreadCount".equals(counterName) ){
						atService.updateReadedState(userId);
					}
					if( "fansNoreadCount".equals(counterName) ){
						userRelationService.updateReadedState(userId);
					}
					if(  "messagesNoreadCount".equals(counterName) ){
						messagesService.updateHaveReadMessage(userId);
					}
					if( "newVseVoteCount".equals(counterName) ){
						// The first map selects the user's presence row and the second sets
						// newVseVoteCount to 0.
						Map<String,Object> map1 = new HashMap<String,Object>(1,0.75f);
						map1.put("userId", userId);
						Map<String,Object> map2 = new HashMap<String,Object>(1,0.75f);
						map2.put("newVseVoteCount", 0);
						userPresenceDao.updateMultiterm(map1, map2);
					}
					if( "awardNoreadCount".equals(counterName) ){
						notificationService.updateHaveReadPrestigeNotice(userId);
					}
				}
			}
		}
		return "updateFlag";
	}
	public Map<String,Object> getAlertMap(){
		return alertMap;
	}

	/**
	 * Reads the user's conversation list one page at a time, PAGE_SIZE entries per page, starting
	 * at page 1 by default.
	 */
	public String myMessageSession() {
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		if (userId == null || userId < 0) {
			return "myMessageSession";
		}
		if (null == currentPageNumber) {
			currentPageNumber = 1;
		}
		// Opening the conversation list marks all of the user's messages as read before the page
		// is loaded.
		messagesService.updateHaveReadMessage(userId);
		myMessageSession = messagesService.findMessagesSession(userId, currentPageNumber, PAGE_SIZE);
		seoInfo = seoMetaService.getSeoInfo(webAddr, "message/talklist.jsp");
		return "myMessageSession";
	}
	public String myMessages(){
		// Without a usable calleeId, this falls back to the conversation list and returns that
		// view's result name.
		if(calleeId == null || (calleeId != null && calleeId.intValue() == 0) ){
			return myMessageSession();
		}
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		if (userId == null || userId < 0) {
			return "myMessages";
		}
		if (null == currentPageNumber) {
			currentPageNumber = 1;
		}
		myMessages = messagesService.findUserMessages(userId, calleeId, currentPageNumber , PAGE_SIZE);
		seoInfo = seoMetaService.getSeoInfo(webAddr, "message/detail.jsp");
		return "myMessages";
	}
	
	public String sendMessage() {
		try {
			Long callerId = (Long)getRequest().getAttribute("cookieUserId");
			UserProfile caller = userProfileDao.getByUserId(callerId);
			if( caller.getUserStatus() <= Constants.USER_STATUS_PROHIBIT){
				errorMessage = "您已被禁言，如有疑问请电话联系<br/>0000-55501234";
				return "sendMessage";
			}
			// 如果是以nick名发送私信的
			if( null == calleeId){
				userProfileDao.setSlaveOk(true);
				UserProfile callee = userProfileDao.getByParam("nick", nick);
				if( null == callee ){
					errorMessage = "您的发送对象不存在，请重新输入";
					return "sendMessage";
				}
				calleeId = callee.getUserId();
			}
			// A positive flag means the message was sent, and errorMessage stays null. Zero or a
			// negative code is mapped to a user-facing message.
			int flag = messagesService.sendMessage(callerId, calleeId, msgContent);
			if (flag <= 0) {
				if (flag == -4) {
					errorMessage = "他还未关注你，不能给他发私信";
				} else if (flag == -1) {
					errorMessage = "不能给自己发私信";
				} else if (flag == -2) {
					errorMessage = "私信内容不能为空";
				} else if (flag == -3) {
					errorMessage = "私信长度不能大于300个字";
				} else if (flag == -6) {
					errorMessage = "请不要提交重复的私信内容,如有疑<br/>问,请联系客服@服务助手";
				} else if ( flag == -7) {
					errorMessage = "系统发现您短期发送私信频繁, 请稍<br/>微休息一下再提交";
				}else {
					errorMessage = "发送私信出现异常";
				}
			}
		} catch (Exception e) {
			logger.error("发私信",e);
		}
		return "sendMessage";
	}

	public Map<String, Object> getMyMessageSession() {
		return myMessageSession;
	}

	public Map<String, Object> getMyMessages() {
		return myMessages;
	}

	public void setCalleeId(Long calleeId) {
		this.calleeId = calleeId;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setCurrentPageNumber(Integer currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}

	public Map<String, Object> getUserPresence() {
		return userPresence;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}
	
}
