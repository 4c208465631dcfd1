/*
 * Serves four page views, each returning its view name as the result. Every handler reads the user
 * id from the "cookieUserId" request attribute and loads that profile through the inherited
 * userProfileDao with slave reads enabled. When a profile exists, it asks SeoMetaService for that
 * page's metadata, with the nick supplied for parameter slots 1 to 3. The resulting map is kept in
 * seoInfo, which the view reads through getSeoInfo(). home() first puts into the request, as
 * "promotion", the first HOME_01 promotion from a query sorted by "-update_time".
 */
package com.raldalin.sns.action;

import com.raldalin.sns.dao.AdvPromotionDao;
import com.raldalin.sns.model.promotion.AdvPromotion;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class HomeAction extends SnsBaseAction {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AdvPromotionDao advPromotionDao;
	@Autowired
	private SeoMetaService seoMetaService;
	/**
	 * Null until a handler finds a profile for the cookie user. Handlers only assign it inside
	 * that branch, so it keeps whatever the last successful lookup on this instance stored.
	 */
	private Map<String, String> seoInfo;

	public String home() {
		// Filters promotions by id code HOME_01 and, through the "updateTime <=" key, to those
		// whose updateTime is no later than the current time in whole seconds.
		Map<String, Object> pmap = new HashMap<String, Object>();
		pmap.put("idCode", "HOME_01");
		pmap.put("updateTime <=", DateUtil.getIntSecondsNow());
		List<AdvPromotion> list = advPromotionDao.findByParams(pmap,
				"-update_time");
		// Only the first result of the "-update_time" ordering is exposed; with no match, the
		// "promotion" attribute is simply not set.
		if (list != null && list.size() > 0)
			getRequest().setAttribute("promotion", list.get(0));

		// The null check must come first: int and Long promote to long in this conditional, so
		// casting and unboxing a null attribute would throw. A missing cookie user becomes 0.
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		if (userProfile != null) {
			// Slots 1 to 3 each get their own map, all holding the same nick under the key
			// "\\$nick", a backslash-escaped placeholder name.
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(1);
			params1.put("\\$nick", userProfile.getNick());
			params.put(1, params1);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", userProfile.getNick());
			params.put(2, params2);
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", userProfile.getNick());
			params.put(3, params3);
			seoInfo = seoMetaService.getSeoInfo(webAddr, "home.jsp", params);
		}
		return "home";
	}

	/**
	 * Same lookup as home() without the promotion step, using the atme.jsp SEO entry.
	 */
	public String atme() {
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		if (userProfile != null) {
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(1);
			params1.put("\\$nick", userProfile.getNick());
			params.put(1, params1);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", userProfile.getNick());
			params.put(2, params2);
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", userProfile.getNick());
			params.put(3, params3);
			seoInfo = seoMetaService.getSeoInfo(webAddr, "atme.jsp", params);
		}
		return "atme";
	}

	public String comment() {
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		if (userProfile != null) {
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(1);
			params1.put("\\$nick", userProfile.getNick());
			params.put(1, params1);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", userProfile.getNick());
			params.put(2, params2);
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", userProfile.getNick());
			params.put(3, params3);
			seoInfo = seoMetaService.getSeoInfo(webAddr, "comment.jsp", params);
		}
		return "comment";
	}

	/**
	 * The view result is "favorite", but its SEO entry is keyed "fav.jsp".
	 */
	public String favorite() {
		Long userId = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		if (userProfile != null) {
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(1);
			params1.put("\\$nick", userProfile.getNick());
			params.put(1, params1);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", userProfile.getNick());
			params.put(2, params2);
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", userProfile.getNick());
			params.put(3, params3);

			seoInfo = seoMetaService.getSeoInfo(webAddr, "fav.jsp", params);
		}
		return "favorite";
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}
}
