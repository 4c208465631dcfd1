/*
 * Handles phone sign-up and password reset. It texts four-digit codes, checks them, creates
 * accounts with a generated six-digit password, and resets passwords the same way.
 * produceValidateCodeAndSendMsg must run first; register and resetPwd then compare the user's code
 * with the value SnsMphoneValidationService returns for that number. Public flows report failure
 * as a user-facing message. Success is null for code sending and the plain new password for
 * register and resetPwd.
 */
package com.raldalin.sns.service;

import com.raldalin.sms.tools.SmsPost;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SnsMphoneValidationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRegInfoDao;
import com.raldalin.sns.model.mphone.SnsMphoneValidation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserRegInfo;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MphoneRegisterService extends BaseService<Object>{

	@Autowired
	private SnsMphoneValidationDao snsMphoneValidationDao;

	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserRegInfoDao userRegInfoDao;
	@Autowired
	private MailService mailService;
	@Autowired
	private UserRelationService userRelationService;
	@Autowired
	private SnsMphoneValidationService snsMphoneValidationService;
	
	@Override
	protected EntityDao getEntityDao() {
		return null;
	}

	/**
	 * 校验手机号
	 * @param mobile
	 * @return
	 */
	public boolean checkMobile(String mobile){
		if(!StringUtil.isNotEmpty(mobile)){
			return false;
		}else{
			if(mobile.matches("\\d{11}")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * 生成验证码
	 * 
	 * @return
	 */
	public String generateValidationCode() {
		Random random = new SecureRandom();
		// Redraws until the value is at least 1000, so the result is uniform over 1000-9999 and
		// always has four digits with no leading zero.
		int code = random.nextInt(10000);
		while (code < 1000) {
			code = random.nextInt(10000);
		}
		return String.valueOf(code);
	}
	
	public String generatePassword() {
		Random random = new SecureRandom();
		// Uses the same rejection loop as the code generator, giving a six-digit value from 100000
		// to 999999.
		int code = random.nextInt(1000000);
		while (code < 100000) {
			code = random.nextInt(1000000);
		}
		return String.valueOf(code);
	}
	
	private String sendMsg(String mobileCode,String content){
		// Starting at "1" means a thrown exception is treated like any non-"0" reply, so it also
		// triggers the alert email below. Only "0" counts as success for callers.
		String res = "1";
		try {
			res = SmsPost.sendSms(mobileCode, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!res.equals("0")){
			// 发送接口异常，发通报邮件
			String host = ConfigProperties.get("mphoneMailHost");
			String mailFrom = ConfigProperties.get("mphoneMailFrom") ;
			String fromName = ConfigProperties.get("mphoneMailUserName") ;
			String userName = ConfigProperties.get("mphoneMailUserName") ;
			String password = ConfigProperties.get("mphoneMailPassword") ;
			String toMail = ConfigProperties.get("mphoneMailTo") ;
			String mailTitle = "短信发送接口出错" ;
			String mailContent = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss") + " 短信发送接口出错" ;
			try {
				this.mailService.send(host, mailFrom, fromName, "true", userName, password, toMail, mailTitle, mailContent);
			} catch (Exception e) {
				// 如果邮件发送失败，捕获掉这个异常，不影响后面的方法；
				e.printStackTrace();
			}
		}
		return res;
	}
	
	private boolean sendValidation(SnsMphoneValidation snsMphoneValidation){
		if(snsMphoneValidation == null){
			return false;
		}
		String mobile = snsMphoneValidation.getMphone();
		String validationCode = snsMphoneValidation.getValidationCode();
		String content ="您好,您的验证码为" + validationCode;
		String result = this.sendMsg(mobile, content);
		return result.equals("0");
	}
	 
	/**
	 * 生成验证码并且发送
	 * @param mphone 手机号
	 * @param type 1注册账户，2找回密码
	 * @return 结果返回
	 */
	public String produceValidateCodeAndSendMsg(String mphone,Integer type){
		
		if(!this.checkMobile(mphone)){
			return "手机号码错误！";
		}
				
		// type must be non-null, since each comparison unboxes it. Type 1 requires the number to
		// be unused, and type 2 requires an existing account with it.
		if(type == 1){
			//检查号码是否被使用
			UserProfile uProfile = this.userProfileDao.getByParam("mphone",mphone);
			if(uProfile != null){
				return "手机号码已被使用！";
			}

		}else if (type == 2){
			UserProfile uProfile = this.userProfileDao.getByParam("mphone",mphone);
			if(uProfile == null){
				return "您的账户手机号码有误！";
			}
		}else{
			return "获取短信类型不匹配！";
		}
		String validationCode = this.generateValidationCode();
		int issueTime = DateUtil.getIntSecondsNow();
		
		// Keeps one validation row per number. The first request inserts it, and later ones
		// overwrite the code and issue time on the same row.
		SnsMphoneValidation smv = this.snsMphoneValidationDao.getByMphone(mphone);
		if(smv == null){
			smv = new SnsMphoneValidation();
			smv.setValidationCode(validationCode);
			smv.setMphone(mphone);
			smv.setIssueTime(issueTime);
			this.snsMphoneValidationDao.save(smv);
		}else{
			//计算时间限制
			Integer passedTime = DateUtil.getIntSecondsNow()-smv.getIssueTime();
			Integer minTime = Integer.valueOf(ConfigProperties.get("mphoneCodeMinTime"));
			minTime = minTime == 0 ? 60 : minTime;
			if(passedTime < minTime){
				return "申请短信过于频繁，请稍后再试！";
			}
			smv.setValidationCode(validationCode);
			smv.setMphone(mphone);
			smv.setIssueTime(issueTime);
			this.snsMphoneValidationDao.update(smv);
		}
		
		
		
		
		// The row is saved before sending, so a failed send still replaces the stored code and
		// restarts the resend interval.
		boolean res = this.sendValidation(smv);
		
		if(!res){
			return "请重新获取验证码";
		}else{
			return null;		
		}
	}
	
	public String register(String mphone,String nick,String code){

		try{
			
			//注册之前需要验证验证码
			if (StringUtil.isEmpty(code)) {
				return "验证码不能为空！";
			}
			// The service gives null when no code exists and "invalid" when it is no longer
			// usable. Any other value is the code itself and must match exactly.
			String smv = this.snsMphoneValidationService.getByMphone(mphone);
			if(smv == null){
				return "请先获取验证码！";
			}
			if("invalid".equals(smv)){
				return "验证码已失效，请重新获取！";
			}
			if(!smv.equals(code)){
				return "输入的验证码有误，请重新输入！";
			}
			
			//检查号码是否被使用
			UserProfile uProfile = this.userProfileDao.getByParam("mphone",mphone);
			if(uProfile != null){
				return "手机号码已被使用！";
			}

			
			
			if (StringUtil.isEmpty(mphone)
					|| !mphone.matches("\\d{11}")) {
				return "手机号码有误！";
			} 
			if (StringUtil.isEmpty(nick)) {
				return "昵称不能为空！";
			}else{
				String resNick = this.userProfileService.validateUserName(nick);
				// validateUserName signals "1" for an illegal nick and "2" for a taken one; other
				// values let registration continue.
				if("1".equals(resNick)){
					return "昵称非法！请使用字母数字中文等字符(4-20位)。";
				}else if("2".equals(resNick)){
					return "昵称太受欢迎，请换一个！";
				}
			}
			
			String password = this.generatePassword();
			
			
			UserProfile user = new UserProfile();
			user.setNick(nick);
			user.setMphone(mphone);
			user.setUpperNick(nick.toUpperCase());
			
			// Only the MD5 of the generated password is stored; the plain value goes out by SMS
			// and as the return value.
			user.setPassword(StringUtil.MD5(password));
			user.setRegTime(DateUtil.getIntSecondsNow());
			user.setRegChannel(2);//手机注册
			
			// The user id comes from the DAO before saving and is reused for presence,
			// registration info and follows.
			user.setUserId(this.userProfileDao.produceUserId());
			try {
				user.initMethod();
				this.userProfileDao.save(user);
			} catch (Exception e) {
				return "注册失败，请重试！";
			}

			// Everything after the profile save is best-effort. A failure here, including a
			// non-Long "userId" in a recommendation, is printed, and registration still returns
			// the password.
			try {
			UserPresence userPresence = new UserPresence();
			userPresence.setUserId(user.getUserId());
			userPresence.setId(user.getId());
			userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
			
			userPresence.setLastVisitIp("127.0.0.1");
			
			userPresence.initMethod();

			this.userPresenceDao.save(userPresence);

			// 保存用户注册信息
			UserRegInfo userRegInfo = new UserRegInfo();
			userRegInfo.setRegEnterUrl("");
			userRegInfo.setRegIp(userPresence.getLastVisitIp());
			userRegInfo.setRegRefererUrl("");
			userRegInfo.setRegTime(user.getRegTime());
			userRegInfo.setUserId(user.getUserId());
			this.userRegInfoDao.save(userRegInfo);
			
			//给新用户添加默认关注的人
			Set<String> haveRecommend = new HashSet<String>();
			// Seeding the exclusion set with the new user's own id keeps that user out of the
			// recommendations it will follow.
			haveRecommend.add(user.getUserId().toString());
			List<Map<String,Object>> follows = this.userRelationService.findSystemRecommenduser(haveRecommend);
			if(follows != null && follows.size() > 0){
				for(Map<String,Object> u: follows){
					this.userRelationService.addAttention(user.getUserId(),(Long)u.get("userId"));
				}
			}
			

			} catch (Exception e) {
				e.printStackTrace();
			}
			//发送短信		
			String content ="您好,您的密码为" + password+"。请登录社区后及时修改密码！";
			// The send result is ignored, so the password is returned whether or not the SMS
			// arrives.
			this.sendMsg(mphone, content);

			return password;
		}catch(Exception e){
			e.printStackTrace();
			return "注册社区出错";
		}
	}
	
	/**
	 * Runs the same code check as register. It then rewrites only the password column through
	 * updateInclude with the set {"password"}, leaving other profile fields untouched.
	 */
	public String resetPwd(String mphone,String code){
		if(StringUtil.isEmpty(mphone)){
			return "手机号不能为空！";
		}
		//重置之前需要验证验证码
		if (StringUtil.isEmpty(code)) {
			return "验证码不能为空！";
		}
		String smv = this.snsMphoneValidationService.getByMphone(mphone);
		if(smv == null){
			return "请先获取验证码！";
		}
		if("invalid".equals(smv)){
			return "验证码已失效，请重新获取！";
		}
		if(!smv.equals(code)){
			return "输入的验证码有误，请重新输入！";
		}
		
		//找回密码需要账户存在
		UserProfile uProfile = this.userProfileDao.getByParam("mphone",mphone);
		if(uProfile == null){
			return "账户对应的手机号码有误！";
		}

		//通过手机号码重置密码
		String password = this.generatePassword();
		uProfile.setPassword(StringUtil.MD5(password));
		HashSet<String> set = new HashSet<String>();
		set.add("password");
		this.userProfileDao.updateInclude(uProfile, set);
		
		//发送短信
		String content ="您好,您的重置密码为" + password+"。请登录社区后及时修改密码！";
		this.sendMsg(mphone, content);
		
		return password;
	}
	
}
