/*
 * Reads, renders and stores miniblog posts on top of MiniblogDao and related user, stock, topic
 * and link DAOs. Most reads set a DAO's slaveOk flag, fetch posts and turn them into maps through
 * miniblogListHandle or its variants. Those queue a view-count event per post, then run plain
 * content through script2Txt, dealStock, dealLinks, dealAt and dealTopic in that order, each step
 * relying on anchors the earlier ones left. Before storage, setDealStock derives stock tags,
 * beforeSetDealLinks and beforeSetDealTopics hide and restore #topic# text around the URL
 * shortening in setDealLinks, and setDealTopics links posts to topics. Miniblog objects passed in
 * are rewritten in place.
 */
package com.raldalin.sns.service;

import com.raldalin.common.Arith;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.AtDao;
import com.raldalin.sns.dao.BlogDao;
import com.raldalin.sns.dao.ContentUrlDao;
import com.raldalin.sns.dao.FavoriteDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.MiniblogRecommendDao;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.TopicDao;
import com.raldalin.sns.dao.UnistringFeedDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserPrestigeLogDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.BaseUserProfile;
import com.raldalin.sns.model.blog.Blog;
import com.raldalin.sns.model.miniblog.At;
import com.raldalin.sns.model.miniblog.ContentUrl;
import com.raldalin.sns.model.miniblog.Favorite;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.raldalin.sns.model.miniblog.MiniblogRecommend;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.miniblog.TopicList;
import com.raldalin.sns.model.prestige.Prestige;
import com.raldalin.sns.model.prestige.UserPrestigeLog;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockPresence;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.model.utils.Sequence;
import com.raldalin.sns.model.utils.UnistringFeed;
import com.raldalin.sns.queues.QueuesHandleService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose getEntityDao hands miniblogDao to BaseService, so the inherited generic
 * operations act on Miniblog records. The two UserRelationDao fields are queried differently:
 * followDao by destId and by orig/dest pair, userRelationDao by origId with a deleteFlag filter.
 */
@Component
public class MiniblogService extends BaseService<Miniblog> {

	@Autowired
	private MiniblogDao miniblogDao;

	@Autowired
	private UserRelationDao followDao;
	@Autowired
	private UserPrestigeLogDao userPrestigeLogDao;
	@Autowired
	private PrestigeDao prestigeDao;
	@Autowired
	private FavoriteDao favoriteDao;
	@Autowired
	private VstockZoneDao vstockZoneDao;
	@Autowired
	private ContentUrlDao contentUrlDao;
	@Autowired
	private UnistringFeedDao unistringFeedDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private MiniblogRecommendDao miniblogRecommendDao;
	@Autowired
	private AtDao atDao;
	@Autowired
	private BlogDao blogDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserRelationDao userRelationDao;
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private StockProfileDao stockProfileDao;
	@Autowired
	private VseTurnoverDao turnoverDao;
	@Autowired
	private QueuesHandleService queuesHandleService;

	/**
	 * Read once when the class loads. webAddr prefixes every anchor built here and is also
	 * concatenated as-is into the regexes of dealTopic, so its characters are read as pattern
	 * syntax there; shortWebaddr prefixes the short-link text that setDealLinks writes and
	 * dealLinks expands.
	 */
	private static final String webAddr = ConfigProperties.get("webAddr");
	private static final String shortWebaddr = ConfigProperties
			.get("shortWebAddr");

	private static Logger logger = Logger.getLogger(MiniblogService.class);

	@Autowired
	private MiniblogRecommendService miniblogRecommendService;
	@Autowired
	private OperationQueryService operationQueryService;
	@Autowired
	private StockProfileService stockProfileService;
	@Autowired
	private StockPresenceService stockPresenceService;
	@Autowired
	private UserPrestigeService userPrestigeService;
	@Autowired
	private TopicService topicService;
	@Autowired
	private TrieSearchService trieSearchService;
	@Autowired
	private VstockSignDao vstockSignDao;

	@Override
	public EntityDao getEntityDao() {
		return miniblogDao;
	}

	/**
	 * 保存微博
	 * 
	 * @param entity
	 */
	public void saveMiniBlog(Miniblog entity) {
		// Saves the post, then upserts the author's UserPresence row with a fresh object that
		// carries only userId, the new post id as lastMiniblogId and the new count. The count
		// comes from the stored row with null taken as 0, so a stored count of 7 becomes 8 and a
		// missing row is inserted with 1.
		Long id = miniblogDao.save(entity);

		UserPresence userPresence = new UserPresence();
		userPresence.setUserId(entity.getAuthorId());
		userPresence.setLastMiniblogId(id);

		UserPresence userPresence2 = userPresenceDao.getByParam("userId",
				entity.getAuthorId());
		if (userPresence2 == null) {
			userPresence.setMiniblogCount(1);
			userPresenceDao.save(userPresence);
		} else {

			Integer miniblogCount = userPresence2.getMiniblogCount();
			miniblogCount = miniblogCount == null ? 0 : miniblogCount;
			userPresence.setMiniblogCount(miniblogCount + 1);

			userPresenceDao.updateByUserId(userPresence);
		}
	}

	/**
	 * 根据userid获得最近一条微博
	 * 
	 * @param userId
	 * @return
	 */
	public Miniblog getLastMiniBlog(Long userId) {
		return miniblogDao.getLastMiniBlog(userId);
	}

	/**
	 * 查询个人页面微博分页
	 * 
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Miniblog> queryBlogsPage(Long userId, int pageNum, int pageSize) {
		// The slaveOk flag is set on the DAO before reading, the same step most read paths in this
		// class take before each query.
		miniblogDao.setSlaveOk(true);
		return miniblogDao.queryBlogsPage(userId, pageNum, pageSize);
	}

	public List<Map<String, Object>> queryStockNewsLimit(String stockCode,
			int limit) {
		// Resolves the stock's own account by code and returns null for an unknown code. Posts of
		// that account get only script2Txt and dealLinks, so stock tags, @names and topics stay
		// plain text. Each post is copied into a map of its bean properties; if
		// PropertyUtils.describe throws, the map holds only the two time keys added below.
		StockProfile stock = stockProfileService.getByStockCode(stockCode);
		if (stock == null) {
			return null;
		}
		miniblogDao.setSlaveOk(true);
		List<Miniblog> mblogs = miniblogDao.queryMBlogLimitAndOrder(
				stock.getUserId(), limit, "-post_time");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				mblogs.size());
		for (Miniblog mblog : mblogs) {

			/**
			 * 1,把 << < > >> 转换成四个html字符
			 */
			StringUtil.script2Txt(mblog);

			// 处理链接
			dealLinks(mblog);

			Map<String, Object> mbMap = new HashMap<String, Object>();
			try {
				mbMap = PropertyUtils.describe(mblog);
			} catch (Exception e) {
				log.error("MiniblogService.queryStockNewsLimit()异常"
						+ e.getMessage());
				e.printStackTrace();
			}

			// postTime is overwritten with the display string from DateUtil while the raw seconds
			// go under "time", so both forms reach the caller.
			mbMap.put("postTime",
					DateUtil.parsePostTime(mblog.getPostTime().intValue()));
			mbMap.put("time", mblog.getPostTime());
			result.add(mbMap);
		}
		return result;
	}

	public List<Map<String, Object>> queryStockNewsPage(String stockCode,
			String marketType, int pageNum, int pageSize) {
		// Unlike queryStockNewsLimit, the stock is matched on code plus market type, paging
		// replaces the limit, and each map carries only id, blogId, possibly shortened content and
		// display time.
		StockProfile stock = stockProfileService.getByStockCodeAndMarketType(
				stockCode, marketType);
		if (stock == null) {
			return null;
		}

		miniblogDao.setSlaveOk(true);
		List<Miniblog> mblogs = miniblogDao.queryBlogsByUserIdPage(
				stock.getUserId(), pageNum, pageSize);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				mblogs.size());
		for (Miniblog mblog : mblogs) {

			// 将脚本解析成 文本

			StringUtil.script2Txt(mblog);

			// 处理链接
			dealLinks(mblog);

			Map<String, Object> mbMap = new HashMap<String, Object>();

			mbMap.put("miniblogId", mblog.getMiniblogId());
			mbMap.put("blogId", mblog.getBlogId());
			String tempContent = mblog.getMiniblogContent();
			// The length test uses StringUtil.calculationWords but the cut is by char index: a
			// count of 40 keeps the first 30 characters and appends "...]", while a count of 31
			// keeps the whole text.
			if (StringUtil.calculationWords(tempContent) >= 32) {
				tempContent = tempContent.substring(0, 30) + "...]";
			}
			mbMap.put("miniblogContent", tempContent);
			mbMap.put("postTime",
					DateUtil.parsePostTime(mblog.getPostTime().intValue()));
			result.add(mbMap);
		}
		return result;
	}

	public List<Map<String, Object>> queryStockReportLimit(String stockCode,
			String stockName, int limit) {
		// Fetches posts tagged with the stock up to limit, ordered by -post_time; the fourth DAO
		// argument is true here and false in queryTalkStockPage. Each post is described into a map
		// and given report* author fields from a profile lookup restricted to the BaseUserProfile
		// fields, one lookup per post; a missing profile leaves those keys out.
		miniblogDao.setSlaveOk(true);

		List<Miniblog> mblogs = miniblogDao.findMBlogByStockLimitAndOrder(
				stockCode, stockName, limit, true, "-post_time");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				mblogs.size());
		for (Miniblog mblog : mblogs) {

			// 将脚本解析成 文本

			StringUtil.script2Txt(mblog);

			// 处理链接
			dealLinks(mblog);

			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				resMap = PropertyUtils.describe(mblog);
			} catch (Exception e) {

				log.error("MiniblogService.queryStockReportLimit()异常："
						+ e.getMessage());

			}

			Map<String, Object> values = new HashMap<String, Object>(1);
			values.put("userId", mblog.getAuthorId());

			UserProfile user = userProfileDao.getByParams(values, BeanUtil
					.getFields(BaseUserProfile.class));
			if (user != null) {
				resMap.put("reportUid", user.getUserId());
				resMap.put("reportNick", user.getNick());
				resMap.put("reportPic50", user.getUserIcon50Path());
				resMap.put("reportPic30", user.getUserIcon30Path());
			}

			resMap.put("postTime",
					DateUtil.parsePostTime(mblog.getPostTime().intValue()));
			resMap.put("time", mblog.getPostTime());
			result.add(resMap);
		}
		return result;
	}

	public List<Map<String, Object>> queryAllReportLimit(int limit) {
		// Same shaping as queryStockReportLimit, but the DAO query spans all stocks, and the
		// slaveOk flag is also set on userProfileDao inside the loop before each author lookup.
		miniblogDao.setSlaveOk(true);

		List<Miniblog> mblogs = miniblogDao.findAllReportsLimitAndOrder(limit,
				"-post_time");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				mblogs.size());
		for (Miniblog mblog : mblogs) {
			// 将脚本解析成 文本
			StringUtil.script2Txt(mblog);
			// 处理链接
			dealLinks(mblog);

			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				resMap = PropertyUtils.describe(mblog);
			} catch (Exception e) {

				log.error("MiniblogService.queryStockReportLimit()异常："
						+ e.getMessage());

			}

			Map<String, Object> values = new HashMap<String, Object>(1);
			values.put("userId", mblog.getAuthorId());
			userProfileDao.setSlaveOk(true);
			UserProfile user = userProfileDao.getByParams(values, BeanUtil
					.getFields(BaseUserProfile.class));
			if (user != null) {
				resMap.put("reportUid", user.getUserId());
				resMap.put("reportNick", user.getNick());
				resMap.put("reportPic50", user.getUserIcon50Path());
				resMap.put("reportPic30", user.getUserIcon30Path());
			}

			resMap.put("postTime",
					DateUtil.parsePostTime(mblog.getPostTime().intValue()));
			resMap.put("time", mblog.getPostTime());
			result.add(resMap);
		}
		return result;
	}

	/**
	 * 个股页查询讨论
	 * 
	 * @param stockCode
	 * @param stockName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Map<String, Object>> queryTalkStockPage(String stockCode,
			String stockName, int pageNum, int pageSize, Long oUid) {
		List<Miniblog> miniblogList;
		try {
			miniblogDao.setSlaveOk(true);
			// Returns null both when the query throws and when it finds nothing, so callers cannot
			// tell the two apart; otherwise the posts go through the full miniblogListHandle
			// rendering.
			miniblogList = miniblogDao.findMBlogByStockPage(stockCode,
					stockName, pageNum, pageSize, false);
			if (miniblogList == null || miniblogList.size() == 0) {
				return null;
			}

		} catch (Exception e) {
			logger.error("个股页查询讨论", e);
			return null;
		}

		// An oUid of 0 means no viewer: userId becomes -1 for the queued view-count events and the
		// forwarded-content lookup, while oUid itself goes on as loginUserId, so isOwn is compared
		// against 0.
		Long userId = -1L;
		if (oUid != 0) {
			userId = oUid;
		}

		List<Map<String, Object>> list = miniblogListHandle(userId, oUid, miniblogList, null, null);

		return list;
	}

	/**
	 * 根据標識查詢
	 * 
	 * @param stockCode
	 * @param stockName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Map<String, Object>> queryTalkStockPageByTag(Long stockId,
			String stockCode, String stockName, int pageNum, int pageSize,
			Long oUid) {
		List<Miniblog> miniblogList;
		try {
			miniblogDao.setSlaveOk(true);
			// Posts are found by stock id as well as code and name, and rendered through
			// miniblogListHandleWithOutLink, so the content keeps stock tags, links, @names and
			// topics as plain text while stockList is still filled.
			miniblogList = miniblogDao.findMBlogByStockPageByTag(stockId,
					stockCode, stockName, pageNum, pageSize);
			if (miniblogList == null || miniblogList.size() == 0) {
				return null;
			}

		} catch (Exception e) {
			logger.error("个股页查询讨论", e);
			return null;
		}

		Long userId = -1L;
		if (oUid != 0) {
			userId = oUid;
		}

		List<Map<String, Object>> list = miniblogListHandleWithOutLink(userId, oUid, miniblogList,
				null, null);

		return list;
	}

	/**
	 * 站内新闻查询，即转载查询
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Map<String, Object>> queryAllNewsPage(int pageNum,
			int pageSize, Long oUid) {
		List<Miniblog> miniblogList;
		try {
			miniblogDao.setSlaveOk(true);
			// Pages through all repost news ordered by -post_time; an empty or failed query
			// returns null, and viewer handling matches queryTalkStockPage.
			miniblogList = miniblogDao.queryAllNewsPage(pageNum, pageSize,
					"-post_time");
			if (miniblogList == null || miniblogList.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			logger.error("demo个股页查询讨论", e);
			return null;
		}

		Long userId = -1L;
		if (oUid != 0) {
			userId = oUid;
		}
		List<Map<String, Object>> list = miniblogListHandle(userId, oUid, miniblogList, null, null);

		return list;
	}

	public int queryAllNewsCount() {
		miniblogDao.setSlaveOk(true);
		// Passes 0 and 0 to getAllNewsCount; what those arguments select is decided by the DAO.
		return miniblogDao.getAllNewsCount(0, 0);
	}

	/**
	 * 查询券商解盘
	 * 
	 * @param authorType
	 * @param size
	 * @param oUid
	 * @param uid
	 * @return
	 */
	public List<Map<String, Object>> queryInterpretedByAuthor(int authorType,
			int size, Long oUid, Long uid) {
		List<Miniblog> miniblogList;
		try {
			miniblogDao.setSlaveOk(true);
			// The filter is content type 4, normal status, author type 100 and a post time after
			// DateUtil.getPreTradeColseTime(); page 1 of size rows is taken ordered by
			// -display_weight. A failed query returns null, while an empty result still yields an
			// empty list from miniblogListHandle.
			Map<String, Object> params = new HashMap<String, Object>(2);
			params.put("contentType", 4);
			params.put("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
			params.put("authorType", 100);
			params.put("postTime >", DateUtil.getPreTradeColseTime());
			miniblogList = miniblogDao.queryListByParameters(params, 1, size,
					"-display_weight", null, null);
		} catch (Exception e) {
			logger.error("查询券商解盘异常", e);
			return null;
		}
		Long userId = -1L;
		if (oUid != 0) {
			userId = oUid;
		}
		List<Map<String, Object>> list = miniblogListHandle(userId, oUid, miniblogList, null, null);
		return list;
	}

	/**
	 * 查询解盘
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @param oUid
	 * @param order
	 * @param uid
	 * @param ninColumn
	 * @param ninList
	 * @return
	 */
	public List<Map<String, Object>> queryInterpretedPage(int pageNum,
			int pageSize, Long oUid, String order, Long uid, String ninColumn,
			List<Object> ninList) {
		List<Miniblog> miniblogList;
		try {
			miniblogDao.setSlaveOk(true);
			Map<String, Object> params = new HashMap<String, Object>(2);
			params.put("contentType", 4);
			params.put("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
			// Only a positive uid narrows the query to one author; 0 or a negative value lists
			// interpreted posts of all authors. ninColumn and ninList go to the DAO unchanged.
			if (uid.compareTo(0L) > 0) {
				params.put("authorId", uid);
			}
			miniblogList = miniblogDao.queryListByParameters(params, pageNum,
					pageSize, order, ninColumn, ninList);
		} catch (Exception e) {
			logger.error("查询解盘异常", e);
			return null;
		}
		Long userId = -1L;
		if (oUid != 0) {
			userId = oUid;
		}
		List<Map<String, Object>> list = miniblogListHandle(userId, oUid, miniblogList, null, null);
		return list;
	}

	/**
	 * 统计解盘总数
	 * 
	 * @param uid
	 * @return
	 */
	public Long queryInterpretedCountAll(Long uid) {
		// Counts with the same filter as queryInterpretedPage, so for the same uid the total
		// matches its pages; any exception yields 0 instead of propagating.
		try {
			miniblogDao.setSlaveOk(true);
			Map<String, Object> params = new HashMap<String, Object>(2);
			params.put("contentType", 4);
			params.put("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
			if (uid.compareTo(0L) > 0) {
				params.put("authorId", uid);
			}
			return miniblogDao.findCountAllByParams(params);
		} catch (Exception e) {
			logger.error("查询解盘异常", e);
			return 0l;
		}
	}

	public Long queryTalkStockPageCount(String stockCode, String stockName) {

		miniblogDao.setSlaveOk(true);
		// Passes the same false flag as queryTalkStockPage, so the count covers the posts that
		// method pages through.
		return miniblogDao.findMBlogByStockPageCount(stockCode, stockName,
				false);
	}

	public List<Map<String, Object>> queryPrestigePage(Long userId,
			int pageNum, int pageSize) {

		// Runs the full display pipeline, but each returned map holds only the rendered content
		// and the two time values; stockList is scratch space that dealStock fills and dealTopic
		// trims.
		miniblogDao.setSlaveOk(true);
		List<Miniblog> mblogs = miniblogDao.queryPrestigePage(userId, pageNum,
				pageSize);

		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>(
				mblogs.size());
		for (Miniblog mblog : mblogs) {
			Map<String, Object> bMap = new HashMap<String, Object>();

			/**
			 * 1,把 << < > >> 转换成四个html字符
			 * 2,处理股票、链接、@和话题，并生成股票列表
			 */

			StringUtil.script2Txt(mblog);

			List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();

			// 处理股票
			dealStock(mblog, stockList, Constants.MINILOG_STOCKTAB_SIZE);

			dealLinks(mblog);
			dealAt(mblog);
			dealTopic(mblog, stockList);

			bMap.put("miniblogContent", mblog.getMiniblogContent());

			bMap.put("postTime",
					DateUtil.parsePostTime(mblog.getPostTime().intValue()));
			bMap.put("time", mblog.getPostTime());

			mList.add(bMap);
		}
		return mList;
	}

	public List<Miniblog> queryFollowBlogsPage(Long userId, int pageNum,
			int pageSize) {

		// Collects origId from every relation whose destId is userId, with no deleteFlag filter
		// and without userId itself, then pages posts by those authors; queryMyhomeFollowIds
		// builds its author list from the other side of the relation.
		followDao.setSlaveOk(true);
		List<UserRelation> followslist = followDao
				.findByParam("destId", userId);
		List<Object> userList = new ArrayList<Object>();

		for (UserRelation follow : followslist) {
			userList.add(follow.getOrigId());
		}

		miniblogDao.setSlaveOk(true);
		return miniblogDao.queryFollowBlogsPage(userList, pageNum, pageSize);
	}

	public void commentMiniblog() {

	}

	/**
	 * 查询收藏的微博
	 * 
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Miniblog> queryFavoriteBlogs(Long userId, int pageNum,
			int pageSize) {
		// Loads every favorite of the user and lets the DAO page over the full id list, so the
		// favorite records are read in full for each page.
		favoriteDao.setSlaveOk(true);
		List<Favorite> favoritelist = favoriteDao.findByParam(
				"userId", userId);
		List<Object> idsList = new ArrayList<Object>();
		for (Favorite favorite : favoritelist) {
			idsList.add(favorite.getMiniblogId());
		}

		miniblogDao.setSlaveOk(true);
		return miniblogDao.queryBlogsByIdsPage(idsList, pageNum, pageSize);
	}

	public List<Miniblog> queryNoReadBolgsPage(Long userId, int pageNum,
			int pageSize) {
		// Only unread mentions are collected here, whereas queryAtMes takes every mention of the
		// user; in both the At contentId values are used as miniblog ids.
		atDao.setSlaveOk(true);
		List<At> list = atDao.queryNoReadList(userId);
		List<Object> miniblogIds = new ArrayList<Object>();
		for (At at : list) {
			miniblogIds.add(at.getContentId());
		}
		miniblogDao.setSlaveOk(true);
		return miniblogDao.queryBlogsByIdsPage(miniblogIds,
				pageNum, pageSize);
	}

	public List<Miniblog> queryAtMes(Long userId, int pageNum, int pageSize) {
		atDao.setSlaveOk(true);
		List<At> list = atDao.findByParam("userId", userId);
		List<Object> miniblogIds = new ArrayList<Object>();
		for (At at : list) {
			miniblogIds.add(at.getContentId());
		}
		miniblogDao.setSlaveOk(true);
		return miniblogDao.queryBlogsByIdsPage(miniblogIds,
				pageNum, pageSize);
	}

	/**
	 * 查询微博转发列表
	 * 
	 * @param miniblogId
	 * @return
	 */
	public List<Miniblog> queryForwardList(Long miniblogId) {
		// Returns the post followed by each post it forwards, walking forwardId until a post has
		// forwardId 0: if C forwards B and B forwards A, the result is C, B, A.
		List<Miniblog> list = new ArrayList<Miniblog>();
		miniblogDao.setSlaveOk(true);
		Miniblog miniblog = miniblogDao.getByParam("miniblogId", miniblogId);
		list.add(miniblog);
		Long forwardId = miniblog.getForwardId();
		while (forwardId != 0) {
			miniblogDao.setSlaveOk(true);
			Miniblog nextMiniblog = miniblogDao.getByParam("miniblogId",
					forwardId);
			forwardId = nextMiniblog.getForwardId();
			list.add(nextMiniblog);
		}
		return list;

	}

	/**
	 * 搜索关键字查询微博
	 * 
	 * @param keyWords
	 * @return
	 */
	public Long searchMiniblogNumByKeyWords(String keyWords) {
		miniblogDao.setSlaveOk(true);
		return miniblogDao.findMiniblogNumByKeyWords(keyWords);
	}

	/**
	 * 搜索关键字查询微博分页
	 * 
	 * @return
	 */
	public List<Map<String, Object>> searchMiniblogByKeyWords(Long userId,
			String keyWords, int pageNum, int pageSize) {

		// An exception yields an empty list rather than null, and no keyword highlighting happens
		// because keyWordsList is passed as null.
		List<Map<String, Object>> miniblogSearchList = new ArrayList<Map<String, Object>>();
		try {
			miniblogDao.setSlaveOk(true);
			List<Miniblog> mbList = miniblogDao.findMiniblogByKeyWordsPage(
					keyWords, pageNum, pageSize);
			miniblogSearchList = miniblogListHandle(userId, userId, mbList,
					null, null);
		} catch (Exception e) {
			logger.error("搜索内容", e);
		}
		return miniblogSearchList;

	}

	/** 搜索引擎查询微博分页 */
	public List<Map<String, Object>> searchMiniblogWithEngine(Long userId,
			List<Map<String, Object>> miniList, List<String> searchKeys) {

		List<Map<String, Object>> miniblogSearchList = new ArrayList<Map<String, Object>>();

		// Takes the miniblogId of each engine hit through toString, so numeric and string ids both
		// parse, and returns null when there are none. Posts are reloaded with findIn and rendered
		// with searchKeys highlighted, in whatever order findIn returns them.
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; i < miniList.size(); i++) {
			ids.add(Long.valueOf(miniList.get(i).get("miniblogId").toString()));
		}
		if (ids.size() == 0) {
			return null;
		}
		try {
			miniblogDao.setSlaveOk(true);
			List<Miniblog> mbList = miniblogDao.findIn("miniblogId", ids);
			miniblogSearchList = miniblogListHandle(userId, userId, mbList,
					null, searchKeys);
		} catch (Exception e) {
			logger.error("搜索内容BySearchEngine", e);
		}
		return miniblogSearchList;
	}

	/**
	 * Runs the pipeline on one post without collecting stocks: the one-argument dealStock and a
	 * null list for dealTopic.
	 */
	public void miniblogDealBeforeDisplay(Miniblog miniblog) {

		/** 把 << < > >> 转换成四个html字符，再处理股票、链接、@和话题 */
		StringUtil.script2Txt(miniblog);
		// 处理股票
		dealStock(miniblog);
		// 处理链接
		dealLinks(miniblog);
		// 处理@
		dealAt(miniblog);
		dealTopic(miniblog, null);
	}

	public void dealTopic(Miniblog miniblog, List<Map<String, String>> stockList) {
		// A post counts as original when orginalForwardId is null or 0. Captions in originals
		// become topic anchors; a forward is matched against its original's topic list too, but
		// its captions are written back as text.
		boolean isOrig = false;
		Long originalForwardId = miniblog.getOrginalForwardId() == null ? 0L
				: miniblog.getOrginalForwardId();
		if (originalForwardId == 0L) {
			// 原创微博
			isOrig = true;
		}
		// 对应微博原创微博的话题链接Map
		Map<String, Long> topicMap = new HashMap<String, Long>();
		// 对应微博中的需要处理的文本
		final String dealString = miniblog.getMiniblogContent() == null ? ""
				: miniblog.getMiniblogContent();

		// Captures the text between two # signs; "##" does not match because at least one
		// character is required.
		final String regex = "#([^#]+?)#";

		// 对应需要去掉的@用户
		final String atRegex = "<a\\s+href\\s*=\\s*[\"']" + webAddr
				+ "/n/([a-zA-Z0-9_\u4e00-\u9fa5]+)[\"']\\s*[^>]*?>(@\\1)</a>";
		// 对应需要从股票列表中去掉的元素
		final String $Regex = "<a\\s+href\\s*=\\s*[\"']"
				+ webAddr
				+ "/(((sh)|(SH)|(SZ)|(sz)|(sH)|(Sh)|(sZ)|(Sz))*([0-9]{6}))[\"']\\s*action-card=[\"']?icode=((sh)|(SH)|(SZ)|(sz)|(sH)|(Sh)|(sZ)|(Sz))*([0-9]{6})[\"']?\\s*>(\\$\\1)</a>";

		// atPattern matches a mention anchor in dealAt's form, whose text must repeat the href
		// name through backreference 1; group 2 is that @name. $Pattern matches a type-0 stock
		// anchor in dealStock's form; counting its groups, group 1 is the href code and group 22
		// the visible $ plus that same code, e.g. $SH123456. Both flatten anchors nested inside a
		// topic caption back to text.
		Pattern atPattern = Pattern.compile(atRegex);
		Pattern $Pattern = Pattern.compile($Regex);

		final Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(dealString);
		// 从数据库中获取话题列表
		List<TopicList> list = null;
		// The topic list comes from the post itself when original, otherwise from the original
		// post fetched by id; if that post is gone the map stays empty, no caption matches and the
		// text is left as it was.
		miniblogDao.setSlaveOk(true);
		if (isOrig) {
			list = miniblog.getTopicList();
		} else {

			Miniblog origMiniblog = miniblogDao.getByParam("miniblogId",
					originalForwardId);
			if (origMiniblog != null) {
				list = origMiniblog.getTopicList();
			}
		}
		// Captions are stored raw, but the content has already been through script2Txt. So < and >
		// become &lt; and &gt; here before the captions serve as keys; without this, a caption
		// with angle brackets would never match.
		if (list != null && list.size() > 0) {
			for (TopicList topicList : list) {
				String topicCaption = topicList.getTopicCaption();
				topicCaption = topicCaption.replaceAll("<", "&lt;");
				topicCaption = topicCaption.replaceAll(">", "&gt;");
				Long topicId = topicList.getTopicId();
				topicMap.put(topicCaption, topicId);
			}
		}

		// 处理后的文本
		StringBuffer sb = new StringBuffer();

		// A caption found directly in topicMap is handled at once; otherwise mention and stock
		// anchors inside it are flattened and the lookup retried. When neither matches, nothing is
		// appended, and the skipped #...# text is copied unchanged by the next appendReplacement
		// or appendTail.
		while (matcher.find()) {
			String topicCaption = matcher.group(1);
			String topicString = matcher.group();
			if (topicMap.containsKey(topicCaption)) {
				if (isOrig) {
					// Backslashes are doubled and $ escaped because appendReplacement reads both
					// as syntax; a caption such as a$1 would otherwise be taken as a group
					// reference.
					matcher.appendReplacement(
							sb,
							"<a href='"
									+ webAddr
									+ "/promote/topic_"
									+ topicMap.get(topicCaption)
									+ "/' >"
									+ topicString.replaceAll("\\\\",
											Matcher.quoteReplacement("\\\\"))
											.replaceAll("\\$", "\\\\\\$")
									+ "</a>");
				} else {
					// For a forward the match is replaced by its own escaped text, so the content
					// reads as before.
					matcher.appendReplacement(sb, topicString.replaceAll(
							"\\\\", Matcher.quoteReplacement("\\\\"))
							.replaceAll("\\$", "\\\\\\$"));
				}

			} else {
				// 检测topic中是否含有@用户
				StringBuffer atSb = new StringBuffer();
				Matcher atMatcher = atPattern.matcher(topicCaption);

				// Each mention anchor becomes its visible @name, so a caption holding "talk " plus
				// a dealAt anchor for amy is retried as "talk @amy".
				while (atMatcher.find()) {
					String atName = atMatcher.group(2);
					atMatcher.appendReplacement(atSb, atName.replaceAll("\\\\",
							Matcher.quoteReplacement("\\\\")).replaceAll("\\$",
							"\\\\\\$"));
				}
				atMatcher.appendTail(atSb);

				String atTopicCaption = atSb.toString();

				// 检测topic中是否含有$股票$
				StringBuffer $Sb = new StringBuffer();
				Matcher $Matcher = $Pattern.matcher(atTopicCaption);

				// Each stock anchor inside the caption becomes its $code text, and that code is
				// removed from stockList even when the flattened caption later proves not to be a
				// known topic.
				while ($Matcher.find()) {
					String $Name = $Matcher.group(22);
					$Matcher.appendReplacement($Sb, $Name.replaceAll("\\\\",
							Matcher.quoteReplacement("\\\\")).replaceAll(
							"\\$", "\\\\\\$"));
					// 从股票列表中去掉对应元素
					if (stockList != null && stockList.size() > 0) {
						Iterator<Map<String, String>> it = stockList.iterator();
						while (it.hasNext()) {
							Map<String, String> map = it.next();
							// The code is compared with $ and any two-letter market prefix
							// stripped, so $SH123456 is compared as 123456, and containsValue
							// drops an entry only when one of its values equals that bare code
							// exactly.
							if (map.containsValue($Name
									.replaceAll("\\$", "")
									.replaceAll(
											"((sh)|(SH)|(SZ)|(sz)|(sH)|(Sh)|(sZ)|(Sz))",
											""))) {
								it.remove();
							}
						}
					}
				}
				$Matcher.appendTail($Sb);

				String $TopicCaption = $Sb.toString();

				// The anchor wraps the flattened caption between # signs, so no nested anchor
				// survives inside the topic link.
				if (topicMap.containsKey($TopicCaption)) {
					if (isOrig) {
						matcher.appendReplacement(
								sb,
								"<a href='"
										+ webAddr
										+ "/promote/topic_"
										+ topicMap.get($TopicCaption)
										+ "/' >"
										+ "#"
										+ $TopicCaption
												.replaceAll("\\\\",
														Matcher.quoteReplacement("\\\\"))
												.replaceAll("\\$",
														"\\\\\\$") + "#"
										+ "</a>");
					} else {
						matcher.appendReplacement(
								sb,
								"#"
										+ $TopicCaption
												.replaceAll("\\\\",
														Matcher.quoteReplacement("\\\\"))
												.replaceAll("\\$",
														"\\\\\\$") + "#");
					}
				}
			}
		}

		// appendTail copies everything after the last match, and the result replaces the post's
		// content.
		matcher.appendTail(sb);

		miniblog.setMiniblogContent(sb.toString());
	}

	/**
	 * 修改topic前,替换#[]#文本
	 * 
	 * @param miniblog
	 * @param map
	 */
	public void beforeSetDealTopics(Miniblog miniblog, Map<String, String> map) {
		// Undoes beforeSetDealLinks when given the same map: each placeholder key is replaced by
		// its stored topic text. Values were escaped for replaceAll when stored, so $ and
		// backslashes come back literally; keys are used as regexes, contain no metacharacters,
		// and their trailing # keeps placeholder 1 from matching inside placeholder 10.
		String content = miniblog.getMiniblogContent() == null ? ""
				: miniblog.getMiniblogContent();
		if (map != null && map.size() > 0) {
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String replace = entry.getKey();
				String topicString = entry.getValue();
				content = content.replaceAll(replace, topicString);
			}
		}
		miniblog.setMiniblogContent(content);
	}

	/**
	 * 操作微博话题（发布，转发，评论）
	 * 
	 * @param miniblog
	 * @param flag
	 * @param topicId
	 *            发布传入0
	 */
	public void setDealTopics(Miniblog miniblog, int flag, long topicId) {
		// pattern needs at least one character between the # signs and drives topic creation on
		// launch; contentPattern also accepts "##" and drives the anchor pass for forwards and
		// comments.
		final Pattern pattern = Pattern.compile("#([^#]+?)#");
		final Pattern contentPattern = Pattern.compile("#([^#]*?)#");

		// Launch with topicId 0: each #caption# match goes to topicService.createTopic, each topic
		// it returns joins the post's topic list, and that list is written both through update and
		// through updateTopicListByMiniblogId.
		if (flag == TopicConstant.TOPIC_LAUNCH) { // 发布
			if (topicId == 0L) {
				List<TopicList> topicList = new ArrayList<TopicList>();
				String content = miniblog.getMiniblogContent();
				StringBuffer sb = new StringBuffer();
				Matcher matcher = pattern.matcher(content);
				while (matcher.find()) {
					String topicCaption = matcher.group(1);
					String topicString = content.substring(matcher.start(),
							matcher.end());
					if (StringUtils.isEmpty(topicCaption)) {
						continue;
					}
					Topic topic = topicService.createTopic(
							miniblog.getMiniblogId(), miniblog.getAuthorId(),
							topicCaption);
					if (topic != null) {
						TopicList tl = new TopicList();
						tl.setTopicCaption(topic.getTopicCaption());
						tl.setTopicId(topic.getId());
						topicList.add(tl);
						topicString = topicString.replaceAll("\\\\",
								Matcher.quoteReplacement("\\\\")).replaceAll(
								"\\$", "\\\\\\$");
						matcher.appendReplacement(sb, "<a href='" + webAddr
								+ "/promote/topic_" + topic.getId() + "/' >"
								+ topicString + "</a>");
					}
				}
				matcher.appendTail(sb);
				miniblog.setTopicList(topicList);
				miniblogDao.update(miniblog);
				miniblogDao.updateTopicListByMiniblogId(
						miniblog.getMiniblogId(), topicList);
			} else {
				// Launch with a given topicId: enlistCount and pageView each rise by one, null
				// counting as 0 so null becomes 1 and 41 becomes 42, and updateTime takes the
				// current time from DateUtil.date2secondInt. The post's list holds just that
				// topic, or is empty when no topic has the id.
				List<TopicList> topicList = new ArrayList<TopicList>();
				topicDao.setSlaveOk(true);
				Topic topic = topicDao.getById(topicId);
				if (topic != null) {
					int enlistCount = topic.getEnlistCount() == null ? 0 : topic
							.getEnlistCount();
					long pageView = topic.getPageView() == null ? 0 : topic
							.getPageView();
					topic.setUpdateTime(DateUtil.date2secondInt(new Date()));
					topic.setEnlistCount(enlistCount + 1);
					topic.setPageView(pageView + 1);
					topicDao.update(topic);

					TopicList tl = new TopicList();
					tl.setTopicCaption(topic.getTopicCaption());
					tl.setTopicId(topic.getId());
					topicList.add(tl);
				}
				miniblog.setTopicList(topicList);
				miniblogDao.update(miniblog);
				miniblogDao.updateTopicListByMiniblogId(
						miniblog.getMiniblogId(), topicList);
			}
		} else if (flag == TopicConstant.TOPIC_FORWARD) { // 转发
			// Missing ids count as 0. Topic lists change only when the post forwards the original
			// directly, i.e. forwardId equals orginalForwardId; a forward of a forward keeps
			// whatever list it already has.
			long forwardId = miniblog.getForwardId() == null ? 0 : miniblog
					.getForwardId();
			long orgForwardId = miniblog.getOrginalForwardId() == null ? 0
					: miniblog.getOrginalForwardId();
			Miniblog mb = miniblogDao.getByParam("miniblogId", orgForwardId);

			if (forwardId == orgForwardId) {
				topicDao.setSlaveOk(true);
				// A found topicId wins: the post gets that single topic and its counters rise.
				// Otherwise, if the original exists, its topic list is copied and each listed
				// topic that still exists gets pageView and enlistCount raised by one.
				Topic topic = topicDao.getById(topicId);
				if (topic != null) {
					// 更新话题
					TopicList tl = new TopicList();
					tl.setTopicCaption(topic.getTopicCaption());
					tl.setTopicId(topic.getId());
					List<TopicList> list = new ArrayList<TopicList>();
					list.add(tl);
					miniblog.setTopicList(list);
					miniblogDao.updateTopicListByMiniblogId(
							miniblog.getMiniblogId(), list);
					// 更新话题
					long pageView = topic.getPageView() == null ? 0 : topic
							.getPageView();
					int enlistCount = topic.getEnlistCount() == null ? 0 : topic
							.getEnlistCount();
					int updateTime = DateUtil.date2secondInt(new Date());
					topic.setPageView(pageView + 1);
					topic.setEnlistCount(enlistCount + 1);
					topic.setUpdateTime(updateTime);
					topicDao.update(topic);
				} else if (mb != null) {
					// 沿用原微博的话题
					List<TopicList> list = mb.getTopicList();
					if (list != null) {
						miniblog.setTopicList(list);
						miniblogDao.updateTopicListByMiniblogId(
								miniblog.getMiniblogId(), list);
					}
					if (list != null && list.size() > 0) {
						for (TopicList temp : list) {
							Topic t = topicDao.getById(temp.getTopicId());
							if (t != null) {
								long pageView = t.getPageView() == null ? 0
										: t.getPageView();
								int enlistCount = t.getEnlistCount() == null ? 0
										: t.getEnlistCount();
								int updateTime = DateUtil
										.date2secondInt(new Date());
								t.setPageView(pageView + 1);
								t.setEnlistCount(enlistCount + 1);
								t.setUpdateTime(updateTime);
								topicDao.update(t);
							}
						}
					}
				}
			}

			// topicMap collects the original's captions for the anchor pass into sb; the branch
			// ends by saving the post with update.
			Map<String, Long> topicMap = new HashMap<String, Long>();
			if (mb != null) {
				List<TopicList> list = mb.getTopicList();
				if (list != null && list.size() > 0) {
					for (TopicList temp : list) {
						topicMap.put(temp.getTopicCaption(), temp.getTopicId());
					}
				}
			}

			String dealString = miniblog.getMiniblogContent() == null ? ""
					: miniblog.getMiniblogContent();
			Matcher matcher = contentPattern.matcher(dealString);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String topicString = matcher.group();
				String topicCaption = matcher.group(1);
				if (topicMap.containsKey(topicCaption)) {
					matcher.appendReplacement(
							sb,
							"<a href='"
									+ webAddr
									+ "/promote/topic_"
									+ topicMap.get(topicCaption)
									+ "/' >"
									+ topicString.replaceAll("\\\\",
											Matcher.quoteReplacement("\\\\"))
											.replaceAll("\\$", "\\\\\\$")
									+ "</a>");
				}
			}
			matcher.appendTail(sb);
			miniblogDao.update(miniblog);

		} else if (flag == TopicConstant.TOPIC_COMMENT) { // 评论
			// Counters change only when the comment sits on a direct forward (equal, non-zero ids)
			// and the original exists: the given topic is bumped if found, else each existing
			// topic of the original. The post's topic list is not changed in this branch.
			long forwardId = miniblog.getForwardId() == null ? 0 : miniblog
					.getForwardId();
			long orgForwardId = miniblog.getOrginalForwardId() == null ? 0
					: miniblog.getOrginalForwardId();
			miniblogDao.setSlaveOk(true);
			Miniblog mb = miniblogDao.getByParam("miniblogId", orgForwardId);
			if (orgForwardId == forwardId && forwardId != 0) {
				topicDao.setSlaveOk(true);
				Topic topic = topicDao.getById(topicId);
				if (mb != null) {
					if (topic != null) {
						// 更新话题
						long pageView = topic.getPageView() == null ? 0 : topic
								.getPageView();
						int enlistCount = topic.getEnlistCount() == null ? 0
								: topic.getEnlistCount();
						int updateTime = DateUtil
								.date2secondInt(new Date());
						topic.setPageView(pageView + 1);
						topic.setEnlistCount(enlistCount + 1);
						topic.setUpdateTime(updateTime);
						topicDao.update(topic);
					} else {
						List<TopicList> list = mb.getTopicList();
						if (list != null && list.size() > 0) {
							for (TopicList temp : list) {
								Topic t = topicDao.getById(temp.getTopicId());
								if (t != null) {
									long pageView = t.getPageView() == null ? 0
											: t.getPageView();
									int enlistCount = t.getEnlistCount() == null ? 0
											: t.getEnlistCount();
									int updateTime = DateUtil
											.date2secondInt(new Date());
									t.setPageView(pageView + 1);
									t.setEnlistCount(enlistCount + 1);
									t.setUpdateTime(updateTime);
									topicDao.update(t);
								}
							}
						}
					}

				}
			}

			Map<String, Long> topicMap = new HashMap<String, Long>();
			if (mb != null) {
				List<TopicList> list = mb.getTopicList();
				if (list != null && list.size() > 0) {
					for (TopicList temp : list) {
						topicMap.put(temp.getTopicCaption(), temp.getTopicId());
					}
				}
			}

			String dealString = miniblog.getMiniblogContent() == null ? ""
					: miniblog.getMiniblogContent();
			Matcher matcher = contentPattern.matcher(dealString);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String topicString = matcher.group();
				String topicCaption = matcher.group(1);
				if (topicMap.containsKey(topicCaption)) {
					matcher.appendReplacement(
							sb,
							"<a href='"
									+ webAddr
									+ "/promote/topic_"
									+ topicMap.get(topicCaption)
									+ "/' >"
									+ topicString.replaceAll("\\\\",
											Matcher.quoteReplacement("\\\\"))
											.replaceAll("\\$", "\\\\\\$")
									+ "</a>");
				}
			}
			matcher.appendTail(sb);
			miniblogDao.update(miniblog);
		}
	}

	/**
	 * Shortcut with topicId 0, which on launch means topics are created from the #captions# in the
	 * content.
	 */
	public void setDealTopics(Miniblog miniblog, int flag) {
		setDealTopics(miniblog, flag, 0);
	}

	public void dealAt(Miniblog miniblog) {
		String dealString = miniblog.getMiniblogContent();
		if (dealString == null) {
			dealString = "";
		}

		Pattern pattern = Pattern.compile(
				"(?<!(<a href[^>]{0,100}))(@([a-zA-Z0-9\u4e00-\u9fa5][a-zA-Z0-9_\u4e00-\u9fa5]+))", 2);
		Matcher m = pattern.matcher(dealString);

		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String ss = m.group();
			// The name needs no escaping for appendReplacement because its character class admits
			// neither $ nor a backslash. Example: "hi @amy_1" becomes an anchor to
			// webAddr/n/amy_1/ with action-card uid=namy_1 and the text @amy_1.
			String atName = ss.substring(1, ss.length());
			StringBuffer replaceSB = new StringBuffer();
			replaceSB.append("<a href='");
			replaceSB.append(webAddr);
			replaceSB.append("/n/");
			replaceSB.append(atName + "/");
			replaceSB.append("' action-card='uid=n" + atName + "'>");
			replaceSB.append(ss);
			replaceSB.append("</a>");
			m.appendReplacement(sb, replaceSB.toString());
		}
		m.appendTail(sb);
		miniblog.setMiniblogContent(sb.toString());
	}

	/**
	 * Each stockTagArray entry has the form id_tag written by setDealStock; the tags become one
	 * alternation and matches in the content become stock anchors, without collecting a stock
	 * list.
	 */
	public void dealStock(Miniblog miniblog) {
		List<StockProfile> stockContent = new ArrayList<StockProfile>();
		String[] stockTagArray = miniblog.getStockTagArray();
		if (stockTagArray == null) {
			return;
		}

		String content = miniblog.getMiniblogContent() == null ? ""
				: miniblog.getMiniblogContent();

		List<Object> stockIdList = new ArrayList<Object>();
		// The pattern is an optional $, an optional SH or SZ, then group 3 holding the tag
		// alternation; the lookbehind skips a tag that directly follows @ plus up to 20 name
		// characters, so the digits in @bob123456 are not linked as stock 123456.
		String regex = "(?<!@[a-zA-Z0-9\u4e00-\u9fa5]{0,20})(\\$)?(SH|SZ)?(";
		String[] sa;
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < stockTagArray.length; i++) {
			if (stockTagArray[i] == null) {
				continue;
			}
			sa = stockTagArray[i].split("_");

			stockIdList.add(Long.valueOf(sa[0]));

			if (i != (stockTagArray.length - 1)) {
				regex += "(" + sa[1] + ")|";
			} else {
				regex += "(" + sa[1] + ")";
			}
			map.put(sa[1], sa[0]);

		}

		regex += ")";

		stockProfileDao.setSlaveOk(true);
		List<StockProfile> list_StockProfile = stockProfileDao
				.findByStockIds(stockIdList);
		Map<Long, StockProfile> map_StockProfile = new HashMap<Long, StockProfile>();
		for (StockProfile stockProfile : list_StockProfile) {
			map_StockProfile.put(stockProfile.getId(), stockProfile);
		}

		// Only * is escaped before compiling. Matching is case-insensitive but the tag map is not,
		// so with tag SH123456 the text sh123456 matches yet is skipped by the null check below.
		// For $SH123456 the optional SH first takes the prefix, the tag then fails, and
		// backtracking leaves group 3 as SH123456 and the whole match $SH123456.
		regex = regex.replaceAll("\\*", "\\\\*");
		Pattern pattern = Pattern.compile(regex, 2);

		Matcher matcher = pattern.matcher(content);
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			String stockTag = matcher.group(3);
			String stockTagStr = matcher.group();

			if (map.get(stockTag) == null) {
				continue;
			}
			Long stockId = Long.parseLong(map.get(stockTag));
			StockProfile stockProfile = map_StockProfile.get(stockId);
			if (stockProfile == null) {
				continue;
			}
			stockContent.add(stockProfile);
			StringBuffer replaceSB = new StringBuffer();
			replaceSB.append("<a href='");
			replaceSB.append(webAddr);
			replaceSB.append("/");

			// Stock type 0 links to market type plus code, other types to the bare code; the
			// visible text is the matched text with $ escaped for appendReplacement.
			if (stockProfile.getStockType().intValue() == 0) {
				replaceSB.append(stockProfile.getMarketType()
						+ stockProfile.getStockCode() + "/");
				replaceSB.append("' action-card=icode="
						+ stockProfile.getMarketType()
						+ stockProfile.getStockCode() + ">");
			} else {
				replaceSB.append(stockProfile.getStockCode() + "/");
				replaceSB.append("' action-card=icode="
						+ stockProfile.getStockCode() + ">");
			}
			replaceSB.append(stockTagStr.replaceAll("\\$", "\\\\\\$"));
			replaceSB.append("</a>");
			matcher.appendReplacement(sb, replaceSB.toString());
		}
		matcher.appendTail(sb);
		miniblog.setMiniblogContent(sb.toString());

	}

	/**
	 * 处理股票代码
	 * 
	 * @param miniblog
	 * @param list
	 * @param listSize
	 */
	public void dealStock(Miniblog miniblog, List<Map<String, String>> list,
			int listSize) {
		// Like the one-argument form, but it also appends up to listSize entries with name, code
		// and href to list, counting entries already there: with listSize 3 and one entry present,
		// at most two are added. Entries follow the order findByStockIds returns and skip profiles
		// already in stockContent.
		String[] stockTagArray = miniblog.getStockTagArray();
		if (stockTagArray == null || stockTagArray.length == 0) {
			return;
		}
		String content = miniblog.getMiniblogContent() == null ? ""
				: miniblog.getMiniblogContent();
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
		}

		List<StockProfile> stockContent = new ArrayList<StockProfile>(
				stockTagArray.length);
		int l = list.size();

		String[] sa;
		Map<String, String> map = new HashMap<String, String>();

		List<Object> stockIdList = new ArrayList<Object>();
		Map<Long, StockProfile> map_StockProfile = new HashMap<Long, StockProfile>();
		for (int i = 0; i < stockTagArray.length; i++) {
			sa = stockTagArray[i].split("_");
			stockIdList.add(Long.valueOf(sa[0]));
		}

		stockProfileDao.setSlaveOk(true);
		List<StockProfile> list_StockProfile = stockProfileDao
				.findByStockIds(stockIdList);

		for (StockProfile stockProfile : list_StockProfile) {
			map_StockProfile.put(stockProfile.getId(), stockProfile);

			if (l < listSize) {
				Map<String, String> stockinfo = new HashMap<String, String>();
				stockinfo.put("name", stockProfile.getStockName());
				if (stockProfile.getStockType().intValue() == 0) {
					stockinfo.put("code", stockProfile.getMarketType()
							+ stockProfile.getStockCode());
					stockinfo.put("href", webAddr + "/"
							+ stockProfile.getMarketType()
							+ stockProfile.getStockCode() + "/");
				} else {
					stockinfo.put("code", stockProfile.getStockCode());
					stockinfo.put("href", webAddr + "/"
							+ stockProfile.getStockCode() + "/");
				}
				if (stockProfile != null && !stockContent.contains(stockProfile)) {
					stockContent.add(stockProfile);
					list.add(stockinfo);
					l++;
				}

			}

		}

		String regex = "(?<!@[a-zA-Z0-9\u4e00-\u9fa5]{0,20})(\\$)?(SH|SZ)?(";
		for (int i = 0; i < stockTagArray.length; i++) {
			if (stockTagArray[i] == null) {
				continue;
			}
			sa = stockTagArray[i].split("_");
			if (i != (stockTagArray.length - 1)) {
				regex += "(" + sa[1] + ")|";
			} else {
				regex += "(" + sa[1] + ")";
			}
			map.put(sa[1], sa[0]);
		}

		regex += ")";
		regex = regex.replaceAll("\\*", "\\\\*");
		Pattern pattern = Pattern.compile(regex, 2);
		Matcher matcher = pattern.matcher(content);
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			String stockTag = matcher.group(3);
			String stockTagStr = matcher.group();

			// The tag is looked up upper-cased here, unlike the one-argument form, so sh123456 in
			// the text still finds tag SH123456.
			StockProfile stockProfile = map_StockProfile.get(Long.valueOf(map
					.get(stockTag.toUpperCase())));
			if (stockProfile == null) {
				continue;
			}

			stockContent.add(stockProfile);

			StringBuffer replaceSB = new StringBuffer();
			replaceSB.append("<a href='");
			replaceSB.append(webAddr);
			replaceSB.append("/");

			if (stockProfile.getStockType().intValue() == 0) {
				replaceSB.append(stockProfile.getMarketType()
						+ stockProfile.getStockCode() + "/");
				replaceSB.append("' action-card=icode="
						+ stockProfile.getMarketType()
						+ stockProfile.getStockCode() + ">");
			} else {
				replaceSB.append(stockProfile.getStockCode() + "/");
				replaceSB.append("' action-card=icode="
						+ stockProfile.getStockCode() + ">");
			}
			replaceSB.append(stockTagStr.replaceAll("\\$", "\\\\\\$"));
			replaceSB.append("</a>");
			matcher.appendReplacement(sb, replaceSB.toString());
		}
		matcher.appendTail(sb);
		miniblog.setMiniblogContent(sb.toString());
	}

	/**
	 * Builds the same name/code/href entries as dealStock without touching any content. When list
	 * already holds listSize entries, no ids are collected and findByStockIds receives an empty
	 * list.
	 */
	public void dealStockList(String[] stockTagArray,
			List<Map<String, String>> list, int listSize) {
		if (stockTagArray == null) {
			return;
		}

		int l = list.size();
		List<StockProfile> stockContent = new ArrayList<StockProfile>(
				stockTagArray.length);
		List<Object> stockIdList = new ArrayList<Object>();
		for (int i = 0; i < stockTagArray.length; i++) {
			if (l < listSize) {
				String[] sa = stockTagArray[i].split("_");
				stockIdList.add(Long.valueOf(sa[0]));
			}
		}

		stockProfileDao.setSlaveOk(true);
		List<StockProfile> list_StockProfile = stockProfileDao
				.findByStockIds(stockIdList);

		for (StockProfile stockProfile : list_StockProfile) {
			if (l < listSize) {
				Map<String, String> stockinfo = new HashMap<String, String>();
				stockinfo.put("name", stockProfile.getStockName());
				if (stockProfile.getStockType().intValue() == 0) {
					stockinfo.put("code", stockProfile.getMarketType()
							+ stockProfile.getStockCode());
					stockinfo.put("href", webAddr + "/"
							+ stockProfile.getMarketType()
							+ stockProfile.getStockCode() + "/");
				} else {
					stockinfo.put("code", stockProfile.getStockCode());
					stockinfo.put("href", webAddr + "/"
							+ stockProfile.getStockCode() + "/");
				}

				if (stockProfile != null && !stockContent.contains(stockProfile)) {
					stockContent.add(stockProfile);
					list.add(stockinfo);
					l++;
				}
			}

		}
	}

	/**
	 * 将内容中的短链接替换为指向原始地址的链接
	 * 
	 * @param miniblog
	 */
	public void dealLinks(Miniblog miniblog) {
		// Links are found in a masked copy of the content and replaced in the real content, so the
		// masking only decides which links get found.
		String dealString = miniblog.getMiniblogContent();
		if (dealString == null) {
			dealString = "";
		}

		String after = "";

		// $$, //@, each stock tag the trie search finds and each #topic# are replaced in the copy
		// by a placeholder whose characters lie outside the link character class, so a link run
		// stops where one of them starts and no link is taken from inside a topic.
		after = dealString.replaceAll("\\$\\$", "替换");

		after = after.replaceAll("//@", "替换");

		List<String> stockList = trieSearchService.searchStockTag2(after);
		for (String stockString : stockList) {
			after = after.replace(stockString, "替换");
		}

		List<String> topicList = filter(Pattern.compile("#[^#]+?#", 2), after);
		for (String topic : topicList) {
			after = after.replace(topic, "替换");
		}

		// The lookbehind skips a URL within 20 non-'>' characters after <img or 30 after <a, which
		// covers one inside a tag's attributes. Inside the character class the | signs are
		// literal, so | also counts as part of a link.
		List<String> linkList = filter(Pattern
				.compile("(?<!(<img[^>]{0,20})|(<a[^>]{0,30}))(http://[\\w|\\.|/|&|!|@|#|\\$|%|^|&|?|=|+|\\-|'|:|(|)|*|~|`]*)"),
				after);
		for (String linkString : linkList) {
			// The short code is the text after the last /. Only links whose code has a ContentUrl
			// record are rewritten: every occurrence of the link string becomes an anchor to the
			// escaped source URL in a new window, with shortWebaddr/code as its text, so a link
			// ending in /Ab3 keeps /Ab3 as its visible tail.
			String shortStr = linkString.substring(linkString.lastIndexOf("/") + 1);

			contentUrlDao.setSlaveOk(true);
			ContentUrl contentUrl = contentUrlDao.getByParam("displayUrl",
					shortStr);
			if (contentUrl == null) {
				continue;
			}

			StringBuffer replaceSB = new StringBuffer();
			replaceSB.append("<a href='");
			if (contentUrl != null) {
				replaceSB.append(escapeAttribute(contentUrl.getSrcUrl()));
			}

			replaceSB.append("' target='_blank'>");
			replaceSB.append(shortWebaddr);
			replaceSB.append("/");
			replaceSB.append(shortStr);
			replaceSB.append(("</a>"));

			miniblog.setMiniblogContent(miniblog.getMiniblogContent().replace(
					linkString, replaceSB.toString()));
		}

	}

	/**
	 * String.valueOf turns a null source into the text "null". escapeHtml leaves the single quote
	 * alone, and the href it goes into is single-quoted, so ' becomes &#39; here.
	 */
	private static String escapeAttribute(String value) {
		return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace(
				"'", "&#39;");
	}

	/**
	 * Replaces each #...# in turn with a numbered placeholder starting at 1 and records
	 * placeholder to original text in the caller's map, which must not be null. Stored text has
	 * backslashes doubled and $ escaped so beforeSetDealTopics can hand it to replaceAll. While
	 * the placeholders stand, link handling cannot see URLs inside topics.
	 */
	public void beforeSetDealLinks(Miniblog miniblog, Map<String, String> map) {

		final Pattern pattern = Pattern.compile("#([^#]+?)#");

		String content = miniblog.getMiniblogContent() == null ? ""
				: miniblog.getMiniblogContent();

		// 处理后的文本
		StringBuffer sb = new StringBuffer();
		// Example: "a #x# b #y#" gets placeholders 1 and 2 in place of the topics, and the map
		// gains those two keys mapped to #x# and #y#.
		int num = 1;
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String topicString = matcher.group();
			matcher.appendReplacement(sb, "#话题替换" + num + "#");
			map.put(
					"#话题替换" + num + "#",
					topicString.replaceAll("\\\\",
							Matcher.quoteReplacement("\\\\")).replaceAll("\\$",
							"\\\\\\$"));
			num++;
		}
		matcher.appendTail(sb);
		miniblog.setMiniblogContent(sb.toString());
	}

	public void setDealLinks(Miniblog miniblog) {
		// Content must be non-null, since Pattern.matcher throws on null.
		String dealString = miniblog.getMiniblogContent();

		// 将任意大小写的http://统一为小写
		Pattern pattern = Pattern.compile("http://", 2);
		Matcher m = pattern.matcher(dealString);
		dealString = m.replaceAll("http://");

		Pattern patternLink = Pattern
				.compile(
						"(?<!(<img[^>]{0,20})|(<a[^>]{0,30}))(http://(([\\w|\\.|&|!|@|#|\\$|%|^|&|?|=|+|\\-|'|:|(|)|*|~|`])|([/](?!/@)))*)",
						2);
		Matcher matcherLink = patternLink.matcher(dealString);
		StringBuffer sb = new StringBuffer();
		while (matcherLink.find()) {
			StringBuffer replaceSB = new StringBuffer();
			// 原始链接地址
			String link = matcherLink.group();

			// 短链接地址的前半部分
			String subStr = shortWebaddr + "/";

			// 从后向前找到shortWebaddr对应的位置
			int index = link.lastIndexOf(subStr);

			// A link already ending in shortWebaddr/ plus a stored code is left as it is, so
			// content that passed through here once is not shortened twice.
			if (index >= 0) {
				String shortStr = link.substring(index + subStr.length());

				// 如果shortStr在数据库中已经存在，则说明是自己处理的url，不需要重新转换
				contentUrlDao.setSlaveOk(true);
				ContentUrl _contentUrl = contentUrlDao.getByParam("displayUrl",
						shortStr);
				if (_contentUrl != null) {
					continue;
				}

			}

			// A new ContentUrl with empty displayUrl is saved first to obtain an id, and the short
			// code is read from the UnistringFeed record with that same id. When there is none,
			// the saved record keeps its empty displayUrl and the link text is left unchanged.
			ContentUrl contentUrl = new ContentUrl();
			contentUrl.setDisplayUrl("");
			contentUrl.setSrcUrl(link);

			Long id = contentUrlDao.save(contentUrl);

			unistringFeedDao.setSlaveOk(true);
			UnistringFeed unistringFeed = unistringFeedDao.getById(id);
			if (unistringFeed == null) {
				continue;
			}

			unistringFeedDao.setSlaveOk(true);
			String code = unistringFeedDao.getById(id).getFeed();

			// The record is completed with urlId and code, and the link in the content becomes
			// plain shortWebaddr/code text; at display time dealLinks turns it into an anchor by
			// finding the code in displayUrl.
			contentUrl.setUrlId(id);
			contentUrl.setDisplayUrl(code);
			contentUrlDao.update(contentUrl);

			replaceSB.append(shortWebaddr);
			replaceSB.append("/");
			replaceSB.append(code);

			matcherLink.appendReplacement(sb, replaceSB.toString());
		}
		matcherLink.appendTail(sb);
		miniblog.setMiniblogContent(sb.toString());
	}

	/**
	 * Stores the tag array derived from the content; a trie search failure stores null.
	 */
	public void setDealStock(Miniblog miniblog) {
		String content = miniblog.getMiniblogContent();
		String[] stockTagArray = setDealStock(content);
		miniblog.setStockTagArray(stockTagArray);
	}

	/**
	 * Produces entries of the form id_tag that dealStock later splits on _. Two slots per key are
	 * reserved because a key containing a character whose code lies in [19968, 40623) yields two
	 * entries: the key itself and marketType plus stockCode of the first keyword-search hit. Other
	 * keys resolve as aliases with one entry. Unresolved keys leave slots null, and the array
	 * passes through StringUtil.filterNull.
	 */
	public String[] setDealStock(String content) {
		List<String> keys;

		try {
			keys = trieSearchService.searchStockTag2(content);
		} catch (Exception e) {
			return null;
		}

		String[] stockTagArray = null;
		if (keys != null && keys.size() > 0 && !keys.isEmpty()) {
			stockTagArray = new String[keys.size() * 2];
			int i = 0;
			for (String k : keys) {
				boolean isWord = false;
				int n = 0;
				for (int j = 0; j < k.length(); j++) {
					n = (int) k.charAt(j);
					// Example: key K with such a character whose first hit is id 7 in SZ654321,
					// plus alias SH123456 of id 9, fill 7_K, 7_SZ654321 and 9_SH123456 and leave
					// the fourth slot null.
					if (19968 <= n && n < 40623) {
						isWord = true;
						break;
					}
				}
				if (isWord) {
					stockProfileDao.setSlaveOk(true);
					List<StockProfile> list = stockProfileDao
							.findStockByKeyWordsPage(k, 0, 1);
					if (list == null || list.isEmpty()) {
						continue;
					}
					StockProfile profile = list.get(0);
					stockTagArray[i] = profile.getId().toString() + "_" + k;
					stockTagArray[(i + 1)] = profile.getId().toString() + "_"
							+ profile.getMarketType() + profile.getStockCode();
					i += 2;
				} else {
					StockProfile stockProfile = stockProfileService
							.getByStockAlias(k);

					if (stockProfile != null) {
						stockTagArray[i] = stockProfile.getId().toString()
								+ "_" + k;
						i++;
						continue;
					}
					System.out.println("无法找到股票 >>>>>>>>>> " + k);
				}
			}
		}

		return StringUtil.filterNull(stockTagArray);
	}

	/**
	 * Returns each match of pattern in body in order of position, or an empty list when nothing
	 * matches.
	 */
	public static List<String> filter(Pattern pattern, String body) {
		Matcher matcher = pattern.matcher(body);
		List<String> filterList = new ArrayList<String>();
		while (matcher.find()) {
			filterList.add(body.substring(matcher.start(), matcher.end()));
		}
		return filterList;
	}

	public List<Miniblog> queryBlogsByStockPrestigeUserIds(
			List<Object> stockCodes, Long stockId, Integer limitCount) {
		return null;
	}

	/**
	 * 查询与股票有关微博，不包括提到该股票的blog
	 * 
	 * @param userId
	 * @param stockId
	 * @param limitNum
	 * @return
	 */
	public List<Map<String, Object>> queryBlogsByStockPrestigeUserId(
			Long userId, Long stockId, Integer limitNum) {

		// Finds the stock's Prestige record, returning null when there is none, and up to limitNum
		// prestige log rows for it, then fetches the post each row names through actionContentId.
		// Posts that are missing or not in normal status are skipped; the rest are rendered with
		// userId as both viewer ids.
		prestigeDao.setSlaveOk(true);
		Prestige prestige = prestigeDao.getStockPrestige(stockId);
		if (prestige == null) {
			return null;
		}

		List<Map<String, Object>> list;

		userPrestigeLogDao.setSlaveOk(true);
		List<UserPrestigeLog> upList = userPrestigeLogDao.queryListByPrestigeId(
				prestige.getId(), limitNum);

		List<Miniblog> mbList = new ArrayList<Miniblog>();

		for (UserPrestigeLog userPrestigeLog : upList) {

			Map<String, Object> values = new HashMap<String, Object>();

			values.put("miniblog_status", Constants.MINIBLOG_STATUS_NORMAL);
			values.put("miniblog_id", userPrestigeLog.getActionContentId());

			miniblogDao.setSlaveOk(true);
			Miniblog miniblog = miniblogDao.getByParams(values);
			if (miniblog == null)
				continue;
			mbList.add(miniblog);

		}

		list = miniblogListHandle(userId, userId, mbList, null, null);

		return list;
	}

	/**
	 * 查询单条微博
	 * 
	 * @param miniblogId
	 * @return
	 */
	public Map<String, Object> getSingleBlog2(Long userId, Long miniblogId,
			int pageNum, int pageSize) {
		// Returns null unless the post exists with normal status. The post map is the raw bean
		// description with only postTime formatted, so its content has not gone through the
		// display pipeline. A null comment map from operationQueryService is replaced by an empty
		// one that then receives list, recommendedUsers, the author id and, for a positive blogId,
		// blogMap.
		miniblogDao.setSlaveOk(true);
		Miniblog miniblog = miniblogDao.getById(miniblogId);
		if (miniblog != null
				&& miniblog.getMiniblogStatus().intValue() == Constants.MINIBLOG_STATUS_NORMAL) {

			Map<String, Object> map = new HashMap<String, Object>();
			// 得到map
			try {
				map = PropertyUtils.describe(miniblog);
				map.put("postTime",
						DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
			} catch (Exception e) {
				log.error("getSingleBlog2.PropertyUtils.describe异常", e);
			}

			// 得到评论
			Map<String, Object> resultmap;

			resultmap = operationQueryService.queryCommentsByMiniblogId(userId,
					miniblogId, pageNum, pageSize);
			if (resultmap == null) {
				resultmap = new HashMap<String, Object>();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(map);

			resultmap.put("list", list);

			// 得到相关用户信息
			resultmap.put("recommendedUsers", getMiniblogRecommendUsers(
					miniblogId,
					Constants.SINGLE_BLOG_RECOMMENTSUSER_SIZE));

			// 用户ID
			resultmap.put("userId", miniblog.getAuthorId());

			if (miniblog.getBlogId() != null
					&& miniblog.getBlogId().compareTo(0L) > 0) {
				// 得到博客
				Map<String, Object> blogMap = operationQueryService
						.findBlogById(miniblog.getBlogId(), 0);

				resultmap.put("blogMap", blogMap);
			}

			return resultmap;
		}

		return null;
	}

	/**
	 * 查询单条微博
	 * 
	 * @param miniblogId
	 * @return
	 */
	public Map<String, Object> getSingleBlog(boolean isTurnover, Long userId,
			Long miniblogId, int pageNum, int pageSize) {
		// Same null rule as getSingleBlog2, but the post is rendered through miniblogListHandle
		// and extended with author statistics, prestige, follow state and, on request, recent
		// trades.
		miniblogDao.setSlaveOk(true);
		Miniblog miniblog = miniblogDao.getById(miniblogId);

		if (miniblog != null
				&& miniblog.getMiniblogStatus().intValue() == Constants.MINIBLOG_STATUS_NORMAL) {

			// 得到评论
			Map<String, Object> resultmap = new HashMap<String, Object>();

			Map<String, Object> resultmaptemp = operationQueryService.queryCommentsByMiniblogId(
					userId, miniblogId, pageNum, pageSize);
			if (resultmaptemp != null) {
				resultmap = resultmaptemp;
			}

			List<Miniblog> mbList = new ArrayList<Miniblog>();
			mbList.add(miniblog);

			String title_miniblog = "";
			String descri_miniblog = "";
			// The title is the first 20 characters of the stored content; the description is the
			// whole stored content, replaced by String.valueOf of blogContent whenever the
			// rendered map carries a blogId.
			if (miniblog.getMiniblogContent().length() > 20) {
				title_miniblog = miniblog.getMiniblogContent().substring(0, 20);
			} else {
				title_miniblog = miniblog.getMiniblogContent();
			}
			descri_miniblog = miniblog.getMiniblogContent();

			Map<String, Object> map = miniblogListHandle(userId, userId, mbList,
					null, null).get(0);

			if (map.get("blogId") != null) {
				descri_miniblog = String.valueOf(map.get("blogContent"));
			}

			userProfileDao.setSlaveOk(true);
			UserProfile userProfile = userProfileDao.getByUserId(miniblog
					.getAuthorId());

			userProfileDao.setSlaveOk(true);

			// UserPresence is fetched by the profile's own id, not by the author's user id.
			UserPresence userPresence = userPresenceDao.getById(userProfile
					.getId());

			// User type 1 marks a stock account: fansCount is the stock's optionalCount and
			// followCount is 0; miniblogCount comes from UserPresence in both cases.
			if (userProfile.getUserType() == 1) {
				StockPresence sPresence = stockPresenceService
						.getById(stockProfileService.getByUserId(
								miniblog.getAuthorId()).getId());
				map.put("fansCount", sPresence.getOptionalCount());
				map.put("followCount", 0);
				map.put("isStockUser", true);
			} else {
				map.put("fansCount", userPresence.getFansCount());
				map.put("followCount", userPresence.getFollowCount());
				map.put("isStockUser", false);
			}
			map.put("miniblogCount", userPresence.getMiniblogCount());
			map.put("gender", userProfile.getGender());

			map.put("sysComment", userProfile.getSysComment());

			List<Map<String, Object>> prestigeList = userPrestigeService
					.findAllPrestigeByUId(userProfile.getUserId());

			map.put("prestigeList", prestigeList);
			map.put("title_miniblog", title_miniblog);
			map.put("descri_miniblog", descri_miniblog);

			// With isTurnover, up to three of the author's trades ordered by -turnover_time are
			// listed: service type 1 gets one label and any other value the second, the stock name
			// falls back to "--", a null price becomes 0 before Arith.round to 2 places, and
			// vstockZoneUrl is added when the zone exists.
			if (isTurnover) {
				// 查询轨迹
				Map<String, Object> values = new HashMap<String, Object>(1);
				values.put("userId", miniblog.getAuthorId());

				turnoverDao.setSlaveOk(true);
				List<VseTurnover> lastTurnovers = turnoverDao.findByParams(
						values, "-turnover_time", 3);

				if (lastTurnovers != null && lastTurnovers.size() > 0) {
					List<Map<String, Object>> turnoverList = new ArrayList<Map<String, Object>>();

					for (VseTurnover turnover : lastTurnovers) {

						Map<String, Object> turnoverMap = new HashMap<String, Object>();
						turnoverMap.put("turnoverTime", DateUtil
								.seconds2Str(turnover.getTurnoverTime()));
						if (turnover.getServiceType() == 1) {
							turnoverMap.put("serviceType", "买入");
						} else {
							turnoverMap.put("serviceType", "卖出");
						}

						StringBuffer code = new StringBuffer("");

						code.append(turnover.getStockCode());

						StockProfile stockProfile = stockProfileService
								.getByStockAlias(code.toString());

						turnoverMap.put("stockName", "--");
						if (stockProfile != null) {
							turnoverMap.put("stockName",
									stockProfile.getStockName());
						}

						turnoverMap.put("stockCode", code.toString());
						turnoverMap
								.put("turnoverPrice",
										Arith.round((turnover.getTurnoverPrice() == null ? 0
												: turnover.getTurnoverPrice()
														.doubleValue()), 2));

						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(turnover
								.getVstockZoneId());
						if (vstockZone != null) {
							turnoverMap.put("vstockZoneUrl",
									vstockZone.getVstockZoneUrl());
						}

						turnoverList.add(turnoverMap);
					}
					map.put("turnoverList", turnoverList);
				}
			}

			// 用户ID
			resultmap.put("userId", miniblog.getAuthorId());
			// followed is 0 for an anonymous viewer, -1 when the viewer is the author, 0 when no
			// relation exists or it has deleteFlag 1, and 1 otherwise.
			if (userId == null) { // 未登录用户
				map.put("followed", 0);
			} else {
				// 当前用户ID等于作者id，进行控制
				if (userId.equals(userProfile.getUserId())) {
					map.put("followed", -1);
				} else {
					UserRelation userRelation = followDao.getbyOrigAndDest(
							userId, userProfile.getUserId());

					if (userRelation == null
							|| (userRelation != null && userRelation
									.getDeleteFlag().intValue() == 1)) {
						map.put("followed", 0);// 未关注
					} else {
						map.put("followed", 1);// 已关注
					}
				}
			}

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(map);
			resultmap.put("list", list);

			// 得到相关用户信息
			resultmap.put("recommendedUsers", getMiniblogRecommendUsers(
					miniblogId,
					Constants.SINGLE_BLOG_RECOMMENTSUSER_SIZE));

			if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
				// 得到博客
				Map<String, Object> blogMap = operationQueryService
						.findBlogById(miniblog.getBlogId(), 0);

				resultmap.put("blogMap", blogMap);
			}

			return resultmap;
		}

		return null;
	}

	public List<Map<String, Object>> getMiniblogRecommendUsers(Long miniblogId,
			Integer limitNum) {
		// Returns null when the post has no recommendation records; records are taken in
		// -post_time order and a limitNum of 0 means no limit.
		miniblogRecommendDao.setSlaveOk(true);

		List<MiniblogRecommend> mbrList = miniblogRecommendDao
				.findByParamWithOrderParam("miniblogId", miniblogId,
						"-post_time");
		if (mbrList != null && mbrList.size() > 0) {
			List<Map<String, Object>> recommendUsers = new ArrayList<Map<String, Object>>();

			if (limitNum == 0) {
				limitNum = mbrList.size();
			}

			// The index counts records, not users: a record without a positive author id is
			// skipped but still uses a slot, so with limitNum 3 and an authorless first record at
			// most two users come back.
			for (int i = 0; i < mbrList.size() && i < limitNum; i++) {
				MiniblogRecommend miniblogRecommend = mbrList.get(i);

				userProfileDao.setSlaveOk(true);
				if (miniblogRecommend.getRecommendAuthorId() != null
						&& miniblogRecommend.getRecommendAuthorId() > 0) {

					UserProfile userProfile = userProfileDao
							.getByUserId(miniblogRecommend
									.getRecommendAuthorId());

					Map<String, Object> map = new HashMap<String, Object>();

					map.put("nick", userProfile.getNick());
					map.put("userIcon30Path", userProfile.getUserIcon30Path());
					map.put("webAddress", userProfile.getWebAddress());
					map.put("pdomain", userProfile.getPdomain());

					map.put("totalPrestige", userProfile.getTotalPrestige());

					map.put("levelPrestige",
							Constants.calculateGrade(userProfile
									.getTotalPrestige()));
					recommendUsers.add(map);
				}
			}
			return recommendUsers;
		}

		return null;
	}

	public List<Map<String, Object>> findMiniblogInUsers(String inName,
			List<Object> inValues, Map<String, Object> values,
			String orderName, Integer pageNum, Integer pageSize,
			String... columnNames) {
		// Returns null for null inValues and when the query yields no posts. Author profiles are
		// loaded in one findIn call and passed to miniblogListHandle as its cache, so it skips
		// per-post lookups; both viewer ids are 0.
		if (inValues == null) {
			return null;
		}

		miniblogDao.setSlaveOk(true);
		List<Miniblog> miniblogList = miniblogDao.findIn(inName, inValues,
				values, orderName, pageNum, pageSize, columnNames);

		List<Object> userIdList = new ArrayList<Object>();
		for (Miniblog m : miniblogList) {
			userIdList.add(m.getAuthorId());
		}

		if (userIdList == null || userIdList.size() == 0) {
			return null;
		}

		userProfileDao.setSlaveOk(true);
		List<UserProfile> userProList = userProfileDao
				.findIn("userId", userIdList);
		Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
		for (UserProfile userProfile : userProList) {
			userProMap.put(userProfile.getUserId(), userProfile);
		}

		return miniblogListHandle(0L, 0L,
				miniblogList, userProMap, null);
	}

	/**
	 * 功能描述：微博列表统一处理
	 * 
	 * @param userId
	 *            用户Id
	 * @param miniblogList
	 *            微博列表
	 * @param userProMap
	 *            微博作者Map
	 * @return List
	 */
	public List<Map<String, Object>> miniblogListHandle(Long userId,
			Long loginUserId, List<Miniblog> miniblogList,
			Map<Long, UserProfile> userProMap, List<String> keyWordsList) {
		// userProMap caches profiles by author id and, when the caller passes one, is the caller's
		// own map and gains entries; a lookup that returns null is stored as null and repeated for
		// the next post by that author.
		if (userProMap == null) {
			userProMap = new HashMap<Long, UserProfile>();
		}

		// The first pass queues one view-count event per listed post with userId as viewer before
		// any rendering, so posts later dropped for a missing profile or an exception are counted
		// too.
		List<Map<String, Object>> handleList = new ArrayList<Map<String, Object>>();
		for (Miniblog m : miniblogList) {
			Map<String, Object> handleMap = new HashMap<String, Object>();
			handleMap.put("isSaveLog", false);
			handleMap.put("handleType", QueuesHandleService.HANDLETYPE_VIEWCOUNT);

			handleMap.put("miniblogId", m.getMiniblogId());
			handleMap.put("userId", userId);
			handleList.add(handleMap);
		}

		QueuesHandleService.pushMiniblogMap(handleList);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Any exception is logged and that post left out, so the result can be shorter than the
		// input. Post contents are rewritten in place, so running the same objects through twice
		// would process already linked content again.
		for (Miniblog miniblog : miniblogList) {
			try {
				if (miniblog == null) {
					continue;
				}
				Long userid = miniblog.getAuthorId();
				if (userid == null) {
					continue;
				}
				if (userProMap.get(userid) == null) {
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile = userProfileDao.getByUserId(userid);
					userProMap.put(userid, userProfile);
				}

				UserProfile userProfile = userProMap.get(userid);
				if (userProfile == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userProfile.getUserId());
				map.put("uidODomain", userProfile.getUidODomain());
				// isOwn compares loginUserId; userId only feeds the queue, forwardContent and its
				// own isOwn and agree checks for the forwarded original.
				map.put("isOwn", false);

				// 判断该登录用户是否是微博的作者
				if (loginUserId != null
						&& loginUserId.equals(userProfile.getUserId())) {
					map.put("isOwn", true);
				}
				map.put("nick", userProfile.getNick());
				map.put("webAddress", userProfile.getWebAddress());
				map.put("pdomain", userProfile.getPdomain());
				map.put("userIcon180Path", userProfile.getUserIcon180Path());
				map.put("userIcon50Path", userProfile.getUserIcon50Path());
				map.put("userIcon30Path", userProfile.getUserIcon30Path());
				map.put("sysUserFlag", userProfile.getSysUserFlag());
				map.put("verifyFlag", userProfile.getVerifyFlag());

				map.put("totalPrestige", userProfile.getTotalPrestige());

				map.put("levelPrestige", Constants
						.calculateGrade(userProfile.getTotalPrestige()));

				// 选股名人堂
				vstockSignDao.setSlaveOk(true);
				// Adds the zone of the author's sign record returned by findLastSign_fundacid_gt0,
				// only when both that record and its zone exist.
				VstockSign vstockSign = vstockSignDao
						.findLastSign_fundacid_gt0(userProfile.getUserId());
				if (vstockSign != null) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = vstockZoneDao.getById(vstockSign
							.getVstockZoneId().longValue());
					if (vstockZone != null) {
						map.put("vstockZoneId", vstockZone.getId());
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName",
								vstockZone.getVstockZoneName());
					}
				}

				// A forwarded post carries its original under orginalCentont, built by
				// forwardContent from orginalForwardId rather than from the immediate parent.
				Long forwardId = miniblog.getForwardId();
				if (forwardId != null && forwardId != 0) {
					// 转发微博
					Map<String, Object> tMap = forwardContent(userId,
							miniblog.getOrginalForwardId());
					map.put("orginalCentont", tMap);
				}

				// A blog-backed post whose blog is gone shows its stored content with blogId -1;
				// an existing blog is summarized by blogHandle in part mode, which adds blogTopic,
				// blogContent, wordNumber, hasPic and its own stockList.
				if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
					blogDao.setSlaveOk(true);
					Blog blog = blogDao.getById(miniblog.getBlogId());
					if (blog == null) {
						map.put("blogId", -1);
						if (keyWordsList != null) {
							miniblog.setMiniblogContent(dealHighLight(
									miniblog.getMiniblogContent(), keyWordsList));
						}
						map.put("miniblogContent",
								miniblog.getMiniblogContent());

					} else {

						// 来自博客
						blogHandle(blog, miniblog, map, "part", 0);
						// 博客ID
						map.put("blogId", blog.getBlogId());

						if (keyWordsList != null) {

							// 将content里面的关键字加粗
							map.put("blogTopic", dealHighLight(
									(String) map.get("blogTopic"),
									keyWordsList));

							map.put("blogContent", dealHighLight(
									(String) map.get("blogContent"),
									keyWordsList));

						}
					}
				} else {
					// 来自微博
					// 将脚本解析成 文本
					StringUtil.script2Txt(miniblog);
					// Order matters: dealStock and dealLinks create anchors first, the lookbehind
					// in dealAt then leaves their attributes alone, dealTopic needs mention and
					// stock anchors in place to flatten them inside captions and trim stockList,
					// and highlighting runs last so its lookbehind can skip anchor tags.
					List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
					// 处理股票
					dealStock(miniblog, stockList,
							Constants.MINILOG_STOCKTAB_SIZE);
					// 处理链接
					dealLinks(miniblog);
					// 处理@
					dealAt(miniblog);
					// 处理话题
					dealTopic(miniblog, stockList);

					if (keyWordsList != null) {
						miniblog.setMiniblogContent(dealHighLight(
								miniblog.getMiniblogContent(), keyWordsList));
					}

					// 微博content
					map.put("miniblogContent", miniblog.getMiniblogContent());
					// 股票
					map.put("stockList", stockList);
				}
				map.put("agreeByMe", false);
				if (miniblogRecommendService.checkAgreeByUser(miniblog,
						loginUserId)) {
					map.put("agreeByMe", true);
				}
				map.put("miniblogId", miniblog.getMiniblogId());
				map.put("orginalForwardId",
						miniblog.getOrginalForwardId() == null ? 0
								: miniblog.getOrginalForwardId());
				map.put("authorType", miniblog.getAuthorType());
				map.put("forwardCount",
						miniblog.getForwardCount() == null ? 0 : miniblog
								.getForwardCount());
				map.put("commentCount",
						miniblog.getCommentCount() == null ? 0 : miniblog
								.getCommentCount());
				map.put("favCount", miniblog.getFavCount() == null ? 0
						: miniblog.getFavCount());
				map.put("recommentCount",
						miniblog.getRecommendCount() == null ? 0 : miniblog
								.getRecommendCount());
				map.put("eliteFlag", miniblog.getEliteFlag());
				map.put("postType", miniblog.getPostType());
				map.put("contentType", miniblog.getContentType());
				map.put("viewCount", miniblog.getViewCount());
				map.put("displayWeight", miniblog.getDisplayWeight());
				map.put("postTime",
						DateUtil.parsePostTime(miniblog.getPostTime().intValue()));

				map.put("time", miniblog.getPostTime());

				map.put("originalPicturePath",
						miniblog.getOriginalPicturePath());
				map.put("picturePath120", miniblog.getPicturePath120());
				map.put("picturePath442", miniblog.getPicturePath442());
				map.put("forwardId", miniblog.getForwardId());

				// Captions longer than TopicConstant.BEFROM_SHOW_TITLESIZE words are cut by
				// StringUtil.subString to one less than that size and get ".."; an empty or
				// missing caption falls back to a fixed default, and an empty URL to webAddr.
				String ptc = miniblog.getPostTypeCaption();
				if (ptc != null && !"".equals(ptc)) {
					if (StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
						ptc = StringUtil.subString(ptc,
								TopicConstant.BEFROM_SHOW_TITLESIZE - 1);
						if (!"".equals(ptc)) {
							ptc = ptc + "..";
						}
					}
					map.put("postTypeCaption", ptc);
				} else {
					map.put("postTypeCaption", "示例论坛");
				}

				String ptu = miniblog.getPostTypeUrl();
				if (ptu != null && !"".equals(ptu)) {
					map.put("postTypeUrl", ptu);
				} else {
					map.put("postTypeUrl", webAddr);
				}

				list.add(map);
			} catch (Exception e) {
				logger.error("微博处理", e);
			}
		}
		return list;
	}

	/**
	 * 功能描述：微博列表统一处理 处理过程中不处理@话题，股票的链接
	 * 
	 * @param userId
	 *            用户Id
	 * @param miniblogList
	 *            微博列表
	 * @param userProMap
	 *            微博作者Map
	 * @return List
	 */
	public List<Map<String, Object>> miniblogListHandleWithOutLink(Long userId,
			Long loginUserId, List<Miniblog> miniblogList,
			Map<Long, UserProfile> userProMap, List<String> keyWordsList) {
		// Same as miniblogListHandle except in the plain-post branch, where the content is saved
		// before dealStock and put back afterwards: only stockList is produced, and links,
		// mentions and topics stay unprocessed.
		if (userProMap == null) {
			userProMap = new HashMap<Long, UserProfile>();
		}

		List<Map<String, Object>> handleList = new ArrayList<Map<String, Object>>();
		for (Miniblog m : miniblogList) {
			Map<String, Object> handleMap = new HashMap<String, Object>();
			handleMap.put("isSaveLog", false);
			handleMap.put("handleType", QueuesHandleService.HANDLETYPE_VIEWCOUNT);

			handleMap.put("miniblogId", m.getMiniblogId());
			handleMap.put("userId", userId);
			handleList.add(handleMap);
		}

		QueuesHandleService.pushMiniblogMap(handleList);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Miniblog miniblog : miniblogList) {
			try {
				if (miniblog == null) {
					continue;
				}
				Long userid = miniblog.getAuthorId();
				if (userid == null) {
					continue;
				}
				if (userProMap.get(userid) == null) {
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile = userProfileDao.getByUserId(userid);
					userProMap.put(userid, userProfile);
				}

				UserProfile userProfile = userProMap.get(userid);
				if (userProfile == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userProfile.getUserId());
				map.put("uidODomain", userProfile.getUidODomain());
				map.put("isOwn", false);

				// 判断该登录用户是否是微博的作者
				if (loginUserId != null
						&& loginUserId.equals(userProfile.getUserId())) {
					map.put("isOwn", true);
				}
				map.put("nick", userProfile.getNick());
				map.put("webAddress", userProfile.getWebAddress());
				map.put("pdomain", userProfile.getPdomain());
				map.put("userIcon180Path", userProfile.getUserIcon180Path());
				map.put("userIcon50Path", userProfile.getUserIcon50Path());
				map.put("userIcon30Path", userProfile.getUserIcon30Path());
				map.put("sysUserFlag", userProfile.getSysUserFlag());
				map.put("verifyFlag", userProfile.getVerifyFlag());

				map.put("totalPrestige", userProfile.getTotalPrestige());

				map.put("levelPrestige", Constants
						.calculateGrade(userProfile.getTotalPrestige()));

				// 选股名人堂
				vstockSignDao.setSlaveOk(true);
				VstockSign vstockSign = vstockSignDao
						.findLastSign_fundacid_gt0(userProfile.getUserId());
				if (vstockSign != null) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = vstockZoneDao.getById(vstockSign
							.getVstockZoneId().longValue());
					if (vstockZone != null) {
						map.put("vstockZoneId", vstockZone.getId());
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName",
								vstockZone.getVstockZoneName());
					}
				}

				Long forwardId = miniblog.getForwardId();
				if (forwardId != null && forwardId != 0) {
					// 转发微博
					Map<String, Object> tMap = forwardContent(userId,
							miniblog.getOrginalForwardId());
					map.put("orginalCentont", tMap);
				}

				if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
					blogDao.setSlaveOk(true);
					Blog blog = blogDao.getById(miniblog.getBlogId());
					if (blog == null) {
						map.put("blogId", -1);
						if (keyWordsList != null) {
							miniblog.setMiniblogContent(dealHighLight(
									miniblog.getMiniblogContent(), keyWordsList));
						}
						map.put("miniblogContent",
								miniblog.getMiniblogContent());

					} else {

						// 来自博客
						blogHandle(blog, miniblog, map, "part", 0);
						// 博客ID
						map.put("blogId", blog.getBlogId());

						if (keyWordsList != null) {

							// 将content里面的关键字加粗
							map.put("blogTopic", dealHighLight(
									(String) map.get("blogTopic"),
									keyWordsList));

							map.put("blogContent", dealHighLight(
									(String) map.get("blogContent"),
									keyWordsList));

						}
					}
				} else {
					// 来自微博
					// 将脚本解析成 文本
					StringUtil.script2Txt(miniblog);
					List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
					// The saved text is read after script2Txt, so restoring it drops the stock
					// anchors but keeps that escaping.
					String content = miniblog.getMiniblogContent();
					// 处理股票
					dealStock(miniblog, stockList,
							Constants.MINILOG_STOCKTAB_SIZE);
					miniblog.setMiniblogContent(content);

					if (keyWordsList != null) {
						miniblog.setMiniblogContent(dealHighLight(
								miniblog.getMiniblogContent(), keyWordsList));
					}

					// 微博content
					map.put("miniblogContent", miniblog.getMiniblogContent());
					// 股票
					map.put("stockList", stockList);
				}
				map.put("agreeByMe", false);
				if (miniblogRecommendService.checkAgreeByUser(miniblog,
						loginUserId)) {
					map.put("agreeByMe", true);
				}
				map.put("miniblogId", miniblog.getMiniblogId());
				map.put("orginalForwardId",
						miniblog.getOrginalForwardId() == null ? 0
								: miniblog.getOrginalForwardId());
				map.put("authorType", miniblog.getAuthorType());
				map.put("forwardCount",
						miniblog.getForwardCount() == null ? 0 : miniblog
								.getForwardCount());
				map.put("commentCount",
						miniblog.getCommentCount() == null ? 0 : miniblog
								.getCommentCount());
				map.put("favCount", miniblog.getFavCount() == null ? 0
						: miniblog.getFavCount());
				map.put("recommentCount",
						miniblog.getRecommendCount() == null ? 0 : miniblog
								.getRecommendCount());
				map.put("eliteFlag", miniblog.getEliteFlag());
				map.put("postType", miniblog.getPostType());
				map.put("contentType", miniblog.getContentType());
				map.put("viewCount", miniblog.getViewCount());
				map.put("displayWeight", miniblog.getDisplayWeight());
				map.put("postTime",
						DateUtil.parsePostTime(miniblog.getPostTime().intValue()));

				map.put("time", miniblog.getPostTime());

				map.put("originalPicturePath",
						miniblog.getOriginalPicturePath());
				map.put("picturePath120", miniblog.getPicturePath120());
				map.put("picturePath442", miniblog.getPicturePath442());
				map.put("forwardId", miniblog.getForwardId());

				String ptc = miniblog.getPostTypeCaption();
				if (ptc != null && !"".equals(ptc)) {
					if (StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
						ptc = StringUtil.subString(ptc,
								TopicConstant.BEFROM_SHOW_TITLESIZE - 1);
						if (!"".equals(ptc)) {
							ptc = ptc + "..";
						}
					}
					map.put("postTypeCaption", ptc);
				} else {
					map.put("postTypeCaption", "示例论坛");
				}

				String ptu = miniblog.getPostTypeUrl();
				if (ptu != null && !"".equals(ptu)) {
					map.put("postTypeUrl", ptu);
				} else {
					map.put("postTypeUrl", webAddr);
				}

				list.add(map);
			} catch (Exception e) {
				logger.error("微博处理", e);
			}
		}
		return list;
	}

	/**
	 * 将内容中的各个关键词加粗标红（链接内的文本除外）
	 * 
	 * @param content
	 * @param keyList
	 * @return
	 */
	private static String dealHighLight(String content, List<String> keyList) {

		// 按关键词分别进行加粗
		for (String key : keyList) {

			// Keys are applied one after another, each quoted as a literal and matched
			// case-insensitively, with the matched text keeping its own case inside the red bold
			// tag. The lookbehind skips a match within 300 non-'>' characters after <a, covering
			// anchor attributes, and one within 20 non-'<' characters after an inserted highlight
			// tag. Example: key ab on "xAb" gives x followed by the tag around Ab.
			String regex = "(?<!((<a[^>]{0,300})|(<b style=\"color:red;\">[^<]{0,20})))"
					+ Pattern.quote(key);

			Pattern pattern = Pattern.compile(regex, 2);
			Matcher matcher = pattern.matcher(content);
			StringBuffer sb = new StringBuffer();

			while (matcher.find()) {

				String origStr = matcher.group();
				String replStr = "<b style=\"color:red;\">" + origStr + "</b>";

				// quoteReplacement keeps $ and backslashes in the inserted text literal.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(replStr));
			}
			matcher.appendTail(sb);
			content = sb.toString();
		}

		return content;
	}

	/**
	 * 功能描述：微博列表统一处理
	 * 
	 * @param userId
	 *            用户Id
	 * @param miniblogList
	 *            微博列表
	 * @param userProMap
	 *            微博作者Map
	 * @return List
	 */
	public List<Map<String, Object>> miniblogListHandle2(Long userId,
			Long loginUserId, List<Miniblog> miniblogList,
			Map<Long, UserProfile> userProMap, Long topMiniblogId) {
		// A post whose id equals topMiniblogId gets isTop true. Compared with miniblogListHandle,
		// isOwn is false for a null loginUserId, there is no keyword highlighting, and viewCount
		// and displayWeight are not copied.
		if (userProMap == null) {
			userProMap = new HashMap<Long, UserProfile>();
		}

		List<Map<String, Object>> handleList = new ArrayList<Map<String, Object>>();
		for (Miniblog m : miniblogList) {
			Map<String, Object> handleMap = new HashMap<String, Object>();
			handleMap.put("isSaveLog", false);
			handleMap.put("handleType", QueuesHandleService.HANDLETYPE_VIEWCOUNT);

			handleMap.put("miniblogId", m.getMiniblogId());
			handleMap.put("userId", userId);
			handleList.add(handleMap);
		}

		QueuesHandleService.pushMiniblogMap(handleList);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Miniblog miniblog : miniblogList) {

			try {
				if (miniblog == null) {
					continue;
				}
				Long userid = miniblog.getAuthorId();
				if (userid == null) {
					continue;
				}
				if (userProMap.get(userid) == null) {
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile = userProfileDao.getByUserId(userid);
					userProMap.put(userid, userProfile);
				}

				UserProfile userProfile = userProMap.get(userid);
				if (userProfile == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();

				if (topMiniblogId != null
						&& miniblog.getMiniblogId().equals(topMiniblogId)) {
					map.put("isTop", true);
				}

				map.put("userId", userProfile.getUserId());
				map.put("uidODomain", userProfile.getUidODomain());

				map.put("isOwn", false);

				// 判断该登录用户是否是微博的作者
				if (userProfile.getUserId().equals(loginUserId)) {
					map.put("isOwn", true);
				}

				map.put("nick", userProfile.getNick());
				map.put("webAddress", userProfile.getWebAddress());
				map.put("pdomain", userProfile.getPdomain());
				map.put("userIcon180Path", userProfile.getUserIcon180Path());
				map.put("userIcon50Path", userProfile.getUserIcon50Path());
				map.put("userIcon30Path", userProfile.getUserIcon30Path());
				map.put("sysUserFlag", userProfile.getSysUserFlag());
				map.put("verifyFlag", userProfile.getVerifyFlag());

				map.put("totalPrestige", userProfile.getTotalPrestige());
				map.put("levelPrestige", Constants
						.calculateGrade(userProfile.getTotalPrestige()));

				// 选股名人堂
				vstockSignDao.setSlaveOk(true);
				VstockSign vstockSign = vstockSignDao
						.findLastSign_fundacid_gt0(userProfile.getUserId());
				if (vstockSign != null) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = vstockZoneDao.getById(vstockSign
							.getVstockZoneId().longValue());
					if (vstockZone != null) {
						map.put("vstockZoneId", vstockZone.getId());
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName",
								vstockZone.getVstockZoneName());
					}
				}

				Long forwardId = miniblog.getForwardId();
				if (forwardId != null && forwardId != 0) {
					// 转发微博
					Map<String, Object> tMap = forwardContent(userId,
							miniblog.getOrginalForwardId());
					map.put("orginalCentont", tMap);
				}

				if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
					blogDao.setSlaveOk(true);
					Blog blog = blogDao.getById(miniblog.getBlogId());
					if (blog == null) {
						map.put("blogId", -1);
						map.put("miniblogContent",
								miniblog.getMiniblogContent());

					} else {

						// 来自博客
						blogHandle(blog, miniblog, map, "part", 0);
						// 博客ID
						map.put("blogId", blog.getBlogId());
					}
				} else {
					// 来自微博
					// 将脚本解析成 文本
					StringUtil.script2Txt(miniblog);
					List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
					// 处理股票
					dealStock(miniblog, stockList,
							Constants.MINILOG_STOCKTAB_SIZE);
					// 处理链接
					dealLinks(miniblog);
					// 处理@
					dealAt(miniblog);
					// 处理话题
					dealTopic(miniblog, stockList);

					// 微博content
					map.put("miniblogContent", miniblog.getMiniblogContent());
					// 股票
					map.put("stockList", stockList);
				}
				map.put("agreeByMe", false);
				if (miniblogRecommendService.checkAgreeByUser(miniblog,
						loginUserId)) {
					map.put("agreeByMe", true);
				}
				map.put("miniblogId", miniblog.getMiniblogId());
				map.put("orginalForwardId",
						miniblog.getOrginalForwardId() == null ? 0
								: miniblog.getOrginalForwardId());
				map.put("authorType", miniblog.getAuthorType());
				map.put("forwardCount",
						miniblog.getForwardCount() == null ? 0 : miniblog
								.getForwardCount());
				map.put("commentCount",
						miniblog.getCommentCount() == null ? 0 : miniblog
								.getCommentCount());
				map.put("favCount", miniblog.getFavCount() == null ? 0
						: miniblog.getFavCount());
				map.put("recommentCount",
						miniblog.getRecommendCount() == null ? 0 : miniblog
								.getRecommendCount());
				map.put("eliteFlag", miniblog.getEliteFlag());
				map.put("postType", miniblog.getPostType());
				map.put("contentType", miniblog.getContentType());

				map.put("postTime",
						DateUtil.parsePostTime(miniblog.getPostTime().intValue()));

				map.put("time", miniblog.getPostTime());

				map.put("originalPicturePath",
						miniblog.getOriginalPicturePath());
				map.put("picturePath120", miniblog.getPicturePath120());
				map.put("picturePath442", miniblog.getPicturePath442());
				map.put("forwardId", miniblog.getForwardId());

				String ptc = miniblog.getPostTypeCaption();

				// The postTypeUrl put in this branch is overwritten by the check that follows, so
				// the map ends with the stored URL, or webAddr when that is empty.
				if (ptc != null && !"".equalsIgnoreCase(ptc)) {
					if (StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
						ptc = StringUtil.subString(ptc,
								TopicConstant.BEFROM_SHOW_TITLESIZE - 1);
						if (!"".equals(ptc)) {
							ptc = ptc + "..";
						}
					}
					map.put("postTypeCaption", ptc);
					map.put("postTypeUrl", miniblog.getPostTypeUrl());
				} else {
					map.put("postTypeCaption", "示例论坛");
					map.put("postTypeUrl", "#");
				}

				String ptu = miniblog.getPostTypeUrl();
				if (ptu != null && !"".equals(ptu)) {
					map.put("postTypeUrl", ptu);
				} else {
					map.put("postTypeUrl", webAddr);
				}

				list.add(map);
			} catch (Exception e) {
				logger.error("userProfile_微博处理", e);
			}

		}

		return list;
	}

	/**
	 * 功能描述：微博评论列表统一处理
	 * 
	 * @param userId
	 * @param commentList
	 * @param userProMap
	 * @return
	 */
	public List<Map<String, Object>> commentListHandle(Long userId,
			List<MiniblogComments> commentList,
			Map<String, UserProfile> userProMap) {
		// Profiles are cached under the author id as a string. Without a profile the comment is
		// shown anonymously: nick is the stored area or, failing that, "IP:" plus the IP, with
		// empty paths and zero flags and prestige.
		if (userProMap == null) {
			userProMap = new HashMap<String, UserProfile>();
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (MiniblogComments comments : commentList) {
			try {
				Long userid = comments.getCommentAuthorId();
				if (userProMap.get(userid.toString()) == null) {
					userProfileDao.setSlaveOk(true);
					UserProfile userProfile = userProfileDao.getByUserId(userid);
					userProMap.put(userid.toString(), userProfile);
				}
				UserProfile userProfile = userProMap.get(userid.toString());
				Map<String, Object> map = new HashMap<String, Object>();

				if (userProfile != null) {
					map.put("userId", userProfile.getUserId());
					map.put("uidODomain", userProfile.getUidODomain());

					if (userId != null && userId.equals(userProfile.getUserId())) {
						map.put("isOwn", true);
					}
					map.put("nick", userProfile.getNick());
					map.put("webAddress", userProfile.getWebAddress());
					map.put("pdomain", userProfile.getPdomain());
					map.put("userIcon30Path", userProfile.getUserIcon30Path());
					map.put("userIcon50Path", userProfile.getUserIcon50Path());

					map.put("sysUserFlag", userProfile.getSysUserFlag());
					map.put("verifyFlag", userProfile.getVerifyFlag());

					map.put("totalPrestige", userProfile.getTotalPrestige());

					map.put("levelPrestige", Constants
							.calculateGrade(userProfile.getTotalPrestige()));

					// 选股名人堂
					vstockSignDao.setSlaveOk(true);
					VstockSign vstockSign = vstockSignDao
							.findLastSign_fundacid_gt0(userProfile.getUserId());
					if (vstockSign != null) {
						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(vstockSign
								.getVstockZoneId().longValue());
						if (vstockZone != null) {
							map.put("vstockZoneId", vstockZone.getId());
							map.put("vstockZoneUrl",
									vstockZone.getVstockZoneUrl());
							map.put("vstockZoneName",
									vstockZone.getVstockZoneName());
						}
					}

				} else {
					map.put("userId", userid);
					map.put("uidODomain", "");

					if (comments.getCommentAuthorArea() != null
							&& !"".equals(comments.getCommentAuthorArea())) {
						map.put("nick", comments.getCommentAuthorArea());
					} else {
						map.put("nick", "IP:" + comments.getCommentAuthorIp());
					}
					map.put("webAddress", "");
					map.put("pdomain", "");
					map.put("userIcon30Path", "");
					map.put("userIcon50Path", "");

					map.put("sysUserFlag", 0);
					map.put("verifyFlag", 0);

					map.put("totalPrestige", 0);

					map.put("levelPrestige", 0);

				}

				// The comment is wrapped in a temporary Miniblog so the same pipeline applies; its
				// stockTagArray is not set here. With orginalForwardId taken from the comment's
				// origin, dealTopic either uses the unset topic list of this object (origin 0) or
				// the forward branch, so comment topics do not become anchors.
				Miniblog miniblog = new Miniblog();
				miniblog.setMiniblogContent(comments.getCommentContent());
				miniblog.setMiniblogId(comments.getCommentId());
				miniblog.setAuthorId(comments.getCommentAuthorId());
				miniblog.setOrginalForwardId(comments.getOriginMiniblogId());
				// 将脚本解析成 文本
				StringUtil.script2Txt(miniblog);
				List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
				// 处理股票
				dealStock(miniblog, stockList, Constants.MINILOG_STOCKTAB_SIZE);
				// 处理链接
				dealLinks(miniblog);
				// 处理@
				dealAt(miniblog);
				// 处理话题
				dealTopic(miniblog, stockList);

				map.put("recommendCount",
						comments.getRecommendCount() == null ? 0 : comments
								.getRecommendCount());
				map.put("commentContent", miniblog.getMiniblogContent());
				map.put("commentId", miniblog.getMiniblogId());
				map.put("commentAuthorId", miniblog.getAuthorId());
				map.put("postTime",
						DateUtil.parsePostTime(comments.getPostTime().intValue()));

				map.put("time", comments.getPostTime());
				map.put("stockList", stockList);
				list.add(map);
			} catch (Exception e) {
				logger.error("评论列表处理", e);
			}
		}
		return list;
	}

	/**
	 * Returns null for a null or 0 id. A missing post or one not in normal status yields isDeleted
	 * 1 with a fixed notice; a missing author profile yields isDeleted 1 with a different notice.
	 */
	public Map<String, Object> forwardContent(Long userId,
			Long orginalForwardId) {
		if (orginalForwardId == null || orginalForwardId == 0) {
			return null;
		}
		miniblogDao.setSlaveOk(true);
		Miniblog oMiniblog = miniblogDao.getByParam("miniblogId",
				orginalForwardId);
		if (oMiniblog == null
				|| oMiniblog.getMiniblogStatus() != Constants.MINIBLOG_STATUS_NORMAL) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isDeleted", 1);

			map.put("miniblogContent", "此内容已被原作者删除");

			return map;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isDeleted", 0);

		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByUserId(oMiniblog
				.getAuthorId());

		if (userProfile == null) {
			log.debug("<debug> 生成微博转发内容时异常： 根据AuthorId："
					+ oMiniblog.getAuthorId() + "没有查询用户");
			map.put("isDeleted", 1);
			map.put("miniblogContent", "此用户不存在");
			return map;
		}

		map.put("userId", oMiniblog.getAuthorId());
		map.put("uidODomain", userProfile.getUidODomain());

		if (userId != null && userId.equals(oMiniblog.getAuthorId())) {
			map.put("isOwn", true);
		}

		// The full map is built only when the status equals 0; any other status reduces it to the
		// ids, isDeleted 1 and the deleted notice.
		if (oMiniblog.getMiniblogStatus() != null
				&& oMiniblog.getMiniblogStatus() == 0) {
			map.put("nick", userProfile.getNick());

			map.put("webAddress", userProfile.getWebAddress());
			map.put("pdomain", userProfile.getPdomain());

			map.put("verifyFlag", userProfile.getVerifyFlag());

			map.put("totalPrestige", userProfile.getTotalPrestige());

			map.put("levelPrestige", Constants
					.calculateGrade(userProfile.getTotalPrestige()));

			// 选股名人堂
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao
					.findLastSign_fundacid_gt0(userProfile.getUserId());
			if (vstockSign != null) {
				vstockZoneDao.setSlaveOk(true);
				VstockZone vstockZone = vstockZoneDao.getById(vstockSign
						.getVstockZoneId().longValue());
				if (vstockZone != null) {
					map.put("vstockZoneId", vstockZone.getId());
					map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
					map.put("vstockZoneName", vstockZone.getVstockZoneName());
				}
			}

			// A missing blog sets blogId 0 here, where the list handlers use -1; an existing blog
			// goes through blogHandle with "part blog", which keeps truncating mode even for short
			// blogs.
			if (oMiniblog.getBlogId() != null && oMiniblog.getBlogId() > 0) {
				blogDao.setSlaveOk(true);
				Blog blog = blogDao.getById(oMiniblog.getBlogId());
				if (blog == null) {
					map.put("blogId", 0);
					map.put("miniblogContent", oMiniblog.getMiniblogContent());
				} else {
					blogHandle(blog, oMiniblog, map, "part blog", 0);
					// 博客ID
					map.put("blogId", blog.getBlogId());
				}
			} else {
				// 来自微博

				// 将脚本解析成 文本
				StringUtil.script2Txt(oMiniblog);

				// 股票列表
				List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
				// 处理股票
				dealStock(oMiniblog, stockList,
						Constants.MINILOG_STOCKTAB_SIZE);
				// 处理链接
				dealLinks(oMiniblog);
				// 处理@
				dealAt(oMiniblog);
				// 处理话题
				dealTopic(oMiniblog, stockList);

				// 微博content
				map.put("miniblogContent", oMiniblog.getMiniblogContent());
				// 股票
				map.put("stockList", stockList);
			}
			map.put("agreeByMe", false);
			if (miniblogRecommendService.checkAgreeByUser(oMiniblog, userId)) {
				map.put("agreeByMe", true);
			}
			map.put("miniblogId", oMiniblog.getMiniblogId());
			map.put("orginalForwardId", oMiniblog.getOrginalForwardId());
			map.put("authorType", oMiniblog.getAuthorType());
			map.put("forwardCount",
					oMiniblog.getForwardCount() == null ? 0 : oMiniblog
							.getForwardCount());
			map.put("commentCount",
					oMiniblog.getCommentCount() == null ? 0 : oMiniblog
							.getCommentCount());
			map.put("favCount", oMiniblog.getFavCount() == null ? 0 : oMiniblog
					.getFavCount());
			map.put("recommentCount",
					oMiniblog.getRecommendCount() == null ? 0 : oMiniblog
							.getRecommendCount());
			map.put("eliteFlag", oMiniblog.getEliteFlag());
			map.put("postType", oMiniblog.getPostType());

			map.put("postTime",
					DateUtil.parsePostTime(oMiniblog.getPostTime().intValue()));
			map.put("time", oMiniblog.getPostTime());
			map.put("originalPicturePath", oMiniblog.getOriginalPicturePath());
			map.put("picturePath120", oMiniblog.getPicturePath120());
			map.put("picturePath442", oMiniblog.getPicturePath442());

			String ptc = oMiniblog.getPostTypeCaption();
			if (ptc != null && !"".equalsIgnoreCase(ptc)) {
				// Captions are cut to two less than the limit before ".." is added, one less than
				// in the list handlers, and a missing caption or empty URL gives postTypeUrl "#".
				if (StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
					ptc = StringUtil
							.subString(ptc,
									TopicConstant.BEFROM_SHOW_TITLESIZE - 2);
					if (!"".equals(ptc)) {
						ptc = ptc + "..";
					}
				}
				map.put("postTypeCaption", ptc);
				map.put("postTypeUrl", oMiniblog.getPostTypeUrl());
			} else {
				map.put("postTypeCaption", "示例论坛");
				map.put("postTypeUrl", "#");
			}

			if (oMiniblog.getPostTypeUrl() == null
					|| "".equalsIgnoreCase(oMiniblog.getPostTypeUrl())) {
				map.put("postTypeUrl", "#");
			}
		} else {
			map.put("miniblogId", oMiniblog.getMiniblogId());
			map.put("orginalForwardId", oMiniblog.getOrginalForwardId());
			map.put("isDeleted", 1);

			map.put("miniblogContent", "此内容已被原作者删除");
		}
		return map;

	}

	/**
	 * 功能描述：将博客转化为微博
	 * 
	 * @param blog
	 * @param map
	 * @param option
	 *            参数为part或者part blog的时候走智能截取模式，为all的时候做简单转换
	 */
	public void blogHandle(Blog blog, Miniblog m, Map<String, Object> map,
			String option, int imgOps) {
		// Builds a temporary Miniblog carrying the post's id and stock tags, taken from m or, when
		// m is null, from the post found by blogId; hasPic is true when that post has a non-empty
		// 120 picture path. The chosen mode writes blogTopic and blogContent, while wordNumber,
		// hasPic and stockList are written for any option value.
		boolean hasPic = false;

		Miniblog miniblog = new Miniblog();

		List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
		if (m != null) {
			miniblog.setMiniblogId(m.getMiniblogId());
			miniblog.setStockTagArray(m.getStockTagArray());

			if (m.getPicturePath120() != null && !"".equals(m.getPicturePath120())) {
				hasPic = true;
			}

		} else {
			miniblogDao.setSlaveOk(true);
			Miniblog tm1 = miniblogDao.getByParam("blogId", blog.getBlogId());
			if (tm1 != null) {
				miniblog.setMiniblogId(tm1.getMiniblogId());
				miniblog.setStockTagArray(tm1.getStockTagArray());

				if (tm1.getPicturePath120() != null
						&& !"".equals(tm1.getPicturePath120())) {
					hasPic = true;
				}
			}

		}

		String formatblogContent = BeanUtil.getContentFromBlogContent(
				blog.getBlogContent(), 0);// 博客内容格式化
		String title = blog.getBlogTopic();
		/***
		 * 内容较短且无图时改用简单转换模式
		 */
		int blogContentLen = StringUtil.calculationWords(formatblogContent);
		int blogTopicLen = StringUtil.calculationWords(title);
		// Unless the option is "part blog", a blog whose title plus formatted body fits within
		// Constants.MINIBLOG_CONTENT_SIZE words and has no picture switches to "all" mode.
		if (!"part blog".equals(option)) {
			if ((blogContentLen + blogTopicLen) <= Constants.MINIBLOG_CONTENT_SIZE
					&& !hasPic) {
				option = "all";
			}
		}

		/** 智能处理模式 */
		if ("part".equals(option) || "part blog".equals(option)) {

			// Part mode: the title gets link and mention handling; the formatted body is cut to
			// the words left after the title, e.g. 130 for a 10-word title if the size were 140,
			// or emptied when the title uses them all, then gets stocks, links and mentions.
			// Topics are not processed in either mode.
			miniblog.setMiniblogContent(title);
			// 处理链接
			dealLinks(miniblog);
			// 处理@
			dealAt(miniblog);

			map.put("blogTopic", miniblog.getMiniblogContent());

			int len = Constants.MINIBLOG_CONTENT_SIZE - blogTopicLen;

			if (len > 0) {
				miniblog.setMiniblogContent(StringUtil.subString(
						formatblogContent, len));
			} else {
				miniblog.setMiniblogContent("");
			}
			// 处理股票
			dealStock(miniblog);
			// 处理链接
			dealLinks(miniblog);
			// 处理@
			dealAt(miniblog);

			map.put("blogContent", miniblog.getMiniblogContent());

		} else {
			/** 简单转换模式 */
			if ("all".equals(option)) {
				// 标题
				miniblog.setMiniblogContent(blog.getBlogTopic());
				// 处理链接
				dealLinks(miniblog);
				// 处理@
				dealAt(miniblog);
				map.put("blogTopic", miniblog.getMiniblogContent());
				// 内容
				miniblog.setMiniblogContent(blog.getBlogContent());
				// 处理股票
				dealStock(miniblog);
				// 处理链接
				dealLinks(miniblog);
				// 处理@
				dealAt(miniblog);
				// The body here is the raw blog content, not the formatted copy. With imgOps 1
				// each "<img image-ops" start is rewritten into a clickable image calling
				// CMG.openBlog with the post id.
				if (imgOps == 1) {
					String reg = "<img[\\s]+image-ops";
					map.put("blogContent", miniblog.getMiniblogContent()
							.replaceAll(
									reg,
									"<img class='smallcursor' onclick=\"CMG.openBlog("
											+ miniblog.getMiniblogId()
											+ ",0,'close')\""));
				} else {
					// 设置内容
					map.put("blogContent", miniblog.getMiniblogContent());
				}

			}

		}
		// wordNumber is title plus formatted body words, forced to 144 when there is a picture;
		// the stock list comes from the tag array alone, up to MINILOG_STOCKTAB_SIZE entries.
		map.put("wordNumber", blogContentLen + blogTopicLen);
		// 如果有图，则设置word的数量为144
		if (hasPic) {
			map.put("wordNumber", 144);
		}

		map.put("hasPic", hasPic);

		miniblog.setMiniblogContent(formatblogContent + title);
		dealStockList(miniblog.getStockTagArray(), stockList,
				Constants.MINILOG_STOCKTAB_SIZE);
		map.put("stockList", stockList);

	}

	// 新晋达人微博处理
	public List<Miniblog> findNewPromoMiniblog(List<Object> authorIds,
			String stockCode, String stockName, Integer sinceTime) {

		// Passes straight to the DAO; unlike most reads here, slaveOk is not set first.
		return miniblogDao.findNewPromoMiniblog(authorIds, stockCode,
				stockName, sinceTime);
	}

	public void markPromoMiniblog(List<Miniblog> promoMiniblogs) {

		// Sets promoFlag 1 and saves each post with a full update; null or empty input does
		// nothing.
		if (promoMiniblogs == null || promoMiniblogs.size() == 0) {
			return;
		}
		int blogListSize = promoMiniblogs.size();
		Miniblog miniblog = null;
		for (int i = 0; i < blogListSize; i++) {
			miniblog = promoMiniblogs.get(i);
			miniblog.setPromoFlag(1);
			miniblogDao.update(miniblog);
		}

	}

	public long getMaxStoreSeqence() {

		// Reads the DAO's stored sequence record for the Miniblog class and returns its idValue.
		Sequence seqence = miniblogDao.getStoreSeqence(Miniblog.class);

		return seqence.getIdValue();

	}

	public List<Miniblog> queryMyhomeFollowIds(Long userId,int pageNum, int pageSize) {

		// Collects the users that userId follows (origId userId, deleteFlag 0) plus userId itself;
		// map keys drop duplicates, so user 5 following 7 and 9 gets posts by 5, 7 and 9. Returns
		// null for no posts or any exception.
		Map<String, Object> pmap = new HashMap<String, Object>();
		pmap.put("origId", userId);
		pmap.put("deleteFlag", 0);
		userRelationDao.setSlaveOk(true);
		List<UserRelation> followslist = userRelationDao
				.findByParams(pmap);
		Map<Long,String> uMap = new HashMap<Long,String>();
		uMap.put(userId, "u");

		for (UserRelation userRelation : followslist) {
			uMap.put(userRelation.getDestId(), "u");
		}

		List<Miniblog> miniblogList;
		List<Object> userIdList = new ArrayList<Object>();
		try {
			userIdList.addAll(uMap.keySet());

			miniblogDao.setSlaveOk(true);
			miniblogList = miniblogDao.queryFollowBlogsPage(userIdList, pageNum,
					pageSize);

			if (miniblogList == null || miniblogList.size() == 0) {
				return null;
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
		return miniblogList;
	}

	/**
	 * 更新微博的股票标签
	 * @param miniblogId
	 * @param stockTagArray
	 * @return
	 */
	public int setStockTagArray(Long miniblogId,String[] stockTagArray){
		// Returns the DAO's int result unchanged.
		return miniblogDao.setStockTagArray(miniblogId, stockTagArray);
	}


	public TopicDao getTopicDao() {
		return topicDao;
	}

	/**
	 * Replaces the injected TopicDao that setDealTopics reads and updates.
	 */
	public void setTopicDao(TopicDao topicDao) {
		this.topicDao = topicDao;
	}

	/**
	 * 找到除了当前页面在所有的页面里轮流推荐
	 * 
	 * @param lastTime
	 * @param maxMiniblogId
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> findAround(Integer lastTime,
			Long maxMiniblogId, Integer limit) {
		// 取一秒前已注册、user_id最大的用户
		Map<String, Object> params = new HashMap<String, Object>();
		// Takes the user with the highest user_id among those registered before
		// DateUtil.previousSecond(1) and passes that id to the DAO as a cutoff; at least one such
		// user must exist, or list.get(0) throws. Results are rendered with both viewer ids 0.
		params.put("regTime <", DateUtil.previousSecond(1));
		List<UserProfile> list = userProfileDao.findByParams(params, "-user_id",
				1);
		List<Miniblog> around = miniblogDao.findAround(lastTime, maxMiniblogId,
				list.get(0).getUserId(), limit);

		List<Map<String, Object>> list1 = miniblogListHandle(0L, 0L, around, null, null);
		return list1;
	}

	// 获得找到除了当前页面在所有的页面里轮流推荐的总的数量。
	public long findAroundCount(Integer lastTime, Long maxMiniblogId,
			Long maxUserId) {
		// Passes its arguments straight through; here the caller supplies maxUserId, whereas
		// findAround derives its own cutoff.
		return miniblogDao.findAroundCount(lastTime, maxMiniblogId, maxUserId);
	}

	/**
	 * @param lastTime
	 * @param maxMiniblogId
	 * @param popularPageSize
	 * @return 查询热门财经评论
	 */
	public List<Map<String, Object>> findPopular(Integer lastTime,
			Long maxMiniblogId, int popularPageSize) {
		// Rendered with both viewer ids 0 like findAround, and no slaveOk flag is set before the
		// query.
		List<Miniblog> popular = miniblogDao.findPopular(lastTime,
				maxMiniblogId, popularPageSize);
		List<Map<String, Object>> list = miniblogListHandle(0L, 0L, popular, null, null);
		return list;
	}

	/**
	 * @param lastTime
	 * @param maxMiniblogId
	 * @return 热门财经评论总的数量
	 */
	public long findPopularCount(Integer lastTime, Long maxMiniblogId) {
		return miniblogDao.findPopularCount(lastTime, maxMiniblogId);
	}

}
