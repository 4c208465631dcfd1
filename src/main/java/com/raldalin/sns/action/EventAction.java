/*
 * Struts2 action for the site's event pages: salons, interviews, popular and nearby lists, WeChat
 * landing pages and an AJAX feed. Handlers fill queryResult with service data and most set seoInfo
 * from seoMetaService, then return a result name, and the view reads both maps through getters.
 * currentPageNumber, set from the request, defaults to 1 wherever paging is used. The two WeChat
 * handlers read hot stock ids from a Redis sorted set, load those stocks, shuffle them and give
 * each a random type, falling back to hotStockFlag false when Redis, parsing or the stock lookup
 * fails.
 */
package com.raldalin.sns.action;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.model.promotion.Promotion;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.MiniblogService;
import com.raldalin.sns.service.PromotionService;
import com.raldalin.sns.service.SalonEventService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.TalkService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.exceptions.JedisException;

/**
 * @desc:本站活动
 */
public class EventAction extends SnsBaseAction
{

	private static final long serialVersionUID = 1L;

	@Autowired
	private TalkService talkService;

	@Autowired
	private SalonEventService salonEventService;

	@Autowired
	private SeoMetaService seoMetaService;

	@Autowired
	private PromotionService promotionService;
	@Autowired
	private StockProfileService stockProfileService;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private MiniblogService miniblogService;

	/**
	 * Six entries per page of history interviews and salons, six featured interviews, and thirty
	 * items for the around and popular lists.
	 */
	private static final int MORE_TALK_PAGE_SIZE = 6;
	private static final int INTERVIEW_NUM = 6;
	private static final int AROUND_PAGE_SIZE = 30;
	private static final int POPULAR_PAGE_SIZE = 30;

	/**
	 * 放到jsp中
	 */
	private Map<String, Object> queryResult;
	
	/**
	 * 问答中最大微博ID
	 */
	private Long maxMiniblogId;
	
	/**
	 * Loads 5 points and 4 hot talks. Any RuntimeException is printed and null is returned, so no
	 * view is rendered; interview, popular, around and realdata follow the same pattern.
	 */
	public String point(){
	    try {
	    	queryResult = new HashMap<String, Object>();
			//点指迷津
			List<Map<String,Object>> pointList=promotionService.findPoints(5);
			queryResult.put("points",pointList);
			
			//热点专题
			List<Map<String,Object>> talkList= talkService.findMoreTalks(null, 4);
			queryResult.put("talks",talkList);
			
			//查询seo信息
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"event/point.jsp");
			return "shalong";
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	    return null;
	    
	}
	public String interview(){
	    try {
	    	queryResult = new HashMap<String, Object>();
	    	// guestList starts empty and is passed to both interview service calls before being
	    	// stored as guests, so whatever those calls add to it reaches the page.
	    	List<Map<String,Object>> guestList=new ArrayList<Map<String,Object>>();
			//专访预期明星 
			Map<String, Object> nowTalk = promotionService.getNowTalk();
			 if (nowTalk != null) {
				 queryResult.put("nowTalk", nowTalk);
			 }

			//嘉宾
		    List<Map<String,Object>> interviews=promotionService.findInterviews(INTERVIEW_NUM,guestList);
		    queryResult.put("interviews",interviews);
			 
			// Defaults to page 1 when the request carries no page number.
			if (currentPageNumber == null) {
				currentPageNumber = 1;
			}
			
			// 历史专访的更多按钮处理逻辑
			Map<String, Object> moreInterviews = promotionService
					.findMoreInterviews(currentPageNumber, MORE_TALK_PAGE_SIZE,
							INTERVIEW_NUM, guestList);
			queryResult.put("moreInterviews",moreInterviews);
			queryResult.put("guests",guestList);
			
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"event/interview.jsp");
			return "shalong";
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	    return null;
	}
	
	/**
	 * AJAX variant that returns only the history page; it gives the service a fresh guest list
	 * that is then discarded, since no guests are sent back.
	 */
	public String ajaxMoreInterviews()
	{
		queryResult = new HashMap<String, Object>();
		if (currentPageNumber == null) {
			currentPageNumber = 1;
		}

		// 历史专访的更多按钮处理逻辑
		Map<String, Object> moreInterviews = this.promotionService
				.findMoreInterviews(currentPageNumber, MORE_TALK_PAGE_SIZE,
						INTERVIEW_NUM, new ArrayList<Map<String, Object>>());
		this.queryResult.put("moreInterviews", moreInterviews);

		return "moreInterViews";
	}
	public String popular(){
	    try {
	    	queryResult = new HashMap<String, Object>();
			//最热活跃用户 
	    	List<Map<String,Object>> activeUsers=userProfileService.findAcitveUsers();
			queryResult.put("activeUsers",activeUsers);
					
			//查询seo信息
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"event/popular.jsp");
			return "shalong";
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	    return null;
	    
	}
	public String around(){
	    try {
	    	queryResult = new HashMap<String, Object>();
			//最热活跃用户 
	    	List<Map<String,Object>> activeUsers=userProfileService.findAcitveUsers();
			queryResult.put("activeUsers",activeUsers);	
			
			//查询seo信息
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"event/around.jsp");
			return "shalong";
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	    return null;
	}
	public String realdata(){
	    try {
	    	queryResult = new HashMap<String, Object>();
			//最热活跃用户 
	    	List<Map<String,Object>> activeUsers=userProfileService.findAcitveUsers();
			queryResult.put("activeUsers",activeUsers);
			// Besides the active users, the page gets the domain and bigsunAddr values held by the
			// base action.
			queryResult.put("domain",domain);		
			queryResult.put("bigsunAddr",bigsunAddr);		
					
			//查询seo信息
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"event/realdata.jsp");
			return "realdata";
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	    return null;
	    
	}
	/**
	 * 更多沙龙
	 * 
	 * @return
	 */
	public String shaLongOnly() {
		if (this.currentPageNumber == null) {
			this.currentPageNumber = 1;
		}
		// Unlike the other salon-view handlers, this one sets no seoInfo and has no exception
		// handling.
		Map<String, Object> salons = this.salonEventService.findSalons(
				this.currentPageNumber, MORE_TALK_PAGE_SIZE);
		this.queryResult = new HashMap<String, Object>();
		this.queryResult.put("salons", salons);

		return "shalong";
	}

	public String clientDownload(){
		//查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"event/clientdownload.jsp");
		return "clientdownload";
	}

	public String weixin(){
		queryResult = new HashMap<String, Object>();
		// Promotions are queried for the current time in seconds, with 5 as the count.
		List<Promotion> promoInfoList = promotionService.getPromotionForIndex(
		DateUtil.getIntSecondsNow(), 5);
		queryResult.put("promoInfoList", promoInfoList);
		// 从redis取热门股票id，再随机排列并随机设置类型
		JedisPool2.JedisIO jedis = null;
		try
		{
			// zrevrange returns ids ordered from the highest score down, taking indices 0 to 20
			// inclusive, so at most 21 ids are read.
			jedis = JedisPool2.getInstance("info").getJedis("fixedJedis");
			Set<String> hotStockIds = jedis.zrevrange("hotstocksets", 0L, 20L);
			// The connection is closed as soon as the ids are read, before the MongoDB lookup; the
			// catch blocks below use trueClose instead when Redis fails.
			if (jedis != null)
			{
				jedis.close();
			}
			if (hotStockIds != null && hotStockIds.size() > 0)
			{
				try
				{
					//确定id范围，从mongodb中取股票
					List<Object> sidsList = new ArrayList<Object>();
					// A non-numeric id throws NumberFormatException here, which the inner catch
					// turns into hotStockFlag false.
					for (String sid : hotStockIds)
					{
						sidsList.add(Long.valueOf(sid));
					}
					List<StockProfile> hotStocks = stockProfileService.findByStockIds(sidsList);
					List<StockProfile> hotStockList = new ArrayList<StockProfile>();
					int i;
					int stockType;
					
					// Random selection without replacement: each pass moves one random stock to
					// hotStockList, so the result is a shuffled copy and hotStocks ends empty.
					// E.g. with 3 stocks and random values 0.7 and 0.5, i = (int)(0.7*3) = 2 and
					// stockType = (int)(0.5*3) = 1; stockType is always 0, 1 or 2.
					while (hotStocks.size() > 0) {
						i = (int) (Math.random() * (hotStocks.size()));
						stockType = (int) (Math.random() * 3);
						hotStocks.get(i).setStockType(stockType);
						hotStockList.add(hotStocks.get(i));
						hotStocks.remove(i);
					}
					// hspList is set only together with hotStockFlag true; in every other case the
					// view gets just the flag.
					if (hotStockList != null && hotStockList.size() > 0)
					{
						queryResult.put("hotStockFlag", true);
						queryResult.put("hspList", hotStockList);
					}
					else
					{
						queryResult.put("hotStockFlag", false);
					}
				}
				catch (Exception e)
				{
					queryResult.put("hotStockFlag", false);
					log.error("根据ids从mongodb取出热门股票失败", e);
				}
			}
			else
			{
				queryResult.put("hotStockFlag", false);
				log.error("从redis取出热门股票列表为空");
			}
		}
		catch (JedisException e)
		{
			if (jedis != null)
			{
				jedis.trueClose();
			}
			queryResult.put("hotStockFlag", false);
			log.error("从redis取出热门股票列表为空");
		}
		catch (ClassCastException e)
		{
			if (jedis != null)
			{
				jedis.trueClose();
			}
			queryResult.put("hotStockFlag", false);
			log.error("从redis取出热门股票列表为空");
		}
				
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"event/weixin.jsp");
		return "weixin";
	}	
	/**
	 * Same flow as weixin, differing only in the SEO key and the weixinStock result name.
	 */
	public String weixinStock(){
		queryResult = new HashMap<String, Object>();
		List<Promotion> promoInfoList = promotionService.getPromotionForIndex(
		DateUtil.getIntSecondsNow(), 5);
		queryResult.put("promoInfoList", promoInfoList);
		// 从redis取热门股票id，再随机排列并随机设置类型
		JedisPool2.JedisIO jedis = null;
		try
		{
			jedis = JedisPool2.getInstance("info").getJedis("fixedJedis");
			Set<String> hotStockIds = jedis.zrevrange("hotstocksets", 0L, 20L);
			if (jedis != null)
			{
				jedis.close();
			}
			if (hotStockIds != null && hotStockIds.size() > 0)
			{
				try
				{
					//确定id范围，从mongodb中取股票
					List<Object> sidsList = new ArrayList<Object>();
					for (String sid : hotStockIds)
					{
						sidsList.add(Long.valueOf(sid));
					}
					List<StockProfile> hotStocks = stockProfileService.findByStockIds(sidsList);
					List<StockProfile> hotStockList = new ArrayList<StockProfile>();
					int i;
					int stockType;
					
					while (hotStocks.size() > 0) {
						i = (int) (Math.random() * (hotStocks.size()));
						stockType = (int) (Math.random() * 3);
						hotStocks.get(i).setStockType(stockType);
						hotStockList.add(hotStocks.get(i));
						hotStocks.remove(i);
					}
					if (hotStockList != null && hotStockList.size() > 0)
					{
						queryResult.put("hotStockFlag", true);
						queryResult.put("hspList", hotStockList);
					}
					else
					{
						queryResult.put("hotStockFlag", false);
					}
				}
				catch (Exception e)
				{
					queryResult.put("hotStockFlag", false);
					log.error("根据ids从mongodb取出热门股票失败", e);
				}
			}
			else
			{
				queryResult.put("hotStockFlag", false);
				log.error("从redis取出热门股票列表为空");
			}
		}
		catch (JedisException e)
		{
			if (jedis != null)
			{
				jedis.trueClose();
			}
			queryResult.put("hotStockFlag", false);
			log.error("从redis取出热门股票列表为空");
		}
		catch (ClassCastException e)
		{
			if (jedis != null)
			{
				jedis.trueClose();
			}
			queryResult.put("hotStockFlag", false);
			log.error("从redis取出热门股票列表为空");
		}
				
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"event/weixin_stock.jsp");
		return "weixinStock";
	}	
	/**
	 * 问答活动中人气、漫谈的更多信息列表或新消息数
	 * 
	 * @return
	 */
	public String pointQMList() {
		// Any flag other than 1 or 2 leaves queryResult empty, yet pointQMList is still returned.
		this.queryResult = new HashMap<String, Object>();
		// 时间验证
		int time = 0;
		// 参数：1为“人气”，2为“漫谈”
		int flag = BeanUtil.getIntParameter(this.getRequest(), "flag", 0);
		// 参数:1表示加载，2表示第一页是全部
		int type = BeanUtil.getIntParameter(this.getRequest(), "type", 0);
		// Type 1 only counts new posts: time is 30 seconds before now, e.g. now 1000 gives 970,
		// and the count goes out as newsCount without a list.
		if (type == 1) {
			time = DateUtil.getIntSecondsNow() - 30;
			if (flag == 1) {
				long count = this.miniblogService.findPopularCount(time, 0L);
				this.queryResult.put("newsCount", count);
			} else if (flag == 2) {
				long count = this.miniblogService.findAroundCount(time, 0L, 0L);
				this.queryResult.put("newsCount", count);
			}

			return "pointQMList";
		}

		// Type 2 passes the current time and any other type passes 0, while the page size is 30
		// for both popular and around.
		if (type == 2) {
			time = DateUtil.getIntSecondsNow();
		} else {
			time = 0;
		}

		if (flag == 1) {
			List<Map<String, Object>> list = this.miniblogService.findPopular(time,
					0l, POPULAR_PAGE_SIZE);
			this.queryResult.put("list", list);
		} else if (flag == 2) {
			List<Map<String, Object>> list = miniblogService.findAround(time, 0l,
					AROUND_PAGE_SIZE);
			this.queryResult.put("list", list);
		}
		return "pointQMList";
	}

	public Map<String, Object> getQueryResult()
	{
		return queryResult;
	}

	/**
	 * 页面当前页 ，默认为1
	 */
	private Integer			currentPageNumber;

	/**
	 * @param currentPageNumber
	 *            the currentPageNumber to set
	 */
	public void setCurrentPageNumber(Integer currentPageNumber)
	{
		this.currentPageNumber = currentPageNumber;
	}

	/**
	 * seo信息
	 */
	private Map<String, String> seoInfo;

	/**
	 * @return the seoInfo
	 */
	public Map<String, String> getSeoInfo()
	{
		return this.seoInfo;
	}
	public void setMaxMiniblogId(Long maxMiniblogId) {
		this.maxMiniblogId = maxMiniblogId;
	}
}
