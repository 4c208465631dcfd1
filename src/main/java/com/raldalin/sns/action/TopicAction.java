/*
 * Serves the topic page and its AJAX helpers: it renders a topic with its view count, hot list,
 * discussion and SEO tags, saves the owner's topic description, counts new replies, pages replies
 * and lists a user's recent topics. Each action reads the viewer id from the request attribute
 * "cookieUserId", and most of them treat null as 0 (a guest). Page actions fill fields that the
 * view named by the returned string reads through the getters. JSON actions write the response
 * themselves and return null, so no view is rendered. setUserInfo is called only from topic() and
 * puts the viewer's profile, presence and last-signed zone into the request.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.ContentFiltTool;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.service.OperationQueryService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.TopicService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 话题页
 *
 */
public class TopicAction extends SnsBaseAction {
	private static final long serialVersionUID = 1L;
	@Autowired
	private TopicService topicService;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private OperationQueryService operationQueryService;
	private Map<String, Object> userProfile;
	private Map<String, Object> topicInfo;// 话题信息
	private List<Map<String, String>> hotTopicList;// 热门话题

    /**
     * Filled only by qMyTopicList, which sends it as JSON rather than through a view.
     */
    private List<Map<String,String>> myTopicList;
	private Map<String, Object> topicWeibo;
	private Map<String, Object> topicDiscussMap;
	/**
	 * Bound by setTopicId and read only by topic(); saveTopicComment and discussPage read their
	 * own local topicId from the request parameter instead.
	 */
	private long topicId;
	private String errorMessage;
	private Map<String, Object> queryResult;
	private Map<String, String> seoInfo;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private VstockZoneDao vstockZoneDao;
    @Autowired
    private VstockSignDao vstockSignDao;
    @Autowired
    private SeoMetaService seoMetaService;

	/**
	 * 话题页
	 */
	@SuppressWarnings("unchecked")
	public String topic() {
        Long userId = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long) getRequest().getAttribute("cookieUserId");
		int serverTime = DateUtil.getIntSecondsNow();
		// A null result means the topic is usable; otherwise topicInfo, hotTopicList and
		// topicWeibo stay unset and the view shows errorMessage.
		errorMessage = topicService.isValid(topicId);
		if (errorMessage == null) {
			// The view count is increased before the topic data is loaded, so the loaded info can
			// include this visit.
			topicService.addPageView(topicId);
			topicInfo = topicService.getTopicInfo(topicId);
			hotTopicList = topicService.getHotTopicList(10, 15);
			// A guest is passed in as user id 0.
			topicWeibo = topicService.getTopicWeibo(userId, topicId);
		}
		getRequest().setAttribute("tabId", "1");
		getRequest().setAttribute("serverTime", serverTime);
	    // Runs whether or not the topic was valid, so the header can still show the logged-in
	    // viewer.
	    setUserInfo();
        String webAddr = ConfigProperties.get("webAddr");
        Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>();
        Map<String, String> seoValues = new HashMap<String, String>();
        // topicInfo is null for an invalid topic, so the SEO values map stays empty and only the
        // page defaults apply.
        if (topicInfo != null) {
            // Each key text begins with a backslash before the dollar sign, for example
            // \$author_nick.
            seoValues.put("\\$author_nick", (String) topicInfo.get("createrNickName"));
            seoValues.put("\\$topic_caption", (String) topicInfo.get("topicCaption"));
            seoValues.put("\\$topic_note", (String) topicInfo.get("comment"));
        }
        // The same map instance is shared by entries 1, 2 and 3, so a change made through one
        // entry is seen through all three.
        params.put(1, seoValues);
        params.put(2, seoValues);
        params.put(3, seoValues);
        seoInfo = seoMetaService.getSeoInfo(webAddr, "topic.jsp", params);
		return "topic";
	}

	/**
	 * 保存话题描述
	 */
	public String saveTopicComment() {
		// Checks run in a fixed order: login, topic exists, viewer owns it, comment not empty, at
		// most 300 counted words, content filter. The first failure writes
		// {"retval":"fail","text":...} and stops, so nothing is saved.
		Map<String, String> map = new HashMap<String, String>();
		// Guests arrive here with id 0 and are rejected only if the profile lookup finds no user.
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long) getRequest().getAttribute("cookieUserId");
		Long topicId = super.getLongParameter("topicId", 0L);
		String comment = super.getStrParameter("comment", "");
		UserProfile user = userProfileService.getByUserId(userId);
		if (user == null) {
			map.put("retval", "fail");
			map.put("text", "您尚未登陆");
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		Topic topic = topicService.getById(topicId);
		if (topic == null) {
			map.put("retval", "fail");
			map.put("text", TopicConstant.TOPIC_NOT_EXIST);
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		// The ids are compared as primitive long values, because comparing Long objects with !=
		// would test identity.
		if (topic.getOwnerId().longValue() != userId.longValue()) {
			map.put("retval", "fail");
			map.put("text", "您无法编辑该话题描述");
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		if (StringUtils.isEmpty(comment)) {
			map.put("retval", "fail");
			map.put("text", "话题描述不能为空");
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		// The limit is measured by StringUtil.calculationWords, not by String.length.
		int length = StringUtil.calculationWords(comment);
		if (length > 300) {
			map.put("retval", "fail");
			map.put("text", "话题描述不能超过300字");
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		int score = ContentFiltTool.contentFilt(2, 0, comment);
		// A score equal to CONTENT_ALLOW_SCORE is already rejected; only a lower score passes.
		if (score >= Constants.CONTENT_ALLOW_SCORE) {
			map.put("retval", "fail");
			map.put("text", "话题描述含有禁止内容");
			JSONObject json = JSONObject.fromObject(map);
			super.write(json.toString());
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The stored time is whole seconds, and the returned text is formatted from those same
		// seconds, so the page shows the stored minute, for example "2000-01-02 03:04".
		int t = DateUtil.date2secondInt(new Date());
		String updateTime = sdf.format(DateUtil.secondsIntToDate(t));
		topic.setComment(comment);
		topic.setCommentUpdateTime(t);
		topicService.update(topic);
		map.put("retval", "success");
		// Only the echoed copy has < and > turned into &lt; and &gt;; the comment is stored
		// unchanged.
		map.put("comment", comment.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
		map.put("commentUpdateTime", updateTime);
		JSONObject json = JSONObject.fromObject(map);
		super.write(json.toString());
		return null;
	}

	/**
	 * 查询该话题下是否有新的回复
	 */
	@SuppressWarnings("unchecked")
	public String newDiscussCount() {
        Long userId = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long) getRequest().getAttribute("cookieUserId");
		Long lastMiniblogId = BeanUtil.getLongParameter(getRequest(), "lastMiniblogId", 0L);
		Long topicId = BeanUtil.getLongParameter(getRequest(), "topicId", 0L);
		// lastMiniblogId defaults to 0 when the parameter is absent.
		long count = operationQueryService.queryTopicCount(userId, lastMiniblogId, topicId);
		// For a count of 0, queryResult stays null and the view gets no newsCount.
		if (count > 0) {
			queryResult = new HashMap<String, Object>();
			queryResult.put("newsCount", count);
		}
		return "newDiscussCount";
	}

	/**
	 * 获取Topic回复记录列表
	 */
	@SuppressWarnings("unchecked")
	public String discussPage() {
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long) getRequest().getAttribute("cookieUserId");
        Long topicId = BeanUtil.getLongParameter(getRequest(), "topicId", 0L);
        Topic topic = topicService.getById(topicId);
        // Stays 0 when the topic does not exist, and is passed on together with the requested
        // topic id.
        long topicWeiboId = 0;
        if (topic != null) {

            topicWeiboId =topic.getMiniblogId();
        }

		// pageNum defaults to 1; a value that is not numeric makes Integer.valueOf throw
		// NumberFormatException. Pages always hold 10 entries.
		int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest().getParameter("pageNum"));
		int pageSize = 10;
		queryResult = topicService.getTopicDiscussList(userId, topicId, topicWeiboId, pageNum, pageSize);
        return "discussPage";
	}

    /**
     * 设置当前登录用户信息到请求中
     */
    @SuppressWarnings("unchecked")
    private void setUserInfo() {
        Long userId = (Long) getRequest().getAttribute("cookieUserId");
        // Guests get no user attributes in the request at all.
        if (userId == null || userId == 0) {
            return;
        }
        // Each DAO gets setSlaveOk(true) immediately before its own read.
        userProfileDao.setSlaveOk(true);
        UserProfile userProfile = userProfileDao.getByParam("userId", userId);
        if (userProfile == null) {
            return;
        }
        // This empty object is a fallback, so once a profile is found the view always receives a
        // non-null userPresence.
        UserPresence userPresence = new UserPresence();
        userPresenceDao.setSlaveOk(true);
        UserPresence userPresence2 = userPresenceDao.getByParam("userId", userId);
        if (userPresence2 != null) {
            userPresence = userPresence2;
        }
        Map<String, Object> userProfileMap = new HashMap<String, Object>();
        userProfileMap.put("userId", userProfile.getUserId());
        userProfileMap.put("nick", userProfile.getNick());
        userProfileMap.put("pdomain", userProfile.getPdomain());
        // The level is derived from totalPrestige by Constants.calculateGrade; the raw total is
        // also stored in the map and again as a separate request attribute.
        userProfileMap.put("prestigeLevel", Constants.calculateGrade(userProfile.getTotalPrestige()));
        userProfileMap.put("totalPrestige", userProfile.getTotalPrestige());
        userProfileMap.put("userIcon50Path", userProfile.getUserIcon50Path());
        userProfileMap.put("webAddress", userProfile.getWebAddress());
        vstockSignDao.setSlaveOk(true);
        // The zone attributes are set only when the viewer has a last sign and that sign's zone
        // still exists.
        VstockSign vstockSign = vstockSignDao.findLastSign(userProfile.getUserId());
        if (vstockSign != null) {
            vstockZoneDao.setSlaveOk(true);
            VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId());
            if (vstockZone != null) {
                getRequest().setAttribute("vstockZoneId", vstockZone.getId());
                getRequest().setAttribute("vstockZoneUrl", vstockZone.getVstockZoneUrl());
                getRequest().setAttribute("vstockZoneName", vstockZone.getVstockZoneName());
            }
        }
        getRequest().setAttribute("userProfile", userProfileMap);
        getRequest().setAttribute("userPresence", userPresence);
        getRequest().setAttribute("totalPrestige", userProfile.getTotalPrestige());
    }
	/**
	 * 热门列表
	 */
	public String qHotlist() {
	    hotTopicList = topicService.getHotTopicList(6, 16);
	    return "qHotlist";
	}

	public String qMyTopicList() {
	    // The target user is the "userId" parameter, or the viewer when that parameter is missing
	    // or 0; for a guest with no parameter the target is null.
	    Long myUserId = (Long) getRequest().getAttribute("cookieUserId");
	    Long userId = BeanUtil.getLongParameter(getRequest(), "userId", 0L);
	    if (userId != null && userId != 0) {
        } else {
            userId = (Long) getRequest().getAttribute("cookieUserId");
        }
	    String nick = "TA";
	    // The request attribute is always "TA"; only the JSON nick reflects the checks below.
	    getRequest().setAttribute("nickName", "TA");
	    // The nick is "我" when the target is the viewer. Otherwise it comes from the target's
	    // gender, where a null gender counts as 1, 1 gives "他" and any other value gives "她". It
	    // stays "TA" when there is no target or no profile.
	    if (myUserId != null && myUserId.equals(userId)) {
	        nick = "我";
	    } else if (userId != null && userId != 0){
        UserProfile userProfile = userProfileDao.getByUserId(userId);
        if (userProfile != null) {
            int gender = userProfile.getGender() == null ? 1 : userProfile.getGender();
            if (gender == 1) {
                nick = "他";
            } else {
                nick = "她";
            }
        }

        }

	    // With no target the JSON carries an empty list; otherwise it carries at most 5 topics, as
	    // {"myTopicList":[...],"nick":...}.
	    myTopicList = new ArrayList<Map<String,String>>();
	    if (userId != null && userId != 0) {
	        myTopicList = topicService.getMyTopicList(userId, 5);
	    }
	    JSONObject json = new JSONObject();
	    json.put("myTopicList", myTopicList);
	    json.put("nick", nick);
	    super.write(json.toString());
	    return null;
	}

	public UserProfileService getUserProfileService() {
		return userProfileService;
	}

	public void setUserProfileService(UserProfileService userProfileService) {
		this.userProfileService = userProfileService;
	}

	public Map<String, Object> getTopicInfo() {
		return topicInfo;
	}

	public void setUserPresenceDao(UserPresenceDao userPresenceDao) {
		this.userPresenceDao = userPresenceDao;
	}

	public void setUserProfileDao(UserProfileDao userProfileDao) {
		this.userProfileDao = userProfileDao;
	}

	public void setVstockZoneDao(VstockZoneDao vstockZoneDao) {
		this.vstockZoneDao = vstockZoneDao;
	}

	public void setTopicInfo(Map<String, Object> topicInfo) {
		this.topicInfo = topicInfo;
	}

	public List<Map<String, String>> getHotTopicList() {
		return hotTopicList;
	}

	public void setHotTopicList(List<Map<String, String>> hotTopicList) {
		this.hotTopicList = hotTopicList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public TopicService getTopicService() {
		return topicService;
	}

	public void setTopicService(TopicService topicService) {
		this.topicService = topicService;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public Map<String, Object> getTopicDiscussMap() {
		return topicDiscussMap;
	}

	public void setTopicDiscussMap(Map<String, Object> topicDiscussMap) {
		this.topicDiscussMap = topicDiscussMap;
	}

	public Map<String, Object> getTopicWeibo() {
		return topicWeibo;
	}

	public void setTopicWeibo(Map<String, Object> topicWeibo) {
		this.topicWeibo = topicWeibo;
	}

	public OperationQueryService getOperationQueryService() {
		return operationQueryService;
	}

	public void setOperationQueryService(OperationQueryService operationQueryService) {
		this.operationQueryService = operationQueryService;
	}

	public Map<String, Object> getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(Map<String, Object> queryResult) {
		this.queryResult = queryResult;
	}

	@Override
	public Map<String, Object> getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(Map<String, Object> userProfile) {
		this.userProfile = userProfile;
	}

    public Map<String, String> getSeoInfo() {
        return seoInfo;
    }

    public void setSeoInfo(Map<String, String> seoInfo) {
        this.seoInfo = seoInfo;
    }

    public List<Map<String, String>> getMyTopicList() {
        return myTopicList;
    }

    public void setMyTopicList(List<Map<String, String>> myTopicList) {
        this.myTopicList = myTopicList;
    }


}
