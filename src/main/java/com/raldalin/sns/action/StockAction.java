/*
 * Serves the pages and page fragments for a single stock: its main page with a discussion feed, a
 * related-news list and detail, quotes, charts, stock cards, recent trades, and a list of stocks
 * held in common by the people the viewer follows. Each public method reads request parameters and
 * the stockCode property, calls the stock, blog, user and optional-stock services, and fills some
 * of the exposed fields (resMap, queryResult, pageStats, seoInfo, paginator, resultMap). It then
 * returns a view name, and the view reads those fields through the getters. Page methods first
 * resolve the stock by alias and return "404" when it is unknown, then page the results and
 * redirect when the requested page lies past the end. friendsStockTop builds scratch sorted sets
 * in Redis keyed by the viewer's id, merges and reads them, and deletes them again in its finally
 * block.
 */
package com.raldalin.sns.action;

import com.raldalin.common.Arith;
import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.stock.OptionalStock;
import com.raldalin.sns.model.stock.StockPresence;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.service.MiniblogService;
import com.raldalin.sns.service.OptionalStockService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserPresenceService;
import com.raldalin.sns.service.UserPrestigeService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.ByteUtil;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Tuple;
import redis.clients.jedis.ZParams;

public class StockAction extends SnsBaseAction {
	private static final long serialVersionUID = 1068518613248823933L;
	/**
	 * Upper index passed to ZRANGE on the friend list; Redis treats both ends as inclusive, so
	 * 0..1000 returns up to 1001 members.
	 */
	private static final int MAX_ACTIVES = 1000;
	/**
	 * Added to the int read from a sorted-set score to rebuild a full user id in friendsStockTop,
	 * e.g. an offset of 123 gives user id 1000123.
	 */
	private static final int BASE_UID = 1000000;
	@Autowired MiniblogService miniblogService;
	@Autowired StockProfileService stockProfileService;
	@Autowired UserProfileService userProfileService;
	@Autowired UserPresenceService userPresenceService;
	@Autowired UserPrestigeService userPrestigeService;
	@Autowired OptionalStockService optionalStockService;
	@Autowired VstockZoneDao vstockZoneDao;
	@Autowired private SeoMetaService seoMetaService;
	@Autowired private StockPresenceDao stockPresenceDao;
	@Autowired private VseTurnoverDao turnoverDao;
	/**
	 * Alias from the request URL; most methods resolve it with getByStockAlias, and some pass it
	 * straight to quote and news services.
	 */
	private String stockCode;
	/**
	 * Per-page data for the stock views: whether the viewer holds the stock, the URL code and the
	 * realtime quote.
	 */
	private Map<String, Object> resMap;
	/**
	 * Result map for fragment and JSON-style views; set to null when the underlying service
	 * throws.
	 */
	private Map<String, Object> queryResult;
	private Map<String, Object> pageStats;
	/**
	 * SEO title, keywords and description for the page head, taken from SeoMetaService or built as
	 * a fallback.
	 */
	private Map<String, String> seoInfo;
	/**
	 * Paging state for list pages, built from the requested page, the page size, the total count
	 * and the current page rows.
	 */
	private Paginator<Map<String, Object>> paginator;
	/**
	 * Row list for list fragments; lastTrades and friendsStockTop start it empty so the view gets
	 * a list even when nothing is found.
	 */
	private List<Map<String, Object>> resultMap;
	
	
	/**
	 * 个股页
	 */
	public String stockPage() {
		// Any exception is logged and swallowed, so the method still returns "stockPage" with
		// whatever fields were set before the failure; only an unknown alias gives "404".
		try {
			StockProfile stockProfile = this.stockProfileService.getByStockAlias(this.stockCode);
			if (stockProfile == null) return "404";
			
			// The viewer id comes from a request attribute, not a parameter; anonymous viewers get
			// 0, which is passed on to isMyStock and the feed query.
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
			
			this.pageStats = new HashMap<String, Object>();
			pageStats.put("oid", cookieUid);
			pageStats.put("isShowUserLeft", true);
			
			this.resMap = new HashMap<String, Object>();
			resMap.put("isMyStock", this.optionalStockService.isMyStock(cookieUid, stockProfile.getId()));
			resMap.put("urlCode", this.stockCode);

			String from = getRequest().getParameter("from");
			// A from=zjol request gets the site-wide news feed instead of the stock's discussion
			// feed, its own view and redirect URLs that keep ?from=zjol. This branch sets no SEO
			// info.
			if(from != null && "zjol".equalsIgnoreCase(from)){
				Integer totalNews = this.miniblogService.queryAllNewsCount();
				Integer pageNum = 1;
				Integer total = 0;
				if(getRequest().getParameterMap().containsKey("pageNum")){
					pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
				}
				// Page 0 is treated as page 1 so the feed query and Paginator never see a zero
				// page.
				pageNum = pageNum == 0 ? 1 : pageNum;
				// When the client sends total, it is used as the item count and the count from the
				// service is ignored for paging.
				if(getRequest().getParameterMap().containsKey("total")){
					total = Integer.valueOf(getRequest().getParameter("total"));
				}else{
					total = totalNews;
				}
				List<Map<String, Object>> results = this.miniblogService.queryAllNewsPage(pageNum, 
						Constants.TALK_STOCK_SIZE, cookieUid);
				this.paginator = new Paginator<Map<String, Object>>(pageNum, Constants.TALK_STOCK_SIZE, total, results);
				int totalPages = this.paginator.getTotalPages();
				// When the last page comes back empty (items removed since the total was taken),
				// the viewer is sent one page back; page 1 is excluded so a redirect to page 0
				// never happens.
				if(totalPages == pageNum && pageNum != 1){
					if(results == null || results.size() <= 0){
						getResponse().sendRedirect(getWebAddr() + "/" + this.stockCode + "/" + (totalPages-1) + "/?from=zjol");
						return null;
					}
				}
				// A page past the end goes to the last page, e.g. pageNum 9 with 4 pages redirects
				// to /code/4/. With 0 pages nothing is redirected and the empty page renders.
				if(pageNum > totalPages && totalPages != 0){//请求的页面大于实际总页数
					getResponse().sendRedirect(getWebAddr() + "/" + this.stockCode + "/" + (totalPages) + "/?from=zjol");
					return null;
				}
				
				Map<String, Object> quoteMap = this.stockProfileService.getStockRealtimeData(stockProfile);
				resMap.put("quote", quoteMap);
				return "stockPage_zjol";
			}
			
			// The stock's presence record holds its discussion count, which becomes the default
			// total when the request does not send one.
			StockPresence stockPresence = this.stockPresenceDao.getById(stockProfile.getId());
			
			Integer pageNum = 1;
			Integer total = 0;
			if(getRequest().getParameterMap().containsKey("pageNum")){
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}
			pageNum = pageNum==0 ? 1 : pageNum;
			if(getRequest().getParameterMap().containsKey("total")){
				total = Integer.valueOf(getRequest().getParameter("total"));
			}else{
				total = stockPresence.getDisscussCount()==null?0:stockPresence.getDisscussCount();
			}
			List<Map<String, Object>> results = this.miniblogService.queryTalkStockPageByTag(stockProfile.getId(), stockCode, 
					stockProfile.getStockName(), pageNum, Constants.TALK_STOCK_SIZE, cookieUid);
			this.paginator = new Paginator<Map<String, Object>>(pageNum, Constants.TALK_STOCK_SIZE, total, results);
			int totalPages = this.paginator.getTotalPages();
			// Same two redirect rules as the zjol branch, but the URLs are /code/page/ without the
			// from parameter.
			if(totalPages == pageNum && pageNum != 1){
				if(results == null || results.size() <= 0){
					getResponse().sendRedirect(getWebAddr() + "/" + this.stockCode + "/" + (totalPages-1) + "/");
					return null;
				}
			}
			if(pageNum > totalPages && totalPages != 0){//请求的页面大于实际总页数
				getResponse().sendRedirect(getWebAddr() + "/" +this.stockCode + "/" + (totalPages) + "/");
				return null;
			}	
			
			Map<String, Object> quoteMap = this.stockProfileService.getStockRealtimeData(stockProfile);
			this.resMap.put("quote", quoteMap);
			
			//个股-个股页的SEO
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			// Each of the three numbered entries maps a placeholder to the stock's name and code.
			// The keys hold a backslash before $ so that, read as a regular expression, they match
			// the literal $stock_name and $stock_code text.
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$stock_name", stockProfile.getStockName());
			params1.put("\\$stock_code", stockProfile.getStockCode());
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(2);
			params2.put("\\$stock_name", stockProfile.getStockName());
			params2.put("\\$stock_code", stockProfile.getStockCode());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$stock_name", stockProfile.getStockName());
			params3.put("\\$stock_code", stockProfile.getStockCode());
			params.put(3, params3);
			
			this.seoInfo = this.seoMetaService.getSeoInfo(this.webAddr, "stock.jsp", params);
		} catch (Exception e) {
			log.error("StockAction.stockPage()异常:", e);
		}
		
		return "stockPage";
	}
	
	/**
	 * 行情
	 */
	public String quote(){
		this.queryResult = new HashMap<String, Object>();
		// stockCodes is passed through unchanged to queryQuote, which does the splitting and
		// lookup; the list goes to the view under "list".
		String stockCodes = getRequest().getParameter("stockCodes");
		List<Map<String, String>> stockList = this.optionalStockService.queryQuote(stockCodes);
		this.queryResult.put("list", stockList);
	    	    	    
		return "quote";
	}
	
	/**
	 * 公司信息
	 */
	public String news() {
		// A missing stock code or market type returns an empty view name and runs no query.
		if(this.stockCode == null || "".equalsIgnoreCase(this.stockCode)) return "";
		String marketType = getRequest().getParameter("marketType");
		if(marketType == null || "".equalsIgnoreCase(marketType)){
			return "";
		}
		// Always loads page 1 with NEWS_REPORT_SIZE rows, for the short news box rather than the
		// paged list.
		this.resultMap = this.miniblogService.queryStockNewsPage(this.stockCode, marketType, 1, Constants.NEWS_REPORT_SIZE);
		
		return "news";
	}
	
	/**
	 * 公司信息列表
	 */
	public String newsList(){
		try {
			// Same flow as stockPage: resolve the stock, mark whether the viewer holds it, page
			// the news, redirect on an out-of-range page, load the quote, then build SEO data.
			StockProfile stockProfile = this.stockProfileService.getByStockAlias(this.stockCode);
			if (stockProfile == null) return "404";
			
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
			this.resMap = new HashMap<String, Object>();
			this.resMap.put("isMyStock", this.optionalStockService.isMyStock(cookieUid, stockProfile.getId()));
			this.resMap.put("urlCode", this.stockCode);
			
			// News is counted on the user account linked to the stock, so that user's miniblog
			// count is the default total for paging.
			UserPresence userPresence = this.userPresenceService.getByUserId(stockProfile.getUserId());
			Integer pageNum = 1;
			Integer total = 0;
			// This list reads its page number from "page", not "pageNum", and its redirect URLs
			// use ?page= to match.
			if(getRequest().getParameterMap().containsKey("page")){
				pageNum = Integer.valueOf(getRequest().getParameter("page"));
			}
			pageNum = pageNum==0?1:pageNum;
			if(getRequest().getParameterMap().containsKey("total")){
				total = Integer.valueOf(getRequest().getParameter("total"));
			}else{
				total = userPresence.getMiniblogCount()==null?0:userPresence.getMiniblogCount();
			}
			List<Map<String, Object>> results = this.miniblogService.queryStockNewsPage(stockProfile.getStockCode(), 
					stockProfile.getMarketType(), pageNum, Constants.NEWS_LIST_SIZE);
			this.paginator = new Paginator<Map<String, Object>>(pageNum, Constants.NEWS_LIST_SIZE, total, results);
			int totalPages = this.paginator.getTotalPages();
			// Redirect rules are the same as stockPage's, e.g. an empty last page 5 sends the
			// viewer to /code/news/?page=4.
			if(totalPages == pageNum && pageNum != 1){
				if(results == null || results.size() <= 0){
					getResponse().sendRedirect(getWebAddr() + "/" + this.stockCode + "/news/?page=" + (totalPages-1));
					return null;
				}
			}
			
			if(pageNum > totalPages && totalPages != 0){//请求的页面大于实际总页数
				getResponse().sendRedirect(getWebAddr() + "/" +this.stockCode + "/news/?page=" + (totalPages));
				return null;
			}	
			
			Map<String, Object> quoteMap = this.stockProfileService.getStockRealtimeData(stockProfile);
			this.resMap.put("quote", quoteMap);
			
			//个股-相关资讯的SEO
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$stock_name", stockProfile.getStockName());
			params1.put("\\$stock_code", stockProfile.getStockCode());
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(2);
			params2.put("\\$stock_name", stockProfile.getStockName());
			params2.put("\\$stock_code", stockProfile.getStockCode());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(2);
			params3.put("\\$stock_name", stockProfile.getStockName());
			params3.put("\\$stock_code", stockProfile.getStockCode());
			params.put(3, params3);
			this.seoInfo = this.seoMetaService.getSeoInfo(this.webAddr, "stock_news_list.jsp", params);
			
			// When the SEO service gives no entries, the title and keywords are built from the
			// stock, e.g. keywords become "Name(600000)的相关资讯". The description is stored as null.
			if(this.seoInfo == null || this.seoInfo.isEmpty()){
				if(this.seoInfo == null){
					this.seoInfo = new HashMap<String, String>();
				}
				StringBuffer sb = new StringBuffer();
				this.seoInfo.put("title", sb.append(stockProfile.getStockName()).append("-相关资讯的投资理财微博社区-示例网").toString());
				// The buffer is cleared so the keywords string does not start with the title text.
				sb.delete(0, sb.length());
				this.seoInfo.put("keywords", sb.append(stockProfile.getStockName()).append("(").append(stockProfile.getStockCode()).append(")").append("的相关资讯").toString());
				this.seoInfo.put("description", null);
				sb = null;
			}
		} catch (Exception e) {
			log.error("StockAction.newsList()异常:", e);
		}
		return "newsList";
	}
	
	/**
	 * 公司详情
	 */
	public String newsDetail(){
		try {
			// Shows one news item and a page of its comments; a missing stock or a null result
			// from getSingleBlog2 gives "404".
			StockProfile stockProfile = this.stockProfileService.getByStockAlias(this.stockCode);
			if (stockProfile == null) return "404";
			
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
			this.resMap = new HashMap<String, Object>();
			this.resMap.put("isMyStock", this.optionalStockService.isMyStock(cookieUid, stockProfile.getId()));
			this.resMap.put("urlCode", this.stockCode);
			
			// Without a miniblogId parameter the id stays 0 and that value is passed to
			// getSingleBlog2.
			Long miniblogId = 0l;
			if (getRequest().getParameterMap().containsKey("miniblogId")) {
				miniblogId = Long.valueOf(getRequest().getParameter("miniblogId"));
			}
			//评论分页加载
			Integer pageNum = 1;
			if (getRequest().getParameterMap().containsKey("pageNum")) {
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}
			pageNum = pageNum == 0 ? 1 : pageNum;
			
			// getSingleBlog2 returns both the blog data and a page of comments sized by
			// SINGLE_BLOG_COMMENTSLIST_PAGESIZE, starting at pageNum.
			this.queryResult = this.miniblogService.getSingleBlog2(cookieUid,
					miniblogId, pageNum, Constants.SINGLE_BLOG_COMMENTSLIST_PAGESIZE);
			if(this.queryResult == null) return "404";
			
			Map<String, Object> quoteMap = this.stockProfileService.getStockRealtimeData(stockProfile);
			this.resMap.put("quote", quoteMap);
			
			List<Map<String, Object>> list = (List<Map<String, Object>>)queryResult.get("list");
			Map<String, Object> blogMap = (Map<String, Object>)queryResult.get("blogMap");
			// The SEO title is the blog topic when the result has a blogMap; otherwise it is the
			// content of the first entry in "list".
			String title = "";
			if (blogMap != null) {
				title = (String) blogMap.get("blogTopic");
			} else {
				title = (String) list.get(0).get("miniblogContent");
			}
			// Null or empty titles are left as they are; others pass through StringUtil.subString
			// with a limit of 40 before going into the SEO data.
			if (title != null && !"".equalsIgnoreCase(title)) {
				title = StringUtil.subString(title, 40);
			}
			
			//个股-资讯详情的SEO
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(3);
			params1.put("\\$stock_name", stockProfile.getStockName());
			params1.put("\\$stock_code", stockProfile.getStockCode());
			params1.put("\\$title", title);
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(3);
			params2.put("\\$stock_name", stockProfile.getStockName());
			params2.put("\\$stock_code", stockProfile.getStockCode());
			params2.put("\\$title", title);
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(3);
			params3.put("\\$stock_name", stockProfile.getStockName());
			params3.put("\\$stock_code", stockProfile.getStockCode());
			params3.put("\\$title", title);
			params.put(3, params3);
			this.seoInfo = this.seoMetaService.getSeoInfo(this.webAddr, "stock_news_detail.jsp", params);
			
			// Fallback SEO when the service gives nothing: title "topic--Name…" and the same
			// keywords pattern as newsList, with a null description.
			if(this.seoInfo == null || this.seoInfo.isEmpty()){
				if(this.seoInfo == null){
					this.seoInfo = new HashMap<String, String>();
				}
				StringBuffer sb = new StringBuffer();
				this.seoInfo.put("title", sb.append(title).append("--").append(stockProfile.getStockName()).append("相关资讯的投资理财微博社区-示例网").toString());
				sb.delete(0, sb.length());
				this.seoInfo.put("keywords", sb.append(stockProfile.getStockName()).append("(").append(stockProfile.getStockCode()).append(")").append("的相关资讯").toString());
				this.seoInfo.put("description", null);
				sb = null;
			}
			
		} catch (Exception e) {
			log.error("StockAction.newsList()异常:", e);
		}
		return "newsDetail";
	}
	
	/**
	 * 个股-历史k线图
	 */
	public String quotePic() {
		String code = getRequest().getParameter("stock_code");
		try {
			// A failed chart lookup leaves queryResult null instead of a half-filled map, so the
			// view can tell failure from an empty chart.
			queryResult = new HashMap<String, Object>();
			queryResult.put("quotePic", this.stockProfileService.getStockQuotePic(code));
		} catch (Exception e) {
			log.error("quotePic()异常:", e);
			queryResult = null;
		}
		return "quotePic";
	}
	
	/**
	 * 个股-1日走势图
	 */
	public String quotePic2() {
		String code = getRequest().getParameter("stock_code");
		try {
			queryResult = new HashMap<String, Object>();
			// Same pattern as quotePic, but it asks the service for the one-day chart.
			queryResult.put("quotePic", this.stockProfileService.getStockQuotePic2(code));
		} catch (Exception e) {
			log.error("quotePic2()异常:", e);
			queryResult = null;
		}
		return "quotePic2";
	}
	
	/**
	 * 研究报告
	 */
	public String report(){
		// Needs both the stock code and a stockName parameter; without either it returns an empty
		// view name.
		if(this.stockCode == null || "".equalsIgnoreCase(this.stockCode)){
			return "";
		}
		if(!getRequest().getParameterMap().containsKey("stockName")){
			return "";
		}
		String stockName = getRequest().getParameter("stockName");
		this.resultMap = this.miniblogService.queryStockReportLimit(this.stockCode, stockName, Constants.NEWS_REPORT_SIZE);
		return "report";
	}
	
	public String reportAll(){
		// Site-wide research reports, limited to 10 with no paging and no stock filter.
		this.resultMap = this.miniblogService.queryAllReportLimit(10);
		return "reportAll";
	}
	
	/**
	 * 个股-股票信息
	 */
	public String quoteInfo() {
		if(this.stockCode == null || "".equalsIgnoreCase(this.stockCode)){
			return "";
		}
		// The quotation map is keyed by stock code, so the entry for stockCode is read back; its
		// price key is spelled "newPric".
		Map<String, Map<String, String>> quotes = this.stockProfileService.findStockQuotation(this.stockCode);
		Map<String, String> quote = quotes.get(this.stockCode);
		this.queryResult = new HashMap<String, Object>();
		// Price and change are parsed to Double so the view gets numbers, while time and
		// riseOrFall stay strings.
		queryResult.put("newPrice", Double.valueOf(quote.get("newPric")));
		queryResult.put("zf", Double.valueOf(quote.get("zf")));
		queryResult.put("time", quote.get("time"));
		queryResult.put("riseOrFall", quote.get("riseOrFall"));
		return "quoteInfo";
	}
	
	/**
	 * 股票当日分时图
	 */
	public String quoteTrend() {
		if(this.stockCode == null || "".equalsIgnoreCase(this.stockCode)){
			return "";
		}
		StockProfile stockProfile = this.stockProfileService.getByStockAlias(this.stockCode);
		// The alias is resolved here without a null check before the realtime data is read.
		this.queryResult = this.stockProfileService.getStockRealtimeData(stockProfile);
		return "quoteTrend";
	}
	
	/**
	 * 股票K线图
	 */
	public String quoteKLine() {
		if(this.stockCode == null || "".equalsIgnoreCase(this.stockCode)){
			return "";
		}
		String count = getRequest().getParameter("count");
		String type = getRequest().getParameter("type");
		try {
			// count and type are passed unparsed to the K-line service; a failure is logged and
			// queryResult is set to null.
			this.queryResult = this.stockProfileService.getStockKLineData(this.stockCode, count, type);
		} catch (Exception e) {
			log.error("quoteKLine异常：", e);
			queryResult = null;
		}
		return "quoteKLine";
	}
	
	/**
	 * 个股-个股卡片
	 */
	public String getSCard(){
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
		String uid = getRequest().getParameter("user_id");
		String code = getRequest().getParameter("stock_code");
		try {
			// Card data is looked up from both the user_id and the stock_code parameters; a null
			// result skips the extra fields and the view gets null.
			this.queryResult = this.stockProfileService.getStockCardData(uid, code);
			if(this.queryResult != null){
				StockProfile stockProfile = this.stockProfileService.getByStockAlias(code);
				// The card is then enriched with whether the viewer holds the stock, its type as a
				// string and its canonical code.
				this.queryResult.put("isMyStock", this.optionalStockService.isMyStock(cookieUid, stockProfile.getId()));
				this.queryResult.put("stock_type", stockProfile.getStockType()+"");
				this.queryResult.put("stock_code", stockProfile.getStockCode());
			}
		} catch (Exception e) {
			log.error("getSCard()异常:", e);
			queryResult = null;
		}
		return "getSCard";
	}
	
	/**
	 * 个股-个股卡片
	 */
	public String getISCard(){
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
		String code = getRequest().getParameter("stock_code");
		try {
			// Same as getSCard but looked up by stock code only, with no user id.
			this.queryResult = this.stockProfileService.getStockCardData(code);
			if(this.queryResult != null){
				StockProfile stockProfile = this.stockProfileService.getByStockAlias(code);
				this.queryResult.put("isMyStock", this.optionalStockService.isMyStock(cookieUid, stockProfile.getId()));
				this.queryResult.put("stock_type", stockProfile.getStockType() + "");
				this.queryResult.put("stock_code", stockProfile.getStockCode());
			}
		} catch (Exception e) {
			log.error("getISCard()异常:", e);
			queryResult = null;
		}
		return "getISCard";
	}
	
	public String lastTrades(){
		String code = null;
		String marketType = null;
		// Parameters are read only when present; if either is missing the view gets an empty list.
		if(getRequest().getParameterMap().containsKey("code")){
			code = getRequest().getParameter("code");
		}
		if(getRequest().getParameterMap().containsKey("marketType")){
			marketType = getRequest().getParameter("marketType");
		}
		this.resultMap = new ArrayList<Map<String, Object>>();
		if(code==null || marketType==null){
			return "lastTrades";
		}
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("stockCode", code);
		// The market type is mapped to the stored numeric code: "SH" in any case becomes 1 and any
		// other value becomes 2.
		params.put("stockMarketType", marketType.equalsIgnoreCase("SH") ? 1 : 2);
		
		this.turnoverDao.setSlaveOk(true);
		// Reads the five newest trades for the stock, sorted by turnover_time descending.
		List<VseTurnover> lastTurnovers = this.turnoverDao.findByParams(params, "-turnover_time", 5);
		if(lastTurnovers == null || lastTurnovers.size() <= 0){
			return "lastTrades";
		}
		
		
		Map<String, Object> turnoverMap;
		UserProfile userProfile;
		for (VseTurnover turnover : lastTurnovers) {
			turnoverMap = new HashMap<String, Object>();
			turnoverMap.put("turnoverTime", DateUtil.seconds2Str(turnover.getTurnoverTime()));
			turnoverMap.put("subtTime", DateUtil.seconds2Str2(turnover.getTurnoverTime()));
			turnoverMap.put("accountId", turnover.getAccountId());
			// A null account type counts as 1. Types 3 and 4 get the "实盘" buy/sell labels and
			// every other type gets the "普通" ones.
			int atype = turnover.getAccountType()==null?1:turnover.getAccountType();
			if(atype == 3 || atype == 4){
				// Service type 1 (or no service type) is a buy and any other value is a sell.
				if(turnover.getServiceType() == null || turnover.getServiceType() == 1){
					turnoverMap.put("serviceType", "实盘买入");
				}else{
					turnoverMap.put("serviceType", "实盘卖出");
				}
			}else{
				if(turnover.getServiceType() == null || turnover.getServiceType() == 1){
					turnoverMap.put("serviceType", "普通买入");
				}else{
					turnoverMap.put("serviceType", "普通卖出");
				}
			}
			
			// Null price, position and revenue are shown as zero instead of being left out.
			turnoverMap.put("turnoverPrice", turnover.getTurnoverPrice()==null?0.0d:turnover.getTurnoverPrice());
			turnoverMap.put("position", turnover.getPosition() == null ? 0 : turnover.getPosition());
			turnoverMap.put("revenue", turnover.getRevenue()==null?0.0d:turnover.getRevenue());
			
			// A null service type counts as 1 (buy). Only buys get a "cj" total, e.g. price 10.5 ×
			// 200 shares = 2100, plus commission 5 and tax 0, gives 2105.
			int stype =turnover.getServiceType()==null?1:turnover.getServiceType();
			if(stype == 1){
				BigDecimal cje = Arith.multiply(BigDecimal.valueOf(turnover.getTurnoverPrice()==null?0.0d:turnover.getTurnoverPrice()), BigDecimal.valueOf(turnover.getTurnoverCount()==null?0:turnover.getTurnoverCount()));
				BigDecimal totalAmount = Arith.add(cje, Arith.add(BigDecimal.valueOf(turnover.getTurnoverCommission()), BigDecimal.valueOf(turnover.getTurnoverTax())));
				turnoverMap.put("cj", totalAmount);
			}
			turnoverMap.put("sType", stype);
			
			// A trade whose user profile cannot be found is skipped completely, so fewer than five
			// rows can be shown.
			userProfile = userProfileService.getByUidOrPdomain(turnover.getUserId(), null);
			if(userProfile == null){
				continue;
			}
			turnoverMap.put("uNick", userProfile.getNick());
			turnoverMap.put("subuNick", StringUtil.subString(userProfile.getNick(), 4));
			turnoverMap.put("uId", userProfile.getUserId());
			
			// The profile link uses the personal domain when one is set and the numeric user id
			// otherwise.
			if(userProfile.getPdomain() == null || "".equals(userProfile.getPdomain())){
				turnoverMap.put("uIdOrPdomain", userProfile.getUserId());
			}else{
				turnoverMap.put("uIdOrPdomain", userProfile.getPdomain());
			}
			
			this.vstockZoneDao.setSlaveOk(true);
			// The zone link is optional; rows whose zone is not found are still added, just
			// without vstockZoneUrl.
			VstockZone vstockZone2 = this.vstockZoneDao.getById(turnover.getVstockZoneId());
			if(vstockZone2 != null){
				turnoverMap.put("vstockZoneUrl", vstockZone2.getVstockZoneUrl());
			}
			this.resultMap.add(turnoverMap);	
		}
		return "lastTrades";
	}
	
	/**
	 * 加载我关注的牛人们共同关注的个股(即共振个股)
	 */
	public String friendsStockTop(){
		// The exception is kept outside the try so the finally block can choose how to release the
		// connection.
		Exception e = null;
		JedisPool2.JedisIO jedis = null;
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
		// The three scratch keys are prefixed with the viewer id so concurrent viewers do not
		// overwrite each other's work sets.
		String commonStockKey = cookieUid + "common_ops";
		String commonStockKeyTmp = cookieUid + "common_ops_tmp";
		String commonStockTopKey = cookieUid + "common_ops_top";
		try {
			String friendKey = cookieUid + "friendlist";
			jedis = JedisPool2.getInstance("info").getJedis("fixedJedis", true);
			// Scratch keys are removed first so leftovers from an earlier failed call cannot mix
			// into this result.
			jedis.del(new String[]{commonStockKey, commonStockKeyTmp, commonStockTopKey});
			// Reads up to 1001 followed users from the viewer's friend list; the early return
			// below still runs the finally block, which deletes the keys and closes the
			// connection.
			Set<String> activeFriends = jedis.zrange(friendKey, 0, MAX_ACTIVES);
			if(activeFriends == null || activeFriends.isEmpty() || activeFriends.size() < 1){
				return "friendsStockTop";
			}
			// Each followed user's optional-stock sorted set is named uid + "optionalstock"; these
			// names are the inputs to the union.
			String[] friendStockKeys = new String[activeFriends.size()];
			int friendIndex = 0;
			for(String afuid : activeFriends){
				friendStockKeys[friendIndex] = afuid + "optionalstock";
				friendIndex++;
			}
			
			ZParams zp = new ZParams();
			zp.aggregate(ZParams.Aggregate.MAX);
			// For each stock, the union keeps the highest score found across all followed users'
			// sets.
			jedis.zunionstore(commonStockKey, zp, friendStockKeys);
			
			// Only members scored between 0.0 and 1.0 inclusive are read; each score also carries
			// the user offset that is decoded below.
			Set<Tuple> sts = jedis.zrangeByScoreWithScores(commonStockKey, 0.0, 1.0);
			for(Tuple t : sts){
				// 分数的字节中前4字节存放用户id偏移量
				double score = t.getScore();
				byte[] bytes = ByteUtil.double2byte(score);
				// The int read from the first four bytes of the score, plus BASE_UID, gives the
				// user id. That id is stored as the stock's score in the temp set so it can be
				// intersected.
				int uid = ByteUtil.byte2int(bytes, 0);
				jedis.zadd(commonStockKeyTmp, uid + BASE_UID, t.getElement());
			}
			ZParams zp1 = new ZParams();
			zp1.weights(new int[]{1, 100000000});
			zp1.aggregate(ZParams.Aggregate.SUM);
			// Scores are combined as userId + 100000000 × the stock's score in "top100". Only
			// stocks present in both sets are kept, e.g. user 1000123 with a top100 score of 10550
			// gives 1055001000123.
			jedis.zinterstore(commonStockTopKey, zp1, new String[]{commonStockKeyTmp, "top100"});
			
			List<Map<String, Object>> tempListM = new ArrayList<Map<String, Object>>(2);
			// Tuples come back in ascending score order, so walking the array backwards visits the
			// highest scores first.
			Tuple[] tuples = sts.toArray(new Tuple[0]);
			int addedCount = 0;
			for(int i=tuples.length-1;i>=0;i--){
				// Stops after two entries, so at most two "newly added" items are built.
				if(addedCount > 1) break;
				Tuple t = tuples[i];
				double score = t.getScore();
				byte[] bytes = ByteUtil.double2byte(score);
				int uid = ByteUtil.byte2int(bytes, 0);
				Long userId = (long) (uid + BASE_UID);
				Long stockId = Long.valueOf(t.getElement());

				StockProfile stock = this.stockProfileService.getById(stockId);
				// Stocks whose type is 0 are left out of the newly added list.
				if(stock.getStockType().intValue() == 0){
					continue;
				}
				
				UserProfile user = userProfileService.getByUserId(userId);
				Map<String, Object> params = new HashMap<String, Object>(2);
				params.put("userId", userId);
				params.put("stockId", stockId);
				OptionalStock ops = this.optionalStockService.getByParams(params);
				// The pair is used only when the user still holds the stock, because issueTime
				// comes from that holding record.
				if(ops == null){
					continue;
				}
				Map<String, Object> newAddM = new HashMap<String, Object>();
				newAddM.put("stockCode", stock.getStockCode());
				newAddM.put("stockName", stock.getStockName());
				newAddM.put("issueTime", DateUtil.seconds2StrDay(ops.getIssueTime()));
				newAddM.put("nick", user.getNick());
				newAddM.put("subNick", StringUtil.subString(user.getNick(), 5));
				
				String uri = getWebAddr() + "/" + user.getUserId();
				if(user.getPdomain() != null && !"".equalsIgnoreCase(user.getPdomain())){
					uri = getWebAddr() + "/" + user.getPdomain();
				}
				newAddM.put("uri", uri);
				newAddM.put("newAdd", 1);//最新
				
				Map<String, Map<String, String>> quotes = stockProfileService.findStockQuotation(stock.getStockCode());
				Map<String, String> quote = quotes.get(stock.getStockCode());
				newAddM.put("zf", quote.get("zf"));
				newAddM.put("newPric", quote.get("newPric"));
				
				newAddM.put("userId", userId);
				newAddM.put("stockId", stockId);
				tempListM.add(newAddM);
				addedCount++;
			}
			// Takes the five highest combined scores; the loop below keeps at most three of them.
			Set<Tuple> ots = jedis.zrevrangeWithScores(commonStockTopKey, 0, 4);
			DecimalFormat df = new DecimalFormat("0.##");
			df.setRoundingMode(RoundingMode.HALF_UP);
			resultMap = new ArrayList<Map<String, Object>>(ots.size());
			int topCount = 0;
			boolean alreadyListed;
			for(Tuple t : ots){
				if(topCount > 2) break;
				// The remainder modulo 100000000 recovers the user id, e.g. 1055001000123 %
				// 100000000 = 1000123. The quotient part holds the top100 score.
				Long uid = Double.valueOf(t.getScore() % 100000000).longValue();
				Long sid = Long.valueOf(t.getElement());
				
				alreadyListed = false;
				// A user and stock pair already shown in the newly added list is not repeated
				// among the top entries.
				for(Map<String, Object> m : tempListM){
					Long userId = (Long)m.get("userId");
					Long stockId = (Long)m.get("stockId");
					if(userId.compareTo(uid) == 0 && stockId.compareTo(sid) == 0){
						alreadyListed = true;
						break;
					}
				}
				if(alreadyListed){
					continue;	
				}
				
				StockProfile stock = stockProfileService.getById(sid);
				UserProfile user = userProfileService.getByUserId(uid);
				Map<String, Object> params = new HashMap<String, Object>(2);
				params.put("userId", uid);
				params.put("stockId", sid);
				OptionalStock ops = this.optionalStockService.getByParams(params);
				if(ops == null){
					continue;
				}
				
				Map<String, Object> topEntry = new HashMap<String, Object>();
				// zf is the top100 score divided by 100, minus 100, with two decimals half-up,
				// e.g. 1055001000123 / 1e8 = 10550.01, then /100 − 100 = 5.5.
				topEntry.put("zf", df.format((t.getScore() / 100000000)/100d - 100));
				topEntry.put("stockCode", stock.getStockCode());
				topEntry.put("stockName", stock.getStockName());
				topEntry.put("issueTime", DateUtil.parsePostTime2(ops.getIssueTime()));
				topEntry.put("nick", user.getNick());
				topEntry.put("subNick", StringUtil.subString(user.getNick(), 5));
				topEntry.put("addPrice", ops.getAddPrice()==null?0.0f:ops.getAddPrice());
				
				String uri = getWebAddr() + "/" + user.getUserId();
				if(user.getPdomain() != null && !"".equalsIgnoreCase(user.getPdomain())){
					uri = getWebAddr() + "/" + user.getPdomain();
				}
				topEntry.put("uri", uri);
				topEntry.put("userId", user.getUserId());
				resultMap.add(topEntry);
				topCount++;
			}
			// The view gets up to three top entries first and then up to two newly added entries.
			this.resultMap.addAll(tempListM);
		} catch (Exception e1) {
			e = e1;
			log.error("friendsStockTop()异常:", e);
		}finally{
			// After a failure the connection is closed with trueClose and the scratch keys are not
			// deleted. On success they are deleted before close.
			if(e != null){
				if(jedis != null) jedis.trueClose();
			}else{
				if(jedis != null){
					jedis.del(new String[]{commonStockKey, commonStockKeyTmp, commonStockTopKey});
					jedis.close();
				}
			}
		}
		return "friendsStockTop";
	}
	
	/**
	 * Set only by stockPage; holds the viewer id and the left-panel flag for the page layout.
	 */
	public Map<String, Object> getPageStats() {
		return pageStats;
	}

	public List<Map<String, Object>> getResultMap() {
		return resultMap;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public Map<String, Object> getQueryResult() {
		return queryResult;
	}

	public Map<String, Object> getResMap() {
		return resMap;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}

	public Paginator<Map<String, Object>> getPaginator() {
		return paginator;
	}
}
