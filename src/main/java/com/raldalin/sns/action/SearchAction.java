/*
 * Serves stock, user and miniblog-content searches plus stock and nickname autocomplete as action
 * methods. Each method fills fields that the page reads back through getters, then returns a
 * result name. Searches first normalize keyWords with StringUtil.ToDBC and run the query on that
 * text. They HTML-encode keyWords afterwards, and the encoded text goes to the page and into the
 * SEO substitution maps. User and content searches query the Lucene index at the configured
 * "indexPath". Content search pages by cursor: afterDocId, afterDocScore and isLastest from one
 * call must be set again on the next request for ajaxContentSearch to continue.
 */
package com.raldalin.sns.action;

import com.raldalin.lucene.Search;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.view.StockProfileJson;
import com.raldalin.sns.model.view.UserProfileJson2;
import com.raldalin.sns.service.MiniblogService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SearchAction extends SnsBaseAction {
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SearchAction.class);
	@Autowired
	UserProfileDao userProfileDao;
	@Autowired
	VstockZoneDao vstockZoneDao;
	@Autowired
	private StockProfileService stockProfileService;
	@Autowired
	private UserProfileService userProfileService;
    @Autowired
    private MiniblogService miniblogService;
    @Autowired
	private SeoMetaService seoMetaService;
    //查询类型
	private Integer searchType;
	//查询关键字
	private String keyWords;
	//相关的股票和股吧
	private List<StockProfileJson> spjList;//存储股票和股吧的List
	//相关的用户昵称
	private List<UserProfileJson2> upjList;
	//用来返回页面的，具体的查询结果
	private List<Map<String,Object>> searchResultList;
	
	/**
	 * JSON text of searchResultList, built only by contentSearch for the first batch;
	 * ajaxContentSearch leaves it untouched.
	 */
	private String searchResultListJSON;
	
	//查询结果总记录数
	private Long totalRecordNum;
	
	/**
	 * Cursor score from the last index call; ajaxContentSearch sends it back as the starting point
	 * of the next batch.
	 */
	private Float afterDocScore; 
	
	/**
	 * Cursor flag from the index result; contentSearch always starts with true, and
	 * ajaxContentSearch passes the stored value on.
	 */
	private Boolean isLastest;
	
	/**
	 * Search keys returned by the index, handed to miniblogService together with the hit list.
	 */
	private List<String> searchKeys;
	
	/**
	 * Cursor document id paired with afterDocScore; null for the first content batch.
	 */
	private Integer afterDocId;
	
	//股票搜索分页对象
	Paginator<Object> paginator;
	/**
	 * Page size for stock and user searches and batch size for content searches.
	 */
	private Integer pageSize = Constants.SEARCH_RESULT_PAGESIZE;
	
	/**
	 * Built by seoMetaService from the page path and three numbered maps, each holding the encoded
	 * keywords.
	 */
	private Map<String,String> seoInfo;
	
	/**
	 * 股票精灵查询
	 */
	public String stockSearch(){
		// Empty or null keywords show the search page with all result fields left unset.
		if(keyWords == null || "".equals(keyWords)){
			//如果关键字为空，则什么都不做，直接跳到股票查询主页面
			return "stockSearchPage";
		}else{
			keyWords=StringUtil.ToDBC(keyWords);
			// A missing pageNum means 0; a non-numeric value makes Integer.valueOf throw, and
			// nothing here catches it.
			int pageNum = getRequest().getParameter("pageNum") == null ? 0 : Integer.valueOf(getRequest().getParameter("pageNum"));
			// The count query runs only for page 0, so a request for any other page must also set
			// totalRecordNum, because intValue() is called on it next.
			if(pageNum==0){
				totalRecordNum = stockProfileService.searchStockNumByKeyWords(keyWords);
			}
			paginator = new Paginator<Object>(pageNum, pageSize, totalRecordNum.intValue());
			// Uses the page number held by the paginator, not the raw request value.
			searchResultList = stockProfileService.searchStockByKeyWords(keyWords, paginator.getPageNum(), pageSize);
			// Encoding happens after the query so the search runs on the raw normalized text,
			// while the page and SEO data get the encoded form.
			keyWords=StringUtil.HtmlEncode(keyWords);
			// Keys 1 to 3 each get their own map with the same keyword substitution.
			Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
			Map<String,String> params1 = new HashMap<String,String>(1);
			params1.put("\\$keyWords",keyWords);
			params.put(1, params1);
			Map<String,String> params2 = new HashMap<String,String>(1);
			params2.put("\\$keyWords",keyWords);
			params.put(2, params2);
			Map<String,String> params3 = new HashMap<String,String>(1);
			params3.put("\\$keyWords",keyWords);
			params.put(3, params3);
			seoInfo = seoMetaService.getSeoInfo(webAddr,"search/stock.jsp", params);
			return "stockSearchPage";
		}
	}
	
	
	/**
	 * 用户查询 Lucene
	 */
	public String userSearch(){
		
		// Any failure, including a bad pageNum, is logged and the user page is still returned.
		// Fields set before the failure keep their values, and the keywords are still HTML encoded.
		boolean keyWordsEncoded = false;
		try {
			//当前登录用户ID
			Long userId = (Long)getRequest().getAttribute("cookieUserId");
			if(keyWords == null || "".equals(keyWords)){
				return "userSearchPage";
			}
			keyWords = StringUtil.ToDBC(keyWords);
			
			// Unlike stockSearch, a missing pageNum here defaults to 1.
			int pageNum = getRequest().getParameter("pageNum") == null ? 1 : Integer.valueOf(getRequest().getParameter("pageNum"));
			
			// A null result leaves searchResultList, paginator and totalRecordNum unset, but SEO
			// data is still built.
			Map<String,Object> resMap = Search.getSearch(ConfigProperties.get("indexPath")).findUser(keyWords, pageNum, pageSize);
			if(resMap != null){
				//搜索命中的用户
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> users = (List<Map<String,Object>>)resMap.get("res");
				// The index returns the hit count as an Integer, which is widened into the Long
				// field.
				totalRecordNum = new Long((Integer)resMap.get("totalNum"));
				paginator = new Paginator<Object>(pageNum, pageSize, totalRecordNum.intValue());

				searchResultList = userProfileService.searchUserByKeyWords(userId,users,paginator.getPageNum(),pageSize);
			}
			keyWords=StringUtil.HtmlEncode(keyWords);
			keyWordsEncoded = true;
			Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
			Map<String,String> params1 = new HashMap<String,String>(1);
			params1.put("\\$keyWords",keyWords);
			params.put(1, params1);
			Map<String,String> params2 = new HashMap<String,String>(1);
			params2.put("\\$keyWords",keyWords);
			params.put(2, params2);
			Map<String,String> params3 = new HashMap<String,String>(1);
			params3.put("\\$keyWords",keyWords);
			params.put(3, params3);
			seoInfo = seoMetaService.getSeoInfo(webAddr,"search/user.jsp", params);
		} catch (Exception e) {
			logger.error("搜索用户",e);
			// The flag stops keywords that were already encoded from being encoded a second time
			// when the failure happens after encoding.
			if(!keyWordsEncoded && keyWords != null){
				keyWords=StringUtil.HtmlEncode(keyWords);
			}
		}
		return "userSearchPage";
	}
	
	//内容搜索 Lucene
	public String contentSearch(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		if(keyWords == null || "".equals(keyWords)){
			return "contentSearchPage";
		}
		keyWords=StringUtil.ToDBC(keyWords);
		
		// First batch: a null cursor id and score, and isLastest true.
		try{
		    Map<String,Object> resMap = Search.getSearch(ConfigProperties.get("indexPath")).
		            findMiniBlogAfter(keyWords, "", pageSize, null,null,true);
		    if(resMap != null){
		        @SuppressWarnings("unchecked")
                List<Map<String,Object>> miniblogList = (List<Map<String,Object>>)resMap.get("res");
		        // Stores the cursor so the page can hand it to ajaxContentSearch for the next
		        // batch.
		        afterDocId = (Integer)resMap.get("afterDocId");
		        afterDocScore = (Float)resMap.get("afterDocScore");
		        isLastest = (Boolean)resMap.get("isLastest");
		        searchKeys = (List<String>)resMap.get("searchKeys");
		        searchResultList = miniblogService.searchMiniblogWithEngine(userId, miniblogList, searchKeys);
		        if(searchResultList != null){
		        	JSONArray jsonArray = JSONArray.fromObject(searchResultList);
		        	searchResultListJSON = jsonArray.toString();
		        	// Counts only the records in this batch, not the total number of index hits.
		        	totalRecordNum = (long) searchResultList.size();
		        }else{
		        	totalRecordNum = 0L;
		        }
		    }
		}catch(Exception e){
			// A failure is only printed; the page is still returned with encoded keywords and SEO
			// data.
			e.printStackTrace();
		}
		keyWords=StringUtil.HtmlEncode(keyWords);
		Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
		Map<String,String> params1 = new HashMap<String,String>(1);
		params1.put("\\$keyWords",keyWords);
		params.put(1, params1);
		Map<String,String> params2 = new HashMap<String,String>(1);
		params2.put("\\$keyWords",keyWords);
		params.put(2, params2);
		Map<String,String> params3 = new HashMap<String,String>(1);
		params3.put("\\$keyWords",keyWords);
		params.put(3, params3);
		seoInfo = seoMetaService.getSeoInfo(webAddr, "search/content.jsp", params);
		return "contentSearchPage";
	}
	
	//搜索内容翻页
	public String ajaxContentSearch(){
	    try{
	        Long userId = (Long)getRequest().getAttribute("cookieUserId");
	        // Returns no result name when the keywords are empty.
	        if(keyWords == null || "".equals(keyWords)){
	            return null;
	        }
	        
	        // Unlike contentSearch, keywords are neither normalized nor encoded here, and the
	        // cursor fields come from the request.
	        Map<String,Object> resMap = Search.getSearch(ConfigProperties.get("indexPath")).
	                findMiniBlogAfter(keyWords, "", pageSize, afterDocId, afterDocScore, isLastest);
	        if(resMap != null){
	            @SuppressWarnings("unchecked")
                List<Map<String,Object>> miniblogList = (List<Map<String,Object>>)resMap.get("res");
	            // Moves the cursor forward so the next call continues after this batch.
	            afterDocId = (Integer)resMap.get("afterDocId");
	            afterDocScore = (Float)resMap.get("afterDocScore");
	            isLastest = (Boolean)resMap.get("isLastest");
	            searchKeys = (List<String>)resMap.get("searchKeys");
	            searchResultList = miniblogService.searchMiniblogWithEngine(userId, miniblogList, searchKeys);
		        if(searchResultList != null){
		        	totalRecordNum = (long) searchResultList.size();
		        }else{
		        	totalRecordNum = 0L;
		        }
	        }
	    }catch(Exception e){
	        logger.error("ajax搜索内容翻页出错", e);
	    }
	    return "ajaxContentSearchPage";
	}
	/**
	 * 得到用户所需的股票热点信息 --精灵搜索
	 */
	public String stockAutoComplateData(){
		// Without keywords spjList stays null.
		if(keyWords != null && !"".equals(keyWords)){
			spjList = stockProfileService.getStockAutoComplate(keyWords);
		}
		return "autoCompleteStockSuccess";
	}
	/**
	 * 得到昵称自动补全数据  --精灵搜索
	 */
	public String nickAutoComplateData(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		if(keyWords != null && !"".equals(keyWords)){
			upjList = userProfileService.getNickAutoComplate(keyWords,userId,3,10);
		}
		return "autoCompleteNickSuccess";
	}
	
	/**
	 * 得到自动补全数据(股票,昵称)  --精灵搜索
	 */
	public String allAutoComplateData(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		if(keyWords != null && !"".equals(keyWords)){
			// Each lookup has its own try, so a failure in one still leaves the other list filled.
			try{//搜索股吧
				spjList = stockProfileService.getStockAutoComplate(keyWords);
			}catch(Exception e){
				logger.error("股票精灵出错",e);
			}
			try{//搜索用户
				upjList = userProfileService.getNickAutoComplate(keyWords,userId,3,10);
			}catch(Exception e){
				logger.error("昵称精灵出错",e);
			}
		}
		return "autoCompleteAllSuccess";
	}
	
	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public Integer getSearchType() {
		return searchType;
	}

	public void setSearchType(Integer searchType) {
		this.searchType = searchType;
	}

	public List<StockProfileJson> getSpjList() {
		return spjList;
	}

	public void setSpjList(List<StockProfileJson> spjList) {
		this.spjList = spjList;
	}

	public List<Map<String, Object>> getSearchResultList() {
		return searchResultList;
	}


	public void setSearchResultList(List<Map<String, Object>> searchResultList) {
		this.searchResultList = searchResultList;
	}


	public Long getTotalRecordNum() {
		return totalRecordNum;
	}


	public void setTotalRecordNum(Long totalRecordNum) {
		this.totalRecordNum = totalRecordNum;
	}


	public Paginator<Object> getPaginator() {
		return paginator;
	}


	public void setPaginator(Paginator<Object> paginator) {
		this.paginator = paginator;
	}


	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}


	public List<UserProfileJson2> getUpjList() {
		return upjList;
	}


	public void setUpjList(List<UserProfileJson2> upjList) {
		this.upjList = upjList;
	}


	public String getSearchResultListJSON() {
		return searchResultListJSON;
	}


	public Float getAfterDocScore() {
		return afterDocScore;
	}


	public void setAfterDocScore(Float afterDocScore) {
		this.afterDocScore = afterDocScore;
	}


	public Integer getAfterDocId() {
		return afterDocId;
	}


	public void setAfterDocId(Integer afterDocId) {
		this.afterDocId = afterDocId;
	}


	public Boolean getIsLastest() {
		return isLastest;
	}


	public void setIsLastest(Boolean isLastest) {
		this.isLastest = isLastest;
	}


	public List<String> getSearchKeys() {
		return searchKeys;
	}


	public void setSearchKeys(List<String> searchKeys) {
		this.searchKeys = searchKeys;
	}
	
}
