/*
 * Serves the pages and AJAX endpoints through which a logged-in account that owns puppet accounts
 * (a "lord" in GhostRelation) works with those puppets, plus a queue of stock-diagnose questions
 * answered on their behalf. Home, List, Comment, Msglist and WXList each run the same gate: look
 * up a GhostRelation whose lordId is the cookie user, redirect to that user's own page when none
 * exists, refuse a second window through canAccess, then call setUserInfo to place profile data in
 * request attributes before loading page data. Each action returns a result name and leaves its
 * data in fields such as queryResult, paginator, noticeList or mbFollows, which views read through
 * the getters. addGhostUser creates a puppet with a random email and password and links it to the
 * lord. canComment, comment and newWXReq move diagnose questions through not-replied, replying and
 * replied states.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.WXConstant;
import com.raldalin.sns.dao.GhostRelationDao;
import com.raldalin.sns.dao.UserInvitationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRegInfoDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.relation.GhostRelation;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserInvitation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserRegInfo;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.model.wx.StockDiagnose;
import com.raldalin.sns.service.AtService;
import com.raldalin.sns.service.GhostService;
import com.raldalin.sns.service.MessagesService;
import com.raldalin.sns.service.MiniblogCommentsService;
import com.raldalin.sns.service.NotificationService;
import com.raldalin.sns.service.OperationQueryService;
import com.raldalin.sns.service.StockDiagnoseService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserInvitationService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 马甲账号相关页面Action
 */
@SuppressWarnings("serial")
public class GhostAction extends SnsBaseAction {

	private static Log log = LogFactory.getLog(GhostAction.class);

	@Autowired
	private UserPresenceDao userPresenceDao;

	@Autowired
	private UserProfileDao userProfileDao;

	/**
	 * 综合信息查询服务
	 */
	@Autowired
	private OperationQueryService operationQueryService;
	@Autowired
	private VstockZoneDao vstockZoneDao;
	@Autowired
	private GhostService ghostService;
	@Autowired
	private NotificationService notificationService;
	@Autowired
	private MiniblogCommentsService miniblogCommentsService;
	@Autowired
	private AtService atService;
	@Autowired
	private UserRelationService followService;
	@Autowired
	private MessagesService messagesService;

	/**
	 * 邀请注册Service
	 */
	@Autowired
	private UserInvitationService userInvitationService;

	@Autowired
	private StockDiagnoseService stockDiagnoseService;

	@Autowired
	private UserInvitationDao userInvitationDao;

	@Autowired
	private UserRegInfoDao userRegInfoDao;

	@Autowired
	private GhostRelationDao ghostRelationDao;

	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private VstockSignDao vstockSignDao;

	/** 会员Service */
	@Autowired
	private UserProfileService userProfileService;

	private static final long serialVersionUID = -2629543178468032951L;

	/**
	 * Filled only by queryPuppetsInform; an anonymous request gets an empty list rather than null,
	 * so the view can iterate without a null check.
	 */
	private List<Map<String, String>> noticeList;

	/**
	 * Rebuilt on every queryMBFollows call. It holds one map per puppet that follows the given
	 * author, with string values under userId, nick and link.
	 */
	private List<Map<String, String>> mbFollows;

	/**
	 * Filled by queryNewFans, which passes 3 as the count argument to findLatestFans.
	 */
	private List<Map<String, Object>> newFans;

	/** 当前用户ID */
	private Long userId;

	/**
	 * 马甲列表分页
	 */
	private Paginator<Map<String, Object>> paginator;

	/**
	 * Fixed at "1" and exposed only through a getter; no code here changes it.
	 */
	private String ghostMajor = "1";

	/**
	 * Result map shared by many actions. canComment, comment, newWXReq, login1 and login2 replace
	 * it with a fresh map, while the page actions assign the service's result. WXPage leaves it
	 * untouched when a stock code is given but no stock profile matches.
	 */
	private Map<String, Object> queryResult;

	/** 错误信息 */
	private String errorMsg = "";

	/**
	 * setUserInfo publishes its UserPresence as a request attribute through a local variable, so
	 * this field is only set through its setter.
	 */
	private Map<String, Object> userPresence;

	private Map<String, Object> userProfileMap;

	/**
	 * Bound from the request through its setter; Msglist falls back to page 1 when it is absent.
	 */
	private Integer currentPageNumber;

	/**
	 * Defaults to WX_MT_USER_ID. comment() reads its own commentUId request parameter and does not
	 * consult this field.
	 */
	private long commentUID = WXConstant.WX_MT_USER_ID;

	/**
	 * 消息会话
	 */
	private Map<String, Object> myMessageSession;

	/**
	 * Used by WXPage and newWXReq to resolve a stock code plus market into a stored stock profile.
	 */
	@Autowired
	private StockProfileService stockProfileService;

	/**
	 * 马甲页面
	 * 
	 * @return
	 */
	public String Home() {
		// A missing cookieUserId attribute becomes 0, so an anonymous request looks up lordId 0
		// and, when nothing is found, is redirected to webAddr + "/0".
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		ghostRelationDao.setSlaveOk(true);
		// Only an account that is the lord of at least one relation record may see the page.
		// Anyone else is sent to their own page, and null is returned so no view is rendered after
		// the redirect.
		GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
		if (grelation == null) {
			try {
				this.getResponse().sendRedirect(this.getWebAddr() + "/" + userId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		// Blocks a second ghost window in the same browser; see canAccess for how the cookie
		// decides this.
		if (!canAccess("ghost_can_access")) {
			try {
				super.getResponse().getWriter().print("Please do not open multiple ghostHome windows!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		setUserInfo();
		// pageNum defaults to 1 when the parameter is absent.
		int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest().getParameter(
				"pageNum"));
		int pageSize = Constants.MYHOME_FOLLOWS_PAGESIZE;

		// The feed page for the lord is kept in queryResult for the "home" view.
		queryResult = operationQueryService.queryNewMiniBlogs(userId, pageNum, pageSize);

		int serverTime = DateUtil.getIntSecondsNow();

		// The view receives the puppet count, the current server time in seconds and tab 1 as the
		// selected tab.
		getRequest().setAttribute("puppetsCount", ghostService.queryPuppetsCount(userId));
		getRequest().setAttribute("serverTime", serverTime);
		getRequest().setAttribute("tabId", 1);
		return "home";
	}

	/**
	 * Returns false only when the request already carries a cookie named accessCookieKey whose
	 * URL-decoded value equals a fixed marker. Otherwise it writes that cookie with the marker at
	 * path "/" and returns true. No max age is set, so the servlet default makes it a
	 * browser-session cookie. Nothing in this class removes it, so after the first allowed call,
	 * later calls from the same browser session return false.
	 */
	public boolean canAccess(String accessCookieKey) {
		boolean allowed = true;
		String accessCookieValue = "";
		Cookie[] reqCookies = getRequest().getCookies();
		if (reqCookies != null) {
			// When several cookies share the name, the last one read wins. A decoding failure
			// leaves the value empty, which counts as no cookie.
			for (Cookie cookie : reqCookies) {
				if (accessCookieKey.equals(cookie.getName())) {
					try {
						accessCookieValue = URLDecoder.decode(cookie.getValue(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (accessCookieValue.equals("chenxy")) {
			allowed = false;
		} else {
			try {
				// The value is URL-encoded so that the decode step above reads it back as the same
				// marker.
				Cookie cookie = new Cookie(accessCookieKey, URLEncoder.encode("chenxy", "UTF-8"));
				cookie.setPath("/");
				this.getResponse().addCookie(cookie);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			allowed = true;
		}
		return allowed;
	}

	public String queryPuppetsInform() {
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		// A missing or zero user id yields an empty notice list instead of a service call.
		if (userId == null || 0l == userId) {
			noticeList = new ArrayList<Map<String, String>>();
			return "queryPuppetsInform";
		}
		noticeList = ghostService.queryNoReadCount(userId);
		return "queryPuppetsInform";
	}

	/**
	 * Does nothing for an anonymous or zero user. Otherwise it reads the profile and presence
	 * records and publishes the attributes userProfile (a map), userPresence and totalPrestige.
	 * When the user's last sign points to an existing zone, it also publishes the zone id, URL and
	 * name.
	 */
	private void setUserInfo() {
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		if (userId == null || 0l == userId) {
			return;
		}
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		// An empty UserPresence is the fallback, so the userPresence attribute is never null even
		// when no presence row exists.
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
		// The level comes from Constants.calculateGrade applied to totalPrestige, so the level and
		// the raw total shown together always come from the same value.
		userProfileMap.put("prestigeLevel", Constants.calculateGrade(userProfile.getTotalPrestige()));
		userProfileMap.put("totalPrestige", userProfile.getTotalPrestige());
		userProfileMap.put("userIcon50Path", userProfile.getUserIcon50Path());
		userProfileMap.put("webAddress", userProfile.getWebAddress());// 设置webAddress
		// vstockHref is taken from the base class's profile map, not from the UserProfile loaded
		// here.
		userProfileMap.put("vstockHref", super.getUserProfile().get("vstockHref"));

		vstockSignDao.setSlaveOk(true);
		// Only the most recent sign is considered. If there is no sign or its zone is missing, the
		// three zone attributes are simply not set.
		VstockSign vstockSign = vstockSignDao.findLastSign(userProfile.getUserId());
		if (vstockSign != null) {
			vstockZoneDao.setSlaveOk(true);
			VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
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
	 * 马甲列表页
	 * 
	 * @return
	 */
	public String List() {
		// Runs the same lord gate as Home, then builds a paginated list of the lord's puppets.
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		ghostRelationDao.setSlaveOk(true);
		GhostRelation grelation = ghostRelationDao.getByParam("lordId", cookieUid);
		if (grelation == null) {
			try {
				this.getResponse().sendRedirect(this.getWebAddr() + "/" + cookieUid);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		if (!canAccess("ghost_can_access")) {
			try {
				super.getResponse().getWriter().print("Please do not open multiple ghostList windows!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		try {
			setUserInfo();
			Integer pageNum = 1;
			Integer total = 0;

			// The parameter map is checked for the key, so pageNum=0 is accepted here and mapped
			// to page 1 on the next step.
			if (getRequest().getParameterMap().containsKey("pageNum")) {
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}

			pageNum = pageNum == 0 ? 1 : pageNum;

			// A total supplied by the paging links is reused as is; otherwise the puppets are
			// counted through the service.
			if (getRequest().getParameterMap().containsKey("total")) {
				total = Integer.valueOf(getRequest().getParameter("total"));
			} else {
				total = Integer.parseInt(ghostService.queryPuppetsCount(cookieUid).toString());
			}

			List<Map<String, Object>> results = ghostService.queryPuppetsList(cookieUid, pageNum, Constants.FANS_FOLLOWS_PAGESIZE);

			// The page size is FANS_FOLLOWS_PAGESIZE both for the query and for the Paginator, so
			// the page count matches the rows fetched.
			paginator = new Paginator<Map<String, Object>>(pageNum, Constants.FANS_FOLLOWS_PAGESIZE, total, results);
			int totalPages = paginator.getTotalPages();

			// An empty last page other than page 1 goes back one page. For example, with
			// totalPages 3, pageNum 3 and no rows returned, the browser is sent to /gfollow/2.
			if (totalPages == pageNum && pageNum != 1 && (results == null || results.size() <= 0)) {
				this.getResponse().sendRedirect(this.getWebAddr() + "/gfollow/" + (totalPages - 1));
				return null;
			}
			// A page past the end is clamped. For example, pageNum 5 with totalPages 3 redirects
			// to /gfollow/3. When totalPages is 0, there is no redirect and the empty list
			// renders.
			if (pageNum > totalPages && totalPages != 0) {
				this.getResponse().sendRedirect(this.getWebAddr() + "/gfollow/" + totalPages);
				return null;
			}
			getRequest().setAttribute("puppetsCount", ghostService.queryPuppetsCount(cookieUid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "list";
	}

	/**
	 * 最新注册用户列表页
	 * 
	 * @return
	 */
	public String newRegusers() {
		Long cookieUid = (Long) getRequest().getAttribute("cookieUserId");
		// Page number defaults to 1 through BeanUtil, and 20 new users are requested per page.
		int pageNum = BeanUtil.getIntParameter(getRequest(), "pageNum", 1);
		int pageSize = 20;
		queryResult = userProfileService.queryNewregUsers(cookieUid, pageNum, pageSize);
		return "newRegusers";
	}

	/**
	 * 注册一个马甲用户并关联到当前用户
	 * 
	 * @return
	 */
	public String addGhostUser() {
		// Creates a puppet account for the cookie user. The steps run in order: check the
		// nickname, generate a unique email and random password, validate them, then save profile,
		// presence, registration info and invitation updates, and finally the GhostRelation
		// linking the puppet to the lord.
		Long cookieUid = (Long) getRequest().getAttribute("cookieUserId");
		String nick = getStrParameter("nick", "");
		// Nicknames are compared in upper case, so a nick differing from an existing one only by
		// letter case is rejected.
		UserProfile nickUser = userProfileService.getByUpperNick(nick.toUpperCase());
		if (nickUser != null) {
			errorMsg = "昵称已存在";
			return "addGhostUser";
		}
		// An 8-character random local part is regenerated until getByEmailAdress finds no user
		// with that address.
		String email = StringUtil.randomString(8).toLowerCase() + "@mail.example";
		UserProfile emailUser = userProfileService.getByEmailAdress(email);
		while (emailUser != null) {
			email = StringUtil.randomString(8) + "@mail.example";
			emailUser = userProfileService.getByEmailAdress(email);
		}
		// The plain password is only used to compute the MD5 digest stored below; it is not
		// returned or stored anywhere in this class.
		String password = StringUtil.randomString(8);
		// The promotion code is generated for the lord before validation. It is used at the end to
		// find the invitation row the new puppet fulfils.
		String promotionCode = userInvitationService.generatePromotionCode(cookieUid, "");
		String userNameError = null;
		// Codes "1" and "2" are mapped to the invalid-nickname and nickname-taken messages. Any
		// other non-null code is shown to the user as returned.
		if ((userNameError = userProfileService.validateUserName(nick)) != null) {
			if ("1".equals(userNameError)) {
				userNameError = "该昵称不符合条件";
			} else if ("2".equals(userNameError)) {
				userNameError = "该昵称太受欢迎啦，已被抢占";
			}
			errorMsg = userNameError;
			return "addGhostUser";
		}
		String emailError = null;
		// Codes "1" and "2" set the format and already-used messages. Any other code returns with
		// errorMsg unchanged, which is "" by default.
		if ((emailError = userProfileService.validateEmailAdress(email)) != null) {
			if ("1".equals(emailError)) {
				errorMsg = "输入的邮箱格式错误";
			}
			if ("2".equals(emailError)) {
				errorMsg = "输入的邮箱已被使用";
			}
			return "addGhostUser";
		}
		UserProfile userProfileUpdate = new UserProfile();
		userProfileUpdate.setEmail(email);
		userProfileUpdate.setNick(nick);
		userProfileUpdate.setUpperNick(nick.toUpperCase());
		userProfileUpdate.setPassword(StringUtil.MD5(password));
		userProfileUpdate.setRegTime(DateUtil.getIntSecondsNow());
		userProfileUpdate.setRegChannel(1);
		// The user id comes from produceUserId on the DAO rather than from the save, so it can be
		// copied into the presence and registration rows below.
		userProfileUpdate.setUserId(userProfileDao.produceUserId());
		userProfileUpdate.setVerifyEmailFlag(1);
		// Only the profile save is guarded. Failures in the later saves propagate out of the
		// action and leave the profile already stored.
		try {
			userProfileUpdate.initMethod();
			userProfileDao.save(userProfileUpdate);
		} catch (Exception e) {
			errorMsg = "注册出错";
			return "addGhostUser";
		}

		UserPresence userPresence = new UserPresence();
		userPresence.setUserId(userProfileUpdate.getUserId());
		// The presence row copies both the userId and the id of the profile, read after the
		// profile save.
		userPresence.setId(userProfileUpdate.getId());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresence.setLastVisitIp("127.0.0.1");
		userPresence.initMethod();
		userPresenceDao.save(userPresence);

		UserRegInfo userRegInfo = new UserRegInfo();
		userRegInfo.setRegEnterUrl("");
		// The registration IP is copied from the presence record's fixed value, and the
		// registration time from the profile, so the two records agree.
		userRegInfo.setRegIp(userPresence.getLastVisitIp());
		userRegInfo.setRegRefererUrl("");
		userRegInfo.setRegTime(userProfileUpdate.getRegTime());
		userRegInfo.setUserId(userProfileUpdate.getUserId());
		userRegInfoDao.save(userRegInfo);

		// When an invitation exists for the generated code, it is marked registered for the
		// puppet. The puppet then follows the promoting user, and also a fixed account id when
		// that profile exists.
		UserInvitation userInvitation = userInvitationDao.getByPromotionCode(promotionCode);
		if (userInvitation != null) {
			UserInvitation userInvitationUpdate = new UserInvitation();
			userInvitationUpdate.setId(userInvitation.getId());
			userInvitationUpdate.setRegUserId(userProfileUpdate.getUserId());
			userInvitationUpdate.setRegTime(userProfileUpdate.getRegTime());
			userInvitationUpdate.setRegFlag(1);
			userInvitationDao.update(userInvitationUpdate);
			followService.addAttention(userProfileUpdate.getUserId(), userInvitation.getPromotionUser());
			if (userProfileDao.getByUserId(1006393L) != null) {
				followService.addAttention(userProfileUpdate.getUserId(), 1006393L);
			}
		}
		// This relation, with the lord as lordId, is the record every ghost page gate looks up.
		GhostRelation gr = new GhostRelation();
		gr.setGhostId(userProfileUpdate.getUserId());
		gr.setIssueTime(DateUtil.getIntSecondsNow());
		gr.setLordId(cookieUid);
		ghostService.save(gr);
		return "addGhostUser";
	}

	public String updateMsgFlag() {

		// The target user comes from the userId request parameter, not from the cookie. A missing
		// or negative value ends the call with nothing updated.
		Long userId = getLongParameter("userId", -1l);
		if (userId == null || userId < 0l) {
			return "updateMsgFlag";
		}
		// objectId picks which unread category to clear; an unknown value updates nothing. In
		// every branch the first map filters rows and the second map holds the new values.
		String objectId = getRequest().getParameter("objectId");
		if ("recommendNoreadCount".equals(objectId)) {
			notificationService.updateHaveReadRecommendNotice(userId);
		}
		if ("commentNoreadCount".equals(objectId)) {
			// Comment notifications carry two flags, one for the blog author and one for the
			// author of the original comment, so both are set from 0 to 1.
			Map<String, Object> map1 = new HashMap<String, Object>(2, 0.75f);
			map1.put("miniblogAuthorId", userId);
			map1.put("miniblogNotifyFlag", 0);
			Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
			map2.put("miniblogNotifyFlag", 1);
			miniblogCommentsService.updateMultiterm(map1, map2);
			map1 = new HashMap<String, Object>();
			map1.put("originCommentAuthorId", userId);
			map1.put("originCommentNotifyFlag", 0);
			map2 = new HashMap<String, Object>();
			map2.put("originCommentNotifyFlag", 1);
			miniblogCommentsService.updateMultiterm(map1, map2);
		}
		if ("atNoreadCount".equals(objectId)) {
			Map<String, Object> map1 = new HashMap<String, Object>(2, 0.75f);
			map1.put("userId", userId);
			map1.put("notifyFlag", 0);
			Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
			map2.put("notifyFlag", 1);
			atService.updateMultiterm(map1, map2);
		}
		if ("fansNoreadCount".equals(objectId)) {
			// Only relations where the user is the followed party (destId) and that are not
			// deleted are marked read.
			Map<String, Object> map1 = new HashMap<String, Object>(3, 0.75f);
			map1.put("destId", userId);
			map1.put("readFlag", 0);
			map1.put("deleteFlag", 0);
			Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
			map2.put("readFlag", 1);
			followService.updateMultiterm(map1, map2);
		}
		if ("messagesNoreadCount".equals(objectId)) {
			// Only messages to the user that the callee has not deleted are marked notified.
			Map<String, Object> map1 = new HashMap<String, Object>(3, 0.75f);
			map1.put("destId", userId);
			map1.put("notifyFlag", 0);
			map1.put("calleeDelFlag", 0);
			Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
			map2.put("notifyFlag", 1);
			messagesService.updateMultiterm(map1, map2);
		}
		// This count lives on the presence record and is reset to 0 rather than flagged read.
		if ("newVseVoteCount".equals(objectId)) {
			Map<String, Object> map1 = new HashMap<String, Object>(1, 0.75f);
			map1.put("userId", userId);
			Map<String, Object> map2 = new HashMap<String, Object>(1, 0.75f);
			map2.put("newVseVoteCount", 0);
			userPresenceDao.updateMultiterm(map1, map2);
		}
		if ("prestigeNoreadCount".equals(objectId)) {
			notificationService.updateHaveReadPrestigeNotice(userId);
		}
		return "updateMsgFlag";
	}
	
	public String queryMBFollows() {
		// Reset first, so each early return below still yields an empty list instead of a previous
		// result.
		mbFollows = new ArrayList<Map<String, String>>();
		Long cookieUid = (Long) getRequest().getAttribute("cookieUserId");
		Long authorUserId = getLongParameter("authorUserId", -1l);
		// Reads the first 1000 puppet relations of the lord in one page.
		List<GhostRelation> grList = ghostRelationDao.queryPuppetsListPage(cookieUid, 1, 1000);
		if (grList == null || grList.size() <= 0) {
			return "queryMBFollows";
		}
		List<Long> ghostIds = new ArrayList<Long>();
		for (int i = 0; i < grList.size(); i++) {
			ghostIds.add(grList.get(i).getGhostId());
		}
		// Keeps only the relations in which one of those puppets follows authorUserId (default -1
		// when the parameter is absent).
		List<UserRelation> urList = userRelationDao.findFans(authorUserId, ghostIds);
		if (urList == null || urList.size() <= 0) {
			return "queryMBFollows";
		}
		for (int i = 0; i < urList.size(); i++) {
			// One profile lookup is made per follower. The link opens the puppet's page with
			// gType=g and gUid set to the puppet id.
			UserProfile u = userProfileDao.getByUserId(urList.get(i).getOrigId());
			Map<String, String> gUserMap = new HashMap<String, String>();
			gUserMap.put("userId", u.getUserId() + "");
			gUserMap.put("nick", u.getNick());
			gUserMap.put("link", webAddr + "/" + u.getUserId() + "?gType=g" + "&gUid=" + u.getUserId());
			mbFollows.add(gUserMap);
		}
		return "queryMBFollows";
	}
	
	public String queryNewFans(){
		Long cookieUid = (Long) getRequest().getAttribute("cookieUserId");
		Long userId = getLongParameter("userId", -1l);
		// The count argument is 3, and the cookie user is passed along with the target userId.
		newFans = userProfileService.findLatestFans(userId, 3, cookieUid);
		return "queryNewFans";
	}

	/**
	 * 马甲回复列表页
	 * 
	 * @return
	 */
	public String Comment() {
		// Same lord gate as Home, then one page of new comments for the lord.
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		
		ghostRelationDao.setSlaveOk(true);
		GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
		if (grelation == null) {
			try {
				this.getResponse().sendRedirect(this.getWebAddr() + "/" + userId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		if (!canAccess("ghost_can_access")) {
			try {
				super.getResponse().getWriter().print("Please do not open multiple ghostComment windows!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		setUserInfo();
		int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest().getParameter(
				"pageNum"));
		int pageSize = Constants.MYHOME_COMMENTS_PAGESIZE;

		queryResult = operationQueryService.queryNewComments(userId, pageNum, pageSize);
		getRequest().setAttribute("puppetsCount", ghostService.queryPuppetsCount(userId));
		return "comment";
	}

	/**
	 * 查询新评论
	 * 
	 * @return
	 */

	public String queryAllComments() {
		// Same comment query as Comment() but without the lord gate, the window check or
		// setUserInfo.
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest().getParameter(
				"pageNum"));
		int pageSize = Constants.MYHOME_COMMENTS_PAGESIZE;

		queryResult = operationQueryService.queryNewComments(userId, pageNum, pageSize);

		return "queryAllComments";
	}

	public String Msglist() {
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		ghostRelationDao.setSlaveOk(true);
		GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
		if (grelation == null) {
			try {
				this.getResponse().sendRedirect(this.getWebAddr() + "/" + userId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		if (!canAccess("ghost_can_access")) {
			try {
				super.getResponse().getWriter().print("Please do not open multiple ghostMsg windows!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		// The count is set before setUserInfo, unlike Home and Comment. Both only write request
		// attributes, so the order does not change the output.
		getRequest().setAttribute("puppetsCount", ghostService.queryPuppetsCount(userId));
		setUserInfo();
		if (currentPageNumber == null) {
			currentPageNumber = 1;
		}
		// Message sessions are fetched 20 per page, starting from page 1 when no page was bound.
		myMessageSession = messagesService.findAllMessagesSession(userId, currentPageNumber, 20);
		return "gmsglist";
	}

	public String WXList() {
		// Runs only the lord gate and setUserInfo; it loads no question data itself.
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		ghostRelationDao.setSlaveOk(true);
		GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
		if (grelation == null) {
			try {
				this.getResponse().sendRedirect(this.getWebAddr() + "/" + userId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		if (!canAccess("ghost_can_access")) {
			try {
				super.getResponse().getWriter().print("Please do not open multiple ghostHome windows!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		setUserInfo();
		return "wxlist";
	}

	public String WXPage() {
		// Filters default to all statuses, no stock code and market type 0, with 10 questions per
		// page. Any parse or service failure is printed and "wxpage" is still returned.
		try {
			String statusStr = getRequest().getParameter("status");
			String stockCode = getRequest().getParameter("stockCode");
			String stockMarketTypeStr = getRequest().getParameter("stockMarketType");
			String userName = getRequest().getParameter("userName");
			int status = statusStr == null ? WXConstant.WX_STATUS_ALL : Integer.valueOf(statusStr);
			stockCode = stockCode == null ? "" : stockCode;
			int stockMarketType = stockMarketTypeStr == null ? 0 : Integer.valueOf(stockMarketTypeStr);

			int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest()
					.getParameter("pageNum"));
			int pageSize = 10;

			// With a stock code, the numeric market type becomes "SH" or "SZ" (any other value
			// gives ""). The stored stock profile is looked up, and its own market type replaces
			// the requested one before querying.
			if (StringUtils.isNotEmpty(stockCode)) {
				String marketType = "";
				if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SH) {
					marketType = "SH";
				} else if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SZ) {
					marketType = "SZ";
				}
				StockProfile stockProfile = stockProfileService.getByStockCodeAndMarketType(stockCode, marketType);
				if (stockProfile != null) {
					// Any market type other than "SH" (case-insensitive) is treated as SZ.
					stockMarketType = stockProfile.getMarketType().equalsIgnoreCase("SH") ? WXConstant.STOCK_MARKET_TYPE_SH : WXConstant.STOCK_MARKET_TYPE_SZ;
					queryResult = stockDiagnoseService
							.queryStockDiagnose(status, stockCode, stockMarketType, userName, pageNum, pageSize);
				}
			} else {
				queryResult = stockDiagnoseService.queryStockDiagnose(status, userName, pageNum, pageSize);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "wxpage";
	}

	public String canComment() {
		// Claims or releases a question for replying. Errors are reported under errorMsg in
		// queryResult, and an empty map means the caller may proceed.
		queryResult = new HashMap<String, Object>();
		try {
			Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
					: (Long) getRequest().getAttribute("cookieUserId");
			ghostRelationDao.setSlaveOk(true);
			GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
			if(grelation == null){
				queryResult.put("errorMsg", "您无权回复");
				return "wxcomment";
			}
			String stockDiagnoseIdStr = getRequest().getParameter("stockDiagnoseId");
			String isLoaded = getRequest().getParameter("isLoaded");

			// A missing stockDiagnoseId becomes 0 and is looked up like any other id.
			Long stockDiagnoseId = stockDiagnoseIdStr == null ? 0 : Long.parseLong(stockDiagnoseIdStr);
			StockDiagnose stockDiagnose = stockDiagnoseService.getByParam("id", stockDiagnoseId);
			if (stockDiagnose == null) {
				queryResult.put("errorMsg", "提问信息不存在");
				return "wxcomment";
			}
			// A question with no stored status is treated as not yet replied.
			int status = stockDiagnose.getStatus() == null ? WXConstant.WX_STATUS_NOT_REPLY : stockDiagnose
					.getStatus();
			// isLoaded "false" (any case) is an attempt to open the question. A not-replied
			// question is claimed by recording the operating user and switching it to replying. A
			// question being replied to by someone else, or already replied, returns an error.
			// When the same user already holds it, the result is an empty map. A missing isLoaded
			// throws NullPointerException, which the catch below prints, leaving the map empty.
			if (isLoaded.equalsIgnoreCase("false")) {
				if (status == WXConstant.WX_STATUS_NOT_REPLY) {
					stockDiagnose.setOperatingUserId(userId);
					stockDiagnose.setStatus(WXConstant.WX_STATUS_REPLYING);
					stockDiagnoseService.update(stockDiagnose);
				} else if (status == WXConstant.WX_STATUS_REPLYING) {
					long operatingUserId = stockDiagnose.getOperatingUserId() == null ? 0 : stockDiagnose
							.getOperatingUserId();
					// A null operator is read as 0, and the boxed userId is unboxed for the
					// comparison.
					if (operatingUserId != userId) {
						queryResult.put("errorMsg", "提问信息正在被回复");
					}
					return "wxcomment";
				} else if (status == WXConstant.WX_STATUS_REPLYED) {
					queryResult.put("errorMsg", "提问信息已回复");
					return "wxcomment";
				}
			} else {
				// Any other isLoaded value releases a replying question back to not-replied; the
				// recorded operating user is left in place.
				if (status == WXConstant.WX_STATUS_REPLYING) {
					stockDiagnose.setStatus(WXConstant.WX_STATUS_NOT_REPLY);
					stockDiagnoseService.update(stockDiagnose);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "wxcomment";
	}

	/**
	 * Differs from the Comment() page above only by letter case; this action posts a reply through
	 * stockDiagnoseService.doComment after the same lord check.
	 */
	public String comment() {
		queryResult = new HashMap<String, Object>();
		try {
			Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
					: (Long) getRequest().getAttribute("cookieUserId");
			ghostRelationDao.setSlaveOk(true);
			GhostRelation grelation = ghostRelationDao.getByParam("lordId", userId);
			if(grelation == null){
				queryResult.put("errorMsg", "您无权回复");
				return "comment";
			}
			String stockDiagnoseIdStr = getRequest().getParameter("stockDiagnoseId");
			String content = getRequest().getParameter("content");
			String commentUIdStr = getRequest().getParameter("commentUId");

			Long stockDiagnoseId = stockDiagnoseIdStr == null ? 0 : Long.parseLong(stockDiagnoseIdStr);
			// Without parameters, the reply is posted as WX_MT_USER_ID with type
			// MT_MSG_TYPE_ARTICLE.
			long commentUId = commentUIdStr == null ? WXConstant.WX_MT_USER_ID : Long.parseLong(commentUIdStr);
			String typeStr = getRequest().getParameter("type");

			int type = typeStr == null ? WXConstant.MT_MSG_TYPE_ARTICLE : Integer.parseInt(typeStr);

			Map<String, Object> map = stockDiagnoseService.doComment(userId, stockDiagnoseId, content, type,
					commentUId);
			// A non-empty "msg" from doComment is an error and is passed back under errorMsg.
			// Otherwise the new miniblogId and the userId in the result map are returned.
			String res = (String) map.get("msg");
			if (StringUtils.isNotEmpty(res)) {
				queryResult.put("errorMsg", res);
				return "comment";
			}
			long miniblogId = (Long) map.get("miniblogId");
			long uid = (Long) map.get("userId");
			queryResult.put("miniblogId", miniblogId);
			queryResult.put("userId", uid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "comment";
	}

	public String newWXReq() {
		queryResult = new HashMap<String, Object>();
		String lastDiagnoseIdStr = getRequest().getParameter("lastDiagnoseId");
		String statusStr = getRequest().getParameter("status");
		String stockCode = getRequest().getParameter("stockCode");
		String stockMarketTypeStr = getRequest().getParameter("stockMarketType");
		String userName = getRequest().getParameter("userName");

		// These parses run outside the try block, so a non-numeric parameter is not caught by this
		// method. A missing lastDiagnoseId counts as 0.
		long lastDiagnoseId = lastDiagnoseIdStr == null ? 0 : Long.parseLong(lastDiagnoseIdStr);
		int status = statusStr == null ? WXConstant.WX_STATUS_ALL : Integer.valueOf(statusStr);
		stockCode = stockCode == null ? "" : stockCode;
		int stockMarketType = stockMarketTypeStr == null ? 0 : Integer.valueOf(stockMarketTypeStr);

		int newsCount = 0;
		try {

			if (StringUtils.isNotEmpty(stockCode)) {
				String marketType = "";
				if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SH) {
					marketType = "SH";
				} else if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SZ) {
					marketType = "SZ";
				}
				StockProfile stockProfile = stockProfileService.getByStockCodeAndMarketType(stockCode, marketType);
				if (stockProfile != null) {
					// The stored market string is passed on directly here, whereas WXPage converts
					// it to a numeric market type.
					marketType = stockProfile.getMarketType();
					newsCount = stockDiagnoseService.queryNewWXCount(lastDiagnoseId, stockCode, marketType, status,
							userName);
				}
			} else {
				newsCount = stockDiagnoseService.queryNewWXCount(lastDiagnoseId, status, userName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// newsCount is only added when positive, so an absent key means zero new questions or a
		// failed lookup.
		if (newsCount > 0) {
			queryResult.put("newsCount", newsCount);
		}
		return "wxreq";
	}

	public String login1() {
		queryResult = new HashMap<String, Object>();
		try {
			// The service answer is parsed as JSON. On retval "success" the url field is returned,
			// otherwise the text field; both go under errorMsg.
			String res = stockDiagnoseService.login1();
			if (StringUtils.isNotEmpty(res)) {
				JSONObject js = JSONObject.fromObject(res);
				String retval = js.getString("retval");
				String text = "";
				if (retval.equalsIgnoreCase("success")) {
					text = js.getString("url");
				} else {
					text = js.getString("text");
				}
				queryResult.put("errorMsg", text);
			} else {
				queryResult.put("errorMsg", "没有返回值");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "login1";
	}

	public String login2() {
		queryResult = new HashMap<String, Object>();
		try {
			String vcode = getRequest().getParameter("vcode");
			// An empty or missing verification code is rejected before the service is called.
			if (StringUtils.isEmpty(vcode)) {
				queryResult.put("errorMsg", "验证码为空");
				return "login2";
			}

			String res = stockDiagnoseService.login2(vcode);
			if (StringUtils.isNotEmpty(res)) {
				JSONObject js = JSONObject.fromObject(res);
				String retval = js.getString("retval");
				String text = "";
				// On success a fixed logged-in message is returned; otherwise the service's text
				// field is passed through.
				if (retval.equalsIgnoreCase("success")) {
					text = "登录成功";
				} else {
					text = js.getString("text");
				}
				queryResult.put("errorMsg", text);
			} else {
				queryResult.put("errorMsg", "没有返回值");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "login2";
	}

	/**
	 * The field is only changed through its setter; the actions read the user from the
	 * cookieUserId request attribute instead.
	 */
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Paginator<Map<String, Object>> getPaginator() {
		return paginator;
	}

	public void setPaginator(Paginator<Map<String, Object>> paginator) {
		this.paginator = paginator;
	}

	public String getGhostMajor() {
		return ghostMajor;
	}

	public Map<String, Object> getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(Map<String, Object> queryResult) {
		this.queryResult = queryResult;
	}

	public List<Map<String, String>> getNoticeList() {
		return noticeList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<Map<String, String>> getMbFollows() {
		return mbFollows;
	}

	public void setMbFollows(List<Map<String, String>> mbFollows) {
		this.mbFollows = mbFollows;
	}

	public List<Map<String, Object>> getNewFans() {
		return newFans;
	}

	public void setNewFans(List<Map<String, Object>> newFans) {
		this.newFans = newFans;
	}
	
	public Map<String, Object> getUserPresence() {
		return userPresence;
	}

	public void setUserPresence(Map<String, Object> userPresence) {
		this.userPresence = userPresence;
	}

	public Map<String, Object> getUserProfileMap() {
		return userProfileMap;
	}

	public void setUserProfileMap(Map<String, Object> userProfileMap) {
		this.userProfileMap = userProfileMap;
	}

	public Integer getCurrentPageNumber() {
		return currentPageNumber;
	}

	public void setCurrentPageNumber(Integer currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}

	public Map<String, Object> getMyMessageSession() {
		return myMessageSession;
	}

	public void setMyMessageSession(Map<String, Object> myMessageSession) {
		this.myMessageSession = myMessageSession;
	}

	/**
	 * The stored value is only read through this getter; comment() takes the reply user id from
	 * its own request parameter.
	 */
	public long getCommentUID() {
		return commentUID;
	}

	public void setCommentUID(long commentUID) {
		this.commentUID = commentUID;
	}
}
