/*
 * Keeps each user's list of followed stocks, stored as OptionalStock rows, and serves that list
 * with quotes, related posts and related users. An add writes a row, raises the user's and the
 * stock's counters by one, awards points, and then puts the stock id into a Redis sorted set named
 * by the user id plus "optionalstock". A delete removes the row, lowers both counters and removes
 * the set member. The paged list reads that sorted set when a Redis flag allows it and otherwise
 * reads the DAO. Quotes come from StockProfileService.findStockQuotation, called with comma-joined
 * codes whose market prefix depends on the stock type. syncStocks replaces a user's list by
 * deleting the stored entries and then adding the given ones with the supplied prices and dates.
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.base.PageObject;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.OptionalStockDao;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserPrestigeDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.prestige.Prestige;
import com.raldalin.sns.model.prestige.UserPrestige;
import com.raldalin.sns.model.stock.OptionalStock;
import com.raldalin.sns.model.stock.StockPresence;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ByteUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Every add and delete method reports its outcome as an Integer status code instead of throwing,
 * so callers must check the returned value.
 */
@Component
public class OptionalStockService extends BaseService<OptionalStock>{

	private static Logger logger = Logger.getLogger(OptionalStockService.class);
	
	@Autowired
	private OptionalStockDao optionalStockDao;
	
	@Autowired
	private StockProfileDao stockProfileDao;
	
	@Autowired
	private StockPresenceDao stockPresenceDao;
	
	@Autowired
	private StockProfileService stockProfileService;
	
	@Autowired
	private UserPresenceDao userPresenceDao;

	@Autowired
	private UserPrestigeDao userPrestigeDao;
	
	@Autowired
	private PrestigeDao prestigeDao;
	
	@Autowired
	private UserProfileDao userProfileDao;
	
	@Autowired
	MiniblogDao miniblogDao;
	
	@Autowired
	MiniblogService miniblogService;
	
	@Autowired
	private PointService pointService;
	
	/**
	 * Subtracted from the user id before it is packed, together with the issue time, into the
	 * sorted-set score.
	 */
	private static final int BASE_UID = 1000000;

	/**
	 * Subtracted from the issue time when the same score is built; the value is read once, when
	 * the class loads.
	 */
	private static final int BASE_SECONDES = ByteUtil.getDseconds();

	@Override
	public EntityDao getEntityDao() {
		// Supplies the OptionalStock DAO that BaseService works with.
		return optionalStockDao;
	}
	
	//添加自选股 0 异常情况   -1已经存在 1成功
	public Integer addMyStock(Long origId,String stockCode){
		
		// Besides the codes listed above, -2 means no StockProfile matches the code and -3 means
		// the user already follows 10 stocks; any exception inside, such as a failed quote parse,
		// also ends in 0.
		try {
			if(origId == null){
				return 0;
			}
			
			stockProfileDao.setSlaveOk(true);
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
			
			if(stockProfile == null){
				return -2;
			}
			
			// The limit uses the counter on the user's presence record, which the add and delete
			// paths change by +1 and -1; it is not a count of rows.
			Integer count = getMyStockCount(origId);
			
			if(count >= 10){
				return -3;
			}
			
			optionalStockDao.setSlaveOk(true);
			// A second add of the same stock returns -1 here, before anything is written.
			OptionalStock optionalStockCheck = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStockCheck != null){
				return -1;
			}
			
			OptionalStock optionalStock = new OptionalStock();
			// The issue time is the current time in whole seconds; it also feeds the sorted-set
			// score below.
			optionalStock.setIssueTime(DateUtil.getIntSecondsNow());
			optionalStock.setStockId(stockProfile.getId());
			optionalStock.setUserId(origId);
			optionalStock.setDispOrder(0); // 默认order = 0
			
			// With market type M and code C, stock types 0 and 4 request the quote for "MC"; type
			// 0 then reads the result under "MC", type 4 switches back to "C", and other types
			// request and read plain "C".
			String realCode = stockCode;
			if(stockProfile.getStockType() == 0){
				stockCode = stockProfile.getMarketType()+stockCode;
			}
			if(stockProfile.getStockType() == 4){
				stockCode = stockProfile.getMarketType()+stockCode;
			}
			
			Map<String, Map<String,String>> quotes = stockProfileService.findStockQuotation(stockCode);
			if(stockProfile.getStockType() == 4){
				stockCode = realCode;
			}
			// The price is resolved before the save, so a missing quote or a non-numeric price
			// throws before any row or counter changes.
			Map<String, String> quote = quotes.get(stockCode);
			//获取价格的时候，如果最新价格为0取昨收价格
			optionalStock.setAddPrice(Float.valueOf(quote.get("newPric")) <= 0 ? Float.valueOf(quote.get("prevClose")) : Float.valueOf(quote.get("newPric")));
			
			// The save, both counters and the point award run in this order with no rollback, so a
			// later failure leaves the earlier writes in place.
			optionalStockDao.save(optionalStock);
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, 1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), 1);
			
			//自选股加分
			pointService.addOptionalStockSuccess(origId);
			
			// Adds the stock id to the sorted set "<origId>optionalstock", which queryByUserIdPage
			// reads newest first; ByteUtil.getScores builds the score from the issue time and the
			// user id, each shifted by its base offset.
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.zadd(origId+"optionalstock", 
						ByteUtil.getScores((optionalStock.getIssueTime() - BASE_SECONDES),(optionalStock.getUserId().intValue() - BASE_UID)),
						optionalStock.getStockId().toString());
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				// On a Redis error the connection is released with trueClose instead of close, and
				// the method reports 0 even though the row, the counters and the points are
				// already stored.
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u52a0\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log
						.error("\u52a0\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			
			// 1 is returned only after the Redis write has also succeeded.
			return 1;
		} catch (Exception e) {
			logger.error("\u6dfb\u52a0\u81ea\u9009\u80a1", e);
			e.printStackTrace();
			return 0;
		}
		
	}
	//添加自选股 0 异常情况   -1已经存在 1成功
	public Integer addMyStock(Long origId,String stockCode, int stockType){
		
		// Same flow and return codes as the two-argument add, but the profile is found by code
		// plus stock type, and no display order is set on the new row.
		try {
			if(origId == null){
				return 0;
			}
			
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode, stockType);
			
			if(stockProfile == null){
				return -2;
			}
			
			Integer count = getMyStockCount(origId);
			
			if(count >= 10){
				return -3;
			}
			
			OptionalStock optionalStockCheck = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStockCheck != null){
				return -1;
			}
			
			OptionalStock optionalStock = new OptionalStock();
			optionalStock.setIssueTime(DateUtil.getIntSecondsNow());
			optionalStock.setStockId(stockProfile.getId());
			optionalStock.setUserId(origId);
			
			// For the given type: type 1 requests and reads plain C, type 0 requests and reads
			// M+C, and any other type requests M+C but reads C.
			String realCode = stockCode;
			if(stockType == 0){
				stockCode = stockProfile.getMarketType()+stockCode;
			}else if(stockType != 1){
				stockCode = stockProfile.getMarketType()+stockCode;
			}
			
			Map<String, Map<String,String>> quotes = stockProfileService.findStockQuotation(stockCode);
			if(stockType != 1 && stockType != 0){
				stockCode = realCode;
			}
			Map<String, String> quote = quotes.get(stockCode);
			//获取价格的时候，如果最新价格为0取昨收价格
			optionalStock.setAddPrice(Float.valueOf(quote.get("newPric")) <= 0 ? Float.valueOf(quote.get("prevClose")) : Float.valueOf(quote.get("newPric")));
			
			optionalStockDao.save(optionalStock);
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, 1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), 1);
			
			//自选股加分
			pointService.addOptionalStockSuccess(origId);
			
			// The Redis write and its error handling match the two-argument add.
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.zadd(origId+"optionalstock", 
						ByteUtil.getScores((optionalStock.getIssueTime() - BASE_SECONDES),(optionalStock.getUserId().intValue() - BASE_UID)),
						optionalStock.getStockId().toString());
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log
						.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			
			return 1;
		} catch (Exception e) {
			logger.error("\u6dfb\u52a0\u81ea\u9009\u80a1", e);
			return 0;
		}
		
	}
	//按市场类型添加自选股，使用给定的加入价格和时间
	public Integer addMyStock(Long origId,String stockCode, String marketType, Float addPrice,int addDate){
		// Used by syncStocks: the profile is found by code and market type, and the caller's price
		// and issue time are stored as given, so no quote lookup takes place.
		try {
			if(origId == null){
				return 0;
			}
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode, marketType);
			if(stockProfile == null){
				return -2;
			}
			Integer count = getMyStockCount(origId);
			
			if(count >= 10){
				return -3;
			}
			
			OptionalStock optionalStockCheck = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStockCheck != null){
				return -1;
			}
			
			OptionalStock optionalStock = new OptionalStock();
			// addDate becomes the issue time, so it also feeds the sorted-set score below.
			optionalStock.setIssueTime(addDate);
			optionalStock.setStockId(stockProfile.getId());
			optionalStock.setUserId(origId);
			optionalStock.setAddPrice(addPrice);
			optionalStock.setDispOrder(0); // 默认order = 0
			
			optionalStockDao.save(optionalStock);
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, 1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), 1);
			
			//自选股加分
			pointService.addOptionalStockSuccess(origId);
			
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.zadd(origId+"optionalstock", 
						ByteUtil.getScores((optionalStock.getIssueTime() - BASE_SECONDES),(optionalStock.getUserId().intValue() - BASE_UID)),
						optionalStock.getStockId().toString());
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			
			return 1;
		} catch (Exception e) {
			logger.error("\u6dfb\u52a0\u81ea\u9009\u80a1", e);
			return 0;
		}
	}
	//添加自选股 0 异常情况   -1已经存在 1成功 -3 太多
	public Integer addMyStock(Long origId,Long stockUserId){
		
		
		// Finds the stock owned by a user account and passes its code to the code-based add; an
		// unknown account gives 0, not -2.
		StockProfile stockProfile = stockProfileDao.getbyUserId(stockUserId);
		if(stockProfile == null){
			return 0;
		}
		return addMyStock(origId,stockProfile.getStockCode());
		
	}
	
	//删除个股 0 异常情况   -1没有自选股  1成功
	public Integer delMyStock(Long origId,String stockCode){
		
		// An unknown code throws at getId and the catch returns 0, while a known stock that the
		// user does not hold returns -1.
		try {
			
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode);
			
			OptionalStock optionalStock = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStock == null){
				return -1;
			}
			
			// Deletes the row, then lowers both counters, then removes the set member; this method
			// makes no call to the point service.
			optionalStockDao.deleteById(optionalStock.getId());
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, -1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), -1);
			
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				// Removes only this stock id from the user's sorted set; if Redis fails, the
				// method returns 0 after the database delete has already happened.
				j.zrem(origId+"optionalstock",new String[] { optionalStock.getStockId().toString() });
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log
						.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			
			
			
			return 1;
			
		} catch (Exception e) {
			logger.error("\u5220\u9664\u81ea\u9009\u80a1", e);
			return 0;
		}
		
		
		
	}
	//删除个股 0 异常情况   -1没有自选股  1成功
	public Integer delMyStock(Long origId,String stockCode, int stockType){
		try {
			
			// Same as the code-only delete, but the profile is looked up by code and stock type.
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode, stockType);
			
			OptionalStock optionalStock = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStock == null){
				return -1;
			}
			
			optionalStockDao.deleteById(optionalStock.getId());
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, -1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), -1);
			
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.zrem(origId+"optionalstock",new String[] { optionalStock.getStockId().toString() });
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			return 1;
			
		} catch (Exception e) {
			logger.error("\u5220\u9664\u81ea\u9009\u80a1", e);
			return 0;
		}
		
	}
	
	/**
	 * Looks up the stock by code and market type; syncStocks uses it to clear the old list, and
	 * its return codes match the other deletes.
	 */
	public Integer delMyStock(Long origId,String stockCode, String marketType){
		try {
			
			StockProfile stockProfile = stockProfileDao.getByStockCode(stockCode, marketType);
			
			OptionalStock optionalStock = optionalStockDao.getbyUserIdAndStockId(origId, stockProfile.getId());
			
			if(optionalStock == null){
				return -1;
			}
			
			optionalStockDao.deleteById(optionalStock.getId());
			// 用户自选股数量统计
			userPresenceDao.addMyStockCount(origId, -1);
			// 股票自选股数量统计
			stockPresenceDao.addOptionalCount(stockProfile.getId(), -1);
			
			JedisPool2.JedisIO j = null;
			try {
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				j.zrem(origId+"optionalstock",new String[] { optionalStock.getStockId().toString() });
				if ((j != null)) {
					j.close();
				}
			} catch (JedisException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			} catch (ClassCastException e) {
				if ((j != null)) {
					j.trueClose();
				}
				log.error("\u5220\u9664\u81ea\u9009\u80a1\u65f6\u64cd\u4f5credis", e);
				return 0;
			}
			
			return 1;
			
		} catch (Exception e) {
			logger.error("\u5220\u9664\u81ea\u9009\u80a1", e);
			return 0;
		}
		
	}
	
	//删除个股 0 异常情况   -1没有自选股  1成功
	public Integer delMyStock(Long origId,Long stockUserId){
		
		
		// An unknown account gives 0 rather than -1; otherwise the call goes on to the code-only
		// delete.
		StockProfile stockProfile = stockProfileDao.getbyUserId(stockUserId);
		if(stockProfile == null){
			return 0;
		}
		return delMyStock(origId,stockProfile.getStockCode());
		
	}
	
	
	//判断股票是不是自选股 true 是  false 不是
	public Boolean isMyStock(Long userId,Long stockId){
		
		// The stock id here is the profile id, not the stock code.
		OptionalStock optionalStock = optionalStockDao.getbyUserIdAndStockId(userId, stockId);
		
		if(optionalStock == null){
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Returns null when the user follows nothing; otherwise returns a map whose "list" holds the
	 * posts that the DAO query returns when called with the profiles and 3, each post's text
	 * shortened as below.
	 */
	public Map<String,Object> queryStockEliteBlogs(Long userId){
		
		
		
		optionalStockDao.setSlaveOk(true);
		List<OptionalStock> optionalStockList = optionalStockDao.findByParam("userId",userId);
		
		List<Object> idsList = new ArrayList<Object>();
		for(OptionalStock optionalStock : optionalStockList){
			idsList.add(optionalStock.getStockId());
		}
		if(idsList.size() == 0){
			return null;
		}
		
		stockProfileDao.setSlaveOk(true);
		List<StockProfile>	stockProfileList = stockProfileDao.findByStockIds(idsList);
		
		miniblogDao.setSlaveOk(true);
		List<Miniblog> miniblogList = miniblogDao.queryStockEliteBlogs(stockProfileList,3);
		List<Map<String,Object>> rList = miniblogService.miniblogListHandle(userId, userId, miniblogList, null, null);
		// Posts with an empty blogContent use miniblogContent; the rest use blogContent, and only
		// that branch also runs dealTopic.
		for(Map<String,Object> map:rList) {
			Map<String,Object> tMap = new HashMap<String,Object>();
			Miniblog miniblog = new Miniblog();
			if(map.get("blogContent") == null || "".equals(map.get("blogContent"))) {
				String miniblogContent = (String)map.get("miniblogContent");
				String fmbc = BeanUtil.getContentFromBlogContent(miniblogContent, 0);
				// Text longer than 70 words, counted on the extracted content, is cut to 70 by
				// subString, which may record "isExceed" in tMap, and is then passed through
				// dealStock, dealLinks and dealAt; shorter posts keep their raw, unextracted
				// content.
				if(StringUtil.calculationWords(fmbc) > 70){
					
					String v = StringUtil.subString(fmbc,70,tMap);
					
					miniblog.setMiniblogContent(v);
					miniblogService.dealStock(miniblog);
					miniblogService.dealLinks(miniblog);
					miniblogService.dealAt(miniblog);
				}else{
					miniblog.setMiniblogContent(miniblogContent);
				}
				map.put("miniblogContent", miniblog.getMiniblogContent());
			}else {
				String blogContent = (String)map.get("blogContent");
				String fmbc = BeanUtil.getContentFromBlogContent(blogContent, 0);
				if(StringUtil.calculationWords(fmbc) > 70){
					
					String v = StringUtil.subString(fmbc,70,tMap);
					
					miniblog.setMiniblogContent(v);
					miniblogService.dealStock(miniblog);
					miniblogService.dealLinks(miniblog);
					miniblogService.dealAt(miniblog);
					miniblogService.dealTopic(miniblog, null);
				}else{
					miniblog.setMiniblogContent(blogContent);
				}
				
				map.put("blogContent", miniblog.getMiniblogContent());
			}
			
			// isExceed is copied only when subString recorded it, so posts that were not cut lack
			// that key.
			if(tMap.get("isExceed") != null) {
				map.put("isExceed", tMap.get("isExceed"));
			}
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("list", rList);
		return map;
		
	}
	
	
	/**
	 * Builds one page of followed stocks with quotes, taking the stock ids from Redis when allowed
	 * and otherwise from a DAO page.
	 */
	public Map<String, Object> queryByUserIdPage(Long userId,int pageNum,int pageSize){
		boolean cacheIsOk = true;	
		List<Object> idsList = new ArrayList<Object>();
		
		// 判断缓存是否可用
		JedisPool2.JedisIO jedisIO1 = null;
		try {
			jedisIO1 = JedisPool2.getInstance("info").getJedis("fixedJedis");
			String value = jedisIO1.get("cacheusability");
			// A stored "0" under "cacheusability" sends this read to the database path; a missing
			// key leaves the cache enabled.
			if (value != null && "0".equals(value)) {
				logger.error(">>>>>>>>> CACHE_USABILITY_UNUSABLE=0,\u7f13\u5b58\u4e0d\u53ef\u7528");
				cacheIsOk = false;
			}
			// Only the flag check uses the "fixedJedis" connection; the list itself is read
			// through a connection obtained by the user's key.
			jedisIO1.close();
		} catch (JedisException e) {
			cacheIsOk = false;
			if (jedisIO1 != null) {
				jedisIO1.trueClose();
			}
			logger.error(" UserID:"+userId+" SNS\u9996\u9875\u4ece\u7f13\u5b58\u4e2d\u53d6\u6211\u7684\u81ea\u9009\u80a1\u5f02\u5e38\uff1a"+e.toString());
		} catch (ClassCastException e) {
			cacheIsOk = false;
			if (jedisIO1 != null) {
				jedisIO1.trueClose();
			}
			logger.error(" UserID:"+userId+" SNS\u9996\u9875\u4ece\u7f13\u5b58\u4e2d\u53d6\u6211\u7684\u81ea\u9009\u80a1\u5f02\u5e38\uff1a"+e.toString());
		}
		
		if(cacheIsOk){
			JedisPool2.JedisIO jedisIO2 = null;
			try {
				String key = String.valueOf(userId)+"optionalstock";
				jedisIO2 = JedisPool2.getInstance("info")
						.getJedis(key);
				if (jedisIO2 != null && jedisIO2.exists(key)) {
					// Reads ranks 0 to 9 by descending score, so the cache path ignores pageNum
					// and pageSize and yields at most 10 ids.
					Set<Tuple> set = jedisIO2.zrevrangeWithScores(key, (long)0, (long) 9);
					if(set != null && set.size()>0){
						idsList.addAll(OperationQueryService.collectTuple2Object(set));
					}
				}else{
					// A missing key falls back to the database instead of treating the list as
					// empty.
					cacheIsOk = false;
				}
				if (jedisIO2 != null) {
					jedisIO2.close();
				}
			} catch (JedisException e) {
				cacheIsOk = false;
				if (jedisIO2 != null) {
					jedisIO2.trueClose();
				}
				logger.error(" UserID:"+userId+" SNS\u9996\u9875\u4ece\u7f13\u5b58\u4e2d\u53d6\u6211\u7684\u81ea\u9009\u80a1\u5f02\u5e38\uff1a"+e.toString());
			} catch (ClassCastException e) {
				cacheIsOk = false;
				if (jedisIO2 != null) {
					jedisIO2.trueClose();
				}
				logger.error(" UserID:"+userId+" SNS\u9996\u9875\u4ece\u7f13\u5b58\u4e2d\u53d6\u6211\u7684\u81ea\u9009\u80a1\u5f02\u5e38\uff1a"+e.toString());
			}
		}
		
		if(!cacheIsOk){
			optionalStockDao.setSlaveOk(true);
			// The database path is paged and returns null when that page has no rows.
			List<OptionalStock> optionalStockList = optionalStockDao.queryByUserIdPage(userId,pageNum,pageSize);
			if(optionalStockList == null || optionalStockList.size() == 0){
				return null;
			}
			for(OptionalStock optionalStock : optionalStockList){
				idsList.add(optionalStock.getStockId());
			}
		}
		
		// The page count is computed from this fixed 10, the same cap the add methods enforce, not
		// from the real number of stocks.
		int count = 10;
		
		stockProfileDao.setSlaveOk(true);
		List<StockProfile>	stockProfileList = stockProfileDao.findByStockIds(idsList);
		// Puts the profiles back into idsList order; ids without a matching profile are dropped.
		List<StockProfile> result = new ArrayList<StockProfile>(idsList.size());
		for (Object id : idsList) {
			Long lid = (Long) id;
			for (StockProfile stock : stockProfileList) {
				if (lid.compareTo(stock.getId()) == 0) {
					result.add(stock);
					break;
				}
			}
		}
		// 没有自选股时返回一个空的HashMap
		if (stockProfileList == null) {
			return new HashMap<String, Object>();
		}
		
		StringBuffer stockCodes = new StringBuffer();
		int i = 0;
		List<Map<String,Object>> res = new ArrayList<Map<String,Object>>();
		for(StockProfile stockProfile: result){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("stockId", stockProfile.getId());
			map.put("code", stockProfile.getStockCode());
			map.put("name", stockProfile.getStockName());
			
			StringBuilder urlCode = new StringBuilder();
			StringBuffer realCode = new StringBuffer();
			
			// By type: 0 gives urlCode and realCode M+C, 1 gives C for both, and any other type
			// gives urlCode M+C and realCode C.
			if(stockProfile.getStockType() == 0){
				urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
				realCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
			}else if(stockProfile.getStockType() != 1){
				urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
				realCode.append(stockProfile.getStockCode());
			}else{
				urlCode.append(stockProfile.getStockCode());
				realCode.append(stockProfile.getStockCode());
			}
			// ucode is the key used to read the quote map below: M+C for type 0 and plain C for
			// every other type, while the request list always uses urlCode.
			if(stockProfile.getStockType() != 0 && stockProfile.getStockType() != 1){
				map.put("ucode", realCode.toString());
			}else{
				map.put("ucode", urlCode.toString());
			}
			map.put("stockType", stockProfile.getStockType());
			if(i == 0){
				stockCodes.append(urlCode.toString());
			}else{
				stockCodes.append(",").append(urlCode.toString());
			}	
			res.add(map);			
			i++;
		}
		
		// One batched request covers all codes; the result is read back per stock under its ucode.
		Map<String, Map<String,String>> stocksQuotation = stockProfileService.findStockQuotation(stockCodes.toString());
		
		for(Map<String, Object> map : res){
			String key = (String) map.get("ucode");
			Map<String,String> stockQuotation = stocksQuotation.get(key);
			if(stockQuotation!=null){
				String np = stockQuotation.get("newPric");
				// Long prices are cut to 6 characters, and a dot left at the end is removed:
				// "12345.678" becomes "12345." and then "12345", while "12.34567" becomes
				// "12.345".
				if(np != null && np.length() > 6){
					np = np.substring(0,6);
					if(np.lastIndexOf(".") >= 5 ){
						np = np.replace(".", "");
					}
				}
				map.put("newPric",np);
				map.put("zf",stockQuotation.get("zf"));
				map.put("zd",stockQuotation.get("zd"));
				map.put("prevClose", stockQuotation.get("prevClose"));
			}
		}
		
		PageObject pageObject = new PageObject();
		pageObject.setPageNum(pageNum);
		pageObject.setPageSize(pageSize);
		// With count fixed at 10, a pageSize of 20 gives 1 page; a pageSize of 4 gives 10/4 = 2.5,
		// rounded up to 3, then capped at MYHOME_PAGE_MAXSHOW.
		if(count < pageSize){
			pageObject.setPageSum(1);
		}else{
			double d = (float)count/pageSize;
			int pageSum = (int)Math.ceil(d);
			
			pageObject.setPageSum(pageSum = pageSum > Constants.MYHOME_PAGE_MAXSHOW ? 
							Constants.MYHOME_PAGE_MAXSHOW : 
							pageSum
			);
		}
		
		Map<String, Object> resultmap = new HashMap<String, Object>();
		resultmap.put("list", res);
		resultmap.put("pageObject", pageObject);
	

		return resultmap;
		
	}
	
	//取我的自选股信息
	public List<Map<String,Object>> findMyStockInfo(Long userId){
		
		// A null list means the user follows no stocks, and the method returns an empty list
		// rather than null.
		List<StockProfile>	list = findMyStockProfile(userId);
		
		if(list == null){
			return new ArrayList<Map<String,Object>>();
		}
		
		StringBuffer stockCodes = new StringBuffer();
		int i = 0;
		List<Map<String,Object>> res = new ArrayList<Map<String,Object>>();
		for(StockProfile stockProfile: list){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("stockId", stockProfile.getId());
			map.put("stockCode", stockProfile.getStockCode());
			map.put("stockName", stockProfile.getStockName());
			
			StringBuilder urlCode = new StringBuilder();
			
			// Only type 0 keeps the market prefix in urlCode, the lookup key; other types except 1
			// are requested with the prefix and read back by the bare code.
			if(stockProfile.getStockType() == 0){
				urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
			}else{
				urlCode.append(stockProfile.getStockCode());
			}
			
			map.put("urlCode", urlCode.toString());
			map.put("stockType", stockProfile.getStockType());
			// Codes are comma-joined into one request; a type-0 stock M1/C1 followed by a type-1
			// stock C2 gives "M1C1,C2".
			String quoteCode = stockProfile.getStockType() != 1 ? stockProfile.getMarketType() + stockProfile.getStockCode() : urlCode.toString();
			if(i == 0){
				stockCodes.append(quoteCode);
			}else{
				stockCodes.append(",").append(quoteCode);
			}	
			res.add(map);			
			i++;
		}
		
		Map<String, Map<String,String>> stocksQuotation = stockProfileService.findStockQuotation(stockCodes.toString());
		
		for(Map<String, Object> map : res){
			Map<String,String> stockQuotation = stocksQuotation.get(map.get("urlCode"));
			if(stockQuotation!=null){
				map.put("newPric",stockQuotation.get("newPric"));
				map.put("zf",stockQuotation.get("zf"));
			}else{
				// Missing quotes are filled with the number 0 while found quotes are strings, so
				// readers see mixed types under newPric and zf.
				map.put("newPric", 0);
				map.put("zf", 0);
			}
		}
		
		return res;
			
		
	}
	

	/**
	 * Loads the user's rows, fetches their profiles in one query, and returns them in the order
	 * findMyStock gave; returns null when the user has no rows.
	 */
	public List<StockProfile> findMyStockProfile(Long userId){
		
		optionalStockDao.setSlaveOk(true);
		List<OptionalStock> myOptionalStocks = optionalStockDao.findMyStock(userId);
		if(myOptionalStocks.isEmpty()){
			return null;
		}
		List<Object> ids = new ArrayList<Object>();
		for(OptionalStock optionalStock : myOptionalStocks){
			ids.add(optionalStock.getStockId());
		}
		
		stockProfileDao.setSlaveOk(true);
		List<StockProfile> myStockProfiles = stockProfileDao.findByStockIds(ids);
		
		List<StockProfile> result = new ArrayList<StockProfile>(ids.size());
		for (Object id : ids) {
			Long lid = (Long) id;
			for (StockProfile stock : myStockProfiles) {
				if (lid.compareTo(stock.getId()) == 0) {
					result.add(stock);
					break;
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * 取得我的自选股有威望的人
	 * @param userId
	 * @param haveRecommend 为了去重
	 * @return
	 */
	public List<Map<String,Object>> findMyStockPrestigeUser(Long userId,Set<String> haveRecommend){
		// haveRecommend belongs to the caller and gains every user id handled here, so later calls
		// with the same set skip users already shown.
		List<Map<String,Object>>  stockPrestigeUsers = new ArrayList<Map<String,Object>>();
		
		optionalStockDao.setSlaveOk(true);
		List<OptionalStock> myOptionalStocks = optionalStockDao.findMyStock(userId);
		
		for(OptionalStock optionalStock : myOptionalStocks){
			
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("id", optionalStock.getStockId());
			// Looks up the stock's presence record with the stock id and a promoUserId1 condition
			// against 0; stocks with no matching record are skipped.
			params.put("promoUserId1 >", 0);
			
			stockPresenceDao.setSlaveOk(true);
			StockPresence stockPresence = stockPresenceDao.getByParams(params);
			
			if(stockPresence == null){
				continue;
			}
			
			userPresenceDao.setSlaveOk(true);
			UserPresence userPresence = null;
			// Users already in haveRecommend are skipped, matched by the string form of their id.
			if(haveRecommend.contains(stockPresence.getPromoUserId1().toString()) == false){
				userPresence  = userPresenceDao.getByUserId(stockPresence.getPromoUserId1());
			}
			if(userPresence != null){
				
				prestigeDao.setSlaveOk(true);
				// The stock's own prestige becomes mainprestigeComment and is left out, by id,
				// from the user's other prestige captions.
				Prestige prestige = prestigeDao.getStockPrestige(optionalStock.getStockId());
				
				haveRecommend.add(userPresence.getUserId().toString());
				
				Map<String, Object> stockPrestigeUser = new HashMap<String, Object>();
				
				userPrestigeDao.setSlaveOk(true);
				
				List<UserPrestige> ups = userPrestigeDao.findbyUserId(userPresence.getUserId());
				
				List<String> prestigeComments = new ArrayList<String>();
				
				for(UserPrestige userPrestige : ups){
					
					prestigeDao.setSlaveOk(true);
					Prestige currentPrestige = prestigeDao.getById(userPrestige.getPrestigeId());
					// A user prestige that points at a missing Prestige is logged and skipped.
					if(currentPrestige == null){
						logger.error("\u67e5\u8be2\u7528\u6237\u5a01\u671b"+userPrestige.getPrestigeId());
						continue;
					}
					if(prestige.getId().equals(currentPrestige.getId())){
						continue;
					}
					prestigeComments.add(currentPrestige.getPrestigeCaption());
				}
				
				stockPrestigeUser.put("prestigeComments", prestigeComments);
				stockPrestigeUser.put("mainprestigeComment", prestige.getPrestigeCaption());
				
				// The stock name comes from a profile lookup by the followed stock's id.
				StockProfile stockProfile =stockProfileDao.getById(optionalStock.getStockId());
				stockPrestigeUser.put("stockName", stockProfile.getStockName());
				
				userProfileDao.setSlaveOk(true);
				UserProfile userProfile = userProfileDao.getByUserId(userPresence.getUserId()); 
				
				stockPrestigeUser.put("userId", userProfile.getUserId());
				stockPrestigeUser.put("userName", userProfile.getNick());
				
				// The avatar falls back to a default image under the configured
				// staticResourcesAddr; prestige, fans count and comment fall back to 0 or "".
				stockPrestigeUser.put("userIcon50Path", userProfile.getUserIcon50Path()==null?ConfigProperties.get("staticResourcesAddr")+"/images/avatar/avatar-medium.png":userProfile.getUserIcon50Path());
				stockPrestigeUser.put("totalPrestige", userProfile.getTotalPrestige()==null?0:userProfile.getTotalPrestige().intValue());
				stockPrestigeUser.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()));
				stockPrestigeUser.put("userFansCount", userPresence.getFansCount()==null?0:userPresence.getFansCount().intValue());
				stockPrestigeUser.put("userComment", userProfile.getUserComment()==null?"":userProfile.getUserComment());
				
				// The check runs before the add, so the list stops at 8 entries; the ninth
				// qualifying user is built, and their id added to haveRecommend, but that user is
				// not returned.
				if(stockPrestigeUsers.size() >= 8){
					return stockPrestigeUsers;
				}
				
				stockPrestigeUsers.add(stockPrestigeUser);
			}
		}
		return stockPrestigeUsers;
	}
	

	//查询我的自选股数量
	public Integer getMyStockCount(Long userId){
		
		// Reads the counter from the user's presence record; a null counter counts as 0.
		userPresenceDao.setSlaveOk(true);
		Integer count = userPresenceDao.getByUserId(userId).getOptionalStockCount();
		
		if(count == null){
			count = 0;
		}
		
		return count;
		
	}
	
	//批量取股票行情
	public List<Map<String, String>> queryQuote(String stockCodes){
		
		// Null or empty input returns null; blank pieces are dropped, so "A,, ,B" yields [A, B],
		// and the pieces that remain are kept untrimmed.
		if(stockCodes == null || "".equals(stockCodes)){
			return null;
		}
		List<String> list = new ArrayList<String>();
		for(String code:stockCodes.split(",")) {
			if(code == null || "".equals(code.trim())) {
				continue;
			}
			list.add(code);
		}
		 
		return stockProfileService.getstockInfoList(list);
		
	}
	
	/**
	 * Replaces the user's list with the '#'-separated entries in stockString; returns 1 once the
	 * loop finishes, or 0 for empty input or any parsing error.
	 */
	public Integer syncStocks(Long userId,String stockString){
		
		try {
			// Empty or null stockString, or user id 0, returns 0 before anything is deleted.
			if("".equals(stockString) || stockString == null || userId.longValue() == 0){
				return 0;
			}
			String[] codes = stockString.split("#");
			
			//先删除自选股
			optionalStockDao.setSlaveOk(true);
			
			// Deletes the first page of MYHOME_MYSTOCKLIST_PAGESIZE stored rows through
			// delMyStock, so the counters and the sorted set shrink too; clearing first means the
			// 10-stock limit and the duplicate check do not reject the entries about to be added,
			// and a failure on one row is logged while the loop goes on.
			List<OptionalStock> osList = optionalStockDao.queryByUserIdPage(userId, 1,Constants.MYHOME_MYSTOCKLIST_PAGESIZE);
			if(osList!=null && osList.size()>0){
				for(int j = 0; j<osList.size(); j++){
					OptionalStock optionalStock = osList.get(j);
					// 获取 stockCode  marketType
					try {
						StockProfile sp = stockProfileDao.getById(optionalStock.getStockId());
						delMyStock(userId,sp.getStockCode(),sp.getMarketType());
					} catch (Exception e) {
						logger.error("\u5220\u9664\u5168\u90e8\u81ea\u9009\u80a1\u65f6\u5f02\u5e38",e);
					}
				}
			}
			// sk003045:深交所:5107:市场编码1：市场编码:添加日期:   加入价格
			for(int i = 0;i<codes.length;i++){
				// Fields 0, 2, 4 and 5 give the code, market type, issue time and price; a
				// malformed entry throws and returns 0, leaving earlier entries added and later
				// ones skipped, and addMyStock's status codes are ignored.
				String[] stock = codes[i].split(":");
				String stockCode = stock[0];
				 String marketType = stock[2];
				 int addDate = Integer.valueOf(stock[4]);
				 Float addPrice = Float.valueOf(stock[5]);
				addMyStock(userId, stockCode,marketType,addPrice,addDate);
			}
			
			return 1;
		} catch (Exception e) {
			logger.error("\u540c\u6b65\u81ea\u9009\u80a1", e);
			return 0;
		}
	}
	
	/**
	 * 根据参数获取自选股
	 * @param params
	 * @return
	 */
	public OptionalStock getByParams(Map<String, Object> params){
		// Passes the parameter map straight to the DAO's single-row lookup.
		return  optionalStockDao.getByParams(params);
	}
	
	
}
