/*
 * Serves a social site's user pages: profile and post timeline, adviser statistics, fans and
 * follows lists, nickname search, pinning a post, a small user card, and the "me and them"
 * relation lists. Each public action method resolves the viewed user from userId, pdomain or
 * request parameters, then reads the logged-in id from the "cookieUserId" request attribute, using
 * 0 when it is absent. It fills the shared fields (profile, presence, pageStats, paginator,
 * queryResult, seoInfo, prestigeShow) for the view through the getters, then returns a result
 * name. Users of type 1 are redirected to their stock page, and out-of-range page numbers are
 * redirected to the nearest valid page. meTaRelation computes its lists with Redis sorted-set
 * intersections in temporary keys.
 */
package com.raldalin.sns.action;

import com.raldalin.common.Arith;
import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.AdvPromotionDao;
import com.raldalin.sns.dao.FcLiquidLogDao;
import com.raldalin.sns.dao.FcStatDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.fc.FcLiquidLog;
import com.raldalin.sns.model.fc.FcStat;
import com.raldalin.sns.model.promotion.AdvPromotion;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.SeoSetting;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.service.OperationQueryService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.TalkService;
import com.raldalin.sns.service.UserPresenceService;
import com.raldalin.sns.service.UserPrestigeService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class UserProfileAction extends SnsBaseAction{
	private static final long serialVersionUID = 2457782220208717764L;
	/**
	 * Stop index for the two zrevrange calls in meTaRelation; the range 0..1000 is inclusive, so
	 * each call returns at most 1001 member ids.
	 */
	private static final int MAX_ACTIVES = 1000;
	/**
	 * Caps the prestige entries in getUCard at 4. In meTaRelation the limit test runs before each
	 * add and breaks only when the counter exceeds 4, so counters 0 to 4 each add one user and up
	 * to 5 users are listed per group.
	 */
	private static final int RELATION_COUNT = 4;
	@Autowired
	private OperationQueryService	operationQueryService;
	@Autowired
	private UserProfileService		profileService;
	@Autowired
	private UserPresenceService		presenceService;
	@Autowired
	private UserPrestigeService		prestigeService;
	@Autowired
	private UserRelationService		relationService;
	@Autowired
	private StockProfileService		stockProfileService;
	@Autowired
	private VstockSignDao			vstockSignDao;
	@Autowired
	private VstockZoneDao			vstockZoneDao;
	@Autowired
	private SeoMetaService			seoMetaService;
	@Autowired
	private AdvPromotionDao			advPromotionDao;
	@Autowired
	private VseTurnoverDao			turnoverDao;
	@Autowired
	private FcLiquidLogDao			fcLiquidLogDao;
	@Autowired
	private FcStatDao				fcStatDao ;
	@Autowired
	private TalkService 			talkService;
	/**
	 * Lookup keys for getByUidOrPdomain. The page methods then overwrite userId with the resolved
	 * profile's id, so every later query uses the real id even when only pdomain was given.
	 */
	private Long userId;
	private String pdomain;
	/**
	 * Built either here from pageNum, page size, total and rows, or taken from a service result
	 * map; getTotalPages on it drives the out-of-range redirects.
	 */
	private Paginator<Map<String, Object>>  paginator;
	private UserProfile profile;
	private UserPresence presence;
	/**
	 * Prestige rows of the viewed user; fansOrFollows sets it back to null when the user has no
	 * presence record.
	 */
	private List<Map<String, Object>> prestigeShow ;
	/**
	 * Each page method replaces this with a new map, so keys from an earlier call never leak into
	 * a new page. Keys such as isMe, isHasIcon, relationValue, ta and turnoverList are read by the
	 * view.
	 */
	private Map<String, Object> pageStats;	//页面数据
	/**
	 * Result map for the adviser pages and the card, search, pin and relation methods; several of
	 * them set it to null when an exception is caught.
	 */
	private Map<String, Object> queryResult; //查询反馈的结果
	private List<Map<String, Object>> spjList; //查询用户昵称反馈的结果
	private Map<String, String> seoInfo;//SEO

	/**
	 * 用户个人主页入口
	 */
	public String route(){
		//获取请求属性中的cookieUserId
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
		
		// The profile is looked up here and again inside profile(). A visitor whose cookie id (0
		// when not logged in) equals the owner's id gets home(), anyone else gets profile(). When
		// no profile matches, "404" is returned.
		profile = profileService.getByUidOrPdomain(userId, pdomain);
		if(profile == null){
			return "404";
		}else if(cookieUid.equals(profile.getUserId())){
			return home();
		}else{
			return profile();
		}
	}
	
	/**
	 * 用户个人主页	
	 */
	public String profile(){
		// Every exception in the body is logged and "userProfile" is still returned, so the view
		// may receive fields filled only up to the failing step. A return of null means a redirect
		// has already been sent.
		try {
			//获取请求属性中的cookieUserId
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			//验证用户的有效性
			profile = profileService.getByUidOrPdomain(userId, pdomain);
			if(profile == null){
				return "404";
			}
			
			// Type-1 users have no normal profile and are sent to their stock page. With stock
			// type 0 the market type is put in front of the code; for example, market type M and
			// code C give webAddr + "/MC/". Null is returned because the response is already
			// committed.
			if(profile.getUserType() == 1){
				StockProfile stock = stockProfileService.getByUserId(profile.getUserId());
				StringBuilder urlCode = new StringBuilder();
				if(stock.getStockType() == 0){
					urlCode.append(stock.getMarketType()).append(stock.getStockCode());
				}else{
					urlCode.append(stock.getStockCode());
				}
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(urlCode.toString()).append("/").toString());
				return null;
			}
			
			// Replaces the request's lookup value with the resolved id, so a lookup by pdomain
			// still gives a numeric userId below.
			userId = profile.getUserId();
			
			pageStats = new HashMap<String, Object>();
			pageStats.put("isShowUserLeft", false);
			
			//获取用户转态对象
			presence = presenceService.getByUserId(profile.getUserId());
			// An empty presence stands in when none is stored, so the getters below run on an
			// object instead of a null reference.
			if(presence == null){
				presence = new  UserPresence();
			}
			
			/********查询**********/
			Integer pageNum = 1;
			Integer total = 0;
			// A non-numeric pageNum throws NumberFormatException, which lands in the outer catch.
			// A value of 0 becomes page 1; negative values are passed on unchanged.
			if(getRequest().getParameterMap().containsKey("pageNum")){
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}

			pageNum = pageNum == 0 ? 1 : pageNum;
			
			// A total passed in the request saves the count lookup; otherwise the stored post
			// count of the presence is used.
			if(getRequest().getParameterMap().containsKey("total")){
				total = Integer.valueOf(getRequest().getParameter("total"));
			}else{
				total = presence.getMiniblogCount();
			}
			// While a pinned post exists (id above 0) the count is lowered by one. The pinned id
			// is passed to the page query, and the post itself is loaded separately into
			// topMiniblog at the end.
			if(presence.getTopMiniblogId() != null && presence.getTopMiniblogId().compareTo(0L) > 0){
				total -= 1;
			}
			List<Map<String, Object>> results = operationQueryService.queryPageByUserId2(userId, pageNum, Constants.USER_PROFILE_PAGESIZE, cookieUid, presence.getTopMiniblogId());
			//转化page对象
			paginator = new Paginator<Map<String, Object>>(pageNum, Constants.USER_PROFILE_PAGESIZE, total, results);
			// Two redirects keep the page number in range. Example: pageNum 3, totalPages 3 and an
			// empty result redirect to /profile/2/. pageNum 7 with totalPages 4 redirects to
			// /profile/4/. With totalPages 0 neither check fires and the empty page renders.
			int totalPages = paginator.getTotalPages();
			if(totalPages == pageNum && pageNum != 1 && (results == null || results.size()<=0)){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/profile/").append(totalPages-1).append("/").toString());
				return null;
			}
			if(pageNum > totalPages && totalPages != 0){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/profile/").append(totalPages).append("/").toString());
				return null;
			}
			
			//获取用户声望
			prestigeShow = prestigeService.findAllPrestigeByUId(profile.getUserId());	
			// The grade is derived from the profile's total prestige by Constants.calculateGrade
			// and stored for the view.
			pageStats.put("prestigeLevel", Constants.calculateGrade(profile.getTotalPrestige()));	
		
			//获取用户股票专区的SEO标题
			String seoTitle = "";
			// The SEO title comes from the zone of the user's last sign. It stays "" when there is
			// no sign, no zone, no SEO setting or no title.
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao.findLastSign(profile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone zone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if(zone != null){
					SeoSetting ss = zone.getSeoSetting();
					if(ss != null){
						seoTitle = ss.getSnsProfileTitle() == null ? "" : ss.getSnsProfileTitle();
					}
				}
			}
			
			/*******MYTA******/
			pageStats.put("isHasIcon", true);
			// Visitor branch: the page shows the owner's signed zones, a pronoun by gender and the
			// owner's last three trades. The owner branch below checks only whether an icon is
			// set.
			if(cookieUid == null || !cookieUid.equals(userId)){
				pageStats.put("isMe", false);
				
				vstockSignDao.setSlaveOk(true);
				List<VstockSign> vstockSignList = vstockSignDao.findByUserId(userId);
				List<Map<String, String>> vsList = new ArrayList<Map<String, String>>();
				// Each sign is mapped to its zone. Signs whose zone is not found are skipped, so
				// the list can be shorter than the sign list.
				for (VstockSign v : vstockSignList) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone  = vstockZoneDao.getById(v.getVstockZoneId());
					if(vstockZone !=null){
						Map<String, String> map = new HashMap<String, String>();
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName", vstockZone.getVstockZoneName());
						if(vstockZone.getVstockZoneName() != null){
							// When calculationWords reports more than 8 for the name, a short form
							// from subString(name, 8) plus ".." is stored as subVstockZoneName.
							// Shorter names are stored as they are, and a null name gets no short
							// form.
							if(StringUtil.calculationWords(vstockZone.getVstockZoneName()) > 8){
								map.put("subVstockZoneName", new StringBuilder(String.valueOf(StringUtil.subString(vstockZone.getVstockZoneName(), 8))).append("..").toString());
							}else{
								map.put("subVstockZoneName", vstockZone.getVstockZoneName());
							}
						}
						vsList.add(map);
					}
				}
				pageStats.put("vstockSignList", vsList);
				// Gender 1 selects "他"; any other value, null excepted, selects "她".
				if(profile.getGender() == 1){
					pageStats.put("ta", "他");
				}else{
					pageStats.put("ta", "她");
				}
				//获取最近3次的成交的信息
				Map<String, Object> values = new HashMap<String, Object>(1);
				values.put("userId",userId);
				turnoverDao.setSlaveOk(true);
				// The "-turnover_time" sort with limit 3 returns the three latest trades of the
				// user.
				List<VseTurnover> lastTurnovers = turnoverDao.findByParams(values, "-turnover_time", 3);
						
				if(lastTurnovers != null && lastTurnovers.size()>0){
					List<Map<String, Object>> turnoverList = new ArrayList<Map<String, Object>>();
					Map<String, Object> turnoverMap ;
					StockProfile stockProfile ;
					for (VseTurnover turnover : lastTurnovers) {
						turnoverMap = new HashMap<String, Object>();
						turnoverMap.put("turnoverTime", DateUtil.seconds2Str(turnover.getTurnoverTime()));
						turnoverMap.put("accountId", turnover.getAccountId());
						// Service type 1 is shown as "买入"; every other value is shown as "卖出".
						if(turnover.getServiceType() == 1){
							turnoverMap.put("serviceType", "买入");
						}else{
							turnoverMap.put("serviceType", "卖出");
						}
						StringBuffer code = new StringBuffer("");
						code.append(turnover.getStockCode());
						// The stock code alone is used as the alias here. The name falls back to
						// "--" when no stock profile matches.
						stockProfile = stockProfileService.getByStockAlias(code.toString());
						turnoverMap.put("stockName", "--");
						if(stockProfile != null){
							turnoverMap.put("stockName", stockProfile.getStockName());
						}
						turnoverMap.put("stockCode", code.toString());
						// A missing price counts as 0, and the value is rounded by Arith.round to
						// 2 decimal places.
						turnoverMap.put("turnoverPrice", Arith.round((turnover.getTurnoverPrice() == null? 0d : turnover.getTurnoverPrice()), 2));
						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(turnover.getVstockZoneId());
						if(vstockZone!= null){
							turnoverMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						}
						turnoverList.add(turnoverMap);
					}
					pageStats.put("turnoverList", turnoverList);
				}
			}else{
				pageStats.put("isMe", true);
				// For the owner, isHasIcon becomes false when the 50px icon path is blank or its
				// file name after the last "/" is "avatar-medium.png". Example:
				// ".../img/avatar-medium.png" gives false, and ".../u/123.jpg" keeps true.
				String ui50 = profile.getUserIcon50Path() == null ? "" : profile.getUserIcon50Path().trim();
				if("".equals(ui50)){
					pageStats.put("isHasIcon", false);
				}else{
					ui50 = ui50.substring(ui50.lastIndexOf("/")+1);
					if("avatar-medium.png".equals(ui50)){
						pageStats.put("isHasIcon", false);
					}
				}
			}
			// The relation value always goes to the view. The remark is read only for FOLLOW or
			// FRIEND, the relations that have a stored relation record here.
			Constants.Relation relation = relationService.getRelation(cookieUid, userId);
			pageStats.put("relationValue", relation.getValue());
			if(relation == Constants.Relation.FOLLOW || relation == Constants.Relation.FRIEND ){
				//获取备注
				UserRelation urelation = relationService.getbyOrigAndDest(cookieUid, userId);
				String remark = urelation.getCommentName();
				// An empty or null remark is replaced by the "设置备注" prompt. A real remark is
				// passed through StringUtil.script2Txt before it reaches the page.
				if(remark == null || "".equalsIgnoreCase(remark)){
					remark = "设置备注";
				}else{
					remark = StringUtil.script2Txt(remark);
				}
				pageStats.put("fremark", remark);
			}
			
			//获取seoinfo
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$nick", profile.getNick());
			params1.put("\\$user_profile_seotitle", seoTitle);
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", profile.getNick());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(1);
			String description = profile.getUserComment() == null ? "" : profile.getUserComment();
			params3.put("\\$nick", profile.getNick());
			params3.put("\\$user_profile_description", description);
			params.put(3, params3);
			
			seoInfo = seoMetaService.getSeoInfo(webAddr, "user_profile.jsp", params);
			//查置顶微博
			if(presence.getTopMiniblogId() != null && presence.getTopMiniblogId().compareTo(0L) > 0){
				Map<String, Object> topM = operationQueryService.findMiniblogById(presence.getTopMiniblogId(), cookieUid, userId);
				if(topM != null){
					topM.put("hasPic",false);
				}
				if(topM != null && topM.get("picturePath120") != null && !"".equals(topM.get("picturePath120"))){
					topM.put("hasPic",true);
				}
				pageStats.put("topMiniblog", topM);
			}	
			
		} catch (Exception e) {
			// Logged only; the method still falls through to the "userProfile" result.
			log.error("userProfileAction异常:",e);
		}
		return  "userProfile";
	}
	
	/**
	 * 用户微博列表页面
	 */
	public String blogs(){
		// Same flow as profile() for the post list page. Here the service returns both rows
		// ("list") and a ready paginator ("paginator"), so no total is read or adjusted. The zone
		// URL, zone name and last entrust text go into pageStats, no pinned post is loaded, and
		// the SEO template is user_blogs.jsp. Exceptions are logged and "userBlogs" is still
		// returned.
		try {
			//获取请求属性中的cookieUserId
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			//验证用户的有效性
			profile = profileService.getByUidOrPdomain(userId, pdomain);			
			if(profile == null){
				return "404";
			}
			if(profile.getUserType() == 1){
				StockProfile stock = stockProfileService.getByUserId(profile.getUserId());
				StringBuilder urlCode = new StringBuilder();
				if(stock.getStockType() == 0){
					urlCode.append(stock.getMarketType()).append(stock.getStockCode());
				}else{
					urlCode.append(stock.getStockCode());
				}
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(urlCode.toString()).append("/").toString());
				return null;
			}
			
			userId = profile.getUserId();
			pageStats = new HashMap<String, Object>();
			pageStats.put("isShowUserLeft", false);
			
			//获取用户转态对象
			presence = presenceService.getByUserId(profile.getUserId());
			if(presence == null){
				presence = new  UserPresence();
			}
		
			/********查询**********/
			Integer pageNum = 1;
			if(getRequest().getParameterMap().containsKey("pageNum")){
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}
			pageNum = pageNum == 0 ? 1 : pageNum;
			
			// The result map must hold "list" and "paginator"; the rows are attached to the
			// paginator before getTotalPages is read. A missing paginator ends in the outer catch.
			Map<String, Object> res = operationQueryService.queryBlogByUser(userId,cookieUid, pageNum, Constants.USER_PROFILE_PAGESIZE);
			List<Map<String, Object>> results = (List<Map<String, Object>>)res.get("list");
			paginator = (Paginator<Map<String, Object>>)res.get("paginator");

			paginator.setResultList(results);
			int totalPages = paginator.getTotalPages();
			// Out-of-range pages redirect to the owner's /profile/ URL with the adjusted number,
			// using the same rules and examples as in profile().
			if(totalPages == pageNum && pageNum != 1 && (results == null || results.size()<=0)){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/profile/").append(totalPages-1).append("/").toString());
				return null;
			}
			if(pageNum > totalPages && totalPages != 0){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/profile/").append(totalPages).append("/").toString());
				return null;
			}
			//获取用户声望
			prestigeShow = prestigeService.findAllPrestigeByUId(profile.getUserId());	
			pageStats.put("prestigeLevel", Constants.calculateGrade(profile.getTotalPrestige()));	
		
			//获取用户股票专区的SEO标题
			String seoTitle = "";
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao.findLastSign(profile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone zone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if(zone != null){
					pageStats.put("vstockZoneUrl", zone.getVstockZoneUrl());
					pageStats.put("vstockZoneName", zone.getVstockZoneName());
					SeoSetting ss = zone.getSeoSetting();
					if(ss != null){
						seoTitle = ss.getSnsProfileTitle() == null ? "" : ss.getSnsProfileTitle();
					}
					// The entrust text is set only when the last sign's zone exists and the
					// presence has a last entrust: the seconds2Str of its time, a space, then the
					// entrust value.
					if(presence.getLastVstockEntrust() != null){
						StringBuilder sb = new StringBuilder();
						sb.append(DateUtil.seconds2Str(presence.getLastVstockEntrustTime()));
						sb.append(" ");
						sb.append(presence.getLastVstockEntrust());
						pageStats.put("vstockStr", sb.toString());
					}
				}
			
			}

			/*******MYTA******/
			pageStats.put("isHasIcon", true);
			if(cookieUid == null || !cookieUid.equals(userId)){
				pageStats.put("isMe", false);
				vstockSignDao.setSlaveOk(true);
				List<VstockSign> vstockSignList = vstockSignDao.findByUserId(userId);
				List<Map<String, String>> vsList = new ArrayList<Map<String, String>>();
				for (VstockSign v : vstockSignList) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone  = vstockZoneDao.getById(v.getVstockZoneId());
					if(vstockZone !=null){
						Map<String, String> map = new HashMap<String, String>();
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName", vstockZone.getVstockZoneName());
						if(vstockZone.getVstockZoneName() != null){
							if(StringUtil.calculationWords(vstockZone.getVstockZoneName()) > 8){
								map.put("subVstockZoneName", new StringBuilder(String.valueOf(StringUtil.subString(vstockZone.getVstockZoneName(), 8))).append("..").toString());
							}else{
								map.put("subVstockZoneName", vstockZone.getVstockZoneName());
							}
						}
						vsList.add(map);
					}
				}
				pageStats.put("vstockSignList", vsList);
				if(profile.getGender() == 1){
					pageStats.put("ta", "他");
				}else{
					pageStats.put("ta", "她");
				}
				//获取最近3次的成交的信息
				Map<String, Object> values = new HashMap<String, Object>(1);
				values.put("userId",userId);
				turnoverDao.setSlaveOk(true);
				List<VseTurnover> lastTurnovers = turnoverDao.findByParams(values, "-turnover_time", 3);
						
				if(lastTurnovers != null && lastTurnovers.size()>0){
					List<Map<String, Object>> turnoverList = new ArrayList<Map<String, Object>>();
					Map<String, Object> turnoverMap ;
					StockProfile stockProfile ;
					for (VseTurnover turnover : lastTurnovers) {
						turnoverMap = new HashMap<String, Object>();
						turnoverMap.put("turnoverTime", DateUtil.seconds2Str(turnover.getTurnoverTime()));
						if(turnover.getServiceType() == 1){
							turnoverMap.put("serviceType", "买入");
						}else{
							turnoverMap.put("serviceType", "卖出");
						}
						StringBuffer code = new StringBuffer("");
						code.append(turnover.getStockCode());
						stockProfile = stockProfileService.getByStockAlias(code.toString());
						turnoverMap.put("stockName", "--");
						if(stockProfile != null){
							turnoverMap.put("stockName", stockProfile.getStockName());
						}
						turnoverMap.put("stockCode", code.toString());
						turnoverMap.put("turnoverPrice", Arith.round((turnover.getTurnoverPrice() == null? 0d : turnover.getTurnoverPrice()), 2));
						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(turnover.getVstockZoneId());
						if(vstockZone!= null){
							turnoverMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						}
						turnoverList.add(turnoverMap);
					}
					pageStats.put("turnoverList", turnoverList);
				}
			}else{
				pageStats.put("isMe", true);
				String ui50 = profile.getUserIcon50Path() == null ? "" : profile.getUserIcon50Path().trim();
				if("".equals(ui50)){
					pageStats.put("isHasIcon", false);
				}else{
					ui50 = ui50.substring(ui50.lastIndexOf("/")+1);
					if("avatar-medium.png".equals(ui50)){
						pageStats.put("isHasIcon", false);
					}
				}
			}
			Constants.Relation relation = relationService.getRelation(cookieUid, userId);
			pageStats.put("relationValue", relation.getValue());
			if(relation == Constants.Relation.FOLLOW || relation == Constants.Relation.FRIEND ){
				//获取备注
				UserRelation urelation = relationService.getbyOrigAndDest(cookieUid, userId);
				String remark = urelation.getCommentName();
				// Unlike profile(), an empty or null remark is passed on unchanged with no prompt
				// text; only a non-empty remark is converted by script2Txt.
				if(remark != null && !"".equalsIgnoreCase(remark)){
					remark = StringUtil.script2Txt(remark);
				}
				pageStats.put("fremark", remark);
			}
			
			//获取seoinfo
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$nick", profile.getNick());
			params1.put("\\$user_profile_seotitle", seoTitle);
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", profile.getNick());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(1);
			String description = profile.getUserComment() == null ? "" : profile.getUserComment();
			params3.put("\\$nick", profile.getNick());
			params3.put("\\$user_profile_description", description);
			params.put(3, params3);
			
			seoInfo = seoMetaService.getSeoInfo(webAddr, "user_blogs.jsp", params);
		} catch (Exception e) {
			log.error("userProfileAction异常:",e);
		}
		return  "userBlogs";
	}
	/**
	 * Builds the adviser statistics for one trading date without any paging or page decoration.
	 * The "uid" parameter selects the user; when it is absent or negative the logged-in id is
	 * used. For example, no uid gives -1 and then the cookie id, while uid=0 is kept as 0. Any
	 * exception sets queryResult to null without logging, and "adviserUpdate" is still returned.
	 */
	public String adviserDataUpdate(){
		try {
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			Long _userId = -1L;
			if(getRequest().getParameterMap().containsKey("uid")){
				_userId = Long.valueOf(getRequest().getParameter("uid"));
			}
			if(_userId<0){
				_userId = cookieUid;
			}
			// A negative uid has been replaced by the cookie id before this lookup, so a logged-in
			// user without uid sees their own data.
			profile = profileService.getByUidOrPdomain(_userId, pdomain);
			if(profile == null){
				return "404";
			}else if(profile.getUserType() == 1){
				StockProfile stock = stockProfileService.getByUserId(profile.getUserId());
				StringBuilder urlCode = new StringBuilder();
				if(stock.getStockType() == 0){
					urlCode.append(stock.getMarketType()).append(stock.getStockCode());
				}else{
					urlCode.append(stock.getStockCode());
				}
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(urlCode.toString()).append("/").toString());
				return null;
			}
			
			userId = profile.getUserId();
			
			Date date = new Date();
			// The date starts as today in yyyyMMdd form as an int. A non-blank "date" parameter in
			// yyyy.MM.dd form replaces it after parsing; a parse failure ends in the catch.
			int dateInt = Integer.parseInt(DateUtil.dateToString(date, "yyyyMMdd"));
			String dateStr = super.getStrParameter("date", "");
			if(dateStr!=null && dateStr.trim().length()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				Date d = sdf.parse(dateStr);
				dateInt = Integer.parseInt(DateUtil.dateToString(d, "yyyyMMdd"));
			}
			
			String month = null;
			String firstDayOfMonth = null;
			// Every statistic starts as the string "0", so a missing log or stat row still gives a
			// full map.
			queryResult  = new HashMap<String,Object>();
			queryResult.put("miniblogCountPday", "0");
			queryResult.put("miniblogCountMonth", "0");
			queryResult.put("commentAccountPday", "0");
			queryResult.put("commentAccountMonth", "0");
			queryResult.put("fansCountMonth", "0");
			queryResult.put("eliteMiniblogMonth", "0");
			queryResult.put("joinTalkCount", "0");
			int last = -1;
			// Finds the last trade date for dateInt through the liquid log. Its liquidDate must be
			// a yyyyMMdd int for the parse further down.
			FcLiquidLog lastEntity = fcLiquidLogDao.getLastTradeDate(dateInt);
			
			if(lastEntity!=null){
				last = lastEntity.getLiquidDate(); 
			}
			// Stats are read only for a positive trade date. Otherwise the requested date itself
			// is used for the labels and the stats stay "0".
			if(last>0){
				FcStat fcStat = fcStatDao.queryFcStat(userId,last);
				if(fcStat!=null){
					// The per-day averages are floats shown through floatFormat; the monthly
					// counts and the talk count are put in unformatted.
					queryResult.put("miniblogCountPday", floatFormat(fcStat.getMiniblogCountPday()));
					queryResult.put("miniblogCountMonth", fcStat.getMiniblogCountMonth());
					queryResult.put("commentAccountPday", floatFormat(fcStat.getCommentAccountPday()));
					queryResult.put("commentAccountMonth", fcStat.getCommentAccountMonth());
					queryResult.put("fansCountMonth", fcStat.getFansCountMonth());
					queryResult.put("eliteMiniblogMonth", fcStat.getEliteMiniblogMonth());
					queryResult.put("joinTalkCount", fcStat.getJoinTalkCount());
				}
			}else{
				last = dateInt;
			}
			// The chosen date goes from yyyyMMdd to seconds and then to three labels: the month
			// ("yyyy年MM月"), the issue date ("yyyy.MM.dd", also set as a request attribute) and the
			// month's first day, built as "yyyy.MM" plus ".01".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date statDate = sdf.parse(String.valueOf(last));
			int dateIntSecond = DateUtil.date2secondInt(statDate);
			month = DateUtil.intToString(dateIntSecond, "yyyy年MM月");
			getRequest().setAttribute("issueDate", DateUtil.intToString(dateIntSecond, "yyyy.MM.dd"));
			firstDayOfMonth = DateUtil.intToString(dateIntSecond, "yyyy.MM")+".01";
			
			queryResult.put("lastDay", DateUtil.intToString(dateIntSecond, "yyyy.MM.dd"));
			queryResult.put("month", month);
			queryResult.put("firstDay", firstDayOfMonth);
			
		} catch (Exception e) {
			queryResult = null;
		}
		
		return  "adviserUpdate";
	}
	
	/**
	 * 顾问个人数据页面
	 */
	public String adviserData(){
		// Adviser page: it combines the statistics block of adviserDataUpdate with the page
		// decoration of blogs() and a paged list of the user's talks. It uses
		// ADVISER_TALK_PAGESIZE, redirects out-of-range pages under /adviser/ and uses the SEO
		// template adviser_data.jsp. Exceptions are logged and "adviser" is still returned.
		try {
			//获取请求属性中的cookieUserId
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			//验证用户的有效性
			profile = profileService.getByUidOrPdomain(userId, pdomain);
			if(profile == null){
				return "404";
			}else if(profile.getUserType() == 1){
				StockProfile stock = stockProfileService.getByUserId(profile.getUserId());
				StringBuilder urlCode = new StringBuilder();
				if(stock.getStockType() == 0){
					urlCode.append(stock.getMarketType()).append(stock.getStockCode());
				}else{
					urlCode.append(stock.getStockCode());
				}
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(urlCode.toString()).append("/").toString());
				return null;
			}
			
			userId = profile.getUserId();
			pageStats = new HashMap<String, Object>();
			pageStats.put("isShowUserLeft", false);
			
			//获取用户转态对象
			presence = presenceService.getByUserId(profile.getUserId());
			if(presence == null){
				presence = new  UserPresence();
			}
			
			Date date = new Date();
			int dateInt = Integer.parseInt(DateUtil.dateToString(date, "yyyyMMdd"));
			String dateStr = super.getStrParameter("date", "");
			if(dateStr!=null && dateStr.trim().length()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				Date d = sdf.parse(dateStr);
				dateInt = Integer.parseInt(DateUtil.dateToString(d, "yyyyMMdd"));
			}
			String month = null;
			String firstDayOfMonth = null;
			queryResult  = new HashMap<String,Object>();
			queryResult.put("miniblogCountPday", "0");
			queryResult.put("miniblogCountMonth", "0");
			queryResult.put("commentAccountPday", "0");
			queryResult.put("commentAccountMonth", "0");
			queryResult.put("fansCountMonth", "0");
			queryResult.put("eliteMiniblogMonth", "0");
			queryResult.put("joinTalkCount", "0");
			int last = -1;
			FcLiquidLog lastEntity = fcLiquidLogDao.getLastTradeDate(dateInt);
			
			if(lastEntity!=null){
				last = lastEntity.getLiquidDate(); 
			}
			if(last>0){
				FcStat fcStat = fcStatDao.queryFcStat(userId,last);
				if(fcStat!=null){
					queryResult.put("miniblogCountPday", floatFormat(fcStat.getMiniblogCountPday()));
					queryResult.put("miniblogCountMonth", fcStat.getMiniblogCountMonth());
					queryResult.put("commentAccountPday", floatFormat(fcStat.getCommentAccountPday()));
					queryResult.put("commentAccountMonth", fcStat.getCommentAccountMonth());
					queryResult.put("fansCountMonth", fcStat.getFansCountMonth());
					queryResult.put("eliteMiniblogMonth", fcStat.getEliteMiniblogMonth());
					queryResult.put("joinTalkCount", fcStat.getJoinTalkCount());
				}
			}else{
				last = dateInt;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date statDate = sdf.parse(String.valueOf(last));
			int dateIntSecond = DateUtil.date2secondInt(statDate);
			month = DateUtil.intToString(dateIntSecond, "yyyy年MM月");
			getRequest().setAttribute("issueDate", DateUtil.intToString(dateIntSecond, "yyyy.MM.dd"));
			firstDayOfMonth = DateUtil.intToString(dateIntSecond, "yyyy.MM")+".01";
			
			queryResult.put("lastDay", DateUtil.intToString(dateIntSecond, "yyyy.MM.dd"));
			queryResult.put("month", month);
			queryResult.put("firstDay", firstDayOfMonth);
			
			/********查询**********/
			Integer pageNum = 1;
			if(getRequest().getParameterMap().containsKey("pageNum")){
				pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
			}
			pageNum = pageNum == 0 ? 1 : pageNum;
			// Like queryBlogByUser, the talk service returns a map with "list" and "paginator",
			// and the rows are attached before the total page count is read.
			Map<String, Object> res = talkService.queryTalkByUser(userId, pageNum, Constants.ADVISER_TALK_PAGESIZE);
			List<Map<String, Object>> results = (List<Map<String, Object>>)res.get("list");
			paginator = (Paginator<Map<String, Object>>)res.get("paginator");

			paginator.setResultList(results);
			int totalPages = paginator.getTotalPages();
			// Same range checks as profile(), but the redirects target the owner's /adviser/ path,
			// for example pageNum 5 with 4 pages gives /adviser/4/.
			if(totalPages == pageNum && pageNum != 1 && (results == null || results.size()<=0)){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/adviser/").append(totalPages-1).append("/").toString());
				return null;
			}
			if(pageNum > totalPages && totalPages != 0){
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
				.append("/").append(profile.getUidODomain()).append("/adviser/").append(totalPages).append("/").toString());
				return null;
			}
			
			//获取用户声望
			prestigeShow = prestigeService.findAllPrestigeByUId(profile.getUserId());	
			pageStats.put("prestigeLevel", Constants.calculateGrade(profile.getTotalPrestige()));	
		
			//获取用户股票专区的SEO标题
			String seoTitle = "";
			vstockSignDao.setSlaveOk(true);
			VstockSign vstockSign = vstockSignDao.findLastSign(profile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone zone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if(zone != null){
					pageStats.put("vstockZoneUrl", zone.getVstockZoneUrl());
					pageStats.put("vstockZoneName", zone.getVstockZoneName());
					SeoSetting ss = zone.getSeoSetting();
					if(ss != null){
						seoTitle = ss.getSnsProfileTitle() == null ? "" : ss.getSnsProfileTitle();
					}
					if(presence.getLastVstockEntrust() != null){
						StringBuilder sb = new StringBuilder();
						sb.append(DateUtil.seconds2Str(presence.getLastVstockEntrustTime()));
						sb.append(" ");
						sb.append(presence.getLastVstockEntrust());
						pageStats.put("vstockStr", sb.toString());
					}
				}
			
			}

			/*******MYTA******/
			pageStats.put("isHasIcon", true);
			if(cookieUid == null || !cookieUid.equals(userId)){
				pageStats.put("isMe", false);
				vstockSignDao.setSlaveOk(true);
				List<VstockSign> vstockSignList = vstockSignDao.findByUserId(userId);
				List<Map<String, String>> vsList = new ArrayList<Map<String, String>>();
				for (VstockSign v : vstockSignList) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone  = vstockZoneDao.getById(v.getVstockZoneId());
					if(vstockZone !=null){
						Map<String, String> map = new HashMap<String, String>();
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName", vstockZone.getVstockZoneName());
						if(vstockZone.getVstockZoneName() != null){
							if(StringUtil.calculationWords(vstockZone.getVstockZoneName()) > 8){
								map.put("subVstockZoneName", new StringBuilder(String.valueOf(StringUtil.subString(vstockZone.getVstockZoneName(), 8))).append("..").toString());
							}else{
								map.put("subVstockZoneName", vstockZone.getVstockZoneName());
							}
						}
						vsList.add(map);
					}
				}
				pageStats.put("vstockSignList", vsList);
				if(profile.getGender() == 1){
					pageStats.put("ta", "他");
				}else{
					pageStats.put("ta", "她");
				}
				//获取最近3次的成交的信息
				Map<String, Object> values = new HashMap<String, Object>(1);
				values.put("userId",userId);
				turnoverDao.setSlaveOk(true);
				List<VseTurnover> lastTurnovers = turnoverDao.findByParams(values, "-turnover_time", 3);
						
				if(lastTurnovers != null && lastTurnovers.size()>0){
					List<Map<String, Object>> turnoverList = new ArrayList<Map<String, Object>>();
					Map<String, Object> turnoverMap ;
					StockProfile stockProfile ;
					for (VseTurnover turnover : lastTurnovers) {
						turnoverMap = new HashMap<String, Object>();
						turnoverMap.put("turnoverTime", DateUtil.seconds2Str(turnover.getTurnoverTime()));
						if(turnover.getServiceType() == 1){
							turnoverMap.put("serviceType", "买入");
						}else{
							turnoverMap.put("serviceType", "卖出");
						}
						StringBuffer code = new StringBuffer("");
						// Here the code is prefixed before the alias lookup: market type 1 gives
						// "SH" and any other value gives "SZ". For example, type 1 with code
						// 600000 looks up "SH600000", and that prefixed string is also shown as
						// stockCode.
						if(turnover.getStockMarketType() == 1){
							code.append("SH");
						}else{
							code.append("SZ");
						}
						code.append(turnover.getStockCode());
						stockProfile = stockProfileService.getByStockAlias(code.toString());
						turnoverMap.put("stockName", "--");
						if(stockProfile != null){
							turnoverMap.put("stockName", stockProfile.getStockName());
						}
						turnoverMap.put("stockCode", code.toString());
						turnoverMap.put("turnoverPrice", Arith.round((turnover.getTurnoverPrice() == null? 0d : turnover.getTurnoverPrice()), 2));
						vstockZoneDao.setSlaveOk(true);
						VstockZone vstockZone = vstockZoneDao.getById(turnover.getVstockZoneId());
						if(vstockZone!= null){
							turnoverMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						}
						turnoverList.add(turnoverMap);
					}
					pageStats.put("turnoverList", turnoverList);
				}
			}else{
				pageStats.put("isMe", true);
				String ui50 = profile.getUserIcon50Path() == null ? "" : profile.getUserIcon50Path().trim();
				if("".equals(ui50)){
					pageStats.put("isHasIcon", false);
				}else{
					ui50 = ui50.substring(ui50.lastIndexOf("/")+1);
					if("avatar-medium.png".equals(ui50)){
						pageStats.put("isHasIcon", false);
					}
				}
			}
			Constants.Relation relation = relationService.getRelation(cookieUid, userId);
			pageStats.put("relationValue", relation.getValue());
			if(relation == Constants.Relation.FOLLOW || relation == Constants.Relation.FRIEND ){
				//获取备注
				UserRelation urelation = relationService.getbyOrigAndDest(cookieUid, userId);
				String remark = urelation.getCommentName();
				if(remark != null && !"".equalsIgnoreCase(remark)){
					remark = StringUtil.script2Txt(remark);
				}
				pageStats.put("fremark", remark);
			}
			
			//获取seoinfo
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$nick", profile.getNick());
			params1.put("\\$user_profile_seotitle", seoTitle);
			params.put(1, params1);
			
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", profile.getNick());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(1);
			String description = profile.getUserComment() == null ? "" : profile.getUserComment();
			params3.put("\\$nick", profile.getNick());
			params3.put("\\$user_profile_description", description);
			params.put(3, params3);
			
			seoInfo = seoMetaService.getSeoInfo(webAddr, "adviser_data.jsp", params);
		} catch (Exception e) {
			log.error("userProfileAction异常:",e);
		}
		return  "adviser";
	}
	
	/**
	 * 浮点数保留一位小数,小数位为0时只保留整数部分
	 */
	private String floatFormat(float f){
		// Formats with one decimal, then drops the fraction when it is exactly 0. For example, 8.0
		// gives "8.0", then "8", while 2.5 stays "2.5". The split on "." expects the formatted
		// value to use a dot as separator.
		DecimalFormat df = new DecimalFormat("#0.0");     
		String str = df.format(f);
		if(str.split("\\.")[1].equals("0")){
			str = str.split("\\.")[0];
		}
		return str;
	}
	/**
	 * Owner home page: the newest HOME_01 promotion whose update time is not in the future, plus
	 * SEO data for the logged-in user. It returns "home" even when no promotion or profile is
	 * found.
	 */
	public String home(){
		Map<String, Object> pmap = new HashMap<String, Object>();
		pmap.put("idCode", "HOME_01");
		pmap.put("updateTime <=", DateUtil.getIntSecondsNow());
		// Sorted with "-update_time"; only the first row is exposed, as the "promotion" request
		// attribute.
		List<AdvPromotion> list = advPromotionDao.findByParams(pmap, "-update_time");
		if(list != null && list.size()>0){
			getRequest().setAttribute("promotion", list.get(0));
		}
		
		// This local userId is the cookie id (0 when absent) and shadows the field, so the lookup
		// reads the logged-in user and not the viewed one.
		Long userId =getRequest().getAttribute("cookieUserId") == null ? 0 :  (Long)getRequest().getAttribute("cookieUserId");
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByParam("userId", userId);
		// SEO slots 2 and 3 are filled with the nick; slot 1 is left out here, unlike on the
		// profile pages.
		if(userProfile != null){
			//获取seoinfo
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", userProfile.getNick());
			params.put(2, params2);
			
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", userProfile.getNick());
			params.put(3, params3);
			
			seoInfo = seoMetaService.getSeoInfo(webAddr, "home.jsp", params);
		}
		return "home";
	}
	public static void  main(String[] agrs){
		float f = 8.0F;
		DecimalFormat df = new DecimalFormat();
	}
	
	/**
	 * Lists the fans or the follows of a user, chosen by the "type" parameter ("fans",
	 * case-insensitive, or anything else for follows). An optional "tag" narrows the list to
	 * common follows or to second-degree follows. The result name also depends on type, and
	 * exceptions are only printed.
	 */
	public String fansOrFollows(){
		String type = getRequest().getParameter("type");
		String tag = getRequest().getParameter("tag");//comfollow:我与他共同关注的人 secondfollow:我关注的人中也关注了他的人
		try {
			//获取请求属性中的cookieUserId
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			Long suid = null;
			// suid stays null when no "uid" parameter is sent, and the lookup then goes by pdomain
			// alone.
			if(getRequest().getParameterMap().containsKey("uid")){
				suid = Long.valueOf(getRequest().getParameter("uid"));
			}
			//验证用户的有效性
			profile = profileService.getByUidOrPdomain(suid, pdomain);
			if(profile == null){
				return "404";
			}else if(profile.getUserType() == 1){
				StockProfile stock = stockProfileService.getByUserId(profile.getUserId());
				StringBuilder urlCode = new StringBuilder();
				if(stock.getStockType() == 0){
					urlCode.append(stock.getMarketType()).append(stock.getStockCode());
				}else{
					urlCode.append(stock.getStockCode());
				}
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(urlCode.toString()).append("/").toString());
				return null;
			}
			
			suid = profile.getUserId();
			userId = profile.getUserId();
			//获取用户声望
			prestigeShow = prestigeService.findAllPrestigeByUId(profile.getUserId());
			pageStats = new HashMap<String, Object>();
			Constants.Relation relation = relationService.getRelation(cookieUid, userId);
			pageStats.put("relationValue", relation.getValue());
			pageStats.put("prestigeLevel", Constants.calculateGrade(profile.getTotalPrestige()));
			StringBuilder webTitle = new StringBuilder();
			// The title depends on who looks. A visitor on fans gets "关注" + nick + "的人", and a
			// visitor on follows gets nick + "关注的人". The owner gets "关注我的人" or "我关注的人" ("的人" is
			// appended after the branch).
			if(!cookieUid.equals(profile.getUserId())){
				if(type.equalsIgnoreCase("fans")){
					webTitle.append("关注").append(profile.getNick());
				}else{
					webTitle.append(profile.getNick()).append("关注");
				}
				pageStats.put("isMe", false);
				vstockSignDao.setSlaveOk(true);
				List<VstockSign> vstockSignList = vstockSignDao.findByUserId(userId);
				List<Map<String, String>> vsList = new ArrayList<Map<String, String>>();
				for (VstockSign v : vstockSignList) {
					vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone  = vstockZoneDao.getById(v.getVstockZoneId());
					if(vstockZone !=null){
						Map<String, String> map = new HashMap<String, String>();
						map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
						map.put("vstockZoneName", vstockZone.getVstockZoneName());
						if(vstockZone.getVstockZoneName() != null){
							if(StringUtil.calculationWords(vstockZone.getVstockZoneName()) > 8){
								map.put("subVstockZoneName", new StringBuilder(String.valueOf(StringUtil.subString(vstockZone.getVstockZoneName(), 8))).append("..").toString());
							}else{
								map.put("subVstockZoneName", vstockZone.getVstockZoneName());
							}
						}
						vsList.add(map);
					}
				}
				pageStats.put("vstockSignList", vsList);
				if(profile.getGender() == 1){
					pageStats.put("ta", "他");
				}else{
					pageStats.put("ta", "她");
				}
			}else{
				if(type.equalsIgnoreCase("fans")){
					webTitle.append("关注我");
				}else{
					webTitle.append("我关注");
				}
				pageStats.put("isMe", true);
			}
			webTitle.append("的人");
			
			pageStats.put("webTitle", webTitle.toString());
			// The viewer's id goes to the view as "oid"; it is 0 for anonymous visitors.
			pageStats.put("oid", cookieUid);
			
			//获取用户转态对象
			presence = presenceService.getByUserId(userId);
			// Without a presence record no list or paginator is built, prestigeShow is cleared,
			// and the page renders with the header data only.
			if(presence == null){
				prestigeShow = null;
			}else{
				//分页
				Integer pageNum = 1;
				Integer total = 0;
				if(getRequest().getParameterMap().containsKey("pageNum")){
					pageNum = Integer.valueOf(getRequest().getParameter("pageNum"));
				}

				pageNum = pageNum == 0 ? 1 : pageNum;
				
				// The total comes from the request when given, otherwise from the fans or follow
				// count of the presence, matching the type.
				if(getRequest().getParameterMap().containsKey("total")){
					total = Integer.valueOf(getRequest().getParameter("total"));
				}else{
					if("fans".equalsIgnoreCase(type)){
						total = presence.getFansCount();
					}else{
						total = presence.getFollowCount();
					}
				}
				
				List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
				pageStats.put("isTag", false);
				// Tag mode: the tag lists come with their own size, so tsize, not total, feeds the
				// paginator. An unknown tag keeps an empty list and size 0 and sets no tagTitle.
				if(tag != null && !"".equalsIgnoreCase(tag)){					
					pageStats.put("isTag", true);
					Map<String, Object> temMap;
					int tsize = 0;
					if("comfollow".equalsIgnoreCase(tag)){	//我与他共同关注的人
						temMap = profileService.ourCommonF(cookieUid, suid,pageNum,Constants.FANS_FOLLOWS_PAGESIZE);
						if(temMap != null){
							results = (List<Map<String, Object>>)temMap.get("list");
							// "size" in the service map is cast to Integer; a null or missing map
							// leaves tsize at 0, so the title then reads 0 people.
							tsize = (Integer)temMap.get("size");
						}				
						pageStats.put("tagTitle", new StringBuilder("我和").append(profile.getNick()).append("共同关注").append(tsize).append("人").toString());
					
					}else if("secondfollow".equalsIgnoreCase(tag)){ //我关注的人中也关注了他的人
						temMap = profileService.myFollowFTa(cookieUid, suid,pageNum,Constants.FANS_FOLLOWS_PAGESIZE);
						if(temMap != null){
							results = (List<Map<String, Object>>)temMap.get("list");
							tsize = (Integer)temMap.get("size");
						}				
						pageStats.put("tagTitle", new StringBuilder("我关注的人中有").append(tsize).append("人也关注了").append(profile.getNick()).toString());
					}
					paginator = new Paginator<Map<String, Object>>(pageNum, Constants.FANS_FOLLOWS_PAGESIZE, tsize, results);
					int totalPages = paginator.getTotalPages();
					// The tag redirects keep the tag in the query string, for example
					// /{uid}/fans/2?tag=comfollow. There is no trailing slash, unlike the profile
					// redirects.
					if(totalPages == pageNum && pageNum != 1 && (results == null || results.size()<=0)){
						getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(profile.getUidODomain())
								.append("/").append(type).append("/").append(totalPages-1).append("?tag=").append(tag).toString());
						return null;
					}
					if(pageNum > totalPages && totalPages != 0){
						getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/").append(profile.getUidODomain())
								.append("/").append(type).append("/").append(totalPages).append("?tag=").append(tag).toString());
						return null;
					}
					
				}else{	
					// Without a tag, the plain fans or follows page is read, with the viewer's id
					// passed along, and the request or presence total sizes the paginator.
					if("fans".equalsIgnoreCase(type)){
						results = profileService.findFansPage(userId, pageNum, Constants.FANS_FOLLOWS_PAGESIZE,cookieUid);
					}else{
						results = profileService.findFollowsPage(userId, pageNum, Constants.FANS_FOLLOWS_PAGESIZE,cookieUid);
					}
					//转化page对象
					paginator = new Paginator<Map<String, Object>>(pageNum, Constants.FANS_FOLLOWS_PAGESIZE, total,results);
					int totalPages = paginator.getTotalPages();
					if(totalPages == pageNum && pageNum != 1 && (results == null || results.size()<=0)){
						getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
						.append("/").append(profile.getUidODomain()).append("/").append(type).append("/").append(totalPages-1).toString());
						return null;
					}
					if(pageNum > totalPages && totalPages != 0){
						getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr()))
						.append("/").append(profile.getUidODomain()).append("/").append(type).append("/").append(totalPages).toString());
						return null;
					}
				}
			}	
			//获取SeoInfo
			Map<Integer, Map<String, String>> params = new HashMap<Integer, Map<String, String>>(3);
			Map<String, String> params1 = new HashMap<String, String>(2);
			params1.put("\\$nick", profile.getNick());
			params.put(1, params1);
			Map<String, String> params2 = new HashMap<String, String>(1);
			params2.put("\\$nick", profile.getNick());
			params.put(2, params2);
			Map<String, String> params3 = new HashMap<String, String>(1);
			params3.put("\\$nick", profile.getNick());
			params.put(3, params3);
			// Each of the three SEO slots carries only the nick; the template is fans.jsp or
			// follows.jsp according to type.
			if(type.equalsIgnoreCase("fans")){
				seoInfo = seoMetaService.getSeoInfo(webAddr, "fans.jsp", params);
			}else{
				seoInfo = seoMetaService.getSeoInfo(webAddr, "follows.jsp", params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result name is chosen after the try block, so it is returned even when the body
		// failed.
		if(type.equalsIgnoreCase("fans")){
			return "fansForPage";
		}else{
			return "followsForPage";
		}	
	}
	
	/**
	 * 根据用户昵称查找用户页,如果找不到则跳转到搜索页面
	 */
	public String findProfile(){
		//获取用户昵称
		String nick = getRequest().getParameter("nick");
		if(nick == null){
			return "404";
		}
		// The nick is compared in upper case, so "Abc" and "ABC" find the same profile.
		UserProfile profile = profileService.getByUpperNick(nick.toUpperCase());
		if(profile != null){
			// Setting userId before calling profile() makes the lookup in profile() find this user
			// by id.
			this.setUserId(profile.getUserId());
			return profile();
		}else{
			try {
				// An unknown nick leads to the user search with the nick URL-encoded as UTF-8.
				// "404" is returned after the redirect, and a failed redirect is only logged.
				getResponse().sendRedirect(new StringBuilder(String.valueOf(getWebAddr())).append("/search_user?keyWords=").append(URLEncoder.encode(nick, "utf-8")).toString());
			} catch (IOException e) {
				log.error("RelationAction.findProfile()异常:--sendRedirect异常：",e);
			}
			return "404";
		}
	}
	
	/**
	 * 搜索用户昵称---搜索我的关注
	 */
	public String searchNick(){
		queryResult = new HashMap<String, Object>();
		// Unlike the other actions, the cookie id is read without a 0 default and passed on as it
		// is.
		Long  userId = (Long)getRequest().getAttribute("cookieUserId");
		String nick  = getRequest().getParameter("keyWords");
		if(nick == null || "".equals(nick)){
			return "searchNick";
		}else{
			// Only the first page of 10 matches among the user's follows is loaded; an empty
			// keyword returns the same result name with spjList untouched.
			spjList = profileService.findUserByKeyNickInFollows(userId, nick, 1, 10);
		}
		return "searchNick";
	}
	/**
	 * 搜索用户昵称---搜索全站
	 */
	public String searchAllNick(){
		queryResult = new HashMap<String, Object>();
		String nick = getRequest().getParameter("keyWords");
		// With a keyword, the first 10 matches across all users are returned under
		// "searchAllNick"; without one, the "searchNick" result is used.
		if(nick != null && !"".equals(nick)){
			spjList = profileService.findUserByKeyNick(nick, 1, 10);
			return "searchAllNick";
		}
		return "searchNick";
	
	}
	

	/**
	 * 置顶
	 */
	public String topMiniblog(){
		try {
			// Works on the presence of the logged-in user only; the owner comes from the cookie
			// id, not from any request parameter.
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0L : (Long)getRequest().getAttribute("cookieUserId");
			Long topMiniblogId = 0L;
			if(getRequest().getParameterMap().containsKey("miniblogId")){
				topMiniblogId =Long.valueOf(getRequest().getParameter("miniblogId"));
			}
			// cancelOrTop true pins miniblogId, and any other value or a missing parameter stores
			// 0, which clears the pin. 0 is also what profile() treats as "no pinned post".
			boolean cancelOrTop = false;
			if(getRequest().getParameterMap().containsKey("cancelOrTop")){
				cancelOrTop =Boolean.valueOf(getRequest().getParameter("cancelOrTop"));
			}
			UserPresence presence = presenceService.getByUserId(cookieUid);

			boolean flag = false;
			if(presence != null){
				queryResult = new HashMap<String,Object>();
				if(cancelOrTop){
					presence.setTopMiniblogId(topMiniblogId);
				}else{
					presence.setTopMiniblogId(0L);
				}
				// Only the topMiniblogId column is written, so other presence counters are not
				// overwritten by this possibly stale object.
				HashSet<String> inColumns = new HashSet<String>();
				inColumns.add("topMiniblogId");
				flag = presenceService.updateInclude(presence, inColumns);
				queryResult.put("flag", flag);
			}
		} catch (Exception e) {
			log.error("topMiniblog异常", e);
			// When no presence exists, queryResult is not assigned in this method; on an exception
			// it is set to null.
			queryResult = null;
		}
		return "topMiniblog";
	}
	
	/**
	 * 获取用户U卡信息
	 */
	public String getUCard(){
		try {
			// Builds the card data for one user, found by "uid" or, when uid is absent, by the
			// upper-cased "unick". Every exception, for example an unknown user or a missing
			// presence, turns the whole card into null.
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
			String uid = getRequest().getParameter("uid");
			String unick = getRequest().getParameter("unick");
			UserProfile userProfile;
			if(uid != null){
				userProfile = profileService.getByUidOrPdomain(Long.valueOf(uid), null);
			}else{
				userProfile = profileService.getByUpperNick(unick.toUpperCase());
			}
			
			UserPresence presence = presenceService.getByUserId(userProfile.getUserId());
			Constants.Relation relation = relationService.getRelation(cookieUid, userProfile.getUserId());
			queryResult = new HashMap<String, Object>();
			queryResult.put("uid", userProfile.getUserId());
			queryResult.put("utype", userProfile.getUserType());
			queryResult.put("nick",userProfile.getNick());
			queryResult.put("ucomment", userProfile.getUserComment());
			queryResult.put("pic50", userProfile.getUserIcon50Path());
			queryResult.put("gender", userProfile.getGender());
			queryResult.put("tprestigeLevel", Constants.calculateGrade(userProfile.getTotalPrestige()));
			queryResult.put("tprestige", userProfile.getTotalPrestige());
			queryResult.put("fans", presence.getFansCount());
			queryResult.put("relation", relation.getValue());
			// isMe is only added when true; the key is absent for other viewers.
			if(cookieUid != null && cookieUid.equals(userProfile.getUserId())){
				queryResult.put("isMe", true);
			}
			// For type-1 users the card carries the stock URL code, built as in the redirects:
			// market type plus code for stock type 0, code alone otherwise.
			if(userProfile.getUserType() != null && userProfile.getUserType().equals(1)){
				StockProfile stock = stockProfileService.getByUserId(userProfile.getUserId());
				if(stock !=null){
					StringBuilder urlCode = new StringBuilder();
					if(stock.getStockType() == 0){
						urlCode.append(stock.getMarketType()).append(stock.getStockCode());
					}else{
						urlCode.append(stock.getStockCode());
					}
					queryResult.put("code", urlCode.toString());
				}
			}
			queryResult.put("userUri", userProfile.getWebAddress());
			vstockSignDao.setSlaveOk(true);
			// The odd-named lookup picks a last sign; when its zone exists, the card links to
			// zoneUrl + "/" + userId + "/".
			VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
			if(vstockSign != null){
				vstockZoneDao.setSlaveOk(true);
				VstockZone zone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
				if(zone != null){
					queryResult.put("vstockZoneUrl", new StringBuilder(String.valueOf(zone.getVstockZoneUrl())).append("/").append(userProfile.getUserId()).append("/").toString());
					queryResult.put("vstockZoneName", zone.getVstockZoneName());
				}
			}
			List<Map<String, Object>> prestigeShow = prestigeService.findAllPrestigeByUId(userProfile.getUserId());
			if(prestigeShow != null){
				// At most RELATION_COUNT (4) prestige entries are shown; for example, 6 entries
				// give 4 and 2 entries give 2.
				int shownCount = prestigeShow.size() > RELATION_COUNT ? RELATION_COUNT : prestigeShow.size();
				List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < shownCount; i++) {
					Map<String, Object> m = prestigeShow.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("pname", m.get("prestigeCaption"));
					//类型101的声望按搜索标签生成链接
					if(((Integer)m.get("prestigeVarietyType")).intValue() == 101){
						String stag = (String)m.get("prestigeSearchTag");
						String st []= stag.split(",");
						if(st != null && st.length>0){
							map.put("purl", new StringBuilder(String.valueOf(getWebAddr())).append("/").append(st[0]).append("/").toString());
						}
					}
					pList.add(map);
				}
				queryResult.put("pList", pList);
			}
		} catch (Exception e) {
			queryResult = null;
		}
		return  "getUCard";
		
	}
	
	/**
	 * 获取我与他的关系
	 * 1.我关注的人中关注了他的人
	 * 2.我与他共同关注的人
	 */
	public String meTaRelation(){
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0 : (Long)getRequest().getAttribute("cookieUserId");
		String uid = getRequest().getParameter("uid");
		if(uid == null){//参数出错
			return "404";
		}
		if(cookieUid.equals(Long.valueOf(uid))){//搜索自己
			return  "meTaRelation";
		}
		JedisPool2.JedisIO j = null;
		boolean failed = false;
		// Keys are plain concatenations. For example, viewer 5 and target 9 give "5myFollowFTa9"
		// and "5ourCommonF9" as temporary keys, and read "5followlist", "9fanslist",
		// "9activefanslist" and "9followlist".
		String myFollowFTaKey = cookieUid + "myFollowFTa" + uid; //缓存key  我关注的人中有他的粉丝
		String myFollowsKey = cookieUid + "followlist";
		String taFansKey = uid + "fanslist";
		String taActivefansKsy = uid + "activefanslist";
		
		String ourCommonFKey = cookieUid + "ourCommonF" + uid;
		String taFollowsKey = uid + "followlist";
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			//先清除缓存
			j.del(new String[]{myFollowFTaKey,ourCommonFKey});
			//他的粉丝集合为空时改用活跃粉丝集合
			Set<String> myFollowFTaUIds = null;
			Set<String> ourCommonFUIds = null;
			// When the target's fan set is empty, the active-fans set is intersected instead, so
			// the first group can still be filled.
			long taFansCount = j.zcard(taFansKey);
			if(taFansCount < 1){
				j.zinterstore(myFollowFTaKey, new String[]{myFollowsKey,taActivefansKsy});
			}else{
				j.zinterstore(myFollowFTaKey, new String[]{myFollowsKey,taFansKey});
			}
			
			j.zinterstore(ourCommonFKey, new String[]{myFollowsKey,taFollowsKey});
			// zrevrange returns the highest scores first, up to index MAX_ACTIVES, so at most 1001
			// ids are scanned per group.
			myFollowFTaUIds = j.zrevrange(myFollowFTaKey, 0, MAX_ACTIVES);
			ourCommonFUIds = j.zrevrange(ourCommonFKey, 0, MAX_ACTIVES);
			
			
			List<Map<String, Object>> mffList = new ArrayList<Map<String, Object>>();
			int i = 0;
			for (String suid : myFollowFTaUIds) {
				// The viewer's own id is skipped, and ids with no profile are skipped without
				// counting toward the limit.
				if(Long.valueOf(suid).equals(cookieUid)){
					continue;
				}
				if(i > RELATION_COUNT){
					break;
				}
				UserProfile user = profileService.getByUidOrPdomain(Long.valueOf(suid), null);
				if(user == null){
					continue;
				}
				Map<String, Object> umap = new HashMap<String, Object>();
				umap.put("userId", user.getUserId());
				umap.put("nick", user.getNick());
				umap.put("uicon50", user.getUserIcon50Path());
				umap.put("uicon30", user.getUserIcon30Path());
				umap.put("userUri", user.getWebAddress());			
				mffList.add(umap);
				i++;
			}
			queryResult = new HashMap<String, Object>();
			queryResult.put("mffList", mffList);
			
			List<Map<String, Object>> ocfList = new ArrayList<Map<String, Object>>();
			int k = 0;
			for (String suid : ourCommonFUIds) {
				if(Long.valueOf(suid).equals(cookieUid)){
					continue;
				}
				if(k > RELATION_COUNT){
					break;
				}
				UserProfile user = profileService.getByUidOrPdomain(Long.valueOf(suid), null);
				if(user == null){
					continue;
				}
				Map<String, Object> umap = new HashMap<String, Object>();
				umap.put("userId", user.getUserId());
				umap.put("nick", user.getNick());
				umap.put("uicon50", user.getUserIcon50Path());
				umap.put("uicon30", user.getUserIcon30Path());
				umap.put("userUri", user.getWebAddress());			
				ocfList.add(umap);
				k++;
			}
			queryResult.put("ocfList", ocfList);
			// These lengths are the full intersection sizes, including the viewer if present, and
			// not the sizes of the lists shown, which are capped at five.
			queryResult.put("ocfListLen", ourCommonFUIds.size());
			queryResult.put("mffListLen", myFollowFTaUIds.size());  
 		} catch (Exception e) {
				failed = true;
				log.error("meTaRelation()异常", e);
				queryResult = null;
 		}finally{
			// On failure the connection is handled with trueClose and the temporary keys are left
			// as they are; on success both keys are deleted before close is called.
			if(failed){
				if(j != null){
					j.trueClose();
				}
			}else if(j != null){
				j.del(new String[]{myFollowFTaKey,ourCommonFKey});
				j.close();
			}
 		}
		return  "meTaRelation";
	}
	
	

	
	/******GET/SET******/
	public List<Map<String, Object>> getSpjList() {
		// The getters and setters below are the only link between the action methods and the view;
		// setUserId and setPdomain supply the lookup keys the page methods read.
		return spjList;
	}

	public Paginator<Map<String, Object>> getPaginator() {
		return paginator;
	}

	public UserPresence getPresence() {
		return presence;
	}

	public UserProfile getProfile() {
		return profile;
	}

	public List<Map<String, Object>> getPrestigeShow() {
		return prestigeShow;
	}
	public Map<String, Object> getPageStats() {
		return pageStats;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setPdomain(String pdomain) {
		this.pdomain = pdomain;
	}
	public Map<String, Object> getQueryResult() {
		return queryResult;
	}
	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}	
}
