/*
 * Handles cookie-based sign-in for a web application and, as a servlet filter, guards pages by
 * login state. The login methods look up a UserProfile, check the password, record the visit in
 * UserPresence, push the user id onto a Redis list and write the cookie set described by the
 * static cookies table. isLogin reads those cookies back through getCookie, which decrypts pwd
 * values, and compares them with the stored profile. doFilter first runs ghostAccountControler,
 * which can switch the request to a linked secondary account by logging in again and rewriting
 * cookies, and then applies the per-path rule from ConfigUtil's need-login map before passing the
 * request on; cookie values are URL-encoded on write and decoded on read, and pwd and ghost_pwd
 * are also encrypted with a key derived from the cookieKey setting.
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.GhostRelationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.relation.GhostRelation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.util.AuthCodeUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.ConfigUtil;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserRightService implements Filter {
	private static Logger logger = Logger.getLogger(UserRightService.class);
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private GhostRelationDao ghostRelationDao;
	@Autowired
	private PointService pointService;
	@Autowired
    private UserSnsConnectService userSnsConnectService; 
	/**
	 * Cookie names written by setAllCookie, setGhostCookie and clearCookie, each mapped to a
	 * lifetime in days. A positive value becomes a max-age only when the caller asks to remember
	 * the login, and -1 leaves the cookie as a browser-session cookie. The same map is returned by
	 * the static getCookie().
	 */
	private static Map<String,Integer> cookies=null;
	static{
		cookies=new HashMap<String,Integer>();
		cookies.put("ver", 7);
		cookies.put("uid", 7);
		cookies.put("email", 7);
		cookies.put("pwd", 7);
		cookies.put("nick", -1);
		cookies.put("pdomain", -1);
		cookies.put("visit", -1);
		cookies.put("ghost_uid", -1);
		cookies.put("ghost_email", -1);
		cookies.put("ghost_pwd", -1);
	}
	/**
	 * 
	 * @param email
	 * @param password
	 * @param isRememberCookie 是否记住cookie
	 * @return
	 */
	public Map<String,String> login(String email,String password,Boolean isRememberCookie,HttpServletRequest req,HttpServletResponse res){
		UserProfile user;
		if(email.matches("\\d{11}")){
			user=this.userProfileDao.getByParam("mphone", email);
		}else{
			user = userProfileDao.getByEmailAdress(email);
		}
		return loginByUser(user,password, isRememberCookie, req, res);
	}
	/**
     * 绑定登陆
     * @param userId
     * @param password
     * @param isRememberCookie
     * @param type
     * @param req
     * @param res
     * @return
     */
    public Map<String,String> loginBind(Long userId,String password,Boolean isRememberCookie,String type,HttpServletRequest req,HttpServletResponse res)
    {
    	// With a null or non-positive userId a new, empty UserProfile goes to loginByUser instead
    	// of null, so the -1 "no such user" result is not the one taken for it.
    	UserProfile user = new UserProfile();
    	if(userId != null && userId > 0){
    		user = this.userProfileDao.getByUserId(userId);
    	}
    	// The con_type cookie carries the connect type into later requests. doFilter treats its
    	// presence as permission to skip the unverified-email redirect, and rule 5 parses it as
    	// the integer connect type. It has no max-age, so it lasts for the browser session.
    	Cookie cookie = new Cookie("con_type", type);
    	cookie.setPath("/");
    	cookie.setDomain("."+ConfigProperties.get("domain"));
    	res.addCookie(cookie);
    	return loginByUser(user,password, isRememberCookie, req, res);
    }
    /**
     * 登陆
     * @param user
     * @param password
     * @param isRememberCookie
     * @param req
     * @param res
     * @return
     */
    private Map<String,String> loginByUser(UserProfile user,String password,Boolean isRememberCookie,HttpServletRequest req,HttpServletResponse res){
    	
    	// Result map: state "1" success, "-1" no such user, "-2" password mismatch, "-5" an
    	// exception during login. On success "user" holds the personal domain when one is set,
    	// else the user id as text.
    	Map<String,String> resMap =new HashMap<String,String>();
    	resMap.put("state", "1");
		try{
			if(user==null){
				resMap.put("state", "-1");
				return resMap;
			}else{
				// The given password must equal the stored profile value exactly;
				// ghostAccountControler relies on this by passing the loaded profile's own
				// password to switch accounts.
				if(!user.getPassword().equals(password)){
					resMap.put("state", "-2");
					return resMap;
				}else{
					if(user.getPdomain()!=null && !"".equalsIgnoreCase(user.getPdomain())){
						resMap.put("user", user.getPdomain());
					}else{
						resMap.put("user", user.getUserId().toString());
					}
					// Records the login as the user's last visit, with the IP from
					// userProfileService.getIp and the current time in whole seconds.
					UserPresence updateUser=new UserPresence();
					updateUser.setUserId(user.getUserId());
					updateUser.setLastVisitIp(this.userProfileService.getIp(req));
					updateUser.setLastVisitTime(DateUtil.getIntSecondsNow());
					this.userPresenceDao.updateByUserId(updateUser);
					
					// Order matters: setAllCookie also emits ghost_uid, ghost_email and ghost_pwd
					// with empty values, so the ghost cookies written below come after them in the
					// same response.
					this.setAllCookie(res, user, isRememberCookie);
					// gType=g in the request makes this user the lord account of the ghost cookies
					// directly; otherwise they are set only when a GhostRelation lists this user
					// as lordId, so logging in as a secondary account leaves them as written empty
					// above. This test is an exact match on "g", unlike the case-insensitive one
					// in ghostAccountControler.
					String gType=req.getParameter("gType");
					if(gType!=null && "g".equals(gType)){
						this.setGhostCookie(req, res,String.valueOf(user.getUserId()), user.getEmail(), user.getPassword(), isRememberCookie);
					}else{
						this.ghostRelationDao.setSlaveOk(true);
						GhostRelation grelation=this.ghostRelationDao.getByParam("lordId",user.getUserId());
						if(grelation!=null){
							this.setGhostCookie(req, res,String.valueOf(user.getUserId()), user.getEmail(), user.getPassword(), isRememberCookie);
						}
					}
				}
			}
		}catch(Exception e){
			resMap.put("state", "-5");
			logger.error("登录", e);
		}
		// Reached only on success or after the -5 exception path, since the -1 and -2 branches
		// return early. close returns the connection after a good push; on failure trueClose is
		// used and the error is only logged, leaving resMap unchanged.
		JedisPool2.JedisIO jedisIO=null;
		try {
			jedisIO=JedisPool2.getInstance("info").getJedis("activeuserlist");
			jedisIO.rpush("activeuserlist", user.getUserId().toString());
			if(jedisIO!=null)	jedisIO.close();
		} catch (Exception e) {
			if(jedisIO!=null)	jedisIO.trueClose();
			logger.error("redis出现异常",e);
		}
		return resMap;
    }
    /**
     * 退出登陆
     * @param response
     */
    public void logout(HttpServletResponse response){
    	// Logout only expires cookies; the email cookie is kept, as clearCookie skips it.
    	this.clearCookie(response);
	}
    /**
     * 是否已经登陆
     * @param request
     * @return
     * -1:没有cookie
     * -2:cookie中的用户不存在
     * -3:cookie中版本已过期
     * -4:用户被删除
     * -5:其他失败
     * uid>0:登录成功
     */
	public Long isLogin(HttpServletRequest request, HttpServletResponse response){
		// Checks run in order: no cookies at all gives -1; a ver cookie that differs from
		// cookieVersion gives -3, while a missing ver is let through; uid falls back to the
		// session-only uid_t and pwd to pwd_t; a status at or below USER_STATUS_DELETE expires the
		// cookies and gives -4; a parse or lookup exception gives -5. Example: cookies uid=42 and
		// a pwd that decrypts to user 42's stored password return 42.
		try{
			Map<String,String> cookiesMap=this.getCookie(request);
			if(cookiesMap==null){
				return -1L;
			}
			String ver=cookiesMap.get("ver");
			if(ver!=null && !ConfigProperties.get("cookieVersion").equals(ver)){
				return -3L;
			}
			String uid=cookiesMap.get("uid")!=null?cookiesMap.get("uid"):cookiesMap.get("uid_t");
			if(uid==null){
				return -2L;
			}
			UserProfile loginUser=userProfileDao.getByUserId(Long.parseLong(uid));
			if(loginUser==null){
				return -2L;
			}
			if(loginUser.getUserStatus()!=null && loginUser.getUserStatus()<=Constants.USER_STATUS_DELETE){
				this.clearCookie(response);
				return -4L;
			}
			String cookiePwd=cookiesMap.get("pwd")!=null?cookiesMap.get("pwd"):cookiesMap.get("pwd_t");
			if(loginUser.getPassword().equals(cookiePwd)){
				return loginUser.getUserId();
			}else{
				return -2L;
			}
		}catch(Exception e){
			logger.error("验证是否登录",e);
			return -5L;
		}
	}
	
	/**
     * 是否已经登陆
     * @param request
     * @return 已登录的用户，未登录或失败返回null
     */
	public UserProfile isLogin(HttpServletRequest request, HttpServletResponse response,boolean flag){
		// Same checks in the same order as the Long overload, but every failure collapses to null
		// and success returns the loaded profile. doFilter and ghostAccountControler use this
		// form; the flag argument is not read.
		try{
			Map<String,String> cookiesMap=this.getCookie(request);
			if(cookiesMap==null){
				return null;
			}
			String ver=cookiesMap.get("ver");
			if(ver!=null && !ConfigProperties.get("cookieVersion").equals(ver)){
				return null;
			}
			String uid=cookiesMap.get("uid")!=null?cookiesMap.get("uid"):cookiesMap.get("uid_t");
			if(uid==null){
				return null;
			}
			UserProfile loginUser=userProfileDao.getByUserId(Long.parseLong(uid));
			if(loginUser==null){
				return null;
			}
			if(loginUser.getUserStatus()!=null && loginUser.getUserStatus()<=Constants.USER_STATUS_DELETE){
				this.clearCookie(response);
				return null;
			}
			String cookiePwd=cookiesMap.get("pwd")!=null?cookiesMap.get("pwd"):cookiesMap.get("pwd_t");
			if(loginUser.getPassword().equals(cookiePwd)){
				return loginUser;
			}else{
				return null;
			}
		}catch(Exception e){
			logger.error("验证是否登录",e);
			return null;
		}
	}
	/**
     * 是否已经登陆
     * @param email
     * @param password
     * @return
     * -1:没有用户这个用户
     * -2:用户已经注销
     * -3:password不对
     * uid>0:正常
     */
	public Long isLogin(String email,String password){
		// Checks credentials without cookies: -1 when no profile has the email, -2 for a status at
		// or below USER_STATUS_DELETE, -3 when a stored password is set and differs from the
		// argument. A profile whose stored password is null passes the password test and returns
		// its id.
		UserProfile userProfile=this.userProfileDao.getByParam("email", email);
		if(userProfile==null){
			return -1L;
		}else if(userProfile!=null && userProfile.getUserStatus()!=null && userProfile.getUserStatus()<=Constants.USER_STATUS_DELETE){
			return -2L;
		}
		if(userProfile.getPassword()!=null && !userProfile.getPassword().equals(password)){
			return -3L;
		}
		return userProfile.getUserId();
	}
	/**
	 * 验证email
	 * @param regUserId
	 * @param verifyCode
	 * @return -2已经验证过了，-1验证失败  -3验证码过期
	 */
	public String verifyEmail(Long regUserId,String verifyCode){
		// Returns null on success, "-2" when the flag is already 1, "-3" when the code has
		// expired, and "-1" for any other failure, including a missing profile or a malformed
		// code, because every exception is caught here.
		try{
			UserProfile userProfile=this.userProfileService.getByUserId(regUserId);
			if(userProfile.getVerifyEmailFlag()!=null && userProfile.getVerifyEmailFlag()==1){//验证过了
				return "-2";
			}
			String key=StringUtil.MD5(ConfigProperties.get("verifyKey"));
			// URL decoding turns '+' into a space, so spaces are put back as '+' before decrypting
			// with the MD5 of the verifyKey setting.
			String verifyCodeOrg=AuthCodeUtil.authcodeDecode(URLDecoder.decode(verifyCode, "UTF-8").replaceAll(" ", "+"), key);
			if("".equals(verifyCodeOrg)||verifyCodeOrg==null){
				return "-1";
			}
			// The decrypted text is "userId,expirySeconds"; e.g. "42,1000" passes for regUserId 42
			// only while DateUtil.getIntSecondsNow() is at most 1000, after which "-3" is
			// returned.
			String[] verifyCodeOrgArray=verifyCodeOrg.split(",");
			Long verifyInfoUserId=Long.parseLong(verifyCodeOrgArray[0]);
			Integer verifyInfoDate=Integer.parseInt(verifyCodeOrgArray[1]);
			if(!regUserId.equals(verifyInfoUserId)){
				return "-1";
			}
			if(verifyInfoDate<DateUtil.getIntSecondsNow()){
				return "-3";
			}
			UserProfile userProfileUpdate=new UserProfile();
			userProfileUpdate.setUserId(regUserId);
			userProfileUpdate.setVerifyEmailFlag(1);
			userProfileUpdate.setVerifyEmailTime(DateUtil.getIntSecondsNow());
			this.userProfileService.updateByUserId(userProfileUpdate);
			pointService.registSnsSuccess(regUserId);
		}catch(Exception e){
			logger.error("验证电子邮箱", e);
			return "-1";
		}
		return null;
	}

		//设置所有的cookie
		public void setAllCookie(HttpServletResponse response,UserProfile user,Boolean isRemmeber){
			try{
				Set<Map.Entry<String,Integer>> cookieSet=cookies.entrySet();
				Iterator<Map.Entry<String,Integer>> i=cookieSet.iterator();
				while(i.hasNext()){
					Map.Entry<String,Integer> e=i.next();
					String cookieValue = new String();
					if(e.getKey().equals("ver")){
						cookieValue=ConfigProperties.get("cookieVersion");
					}
					if(e.getKey().equals("uid")||e.getKey().equals("uid_t")){
						cookieValue=user.getUserId().toString();
					}
					if(e.getKey().equals("email")||e.getKey().equals("email_t")){
						cookieValue=user.getEmail();
					}
					if(e.getKey().equals("pwd")||e.getKey().equals("pwd_t")){
						// The pwd cookie holds the encrypted form of the stored password value;
						// getCookie decrypts it on the way back.
						cookieValue=this.encryptionCookie(user.getPassword());
					}
					if(e.getKey().equals("nick")){
						cookieValue=user.getNick();
					}
					if(e.getKey().equals("pdomain")){
						cookieValue=user.getPdomain();
					}
					if(e.getKey().equals("visit")){
						cookieValue="1";
					}
					// Null profile fields become "" so URLEncoder.encode always receives a string.
					if(cookieValue==null){
						cookieValue="";
					}
					Cookie cookie = new Cookie(e.getKey(), URLEncoder.encode(cookieValue, "UTF-8"));
					// Example: with isRemmeber true, ver, uid, email and pwd get max-age 7*24*3600
					// = 604800 seconds; with false every cookie lasts for the browser session. A
					// null isRemmeber throws on unboxing at the first positive entry, and the
					// catch below logs it without writing the remaining cookies.
					if (e.getValue() > 0 && isRemmeber) {
						cookie.setMaxAge(e.getValue() * 24 * 3600);
					}
					cookie.setPath("/");
					cookie.setDomain("."+ConfigProperties.get("domain"));
					response.addCookie(cookie);
					if(e.getKey().equals("uid")||e.getKey().equals("email")||e.getKey().equals("pwd")){
						Cookie cookie_t = new Cookie(e.getKey()+"_t", URLEncoder.encode(cookieValue, "UTF-8"));
						cookie_t.setPath("/");
						cookie_t.setDomain("."+ConfigProperties.get("domain"));
						response.addCookie(cookie_t);
					}
				}
			}catch(Exception e){
				logger.error("设置cookie", e);
			}
		}

	/**
	 * 得到cookie
	 * @param req
	 * @return
	 */
	public Map<String,String> getCookie(HttpServletRequest req) {
		// Returns name-to-value with every value URL-decoded and pwd/pwd_t also decrypted. It
		// returns null both when the request carries no cookies and when any decode fails, so
		// callers cannot tell the two apart. A name sent twice keeps its last occurrence.
		Map<String,String> map=new HashMap<String,String>();
		try {
	      Cookie[] reqCookies = req.getCookies();
	      if (reqCookies != null) {
	        for (Cookie cookie : reqCookies) {
	        	if("pwd".equals(cookie.getName())){
	        		// decryptCookie returns null on failure, so a corrupt pwd maps to null and
	        		// fails the password comparison in isLogin.
	        		map.put(cookie.getName(), this.decryptCookie(URLDecoder.decode(cookie.getValue(),"UTF-8")));
	        	}else if("pwd_t".equals(cookie.getName())){
	        		map.put(cookie.getName(), this.decryptCookie(URLDecoder.decode(cookie.getValue(),"UTF-8")));
	        	}else{
	        		map.put(cookie.getName(), URLDecoder.decode(cookie.getValue(),"UTF-8"));
	        	}
	        }
	        return map;
	      } else {
	        return null;
	      }
	    } catch (Exception e) {
	      logger.error("解析cookie出现异常:" + e);
	      return null;
	    }
	}
	
	/**
	 * 得到指定cookie
	 * @param req
	 * @return
	 */
	public String getCookie(HttpServletRequest req,String name) {
		// Returns the first cookie with that name, URL-decoded but never decrypted; null when it
		// is absent, when the request has no cookies, or on a decode error.
		try {
	      Cookie[] reqCookies = req.getCookies();
	      if (reqCookies != null) {
	        for (Cookie cookie : reqCookies) {
              if(name.equals(cookie.getName())){
              	return URLDecoder.decode(cookie.getValue(),"UTF-8");
              }
	        }
	        return null;
	      } else {
	        return null;
	      }
	    } catch (Exception e) {
	      logger.error("解析cookie出现异常:" + e);
	      return null;
	    }
	}
	/**
	 * 清除cookie
	 * @param response
	 */
	public void clearCookie(HttpServletResponse response){
      // Expires every table cookie except email with max-age 0, plus the uid_t and pwd_t twins.
      // Path and domain must match those used when setting, or the browser keeps the original.
      // Ghost cookies are expired too, so logging out also drops the lord account link.
      Set<Map.Entry<String, Integer>> set=cookies.entrySet();
      for(Map.Entry<String,Integer> entry:set){
      	if("email".equals(entry.getKey())){
      		continue;
      	}
      	Cookie cookie = new Cookie(entry.getKey(), "");
          cookie.setPath("/");
          cookie.setDomain("."+ConfigProperties.get("domain"));
          cookie.setMaxAge(0);
          response.addCookie(cookie);
          if("pwd".equals(entry.getKey())||"uid".equals(entry.getKey())){
	          Cookie cookie_t = new Cookie(entry.getKey()+"_t", "");
	          cookie_t.setPath("/");
	          cookie_t.setDomain("."+ConfigProperties.get("domain"));
	          cookie_t.setMaxAge(0);
	          response.addCookie(cookie_t);
          }
      }

	}
	/**
	 * 加密cookie
	 * @param str
	 * @return
	 */
	public String encryptionCookie(String str){
		// The key is the MD5 of the cookieKey setting, computed on each call; decryptCookie
		// derives it the same way, so changing that setting means existing pwd and ghost_pwd
		// cookies no longer decrypt to the stored password.
		String key=StringUtil.MD5(ConfigProperties.get("cookieKey"));
		return AuthCodeUtil.authcodeEncode(str, key);
	}

	/**
	 * 解密cookie
	 * @param orgcookieString
	 * @return
	 */
	public String decryptCookie(String orgcookieString){
		// Any exception from decoding becomes null, which callers compare against a stored
		// password and so treat as a mismatch.
		try{
			String key=StringUtil.MD5(ConfigProperties.get("cookieKey"));
			return AuthCodeUtil.authcodeDecode(orgcookieString, key);
		}catch(Exception e){
			logger.error("解析失败"+e);
			return null;
		}
	}

	
	@Override
	public void destroy() {
	}
	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response=(HttpServletResponse)res;
		// Runs for every request before the path check and outside the try below. An account
		// switch requested by gType therefore takes effect, both in the cookies sent back and in
		// the request's own Cookie objects, before the rule below calls isLogin.
		this.ghostAccountControler(request, response);
		try{
			String url=request.getRequestURL().toString();
			String pUrl=url.substring(url.lastIndexOf("/"),url.length());
			if(ConfigUtil.getNeedLoginMap().containsKey(pUrl)){
				String type=ConfigUtil.getNeedLoginMap().get(pUrl);
				UserProfile loginUser=null;
				// Rule "1": login required, and an unverified email (flag null or 0) redirects to
				// /active_mail unless a con_type cookie marks a connected-account login.
				if(type.equals("1")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser==null){
						this.toLoginPage(request, response);
						return;
					}
					if((new Integer(0).equals(loginUser.getVerifyEmailFlag())) || (loginUser.getVerifyEmailFlag()==null)){
						if(this.getCookie(request, "con_type")==null){
							//未验证电子邮箱
							response.sendRedirect(ConfigProperties.get("webAddr")+"/active_mail");
							return;
						}
					}
				    request.setAttribute("cookieUserId", loginUser.getUserId());
				    request.setAttribute("cookiePdomain", loginUser.getPdomain());
				}else if(type.equals("0")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser==null){
						this.toLoginPage(request, response);
						return;
					}
					if(!(new Integer(0).equals(loginUser.getVerifyEmailFlag())) && (loginUser.getVerifyEmailFlag()!=null)){
						String visit=this.getCookie(request, "visit");
						if(visit==null||!visit.equals("1")){
							// visit is written to the response, but this request still lacks it,
							// so the presence update after the rules also runs now.
							this.setAllCookie(response, loginUser, true);
							JedisPool2.JedisIO jedisIO=null;
							try {
								jedisIO=JedisPool2.getInstance("info").getJedis("activeuserlist");
								jedisIO.rpush("activeuserlist", loginUser.getUserId().toString());
								if(jedisIO!=null)	jedisIO.close();
							} catch (Exception e) {
								if(jedisIO!=null)	jedisIO.trueClose();
								logger.error("redis出现异常",e);
							}
						}
					}else{
						//未验证电子邮箱
						if(this.getCookie(request, "con_type")==null){
							response.sendRedirect(ConfigProperties.get("webAddr")+"/active_mail");
							return;
						}
					}
					request.setAttribute("cookieUserId", loginUser.getUserId());
				    request.setAttribute("cookiePdomain", loginUser.getPdomain());
				}else if(type.equals("2")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser==null){
						PrintWriter pw=response.getWriter();
						pw.print("notLogin");
						return;
					}
				    request.setAttribute("cookieUserId", loginUser.getUserId());
				    request.setAttribute("cookiePdomain", loginUser.getPdomain());
				}else if(type.equals("3")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser!=null){
					    request.setAttribute("cookieUserId", loginUser.getUserId());
					    request.setAttribute("cookiePdomain", loginUser.getPdomain());
					}
				}else if(type.equals("4")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser==null){
						this.toLoginPage(request, response);
						return;
					}else{
					    request.setAttribute("cookieUserId", loginUser.getUserId());
					    request.setAttribute("cookiePdomain", loginUser.getPdomain());
					}
				}else if(type.equals("5")){
					loginUser=this.isLogin(request, response,true);
					if(loginUser==null){
						this.toLoginPage(request, response);
						return;
					}
					
					if((new Integer(0).equals(loginUser.getVerifyEmailFlag())) || (loginUser.getVerifyEmailFlag()==null)){
						String conType=this.getCookie(request, "con_type");
						if(null==conType){
							//未验证电子邮箱
							response.sendRedirect(ConfigProperties.get("webAddr")+"/active_mail");
							return;
						}else{
							// An account that has an email but has not verified it goes to
							// /active_mail even with con_type set.
							if(loginUser.getEmail()!=null && !"".equals(loginUser.getEmail())){
								response.sendRedirect(ConfigProperties.get("webAddr")+"/active_mail");
								return;
							}else{//未绑定邮箱
								UserSnsConnect userSnsConnect=userSnsConnectService.getByUserIdAndType(loginUser.getUserId(), Integer.parseInt(conType), 1);
								if(userSnsConnect!=null){
									Cookie cookie = new Cookie("CRHSINABINDID", userSnsConnect.getSnsUserId());
			                    	cookie.setPath("/");
			                    	cookie.setDomain("."+ConfigProperties.get("domain"));
			                    	response.addCookie(cookie);
									if("100".equals(conType)){
										response.sendRedirect(ConfigProperties.get("webAddr")+"/sns_connect/sina");
									}else if("200".equals(conType)){
										response.sendRedirect(ConfigProperties.get("webAddr")+"/sns_connect/qq");
									}
									return;
								}
							}
							
						}
					}
				    request.setAttribute("cookieUserId", loginUser.getUserId());
				    request.setAttribute("cookiePdomain", loginUser.getPdomain());
				}
				// login and rule "0" write visit=1 as a session cookie, so the last visit IP and
				// time are updated mostly on the first request of a browser session rather than on
				// every request. An unknown rule type leaves loginUser null and skips this.
				String visit=this.getCookie(request, "visit");
				if(loginUser!=null && (visit==null||!visit.equals("1"))){
					UserPresence updateUserPresence=new UserPresence();
					updateUserPresence.setUserId(loginUser.getUserId());
					updateUserPresence.setLastVisitIp(this.userProfileService.getIp(request));
					updateUserPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
					this.userPresenceDao.updateByUserId(updateUserPresence);
				}
			}
			chain.doFilter(request, response);
		}catch(Exception e){
			// Exceptions from the rules and from the rest of the chain both land here. A 500 is
			// sent only if nothing has been committed yet, since sendError on a committed response
			// throws.
			logger.error("登录过滤"+e);
			if(!response.isCommitted()){
				try{
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}catch(Exception ex){
					logger.error("登录过滤", ex);
				}
			}
		}
	}
	@Override
	public void init(FilterConfig arg0) throws ServletException {	
	}
	/**
	 * Redirects to the configured enter page, adding tourl when an x-real-uri header is present.
	 * The header is split on spaces and its second token used, so "GET /user/home HTTP/1.1" yields
	 * webAddr + "/user/home", URL-encoded. A non-empty header without a space throws before
	 * sendRedirect, and the exception is only printed, so no redirect is sent.
	 */
	public void toLoginPage(HttpServletRequest request, HttpServletResponse response){
		try {
			String enter=ConfigProperties.get("enter");
			if(request.getHeader("x-real-uri")!=null && !"".equals(request.getHeader("x-real-uri"))){
				enter+="?tourl="+URLEncoder.encode(ConfigProperties.get("webAddr")+request.getHeader("x-real-uri").split(" ")[1],"UTF-8");
			}
			response.sendRedirect(enter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the same table only if it is null. The static initializer has already filled it, so
	 * this returns the shared mutable map that the cookie-writing methods and the ghost cookie
	 * rewrite read.
	 */
	public static Map<String,Integer> getCookie(){
		if(cookies==null){
			cookies=new HashMap<String,Integer>();
			cookies.put("ver", 7);
			cookies.put("uid", 7);
			cookies.put("email", 7);
			cookies.put("pwd", 7);
			cookies.put("nick", -1);
			cookies.put("pdomain", -1);
			cookies.put("visit", -1);
			cookies.put("ghost_uid", -1);
			cookies.put("ghost_email", -1);
			cookies.put("ghost_pwd", -1);
		}
		return cookies;
	}
	/**
	 * 得到生成的验证码
	 * @param request
	 * @return
	 */
	public String getValidateCode(HttpServletRequest request){
		// Looks the code up in Redis under the CRHSESSIONID cookie value plus "validateCode", e.g.
		// "abc" gives "abcvalidateCode"; without that cookie the key starts with "null". Only a
		// Redis exception falls back to decrypting the validate_code cookie; a missing Redis key
		// returns whatever get returns.
		String validateCode="";
		JedisPool2.JedisIO j=null;
		try{
			String codeKey=this.getCookie(request, "CRHSESSIONID")+"validateCode";
			j=JedisPool2.getInstance("info").getJedis(codeKey);
			validateCode=j.get(codeKey);
			if(j!=null) j.close();
		}catch(Exception e){
			if(j!=null)	j.trueClose();
			e.printStackTrace();
			validateCode=this.decryptCookie(this.getCookie(request, "validate_code"));
		}
		return validateCode;
	}
	/**
	 * 设置副账号类型，gType：g为副账号，m为主账号
	 * @param request
	 */
	public void ghostAccountControler(HttpServletRequest request,HttpServletResponse response){
		try{
			// Set before any parameter is read, because the container ignores the encoding once
			// parameters have been parsed.
			request.setCharacterEncoding("UTF-8");
		}catch(UnsupportedEncodingException e){}
		// When a ghost_uid cookie exists the request is tagged: request_gType "m" when the current
		// uid equals it (browsing as the lord account), otherwise "g".
		String ghost_uid_m=this.getCookie(request, "ghost_uid");
		String ghost_uid_g=this.getCookie(request, "uid");
		if(ghost_uid_m==null || "".equals(ghost_uid_m)){
			
		}else{
			request.setAttribute("ghost_uid", ghost_uid_m);
			if(ghost_uid_g!=null && ghost_uid_m.equals(ghost_uid_g)){
				request.setAttribute("request_gType", "m");
			}else{
				request.setAttribute("request_gType", "g");
			}
		}
		String gType=request.getParameter("gType");
		
		if(gType==null||"".equalsIgnoreCase(gType)){
			return;
		}
		// Switching to a secondary account: gUid must parse as a number, the ver cookie must match
		// cookieVersion (a missing ver fails here, unlike in isLogin), and the target profile must
		// exist.
		if("g".equalsIgnoreCase(gType)&&request.getParameter("gUid")!=null && !request.getParameter("gUid").equals("")){
			Long guid=null;
			try{
				guid=Long.valueOf(request.getParameter("gUid"));
			}catch(NumberFormatException e){
				return;
			}
			Map<String,String> cookiesMap=this.getCookie(request);
			if(cookiesMap==null){
				return;
			}
			String ver=cookiesMap.get("ver");
			if(!ConfigProperties.get("cookieVersion").equals(ver)){
				return;
			}
			this.userProfileDao.setSlaveOk(true);
			UserProfile loginUser=userProfileDao.getByUserId(guid);
			if(loginUser==null){
				return;
			}
			//主账号为ghost_uid cookie记下的账号（须与ghost_pwd相符），没有时为当前登录的账号；只能切换到它自己或它的副账号
			UserProfile gUser=this.isLogin(request, response, true);
			this.userProfileDao.setSlaveOk(true);
			if(cookiesMap.get("ghost_uid")!=null&&!cookiesMap.get("ghost_uid").equals("")){
				gUser=userProfileDao.getByUserId(Long.valueOf(cookiesMap.get("ghost_uid")));
				// A ghost_uid whose ghost_pwd does not decrypt to that account's stored password
				// discards the lord, so the switch is refused even when the current login is
				// valid.
				if(gUser!=null&&!gUser.getPassword().equals(this.decryptCookie(cookiesMap.get("ghost_pwd")))){
					gUser=null;
				}
			}
			if(gUser==null){
				return;
			}
			Map<String,Object> relation=new HashMap<String,Object>();
			relation.put("lordId", gUser.getUserId());
			relation.put("ghostId", guid);
			// The switch goes ahead when the target is the lord itself or when a GhostRelation
			// pairs them as lordId and ghostId; e.g. lord 10 may switch to 25 only with a row
			// lordId=10, ghostId=25.
			if(!gUser.getUserId().equals(guid)&&this.ghostRelationDao.getByParams(relation)==null){
				return;
			}
			// Passing the target's own stored password re-runs the full login and writes cookies
			// for the target. Inside it, gType=g makes the target its own lord, so setGhostCookie
			// must follow to point the ghost cookies back at the real lord.
			this.loginByUser(loginUser, loginUser.getPassword(), true, request, response);
			this.setGhostCookie(request, response, String.valueOf(gUser.getUserId()), gUser.getEmail(), gUser.getPassword(), true);
			//修改cookie
			try{
				// The new response cookies reach the browser only afterwards, so the Cookie
				// objects of this request are updated in place to the target's values before
				// doFilter's isLogin reads them. pwd is re-encrypted and URL-encoded, as getCookie
				// expects.
				Cookie[] reqCookies = request.getCookies();
			    if (reqCookies != null) {
			        for (Cookie cookie : reqCookies) {
			          	if(UserRightService.cookies.containsKey(cookie.getName())){
			          		if("pwd".equals(cookie.getName())){
			          			cookie.setValue(URLEncoder.encode(this.encryptionCookie(loginUser.getPassword()),"UTF-8"));
			          		}else if("uid".equals(cookie.getName())){
			          			cookie.setValue(String.valueOf(loginUser.getUserId()));
			          		}else if("email".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getEmail());
			          		}else if("nick".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getNick());
			          		}else if("pdomain".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getPdomain());
			          		}else if("visit".equals(cookie.getName())){
			          			cookie.setValue("1");
			          		}else if("ver".equals(cookie.getName())){
			          			cookie.setValue(ConfigProperties.get("cookieVersion"));
			          		}
			          	}
			        }
			    }
			}catch(Exception e){
				logger.error("ghostAccountControler_g",  e);
			}
			request.setAttribute("request_gType", "g");
		}else if("m".equalsIgnoreCase(gType)){
			Map<String,String> cookiesMap=this.getCookie(request);
			if(cookiesMap==null){
				return;
			}
			String ver=cookiesMap.get("ver");
			if(!ConfigProperties.get("cookieVersion").equals(ver)){
				return;
			}
			if(cookiesMap.get("ghost_uid")==null||"".equals(cookiesMap.get("ghost_uid"))){
				return;
			}
			Long ghost_uid=Long.valueOf(cookiesMap.get("ghost_uid"));
			this.userProfileDao.setSlaveOk(true);
			UserProfile loginUser=this.userProfileDao.getByUserId(ghost_uid);
			if(loginUser==null||!loginUser.getPassword().equals(this.decryptCookie(cookiesMap.get("ghost_pwd")))){
				return;
			}
			
			// Goes through login(), which looks the account up again by its lowercased email.
			// setGhostCookie then restores the ghost cookies that loginByUser may have written
			// empty.
			this.login(loginUser.getEmail().toLowerCase(), loginUser.getPassword(), true, request, response);
			this.setGhostCookie(request, response, String.valueOf(ghost_uid), loginUser.getEmail(), loginUser.getPassword(), true);
			//修改cookie
			try{
				// Same in-place rewrite as in the "g" branch, so the rest of this request sees the
				// lord account.
				Cookie[] reqCookies = request.getCookies();
			    if (reqCookies != null) {
			        for (Cookie cookie : reqCookies) {
			          	if(UserRightService.cookies.containsKey(cookie.getName())){
			          		if("pwd".equals(cookie.getName())){
			          			cookie.setValue(URLEncoder.encode(this.encryptionCookie(loginUser.getPassword()),"UTF-8"));
			          		}else if("uid".equals(cookie.getName())){
			          			cookie.setValue(String.valueOf(loginUser.getUserId()));
			          		}else if("email".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getEmail());
			          		}else if("nick".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getNick());
			          		}else if("pdomain".equals(cookie.getName())){
			          			cookie.setValue(loginUser.getPdomain());
			          		}else if("visit".equals(cookie.getName())){
			          			cookie.setValue("1");
			          		}else if("ver".equals(cookie.getName())){
			          			cookie.setValue(ConfigProperties.get("cookieVersion"));
			          		}
			          	}
			        }
			    }
			}catch(Exception e){
				logger.error("ghostAccountControler_g",  e);
			}
			request.setAttribute("request_gType", "m");
		}
	}
	/**
	 * Writes only ghost_uid, ghost_email and ghost_pwd (encrypted); other table names and empty
	 * values are skipped by the continue. The table gives all three -1, so none gets a max-age and
	 * isRemmeber has no effect: they last for the browser session.
	 */
	public void setGhostCookie(HttpServletRequest request,HttpServletResponse response,String ghost_uid,String ghost_email,String ghost_pwd,Boolean isRemmeber){
		try{
			Set<Map.Entry<String,Integer>> cookieSet=cookies.entrySet();
			Iterator<Map.Entry<String,Integer>> i=cookieSet.iterator();
			while(i.hasNext()){
				Map.Entry<String,Integer> e=i.next();
				String cookieValue = new String();
				if(e.getKey().equals("ghost_uid")){
					cookieValue=ghost_uid;
				}
				if(e.getKey().equals("ghost_email")){
					cookieValue=ghost_email;
				}
				if(e.getKey().equals("ghost_pwd")){
					cookieValue=this.encryptionCookie(ghost_pwd);
				}
				if(cookieValue==null || "".equals(cookieValue)){
					continue;
				}
				Cookie cookie = new Cookie(e.getKey(), URLEncoder.encode(cookieValue, "UTF-8"));
				if (e.getValue() > 0 && isRemmeber) {
					cookie.setMaxAge(e.getValue() * 24 * 3600);
				}
				cookie.setPath("/");
				cookie.setDomain("."+ConfigProperties.get("domain"));
				response.addCookie(cookie);
			}
		}catch(Exception e){
			logger.error("setGhostCookie", e);
		}
	}

}
