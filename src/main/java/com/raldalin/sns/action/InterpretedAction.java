/*
 * Lists interpreted miniblog posts page by page, either market-wide or for the one user given by
 * the uid parameter. index() parses type, uid, page and au, optionally gathers post ids from an
 * author query, and takes the total from the Redis key "interpreted_count" or the database. It
 * then builds a Paginator over the fetched page, redirects out-of-range page numbers, and fills
 * pageStats (with recent users from the Redis set "indexusersets") and seoInfo (with fallbacks).
 * One Redis connection serves the whole call and is released in finally. getByType() and getByAU()
 * are lighter variants that fill queryResult instead.
 */
package com.raldalin.sns.action;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.MiniblogService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.page.Paginator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class InterpretedAction extends SnsBaseAction {

	private static final long serialVersionUID = -2937459956368650522L;
	@Autowired
	private MiniblogService miniblogService;
	@Autowired
	private UserProfileService profileService;
	@Autowired
	private SeoMetaService seoMetaService;

	private Paginator<Map<String, Object>> paginator;
	private Map<String, Object> queryResult;
	private Map<String, Object> pageStats;
	private Map<String, String> seoInfo;

	public String index() {
		JedisPool2.JedisIO j = null;
		// Records any exception so that finally can decide whether the Redis connection is
		// discarded or returned.
		Exception error = null;
		try {
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L
					: (Long) getRequest().getAttribute("cookieUserId");
			int orderType = 1;
			int page = 1;
			int au = 0;
			Long userId = 0L;
			// A parameter that is present but non-numeric throws NumberFormatException, which the
			// outer catch absorbs. The method still returns "index", with pageStats and seoInfo
			// possibly unset.
			if (getRequest().getParameterMap().containsKey("type")) {
				orderType = Integer.valueOf(getRequest().getParameter("type"));
			}
			if (getRequest().getParameterMap().containsKey("uid")) {
				userId = Long.valueOf(getRequest().getParameter("uid"));
			}
			if (getRequest().getParameterMap().containsKey("page")) {
				page = Integer.valueOf(getRequest().getParameter("page"));
			}

			if (getRequest().getParameterMap().containsKey("au")) {
				au = Integer.valueOf(getRequest().getParameter("au"));
			}

			List<Object> ids = new ArrayList<Object>();
			// For an au of 100 or more, the author query (called with 3 and both user ids)
			// supplies post ids, with a null miniblogId becoming 0. These ids go to the page query
			// together with the field name "miniblogId".
			if (au >= 100) {
				List<Map<String, Object>> results = miniblogService
						.queryInterpretedByAuthor(au, 3, cookieUid, userId);
				for (Map<String, Object> map : results) {
					ids.add(map.get("miniblogId") == null ? 0
							: map.get("miniblogId"));
				}
			}

			// A Redis failure leaves j null, so the count comes from the database and recentUsers
			// stays empty.
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			} catch (Exception e) {
				// redis 不可用时改从数据库取总数
			}

			int count = 0;
			// The cached count applies only to the market-wide list (uid 0); empty or "nil" values
			// are ignored.
			if (j != null && userId.longValue() == 0L) {
				String scount = j.get("interpreted_count");
				if (scount != null && !"".equals(scount)
						&& !"nil".equals(scount))
					count = Integer.valueOf(scount);
			}
			// Any count below one page size, including the 0 left when Redis was skipped, is
			// replaced by the database count for this user id.
			if (count < Constants.USER_PROFILE_PAGESIZE) {
				count = miniblogService.queryInterpretedCountAll(userId)
						.intValue();
			}

			// Page numbers of 0 or below are queried as page 1. Type 1 orders by display_weight
			// and any other type by post_time, both with the "-" prefix.
			List<Map<String, Object>> results = miniblogService
					.queryInterpretedPage(page <= 0 ? 1 : page,
							Constants.USER_PROFILE_PAGESIZE, cookieUid,
							orderType == 1 ? "-display_weight" : "-post_time",
							userId, "miniblogId", ids);

			paginator = new Paginator<Map<String, Object>>(page <= 0 ? 1
					: page, Constants.USER_PROFILE_PAGESIZE, count, results);
			int totalPages = paginator.getTotalPages();

			// The checks below use the raw page number. With 4 total pages, an empty page 4
			// redirects to page 3 and page 9 redirects to page 4.
			if (userId.compareTo(0L) > 0) {
				// 已经到达最后一页且当前页不是第一页做如下判断
				if (totalPages == page && page != 1
						&& (results == null || results.size() <= 0)) {
					getResponse().sendRedirect(
							getWebAddr() + "/market/" + userId.longValue()
									+ "/?page=" + (totalPages - 1));
					return null;
				}

				// 如果直接输入大于最大页码的地址重定向到最后一页
				if (page > totalPages && totalPages != 0) {
					getResponse().sendRedirect(
							getWebAddr() + "/market/" + userId.longValue()
									+ "/?page=" + totalPages);
					return null;
				}
			} else {
				// 已经到达最后一页且当前页不是第一页做如下判断
				if (totalPages == page && page != 1
						&& (results == null || results.size() <= 0)) {
					getResponse().sendRedirect(
							getWebAddr() + "/market/?page=" + (totalPages - 1));
					return null;
				}

				// 如果直接输入大于最大页码的地址重定向到最后一页
				if (page > totalPages && totalPages != 0) {
					getResponse().sendRedirect(
							getWebAddr() + "/market/?page=" + totalPages);
					return null;
				}
			}

			// Reached only when no redirect was sent.
			pageStats = new HashMap<String, Object>();
			pageStats.put("isShowUserLeft", true);
			pageStats.put("isTag", false);
			pageStats.put("uid", userId);
			pageStats.put("au", au);

			List<Map<String, Object>> ulist = new ArrayList<Map<String, Object>>();
			// Ranks 0 to 7 give at most eight ids, highest score first; ids with no profile are
			// skipped.
			Set<String> uids = j != null ? j.zrevrange("indexusersets", 0, 7) : null;
			if (j != null && uids != null) {
				for (String uid : uids) {
					UserProfile profile = profileService.getByUidOrPdomain(
							Long.valueOf(uid), null);
					if (profile != null) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", profile.getUserId());
						map.put("nick", profile.getNick());
						map.put("uicon50", profile.getUserIcon50Path());
						ulist.add(map);
					}
				}
			}
			pageStats.put("recentUsers", ulist);

			// The uid must resolve to a profile; a null one makes getNick throw, which the outer
			// catch logs.
			if (userId.compareTo(0L) > 0) {
				pageStats.put("isTag", true);
				UserProfile user = profileService.getByUidOrPdomain(
						userId.longValue(), null);
				pageStats.put("unick", user.getNick());
				pageStats.put("uidOrPdomain", user.getUidODomain());
				Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(1);
				Map<String, String> params1 = new HashMap<String, String>(2);
				params1.put("\\$user_nick", user.getNick());
				params.put(1, params1);
				seoInfo = seoMetaService.getSeoInfo(webAddr,"market_interpreted.jsp", params);
				// Fallback title and keywords are filled in when the service returns null or an
				// empty map, and description is set to a null value.
				if (seoInfo == null || seoInfo.isEmpty()) {
					if (seoInfo == null)
						seoInfo = new HashMap<String, String>();
					seoInfo.put("title", user.getNick() + "的大盘解读-示例站");
					seoInfo.put("keywords", "全面及时的市场新闻," + "深入讨论的" + "大盘解读-示例站");
					seoInfo.put("description", null);
				}
			} else {
				seoInfo = seoMetaService.getSeoInfo(webAddr,
						"market_interpreted.jsp", null);
				if (seoInfo == null || seoInfo.isEmpty()) {
					if (seoInfo == null)
						seoInfo = new HashMap<String, String>();
					seoInfo.put("title", "大盘解读-示例站");
					seoInfo.put("keywords", "全面及时的市场新闻,深入讨论的大盘解读-示例站");
					seoInfo.put("description", null);
				}
			}

		} catch (Exception e) {
			// The exception is logged and swallowed, so the method still returns "index".
			error = e;
			log.error("interpretedindex异常:", e);
		} finally {
			// 出错时丢弃连接，否则归还连接池
			if (error != null) {
				if (j != null)
					j.trueClose();
			} else if (j != null)
				j.close();
		}

		return "index";
	}

	/**
	 * Same paging as index(), but without Redis, redirects or the author ids. The count always
	 * comes from the database, and the page list is stored under "list", apart from the paginator.
	 */
	public String getByType() {
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L
				: (Long) getRequest().getAttribute("cookieUserId");
		int orderType = 1;
		int page = 1;
		Long uid = 0L;
		if (getRequest().getParameterMap().containsKey("type")) {
			orderType = Integer.valueOf(getRequest().getParameter("type"));
		}
		if (getRequest().getParameterMap().containsKey("uid")) {
			uid = Long.valueOf(getRequest().getParameter("uid"));
		}
		if (getRequest().getParameterMap().containsKey("page")) {
			page = Integer.valueOf(getRequest().getParameter("page"));
		}

		List<Map<String, Object>> results = miniblogService
				.queryInterpretedPage(page <= 0 ? 1 : page,
						Constants.USER_PROFILE_PAGESIZE, cookieUid,
						orderType == 1 ? "-display_weight" : "-post_time", uid,
						null, null);
		queryResult = new HashMap<String, Object>();
		queryResult.put("list", results);
		Paginator<Map<String, Object>> paginator = new Paginator<Map<String, Object>>(
				page <= 0 ? 1 : page, Constants.USER_PROFILE_PAGESIZE,
				miniblogService.queryInterpretedCountAll(uid).intValue());
		queryResult.put("paginator", paginator);

		return "getByType";
	}

	public String getByAU() {
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L
				: (Long) getRequest().getAttribute("cookieUserId");
		int au = 0;
		if (getRequest().getParameterMap().containsKey("au")) {
			au = Integer.valueOf(getRequest().getParameter("au"));
		}

		queryResult = new HashMap<String, Object>();

		// For an au below 100, queryResult stays empty and has no "list" key.
		if (au >= 100) {
			List<Map<String, Object>> results = miniblogService
					.queryInterpretedByAuthor(au, 3, cookieUid, 0L);
			queryResult.put("list", results);
		}

		return "getByAU";

	}

	public Paginator<Map<String, Object>> getPaginator() {
		return paginator;
	}

	public Map<String, Object> getQueryResult() {
		return queryResult;
	}

	public Map<String, Object> getPageStats() {
		return pageStats;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}
}
