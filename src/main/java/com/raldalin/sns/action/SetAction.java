/*
 * Handles a logged-in user's settings requests: profile, avatar, personal domain, password and its
 * recovery by mail, follow remarks, SNS account binding, prize claims and verification
 * applications. Each public method reads the user id from the request attribute cookieUserId and
 * calls the services. It either fills fields such as ajaxMessage, awardResult, bindResult,
 * myFacePath or seoInfo and returns a result name, or writes a redirect itself and returns null.
 * Form input arrives through request parameters or through the setters, which must run before the
 * save methods read those fields. SNS binding spans two requests per provider: an exec method
 * redirects to the provider's OAuth authorize page, and the matching callback exchanges the
 * returned code for a token and stores or refreshes a UserSnsConnect row.
 */
package com.raldalin.sns.action;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.ContentFiltTool;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.UserVerifyLogDao;
import com.raldalin.sns.model.notification.AwardNotification;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.model.user.UserVerifyLog;
import com.raldalin.sns.model.view.ErrorMessage;
import com.raldalin.sns.service.MailService;
import com.raldalin.sns.service.NotificationService;
import com.raldalin.sns.service.OperationUpdatService;
import com.raldalin.sns.service.PointService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.service.UserRightService;
import com.raldalin.sns.service.UserSnsConnectService;
import com.raldalin.sns.util.AsyncMailTask;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.NetUtil;
import com.raldalin.sns.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Instance fields carry one request's data in both directions: setters receive submitted values,
 * and getters expose the results that the returned view name renders.
 */
public class SetAction extends SnsBaseAction {
	
	private static Logger logger = Logger.getLogger(SetAction.class);
	
	private static final long serialVersionUID = 1L;
	
	@Autowired private UserProfileService userProfileService;	
	@Autowired private UserSnsConnectService userSnsConnectService;
	@Autowired private UserRightService userRightService;
	@Autowired private MailService mailService;
	@Autowired private UserRelationService relationService;
	@Autowired private NotificationService notificationService;		
	@Autowired private OperationUpdatService operationUpdatService;
	@Autowired private SeoMetaService seoMetaService;
	@Autowired private PointService pointService;
	@Autowired private UserVerifyLogDao verifyLogDao;	
	
	/**
	 * Bound from the submitted form in saveUserInfo and saveDomain; the page methods instead load
	 * it from the service so the view can show the stored profile.
	 */
	private UserProfile userProfileSet;
	/**
	 * A null value means success in saveUserInfo and saveDomain, where a validator's non-null
	 * reply is returned unchanged; the other methods put their own status codes here, such as "1",
	 * "-1" or "-2".
	 */
	private String ajaxMessage;//各种ajax设置
	/**
	 * Also reused by commitVerifyInfo, which stores a numeric resultType and a text result in it.
	 */
	private Map<String, Object> awardResult;//奖品信息接收返回
	
	/**
	 * Bound from the prize-claim form and read only by awardSaveInfo.
	 */
	private UserProfile awardUProfile;//奖品接收信息
	
	/**
	 * bindsns fills it with the hasbindSina and hasbindQQ flags and their connection rows;
	 * cancelbindsns stores an ErrorMessage under "error".
	 */
	private Map<String, Object> bindResult;
	
	/**
	 * Keys are userIcon180Path, userIcon50Path and userIcon30Path; a missing stored path is
	 * replaced by a default image under staticResourcesAddr.
	 */
	private Map<String, String> myFacePath;//头像保存前图片地址
	/**
	 * Expected as three comma-separated paths in the order 180, 50, 30, matching the split in
	 * saveMyFace.
	 */
	private String myFacePathStr;//保存的头像地址
	
	private String oldPassword;//老密码
	private String newPassword;//新密码
	
	private Map<String, String> seoInfo;
	
	public String getAjaxMessage() {
		return ajaxMessage;
	}
	
	//进入编辑个人资料页面
	public String improveUserInfo(){
		// The cast assumes the attribute holds a Long or is absent; the user id never comes from a
		// request parameter.
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		this.userProfileSet = userProfileService.getByUserId(userId);
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/profile.jsp");
		return "profile";
	}
	
	/**
	 * 编辑个人资料
	 * @return
	 */
	public String saveUserInfo(){		
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		UserProfile loginUser = userProfileService.getByUserId(userId);
		// Only a changed nick is checked by validateUserName; when the nick is unchanged,
		// ajaxMessage stays null and the name check is skipped.
		boolean nickChange = !loginUser.getNick().equals(userProfileSet.getNick())?true:false;		
		if(nickChange) 
			this.ajaxMessage = userProfileService.validateUserName(userProfileSet.getNick());
		if(ajaxMessage != null){
			return "ajaxmessage";
		}		
		// The signature (userComment) is limited to 240 bytes as counted by
		// StringUtil.calculationBytes; a longer one is rejected with code "3" before the content
		// filter runs.
		if (StringUtil.calculationBytes(userProfileSet.getUserComment()) > 240){
			this.ajaxMessage = "3";
			return "ajaxmessage";
		}
		// A content filter score of 30 or more rejects the signature with code "4"; nothing is
		// saved on either rejection.
		if(ContentFiltTool.contentFilt(2, 0, userProfileSet.getUserComment()) >= 30){
			this.ajaxMessage = "4";
			return "ajaxmessage";
		}
		// The id comes from the stored record, not from the form, so the update always targets the
		// logged-in user.
		userProfileSet.setUserId(loginUser.getUserId());
		userProfileSet.setUpperNick(userProfileSet.getNick().toUpperCase());	
		// These names are passed with the profile to updateByUserIdInclude; other form-bound
		// properties are not in the set. nameUsedBefore is always listed, so when the nick is
		// unchanged it carries whatever the form supplied.
		HashSet<String> incliudes = new HashSet<String>();
		incliudes.add("nick");
		incliudes.add("upperNick");
		incliudes.add("gender");
		incliudes.add("province");
		incliudes.add("city");
		incliudes.add("broker");
		incliudes.add("investTime");
		incliudes.add("userComment");	
		incliudes.add("nameUsedBefore");
		// Keeps a comma list of previous nicks, newest first, capped at three. Example: stored
		// "b,c,d" with current nick "a" gives "a,b,c"; stored "b" gives "a,b"; an empty or null
		// history gives "a".
		if(nickChange) {
			String nameUsedBefore = loginUser.getNameUsedBefore();
			if(nameUsedBefore == null || "".equals(nameUsedBefore))
				userProfileSet.setNameUsedBefore(loginUser.getNick());
			else {
				String[] nameUsedBeforeArray = nameUsedBefore.split(",");
				if(nameUsedBeforeArray.length < 3)
					userProfileSet.setNameUsedBefore(new StringBuilder(loginUser.getNick()).append(",").append(loginUser.getNameUsedBefore()).toString());
				else 
					userProfileSet.setNameUsedBefore(new StringBuilder(loginUser.getNick()).append(",").append(nameUsedBeforeArray[0]).append(",").append(nameUsedBeforeArray[1]).toString());
			}
		}
		this.userProfileService.updateByUserIdInclude(userProfileSet, incliudes);
		// After a nick change, the user id is pushed onto the Redis list "nicklist". A Redis
		// failure is only logged, so the profile update already done stands and the response is
		// still success.
		if(nickChange){
			JedisPool2.JedisIO jedisIO = null;
		 	try{
		 		jedisIO = JedisPool2.getInstance("info").getJedis("activeuserlist");
				jedisIO.rpush("nicklist", userProfileSet.getUserId().toString());
				if(jedisIO != null)jedisIO.close();
		 	}catch(Exception e){
		 		// The error path calls trueClose instead of close on the connection.
		 		if(jedisIO != null) jedisIO.trueClose();
		 		logger.error("redis出现异常",e);
		 	} 
		}
		return "ajaxmessage";
	}
	
	/**
	 * 进入上传我的头像
	 * @return
	 */
	public String myFace(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		this.userProfileSet = userProfileService.getByUserId(userId);	
		this.myFacePath = new HashMap<String, String>();
		// The three lines share one pattern: use the stored icon path when present, otherwise the
		// default big, medium or small image.
		myFacePath.put("userIcon180Path", userProfileSet.getUserIcon180Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-big.png").toString():userProfileSet.getUserIcon180Path());
		myFacePath.put("userIcon50Path", userProfileSet.getUserIcon50Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-medium.png").toString():userProfileSet.getUserIcon50Path());
		myFacePath.put("userIcon30Path", userProfileSet.getUserIcon30Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-small.png").toString():userProfileSet.getUserIcon30Path());
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/myface.jsp");
		return "myFace";
	}
	
	/**
	 * 保存头像
	 * @return
	 */
	public String saveMyFace(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		String notJump = getRequest().getParameter("notJump");
		// Nothing is updated when no path string is sent. A string with fewer than three comma
		// parts throws ArrayIndexOutOfBoundsException before the update, and that exception is not
		// caught here.
		if(this.myFacePathStr != null && !"".equals(myFacePathStr)){		
			UserProfile updateUser = new UserProfile();
			updateUser.setUserId(userId);
			String[] myFacePathArry = myFacePathStr.split(",");
			updateUser.setUserIcon180Path(myFacePathArry[0]);
			updateUser.setUserIcon50Path(myFacePathArry[1]);
			updateUser.setUserIcon30Path(myFacePathArry[2]);
			userProfileService.updateByUserId(updateUser);
			// Points are granted through updateAvatarSuccess each time an avatar is saved.
			pointService.updateAvatarSuccess(userId);
		}		
		try {
			// With notJump="true" the method returns null and writes no body. Otherwise it
			// redirects to the user's webAddress. Every path returns null, so no view result is
			// used.
			if("true".equals(notJump)){
				return null;
			}else{
				UserProfile tempUserProfile = userProfileService.getByUserId(userId);
				getResponse().sendRedirect(tempUserProfile.getWebAddress());
				return null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 个性域名页面
	 * @return
	 */
	public String domain(){
		this.userProfileSet = userProfileService.getByUserId((Long)getRequest().getAttribute("cookieUserId"));
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/domain.jsp");
		return "domain";
	}
	
	/**
	 * 个性域名设置保存
	 * @return
	 */
	public String saveDomain(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");	
		// The domain is validated as submitted and stored lowercased. A null reply means valid and
		// leads to the update; any other reply is returned to the client as the ajax message.
		this.ajaxMessage = userProfileService.validatePdomain(userProfileSet.getPdomain());
		if(this.ajaxMessage == null){
			UserProfile u = new UserProfile();
			u.setUserId(userId);
			u.setPdomain(userProfileSet.getPdomain().toLowerCase());
			userProfileService.updateByUserId(u);
		}
		return "ajaxmessage";
	}
	
	/**
	 * 密码设置页面
	 * @return
	 */
	public String password(){
		this.userProfileSet = userProfileService.getByUserId((Long)getRequest().getAttribute("cookieUserId"));
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/password.jsp");
		return "password";
	}
	
	/**
	 * 更改密码
	 * @return
	 */
	public String modifyPassword(){
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		UserProfile loginUser = this.userProfileService.getByUserId(userId);
		// The new password is validated before the old one is checked, so a bad new password is
		// reported first. Code "2" means the MD5 digest of oldPassword does not match the stored
		// digest.
		String backString = this.userProfileService.validatePassword(newPassword);
		if(backString != null){
			this.ajaxMessage = backString;
			return "ajaxmessage";
		}
		if(!loginUser.getPassword().equals(StringUtil.MD5(oldPassword))){
			this.ajaxMessage = "2";
			return "ajaxmessage";
		}
		UserProfile u = new UserProfile();
		u.setPassword(StringUtil.MD5(newPassword));
		u.setUserId(userId);
		this.userProfileService.updateByUserId(u);
		// After the update, login is called again with the lowercased email, the new digest and
		// the current request and response.
		this.userRightService.login(loginUser.getEmail().toLowerCase(), StringUtil.MD5(newPassword),true, getRequest(), getResponse());
		return "ajaxmessage";
	}
	
	/**
	 * 忘记密码
	 * @return
	 */
	public String forgetPassword(){
		String toEmail = getRequest().getParameter("toEmail");
		String vcode = getRequest().getParameter("vcode");
		String vcodeSession = this.userRightService.getValidateCode(getRequest());
		// The captcha comparison ignores case; a missing vcode or a mismatch returns "-2" before
		// any lookup. The toEmail parameter is required, because a missing one throws at
		// toLowerCase.
		if(vcode == null || !vcode.equalsIgnoreCase(vcodeSession)){
			this.ajaxMessage = "-2";
			return "ajaxmessage";
		}
		UserProfile user = this.userProfileService.getByEmailAdress(toEmail.toLowerCase());
		if(user == null)
			this.ajaxMessage = "-1";
		else{
			// On success the ajax message is the user's email address; "-1" means no account has
			// that address.
			this.ajaxMessage = user.getEmail();
			String vc = this.userProfileService.generateResetPasswordCode(user);
			// The mailed link carries userId and the generated reset code; resetPswPage and
			// resetPsw later check this pair with validateResetPasswordCode.
			String link = new StringBuilder().append(ConfigProperties.get("webAddr")).append("/setresetPswPage.action?userId=").append(user.getUserId()).append("&verifyCode=").append(vc).toString();
			mailService.sendForgetPasswordMail("示例网会员中心", user.getEmail(), new StringBuilder().append("亲爱的").append(user.getNick()).append("，欢迎使用示例网找回密码服务！").toString(), mailService.getForgetPasswordContent(user.getNick(), link));
		}
		return "ajaxmessage";
	}
	
	/**
	 * 修改密码验证链接获取
	 * @return
	 */
	public String resetPswPage(){
		String userId = this.getRequest().getParameter("userId");
		String verifyCode = this.getRequest().getParameter("verifyCode");
		// A valid pair is copied into request attributes for the reset form. An invalid pair
		// redirects to webAddr and returns null.
		if(this.userProfileService.validateResetPasswordCode(userId, verifyCode)){
			this.getRequest().setAttribute("userId", userId);
			this.getRequest().setAttribute("verifyCode", verifyCode);
			return "resetPswPage";
		}else{
			try {
				getResponse().sendRedirect(ConfigProperties.get("webAddr"));
			} catch (IOException e) {
				logger.error("验证修改密码链接是否合法，并跳转到修改密码页面",e);
			}
			return null;
		}
	}
	
	/**
	 * 忘记密码,修改密码
	 * @return
	 */
	public String resetPsw(){
		String userId = this.getRequest().getParameter("userId");
		String verifyCode = this.getRequest().getParameter("verifyCode");
		String password = this.getRequest().getParameter("newpsw");
		// The password is checked before the reset code, so a missing or invalid password returns
		// "-2" even when the code is valid. "1" means the digest was updated; "-1" means the code
		// check failed.
		if(password == null || this.userProfileService.validatePassword(password) != null){
			this.ajaxMessage = "-2";
			return "ajaxmessage";
		}
		if(this.userProfileService.validateResetPasswordCode(userId, verifyCode)){
			UserProfile user = new UserProfile();
			// parseLong runs only after the code has validated against this userId string.
			user.setUserId(Long.parseLong(userId));
			user.setPassword(StringUtil.MD5(password));
			this.userProfileService.updateByUserId(user);
			this.ajaxMessage = "1";
		}else{
			this.ajaxMessage = "-1";
		}
		return "ajaxmessage";
	}
	
	/**
	 * 备注关注好友信息
	 * @return
	 * ajaxMessage：
	 * -1  :未登录
	 * -2  :followId为空
	 * -3  :rn为空
	 * -4  :非关注用户
	 * -5  :备注号码更改失败
	 * 0   :成功
	 */
	public String remarkFollow(){
		if(getRequest().getAttribute("cookieUserId") == null){
			this.ajaxMessage = "-1";
			return "remarkFollow";
		}
		
		if(getRequest().getParameter("fuid") == null){
			this.ajaxMessage = "-2";
			return "remarkFollow";
		}
		
		if(getRequest().getParameter("rn") == null){
			this.ajaxMessage = "-3";
			return "remarkFollow";
		}
		Long cookieUid = (Long)getRequest().getAttribute("cookieUserId");
		
		// fuid must be numeric; a non-numeric value makes Long.valueOf throw, and nothing here
		// catches it.
		Long followUid = Long.valueOf(getRequest().getParameter("fuid"));
		String commentName = getRequest().getParameter("rn");
		
		// Remarks longer than 10 words, as counted by StringUtil.calculationWords, are cut to 10
		// by StringUtil.subString.
		if(StringUtil.calculationWords(commentName) > 10)
			commentName = StringUtil.subString(commentName, 10);
		
		Constants.Relation relation = relationService.getRelation(cookieUid, followUid);
		// Any relation except FNAS and NON allows the remark. A zero update count gives "-5"; a
		// relation of FNAS or NON falls through to "-4".
		if(relation != Constants.Relation.FNAS && relation != Constants.Relation.NON){
			int updateCount = relationService.updateFollowRemark(cookieUid, followUid, commentName);
			if(updateCount <= 0){
				this.ajaxMessage = "-5";
				return "remarkFollow";
			}
			else{
				this.ajaxMessage = "0";
				return "remarkFollow";
			}
		}
		this.ajaxMessage = "-4";
		return "remarkFollow";
	}
	
	/*
	 * 账号绑定页面
	 */
	public String bindsns(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		this.bindResult = new HashMap<String, Object>();
		try {
			// Connection type 100 is reported under the Sina keys and type 200 under the QQ keys,
			// each read with status argument 1. An exception is logged and the page is still
			// shown, possibly with only some flags set.
			UserSnsConnect userSnsConnect = userSnsConnectService.getByUserIdAndType(userId, 100, 1);
			if(userSnsConnect != null){
				this.bindResult.put("hasbindSina", true);
				this.bindResult.put("bindSina", userSnsConnect);
			}else{
				this.bindResult.put("hasbindSina", false);
			}
			
			UserSnsConnect userSnsConnectQQ = userSnsConnectService.getByUserIdAndType(userId, 200, 1);
			if(userSnsConnectQQ != null){
				this.bindResult.put("hasbindQQ", true);
				this.bindResult.put("bindQQ", userSnsConnectQQ);
			}else{
				this.bindResult.put("hasbindQQ", false);
			}
		} catch (Exception e) {
			logger.error("设置-绑定页面出错",e);
		}
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/bindsns.jsp");
		return "bindsns";
	}
	
	/*
	 * 新浪微博绑定第一次请求-浙江
	 */
	public String execbindsnsSinaZJ(){
		// Writes two cookies scoped to "." plus the configured domain, then sends the browser on
		// to the regular Sina bind entry, /setexecbindsns.action.
		try {
			//写入绑定后的跳转地址及邀请人Cookie
			Cookie cookie = new Cookie("REDIRECTURLAFTERBIND", "http://portal.example");
			cookie.setPath("/");
			cookie.setDomain(new StringBuilder().append(".").append(ConfigProperties.get("domain")).toString());
			
			Cookie cookie2 = new Cookie("inviteUserId", "1007226");
			cookie2.setPath("/");
			cookie2.setDomain(new StringBuilder().append(".").append(ConfigProperties.get("domain")).toString());
			
			getResponse().addCookie(cookie);
			getResponse().addCookie(cookie2);
			getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/setexecbindsns.action").toString());
			return null;
		} catch (Exception e) {
			logger.error("来自sina浙江的微博登录写Cookie跳转出错",e);
		}
		return null;
	}
	
	/*
	 * 新浪微博绑定第一次请求
	 */
	public String execbindsns(){
		try {
			// Builds the OAuth2 authorize URL from the weibo4j.oauth settings; the provider later
			// returns to the configured callback with a code parameter.
			StringBuffer sBuffer = new StringBuffer(ConfigProperties.get("weibo4j.oauth.addr") + "/oauth2/authorize?client_id=");
			sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
			sBuffer.append("&response_type=code&redirect_uri=");
			if(getRequest().getHeader("Referer") != null)
				System.out.println(URLEncoder.encode(getRequest().getHeader("Referer"),"UTF-8"));
			// Only for type=login is the encoded Referer appended to the callback as backurl.
			// callbackbindsns uses that parameter to choose the log-in-or-register path.
			if(getRequest().getParameter("type") != null && getRequest().getParameter("type").equals("login")){
				sBuffer.append(new StringBuilder().append(ConfigProperties.get("weibo4j.oauth.oauth_callback")).append("?backurl=").append(URLEncoder.encode(getRequest().getHeader("Referer"),"UTF-8")).toString());
			}else{
				sBuffer.append(ConfigProperties.get("weibo4j.oauth.oauth_callback"));
			}
			getResponse().sendRedirect(sBuffer.toString());
		} catch (Exception e) {
			logger.error("绑定sina第一次请求出错",e);
		}
		return null;
	}
	
	/*
	 * 新浪微博绑定回调函数
	 */
	public String callbackbindsns(){
		try {
			String code = getRequest().getParameter("code");
			// A missing or empty code sends the visitor to the home page.
			if("".equals(code) || code == null || code.length() == 0){
				goIndex();
				return null;
			}
			StringBuffer sBuffer = new StringBuffer("client_id=");
			sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
			sBuffer.append("&client_secret=");
			sBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerSecret"));
			sBuffer.append("&grant_type=authorization_code");
			sBuffer.append("&redirect_uri=");
			sBuffer.append(ConfigProperties.get("weibo4j.oauth.oauth_callback"));
			sBuffer.append("&code=");
			sBuffer.append(code);
			// The code is exchanged by a POST with the client credentials. The JSON reply must
			// hold uid, access_token and expires_in; a missing key throws, and the outer catch
			// logs it and returns null.
			JSONObject returnDataObject = NetUtil.postRequestAndGetReturnData(ConfigProperties.get("weibo4j.oauth.addr") + "/oauth2/access_token", sBuffer.toString(), true);
			
			Long userId = (Long)getRequest().getAttribute("cookieUserId");
			Long snsUserId = returnDataObject.getLong("uid");
			String snsUserIdString = returnDataObject.getString("uid");
			String accessToken = returnDataObject.getString("access_token");
			Integer expiresIn = returnDataObject.getInt("expires_in");
			// Only a positive uid continues; otherwise the visitor goes to the home page.
			if(snsUserId > 0){
				// Existing type-100 rows for this uid are looked up, and only the first match is
				// refreshed.
				List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(snsUserIdString, 100, null);
				//找到记录
				if(usc != null && usc.size() > 0){
					// The update object carries the existing row's id plus the new token, status
					// 1, issue time and expiry; userId is set only on the paths below that assign
					// it.
					UserSnsConnect userSnsConnect = new UserSnsConnect();
					userSnsConnect.setId(usc.get(0).getId());
					userSnsConnect.setConnectAccessToken(accessToken);
					userSnsConnect.setStatus(1);
					userSnsConnect.setConnectType(100);
					userSnsConnect.setIssueTime(DateUtil.getIntSecondsNow());
					userSnsConnect.setSnsUserId(snsUserIdString);
					userSnsConnect.setConnectExpireTime(expiresIn);
					// There are three outcomes. A logged-in user gets the row attached to their
					// id. An anonymous visitor with backurl is logged in or registered and
					// redirected. An anonymous visitor without backurl falls through to the cookie
					// redirect.
					if(userId != null && userId > 0)
						userSnsConnect.setUserId(userId);
					else{
						//从回调地址中获取到backurl，则用此账号登录
						if(getRequest().getParameter("backurl") != null && !getRequest().getParameter("backurl").equals("")){
							String password = StringUtil.MD5(accessToken);
							
							Long loginUserId = 0l;
							
							//生成用户
							if(usc.get(0).getUserId() != null && usc.get(0).getUserId() > 0){
								UserProfile userProfileN = userProfileDao.getByUserId(usc.get(0).getUserId());
								if(userProfileN == null){
									goIndex();
									return null;
								}
								if(userProfileN.getEmail() == null || "".equals(userProfileN.getEmail())){
									UserProfile userProfileU = new UserProfile();
									userProfileU.setUserId(userProfileN.getUserId());
									userProfileU.setPassword(StringUtil.MD5(accessToken));
									userProfileDao.update(userProfileU);
								}else{
									password = userProfileN.getPassword();
								}
								loginUserId = userProfileN.getUserId();
							}else{
								// With no linked user, an account is registered using the nick
								// fetched from the provider, and the row is linked to it.
								UserProfile userProfileReg = userProfileService.registDefult(userProfileService.getNickFromSns("100", accessToken, snsUserIdString), accessToken);
								userSnsConnect.setUserId(userProfileReg.getUserId());
								loginUserId = userProfileReg.getUserId();
							}
							// The row is saved before loginBind and the redirect, so the link
							// exists once the login cookie is written.
							userSnsConnectService.update(userSnsConnect);
							userRightService.loginBind(loginUserId, password, true, "100", getRequest(), getResponse());		
							
							// backurl passes through safeBackUrl, which falls back to webAddr for
							// hosts outside the configured domain.
							getResponse().sendRedirect(safeBackUrl(getRequest().getParameter("backurl")));
							return null;
						}
					}
					userSnsConnectService.update(userSnsConnect);
				}
				//新建一个记录
				else{
					// A new row starts with empty secret and refresh token, status 1 and type 100.
					UserSnsConnect userSnsConnect = new UserSnsConnect();
					userSnsConnect.setConnectAccessToken(accessToken);
					userSnsConnect.setConnectAccessSecret("");
					userSnsConnect.setConnectRefreshToken("");
					userSnsConnect.setStatus(1);
					userSnsConnect.setConnectType(100);
					userSnsConnect.setIssueTime(DateUtil.getIntSecondsNow());
					userSnsConnect.setSnsUserId(snsUserIdString);
					userSnsConnect.setConnectExpireTime(expiresIn);
					if(userId != null && userId > 0)
						userSnsConnect.setUserId(userId);
					else{
						//从回调地址中获取到backurl，则用此账号登录
						if(getRequest().getParameter("backurl") != null && !getRequest().getParameter("backurl").equals("")){
							// Here the anonymous backurl visitor always gets a new account,
							// because no row existed to point at one.
							UserProfile userProfileReg = userProfileService.registDefult(userProfileService.getNickFromSns("100", accessToken, snsUserIdString), accessToken);
							userSnsConnect.setUserId(userProfileReg.getUserId());
							userSnsConnectService.save(userSnsConnect);
							
							userRightService.loginBind(userProfileReg.getUserId(), StringUtil.MD5(accessToken), true, "100", getRequest(), getResponse());		
							getResponse().sendRedirect(safeBackUrl(getRequest().getParameter("backurl")));
							return null;
						}
					}
					userSnsConnectService.save(userSnsConnect);
				}
				// A logged-in user without an email is sent to the connect page with the
				// CRHSINABINDID cookie instead of receiving bind points; one with an email earns
				// the points and returns to /setting/bindsns.
				if(userId != null && userId > 0){
					UserProfile userProfile = userProfileDao.getByUserId(userId);
					//登录
					if(userProfile.getEmail() == null || "".equals(userProfile.getEmail())){
						Cookie cookie = new Cookie("CRHSINABINDID",snsUserIdString);
						cookie.setPath("/");
						cookie.setDomain(new StringBuilder().append(".").append(ConfigProperties.get("domain")).toString());
						getResponse().addCookie(cookie);
						getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/sns_connect/sina").toString());
						return null;
					}
					pointService.bindWeiboToSns(userId, 100);
					getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/setting/bindsns").toString());
					return null;
				}
				//注册
				else{
					// An anonymous visitor without backurl keeps the provider uid in a cookie on
					// the shared domain and continues at /sns_connect/sina.
					Cookie cookie = new Cookie("CRHSINABINDID",snsUserIdString);
					cookie.setPath("/");
					cookie.setDomain(new StringBuilder().append(".").append(ConfigProperties.get("domain")).toString());
					getResponse().addCookie(cookie);
					getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/sns_connect/sina").toString());
					return null;
				}
			}else{
				goIndex();
				return null;
			}
		} catch (Exception e) {
			logger.error("绑定sina回调本地函数时出错",e);
		}
		return null;
	}
	
	/*
	 * QQ微博绑定第一次请求
	 */
	public String execbindsnsQQ(){
		try {
			// Same two-step flow for QQ; the scope list asks for the permissions named in the URL.
			StringBuffer sBuffer = new StringBuffer(ConfigProperties.get("qq.oauth.addr") + "/oauth2.0/authorize?client_id=");
			sBuffer.append(ConfigProperties.get("qq.oauth.appKey"));
			sBuffer.append("&response_type=code&redirect_uri=");
			sBuffer.append(ConfigProperties.get("qq.oauth.oauth_callback"));
			sBuffer.append("&scope=get_user_info,add_share,add_t,add_topic,get_info,add_pic_t");
			getResponse().sendRedirect(sBuffer.toString());
		} catch (Exception e) {
			logger.error("绑定QQ第一次请求出错",e);
		}
		return null;
	}
	
	/*
	 * QQ微博绑定回调函数
	 */
	public String callbackbindsnsQQ(){
		try {
			String code = getRequest().getParameter("code");
			if(code == null || code.length() == 0){
				goIndex();
				return null;
			}
			StringBuffer sBuffer = new StringBuffer(ConfigProperties.get("qq.oauth.addr") + "/oauth2.0/token?client_id=");
			sBuffer.append(ConfigProperties.get("qq.oauth.appKey"));
			sBuffer.append("&client_secret=");
			sBuffer.append(ConfigProperties.get("qq.oauth.appSecret"));
			sBuffer.append("&redirect_uri=");
			sBuffer.append(ConfigProperties.get("qq.oauth.oauth_callback"));
			sBuffer.append("&grant_type=authorization_code&code=");
			sBuffer.append(code);

			// The token reply is read as a query string such as access_token=...&expires_in=....
			// If parsing fails, the visitor is sent to /sns_connect/qq.
			String strTemp = NetUtil.getStringDataFromURL(sBuffer.toString());
			Map<String ,String> paramsMap;
			try {
				paramsMap = NetUtil.shortUrlParamsParseToMap(strTemp);
			} catch (Exception e) {
				getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/sns_connect/qq").toString());
				return null;
			}
			String accessToken = paramsMap.get("access_token");
			
			//获取openid
			String openIdTemp = NetUtil.getStringDataFromURL(new StringBuilder().append(ConfigProperties.get("qq.oauth.addr") + "/oauth2.0/me?access_token=").append(paramsMap.get("access_token")).toString());
			openIdTemp = openIdTemp.substring(openIdTemp.indexOf("\"openid\":\"")).substring(10);
			String snsOpenId = openIdTemp.substring(0,openIdTemp.indexOf("\""));

			Long userId = (Long)getRequest().getAttribute("cookieUserId");	
			// A blank openid sends the visitor to the home page.
			if(snsOpenId != null && !"".equals(snsOpenId.trim())){
				List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(snsOpenId, 200, null);
				//找到记录
				if(usc != null && usc.size() > 0){
					UserSnsConnect userSnsConnect = new UserSnsConnect();
					userSnsConnect.setId(usc.get(0).getId());
					userSnsConnect.setConnectAccessToken(paramsMap.get("access_token"));
					userSnsConnect.setStatus(1);
					userSnsConnect.setConnectType(200);
					userSnsConnect.setIssueTime(DateUtil.getIntSecondsNow());
					userSnsConnect.setSnsUserId(snsOpenId);
					// Branches as in the Sina callback; the token here comes from paramsMap and
					// the provider id is the openid.
					if(userId != null && userId > 0)
						userSnsConnect.setUserId(userId);
					else{
						//从回调地址中获取到backurl，则用此账号登录
						if(getRequest().getParameter("backurl") != null && !getRequest().getParameter("backurl").equals("")){
							String password = StringUtil.MD5(accessToken);
							
							Long loginUserId = 0l;
							
							//生成用户
							if(usc.get(0).getUserId() != null && usc.get(0).getUserId() > 0){
								UserProfile userProfileN = userProfileDao.getByUserId(usc.get(0).getUserId());
								if(userProfileN == null){
									goIndex();
									return null;
								}
								if(userProfileN.getEmail() == null || "".equals(userProfileN.getEmail())){
									UserProfile userProfileU = new UserProfile();
									userProfileU.setUserId(userProfileN.getUserId());
									userProfileU.setPassword(StringUtil.MD5(accessToken));
									userProfileDao.update(userProfileU);
								}else{
									password = userProfileN.getPassword();
								}
								loginUserId = userProfileN.getUserId();
							}else{
								UserProfile userProfileReg = userProfileService.registDefult(userProfileService.getNickFromSns("200", accessToken, snsOpenId), accessToken);
								userSnsConnect.setUserId(userProfileReg.getUserId());
								loginUserId = userProfileReg.getUserId();
							}
							userSnsConnectService.update(userSnsConnect);
							userRightService.loginBind(loginUserId, password, true, "200", getRequest(), getResponse());		
							
							getResponse().sendRedirect(safeBackUrl(getRequest().getParameter("backurl")));
							return null;
						}
					}
					// expires_in is parsed only on the non-backurl paths; the backurl branch
					// returns earlier, so its update object carries no expiry. A missing or
					// non-numeric value throws and is logged by the outer catch.
					userSnsConnect.setConnectExpireTime(Integer.parseInt(paramsMap.get("expires_in")));
					userSnsConnectService.update(userSnsConnect);
				}
				//新建一个记录
				else{
					// The openid and expiry of a new row are set inside the backurl branch and
					// again below, so both save paths store them.
					UserSnsConnect userSnsConnect = new UserSnsConnect();
					userSnsConnect.setConnectAccessToken(paramsMap.get("access_token"));
					userSnsConnect.setConnectAccessSecret("");
					userSnsConnect.setConnectRefreshToken("");
					userSnsConnect.setStatus(1);
					userSnsConnect.setConnectType(200);
					userSnsConnect.setIssueTime(DateUtil.getIntSecondsNow());
					if(userId != null && userId > 0)
						userSnsConnect.setUserId(userId);
					else{
						//从回调地址中获取到backurl，则用此账号登录
						if(getRequest().getParameter("backurl") != null && !getRequest().getParameter("backurl").equals("")){
							UserProfile userProfileReg = userProfileService.registDefult(userProfileService.getNickFromSns("200", accessToken, snsOpenId), accessToken);
							userSnsConnect.setUserId(userProfileReg.getUserId());
							userSnsConnect.setSnsUserId(snsOpenId);
							userSnsConnect.setConnectExpireTime(Integer.parseInt(paramsMap.get("expires_in")));
							userSnsConnectService.save(userSnsConnect);
							
							userRightService.loginBind(userProfileReg.getUserId(), StringUtil.MD5(accessToken), true, "200", getRequest(), getResponse());		
							getResponse().sendRedirect(safeBackUrl(getRequest().getParameter("backurl")));
							return null;
						}
					}
					userSnsConnect.setSnsUserId(snsOpenId);
					userSnsConnect.setConnectExpireTime(Integer.parseInt(paramsMap.get("expires_in")));
					userSnsConnectService.save(userSnsConnect);
				}
				// Unlike the Sina callback, no email check happens here: a logged-in user always
				// earns the bind points and returns to /setting/bindsns.
				if(userId != null && userId > 0){
					pointService.bindWeiboToSns(userId, 200);
					getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/setting/bindsns").toString());
					return null;
				}
				//注册
				else{
					Cookie cookie = new Cookie("CRHQQBINDID",snsOpenId);
					cookie.setPath("/");
					cookie.setDomain(new StringBuilder().append(".").append(ConfigProperties.get("domain")).toString());
					getResponse().addCookie(cookie);
					getResponse().sendRedirect(new StringBuilder().append(webAddr).append("/sns_connect/qq").toString());
					return null;
				}
			}else{
				goIndex();
			}
		} catch (Exception e) {
			logger.error("绑定QQ回调本地函数时出错",e);
		}
		return null;
	}
	
	
	/*
	 * 人人网绑定第一次请求
	 */
	public String execbindsnsRR(){
		try 
		{
			// Authorize request for Renren with the publish_feed scope.
			StringBuffer sBuffer = new StringBuffer(ConfigProperties.get("renren.oauth.addr") + "/oauth/authorize?client_id=");
			sBuffer.append(ConfigProperties.get("renren.oauth.appKey"));
			sBuffer.append("&response_type=code&scope=publish_feed&redirect_uri=");
			sBuffer.append(ConfigProperties.get("renren.oauth.oauth_callback"));
			getResponse().sendRedirect(sBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/*
	 * 人人网绑定回调函数
	 */
	public String callbackbindsnsRR(){
		try 
		{
			String code = getRequest().getParameter("code");
			if(code == null || code.length() == 0){
				goIndex();
				return null;
			}
			StringBuffer sBuffer = new StringBuffer(ConfigProperties.get("renren.oauth.addr") + "/oauth/token?client_id=");
			sBuffer.append(ConfigProperties.get("renren.oauth.appKey"));
			sBuffer.append("&client_secret=");
			sBuffer.append(ConfigProperties.get("renren.oauth.appSecret"));
			sBuffer.append("&grant_type=authorization_code&code=");
			sBuffer.append(code);
			sBuffer.append("&redirect_uri=");
			sBuffer.append(ConfigProperties.get("renren.oauth.oauth_callback"));
			
			// The token reply is read line by line into one string; the finally block closes the
			// reader even if reading fails.
			URL url = new URL(sBuffer.toString());
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			String strTemp = "";
			StringBuffer backBuffer = new StringBuffer("");
			try {
				while((strTemp = br.readLine()) != null){
					backBuffer.append(strTemp);
				}
			} finally {
				br.close();
			}
			Map<String ,String> paramsMap = NetUtil.shortUrlParamsParseToMap(backBuffer.toString());

			System.out.println(paramsMap.keySet());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/*
	 * 取消账号绑定
	 */
	public String cancelbindsns(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		this.bindResult = new HashMap<String, Object>();	
		ErrorMessage error = new ErrorMessage();
		try {
			//先检查一下是否存在此条绑定记录，再哪出来更新
			UserSnsConnect userSnsConnect = userSnsConnectService.getByUserIdAndType(userId, 100, null);
			if(userSnsConnect != null){
				userSnsConnect.setStatus(0);
				userSnsConnectService.update(userSnsConnect);
				error.setErrorNo("1");
				error.setErrorInfo("取消绑定成功！");				
			}else{
				error.setErrorNo("0");
				error.setErrorInfo("取消绑定失败，请刷新页面后重试！");					
			}
			this.bindResult.put("error", error);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "cancelbindsns";
	}
	
	/*
	 * 返回首页
	 */
	public void goIndexPage(HttpServletResponse response) {
		try {
			response.sendRedirect(webAddr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取出待领取奖品的中奖信息
	 * @return
	 */
	public String award(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		// awardId must be present and numeric; otherwise Long.valueOf throws.
		Long awardId = Long.valueOf(getRequest().getParameter("awardId"));
		Notification notification  = notificationService.getById(awardId);

		// All three checks redirect home and return null: the notification must exist, belong to
		// the logged-in user and carry an AwardNotification.
		if(notification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		if(!userId.equals(notification.getUserId())){
			this.goIndexPage(getResponse());
			return null;
		}
		AwardNotification awardNotification = notificationService.getById(awardId).getAwardNotification();
		if(awardNotification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		awardResult = new HashMap<String, Object>();
		awardResult.put("awardId", awardId);
		UserProfile userProfile = userProfileService.getByUserId(userId);
		// readFlag 1 shows as 1 (claimed) and 2 shows as -1. A flag of 0 past endTime is stored as
		// 2 and shown as -1: with endTime 1000 and now 1001, the update runs. Every other case,
		// such as 0 before the deadline, shows 0 with the claim form data.
		if(1 == notification.getReadFlag()){
			awardResult.put("readFlag", 1);
		}else if(2 == notification.getReadFlag()){
			awardResult.put("readFlag", -1);
		}else if(notification.getReadFlag() == 0 && 
				DateUtil.getIntSecondsNow() > awardNotification.getEndTime()){
			Notification notifi = new Notification();
			notifi.setId(notification.getId());
			notifi.setReadFlag(2);
			notificationService.update(notifi);
			
			awardResult.put("readFlag", -1);
		}else
		{
			awardResult.put("readFlag", 0);
			awardResult.put("notifybar", awardNotification.getContent());
			awardResult.put("broadcastMiniblog", awardNotification.getBroadcastMiniblog());
			
			// Builds the same avatar defaults as myFace so the claim form can show the current
			// picture.
			this.myFacePath = new HashMap<String, String>();	
			myFacePath.put("userIcon180Path", userProfile.getUserIcon180Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-big.png").toString():userProfile.getUserIcon180Path());
			myFacePath.put("userIcon50Path", userProfile.getUserIcon50Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-medium.png").toString():userProfile.getUserIcon50Path());
			myFacePath.put("userIcon30Path", userProfile.getUserIcon30Path()==null?new StringBuilder().append(ConfigProperties.get("staticResourcesAddr")).append("/images/avatar/avatar-small.png").toString():userProfile.getUserIcon30Path());
			String avatar = myFacePath.get("userIcon50Path");
			awardResult.put("avatarAddr", avatar);
			// avatarFlag is 0 when the 50px path's file name is the default avatar-medium.png, and
			// 1 for any other file name.
			if("avatar-medium.png".equals(avatar.substring(avatar.lastIndexOf("/")+1, avatar.length())))
				awardResult.put("avatarFlag", 0);
			else
				awardResult.put("avatarFlag", 1);
			awardResult.put("userComment", userProfile.getUserComment());
			awardResult.put("name", userProfile.getName());
			awardResult.put("cmphone", userProfile.getContactMphone());
			awardResult.put("address", userProfile.getAddress());
			awardResult.put("postCode", userProfile.getPostCode());
			awardResult.put("qq", userProfile.getQq());
		}
		
		// Set on every branch and built from bigsunAddr, a slash and the user id.
		awardResult.put("webAddr", new StringBuilder().append(bigsunAddr).append("/").append(userProfile.getUserId()).toString());
		seoInfo = seoMetaService.getSeoInfo(webAddr, "setting/award.jsp");
		return "award";
	}
	
	/**
	 * 保存中奖人信息(含QQ)
	 * @return
	 */
	public String awardSaveInfo(){
		// The ownership checks match award(); awardUProfile must have been bound from the form
		// before the validators read it.
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long awardId = Long.valueOf(getRequest().getParameter("awardId"));
		Notification notification  = notificationService.getById(awardId);

		if(notification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		if(!userId.equals(notification.getUserId())){
			this.goIndexPage(getResponse());
			return null;
		}
		AwardNotification awardNotification = notificationService.getById(awardId).getAwardNotification();
		if(awardNotification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		awardResult = new HashMap<String, Object>();
		
		// Each validator returns null for valid, "1" for empty, and another value for invalid.
		// Later failures overwrite code and info, so only the last failing field is reported: a
		// bad name and a bad post code leave code "4".
		String commentError = userProfileService.validateUserComment(awardUProfile.getUserComment());
		if(commentError != null){
			awardResult.put("code", "1");
			if("1".equals(commentError))
				awardResult.put("info", "签名档不能为空");
			else 
				awardResult.put("info", "字数过多");
		}
			
		String nameError = userProfileService.validateRealName(awardUProfile.getName());
		if(nameError != null) {
			awardResult.put("code", "2");
			if("1".equals(nameError))
				awardResult.put("info", "姓名不能为空");
			else 
				awardResult.put("info", "姓名非法");
		}
		
		String mphoneError = userProfileService.validateMphone(awardUProfile.getContactMphone());
		if(mphoneError != null) {
			awardResult.put("code", "3");
			if("1".equals(mphoneError))
				awardResult.put("info", "手机号码不能为空");
			else 
				awardResult.put("info", "手机号码非法");
		}
		
		String postCodeError = userProfileService.validatePostCode(awardUProfile.getPostCode());
		if(postCodeError != null) {
			awardResult.put("code", "4");
			if("1".equals(postCodeError))
				awardResult.put("info", "邮编不能为空");
			else 
				awardResult.put("info", "邮编号码非法");
		}
		
		String addressError = userProfileService.validateAddress(awardUProfile.getAddress());
		if(addressError != null) {
			awardResult.put("code", "5");
			if("1".equals(addressError))
				awardResult.put("info", "地址不能为空");
			else 
				awardResult.put("info", "地址太长");
		}
	
		// Only reply "1" sets an info text for the avatar; any other non-null reply sets code "6"
		// and leaves the existing info, if any.
		String avatarError = userProfileService.validateAvatar(userId);
		if(avatarError != null) {
			awardResult.put("code", "6");
			if("1".equals(avatarError))
				awardResult.put("info", "请修改头像!");
		}
		
		// Only when all six checks pass is the profile updated and readFlag set to 1, which
		// award() then shows as claimed. QQ is written only when supplied. "1" means saved and "0"
		// means the update threw; a failed check returns ajaxSetError with awardResult.
		if(commentError == null && nameError == null && mphoneError == null && postCodeError == null && addressError == null && avatarError == null) {
			UserProfile uProfile = new UserProfile();
			uProfile.setUserId(userId);
			uProfile.setUserComment(awardUProfile.getUserComment());
			
			uProfile.setName(awardUProfile.getName());
			uProfile.setContactMphone(awardUProfile.getContactMphone());
			uProfile.setPostCode(awardUProfile.getPostCode());
			uProfile.setAddress(awardUProfile.getAddress());

			if(awardUProfile.getQq() != null)
				uProfile.setQq(awardUProfile.getQq());
			try {
				userProfileService.updateByUserId(uProfile);
				Notification notifi = new Notification();
				notifi.setId(notification.getId());
				notifi.setReadFlag(1);
				notificationService.update(notifi);
				this.ajaxMessage = "1";
			} catch (Exception e) {
				e.printStackTrace();
				this.ajaxMessage = "0";
			}
			return "ajaxmessage";
		}
		return "ajaxSetError";
	}
	
	/**
	 * Posts the award's broadcastMiniblog text as the user's post, after the same ownership checks
	 * as award().
	 */
	public String awardMiniblog(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long awardId = Long.valueOf(getRequest().getParameter("awardId"));
		Notification notification  = notificationService.getById(awardId);

		if(notification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		if(!userId.equals(notification.getUserId())){
			this.goIndexPage(getResponse());
			return null;
		}
		AwardNotification awardNotification = notificationService.getById(awardId).getAwardNotification();
		if(awardNotification == null){
			this.goIndexPage(getResponse());
			return null;
		}
		try {
			// Picture paths and topicId come from optional request parameters, with defaults of
			// empty string and 0.
			operationUpdatService.launchAndReturn(userId, awardNotification.getBroadcastMiniblog(), 0L, 1, 0L, 0L, BeanUtil.getStrParameter(getRequest(), "picturePath120", ""), BeanUtil.getStrParameter(getRequest(), "picturePath442", ""), 
					"", Constants.POST_TYPE_CAIRHSNS, "示例网微博","", TopicConstant.TOPIC_LAUNCH, BeanUtil.getLongParameter(getRequest(), "topicId", 0L), null);
			this.ajaxMessage = "1";
		} catch (Exception e) {
			this.ajaxMessage = "1";
			e.printStackTrace();
		}
		return "ajaxmessage";
		
	}
	
	public String crhVerify(){
		// A missing cookieUserId becomes 0 before the lookup; when no profile is found, the
		// visitor goes to the home page.
		Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0
				: (Long) getRequest().getAttribute("cookieUserId");
		this.userProfileSet = userProfileService.getByUidOrPdomain(cookieUid, null);
		if(this.userProfileSet == null){
			goIndex();
			return null;
		}
		return "crhVerify";
	}
	
	public String commitVerifyInfo() {
		try {
			
			// Submits an identity verification request; resultType -1 means already applied or
			// failed, 0 to 3 name the invalid field (name, statement, email, phone), and 4 means
			// saved.
			Long cookieUid = getRequest().getAttribute("cookieUserId") == null ? 0
					: (Long) getRequest().getAttribute("cookieUserId");
			awardResult = new HashMap<String, Object>();
			Map<String, Object> pms = new HashMap<>(2);
			pms.put("userId", cookieUid);
			pms.put("state", 0);
			// Any existing request with state 0 for this user blocks a new one.
			List<UserVerifyLog> uvls = verifyLogDao.findByParams(pms);
			if(uvls  != null && uvls.size() > 0) {
				awardResult.put("resultType", -1);
				awardResult.put("result", "你已经申请过");
				return "commitVerifyInfo";
			}
			String verifyComment = getRequest().getParameter("statement");
			String name = getRequest().getParameter("name");
			String contactEmail = getRequest().getParameter("email");
			String contactMphone = getRequest().getParameter("phone");
			String otherComment = getRequest().getParameter("other");
			if(name == null || "".equalsIgnoreCase(name)) {
				awardResult.put("resultType", 0);
				awardResult.put("result", "姓名不能为空");
				return "commitVerifyInfo";
			}
			// The name must be 2 to 10 characters in the CJK range given by the pattern; matches()
			// tests the whole string.
			if(!name.matches("[\u4e00-\u9fa5]{2,10}")){
				awardResult.put("resultType", 0);
				awardResult.put("result", "姓名格式错误");
				return "commitVerifyInfo";
			}
			if(StringUtil.calculationWords(name) < 2) {
				awardResult.put("resultType", 0);
				awardResult.put("result", "姓名太短");
				return "commitVerifyInfo";
			}
			if(verifyComment == null || "".equalsIgnoreCase(verifyComment)) {
				awardResult.put("resultType", 1);
				awardResult.put("result", "认证说明不能为空");
				return "commitVerifyInfo";
			}
			if(contactEmail == null || "".equalsIgnoreCase(contactEmail)) {
				awardResult.put("resultType", 2);
				awardResult.put("result", "邮箱不能为空");
				return "commitVerifyInfo";
			}
			if(!contactEmail.matches("([\\.a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-]+)+")){
				awardResult.put("resultType", 2);
				awardResult.put("result", "邮箱格式错误");
				return "commitVerifyInfo";
			}
			if(contactMphone == null || "".equalsIgnoreCase(contactMphone)) {
				awardResult.put("resultType", 3);
				awardResult.put("result", "手机号不能为空");
				return "commitVerifyInfo";
			}
			
			// matches() tests the whole number, so it must start with 1 and run 7 to 11 digits in
			// total; for example, an 11-digit number such as 13812345678 passes.
			if(!contactMphone.matches("^1[3|4|5|8][0-9]\\d{4,8}")){
				awardResult.put("resultType", 3);
				awardResult.put("result", "手机号格式错误");
				return "commitVerifyInfo";
			}
			
			UserVerifyLog verifyLog = new UserVerifyLog();
			verifyLog.setUserId(cookieUid);
			// Stored texts are cut by StringUtil.subString to 10 for the name, 200 for the
			// statement and 300 for other notes; the checks above do not limit statement or other
			// length.
			verifyLog.setName(StringUtil.subString(name, 10));
			verifyLog.setVerifyComment(StringUtil.subString(verifyComment, 200));
			verifyLog.setContactEmail(contactEmail);
			verifyLog.setContactMphone(contactMphone);
			verifyLog.setOtherComment(StringUtil.subString(otherComment, 300));
			verifyLog.setApplyTime(DateUtil.getIntSecondsNow());
			verifyLog.setState(0);
			Long vid = verifyLogDao.save(verifyLog);
			// A positive id from save means the row was stored; only then is the notice mail
			// queued.
			if(vid.compareTo(0l) > 0) {
				awardResult.put("resultType", 4);
				awardResult.put("result", "认证申请提交成功");
				
				StringBuffer mailContent = new StringBuffer("");
				mailContent.append(new StringBuilder("<p>").append(DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss")).toString()).append(",示例网用户：").append(cookieUid).append(" 申请了示例网认证。</p>");
				mailContent.append("<p>申请信息：姓名--").append(name).append("</p>").append("<p>,认证信息--").append(verifyLog.getVerifyComment()).append("</p>")
				.append("<p>,邮箱--").append(verifyLog.getContactEmail()).append("</p>").append("<p>,电话--").append(verifyLog.getContactMphone()).append("</p>")
				.append("<p>,其它信息--").append(verifyLog.getOtherComment()).append("</p>");
				
				//异步发送认证申请通知邮件
				new Thread(AsyncMailTask.getInstance()).start();
		 		// The mail task string joins the subject and the HTML body with "##".
		 		AsyncMailTask.getInstance().setMailTask(new StringBuilder().append("示例网认证申请通知").append("##").append(mailContent.toString()).toString());
			}else {
				awardResult.put("resultType", -1);
				awardResult.put("result", "认证申请提交失败，稍后重试");
			}
		}catch(Exception e) {
			// Any exception, including one from the lookup or save, is logged and reported as
			// resultType -1.
			logger.error("commitVerifyInfo", e);
			awardResult.put("resultType", -1);
			awardResult.put("result", "认证申请提交失败");
		}
		return "commitVerifyInfo";
	}
	
	//跳转到首页
	public void goIndex() {
		try {
			getResponse().sendRedirect(webAddr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only returns the setEmail view name.
	 */
	public String validateEmail(){
		return "setEmail";
	}
	
	//只允许跳转到本站域名下的地址
	private String safeBackUrl(String backurl) {
		try {
			String host = new URL(backurl).getHost().toLowerCase();
			String domain = ConfigProperties.get("domain").toLowerCase();
			if(host.equals(domain) || host.endsWith("." + domain))
				return backurl;
		} catch (Exception e) {
			logger.error("backurl地址解析出错", e);
		}
		return webAddr;
	}
	
	public void setUserProfileSet(UserProfile userProfileSet) {
		this.userProfileSet = userProfileSet;
	}

	public UserProfile getUserProfileSet() {
		return userProfileSet;
	}

	public Map<String, String> getMyFacePath() {
		return myFacePath;
	}

	/**
	 * Bound from the avatar form; the saveMyFace split expects three comma-separated paths.
	 */
	public void setMyFacePathStr(String myFacePathStr) {
		this.myFacePathStr = myFacePathStr;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public Map<String, Object> getBindResult() {
		return bindResult;
	}

	public Map<String, Object> getAwardResult() {
		return awardResult;
	}

	public UserProfile getAwardUProfile() {
		return awardUProfile;
	}

	public void setAwardUProfile(UserProfile awardUProfile) {
		this.awardUProfile = awardUProfile;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}
}
