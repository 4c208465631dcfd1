package com.raldalin.lucene;

import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.spring.SpringContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's full-text search: instead of an index it asks the stored users and
 * miniblogs in MongoDB through the project's DAOs. Users match on nick, comment or former nick;
 * miniblogs match any of the whitespace-separated keywords, newest first, and are paged by a
 * cursor: afterDocId is the miniblog id of the last hit handed out.
 */
public class Search {

	private static final Map<String, Search> searches = new HashMap<String, Search>();

	public static synchronized Search getSearch(String indexPath) {
		Search s = searches.get(indexPath);
		if (s == null) {
			s = new Search();
			searches.put(indexPath, s);
		}
		return s;
	}

	/**
	 * @return "res": one map with "userId" per user of the page; "totalNum": Integer, all hits
	 */
	public Map<String, Object> findUser(String keyWords, int pageNum, int pageSize) {
		UserProfileDao dao = (UserProfileDao) SpringContext.getBean("userProfileDao");
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		for (UserProfile u : dao.findUserByKeyWordsPage(keyWords, pageNum, pageSize)) {
			Map<String, Object> hit = new HashMap<String, Object>();
			hit.put("userId", u.getUserId());
			res.add(hit);
		}
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("res", res);
		resMap.put("totalNum", dao.findUserNumByKeyWords(keyWords).intValue());
		return resMap;
	}

	/**
	 * @param field callers pass ""; not used
	 * @param afterDocId miniblog id of the last hit already shown, null for the first page
	 * @param afterDocScore score of that hit, only handed back
	 * @param isLastest newest first; the stand-in always orders so and hands the flag back
	 * @return "res": maps with "miniblogId"; "afterDocId" (Integer), "afterDocScore" (Float, how
	 *         often the keywords occur in the last hit), "isLastest", "searchKeys" (the keywords)
	 */
	public Map<String, Object> findMiniBlogAfter(String keyWords, String field, int pageSize,
			Integer afterDocId, Float afterDocScore, Boolean isLastest) {
		List<String> searchKeys = new ArrayList<String>();
		StringBuilder regex = new StringBuilder();
		for (String k : keyWords.trim().split("\\s+")) {
			if (k.length() > 0) {
				searchKeys.add(k);
				regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(k));
			}
		}
		Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("miniblogContent", pattern);
		values.put("miniblogStatus", 0);
		if (afterDocId != null) {
			values.put("miniblogId <", afterDocId.longValue());
		}
		MiniblogDao dao = (MiniblogDao) SpringContext.getBean("miniblogDao");
		List<Miniblog> list = dao.queryListByParameters(values, 1, pageSize, "-miniblog_id", null, null);

		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		for (Miniblog m : list) {
			Map<String, Object> hit = new HashMap<String, Object>();
			hit.put("miniblogId", m.getMiniblogId());
			res.add(hit);
			afterDocId = m.getMiniblogId().intValue();
			int count = 0;
			Matcher matcher = pattern.matcher(m.getMiniblogContent());
			while (matcher.find()) {
				count++;
			}
			afterDocScore = (float) count;
		}
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("res", res);
		resMap.put("afterDocId", afterDocId);
		resMap.put("afterDocScore", afterDocScore);
		resMap.put("isLastest", isLastest);
		resMap.put("searchKeys", searchKeys);
		return resMap;
	}
}
