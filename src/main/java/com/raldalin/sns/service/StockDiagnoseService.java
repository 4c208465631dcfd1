/*
 * Serves the staff side of a stock-question feature: it lists incoming questions stored as
 * StockDiagnose records, counts newer ones for polling, and sends replies through a remote service
 * reached over HTTP at the "wx_web_url" address. A listing call returns page rows plus a
 * lastDiagnoseId, which the queryNewWXCount overloads take back to count records with a larger id.
 * Replying goes through the public doComment: it validates the question, ensures a linked Miniblog
 * exists (creating one whose text mentions recommended users), posts the reply, and then adds the
 * reply text as a comment on that miniblog. login1 and login2 are meant to be called in that
 * order, the second passing the code the first step obtains.
 */
package com.raldalin.sns.service;

import com.raldalin.common.CustomerHttpClient;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.common.WXConstant;
import com.raldalin.sns.dao.DiagnoseArticleDao;
import com.raldalin.sns.dao.DiagnoseStockListDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.StockDiagnoseDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.wx.DiagnoseArticle;
import com.raldalin.sns.model.wx.DiagnoseStockList;
import com.raldalin.sns.model.wx.StockDiagnose;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.page.Paginator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StockDiagnoseService extends BaseService<StockDiagnose> {
	Logger logger = Logger.getLogger(StockDiagnoseService.class);

	@Autowired
	private StockProfileService stockProfileService;
	@Autowired
	private StockDiagnoseDao stockDiagnoseDao;
	@Autowired
	private MiniblogDao miniblogDao;
	@Autowired
	private DiagnoseStockListDao diagnoseStockListDao;
	@Autowired
	private DiagnoseArticleDao diagnoseArticleDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private MiniblogCommentsDao miniblogCommentsDao;
	@Autowired
	private VseTurnoverDao vseTurnoverDao;
	/**
	 * Creates the miniblog and its comment through launchAndReturn and updateComment; both report
	 * success by the string "0" under "errorNo".
	 */
	@Autowired
	private OperationUpdatService operationUpdatService;

	/**
	 * Lets a caller replace the injected DAO; getEntityDao and every query here then use the
	 * replacement.
	 */
	public void setStockDiagnoseDao(StockDiagnoseDao dao) {
		this.stockDiagnoseDao = dao;
	}

	@Override
	public EntityDao getEntityDao() {
		return this.stockDiagnoseDao;
	}

	/**
	 * Lists questions from every stock, one page at a time, each row carrying its replies from
	 * loadWXCommentList; the count query reuses the same params map, so the paginator total always
	 * matches the filter on the rows.
	 */
	public Map<String, Object> queryStockDiagnose(int status, String fromUserName, int pageNum, int pageSize) {
		Map<String, Object> res = new HashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Paginator<Map<String, Object>> paginator = null;
		long lastDiagnoseId = 0;

		String userIcon = "";
		// Every row shows the icon of the single account WXConstant.WX_MO_USER_ID, not a
		// per-sender icon; when that profile is missing the icon stays an empty string.
		UserProfile wxUserProfile = userProfileDao.getByUserId(WXConstant.WX_MO_USER_ID);
		if (wxUserProfile != null) {
			userIcon = wxUserProfile.getUserIcon50Path();
		}

		List<StockDiagnose> stockDiagnoseList;
		Map<String, Object> params = new HashMap<String, Object>();
		// WX_STATUS_ALL adds no status filter, WX_STATUS_REPLYED matches it exactly, and any other
		// value selects everything not yet replied, so both not-replied and replying records
		// appear under one filter.
		if (status != WXConstant.WX_STATUS_ALL) {
			if (status == WXConstant.WX_STATUS_REPLYED) {
				params.put("status", status);
			} else {
				params.put("status != ", WXConstant.WX_STATUS_REPLYED);
			}
		}
		if (StringUtils.isNotEmpty(fromUserName)) {
			params.put("fromUserName", fromUserName);
		}
		// Keeps only records whose sender id is positive, dropping those stored with a zero or
		// negative fromUserId.
		params.put("fromUserId > ", 0);
		stockDiagnoseDao.setSlaveOk(true);
		stockDiagnoseList = stockDiagnoseDao.findByParams(params, "-mo_time", pageNum, pageSize);
		if (stockDiagnoseList != null && stockDiagnoseList.size() > 0) {
			for (StockDiagnose stockDiagnose : stockDiagnoseList) {
				long diagnoseId = stockDiagnose.getId();
				String userName = stockDiagnose.getFromUserName();
				String content = stockDiagnose.getMoMsgContent();
				int timeInSec = stockDiagnose.getMoTime();
				String time = DateUtil.seconds2Str(timeInSec);
				// One extra query per row (two for article replies), so a page of 20 questions
				// costs at least 20 more reads.
				List<Map<String, Object>> commentList = loadWXCommentList(diagnoseId);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("diagnoseId", diagnoseId);
				map.put("userName", userName);
				map.put("content", content);
				map.put("time", time);
				map.put("userIcon", userIcon);
				map.put("commentList", commentList);
				list.add(map);
			}
		}
		if (list.size() > 0) {
			// Takes the id of the first row in "-mo_time" order; a later queryNewWXCount call with
			// this value counts records whose id is greater, and when the page is empty 0 is
			// returned so every matching record counts as new.
			lastDiagnoseId = (Long) list.get(0).get("diagnoseId");
		}
		stockDiagnoseDao.setSlaveOk(true);
		// The total is the size of the full unpaged result, so every matching record is loaded
		// just to be counted.
		int totalNum = stockDiagnoseDao.findByParams(params).size();
		paginator = new Paginator<Map<String, Object>>(pageNum, pageSize, totalNum);// 分页信息
		res.put("list", list);
		res.put("paginator", paginator);
		res.put("lastDiagnoseId", lastDiagnoseId);
		return res;
	}

	/**
	 * Same output as the other overload, but limited to questions linked to one stock:
	 * DiagnoseStockList rows for the code and market type give the ids, and the question query is
	 * restricted to those ids.
	 */
	public Map<String, Object> queryStockDiagnose(int status, String stockCode, int stockMarketType, String fromUserName, int pageNum,
			int pageSize) {
		Map<String, Object> res = new HashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Paginator<Map<String, Object>> paginator = null;
		long lastDiagnoseId = 0;
		String userIcon = "";
		UserProfile wxUserProfile = userProfileDao.getByUserId(WXConstant.WX_MO_USER_ID);
		if (wxUserProfile != null) {
			userIcon = wxUserProfile.getUserIcon50Path();
		}
		// The ids go in as Long objects, matching the id values findIn receives.
		List<Object> diagnoseIdList = new ArrayList<Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockMarketType", stockMarketType);
		params.put("stockCode", stockCode);
		diagnoseStockListDao.setSlaveOk(true);
		List<DiagnoseStockList> diagnoseStockList = diagnoseStockListDao.findByParams(params);
		if (diagnoseStockList != null && diagnoseStockList.size() > 0) {
			for (DiagnoseStockList stockList : diagnoseStockList) {
				long diagnoseId = stockList.getDiagnoseId();
				diagnoseIdList.add(diagnoseId);
			}
		}
		Map<String, Object> params2 = new HashMap<String, Object>();
		if (status != WXConstant.WX_STATUS_ALL) {
			if (status == WXConstant.WX_STATUS_REPLYED) {
				params2.put("status", status);
			} else {
				params2.put("status != ", WXConstant.WX_STATUS_REPLYED);
			}
		}
		if (StringUtils.isNotEmpty(fromUserName)) {
			params2.put("fromUserName", fromUserName);
		}
		params2.put("fromUserId > ", 0);
		// With no linked ids findIn is never called, so the list stays empty, lastDiagnoseId stays
		// 0 and the total is 0.
		if (diagnoseIdList.size() > 0) {
			stockDiagnoseDao.setSlaveOk(true);
			List<StockDiagnose> stockDiagnoseList = stockDiagnoseDao.findIn("id", diagnoseIdList, params2, "-mo_time", pageNum, pageSize);
			if (stockDiagnoseList != null && stockDiagnoseList.size() > 0) {
				for (StockDiagnose stockDiagnose : stockDiagnoseList) {
					long diagnoseId = stockDiagnose.getId();
					String userName = stockDiagnose.getFromUserName();
					String content = stockDiagnose.getMoMsgContent();
					int timeInSec = stockDiagnose.getMoTime();
					String time = DateUtil.seconds2Str(timeInSec);
					List<Map<String, Object>> commentList = loadWXCommentList(diagnoseId);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("diagnoseId", diagnoseId);
					map.put("userName", userName);
					map.put("content", content);
					map.put("time", time);
					map.put("userIcon", userIcon);
					map.put("commentList", commentList);
					list.add(map);
				}
			}
		}
		if (list.size() > 0) {
			lastDiagnoseId = (Long) list.get(0).get("diagnoseId");
		}
		stockDiagnoseDao.setSlaveOk(true);
		int totalNum = 0;
		if (diagnoseIdList.size() > 0) {
			totalNum = stockDiagnoseDao.findIn("id", diagnoseIdList, params2, "id").size();
		}
		paginator = new Paginator<Map<String, Object>>(pageNum, pageSize, totalNum);// 分页信息
		res.put("list", list);
		res.put("paginator", paginator);
		res.put("lastDiagnoseId", lastDiagnoseId);
		return res;
	}

	/**
	 * Builds the reply entries for one question; it matches the question's own id with status
	 * WX_STATUS_REPLYED, so an unanswered question yields an empty list.
	 */
	public List<Map<String, Object>> loadWXCommentList(Long stockDiagnoseId) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", stockDiagnoseId);
		params.put("status", WXConstant.WX_STATUS_REPLYED);
		stockDiagnoseDao.setSlaveOk(true);
		List<StockDiagnose> list = stockDiagnoseDao.findByParams(params, "-id");
		if (list != null && list.size() > 0) {
			for (StockDiagnose stockDiagnose : list) {
				int mtMsgType = stockDiagnose.getMtMsgType();
				// A missing miniblog id becomes 0, which the caller sees as a reply with no linked
				// miniblog.
				long miniblogId = stockDiagnose.getMiniblogId() == null ? 0 : stockDiagnose.getMiniblogId();
				// Article replies produce one entry per stored DiagnoseArticle, text replies one
				// entry from the stored reply text, and any other message type produces none.
				if (mtMsgType == WXConstant.MT_MSG_TYPE_ARTICLE) {
					long sdId = stockDiagnose.getId();
					// 查询文章
					diagnoseArticleDao.setSlaveOk(true);
					List<DiagnoseArticle> articleList = diagnoseArticleDao.findByParam("diagnoseId", sdId);
					if (articleList != null && articleList.size() > 0) {
						for (DiagnoseArticle article : articleList) {
							String commentContent = article.getDescription();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("miniblogId", miniblogId);
							map.put("commentContent", commentContent);
							map.put("mtUserId", WXConstant.WX_MB_CREAT_USER_ID);
							res.add(map);
						}
					}
				} else if (mtMsgType == WXConstant.MT_MSG_TYPE_TEXT) {
					String commentContent = stockDiagnose.getMtMsgContent();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("miniblogId", miniblogId);
					map.put("commentContent", commentContent);
					map.put("mtUserId", WXConstant.WX_MB_CREAT_USER_ID);
					res.add(map);
				}
			}
		} else {
			return res;
		}
		return res;
	}

	/**
	 * 对微信用户的提问信息进行回复
	 * 
	 * @param userId
	 *            回复用户ID
	 * @param stockDiagnoseId
	 *            提问信息ID
	 * @param content
	 *            回复内容
	 * @param type
	 *            类型：图文或文本
	 * @param commentUserId
	 *            评论用户ID
	 * @return res.get("miniblogId")-回复所在微博ID、res.get("userId")-微博创建用户ID、res.get("msg")-错误信息
	 */
	public Map<String, Object> doComment(Long userId, Long stockDiagnoseId, String content, int type, long commentUserId) {
		// Checks run in a fixed order and the first failure returns at once with only "msg" set;
		// success leaves "miniblogId" and "userId" and no "msg", so callers tell the outcomes
		// apart by the keys present.
		Map<String, Object> res = new HashMap<String, Object>();
		StockDiagnose stockDiagnose = stockDiagnoseDao.getByParam("id", stockDiagnoseId);
		// 检查是否存在
		if (stockDiagnose == null) {
			res.put("msg", "提问信息不存在");
			return res;
		}
		// 检查是否已回复
		int status = stockDiagnose.getStatus() == null ? WXConstant.WX_STATUS_NOT_REPLY : stockDiagnose.getStatus();
		if (status == WXConstant.WX_STATUS_NOT_REPLY) {
		} else if (status == WXConstant.WX_STATUS_REPLYING) {
			// 检查是否正在被当前用户回复
			long operatingUserId = stockDiagnose.getOperatingUserId() == null ? 0 : stockDiagnose.getOperatingUserId();
			// A question being answered stays open only to the user recorded as its operator; a
			// missing operator is read as 0, which blocks any caller whose id is not 0.
			if (operatingUserId != userId) {
				res.put("msg", "提问信息正在被回复");
				return res;
			}
		} else if (status == WXConstant.WX_STATUS_REPLYED) {
			res.put("msg", "提问信息已回复");
			return res;
		}
		// 检查回复内容是否为空
		if (StringUtils.isEmpty(content)) {
			res.put("msg", "回复内容不能为空");
			return res;
		}
		// 检查回复内容长度
		if (type == WXConstant.MT_MSG_TYPE_ARTICLE) {
			// Limits depend on reply type: an article summary of 121 characters is refused, a text
			// reply may reach 600, and a type matching neither constant skips the length check.
			if (content.length() > 120) {
				res.put("msg", "摘要不能超过120个字");
				return res;
			}
		} else if (type == WXConstant.MT_MSG_TYPE_TEXT) {
			if (content.length() > 600) {
				res.put("msg", "回复内容不能超过600个字");
				return res;
			}
		}
		// 检查提问内容是否有效
		List<DiagnoseStockList> stockList = diagnoseStockListDao.findByParam("diagnoseId", stockDiagnoseId);
		if (stockList == null || stockList.size() == 0) {
			res.put("msg", "提问内容与股票无关");
			return res;
		}
		// 获取微信评论用户资料
		userProfileDao.setSlaveOk(true);
		UserProfile commentUserProfile = userProfileDao.getByUserId(commentUserId);
		// If the chosen commenter has no profile, the fixed account WXConstant.WX_MT_USER_ID is
		// used, both for the nickname in the digest and as the author of the final comment.
		if (commentUserProfile == null) {
			// 指定默认用户
			commentUserId = WXConstant.WX_MT_USER_ID;
			userProfileDao.setSlaveOk(true);
			commentUserProfile = userProfileDao.getByUserId(commentUserId);
		}
		// 获取股票资料(信息从ds中取)
		DiagnoseStockList ds = stockList.get(0);
		String stockCode = ds.getStockCode();
		int stockMarketType = ds.getStockMarketType() == null ? 0 : ds.getStockMarketType();
		String marketType = "";
		// Only the two known market constants map to "SH" or "SZ"; any other value passes an empty
		// market type to the profile lookup.
		if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SH) {
			marketType = "SH";
		} else if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SZ) {
			marketType = "SZ";
		}
		StockProfile stockProfile = stockProfileService.getByStockCodeAndMarketType(stockCode, marketType);
		if (stockProfile == null) {
			res.put("msg", "提问的股票不存在");
			return res;
		}
		// The profile's own market type replaces the derived one, so the chart request uses the
		// stored spelling, for example "SH" + "600000" as "SH600000".
		marketType = stockProfile.getMarketType();
		try {
			// 获取股票分时图
			String stockImgUrl = "";
			// Only article replies need the chart image; for text replies imgUrl is sent as an
			// empty string.
			if (type == WXConstant.MT_MSG_TYPE_ARTICLE) {
				Map<String, Object> map = getStockCardData(marketType + stockCode);
				if (map == null) {
					res.put("msg", "无法获取股票分时图");
					return res;
				}
				stockImgUrl = (String) map.get("image_filename");
			}
			// 获取微博
			Miniblog miniblog = null;
			// The miniblog is created and its id stored before the remote reply, so if a later
			// step fails a retry finds the stored id and reuses that miniblog instead of creating
			// another.
			long mid = stockDiagnose.getMiniblogId() == null ? 0 : stockDiagnose.getMiniblogId();
			if (mid != 0) {
				miniblogDao.setSlaveOk(true);
				miniblog = miniblogDao.getByParam("miniblogId", mid);
			}
			// 不存在，生成微博
			if (miniblog == null) {
				miniblog = createMiniblogByDiagnoseId(stockDiagnoseId, WXConstant.WX_MB_CREAT_USER_ID);
				if (miniblog == null) {
					res.put("msg", "无法根据提问信息生成微博");
					return res;
				}
				// 更新
				stockDiagnose.setMiniblogId(miniblog.getMiniblogId());
				stockDiagnoseDao.update(stockDiagnose);
			}
			// 设置link
			long creatUserId = miniblog.getAuthorId();
			long miniblogId = miniblog.getMiniblogId();
			// For author 42 and miniblog 7 the link is the configured "webAddr" followed by
			// "/42/content_7/".
			String link = ConfigProperties.get("webAddr") + "/" + creatUserId + "/content_" + miniblogId + "/";
			String title = stockProfile.getStockName() + "（" + stockCode + "）";
			String commentUserName = commentUserProfile == null ? "" : commentUserProfile.getNick();
			// The attribution appended here is part of both the digest and the reply content
			// posted, because the private doComment sends the digest under both names.
			String digest = content + "（来自示例社区用户 @" + commentUserName + "）";
			String result = doComment(userId, stockDiagnoseId, type, title, digest, link, stockImgUrl);
			JSONObject js = JSONObject.fromObject(result);
			String retval = js.optString("retval");
			// A response without "retval" gives an empty string and counts as failure, and its
			// "text" value, possibly empty, becomes the message.
			if (!retval.equalsIgnoreCase("success")) {
				String text = js.optString("text");
				res.put("msg", text);
				return res;
			}
			// 成功后以指定文字生成一条微博评论
			MiniblogComments miniblogComments = createMiniblogComments(stockDiagnoseId, commentUserId);
			if (miniblogComments == null) {
				res.put("msg", "无法生成微博评论");
				return res;
			}
			res.put("miniblogId", miniblogId);
			res.put("userId", creatUserId);
		} catch (Exception e) {
			logger.error("微信回复出错", e);
			res.put("msg", "微信回复出错");
		}
		return res;
	}

	/**
	 * 根据微信提问信息生成一条微博
	 */
	private Miniblog createMiniblogByDiagnoseId(Long stockDiagnoseId, Long userId) {
		// The author must have a profile and the question must exist; either miss returns null,
		// which doComment reports as failing to create the miniblog.
		UserProfile userProfile = userProfileDao.getByUserId(userId);
		if (userProfile == null) {
			return null;
		}
		StockDiagnose stockDiagnose = stockDiagnoseDao.getByParam("id", stockDiagnoseId);
		if (stockDiagnose == null) {
			return null;
		}
		String miniblogContent = generateMiniblogContent(stockDiagnoseId);
		// 默认为：示例社区
		int postType = Constants.POST_TYPE_CAIRHSNS;
		long topicId = 0;
		String postTypeCaption = "示例社区";
		String postTypeUrl = "";
		String picturePathOriginal = WXConstant.picturePathOriginal;
		String picturePath120 = WXConstant.picturePath120;
		String picturePath442 = WXConstant.picturePath442;
		Integer contentType = 1;
		Long forwardId = 0l;
		Long orginalForwardId = 0l;
		Long blogId = 0l;
		try {
			// Posts with fixed picture paths from WXConstant, zero blog and forward ids, content
			// type 1 and the topic launch constant.
			Map<String, Object> resultMap = operationUpdatService.launchAndReturn(userId, miniblogContent, blogId, contentType, forwardId,
					orginalForwardId, picturePath120, picturePath442, picturePathOriginal, postType, postTypeCaption, postTypeUrl,
					TopicConstant.TOPIC_LAUNCH, topicId, null);
			// Success requires the string "0" under "errorNo"; the new miniblog is then read back
			// by the returned id so the caller gets the stored entity.
			if (resultMap == null || !"0".equals(resultMap.get("errorNo"))) {
				return null;
			}
			long miniblogId = (Long) resultMap.get("miniblogId");
			miniblogDao.setSlaveOk(true);
			return miniblogDao.getByParam("miniblogId", miniblogId);
		} catch (Exception e) {
			logger.error("根据微信消息生成一条微博出错", e);
			return null;
		}
	}

	/**
	 * Produces the miniblog text, or an empty string when the question, its stock link or the
	 * stock profile is missing.
	 */
	private String generateMiniblogContent(Long stockDiagnoseId) {
		String res = "";
		StockDiagnose stockDiagnose = stockDiagnoseDao.getByParam("id", stockDiagnoseId);
		if (stockDiagnose != null) {
			String fromUserName = stockDiagnose.getFromUserName();
			diagnoseStockListDao.setSlaveOk(true);
			List<DiagnoseStockList> stockList = diagnoseStockListDao.findByParam("diagnoseId", stockDiagnoseId);
			if (stockList != null && stockList.size() > 0) {
				DiagnoseStockList ds = stockList.get(0);
				String stockCode = ds.getStockCode();
				int stockMarketType = ds.getStockMarketType();
				String marketType = "";
				if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SH) {
					marketType = "SH";
				} else if (stockMarketType == WXConstant.STOCK_MARKET_TYPE_SZ) {
					marketType = "SZ";
				}
				StockProfile stockProfile = stockProfileService.getByStockCodeAndMarketType(stockCode, marketType);
				if (stockProfile != null) {
					marketType = stockProfile.getMarketType();
					// The sender's name is quoted and the stock is shown as market type plus code,
					// for example SZ000001.
					res += "有微信网友\"" + fromUserName + "\"咨询个股: " + marketType + stockCode + ", 请教";
					// 推荐用户
					List<Long> recommendUsers = getRecommendUsers(stockCode, stockMarketType);
					if (recommendUsers != null && recommendUsers.size() > 0) {
						for (Long userId : recommendUsers) {
							userProfileDao.setSlaveOk(true);
							UserProfile userProfile = userProfileDao.getByUserId(userId);
							String nick = userProfile.getNick();
							res += " @" + nick + ",";
						}
						// Drops only the final comma; with no recommended users this step is
						// skipped and the text ends with the request phrase.
						res = res.substring(0, res.length() - 1);
						return res;
					}
				}
			}
		}
		return res;
	}

	/**
	 * 获取向提问用户推荐的用户
	 */
	private List<Long> getRecommendUsers(String stockCode, int stockMarketType) {
		// Yields up to four distinct user ids: up to two recent traders of the stock and up to two
		// random popular authors.
		List<Long> res = new ArrayList<Long>();

		// 该股票最近成交记录中的用户
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockCode", stockCode);
		params.put("stockMarketType", stockMarketType);
		vseTurnoverDao.setSlaveOk(true);
		// Reads only the two newest trade records by id for this stock, and keeps a trader only if
		// a profile exists and the id is not already listed.
		List<VseTurnover> turnoverList = vseTurnoverDao.findByParams(params, "-id", 2);
		if (turnoverList != null && turnoverList.size() > 0) {
			for (VseTurnover turnover : turnoverList) {
				Long userId = turnover.getUserId();
				userProfileDao.setSlaveOk(true);
				UserProfile userProfile = userProfileDao.getByUserId(userId);
				if (userProfile != null) {
					if (!res.contains(userId)) {
						res.add(userId);
					}
				}
			}
		}
		// 推荐近期最火爆用户
		List<Long> userIdList = new ArrayList<Long>();
		miniblogDao.setSlaveOk(true);
		// Looks at 20 popular miniblogs and collects their distinct authors, leaving out the two
		// fixed author ids checked below.
		List<Miniblog> popular = miniblogDao.findPopular(null, null, 20);
		if (popular != null && popular.size() > 0) {
			for (Miniblog m : popular) {
				Long userId = m.getAuthorId();
				if (userId != 1006393 && userId != 1011587) {
					if (!userIdList.contains(userId)) {
						userIdList.add(userId);
					}
				}
			}
		}
		if (userIdList != null && userIdList.size() > 0) {
			int size = userIdList.size();
			// Math.random() times size truncated gives an index from 0 to size - 1; with size 5
			// and a draw of 0.83, 4.15 becomes index 4.
			Long userId1 = userIdList.get(new Double(Math.random() * size).intValue());
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile1 = userProfileDao.getByUserId(userId1);
			if (userProfile1 != null) {
				if (!res.contains(userId1)) {
					res.add(userId1);
				}
			}
			// The second draw is independent and may pick the same author as the first; the
			// contains check then keeps just one copy.
			Long userId2 = userIdList.get(new Double(Math.random() * size).intValue());
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile2 = userProfileDao.getByUserId(userId2);
			if (userProfile2 != null) {
				if (!res.contains(userId2)) {
					res.add(userId2);
				}
			}
		}
		return res;
	}

	/**
	 * 生成微博评论
	 */
	private MiniblogComments createMiniblogComments(Long stockDiagnoseId, Long userId) {
		// Needs both a profile for the commenting user and the question record; either miss
		// returns null.
		UserProfile userProfile = userProfileDao.getByUserId(userId);
		if (userProfile == null) {
			return null;
		}
		StockDiagnose stockDiagnose = stockDiagnoseDao.getByParam("id", stockDiagnoseId);
		if (stockDiagnose == null) {
			return null;
		}
		String commentContent = "";
		// Re-reads the stored question and takes the text from it, the article description or the
		// stored reply text; any other type leaves the comment empty.
		int msgType = stockDiagnose.getMtMsgType();
		if (msgType == WXConstant.MT_MSG_TYPE_ARTICLE) {
			DiagnoseArticle diagnoseArticle = diagnoseArticleDao.getByParam("diagnoseId", stockDiagnoseId);
			if (diagnoseArticle == null) {
				return null;
			}
			commentContent = diagnoseArticle.getDescription();
		} else if (msgType == WXConstant.MT_MSG_TYPE_TEXT) {
			commentContent = stockDiagnose.getMtMsgContent();
		}
		// A comment longer than 140 characters keeps its first 140, so a 600-character text reply
		// is cut to 140.
		if (commentContent.length() > 140) {
			commentContent = commentContent.substring(0, 140);
		}

		try {
			// Relies on the miniblog id doComment stored on the question before this call.
			long miniblogId = stockDiagnose.getMiniblogId();
			Long originCommentId = 0l;
			Long topicId = 0l;
			int isCreateMiniblog = 0;
			int isForwardForO = 0;
			int postType = Constants.POST_TYPE_CAIRHSNS;
			String postTypeCaption = "示例社区";
			String postTypeUrl = "";
			int contentType = 1;
			// Posts as a plain comment with no origin comment, no new miniblog and no forward, and
			// reads the comment back by the returned "commentId" when "errorNo" is "0".
			Map<String, Object> resultMap = operationUpdatService.updateComment(userId, miniblogId, commentContent, originCommentId,
					isCreateMiniblog, isForwardForO, contentType, postType, postTypeUrl, postTypeCaption, topicId, null, null);
			if (resultMap == null || !"0".equals(resultMap.get("errorNo"))) {
				return null;
			}
			long commentId = (Long) resultMap.get("commentId");
			miniblogCommentsDao.setSlaveOk(true);
			return miniblogCommentsDao.getByParam("commentId", commentId);
		} catch (Exception e) {
			logger.error("根据微信提问消息生成微博回复", e);
			return null;
		}
	}

	/**
	 * 微信回复
	 * 
	 * @param userId
	 *            回复用户ID
	 * @param stockDiagnoseId
	 *            提问信息ID
	 * @param type
	 *            类型：图文或文本
	 * @param title
	 *            标题
	 * @param digest
	 *            摘要，同时作为回复内容
	 * @param link
	 *            微博链接
	 * @param imgUrl
	 *            股票分时图
	 * @return 微信服务返回结果
	 */
	private String doComment(Long userId, Long stockDiagnoseId, int type, String title, String digest, String link, String imgUrl) {
		// Every field is sent as a form pair to the reply endpoint; ids and type are converted to
		// strings first.
		NameValuePair _userId = new BasicNameValuePair("userId", String.valueOf(userId));
		NameValuePair _stockDiagnoseId = new BasicNameValuePair("stockDiagnoseId", String.valueOf(stockDiagnoseId));
		NameValuePair _type = new BasicNameValuePair("type", String.valueOf(type));
		NameValuePair _title = new BasicNameValuePair("title", title);
		NameValuePair _digest = new BasicNameValuePair("digest", digest);
		NameValuePair _link = new BasicNameValuePair("link", link);
		NameValuePair _imgUrl = new BasicNameValuePair("imgUrl", imgUrl);
		// The digest is sent twice, under "digest" and again under "replyContent".
		NameValuePair _replyContent = new BasicNameValuePair("replyContent", digest);
		// 调用微信服务
		return CustomerHttpClient.post(ConfigProperties.get("wx_web_url") + "/wxaccess!reply.action", new NameValuePair[] { _userId,
				_stockDiagnoseId, _type, _title, _digest, _link, _imgUrl, _replyContent });
	}

	/**
	 * Counts questions on one stock whose id exceeds lastDiagnoseId, using the same status and
	 * sender filters as the stock-scoped listing.
	 */
	public int queryNewWXCount(long lastDiagnoseId, String stockCode, String marketType, int status, String fromUserName) {
		int res = 0;
		// "SH" in any case maps to the SH constant; every other value is treated as SZ.
		int stockMarketType = marketType.equalsIgnoreCase("SH") ? WXConstant.STOCK_MARKET_TYPE_SH : WXConstant.STOCK_MARKET_TYPE_SZ;
		List<Object> diagnoseIdList = new ArrayList<Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockMarketType", stockMarketType);
		params.put("stockCode", stockCode);
		diagnoseStockListDao.setSlaveOk(true);
		List<DiagnoseStockList> diagnoseStockList = diagnoseStockListDao.findByParams(params);
		if (diagnoseStockList != null && diagnoseStockList.size() > 0) {
			for (DiagnoseStockList stockList : diagnoseStockList) {
				long diagnoseId = stockList.getDiagnoseId();
				diagnoseIdList.add(diagnoseId);
			}
		}
		Map<String, Object> params2 = new HashMap<String, Object>();
		if (status != WXConstant.WX_STATUS_ALL) {
			if (status == WXConstant.WX_STATUS_REPLYED) {
				params2.put("status", status);
			} else {
				params2.put("status != ", WXConstant.WX_STATUS_REPLYED);
			}
		}
		if (StringUtils.isNotEmpty(fromUserName)) {
			params2.put("fromUserName", fromUserName);
		}
		params2.put("fromUserId > ", 0);
		// The id threshold is the only filter not used by the listing, so a lastDiagnoseId of 0
		// counts all matching records.
		params2.put("id > ", lastDiagnoseId);
		// A stock with no linked questions returns 0 without querying.
		if (diagnoseIdList.size() > 0) {
			stockDiagnoseDao.setSlaveOk(true);
			res = stockDiagnoseDao.findIn("id", diagnoseIdList, params2, "id").size();
		}
		return res;
	}
	
	/**
	 * Counts questions on all stocks whose id exceeds lastDiagnoseId under the all-stock listing's
	 * filters.
	 */
	public int queryNewWXCount(long lastDiagnoseId,int status,String fromUserName){
		int res = 0;
		Map<String, Object> params = new HashMap<String, Object>();
		if (status != WXConstant.WX_STATUS_ALL) {
			if (status == WXConstant.WX_STATUS_REPLYED) {
				params.put("status", status);
			} else {
				params.put("status != ", WXConstant.WX_STATUS_REPLYED);
			}
		}
		if (StringUtils.isNotEmpty(fromUserName)) {
			params.put("fromUserName", fromUserName);
		}
		params.put("fromUserId > ", 0);
		params.put("id > ", lastDiagnoseId);
		stockDiagnoseDao.setSlaveOk(true);
		res = stockDiagnoseDao.findByParams(params).size();
		return res;
	}

	/**
	 * Fetches one stock's quote card as JSON from "stockCardServiceAddr"; stockCode must already
	 * carry the market prefix, as doComment builds it.
	 */
	public Map<String, Object> getStockCardData(String stockCode) throws Exception {
		Map<String, Object> resMap = new HashMap<String, Object>();
		// The current time in seconds is added as "t", so request URLs differ from second to
		// second.
		String url = ConfigProperties.get("stockCardServiceAddr").trim() + "/?appid=3&stock_code=" + stockCode + "&" + "t="
				+ DateUtil.getIntSecondsNow();
		// The org.json getString calls throw when a field is missing, so an incomplete response
		// ends in an exception rather than a partial map.
		org.json.JSONObject json = new org.json.JSONObject(stockProfileService.downloadPage(url));
		resMap.put("stock_name", json.getString("stock_name"));
		resMap.put("market_type", json.getString("market_type"));
		resMap.put("stock_code", json.getString("stock_code"));
		resMap.put("stock_curr_price", json.getString("stock_curr_price")); // 当前价格
		resMap.put("stock_ad", json.getString("stock_ad"));// 涨跌
		resMap.put("image_filename", json.getString("image_filename")); // 图片
		resMap.put("issue_time", json.getString("issue_time"));
		resMap.put("rg", json.getString("rg"));
		return resMap;
	}

	// 登录1：获取验证码
	public String login1() {
		// A failure here returns the literal "no result" instead of throwing.
		try {
			return CustomerHttpClient.post(ConfigProperties.get("wx_web_url") + "/wxaccess!login1.action",
					new NameValuePair[] {});
		} catch (Exception e) {
			logger.error("登录1出错", e);
			return "no result";
		}
	}

	// 登录2：提交验证码登录
	public String login2(String vcode) {
		// Unlike login1 this has no catch, so errors from the HTTP call reach the caller.
		NameValuePair vcodeNV = new BasicNameValuePair("vcode", vcode);
		// 调用微信服务登录
		return CustomerHttpClient.post(ConfigProperties.get("wx_web_url") + "/wxaccess!login2.action", new NameValuePair[] {
				vcodeNV });
	}
}
