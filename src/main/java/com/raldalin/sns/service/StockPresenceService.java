/*
 * Recommends up to eight stock codes, each tagged with a reason, from three Redis sorted sets read
 * through the info pool's fixedJedis connection. Codes the user already follows, and codes already
 * picked from an earlier set, are skipped. The first two sets give at most three codes each, taken
 * from the highest score down. The third set then fills the list up to eight.
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.model.stock.StockPresence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.exceptions.JedisException;

@Component
public class StockPresenceService extends BaseService<StockPresence> {
	Logger logger = Logger.getLogger(StockPresenceService.class);
	
	@Autowired
	private StockPresenceDao stockPresenceDao;

	@Override
	public EntityDao getEntityDao() {
		return stockPresenceDao;
	}

	/**
	 * 查询推荐的股票
	 * @param ids  已经关注的股票
	 */
	public List<Map<String, String>> findRecommendStock(List<Object> ids) {
		List<Map<String, String>> resMapList = new ArrayList<Map<String,String>>();
		Set<String> haveAddIds = new HashSet<String>();
		// ids must hold Long values. They are matched against Redis members by their Long.toString
		// text.
		if (!ids.isEmpty()) {
			for (Object string : ids) {
				haveAddIds.add(((Long)string).toString());
			}
		}
		JedisPool2.JedisIO j = null;
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			// top_increase20day_stock ---- 3支阶段新高
			Long size = j.zcard("top_increase20day_stock");
			// An end index equal to the set size lies past the last member, so the whole set comes
			// back in descending score order.
			Set<String> res = j.zrevrange("top_increase20day_stock", 0, size.intValue());
			int i = 0;
			for (String string : res) {
				if (haveAddIds.contains(string.toString())) {
					continue;
				}
				i++;
				Map<String, String> resMap = new HashMap<String, String>(2);
				resMap.put("reason", "阶段新高");
				resMap.put("stockCode", string);
				resMapList.add(resMap);
				haveAddIds.add(string);
				// i counts only codes actually added, so skipped codes don't use up the three
				// slots.
				if (i>=3) {
					break;
				}
			}

			//top_profit_stock ---- 3支实盘牛股
			Long size1 = j.zcard("top_profit_stock");
			Set<String> res1 = j.zrevrange("top_profit_stock", 0, size1.intValue());
			i = 0;
			for (String string : res1) {
				if (haveAddIds.contains(string.toString())) {
					continue;
				}
				i++;
				Map<String, String> resMap = new HashMap<String, String>(2);
				resMap.put("reason", "实盘牛股");
				resMap.put("stockCode", string);
				resMapList.add(resMap);
				haveAddIds.add(string);
				if (i>=3) {
					break;
				}
			}
			
			//关注最多的股票
			Long size2 = j.zcard("hotstocksets");
			Set<String> res2 = j.zrevrange("hotstocksets", 0, size2.intValue());
			for (String string : res2) {
				if (haveAddIds.contains(string.toString())) {
					continue;
				}
				Map<String, String> resMap = new HashMap<String, String>(2);
				resMap.put("reason", "关注最多");
				resMap.put("stockCode", string);
				resMapList.add(resMap);
				haveAddIds.add(string);
				// The cap applies to the whole list: if the first two sets gave six codes, this
				// set adds two; if they gave four, it adds four. If this set runs out first, fewer
				// than eight are returned.
				if (resMapList.size()>=8) {
					break;
				}
			}
			
			return resMapList;
		} catch(JedisException e) {
			// On a Redis or cast error, the connection is closed here and the codes gathered so
			// far fall through to the final return. The finally block still calls close.
			if(j != null) j.trueClose();
			logger.error("查询推荐的股票时操作redis", e);
		} catch (ClassCastException e) {
			if(j != null) j.trueClose();
			logger.error("查询推荐的股票时操作redis", e);
		} finally {
			if(j != null) j.close();
		}
		return resMapList;
	}
	
}
