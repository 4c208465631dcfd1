/*
 * Builds the landing page for visitors without a logged-in cookie user. home() redirects a visitor
 * with a non-zero "cookieUserId" to that user's web address. Otherwise it fills resMap with the
 * match list, index promotions, cooperation and friend links, and a randomly ordered hot-stock
 * list. The hot-stock ids come from the Redis sorted set "hotstocksets" and their details from
 * StockProfileService. Unless the redirect succeeds, home() then adds a non-empty "tourl"
 * parameter and loads the index.jsp SEO map; the view reads both maps through getters.
 */
package com.raldalin.sns.action;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.CoorperationMechanismService;
import com.raldalin.sns.service.FriendLinkService;
import com.raldalin.sns.service.PromotionService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.VstockZoneService;
import com.raldalin.sns.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.exceptions.JedisException;

/**
 * 未登录的首页
 */
public class IndexAction extends SnsBaseAction {

	private static final long serialVersionUID = 1L;

	@Autowired
	UserProfileService userProfileService;
	@Autowired
	VstockZoneService vstockZoneService;
	@Autowired
	PromotionService promotionService;
	@Autowired
	CoorperationMechanismService coorperationMechanismService;
	@Autowired
	FriendLinkService friendLinkService;
	@Autowired
	StockProfileService stockProfileService;
	@Autowired
	private SeoMetaService seoMetaService;
	
	private Map<String,Object> resMap;
	private Map<String,String> seoInfo;

	public String home() {
		resMap=new HashMap<String,Object>();
		//登录用户跳转到主页
		if(getRequest().getAttribute("cookieUserId") != null && 0 != ((Long)getRequest().getAttribute("cookieUserId"))){
			try{
				// Returns null rather than a view name once the redirect has been sent.
				getResponse().sendRedirect(userProfileService.getByUserId((Long)getRequest().getAttribute("cookieUserId")).getWebAddress());
				return null;
			}catch(IOException e){
				e.printStackTrace();
				// If the redirect fails, execution falls through to the tourl and SEO steps. It
				// then renders indexHome with isLogin true but none of the logged-out lists.
				resMap.put("isLogin",true);
			}
			
		}
		//未登录
		else{
			resMap.put("isLogin",false);
			resMap.put("vszList", vstockZoneService.getHomeMatchs());
			resMap.put("promoInfoList", promotionService.getPromotionForIndex(DateUtil.getIntSecondsNow(), 5));
			resMap.put("promoCoorpList", coorperationMechanismService.getCMListForIndexPage(true));
			resMap.put("promoFriendList", friendLinkService.getFLListForIndexPage(true));
			
	        JedisPool2.JedisIO j = null;
	        try{
	            j = JedisPool2.getInstance("info").getJedis("fixedJedis");
	            // Ranks 0 to 14 are inclusive, so at most 15 ids come back, highest score first.
	            Set<String> stockIds=j.zrevrange("hotstocksets", 0, 14);
	            if(j != null)
	                j.close();
	            
	            if(stockIds != null && stockIds.size() > 0){
		            try{
		            	 //根据股票id从Mongodb中取出股票详情
		            	List<Object> sidsList=new ArrayList<Object>();
		            	// A member that is not a numeric long throws here; the inner catch handles
		            	// it and sets hotStockFlag to false.
		            	for (String sid : stockIds) {
		            		sidsList.add(Long.valueOf(sid));
			    		}
			            List<StockProfile> hspList=stockProfileService.findByStockIds(sidsList);
			            List<StockProfile> hspList2=new ArrayList<StockProfile>();
			            
			            //随机显示布局
			            int i,stockType;
			            // Shuffles by repeatedly moving a random remaining element into hspList2
			            // and tagging it with a stockType of 0, 1 or 2. For example, with 3
			            // elements left, Math.random()*3 truncates to index 0, 1 or 2. This
			            // empties hspList, so the list returned by findByStockIds must be
			            // modifiable.
			            while(hspList.size() > 0){
			            	i = (int)(Math.random() * hspList.size());
			            	stockType = (int)(Math.random() * 3);
			            	hspList.get(i).setStockType(stockType);
			            	hspList2.add(hspList.get(i));
			            	hspList.remove(i);
			            }
			            
			            if(hspList2 != null  && hspList2.size() > 0){
			            	resMap.put("hotStockFlag", true);
			            	resMap.put("hspList",hspList2 );
			            }else{
			            	resMap.put("hotStockFlag", false);
			            }

		            }catch(Exception e){
		            	resMap.put("hotStockFlag", false);
		            	log.error("根据ids从mongodb取出热门股票失败",e);
		            }
	            }else{
	            	resMap.put("hotStockFlag", false);
	            	log.error("从redis取出热门股票列表为空");
	            }	            
	        }catch (JedisException e) {
	            // A connection that failed is discarded with trueClose instead of being returned
	            // to the pool.
	            if(j != null)
	                j.trueClose();
	            resMap.put("hotStockFlag", false);
	        	log.error("从redis取出热门股票列表为空");
	        }catch (ClassCastException e) {
	            if(j != null)
	                j.trueClose();
	            resMap.put("hotStockFlag", false);
	        	log.error("从redis取出热门股票列表为空");
	        }catch (Exception e) {
	            // Unlike the two catches above, this path leaves hotStockFlag unset in resMap.
	            if(j != null)
	                j.trueClose();
	            e.printStackTrace();
	        }finally{
	            if(j != null)
	                j.close();
	        }
		}
		
		// A non-empty tourl is copied into resMap unchanged for the view.
		if(getRequest().getParameter("tourl") != null && !"".equals(getRequest().getParameter("tourl"))){
			resMap.put("tourl", getRequest().getParameter("tourl"));
		}
		
		seoInfo = seoMetaService.getSeoInfo(webAddr, "index.jsp");
		return "indexHome";
	}

	public Map<String, Object> getResMap() {
		return resMap;
	}

	public void setResMap(Map<String, Object> resMap) {
		this.resMap = resMap;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}
	
}
