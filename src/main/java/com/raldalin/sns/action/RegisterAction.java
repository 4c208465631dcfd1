/*
 * Runs a multi-step web registration flow for a social site. It covers checking an invitation
 * code, creating and logging in the account, filling in profile, avatar and watched stocks, email
 * activation, and following recommended users. It also handles quick registration, or binding to
 * an existing account, for visitors coming from a third-party login ("sina" or "qq"). Each public
 * handler serves one request: it reads request parameters, cookies and the "cookieUserId" request
 * attribute, calls the injected services, and leaves results in fields that the view reads through
 * getters. A handler returns a result name, or null once it has already sent a redirect or written
 * the body itself.
 */
package com.raldalin.sns.action;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.model.view.StockInfo;
import com.raldalin.sns.service.OptionalStockService;
import com.raldalin.sns.service.PointService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserInvitationService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.service.UserRightService;
import com.raldalin.sns.service.UserSnsConnectService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.CookieUtil;
import com.raldalin.sns.util.NetUtil;
import com.raldalin.sns.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.exceptions.JedisException;

public class RegisterAction extends SnsBaseAction {

	private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(RegisterAction.class);

    @Autowired
    private UserInvitationService userInvitationService;
    
    @Autowired
    private UserProfileService userProfileService;

    @Autowired
    private UserRightService userRightService;

	@Autowired
	private StockProfileService stockProfileService;
	
	@Autowired
	private OptionalStockService optionalStockService;

	@Autowired
	private UserRelationService userRelationService;

	@Autowired
	private PointService pointService;

	@Autowired
	private SeoMetaService seoMetaService;
	@Autowired
	private UserSnsConnectService userSnsConnectService;
	
	/**
	 * Filled by its setter from the request; used both to look up the inviter in regist and as an
	 * argument to the registration service.
	 */
	private String promotionCode;

    private String message;
    
    /**
     * Short reply text for AJAX callers, whose meaning depends on the handler: "fail" or "success"
     * plus the code, service codes such as "-1", or Chinese error text. Handlers that find no
     * problem leave it unset.
     */
    private String ajaxMessage;
    
    /**
     * Bound from registration form fields through its setter, but improveUserInfo and activeEmail
     * overwrite it with the stored profile of the logged-in user.
     */
    private UserProfile registerUserProfile;
    
    private String invitationUserName;
    
    private String invitationUserWebAddr;
    
    List<Map<String, Object>> recommendStockPrestigeUsers;

    /**
     * Filled only by addRecommends with users the current user does not already follow.
     */
    List<Map<String, Object>> recommmendIndexPrestigeUsers;
    
    List<Map<String, Object>> recommendFriends;
    
    /**
     * The user's current watched stocks, set by addMyStock and also passed to the recommendation
     * lookup.
     */
    List<Map<String, Object>> myStocks;
    
    List<Map<String, Object>> recommendStocks;
    
    /**
     * Stock code from the request, shared by addStock and delMyStock.
     */
    String stockCode;
    
    /**
     * A fresh map is created before each registration call so the service can record per-field
     * errors for the "registerError" view.
     */
    Map<String, String> registErrorMessage;
    
    /**
     * Built by addStock only when the service reports a positive add result.
     */
    StockInfo addStockInfo;
    
    /**
     * Holds three avatar URLs keyed userIcon180Path, userIcon50Path and userIcon30Path, filled by
     * setMyFace.
     */
    Map<String, String> myFacePath;
    
    /**
     * Comma-separated avatar paths in the fixed order 180, 50, 30, as split by addMyStock.
     */
    String myFacePathStr;
    
  //注册验证码
    private String validateCode;
    
    //当前操作步骤
    private int step = 0;

    //当前登录用户
    private UserProfile userProfile;

    //要关注的用户ID
    private String[] famous;

    /**
     * Page metadata looked up per handler by web address and JSP path, exposed through getSeoInfo.
     */
    private Map<String,String> seoInfo;
    
    //快速注册时从第三方平台取得的用户数据
    private Map<String,Object> fastRegister;
    
    //验证推广邀请码
    public String regist(){
    	// Both outcomes return the same result name "invitationSuccess", so the page tells success
    	// from failure only through ajaxMessage and the inviter fields.
    	try {
	    	// An optional return target is copied into a request attribute so the register page
	    	// can carry it forward.
	    	String tourl = this.getRequest().getParameter("tourl");
	    	seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/register.jsp");
	    	if(null!=tourl){
				getRequest().setAttribute("tourl", tourl);
			}
	    	// The service yields the inviter's user id for the code; the code treats 0 as "no
	    	// valid invitation".
	    	Long inviterUserId = userInvitationService.promotionCodeType(promotionCode);
	    	if(inviterUserId.longValue() == 0L){
	    		ajaxMessage = "fail";
	    		//取得推广邀请记录 失败
	    		return "invitationSuccess";
	    	}else{
	    		// The code is appended to the success marker, so promotion code "AB12" gives
	    		// ajaxMessage "successAB12".
	    		ajaxMessage = new StringBuilder("success").append(promotionCode).toString();
	    		// Loads the inviter so the page can show the inviter's nick and web address.
	    		UserProfile invitationUserProfile = userProfileService.getByUserId(inviterUserId);
	    		invitationUserName = invitationUserProfile.getNick();
	    		invitationUserWebAddr = invitationUserProfile.getWebAddress();
	    		//取得推广邀请记录 成功
	    		return "invitationSuccess";
	    	}
    	} catch (Exception e) {
			logger.error("注册验证邀请码:",e);
			// Any failure is logged and a null result is returned, so no named view is chosen.
			return null;
		}
    }

    /*
     * 注册用户
     */
    public String beforeImproveUserInfo(){
    	try {
	    	// With no bound form data there is nothing to register, so the visitor is sent back to
	    	// the register page.
	    	if(registerUserProfile==null){
	    		getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/register").toString());
	    		return null;
	    	}
	    	registErrorMessage = new HashMap<String, String>();
			// The service receives the form profile, captcha, promotion code and the request, and
			// reports errors into registErrorMessage; only the exact string "success" counts as
			// done.
			String backString = userProfileService.regist(registerUserProfile,validateCode, promotionCode, getRequest(), registErrorMessage);
	    	if(!"success".equals(backString)){
	    		return "registerError";
	    	}
	    	// Logs the new user in at once, using the lowercased email and the password as
	    	// submitted, with the remember flag off; the AJAX result then tells the page to move
	    	// on.
	    	userRightService.login(registerUserProfile.getEmail().toLowerCase(), registerUserProfile.getPassword(), false, getRequest(), getResponse());
	    	return "ajaxmessage";
		} catch (Exception e) {
			logger.error("注册:",e);
			// Exceptions are logged and mapped to the same error view as validation failures.
			return "registerError";
		}
    }
    
    /*
     * 完善用户信息之前，用户信息初始化
     */
    public String improveUserInfo(){
    	// isLogin resolves the current user's id from the request and response; that id drives the
    	// profile load below.
    	Long userId = userRightService.isLogin(getRequest(), getResponse());
    	this.registerUserProfile = userProfileService.getByUserId(userId);
    	seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/profile.jsp");
    	// Also reloads the logged-in user into userProfile; every step page calls this after
    	// setting seoInfo.
    	this.initUserProfile();
    	return "registStep1";
    }

    /*
     * 完善用户信息
     */
    public String saveUserProfile(){
    	// The service's reply string is passed straight through as the AJAX message.
    	ajaxMessage = userProfileService.improveUserInfo(registerUserProfile, getRequest());
    	return "ajaxmessage";
    }
    
    public String setMyFace(){
    	try {
    		// The "cookieUserId" request attribute holds the logged-in user's id and must already
    		// be set when this runs.
    		UserProfile user = userProfileService.getByUserId((Long)this.getRequest().getAttribute("cookieUserId"));
    		myFacePath = new HashMap<String, String>();
    		// Each size falls back to a default image under the staticResourcesAddr setting when
    		// the user has none. For example, a setting of "S" gives
    		// "S/images/avatar/avatar-big.png".
    		myFacePath.put("userIcon180Path",user.getUserIcon180Path()==null?new StringBuilder(String.valueOf(ConfigProperties.get("staticResourcesAddr"))).append(
					"/images/avatar/avatar-big.png").toString():user.getUserIcon180Path());
			myFacePath.put("userIcon50Path",user.getUserIcon50Path()==null?new StringBuilder(String.valueOf(ConfigProperties.get("staticResourcesAddr"))).append(
					"/images/avatar/avatar-medium.png").toString():user.getUserIcon50Path());
			myFacePath.put("userIcon30Path",user.getUserIcon30Path()==null?new StringBuilder(String.valueOf(ConfigProperties.get("staticResourcesAddr"))).append(
					"/images/avatar/avatar-small.png").toString():user.getUserIcon30Path());
			seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/myface.jsp");
			this.initUserProfile();
	    	return "registStep2";
		} catch (Exception e) {
			logger.error("完善用户信息:",e);
	    	// On failure the step 2 page is still rendered, with whatever avatar paths were filled
	    	// before the error.
	    	return "registStep2";
		}
    }
    
    public String addMyStock(){
    	UserProfile user = getLoginUser();
		// Current watched stocks are loaded first because the recommendation lookup takes them as
		// input.
		myStocks = optionalStockService.findMyStockInfo(user.getUserId());
		recommendStocks = stockProfileService.findRecommendStock(myStocks);
		// Avatar paths are saved only when the step 2 page submitted a non-empty string.
		if(myFacePathStr!=null && !"".equals(myFacePathStr)){
			// Only the id and icon paths are set on this object, so the update carries just those
			// fields.
			UserProfile updateUser = new UserProfile();
			updateUser.setUserId(user.getUserId());
			// Position fixes the size: "a.png,b.png,c.png" sets a.png as the 180 icon, b.png as
			// the 50 icon and c.png as the 30 icon.
			String[] myFacePathArry = myFacePathStr.split(",");
			updateUser.setUserIcon180Path(myFacePathArry[0]);
			updateUser.setUserIcon50Path(myFacePathArry[1]);
			updateUser.setUserIcon30Path(myFacePathArry[2]);
			userProfileService.updateByUserId(updateUser);
			// Runs after the avatar update, so it is reached only when new paths were stored.
			pointService.updateAvatarSuccess(user.getUserId());
		}
		// Reuses the avatar page's SEO key for the stock step.
		seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/myface.jsp");
		this.initUserProfile();
    	return "registStep3";
    }
    
    /**
     * 激活邮箱
     */
    public String activeEmail(){
    	try {
    		// Step 4 is exposed to the view through getStep.
    		this.step = 4;
    		registerUserProfile = this.getLoginUser();
    		// Comparing through Integer(1).equals treats a null flag as "not verified" without
    		// unboxing.
    		if(new Integer(1).equals(registerUserProfile.getVerifyEmailFlag())){
    			// Already verified users are redirected home; the lines after the try still run.
    			getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/home").toString());
    		}
    	} catch (Exception e) {
    		logger.error("",e);
    	}
    	seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/active.jsp");
    	this.initUserProfile();
    	return "registStep4"; 
    }
    
    
    
    
    /**
     * 激活邮箱验证
     */
    public String  validateEmail(){
    	try {
    		// Missing parameters default to user id 0 and an empty code.
    		Long regUserId = BeanUtil.getLongParameter(getRequest(), "user_id", 0L);
        	String verifyCode = BeanUtil.getStrParameter(getRequest(), "verify_code", "");
    		// The service returns a code or null; "-1" and "-3" send the user back to the
    		// activation page, and "-2" sends them home.
    		String info = userRightService.verifyEmail(regUserId,verifyCode);
    		if(info!=null){
	    		if("-1".equals(info) || "-3".equals(info)){
	    			this.getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/active_mail").toString());
	    			return null;	
	    		}else if("-2".equals(info)){
	    			this.getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/home").toString());
	    			return null;	
	    		}
    		}
    		// Any other answer, including null, counts as verified: the user is loaded, logged in
    		// with the stored password and remember flag on, then sent to the user recommendation
    		// page.
    		UserProfile regUserProfile =userProfileService.getByUserId(regUserId);
    		userRightService.login(regUserProfile.getEmail(), regUserProfile.getPassword(), true, getRequest(),getResponse());
    		this.getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/promotion_users/").toString());	
    		
    	} catch (Exception e) {
			logger.error("激活邮箱", e);
		}
    	// Always null because the response has already been redirected, or the error was only
    	// logged.
    	return null;
    }
    
    
    
    /*
     * 向用户推荐用户
     */
    public String addRecommends(){
    	try {
    		UserProfile user = getLoginUser();
    		// Ids are kept as strings to exclude from recommendation: the user and everyone they
    		// follow. User 7 following 3 and 9 gives {"7","3","9"}.
    		Set<String> haveRecommend = new HashSet<String>();
    		haveRecommend.add(user.getUserId().toString());
        	List<UserRelation> list = userRelationService.findFollows(user.getUserId());
        	for (UserRelation userRelation : list) {
        		haveRecommend.add(userRelation.getDestId().toString());
    		}
        	recommmendIndexPrestigeUsers = userRelationService.findSystemRecommenduser(haveRecommend);
        	seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/recommend.jsp");
        	this.initUserProfile();
        	return "registStep5";
		} catch (Exception e) {
			logger.error("推荐用户",e);
		}
    	// Reached only after an exception, giving a null result.
    	return null;
    }
    
    
    
    public String enter(){
    	try {
    		UserProfile user = getLoginUser();
    		// A redirectType of "1" means go to /home; any other value goes to bigsunAddr.
    		String redirectType = BeanUtil.getStrParameter(getRequest(), "redirectType", "");
    		// Follows each selected id only when ids were posted and a user is logged in.
    		if(famous != null && user != null){
    			for (String str : famous) {
    	    		// A non-numeric id makes parseLong throw; the catch logs it, and the remaining
    	    		// ids are not followed and no redirect is sent.
    	    		userRelationService.addAttention(user.getUserId(), Long.parseLong(str));
    			}
    			if("1".equals(redirectType)){
    				this.getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/home").toString());
    				return null;
    			}else{
    				this.getResponse().sendRedirect(bigsunAddr);
    				return null;
    			}
    			
        	}else if("1".equals(redirectType)){
				this.getResponse().sendRedirect(new StringBuilder(String.valueOf(webAddr)).append("/home").toString());
				return null;
			}
    		this.getResponse().sendRedirect(bigsunAddr);
    		
    	} catch (Exception e) {
    		logger.error("",e);
    	}
		return null;
    }
    
    /*
     * 修改邮箱
     */    
	public String changeEmail(){
		// The current user comes from the "cookieUserId" request attribute, and the new address
		// from the "email" parameter.
		Long loginUserId = (Long) getRequest().getAttribute("cookieUserId");
		String email = BeanUtil.getStrParameter(getRequest(), "email", "");
		String backStr = userProfileService.changeEmail(loginUserId, email);
		// Only the codes "-1", "-2" and "-3" are copied to the reply; any other service answer
		// leaves ajaxMessage unset.
		if("-1".equals(backStr) || "-2".equals(backStr) || "-3".equals(backStr)){
			ajaxMessage = backStr;
		}
		// "error" is used here as the generic AJAX output result, not as a sign of failure; the
		// validators below do the same.
		return "error";
	}
    
    /**
     * 重新激活邮箱
     */
    public String reSendActiveEmail(){
    	UserProfile user = getLoginUser();
    	// An already verified user gets "-1" and nothing is queued.
    	if(new Integer(1).equals(user.getVerifyEmailFlag())){
    		ajaxMessage = "-1";
    		return "error";
    	}
    	JedisPool2.JedisIO j = null;
		try {
			// Takes the "fixedJedis" connection from the "info" pool.
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			// Builds a comma-separated record of id, nick, lowercased email and two literal 1
			// fields. For user 42 with nick "amy" this gives "42,amy,<email>,1,1".
			StringBuffer sb=new StringBuffer();
			sb.append(user.getUserId());
			sb.append(",");
			sb.append(user.getNick());
			sb.append(",");
			sb.append(user.getEmail().toLowerCase());
			sb.append(",");
			sb.append(1);
			sb.append(",");
			sb.append(1);
			// RPUSH appends the record to the tail of the "activeemails" Redis list.
			j.rpush("activeemails",sb.toString());
		} catch (JedisException e) {
			// On a Redis or cast failure, trueClose is called on the connection, and the finally
			// block still calls close afterwards.
			if(j!=null)
				j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
			
			return "error";
		} catch (ClassCastException e) {
			if(j!=null)
				j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
			
			return "error";
		} finally{
			if(j!=null)
				j.close();
		}
    	// Success also returns "error" and leaves ajaxMessage unset, so callers read an empty
    	// message as "queued".
    	return "error";
    }
    
    
	// 后台邮箱验证
	public String mailValidate(){
		// The service replies "1" for a bad format and "2" for an address already in use; other
		// replies leave ajaxMessage unset.
		String backStr = userProfileService.validateEmailAdress(registerUserProfile.getEmail());
		if("1".equals(backStr)){
			ajaxMessage = "输入的邮箱格式错误";
		}else if("2".equals(backStr)){
			ajaxMessage = "输入的邮箱已被使用";
		}
		return "error";
	}
	
	// 微博快速注册的邮箱验证
	public String snsMailValidate(){
		// The CRHSINABINDID cookie holds the third-party user id; without a matching connection
		// record, nothing is reported.
		String snsUserIdString = CookieUtil.getCookie(getRequest(), "CRHSINABINDID");
		UserSnsConnect userSnsConnect = userSnsConnectService.getByParam("snsUserId", snsUserIdString);
		if(userSnsConnect!=null){
			String backStr = userProfileService.validateEmailAdress(registerUserProfile.getEmail());
			if("1".equals(backStr)){
				ajaxMessage = "输入的邮箱格式错误";
			}else if("2".equals(backStr)){
				// A taken email is reported as a conflict only if this connection is already tied
				// to a positive user id; otherwise the reply is 绑定, meaning bind.
				if(userSnsConnect.getUserId()!=null && userSnsConnect.getUserId()>0){
					ajaxMessage = "输入的邮箱已被使用";	
				}else {
					ajaxMessage = "绑定";
				}
			}			
		}
		return "error";
	}
		
	// 用户昵称验证
	public String nickValidate(){
		// Any non-null reply from the nick check is itself the error text shown to the user.
		String backStr = userProfileService.validateUserName(registerUserProfile.getNick());
		if(backStr!=null){
			ajaxMessage = backStr;
		}
		return "error";
	}
	
	/*
	 * 取得当前登录用户
	 */	
	public UserProfile getLoginUser(){
		// Returns null when no "cookieUserId" attribute was set for this request.
		Long loginUserId = (Long) getRequest().getAttribute("cookieUserId");
		if(loginUserId == null){
			return null;
		}
		return userProfileService.getByUserId(loginUserId);
	}
	
    /*
     * 删除自选股票
     */
    public String delMyStock(){
    	try {
    		// A non-empty stockType parameter selects the typed service overload; otherwise the
    		// untyped one is used.
    		Long userId = (Long) getRequest().getAttribute("cookieUserId");
    		String stockType = getRequest().getParameter("stockType");
    		if(stockType!=null && !"".equalsIgnoreCase(stockType)){
    			ajaxMessage = optionalStockService.delMyStock(userId, stockCode,Integer.valueOf(stockType).intValue()).toString();
    		}else{
    			ajaxMessage = optionalStockService.delMyStock(userId, stockCode).toString();
    		}
		} catch (Exception e) {
			// Errors are only printed, and ajaxMessage keeps whatever value it had.
			e.printStackTrace();
		}
    	return "delMystock";
    }
    
    /*
     * 添加自选股票
     */
    public String addStock(){
    	Long userId = (Long) getRequest().getAttribute("cookieUserId");
    	String stockType = getRequest().getParameter("stockType");
    	// A result of zero or below is a failure code and is copied to the reply as text, so -1
    	// gives "-1".
    	int addResult = 0;
    	if(stockType!=null && !"".equalsIgnoreCase(stockType)){
   		 	addResult = optionalStockService.addMyStock(userId, stockCode,Integer.valueOf(stockType).intValue());
   	 	}else{
   		 	addResult = optionalStockService.addMyStock(userId, stockCode);
   	 	}
    	if(addResult<=0){
    		ajaxMessage = String.valueOf(addResult);
    	}else{
    		// Loads the profile with the same typed or untyped choice used for the add.
    		StockProfile stockProfile;
    		if(stockType!=null && !"".equalsIgnoreCase(stockType)){
      			stockProfile = stockProfileService.getByStockCode(stockCode,Integer.valueOf(stockType).intValue());
      		}else{
      			stockProfile = stockProfileService.getByStockCode(stockCode);
      		}
        	addStockInfo = new StockInfo();
        	addStockInfo.setStockCode(stockProfile.getStockCode());
        	addStockInfo.setStockName(stockProfile.getStockName());
        	StringBuilder urlCode = new StringBuilder();
        	// Type 0 uses market type plus code for both the link and the quote key: market "sh"
        	// and code "600000" give "sh600000".
        	if(stockProfile.getStockType().intValue()==0){
        		urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
        		addStockInfo.setUrlCode(urlCode.toString());
        	}else if(stockProfile.getStockType().intValue()==1){
        		urlCode.append(stockProfile.getStockCode());
        		addStockInfo.setUrlCode(urlCode.toString());
        	}else{
        		// For other types, the quote key still gets the market prefix while the stored
        		// link code is the bare code.
        		urlCode.append(stockProfile.getMarketType()).append(stockProfile.getStockCode());
        		addStockInfo.setUrlCode(stockProfile.getStockCode());
        		
        	}
        	addStockInfo.setStockType(stockProfile.getStockType());
        	// Quotes are fetched by the built key, and the newPric, zf and zd entries are copied
        	// as they come.
        	Map<String,String> stockInfo = stockProfileService.getStockQuotation(urlCode.toString());
        	addStockInfo.setNewPric(stockInfo.get("newPric"));
        	addStockInfo.setZf(stockInfo.get("zf"));
        	addStockInfo.setZd(stockInfo.get("zd"));
    	}
    	return "addMystock";
    }
    
    public String cityInfo(){
		try {
	    	 HttpServletResponse response =  this.getResponse(); 
	    	 // The encoding is set before getWriter, so the writer encodes with UTF-8.
	    	 response.setCharacterEncoding("utf-8");
	    	 response.setContentType("text/html; charset=utf-8");
	    	 PrintWriter pw = response.getWriter();
	    	 // A fixed JSON body: each provN key holds a comma-separated name list and each codeN
	    	 // key holds a code list, while "provinces" and "provcodes" list the top level with
	    	 // the N values.
	    	 pw.print("{\"prov0\":\"城市/地区\",\"code0\":\"0\",\"prov34\":\"合肥,芜湖,蚌埠,淮南,马鞍山,淮北,铜陵,安庆,黄山,滁州,阜阳,宿州,巢湖,六安,亳州,池州,宣城\",\"code34\":\"1,2,3,4,5,6,7,8,10,11,12,13,14,15,16,17,18\",\"prov11\":\"东城区,西城区,崇文区,宣武区,朝阳区,丰台区,石景山区,海淀区,门头沟区,房山区,通州区,顺义区,昌平区,大兴区,怀柔区,平谷区,密云县,延庆县\",\"code11\":\"1,2,3,4,5,6,7,8,9,11,12,13,14,15,16,17,28,29\",\"prov50\":\"万州区,涪陵区,渝中区,大渡口区,江北区,沙坪坝区,九龙坡区,南岸区,北碚区,万盛区,双桥区,渝北区,巴南区,黔江区,长寿区,綦江县,潼南县,铜梁县,大足县,荣昌县,璧山县,梁平县,城口县,丰都县,垫江县,武隆县,忠县,开县,云阳县,奉节县,巫山县,巫溪县,石柱土家族自治县,秀山土家族苗族自治县,酉阳土家族苗族自治县,彭水苗族土家族自治县,江津区,合川区,永川区,南川区\",\"code50\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,40,41,42,43,81,82,83,84\",\"prov35\":\"福州,厦门,莆田,三明,泉州,漳州,南平,龙岩,宁德\",\"code35\":\"1,2,3,4,5,6,7,8,9\",\"prov62\":\"兰州,嘉峪关,金昌,白银,天水,武威,张掖,平凉,酒泉,庆阳,定西,陇南,临夏,甘南\",\"code62\":\"1,2,3,4,5,6,7,8,9,10,24,26,29,30\",\"prov44\":\"广州,韶关,深圳,珠海,汕头,佛山,江门,湛江,茂名,肇庆,惠州,梅州,汕尾,河源,阳江,清远,东莞,中山,潮州,揭阳,云浮\",\"code44\":\"1,2,3,4,5,6,7,8,9,12,13,14,15,16,17,18,19,20,51,52,53\",\"prov45\":\"南宁,柳州,桂林,梧州,北海,防城港,钦州,贵港,玉林,百色,贺州,河池,来宾,崇左\",\"code45\":\"1,22,3,4,5,6,7,8,9,10,11,12,13,14\",\"prov52\":\"贵阳,六盘水,遵义,安顺,铜仁,黔西南,毕节,黔东南,黔南\",\"code52\":\"1,2,3,4,22,23,24,26,27\",\"prov46\":\"海口,三亚,其他\",\"code46\":\"1,2,90\",\"prov13\":\"石家庄,唐山,秦皇岛,邯郸,邢台,保定,张家口,承德,沧州,廊坊,衡水\",\"code13\":\"1,2,3,4,5,6,7,8,9,10,11\",\"prov23\":\"哈尔滨,齐齐哈尔,鸡西,鹤岗,双鸭山,大庆,伊春,佳木斯,七台河,牡丹江,黑河,绥化,大兴安岭\",\"code23\":\"1,2,3,4,5,6,7,8,9,10,11,12,27\",\"prov41\":\"郑州,开封,洛阳,平顶山,安阳,鹤壁,新乡,焦作,濮阳,许昌,漯河,三门峡,南阳,商丘,信阳,周口,驻马店,济源\",\"code41\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18\",\"prov42\":\"武汉,黄石,十堰,宜昌,襄阳,鄂州,荆门,孝感,荆州,黄冈,咸宁,随州,恩施土家族苗族自治州,仙桃,潜江,天门,神农架\",\"code42\":\"1,2,3,5,6,7,8,9,10,11,12,13,28,29,30,31,32\",\"prov43\":\"长沙,株洲,湘潭,衡阳,邵阳,岳阳,常德,张家界,益阳,郴州,永州,怀化,娄底,湘西土家族苗族自治州\",\"code43\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,31\",\"prov15\":\"呼和浩特,包头,乌海,赤峰,通辽,鄂尔多斯,呼伦贝尔,兴安盟,锡林郭勒盟,乌兰察布盟,巴彦淖尔盟,阿拉善盟\",\"code15\":\"1,2,3,4,5,6,7,22,25,26,28,29\",\"prov32\":\"南京,无锡,徐州,常州,苏州,南通,连云港,淮安,盐城,扬州,镇江,泰州,宿迁\",\"code32\":\"1,2,3,4,5,6,7,8,9,10,11,12,13\",\"prov36\":\"南昌,景德镇,萍乡,九江,新余,鹰潭,赣州,吉安,宜春,抚州,上饶\",\"code36\":\"1,2,3,4,5,6,7,8,9,10,11\",\"prov22\":\"长春,吉林,四平,辽源,通化,白山,松原,白城,延边朝鲜族自治州\",\"code22\":\"1,2,3,4,5,6,7,8,24\",\"prov21\":\"沈阳,大连,鞍山,抚顺,本溪,丹东,锦州,营口,阜新,辽阳,盘锦,铁岭,朝阳,葫芦岛\",\"code21\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14\",\"prov64\":\"银川,石嘴山,吴忠,固原,中卫\",\"code64\":\"1,2,3,4,5\",\"prov63\":\"西宁,海东,海北,黄南,海南,果洛,玉树,海西\",\"code63\":\"1,21,22,23,25,26,27,28\",\"prov14\":\"太原,大同,阳泉,长治,晋城,朔州,晋中,运城,忻州,临汾,吕梁\",\"code14\":\"1,2,3,4,5,6,7,8,9,10,23\",\"prov37\":\"济南,青岛,淄博,枣庄,东营,烟台,潍坊,济宁,泰安,威海,日照,莱芜,临沂,德州,聊城,滨州,菏泽\",\"code37\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17\",\"prov31\":\"黄浦区,卢湾区,徐汇区,长宁区,静安区,普陀区,闸北区,虹口区,杨浦区,闵行区,宝山区,嘉定区,浦东新区,金山区,松江区,青浦区,南汇区,奉贤区,崇明县\",\"code31\":\"1,3,4,5,6,7,8,9,10,12,13,14,15,16,17,18,19,20,30\",\"prov51\":\"成都,自贡,攀枝花,泸州,德阳,绵阳,广元,遂宁,内江,乐山,南充,眉山,宜宾,广安,达州,雅安,巴中,资阳,阿坝,甘孜,凉山\",\"code51\":\"1,3,4,5,6,7,8,9,10,11,13,14,15,16,17,18,19,20,32,33,34\",\"prov12\":\"和平区,河东区,河西区,南开区,河北区,红桥区,塘沽区,汉沽区,大港区,东丽区,西青区,津南区,北辰区,武清区,宝坻区,宁河县,静海县,蓟县,滨海新区,保税区\",\"code12\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,21,23,25,26,27\",\"prov54\":\"拉萨,昌都,山南,日喀则,那曲,阿里,林芝\",\"code54\":\"1,21,22,23,24,25,26\",\"prov65\":\"乌鲁木齐,克拉玛依,吐鲁番,哈密,昌吉,博尔塔拉,巴音郭楞,阿克苏,克孜勒苏,喀什,和田,伊犁,塔城,阿勒泰,石河子\",\"code65\":\"1,2,21,22,23,27,28,29,30,31,32,40,42,43,44\",\"prov53\":\"昆明,曲靖,玉溪,保山,昭通,楚雄,红河,文山,思茅,西双版纳,大理,德宏,丽江,怒江,迪庆,临沧\",\"code53\":\"1,3,4,5,6,23,25,26,27,28,29,31,32,33,34,35\",\"prov33\":\"杭州,宁波,温州,嘉兴,湖州,绍兴,金华,衢州,舟山,台州,丽水\",\"code33\":\"1,2,3,4,5,6,7,8,9,10,11\",\"prov61\":\"西安,铜川,宝鸡,咸阳,渭南,延安,汉中,榆林,安康,商洛\",\"code61\":\"1,2,3,4,5,6,7,8,9,10\",\"prov71\":\"台北市,高雄市,基隆市,台中市,台南市,新竹市,嘉义市,台北县,宜兰县,桃园县,新竹县,苗栗县,台中县,彰化县,南投县,云林县,嘉义县,台南县,高雄县,屏东县,澎湖县,台东县,花莲县,其他\",\"code71\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,90\",\"prov81\":\"中西区,东区,九龙城区,观塘区,南区,深水埗区,黄大仙区,湾仔区,油尖旺区,离岛区,葵青区,北区,西贡区,沙田区,屯门区,大埔区,荃湾区,元朗区,其他\",\"code81\":\"2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,1\",\"prov82\":\"花地玛堂区,圣安多尼堂区,大堂区,望德堂区,风顺堂区,氹仔,路环,其他\",\"code82\":\"2,3,4,5,6,7,8,1\",\"prov400\":\"美国,英国,法国,俄罗斯,加拿大,巴西,澳大利亚,印尼,泰国,马来西亚,新加坡,菲律宾,越南,印度,日本,新西兰,韩国,德国,意大利,爱尔兰,荷兰,瑞士,乌克兰,南非,芬兰,瑞典,奥地利,西班牙,比利时,挪威,丹麦,波兰,阿根廷,白俄罗斯,哥伦比亚,古巴,埃及,希腊,匈牙利,伊朗,蒙古,墨西哥,葡萄牙,沙特阿拉伯,土耳其,其他\",\"code400\":\"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,16\",\"prov100\":\"\",\"code100\":\"\",\"provinces\":\"安徽,北京,重庆,福建,甘肃,广东,广西,贵州,海南,河北,黑龙江,河南,湖北,湖南,内蒙古,江苏,江西,吉林,辽宁,宁夏,青海,山西,山东,上海,四川,天津,西藏,新疆,云南,浙江,陕西,台湾,香港,澳门,海外,其他\",\"provcodes\":\"34,11,50,35,62,44,45,52,46,13,23,41,42,43,15,32,36,22,21,64,63,14,37,31,51,12,54,65,53,33,61,71,81,82,400,100\"}");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null because the body has already been written directly.
		return null;
	}
	
   // 绑定微博、QQ时取得第三方用户信息，进入快速注册页面
   public String fromBindSns(){
	   // Both third-party id cookies are read up front; the "from" parameter decides which one is
	   // used.
	   String snsSinaUserIdString = CookieUtil.getCookie(getRequest(), "CRHSINABINDID");
	   String snsQQUserIdString = CookieUtil.getCookie(getRequest(), "CRHQQBINDID");
	   String from = getRequest().getParameter("from");
	   // Any missing or unknown source, absent cookie, missing connection or failed lookup sends
	   // the visitor to the home page and returns null.
	   if(from==null || "".equals(from.trim())){
		   goIndex();
		   return null;
	   }else{
		   if("sina".equals(from)){
			   if(snsSinaUserIdString==null || "".equals(snsSinaUserIdString.trim())){
				   goIndex();
				   return null;
			   }else{// 判断该注册用户微博是否有绑定过
				 // Type 100 marks the "sina" connection and 200 the "qq" one, the same values used
				 // by bindExistAccount and fastRegister.
				 List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(snsSinaUserIdString, 100, null);
				 if(usc == null || usc.size()<=0){
					 goIndex();
					 return null;
				 }else {
					 StringBuffer strBuffer = new StringBuffer();
					 // Builds the profile lookup URL from configured settings plus the first
					 // stored connection's access token and the user id.
					 strBuffer.append(ConfigProperties.get("weibo4j.oauth.addr") + "/2/users/show.json?source=");
					 strBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
					 strBuffer.append("&access_token=");
					 strBuffer.append(usc.get(0).getConnectAccessToken());
					 strBuffer.append("&uid=");
					 strBuffer.append(snsSinaUserIdString);
					 JSONObject jsonRes = NetUtil.getJsonDataFromURL(strBuffer.toString());
					 if(jsonRes==null){
						goIndex();
						return null;
					 }else{
						try {
							fastRegister = new HashMap<String, Object>();
							fastRegister.put("userId", snsSinaUserIdString);
							fastRegister.put("screenName", jsonRes.get("screen_name"));
							fastRegister.put("profileImageUrl", jsonRes.get("profile_image_url"));
							// Gender maps "m" to 1 and anything else to 2.
							fastRegister.put("gender", "m".equals(jsonRes.get("gender"))? 1 :2);
						} catch (Exception e) {
							logger.error("sina微博快速注册json数据解析出错",e);
						}
					 }
				 }
			   }
		   }else if("qq".equals(from)){
			   if(snsQQUserIdString==null || "".equals(snsQQUserIdString.trim())){
				   goIndex();
				   return null;
			   }else{
				 // The same flow as above, with type 200 and the "qq" settings and field names.
				 List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(snsQQUserIdString, 200, null);
				 if(usc == null || usc.size()<=0){
					 goIndex();
					 return null;
				 }else {
					 StringBuffer strBuffer = new StringBuffer();
					 strBuffer.append(ConfigProperties.get("qq.oauth.addr") + "/user/get_user_info?oauth_consumer_key=");
					 strBuffer.append(ConfigProperties.get("qq.oauth.appKey"));
					 strBuffer.append("&access_token=");
					 strBuffer.append(usc.get(0).getConnectAccessToken());
					 strBuffer.append("&openid=");
					 strBuffer.append(snsQQUserIdString);
					 JSONObject jsonRes = NetUtil.getJsonDataFromURL(strBuffer.toString());
					 if(jsonRes==null){
						goIndex();
						return null;
					 }else{
						try {
							fastRegister = new HashMap<String, Object>();
							fastRegister.put("userId", snsQQUserIdString);
							fastRegister.put("screenName", jsonRes.get("nickname"));
							fastRegister.put("profileImageUrl", jsonRes.get("figureurl_1"));
							// Gender maps 男 to 1 and anything else to 2.
							fastRegister.put("gender", "男".equals(jsonRes.get("gender"))? 1 :2);
						} catch (Exception e) {
							logger.error("QQ登录快速注册json数据解析出错",e);
						}
					 }
				 }
			   }
		   }else{
			   goIndex();
			   return null;
		   }
	   }
	   // Reached only after one of the branches above has tried to fill fastRegister.
	   seoInfo = seoMetaService.getSeoInfo(webAddr, "regist/snsConnect.jsp");
	   return "bindsns";
   }
    
    
   public void goIndex(){
		try {
			// Callers return null right after this, since the response is already a redirect; an
			// IOException is only printed.
			getResponse().sendRedirect(webAddr);
		} catch (IOException e) {
			e.printStackTrace();
		}
   }
    
    
	public String bindExistAccount(){
		try {
			// Without bound form data, the visitor is redirected home.
			if(registerUserProfile==null){
				getResponse().sendRedirect(webAddr);
				return null;
			}
			// Logs in with the lowercased email, the MD5 of the submitted password and the
			// remember flag on; only state 1 counts as success, and anything else replies "0".
			Map<String,String> login = userRightService.login(registerUserProfile.getEmail().toLowerCase(), StringUtil.MD5(registerUserProfile.getPassword()), true, getRequest(), getResponse());
			int loginState = Integer.valueOf(login.get("state"));
			if(loginState!=1){
				ajaxMessage = "0";
				return "ajaxmessage";
			}
			// Type 100 is used for "sina" and 200 for "qq"; any other source redirects home.
			Integer type = 0;
			if("sina".equals(getRequest().getParameter("from"))){
				type = 100;
			}else if("qq".equals(getRequest().getParameter("from"))){
				type = 200;
			}else{
				getResponse().sendRedirect(webAddr);
				return null;
			}
			UserProfile user = userProfileService.getByEmailAdress(registerUserProfile.getEmail().toLowerCase());
			// Only the id, third-party user id, user id and status 1 are set on this object before
			// the update.
			UserSnsConnect userSnsConnect = new UserSnsConnect();
			// Prefers a connection the account already has for this type; if there is none, it
			// takes the first connection found for the id in the bind cookie.
			UserSnsConnect usConnect = userSnsConnectService.getByUserIdAndType(user.getUserId(), type, null);
			if(usConnect==null){
				if(type == 100){
					usConnect = userSnsConnectService.findBySnsUserId(CookieUtil.getCookie(getRequest(), "CRHSINABINDID"), type, null).get(0);
				}else if(type == 200){
					usConnect = userSnsConnectService.findBySnsUserId(CookieUtil.getCookie(getRequest(), "CRHQQBINDID"), type, null).get(0);
				}else{
					getResponse().sendRedirect(webAddr);
					return null;
				}
			}
			userSnsConnect.setId(usConnect.getId());
			if(type == 100){
				// The cookie value is read before the deleting cookie is added, because the expiry
				// only affects the response.
				userSnsConnect.setSnsUserId(CookieUtil.getCookie(getRequest(), "CRHSINABINDID"));
				// A cookie with a null value, max age 0, path "/" and domain "."+domain tells the
				// browser to delete the matching cookie.
				Cookie cookie = new Cookie("CRHSINABINDID",null);
				cookie.setMaxAge(0);
				cookie.setPath("/");
			    cookie.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
				getResponse().addCookie(cookie);
			}else if(type == 200){
				userSnsConnect.setSnsUserId(CookieUtil.getCookie(getRequest(), "CRHQQBINDID"));
				Cookie cookie = new Cookie("CRHQQBINDID",null);
				cookie.setMaxAge(0);
				cookie.setPath("/");
			    cookie.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
				getResponse().addCookie(cookie);
			}else{
				getResponse().sendRedirect(webAddr);
				return null;
			}
			userSnsConnect.setUserId(user.getUserId());
			userSnsConnect.setStatus(1);
			userSnsConnectService.update(userSnsConnect);
			// Records the bind for this user and type with the point service.
			pointService.bindWeiboToSns(user.getUserId(), type);
		    try {
				if (type == 100) {
					// The cookie is still readable here because the deletion above only goes out
					// in the response. This looks up the connection again and posts a
					// friendships/create request for a fixed account id.
					UserSnsConnect usconnect = userSnsConnectService.findBySnsUserId(CookieUtil.getCookie(getRequest(), "CRHSINABINDID"), type, null).get(0);
					StringBuffer sBuffer = new StringBuffer("source=");
					sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
					sBuffer.append("&client_secret=");
					sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerSecret"));
					sBuffer.append("&access_token=");
					sBuffer.append(usconnect.getConnectAccessToken());
					sBuffer.append("&uid=1965160042");
					NetUtil.postRequestAndGetReturnData(ConfigProperties.get("weibo4j.oauth.addr") + "/2/friendships/create.json", sBuffer.toString(), false);
				}
		    } catch (Exception e) {
		    	logger.error("sina用户快速注册时强制关注示例公司出错", e);
		    }
		    //SNS授权跳转:新浪微博、腾讯QQ
		    String redirectUrl = CookieUtil.getCookie(getRequest(), "REDIRECTURLAFTERBIND");
			if(redirectUrl == null || "".equals(redirectUrl.trim())){
				return "ajaxmessage";
			}else{
				Cookie cookie3 = new Cookie("REDIRECTURLAFTERBIND", null);
				cookie3.setMaxAge(0);
				cookie3.setPath("/");
				cookie3.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
				getResponse().addCookie(cookie3);
				getResponse().sendRedirect(new StringBuilder(redirectUrl).append("/verify_phone").toString());
				return null;
			}
		} catch (Exception e) {
			logger.error("快速注册绑定（来自sina微博）:",e);
		}
		// Reached after a logged exception, giving a null result.
		return null;
	}
	
    public String fastRegister(){
    	try {
    		if(registerUserProfile==null){
				getResponse().sendRedirect(webAddr);
				return null;
    		}
    		Integer type = 0;
    		if("sina".equals(getRequest().getParameter("from"))){
				type = 100;
			}else if("qq".equals(getRequest().getParameter("from"))){
				type = 200;
			}else{
				getResponse().sendRedirect(webAddr);
				return null;
			}
    		// The cookie holding the third-party id is chosen by type.
    		String snsBindUserId = CookieUtil.getCookie(getRequest(), type == 200 ? "CRHQQBINDID" : "CRHSINABINDID");
			registErrorMessage = new HashMap<String, String>();
			String backString = "";
			//回调URL
			String redirectUrl = CookieUtil.getCookie(getRequest(), "REDIRECTURLAFTERBIND");
	    	// Takes the first connection for that id; an empty result throws, and the catch turns
	    	// it into "registerError".
	    	UserSnsConnect usconnect = userSnsConnectService.findBySnsUserId(snsBindUserId, type, null).get(0);
	    	// A connection already tied to an account may be completed only by that same logged-in
	    	// user; anyone else gets "registerError".
	    	if(usconnect.getUserId()!=null && usconnect.getUserId()>0){
	    		if(!usconnect.getUserId().equals(getRequest().getAttribute("cookieUserId"))){
	    			return "registerError";
	    		}
	    		String emailError = null;
	    		// backString starts as ""; the email and password checks overwrite it with error
	    		// text, and only an untouched "" lets the update proceed.
	    		if((emailError = userProfileService.validateEmailAdress(registerUserProfile.getEmail())) != null) {
					if("1".equals(emailError)){
						backString = "输入的邮箱格式错误";
					}
					if("2".equals(emailError)){
						backString = "输入的邮箱已被使用";
					}
				}
				if(userProfileService.validatePassword(registerUserProfile.getPassword())!=null){
					backString = "输入的密码格式有误";
				}
    			if("".equals(backString)){
    				UserProfile userProfile = userProfileService.getByUserId(usconnect.getUserId());
    				//更新用户密码和邮箱
    				UserProfile userProfileUpdate = new UserProfile();
    				userProfileUpdate.setUserId(userProfile.getUserId());
    				userProfileUpdate.setPassword(StringUtil.MD5(registerUserProfile.getPassword()));
    				userProfileUpdate.setEmail(registerUserProfile.getEmail());
    				userProfileService.updateByUserId(userProfileUpdate);
        			// Also set on the loaded copy so the activation email goes to the new address.
        			userProfile.setEmail(registerUserProfile.getEmail());
        			// Deletes the con_type cookie by sending an empty value with max age 0 on the
        			// same path and domain.
        			Cookie cookie = new Cookie("con_type","");
    				cookie.setPath("/");
				    cookie.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
    				cookie.setMaxAge(0);
				    getResponse().addCookie(cookie);
				    //发送激活邮件
	    			userProfileService.sendActiveEmail(userProfile);
	    			goIndex();
	    			return null;
    			}else{
    				return "registerError";
    			}
    		}else{
		    	// A new account is created through the service, passing the callback URL only when
		    	// it is non-blank.
		    	if (redirectUrl != null && !"".equals(redirectUrl.trim())) {
		    		backString = userProfileService.fastRegist(registerUserProfile, this.getRequest(), registErrorMessage, type,redirectUrl);
				} else {
					backString = userProfileService.fastRegist(registerUserProfile, this.getRequest(), registErrorMessage, type,null);
				}
				if(!"success".equals(backString)){
		    		return "registerError";
		    	}
				// Logs the new account in with the submitted password and the remember flag on,
				// then records the bind against the id looked up by email.
				userRightService.login(registerUserProfile.getEmail().toLowerCase(), registerUserProfile.getPassword(), true, getRequest(),getResponse());
		    	pointService.bindWeiboToSns(userProfileService.getByEmailAdress(registerUserProfile.getEmail().toLowerCase()).getUserId(), type);
		    	// Only the "sina" branch sends the follow request; both branches then delete their
		    	// own bind cookie.
		    	if (type == 100) {
			    	try {
			    		StringBuffer sBuffer = new StringBuffer("source=");
			    		sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
			    		sBuffer.append("&client_secret=");
			    		sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerSecret"));
			    		sBuffer.append("&access_token=");
			    		sBuffer.append(usconnect.getConnectAccessToken());
			    		sBuffer.append("&uid=1965160042");
						NetUtil.postRequestAndGetReturnData(ConfigProperties.get("weibo4j.oauth.addr") + "/2/friendships/create.json", sBuffer.toString(), false);
					} catch (Exception e) {
						logger.error("sina用户快速注册时强制关注示例公司出错", e);
					}
			    	Cookie cookie = new Cookie("CRHSINABINDID",null);
					cookie.setMaxAge(0);
					cookie.setPath("/");
				    cookie.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
					getResponse().addCookie(cookie);
		        }else if(type == 200){
		        	Cookie cookie = new Cookie("CRHQQBINDID",null);
					cookie.setMaxAge(0);
					cookie.setPath("/");
				    cookie.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
					getResponse().addCookie(cookie);
		        }else{
		        	getResponse().sendRedirect(webAddr);
					return null;
		        }
		    	//回调URL的处理
				if(redirectUrl == null || "".equals(redirectUrl.trim())){
					return "ajaxmessage";
				}else{
					Cookie cookie3 = new Cookie("REDIRECTURLAFTERBIND", null);
					cookie3.setMaxAge(0);
					cookie3.setPath("/");
					cookie3.setDomain(new StringBuilder(".").append(ConfigProperties.get("domain")).toString());
					getResponse().addCookie(cookie3);
					getResponse().sendRedirect(new StringBuilder(redirectUrl).append("/active_mail").toString());
					return null;
				}
    		}
    	} catch (Exception e) {
    		logger.error("快速注册（来自sina微博）:",e);
    		// Any exception, including an empty connection list, ends on the registration error
    		// view.
    		return "registerError";
    	}
    }
    
    
    
    private void initUserProfile(){
    	// Stores the logged-in user, by "cookieUserId", in userProfile; the step handlers call
    	// this last.
    	Long userId = (Long) this.getRequest().getAttribute("cookieUserId");
    	this.userProfile = userProfileService.getByUserId(userId);
    }
    
    public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}

	public String getMessage() {
    	return message;
    }

	public String getAjaxMessage() {
		return ajaxMessage;
	}

	public String getInvitationUserName() {
		return invitationUserName;
	}

	public String getInvitationUserWebAddr() {
		return invitationUserWebAddr;
	}

	public void setAjaxMessage(String ajaxMessage) {
		this.ajaxMessage = ajaxMessage;
	}

	public void setInvitationUserName(String invitationUserName) {
		this.invitationUserName = invitationUserName;
	}

	public void setInvitationUserWebAddr(String invitationUserWebAddr) {
		this.invitationUserWebAddr = invitationUserWebAddr;
	}

    public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
 
	/**
	 * Selected user ids arrive as strings and are parsed in enter.
	 */
	public void setFamous(String[] famous) {
		this.famous = famous;
	}

	public String getValidateCode() {
		return validateCode;
	}
    
    public UserProfile getRegisterUserProfile() {
		return registerUserProfile;
	}

	public void setRegisterUserProfile(UserProfile registerUserProfile) {
		this.registerUserProfile = registerUserProfile;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	public List<Map<String, Object>> getRecommendStockPrestigeUsers() {
		return recommendStockPrestigeUsers;
	}

	public List<Map<String, Object>> getRecommendFriends() {
		return recommendFriends;
	}

	public Map<String, String> getMyFacePath() {
		return myFacePath;
	}

	public void setMyFacePath(Map<String, String> myFacePath) {
		this.myFacePath = myFacePath;
	}

	public Map<String, String> getRegistErrorMessage() {
		return registErrorMessage;
	}

	public List<Map<String, Object>> getMyStocks() {
		return myStocks;
	}

	/**
	 * Expected in the "180,50,30" order that addMyStock splits.
	 */
	public void setMyFacePathStr(String myFacePathStr) {
		this.myFacePathStr = myFacePathStr;
	}

	public List<Map<String, Object>> getRecommendStocks() {
		return recommendStocks;
	}

	/**
	 * Shared by addStock and delMyStock; it is not checked here.
	 */
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public StockInfo getAddStockInfo() {
		return addStockInfo;
	}

	public List<Map<String, Object>> getRecommmendIndexPrestigeUsers() {
		return recommmendIndexPrestigeUsers;
	}

	/**
	 * 功能描述: 方法功能中文描述：获取 SEO信息（seoMetaService）
	 * @return 返回类型： Map<String,String>
	 */
	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}

	/**
	 * 功能描述: 方法功能中文描述：获取 快速注册时获取的用户信息
	 * @return 返回类型： Map<String,Object>
	 */
	public Map<String, Object> getFastRegister() {
		return fastRegister;
	}
    
}
