/*
 * Base action for the SNS pages, handing configured addresses and per-request user data to views
 * through getters. Most getters read the "cookieUserId" request attribute, and a missing attribute
 * counts as user 0. getUserProfile assembles a map from the profile, presence, sign and zone DAOs
 * and keeps it in instance fields keyed by currentUserId. Repeated calls for the same user
 * therefore skip the DAO reads. Each DAO read is preceded by setSlaveOk(true).
 */
package com.raldalin.sns.action;

import com.raldalin.common.struts2.BaseAction;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.service.UserPrestigeService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.NavigateTabUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SnsBaseAction extends BaseAction {

	private static final long serialVersionUID = -5447844101455934684L;
	
	@Autowired
	public UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private VstockSignDao vstockSignDao;
	@Autowired
	private UserPrestigeService userPrestigeService;
    @Autowired
    public VstockZoneDao vstockZoneDao;

	/**
	 * Read from ConfigProperties each time an instance is created.
	 */
	String staticResourcesAddr = ConfigProperties.get("staticResourcesAddr");
	String staticResourcesAddr2 = ConfigProperties.get("staticResourcesAddr2");
	String uploadServiceAddr = ConfigProperties.get("uploadServiceAddr");
	String domain = ConfigProperties.get("domain");
	String webAddr = ConfigProperties.get("webAddr");
	String talkWebAddr = ConfigProperties.get("talkWebAddr");
	String bigsunAddr = ConfigProperties.get("bigsunAddr");
	String navigateNum = "";// 导航标识
	String ghost_uid = "";// 股灵正文，股吧名称
	String request_gType = "";// 股灵的类型
	Map<String, Object> userProfile = null;
	Map<String, Object> prestigeInfo = null;
	boolean isLogin = false;
	Integer serverTime = 0;

	/**
	 * Starts at 0, so a request with no cookie user (uId 0) matches on the first call and
	 * getUserProfile returns the still-null userProfile without querying.
	 */
	Long currentUserId = 0L;// 当前登录的用户ID

	public String getStaticResourcesAddr() {
		return staticResourcesAddr;
	}

	public String getUploadServiceAddr() {
		return uploadServiceAddr;
	}

	public String getDomain() {
		return domain;
	}
	
	public String getBigsunAddr() {
		return bigsunAddr;
	}

	public String getWebAddr() {
        // Also sets the "navigateNum" request attribute from the request URI as a side effect.
        getRequest().setAttribute("navigateNum", NavigateTabUtil.getNavigateTabFlag(getRequest().getRequestURI()));
		return webAddr;
	}

	/**
	 * 获取要返回的导航标识
	 * 
	 * @return
	 */
	public String getNavigateNum() {
		return NavigateTabUtil.getNavigateTabFlag(getRequest().getRequestURI());
	}

	/**
	 * 右上角的股灵标识，请求中未设置时返回"0"
	 * 
	 * @return
	 */
	public String getGhost_uid() {
        // String.valueOf turns a missing attribute into the text "null", which is mapped to "0".
        ghost_uid = String.valueOf(getRequest().getAttribute("ghost_uid"));
        if ("null".equals(ghost_uid)) {
            ghost_uid = "0";
        }
        return ghost_uid;
	}

	public String getRequest_gType() {
        request_gType = String.valueOf(getRequest().getAttribute("request_gType"));
        if ("null".equals(request_gType)) {
            request_gType = "0";
        }
        return request_gType;
	}

	public boolean getIsLogin() {
		try {
			// A non-Long attribute throws ClassCastException, which the catch turns into false.
			Long userId = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long) getRequest().getAttribute("cookieUserId");
			if ((userId == null) || userId.longValue() == 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public Map<String, Object> getUserProfile() {
		String userIdStr = "";
		Long uId = 0L;
		Object userIdObj = getRequest().getAttribute("cookieUserId");
		if (userIdObj != null) {
			// Parsed from toString, so any attribute whose text is a long works; non-numeric text
			// throws NumberFormatException, and nothing here catches it.
			userIdStr = userIdObj.toString();
			uId = Long.parseLong(userIdStr);
		}

		// Returns the cached map when the request user is the one it was built for.
		if (currentUserId.compareTo(uId) == 0) {
			return userProfile;
		} else {
			// Set before the lookup, so when no profile exists an empty map is cached for this
			// user.
			currentUserId = uId;
			userProfile = new HashMap<String, Object>();
			userProfileDao.setSlaveOk(true);
			UserProfile u = userProfileDao.getByUserId(currentUserId);
			if (u == null)
				return userProfile;
			userProfile.put("userId", u.getUserId());
			userProfile.put("uidODomain", u.getUidODomain());
			userProfile.put("nick", u.getNick());
			userProfile.put("pdomain", u.getPdomain());
			userProfile.put("totalPrestige", u.getTotalPrestige());
			userProfile.put("levelPrestige", Constants.calculateGrade(u.getTotalPrestige()));
			userProfile.put("userIcon50Path", u.getUserIcon50Path());
			userProfile.put("userIcon30Path", u.getUserIcon30Path());
			// 增加180px头像URL
			userProfile.put("userIcon180Path", u.getUserIcon180Path());
			userProfile.put("webAddress", u.getWebAddress());
			userProfile.put("verifyFlag", u.getVerifyFlag());
			userProfile.put("sysComment", u.getSysComment());
			userProfile.put("isHasIcon", true);
			userProfile.put("userType", u.getUserType());
			// isHasIcon is false when the 50px path is null or empty, or its file name is
			// avatar-medium.png; for example ".../avatar-medium.png" yields "avatar-medium.png",
			// which gives false.
			String ui50 = u.getUserIcon50Path() == null ? "" : u.getUserIcon50Path();
			if("".equals(ui50)){//处理头像为空触发默认图片的问题
				userProfile.put("isHasIcon", false);
			}else{
				ui50 = ui50.substring(ui50.lastIndexOf("/") + 1);
				if("avatar-medium.png".equals(ui50))
					userProfile.put("isHasIcon", false);
			}
			userPresenceDao.setSlaveOk(true);
			// Without a presence row the five count keys are left out of the map.
			UserPresence userPresence = userPresenceDao.getByParam("userId", currentUserId);
			if (userPresence != null) {
				userProfile.put("fansCount", userPresence.getFansCount());
				userProfile.put("favCount", userPresence.getFavCount());
				userProfile.put("followCount", userPresence.getFollowCount());
				userProfile.put("friendCount", userPresence.getFriendCount());
				userProfile.put("miniblogCount", userPresence.getMiniblogCount());
			}

			String vstockHref = "";
			vstockSignDao.setSlaveOk(true);
			List<VstockSign> vstockSignList = vstockSignDao.findByUserId(currentUserId);
			// 添加我的社区
			if (vstockSignList != null && vstockSignList.size() > 0) {
                vstockSignDao.setSlaveOk(true);
				// When the only sign is the one for zone 1000, the link points to the chaogu host
				// on the domain; otherwise it uses the URL of the first sign's zone.
				VstockSign pracVstockSign = vstockSignDao.getByUserIdAndVstockZoneId(currentUserId, 1000L);
				if (vstockSignList.size() == 1 && pracVstockSign != null) {
					vstockHref = new StringBuilder("http://chaogu.").append(domain).toString();
				} else {
					long vstockZoneId = vstockSignList.get(0).getVstockZoneId();
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = vstockZoneDao.getById(vstockZoneId);
					if (vstockZone != null) {
						vstockHref = vstockZone.getVstockZoneUrl();
					}
				}
			}
			// Covers no signs, a missing zone or an empty zone URL.
			if (StringUtils.isEmpty(vstockHref)) {
				vstockHref = new StringBuilder("http://chaogu.").append(domain).toString();
			}
			userProfile.put("vstockHref", vstockHref);
			// 添加签到超市图标显示
			List<Map<String, String>> vsList = new ArrayList<Map<String, String>>();
			if (vstockSignList != null) {
				// Signs whose zone is not found are skipped, so vsList can be shorter than the
				// sign list.
				for (VstockSign v : vstockSignList) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = vstockZoneDao.getById(v.getVstockZoneId());
					if (vstockZone != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName", vstockZone.getVstockZoneName());
						//名称过长时截断显示
						if (vstockZone.getVstockZoneName() != null) {
							int len = StringUtil.calculationWords(vstockZone.getVstockZoneName());
							// Names with a calculationWords count above 8 are cut with subString
							// at 8 and end in ".."; a null name adds no subVstockZoneName key.
							if (len > 8) {
								map.put("subVstockZoneName", StringUtil.subString(vstockZone.getVstockZoneName(), 8) + "..");
							} else {
								map.put("subVstockZoneName", vstockZone.getVstockZoneName());
							}
						}
						vsList.add(map);
					}
				}
			}
			userProfile.put("vstockSignList", vsList);
			// 超圈呼起签到信息
			vstockSignDao.setSlaveOk(true);
			// Adds the three zone keys only when this sign and its zone both exist.
			VstockSign vstockSignReal = vstockSignDao.findLastSign_fundacid_gt0(u.getUserId());
			if (vstockSignReal != null) {
				vstockZoneDao.setSlaveOk(true);
				VstockZone vstockZone = vstockZoneDao.getById(vstockSignReal.getVstockZoneId().longValue());
				if (vstockZone != null) {
					userProfile.put("vstockZoneId", vstockZone.getId());
					userProfile.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
					userProfile.put("vstockZoneName", vstockZone.getVstockZoneName());
				}
			}
			return userProfile;
		}
	}
	
	
	
	/**
	 * Rebuilt on every call with no caching; without a cookie user the query still runs for id 0.
	 */
	public Map<String, Object> getPrestigeInfo(){
		prestigeInfo = new HashMap<String, Object>();
		String userIdStr = "";
		long uId = 0;
		Object userIdObj = getRequest().getAttribute("cookieUserId");
		if (userIdObj != null) {
			userIdStr = userIdObj.toString();
			uId = Long.parseLong(userIdStr);
		}
		List<Map<String, Object>> prestigeList = userPrestigeService.findAllPrestigeByUId(uId);
		prestigeInfo.put("prestigeList", prestigeList);
		return prestigeInfo;
	} 
	
	
	
	public Integer getServerTime() {
		// Refreshed on each call, so repeated reads within one request can differ.
		serverTime = DateUtil.getIntSecondsNow();
		return serverTime;
	}

	public String getTalkWebAddr() {
		return talkWebAddr;
	}

	public void setTalkWebAddr(String talkWebAddr) {
		this.talkWebAddr = talkWebAddr;
	}

	public String getStaticResourcesAddr2() {
		return staticResourcesAddr2;
	}


	
}
