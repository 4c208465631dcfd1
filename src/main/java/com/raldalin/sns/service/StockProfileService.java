/*
 * Spring service that reads and writes stock profiles through StockProfileDao, keeps a matching
 * StockPresence row in step on insert and update, and turns live quote data from ChinaQuoteClient
 * and a configured stock-card HTTP service into display-ready maps. Read methods set the slaveOk
 * flag on the shared DAO before querying, while save and update calls leave it as it is. Several
 * quote methods build the same request code, the market type followed by the stock code when
 * stockType is 0, otherwise the bare code. Failures from remote calls are mostly caught and
 * logged, giving back placeholder maps, empty maps or null, depending on the method.
 */
package com.raldalin.sns.service;

import com.raldalin.client.ChinaQuoteClient;
import com.raldalin.quote.info.StockExtend;
import com.raldalin.quote.info.StockInfo;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.model.stock.StockPresence;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.view.StockProfileJson;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.FreeMarkerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ContextLoader;

/**
 * 股票资料Service层
 */
@Component
public class StockProfileService extends BaseService<StockProfile> {
	
	private static Logger logger = Logger.getLogger(StockProfileService.class);
	
	@Autowired
	private StockProfileDao stockProfileDao;

	@Autowired
	private StockPresenceDao stockPresenceDao;
	
	@Autowired
	private StockPresenceService stockPresenceService;
	
	/**
	 * Digits only, at least one; getStockAutoComplate treats such input as a stock code, so "600"
	 * matches but an empty string does not.
	 */
	private static final String codeRex = "^[0-9]+$";
	/**
	 * ASCII letters only; tested after codeRex, so input such as "abc" is searched as a phonetic
	 * abbreviation.
	 */
	private static final String phoneticRex = "^[a-zA-Z]+$";
	/**
	 * Letters, '*' and characters in the CJK unified ideograph range; because phoneticRex is
	 * checked first, only input that also has '*' or CJK characters reaches the name search.
	 */
	private static final String nameRex = "^[a-zA-Z\\*\u4e00-\u9fa5]+$";

	@Override
	public EntityDao getEntityDao() {
		// BaseService uses this DAO for its generic operations, so they work on the same profile
		// table as the methods below.
		return stockProfileDao;
	}
	
	public StockProfile getByStockCode(String stockCode){
		// The flag is set on the injected DAO that every method here shares, so each read sets it
		// again instead of relying on an earlier call.
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.getByStockCode(stockCode);
	}
	
	public StockProfile getByStockId(Long stockId){
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.getById(stockId);
	}
	
	public StockProfile getByStockAlias(String urlCode){
		// The DAO is queried with the code after a leading comma, so "abc" is looked up as ",abc";
		// only the first match is kept, because the limit passed is 1.
		urlCode = new StringBuilder(",").append(urlCode).toString();
		stockProfileDao.setSlaveOk(true);
		List<StockProfile> stockList = stockProfileDao.findStocksByParam("stockAlias", urlCode, 1,null);
		if(stockList!=null && !stockList.isEmpty() && stockList.size()>0){
			return stockList.get(0);
		}
		return null;
	}
	
	/**
	 * 根据类型和股票代码查找股票资料表
	 * */
	public StockProfile getByStockCode(String stockCode, int stockType){
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.getByStockCode(stockCode, stockType);
	}
	
	/**
	 * 根据市场和股票代码查找股票资料表
	 * */
	public StockProfile getByStockCodeAndMarketType(String stockCode, String marketType){
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("stockCode", stockCode);
		// With no market type the code's prefix picks the candidate stock types; String.matches
		// needs the whole code to fit, so "159915" matches the 15 branch while "600000" goes to
		// the 1/6/13 list.
		if(marketType == null || "".equals(marketType)){
			if(stockCode.matches("(15|16|50|184|78)\\d+")){
				List<Short> list = new ArrayList<Short>();
				list.add((short)15);
				list.add((short)4);
				stockProfileDao.setSlaveOk(true);
				return stockProfileDao.getByCodeAndType(stockCode,list);
			}else{
				List<Short> list = new ArrayList<Short>();
				list.add((short)1);
				list.add((short)6);
				list.add((short)13);
				stockProfileDao.setSlaveOk(true);
				return stockProfileDao.getByCodeAndType(stockCode,list);
			}
		}else{
			// The params map is only used here; the two type-list branches query by code and type
			// list instead.
			params.put("marketType", marketType);
			stockProfileDao.setSlaveOk(true);
			return stockProfileDao.getByParams(params);
		}
	}
	
	/**
	 * 根据股票代码和类型查找股票资料
	 * */
	public StockProfile getByCodeAndType(String stockCode, List<Short> types){
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.getByCodeAndType(stockCode, types);
	}
	
	/**
	 * 根据用户ID查找股票资料表
	 * */
	public StockProfile getByUserId(Long userId){
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.getByUserId(userId);
	}

	/**
	 * 插入股票资料
	 * @param StockProfile
	 * @return StockProfile
	 */
	public StockProfile insertStockProfile(StockProfile stockProfile) {
		// A negative id from save marks failure, and then no presence row is written.
		Long resLong = stockProfileDao.save(stockProfile);
		
		if(resLong < 0){
			return null;
		}else{
			// The presence row is written after the profile so it can reuse the new profile id as
			// its own id, with the update time in whole seconds.
			StockPresence stockPresence = new StockPresence();
			stockPresence.setId(resLong);
			stockPresence.setUpdateTime(DateUtil.getIntSecondsNow());
			stockPresenceDao.save(stockPresence);
			stockProfile.setId(resLong);
			return stockProfile;
		}
	}
	
	/**
	 * 修改股票资料
	 * @param StockProfile
	 * @return Boolean
	 */
	public Boolean updateStockProfile(StockProfile stockProfile) {
		// True only if both updates report success; the presence timestamp is only touched after
		// the profile update succeeds, and a failed presence update still leaves the profile
		// changed.
		if(stockProfileDao.update(stockProfile)){
			StockPresence stockPresence = new StockPresence();
			stockPresence.setId(stockProfile.getId());
			stockPresence.setUpdateTime(DateUtil.getIntSecondsNow());
			if(stockPresenceDao.update(stockPresence)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 查询指定类型的所有股票代码
	 * @return List<String>
	 * */
	public List<String> getAllStockCodeList(Integer stockType){
		stockProfileDao.setSlaveOk(true);
		List<StockProfile> spList =  stockProfileDao.findAllStockCodeByType(stockType);
		List<String> sList = new ArrayList<String>();
		// An empty result gives null, not an empty list, so callers must check for null.
		if(spList.size()>0){
			for(int i=0;i<spList.size();i++){
				StockProfile stockProfile =spList.get(i);
				sList.add(stockProfile.getStockCode());
			}
			return sList;
		}else{
			return null;
		}
	}
	
	/**
	 * 根据股票类型获取股票
	 * */
	public List<StockProfile> findStocksByType(List<Short> types){
		// Null or empty types fall back to listStocks(0), the same full listing loadAllStock uses.
		if(types == null || types.size() == 0){
			stockProfileDao.setSlaveOk(true);
			return stockProfileDao.listStocks(0);
		}else{
			stockProfileDao.setSlaveOk(true);
			return stockProfileDao.findStocksByType(types);
		}
		
	}
	
	/**
	 * 加载所有的股票  并存静态化后的文件
	 * */
	public void loadAllStock(){
		// 模板与生成的文件都在 web 应用目录的 templates/html 下
		String templateDir = ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath("/templates/html");
		
		//设置静态化数据
		Map<String, Object> map = new HashMap<String, Object>();
		// Both addresses come from configuration, with the given defaults when the key is absent;
		// the template reads them from this map.
		map.put("staticResourcesAddr", ConfigProperties.get("staticResourcesAddr", "http://static.site.example"));
		map.put("webAddr", ConfigProperties.get("webAddr", "http://www.site.example"));
		try {
			List<StockProfile> allStockList = stockProfileDao.listStocks(0);
			// listSize is always set, 0 when the DAO returns null, but stockList is put only when
			// there is at least one stock, so the template must cope with it missing.
			if(allStockList != null){
				if(allStockList.size() > 0){
					map.put("stockList", allStockList);
				}
				map.put("listSize", allStockList.size());
			}else{
				map.put("listSize", 0);
			}

			// The HTML is written into the same directory the template is read from; any failure
			// is only logged, so a previously generated file stays in place.
			FreeMarkerUtil.ftl2html(templateDir, "allStocksInclude.ftl", map, templateDir, "allStocksInclude.html");
		} catch (Exception e) {
			logger.error(">>>>> 社区所有个股页面静态化异常："+e.toString());
		}
	}
	
	/**
	 * 将退市的股票在stockProfile标记
	 * 
	 * @param List<String>
	 * @return Boolean
	 * 
	 * */
	public Boolean updateStocksToDelist(List<String> stockCodeList){
		try{
			// Codes are flagged one at a time; a code with no profile throws inside the loop, the
			// catch returns false, and codes already handled stay flagged.
			for(int i=0;i<stockCodeList.size();i++){
				stockProfileDao.setSlaveOk(true);
				StockProfile stockProfile = stockProfileDao.getByStockCode(stockCodeList.get(i));
				// A fresh profile holding only the id and the flag is passed to update, so the DAO
				// call names only the delisting change.
				StockProfile _stockProfile = new StockProfile();
				_stockProfile.setId(stockProfile.getId());
				_stockProfile.setDelistingFlag(1);
				stockProfileDao.update(_stockProfile);
			}
		}catch(Exception e){
			return false;
		}
		
		return true;
	}
	
	/**
	 * 退市股票
	 * 
	 * @param List<StockProfile>
	 * @return int
	 * 
	 * */
	public int delistStocks(List<StockProfile> stocks){
		int count = 0;
		try{
			// The count rises after every update call whatever it returns; if an exception stops
			// the loop, the number handled so far is returned, for example 2 when the third stock
			// fails.
			int len = stocks.size();
			StockProfile stockProfile = null;
			for(int i=0; i<len; i++){
				stockProfile = stocks.get(i);
				StockProfile _stockProfile = new StockProfile();
				_stockProfile.setId(stockProfile.getId());
				_stockProfile.setDelistingFlag(1);
				stockProfileDao.update(_stockProfile);
				count ++;
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 根据关键字搜索股票数量
	 * @param String
	 * @return Long
	 * */
	public Long searchStockNumByKeyWords(String keyWords){
		stockProfileDao.setSlaveOk(true);
		return stockProfileDao.findStockNumByKeyWords(keyWords);
	}
	
	/**
	 * 根据关键字搜索股票列表
	 * @param String
	 * @return List<Map<String, Object>>
	 * */
	public List<Map<String, Object>> searchStockByKeyWords(String keyWords, int pageNum, int pageSize){
		// Always returns a list, empty when nothing matches, never null.
		List<Map<String, Object>> stockSearchList = new ArrayList<Map<String, Object>>();
		stockProfileDao.setSlaveOk(true);
		List<StockProfile> spList = stockProfileDao.findStockByKeyWordsPage(keyWords, pageNum, pageSize);
		if(spList != null && spList.size() > 0){
			for(int i=0; i<spList.size(); i++){
				StockProfile stockProfile = spList.get(i);
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("stockCode", stockProfile.getStockCode());
				resMap.put("stockName", stockProfile.getStockName());
				resMap.put("marketType", stockProfile.getMarketType());
				resMap.put("stockType", stockProfile.getStockType());
				resMap.put("stockPhonetic", stockProfile.getStockPhonetic());
				// Each row costs one extra presence lookup by profile id to fill optionalCount.
				resMap.put("optionalCount", stockPresenceService.getById(stockProfile.getId()).getOptionalCount());
				resMap.put("stockId", stockProfile.getId());
				stockSearchList.add(resMap);
			}
			
			return stockSearchList;
		}else{
			return stockSearchList;
		}
	}
	
	/**
	 * 根据关键字搜索股票列表
	 * @return List<StockProfileJson>
	 * */
	public List<StockProfileJson> getStockAutoComplate(String keyWords){
		List<StockProfile> spList;
		List<StockProfileJson> spjList = new ArrayList<StockProfileJson>();
		// One flag set covers whichever of the four searches runs below, each limited to 10 rows.
		stockProfileDao.setSlaveOk(true);
		//代码
		if(Pattern.matches(codeRex,keyWords)){
			// Only the code search passes an ordering column, stock_code; the other searches pass
			// null.
			spList = stockProfileDao.findStocksByParam("stockCode", keyWords, 10, "stock_code");
		}else if(Pattern.matches(phoneticRex,keyWords)){
			spList = stockProfileDao.findStocksByParam("stockPhonetic", keyWords, 10, null);
		}else if(Pattern.matches(nameRex,keyWords)){
			spList = stockProfileDao.findStocksByParam("stockName", keyWords, 10, null);
		}else{
			// Input that fits none of the patterns, including an empty string or mixed digits and
			// letters, is searched as an alias.
			spList = stockProfileDao.findStocksByParam("stockAlias", keyWords, 10, null);
		}
		if(spList != null && spList.size() > 0){
			for(int i=0; i<spList.size(); i++){
				StockProfile sProfile = spList.get(i);
				StockProfileJson spj = new StockProfileJson();
				spj.setStockCode(sProfile.getStockCode());
				spj.setStockName(sProfile.getStockName());
				spj.setStockPhonetic(sProfile.getStockPhonetic());
				spj.setStockType(sProfile.getStockType());
				spj.setMarketType(sProfile.getMarketType());
				spjList.add(spj);
			}
			
			return spjList;
		}
		// Unlike searchStockByKeyWords, an empty result here gives null instead of an empty list.
		return null;
	}
	
	
	public List<Map<String,Object>> findRecommendStock(List<Map<String,Object>> myStocks) {
		List<Object> ids = new ArrayList<Object>();
		// Each entry's stockId value is collected as-is, with no type check, and handed to the
		// presence service's recommendation query.
		if (!myStocks.isEmpty()) {
			for (Map<String,Object> map : myStocks) {
				ids.add(map.get("stockId"));
			}
		}
		List<Map<String,String>> stocks = stockPresenceService.findRecommendStock(ids);
		if (stocks.isEmpty()) {
			return new ArrayList<Map<String,Object>>();
		}
		StringBuffer stockCodes = new StringBuffer();
		int i = 0;
		List<Map<String,Object>> res = new ArrayList<Map<String,Object>>();
		for (Map<String, String> stockPresence : stocks) {
			Map<String, Object> map = new HashMap<String, Object>();
			Long sotckId;
			try{
				// The value under the "stockCode" key is parsed as a long and used as the profile
				// id; entries that fail parsing or have no profile are skipped.
				sotckId = Long.parseLong(stockPresence.get("stockCode"));				
			} catch (NumberFormatException e) {
				logger.error("注册推荐股票",e);
				continue;
			}
			StockProfile stockProfile = stockProfileDao.getById(sotckId);
			if (stockProfile == null){
				continue;
			}
			map.put("stockId", stockProfile.getId());
			map.put("stockCode", stockProfile.getStockCode());
			map.put("stockName", stockProfile.getStockName());
			
			// Same request-code rule as the quote methods: for stockType 0 the market type is put
			// in front of the code, otherwise the code is used alone.
			StringBuilder urlCode = new StringBuilder();
			if (stockProfile.getStockType() == 0){
				urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
			}else{
				urlCode.append(stockProfile.getStockCode());
			}
			map.put("urlCode", urlCode.toString());
			
			map.put("stockType", stockProfile.getStockType());
			map.put("reason", stockPresence.get("reason"));
			// The first code is appended without a separator and later ones after a comma, giving
			// a list like "a,b,c".
			if(i == 0){
				stockCodes.append(urlCode.toString());
			}else{
				stockCodes.append(",").append(urlCode.toString());
			}
			res.add(map);
			i++;
		}
		return res;
	}
	
	/**
	 * 获取股票实时行情数据
	 * @param StockProfile stockProfile
	 * @return Map<String,Object>
	 * */
	public Map<String,Object> getStockRealtimeData(StockProfile stockProfile){
		Map<String,Object> stockInfo = new HashMap<String,Object>();
		String json = "";
		try {
			StringBuilder urlCode = new StringBuilder();
			if (stockProfile.getStockType() == 0){
				urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
			}else{
				urlCode.append(stockProfile.getStockCode());
			}
			// The quote text is parsed with Gson, and only the first JSON value's stockInfo member
			// is mapped onto StockInfo.
			json = ChinaQuoteClient.stockTrend(urlCode.toString());
			JsonStreamParser jsp = new JsonStreamParser(json);
			JsonElement je = jsp.next();
			JsonObject jo = je.getAsJsonObject();
			Gson gs = new Gson();
			StockInfo sinfo = gs.fromJson(jo.get("stockInfo"), StockInfo.class);
			
			StockExtend se = sinfo.getStockExtend();
			Map<String, Object> quoteRealMap = new HashMap<String, Object>();
			// "0.00" always shows two decimals; "##" rounds to a whole number; both use HALF_UP,
			// so 2.345 becomes "2.35" and 12345.5 becomes "12346".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			DecimalFormat decimalFormat2 = new DecimalFormat("##");
			decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			quoteRealMap.put("stockName", sinfo.getName());// 股票名称
			// Without a code from the quote, the request code is shown; an eight-character code
			// loses its first two characters; any other length is kept as it is.
			quoteRealMap.put("stockCode", sinfo.getCode() == null ? urlCode.toString() : 
				(sinfo.getCode().length() == 8 ? sinfo.getCode().substring(2) : sinfo.getCode()));// 股票代码
			quoteRealMap.put("marketType", stockProfile.getMarketType().toUpperCase());// 市场类型
			quoteRealMap.put("stockType", stockProfile.getStockType());
			// Up when the price is above the previous close; down only when the price is nonzero
			// and below it; a zero price (no trade yet) counts as flat.
			if (se.getNewPrice() > se.getPrevClose())
				quoteRealMap.put("riseOrFall", 1);
			else if (se.getNewPrice() != 0 && se.getNewPrice() < se.getPrevClose())
				quoteRealMap.put("riseOrFall", -1);
			else
				quoteRealMap.put("riseOrFall", 0);
			
			// A zero price shows dashes for price, change and percent instead of formatted zeros.
			if (se.getNewPrice() == 0) {
				quoteRealMap.put("newPrice", "--");
				quoteRealMap.put("zf", "--%");
				quoteRealMap.put("zd", "--");
			} else {
				quoteRealMap.put("newPrice", decimalFormat.format(se.getNewPrice()));// 当前 价
				quoteRealMap.put("zf", decimalFormat.format(se.getZf()) + "%");// 涨跌幅 %
				quoteRealMap.put("zd", decimalFormat.format(se.getZd()));// 涨跌幅绝对值
			}
			quoteRealMap.put("maxPrice", decimalFormat.format(se.getMaxPrice()));// 最高 价
			quoteRealMap.put("minPrice", decimalFormat.format(se.getMinPrice()));// 最低 价
			quoteRealMap.put("close", decimalFormat.format(se.getPrevClose()));// 昨收
			quoteRealMap.put("open", decimalFormat.format(se.getOpen()));// 今开
			
			// Eight-character codes use different volume and amount units: total is divided by 100
			// with integer division, so 250000 gives 2500 and "2500.00万手"; totalAmount is
			// multiplied by 100 before the 亿 label.
			if (sinfo.getCode() != null && sinfo.getCode().length() == 8){
				long t = se.getTotal() / 100;
				if (t < 10000)
					quoteRealMap.put("total", decimalFormat.format(t) + "万手");// 总手
				else
					quoteRealMap.put("total", decimalFormat2.format(t) + "万手");// 总手
				float ta = se.getTotalAmount() * 100;
				if (ta < 1000)
					quoteRealMap.put("totalAmount", decimalFormat.format(ta) + "亿");// 总金额
				else
					quoteRealMap.put("totalAmount", decimalFormat2.format(ta) + "亿");// 总金额
			} else {
				// Under 10000 the raw count shows with 手; above that it is divided by 10000 with
				// integer division, so 123456 gives 12 and "12.00万手", losing the fraction.
				long total = se.getTotal();
				if (total < 10000)
					quoteRealMap.put("total", total + "手");// 总手								
				else{
					long t = se.getTotal() / 10000;
					if(t < 10000)
						quoteRealMap.put("total", decimalFormat.format(t) + "万手");// 总手
					else
						quoteRealMap.put("total", decimalFormat2.format(t) + "万手");// 总手
				}
				// Below 10000 the amount shows in 万, e.g. 5000 gives "5000.00万"; otherwise it is
				// divided by 10000 and labelled 亿, so 25000 gives "2.50亿".
				float totalAmount = se.getTotalAmount();
				if (totalAmount < 10000)
					quoteRealMap.put("totalAmount", decimalFormat.format(se.getTotalAmount()) + "万");// 总金额
				else { // 总金额
					float ta = se.getTotalAmount() / 10000;
					if(ta < 10000)
						quoteRealMap.put("totalAmount", decimalFormat.format(ta) + "亿");
					else
						quoteRealMap.put("totalAmount", decimalFormat2.format(ta) + "亿");
				}
			}

			quoteRealMap.put("turnover", decimalFormat.format(se.getTurnover()) + "%");// 换手率
			
			// Market value is scaled by 100000000 into 亿, so 250000000 gives "2.50亿"; above 10000
			// the decimals are dropped.
			float mv = se.getMarketValue()/100000000f;
			if (mv > 10000){
				quoteRealMap.put("marketValue", decimalFormat2.format(se.getMarketValue()/100000000f)+"亿");//市值
			}else{
				quoteRealMap.put("marketValue", decimalFormat.format(se.getMarketValue() / 100000000f) + "亿");// 市值
			}

			quoteRealMap.put("eps", se.getEps());// 每股收益
			quoteRealMap.put("pe", decimalFormat.format(se.getPe()));// 市盈率
			// cacheTime is taken as seconds and narrowed to int before conversion, then shown as
			// month-day and time.
			String quoteTime = DateUtil.dateToString(
					DateUtil.secondsIntToDate(Long.valueOf(se.getCacheTime()).intValue()), "MM-dd HH:mm:ss");
			quoteRealMap.put("time1", quoteTime);
			quoteRealMap.put("time2", "");
			stockInfo.put("crh", quoteRealMap);
			// The raw quote JSON is returned next to the formatted map so the caller can use
			// fields this method does not format.
			stockInfo.put("data", json.toString());
		} catch (Exception e) {
			logger.error("获取个股行情异常",e);
			logger.error("获取个股行情异常的json数据:" + json);
			// On any failure the caller still gets both keys, an empty map and an empty string,
			// and never null.
			stockInfo.put("crh", new HashMap<String, Object>());
			stockInfo.put("data", "");
		}
		return stockInfo;
	}
	/**
	 * 获取股票K线数据
	 * @param String stockCode
	 * @return Map<String,Object>
	 * @throws Exception 
	 */
	public Map<String,Object> getStockKLineData(String stockCode, String count,String type) throws Exception{
		Map<String,Object> resMap = new HashMap<String,Object>();
		// The code is resolved as an alias first, and the request code is then built from the
		// stored profile, not from the input.
		StockProfile stockProfile = getByStockAlias(stockCode);
		StringBuilder urlCode = new StringBuilder();
		if (stockProfile.getStockType() == 0){
			urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
		}else{
			urlCode.append(stockProfile.getStockCode());
		}
		resMap.put("kLine", ChinaQuoteClient.kLineQuote(urlCode.toString(),count, type));
		return resMap;
	}
	
	
	/**
	 * 获取股票实时行情数据
	 * @param String stockCode
	 * @return Map<String,String>
	 * */
	public Map<String,String> getStockQuotation(String stockCode){
		Map<String,String> stockInfo = new HashMap<String,String>();
		try {
			ChinaQuoteClient chinaQuote = new ChinaQuoteClient();
			StockInfo stockInfoQuote = chinaQuote.getStockInfo(stockCode);
			// "#.##" drops trailing zeros, so 1.50 gives "1.5" and 2.0 gives "2".
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			stockInfo.put("zf", decimalFormat.format(stockInfoQuote.getStockExtend().getZf()));//涨跌幅 %
			stockInfo.put("zd", decimalFormat.format(stockInfoQuote.getStockExtend().getZd()));//涨跌幅绝对值
			stockInfo.put("newPric", decimalFormat.format(stockInfoQuote.getStockExtend().getNewPrice()));//当前 价
		} catch (Exception e) {
			// On failure all three values fall back to "0", so the map always has the same keys.
			stockInfo.put("zf", "0");
			stockInfo.put("zd", "0");
			stockInfo.put("newPric", "0");
			logger.error("从行情服务器读取股票信息",e);
		}
		return stockInfo;
	}
	
	/**
	 * 获取股票实时行情数据
	 * @param String stockCodes
	 * @return Map<String,Map<String,String>>
	 * */
	public Map<String,Map<String,String>> findStockQuotation(String stockCodes){
		Map<String,Map<String,String>> res = new HashMap<String,Map<String,String>>();
		try {
			ChinaQuoteClient chinaQuote = new ChinaQuoteClient();
			// The result map is keyed by each quote's own code, so a code returned twice keeps
			// only the last entry.
			List<StockInfo> stockInfos = chinaQuote.cachedStockInfo(stockCodes.toString());
			for(StockInfo stockInfoQuote:stockInfos){
				Map<String,String> stockInfo = new HashMap<String,String>();
				DecimalFormat decimalFormat=new DecimalFormat("#.##");
				decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
				stockInfo.put("zf", decimalFormat.format(stockInfoQuote.getStockExtend().getZf()));//涨跌幅 %
				stockInfo.put("zd", decimalFormat.format(stockInfoQuote.getStockExtend().getZd()));//涨跌幅绝对值
				stockInfo.put("newPric", decimalFormat.format(stockInfoQuote.getStockExtend().getNewPrice()));//当前 价
				stockInfo.put("prevClose", decimalFormat.format(stockInfoQuote.getStockExtend().getPrevClose()));
				stockInfo.put("time", DateUtil.dateToString(
						DateUtil.secondsIntToDate(Long.valueOf(stockInfoQuote.getStockExtend().getCacheTime()).intValue()),"MM-dd HH:mm"));
				
				// Same rise, fall and flat rule as getStockRealtimeData, given as strings.
				if(stockInfoQuote.getStockExtend().getNewPrice()>stockInfoQuote.getStockExtend().getPrevClose()){
					stockInfo.put("riseOrFall", "1");//上涨
				}else if(stockInfoQuote.getStockExtend().getNewPrice() != 0 && stockInfoQuote.getStockExtend().getNewPrice()<stockInfoQuote.getStockExtend().getPrevClose()){
					stockInfo.put("riseOrFall", "-1");//下跌
				}else{
					stockInfo.put("riseOrFall", "0");//平盘
				}
				
				
				res.put(stockInfoQuote.getCode(), stockInfo);
			}
		} catch (Exception e) {
			// A failure partway through is only logged; quotes already processed stay in the
			// returned map.
			logger.error("从行情服务器读取股票信息异常:("+stockCodes+")",e);
		}
		return res;
	}
	
	/**
	 * 获取股票实时行情数据
	 * @param List<String> stockCodes
	 * @return List<Map<String,String>>
	 * */
	public List<Map<String,String>> getstockInfoList(List<String> stockCodes){
		List<Map<String,String>> stockInfos = new ArrayList<Map<String,String>>();
		// The codes are joined with commas and no trailing comma, so ["a","b"] becomes "a,b" for
		// one batch request.
		StringBuffer buffer=new StringBuffer("");
		int len=stockCodes.size();
		for(int i=0;i<len;i++){
			String code=stockCodes.get(i);
			buffer.append(code);
			if(i!=len-1){
				buffer.append(",");
			}
		}
		try {
			ChinaQuoteClient chinaQuote = new ChinaQuoteClient();
			List<StockInfo> stockInfoList = chinaQuote.cachedStockInfo(buffer.toString());
			for(StockInfo stockInfoQuote:stockInfoList){
				Map<String,String> stockInfo = new HashMap<String,String>();
				try {
					Float zf=stockInfoQuote.getStockExtend().getZf();
					// The change is rounded to two decimals through Math.round: 1.236 becomes 124
					// and then 1.24; null or zero gives an empty string.
					if(zf!=null && !new Float(0).equals(zf)){
						stockInfo.put("zf", new Double(Math.round(Double.valueOf(zf)*100)/100.0).toString());//涨跌幅度
					}
					else{
						stockInfo.put("zf", "");
					}
					Float newPric=stockInfoQuote.getStockExtend().getNewPrice();
					if(newPric!=null && !new Float(0).equals(newPric)){
						// Price and previous close are shown unrounded through Double, and empty
						// when null or zero.
						stockInfo.put("newPric", new Double(newPric).toString());//当前 价
					}else{
						stockInfo.put("newPric", "");
					}
					stockInfo.put("code", stockInfoQuote.getCode());//代码
					stockInfo.put("name", stockInfoQuote.getName());//名称
					Float prevClose=stockInfoQuote.getStockExtend().getPrevClose();
					if(prevClose!=null && !new Float(0).equals(prevClose)){
						stockInfo.put("prevClose", new Double(prevClose).toString());
					}else{
						stockInfo.put("prevClose", "");
					}
					stockInfos.add(stockInfo);
				} catch (Exception e) {
					logger.error("从行情服务器读取股票信息",e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure of the batch request itself returns null rather than an empty list.
			return null;
		}
		return stockInfos;
	}
	/**
	 * 获取个股信息
	 * @param String userId
	 * 			  String stockCode
	 * @return Map<String, Object>
	 * @throws Exception 
	 * */
	public Map<String,Object> getStockCardData(String userId,
			String stockCode) throws Exception{
		Map<String, Object> resMap = new HashMap<String, Object>();
		/*stock_curr_price:股票当前方形
		stock_ad:公告
		image_filename:短评
		issue_time:公告发布时间
		add_price:实战日涨
		szzs_curr_price:上证指数
		rg:是否入股
		*/
		String url = ConfigProperties.get("stockCardServiceAddr").trim() + "/?appid=1&user_id="+userId+"&stock_code="+stockCode+"&t="+DateUtil.getIntSecondsNow();
		// Every key read below must be present, since org.json's getString throws when a key is
		// missing, and that exception goes to the caller.
		JSONObject json = new JSONObject(downloadPage(url));
		
		resMap.put("stock_name", json.getString("stock_name"));
		resMap.put("market_type", json.getString("market_type"));
		resMap.put("stock_code", json.getString("stock_code"));
		resMap.put("stock_curr_price", json.getString("stock_curr_price"));
		resMap.put("stock_ad", json.getString("stock_ad"));
		resMap.put("image_filename", json.getString("image_filename"));
		resMap.put("issue_time", json.getString("issue_time"));
		resMap.put("add_price", json.getString("add_price"));
		resMap.put("szzs_curr_price", json.getString("szzs_curr_price"));
		resMap.put("rg", json.getString("rg"));
		
		
		return resMap;
	}
	
	/**
	 * 获取个股信息
	 * @param String stockCode
	 * @return Map<String, Object>
	 * @throws Exception 
	 * */
	public Map<String,Object> getStockCardData(String stockCode) throws Exception{
		Map<String, Object> resMap = new HashMap<String, Object>();
		/*stock_curr_price:股票当前方形
		stock_ad:公告
		image_filename:短评
		issue_time:公告发布时间
		rg:是否入股
		*/
		String url = ConfigProperties.get("stockCardServiceAddr").trim() + "/?appid=2&stock_code="+stockCode+"&t="+DateUtil.getIntSecondsNow();
		JSONObject json = new JSONObject(downloadPage(url));
		
		resMap.put("stock_name", json.getString("stock_name"));
		resMap.put("market_type", json.getString("market_type"));
		resMap.put("stock_code", json.getString("stock_code"));
		resMap.put("stock_curr_price", json.getString("stock_curr_price"));
		resMap.put("stock_ad", json.getString("stock_ad"));
		resMap.put("image_filename", json.getString("image_filename"));
		resMap.put("issue_time", json.getString("issue_time"));
		resMap.put("rg", json.getString("rg"));
		
		return resMap;
	}
	
	/** 
	 * 获得个股短评
	 * @param String stockCode
	 * @return String
	 * @throws Exception 
	 *  */
	public String getStockQuotePic(String stockCode) throws Exception{
		// appid=4; a failed download gives null, and a body that is not JSON is logged and also
		// gives null.
		String url = ConfigProperties.get("stockCardServiceAddr").trim() + "/?appid=4&stock_code="+stockCode+"&t="+DateUtil.getIntSecondsNow();
		String jsonStr = downloadPage(url);
		JSONObject json = null;
		if(jsonStr!=null){
			try {
				json = new JSONObject(jsonStr);
			} catch (Exception e) {
				log.error("getStockQuotePic()异常:"+url,e);
				return null;
			}
			// This runs outside the try, so a missing image_filename key throws to the caller
			// instead of returning null.
			return json.getString("image_filename");
		}else{
			return null;
		}
		
	}
	
	/** 
	 * 获得个股短评
	 * @param String stockCode
	 * @return String
	 * @throws Exception 
	 *  */
	public String getStockQuotePic2(String stockCode) throws Exception{
		// Same flow as getStockQuotePic, only with appid=5.
		String url = ConfigProperties.get("stockCardServiceAddr").trim() + "/?appid=5&stock_code="+stockCode+"&t="+DateUtil.getIntSecondsNow();
		String jsonStr = downloadPage(url);
		JSONObject json = null;
		if(jsonStr!=null){
			try {
				json = new JSONObject(jsonStr);
			} catch (Exception e) {
				log.error("getStockQuotePic()异常:"+url,e);
				return null;
			}
			return json.getString("image_filename");
		}else{
			return null;
		}
	}
	
	/** 
	 * 页面下载
	 * @param String url
	 * @return String
	 *  */
	public String downloadPage(String url) {
		BufferedReader reader = null;
		try {
			URL pageUrl = new URL(url);
			// The body is always decoded as UTF-8, whatever encoding the server reports.
			String code = "UTF-8";
			reader = new BufferedReader(
					new InputStreamReader(pageUrl.openStream(), code));
			StringBuffer pageBuffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the body are lost; this is
				// fine for JSON, where they are only whitespace.
				pageBuffer.append(line);
			}
			return pageBuffer.toString();
	    } catch (Exception ex) {
			log.error("downloadPage("+url+")异常:",ex);
			// Any failure, from a malformed URL to a read error, is logged and gives null, so
			// callers must check for it.
			return null;
	    } finally {
			// The reader is closed on every path once it is open, and an error while closing is
			// only logged.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					log.error("downloadPage("+url+")异常:",e);
				}
			}
	    }
	   }

	public List<StockProfile> findByStockIds(List<Object> ids) {
		// Unlike the other reads, this one does not set the slaveOk flag first, so it uses
		// whatever value a previous call left on the DAO.
		return stockProfileDao.findByStockIds(ids);
	}
}
