/*
 * Manages user accounts on top of the user profile DAO. It offers several registration paths: a
 * form with captcha, SNS-bound fast registration, phone-or-email, and a nick-and-password default.
 * Field validators return short string codes, and other methods build map views for
 * recommendation, fans, follows and search pages. Each registration saves a UserProfile first,
 * then a UserPresence and a UserRegInfo tied to the new userId, and some paths push a comma-joined
 * line onto the Redis list "activeemails". The common-follow and nick-autocomplete views intersect
 * Redis sorted sets into temporary keys and delete them afterwards. Many reads call
 * setSlaveOk(true) on the DAO just before querying.
 */
package com.raldalin.sns.service;

import com.raldalin.cdn.uploader.client.UploaderClient;
import com.raldalin.redis.JedisPool2;
import com.raldalin.redis.JedisPool2.JedisIO;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.Constants.Relation;
import com.raldalin.sns.common.ContentFiltTool;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.dao.UnistringFeedDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserPrestigeDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRegInfoDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.BaseUserProfile;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.prestige.Prestige;
import com.raldalin.sns.model.prestige.UserPrestige;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserInvitation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserRegInfo;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.model.view.UserProfileJson2;
import com.raldalin.sns.util.AuthCodeUtil;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.ConfigUtil;
import com.raldalin.sns.util.CookieUtil;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.NetUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.exceptions.JedisException;

/**
 * 功能说明：用户服务层
 */
@Component
public class UserProfileService extends BaseService<UserProfile> {
	private static Logger logger = Logger.getLogger(UserProfileService.class);

	public static Pattern mailPattern = Pattern
			.compile("^([.a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-]+)+$");

	/**
	 * User-visible error texts. The validators below return short codes ("1", "2", "-1" and so
	 * on), and the registration methods turn those codes into these texts before returning them or
	 * storing them under "errorValue" or "errorInfo".
	 */
	public static final String REGIST_ERROR_USERNAME = "该昵称太受欢迎啦，已被抢占";
	public static final String REGIST_ERROR_USERNAMEFORMAT = "该昵称不符合条件";
	public static final String REGIST_ERROR_EMAILADRESS = "输入的邮箱已被使用";
	public static final String REGIST_ERROR_EMAILFORMAT = "输入的邮箱格式错误";
	public static final String REGIST_ERROR_VALIDATECODE = "验证码输入不正确";
	public static final String REGIST_ERROR_PASSWORD = "输入的密码格式有误";
	public static final String REGIST_ERROR_ACCOUNT = "账号不能为空";
	public static final String REGIST_ERROR_PHONEFORMAT = "手机号码非法";
	public static final String REGIST_ERROR_PHONE = "手机号码不能为空";
	public static final String REGIST_ERROR_PHONE_USED = "手机号码已被占用";
	//返回状态
	private static final String SUCCESS = "success";

	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private OptionalStockService optionalStockService;
	@Autowired
	private UserInvitationService userInvitationService;
	@Autowired
	private UserSnsConnectService userSnsConnectService;
	@Autowired
	private UserRightService userRightService;
	/**
	 * followDao and relationDao have the same UserRelationDao type. Here followDao mostly backs
	 * the follow and fan list queries, and relationDao the relation lookups between two given
	 * users.
	 */
	@Autowired
	private UserRelationDao followDao;
	@Autowired
	private UserPrestigeDao userPrestigeDao;
	@Autowired
	private MiniblogDao miniBlogDao;
	@Autowired
	private UserRelationDao relationDao;
	@Autowired
	private UnistringFeedDao unistringFeedDao;
	@Autowired
	private UserRegInfoDao userRegInfoDao;
	@Autowired
	private VseTurnoverDao turnoverDao;
	@Autowired
	private PrestigeDao prestigeDao;
	@Autowired
	private VstockZoneDao vstockZoneDao;

	/**
	 * BaseService's inherited generic operations go through this DAO, so they act on user profile
	 * entities.
	 */
	@Override
	public EntityDao getEntityDao() {
		return userProfileDao;
	}

	/**
	 * 在昵称已经使用的情况下，依次加数字后缀生成一个可用的昵称
	 * 
	 * @param name
	 * @return
	 */
	public String getRandomNickWithExistName(String name) {
		// Tries the given nick, then nick1 to nick9, through validateUserName. Any non-null code
		// counts as unusable, a format "1" as well as a taken "2". If "Tom" is taken and "Tom1" is
		// free, the result is "Tom1". Copying a null name throws NullPointerException.
		String nameTemp = new String(name);
		int i = 0;
		while (validateUserName(nameTemp) != null) {
			i++;
			nameTemp = name + i;
			// In the tenth round, "Tom10" is assigned but replaced by a guest nick before it is
			// ever checked. The guest nick is "guest" plus two random integers in 0–99, so draws 7
			// and 42 give "guest742". changeNick then only checks that nick for existence and
			// skips the format and reserved-word checks.
			if (i > 9) {
				// 仍不可用则使用guest加随机数
				nameTemp = changeNick("guest" + (int) (Math.random() * 100)
						+ (int) (Math.random() * 100));
				break;
			}
		}
		return nameTemp;
	}

	/**
	 * 方法说明：账号绑定后快速注册用户数据
	 * 
	 * @param userProfile
	 *            用户注册信息（@see nick,password,email,userIcon50Path）
	 * @param request
	 *            请求
	 * @param registErrorMessage
	 *            注册错误信息map
	 * @param type
	 *            类型 100 新浪 200 QQ
	 * @return 整个注册过程中的消息 对应的@see registErrorMessage 中的键值对（Constants）
	 */
	public String fastRegist(UserProfile userProfile,
			HttpServletRequest request, Map<String, String> registErrorMessage,
			Integer type, String from) {
		// 拿到绑定信息
		UserSnsConnect userSnsConnect = new UserSnsConnect();
		// Fast registration after an SNS binding. Types 100 and 200 read different bind cookies.
		// The nick, email and password are validated, then a profile is created with avatars
		// copied from the SNS image URL. Presence, registration info, the binding record and the
		// activation queue are then written in that order. Returns "error" when there is no
		// binding record or the profile save fails, an error text when validation fails, otherwise
		// SUCCESS. Comparing type with 100 unboxes it, so a null type throws. Any other value
		// leaves userSnsConnect as an empty new object.
		if (type == 100) {
			// 新浪

			String snsUserIdString = CookieUtil.getCookie(request,
					"CRHSINABINDID");
			List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(
					snsUserIdString, 100, null);
			// Only the first binding record for the cookie's SNS id is used.
			if (usc == null || usc.size() == 0) {
				return "error";
			}
			userSnsConnect = usc.get(0);
		} else if (type == 200) {
			// qq
			String snsUserIdString = CookieUtil.getCookie(request,
					"CRHQQBINDID");
			List<UserSnsConnect> usc = userSnsConnectService.findBySnsUserId(
					snsUserIdString, 200, null);
			if (usc == null || usc.size() == 0) {
				return "error";
			}
			userSnsConnect = usc.get(0);
		}

		// 验证昵称
		String userNameError = null;
		// errorType "0" is set only for a malformed nick, so the caller can ask for a nick by
		// hand. Code "2" covers a sensitive-word hit, a reserved word and an existing nick. In
		// each of those cases the nick is replaced through getRandomNickWithExistName instead of
		// failing.
		if ((userNameError = validateUserName(userProfile.getNick())) != null) {
			if (!"2".equals(userNameError)) {
				// 昵称错误 快速注册失败 后转到页面手动输入
				registErrorMessage.put("errorType", "0");
				return REGIST_ERROR_USERNAMEFORMAT;
			} else {
				// 昵称已存在
				String newNick = getRandomNickWithExistName(userProfile
						.getNick());				
				userProfile.setNick(newNick);
			}
		}
		// 验证邮箱
		String emailError = null;
		// Email errors set errorType "1" and return the format text or the already-used text.
		// Unlike the password branch, no errorValue is stored.
		if ((emailError = validateEmailAdress(userProfile.getEmail())) != null) {
			registErrorMessage.put("errorType", "1");
			if ("1".equals(emailError)) {

				return REGIST_ERROR_EMAILFORMAT;
			} else if ("2".equals(emailError)) {

				return REGIST_ERROR_EMAILADRESS;
			} else {
				return emailError;
			}
		}
		// 验证密码
		String passwordError = null;
		// Here the password is checked last, after nick and email. It sets errorType "2" and also
		// puts the message in errorValue.
		if ((passwordError = validatePassword(userProfile.getPassword())) != null) {
			registErrorMessage.put("errorType", "2");
			passwordError = REGIST_ERROR_PASSWORD;
			registErrorMessage.put("errorValue", REGIST_ERROR_PASSWORD);
			return passwordError;
		}

		// 注册用户信息
		UserProfile userProfileUpdate = new UserProfile();
		// Only the chosen fields are copied into a fresh profile, so other fields of the input
		// object are not saved. Email is lowercased to match the lowercase lookups in
		// validateEmailAdress, and upperNick supports the case-insensitive getByUpperNick check.
		// The password is stored as StringUtil.MD5 of the raw text.
		userProfileUpdate.setEmail(userProfile.getEmail().toLowerCase());
		userProfileUpdate.setNick(userProfile.getNick());
		userProfileUpdate.setGender(userProfile.getGender());
		userProfileUpdate.setUpperNick(userProfile.getNick().toUpperCase());
		userProfileUpdate
				.setPassword(StringUtil.MD5(userProfile.getPassword()));
		userProfileUpdate.setRegTime(DateUtil.getIntSecondsNow());
		userProfileUpdate.setRegChannel(1);
		// The userId is produced before save. It names the temporary avatar files and links the
		// presence, the registration info, the binding and the queued mail line.
		userProfileUpdate.setUserId(userProfileDao.produceUserId());

		// 保存用户头像

		// 临时存储地址
		File fileBase = new File(UserProfileService.class.getResource("/")
				.getPath());
		// The base directory is four parents above the classpath root: a root of /a/b/c/d/e gives
		// /a. Temporary files go under its "temp" folder.
		String basePath = fileBase.getParentFile().getParentFile()
				.getParentFile().getParentFile().getAbsolutePath();

		StringBuilder sBuilder = new StringBuilder(basePath);
		// The temporary file prefix is basePath/temp/{seconds}_{userId}. The three sizes add
		// "_30.jpg", "_50.jpg" and "_180.jpg".
		sBuilder.append("/temp/").append(DateUtil.getIntSecondsNow()).append(
				"_").append(userProfileUpdate.getUserId());
		// 存储中型图片
		String userIcon50 = NetUtil.downloadFromUrl(userProfile
				.getUserIcon50Path(), sBuilder.toString() + "_50.jpg");
		// avatarFlag turns true only when the downloaded 50-size image decodes and is exactly 50
		// by 50 pixels. A wrong size, or any exception (for example ImageIO.read returning null
		// for an unreadable file), leaves it false, and then the profile gets no icon paths at
		// all.
		Boolean avatarFlag = false;
		File imgfile = new File(userIcon50);
		FileInputStream fis = null;
		// The stream is closed inside the try and again in finally. Closing a FileInputStream a
		// second time has no effect.
		try {
			fis = new FileInputStream(imgfile);
			BufferedImage buff = ImageIO.read(imgfile);
			// 只接受50*50px的头像
			if (buff.getWidth() == 50 && buff.getHeight() == 50) {
				avatarFlag = true;
			} else {
				avatarFlag = false;
				logger.error("判断头像尺寸不合要求！");
			}
			fis.close();
		} catch (Exception e) {
			logger.error("判断头像尺寸出现异常", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					logger.error("判断头像尺寸出现异常", e);
				}
			}
		}

		if (avatarFlag) {
			String userIcon30;
			String userIcon180;
			// The other sizes come from text replacement on the 50 URL. Type 100 swaps the segment
			// "/50/", so ".../50/x.jpg" becomes ".../30/x.jpg" and ".../180/x.jpg". Type 200 swaps
			// every "/50" occurrence for "/30" and "/100", and the "/100" image is still saved
			// under the _180 file name.
			if (type == 100) {
				// 小图片
				userIcon30 = NetUtil.downloadFromUrl(userProfile
						.getUserIcon50Path().replaceAll("/50/", "/30/"),
						sBuilder.toString() + "_30.jpg");
				// 大图片
				userIcon180 = NetUtil.downloadFromUrl(userProfile
						.getUserIcon50Path().replaceAll("/50/", "/180/"),
						sBuilder.toString() + "_180.jpg");
			} else if (type == 200) {
				// 小图片
				userIcon30 = NetUtil.downloadFromUrl(userProfile
						.getUserIcon50Path().replaceAll("/50", "/30"),
						sBuilder.toString() + "_30.jpg");
				// 大图片
				userIcon180 = NetUtil.downloadFromUrl(userProfile
						.getUserIcon50Path().replaceAll("/50", "/100"),
						sBuilder.toString() + "_180.jpg");
			} else {
				userIcon30 = null;
				userIcon180 = null;
			}

			// The upload runs only when all three downloads returned a path. The "fileURLs" array
			// is read in the order the files were sent: 30, 50, 180. An upload or JSON failure is
			// only logged, and the new profile is left without icons.
			if (userIcon30 != null && userIcon50 != null && userIcon180 != null) {
				File file30 = new File(userIcon30);
				File file50 = new File(userIcon50);
				File file180 = new File(userIcon180);
				try {
					// 上传图片
					String result = UploaderClient.upload(new File[] { file30,
							file50, file180 }, new String[] { "face", "face",
							"face" });
					JSONObject json = new JSONObject(result);
					JSONArray fileUrls = json.getJSONArray("fileURLs");

					// 设置头像
					userProfileUpdate.setUserIcon30Path(fileUrls.getString(0));
					userProfileUpdate.setUserIcon50Path(fileUrls.getString(1));
					userProfileUpdate.setUserIcon180Path(fileUrls.getString(2));
				} catch (Exception e) {
					logger.error("上传头像失败", e);
				}
			}else{
				//如果下载的头像丢失，则用原头像地址
				if (type == 100) {
					userProfileUpdate.setUserIcon50Path(userProfile.getUserIcon50Path());
					userProfileUpdate.setUserIcon30Path(userProfile
							.getUserIcon50Path().replaceAll("/50/", "/30/"));
					userProfileUpdate.setUserIcon180Path(userProfile
							.getUserIcon50Path().replaceAll("/50/", "/180/"));
				}else if(type == 200){
					userProfileUpdate.setUserIcon50Path(userProfile.getUserIcon50Path());
					userProfileUpdate.setUserIcon30Path(userProfile
							.getUserIcon50Path().replaceAll("/50", "/30"));
					userProfileUpdate.setUserIcon180Path(userProfile
							.getUserIcon50Path().replaceAll("/50", "/100"));
				}
			}
		}
		try {
			// initMethod runs before save, as on the other registration paths. A save failure ends
			// the method with "error" before any presence, registration info or binding is
			// written.
			userProfileUpdate.initMethod();
			userProfileDao.save(userProfileUpdate);
		} catch (Exception e) {
			logger.error("快速注册", e);
			return "error";
		}

		// The caller's object gets the MD5 hash back, not the raw password.
		userProfile.setPassword(userProfileUpdate.getPassword());

		// 设置用户登陆信息
		UserPresence userPresence = new UserPresence();
		// The presence reuses the id of the saved profile, so it has to be built after save.
		userPresence.setUserId(userProfileUpdate.getUserId());
		userPresence.setId(userProfileUpdate.getId());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresence.setLastVisitIp(getIp(request));
		userPresence.initMethod();
		userPresenceDao.save(userPresence);
		// 设置注册信息
		UserRegInfo userRegInfo = new UserRegInfo();
		// x-real-uri is split on spaces and its second token is appended to the configured
		// webAddr, so "GET /reg HTTP/1.1" gives webAddr + "/reg". A non-empty header with no space
		// throws ArrayIndexOutOfBoundsException, which is not caught here.
		if (request.getHeader("x-real-uri") != null
				&& !"".equals(request.getHeader("x-real-uri"))) {
			userRegInfo.setRegEnterUrl(ConfigProperties.get("webAddr")
					+ request.getHeader("x-real-uri").split(" ")[1]);
		} else {
			userRegInfo.setRegEnterUrl("");
		}

		userRegInfo.setRegIp(userPresence.getLastVisitIp());
		// A missing Referer is stored as an empty string rather than null.
		if (request.getHeader("Referer") != null) {
			userRegInfo.setRegRefererUrl(request.getHeader("Referer"));
		} else {
			userRegInfo.setRegRefererUrl("");
		}
		userRegInfo.setRegTime(userProfileUpdate.getRegTime());
		userRegInfo.setUserId(userProfileUpdate.getUserId());
		userRegInfoDao.save(userRegInfo);

		// 更新绑定用户的状态为使用
		userSnsConnect.setUserId(userProfileUpdate.getUserId());
		// Status 1 plus the new userId tie the binding to the account. A failed update is only
		// logged, and registration still returns SUCCESS.
		userSnsConnect.setStatus(1);
		try {
			userSnsConnectService.update(userSnsConnect);
		} catch (Exception e) {
			logger.error("快速注册后更新绑定信息", e);

		}
		// 向redis中插入激活邮件队列

		JedisIO j = null;
		try {// 普通情况
			// Queue lines have the form userId,nick,email,source,type. With from null, the line
			// ends in ",1,1", for example "{userId},Tom,{email},1,1".
			if (from == null) {
				// userId,nick,email,source,type
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				StringBuffer sb = new StringBuffer();
				sb.append(userProfileUpdate.getUserId());
				sb.append(",");
				sb.append(userProfileUpdate.getNick());
				sb.append(",");
				sb.append(userProfileUpdate.getEmail().toLowerCase());
				// source
				sb.append(",");
				sb.append("1");
				// type
				sb.append(",");
				sb.append("1");
				j.rpush("activeemails", sb.toString());

			}// 非官网普通注册
			else {
				// When from is set, the nick field becomes "nick|href", where href is the zone URL
				// found by getByZoneUrl(from), or empty when no zone is found. Source and type are
				// "password" and "2", for example "{userId},Tom|z1,{email},password,2".
				String href = "";
				VstockZone vstockZone = vstockZoneDao.getByZoneUrl(from);
				if (vstockZone != null) {
					href = vstockZone.getVstockZoneUrl();
				}
				j = JedisPool2.getInstance("info").getJedis("fixedJedis");
				StringBuffer sb = new StringBuffer();
				sb.append(userProfileUpdate.getUserId());
				sb.append(",");
				sb.append(userProfileUpdate.getNick() + "|" + href);
				sb.append(",");
				sb.append(userProfileUpdate.getEmail().toLowerCase());
				sb.append(",");
				sb.append("password");
				sb.append(",");
				sb.append("2");
				j.rpush("activeemails", sb.toString());

			}
			// Queue failures are only logged. JedisException and other exceptions both call
			// trueClose instead of close.
			if (j != null)
				j.close();
		} catch (JedisException e) {
			if (j != null) {
				j.trueClose();
			}
			logger.error("快速注册后放入激活邮件队列", e);
		} catch (Exception e) {
			if (j != null) {
				j.trueClose();
			}
			logger.error("快速注册后放入激活邮件队列", e);
		} finally {
			try {
				if (j != null)
					j.close();
			} catch (Exception e) {
				logger.error("快速注册后放入激活邮件队列", e);
			}
		}

		return SUCCESS;
	}

	/**
	 * 方法说明：注册用户
	 * 
	 * @param userProfile
	 *            用户信息
	 * @param validateCode
	 *            输入的验证码
	 * @param promotionCode
	 *            邀请码
	 * @param request
	 *            请求
	 * @param registErrorMessage
	 *            注册错误信息map
	 * @return 整个注册过程中的消息 对应的@see registErrorMessage 中的键值对（Constants）
	 */
	public String regist(UserProfile userProfile, String validateCode,
			String promotionCode, HttpServletRequest request,
			Map<String, String> registErrorMessage) {
		// 取出注册验证码
		String code = userRightService.getValidateCode(request);
		// Form registration. The captcha is read from userRightService before any check. Then
		// password (errorType "5"), nick ("3"), email ("2") and captcha ("4") are validated in
		// that order, and the first failure is returned. On success it saves the profile, presence
		// and registration info, records the invitation for promotionCode, queues the activation
		// mail and returns SUCCESS. Only a failed profile save returns "error".
		String passwordError = null;
		// 验证密码
		if ((passwordError = validatePassword(userProfile.getPassword())) != null) {
			registErrorMessage.put("errorType", "5");
			passwordError = REGIST_ERROR_PASSWORD;
			registErrorMessage.put("errorValue", REGIST_ERROR_PASSWORD);
			return passwordError;
		}
		String userNameError = null;
		// 验证昵称
		if ((userNameError = validateUserName(userProfile.getNick())) != null) {
			// Unlike fastRegist, a taken nick is an error here. Codes "1" and "2" map to the
			// format text and the taken text, which also go into errorValue.
			registErrorMessage.put("errorType", "3");
			if ("1".equals(userNameError)) {
				userNameError = REGIST_ERROR_USERNAMEFORMAT;
			} else if ("2".equals(userNameError)) {
				userNameError = REGIST_ERROR_USERNAME;
			}
			registErrorMessage.put("errorValue", userNameError);
			return userNameError;
		}
		String emailError = null;
		// 验证邮箱
		if ((emailError = validateEmailAdress(userProfile.getEmail())) != null) {
			// Same email code mapping as fastRegist, again without errorValue.
			registErrorMessage.put("errorType", "2");
			if ("1".equals(emailError)) {
				return REGIST_ERROR_EMAILFORMAT;
			} else if ("2".equals(emailError)) {
				return REGIST_ERROR_EMAILADRESS;
			} else {
				return emailError;
			}
		}

		String validateCodeError = null;
		// 验证注册验证码
		if ((validateCodeError = validateCode(validateCode, code)) != null) {
			// validateCode fails on a null input or on any case-insensitive mismatch with the
			// stored code, so "aB3d" matches "AB3D".
			registErrorMessage.put("errorType", "4");
			registErrorMessage.put("errorValue", validateCodeError);
			return validateCodeError;
		}

		UserProfile userProfileUpdate = new UserProfile();
		// Unlike fastRegist, no gender or avatar is copied. The remaining fields follow the fast
		// path.
		userProfileUpdate.setEmail(userProfile.getEmail().toLowerCase());
		userProfileUpdate.setNick(userProfile.getNick());
		userProfileUpdate.setUpperNick(userProfile.getNick().toUpperCase());
		userProfileUpdate
				.setPassword(StringUtil.MD5(userProfile.getPassword()));
		userProfileUpdate.setRegTime(DateUtil.getIntSecondsNow());
		userProfileUpdate.setRegChannel(1);
		userProfileUpdate.setUserId(userProfileDao.produceUserId());

		try {
			userProfileUpdate.initMethod();
			userProfileDao.save(userProfileUpdate);
		} catch (Exception e) {
			logger.error("注册", e);
			return "error";
		}

		userProfile.setPassword(userProfileUpdate.getPassword());

		// 设置用户登陆信息
		UserPresence userPresence = new UserPresence();
		userPresence.setUserId(userProfileUpdate.getUserId());
		userPresence.setId(userProfileUpdate.getId());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresence.setLastVisitIp(getIp(request));
		userPresence.initMethod();
		userPresenceDao.save(userPresence);

		// 设置注册信息
		UserRegInfo userRegInfo = new UserRegInfo();
		if (request.getHeader("x-real-uri") != null
				&& !"".equals(request.getHeader("x-real-uri"))) {
			userRegInfo.setRegEnterUrl(ConfigProperties.get("webAddr")
					+ request.getHeader("x-real-uri").split(" ")[1]);
		} else {
			userRegInfo.setRegEnterUrl("");
		}

		userRegInfo.setRegIp(userPresence.getLastVisitIp());
		if (request.getHeader("Referer") != null) {
			userRegInfo.setRegRefererUrl(request.getHeader("Referer"));
		} else {
			userRegInfo.setRegRefererUrl("");
		}
		userRegInfo.setRegTime(userProfileUpdate.getRegTime());
		userRegInfo.setUserId(userProfileUpdate.getUserId());
		userRegInfoDao.save(userRegInfo);

		// 插入邀请信息
		try {
			// A failed invitation insert is only logged, so registration continues.
			userInvitationService.insertUserInvitation(promotionCode,
					userProfileUpdate, "");
		} catch (Exception e) {
			logger.error("注册时插入邀请信息", e);
		}
		// Sent last. sendActiveEmail logs its own failures, so the result stays SUCCESS.
		sendActiveEmail(userProfileUpdate);
		return SUCCESS;
	}

	/**
	 * 方法说明：激活邮件
	 * 
	 * @param userProfileUpdate
	 *            用户信息
	 */
	public void sendActiveEmail(UserProfile userProfileUpdate) {
		// 向redis中插入激活邮件队列

		JedisIO j = null;
		// Appends one line, userId,nick,email,1,1 with the email lowercased, to the Redis list
		// "activeemails". Setting j to null after close or trueClose stops the finally block from
		// releasing the same connection a second time. finally only closes a connection that is
		// still held.
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			// userId,nick,email,source,type
			StringBuffer sb = new StringBuffer();
			sb.append(userProfileUpdate.getUserId());
			sb.append(",");
			sb.append(userProfileUpdate.getNick());
			sb.append(",");
			sb.append(userProfileUpdate.getEmail().toLowerCase());
			// source
			sb.append(",");
			sb.append("1");
			// type
			sb.append(",");
			sb.append("1");
			j.rpush("activeemails", sb.toString());
			j.close();
			j = null;
		} catch (JedisException e) {
			if (j != null) {
				j.trueClose();
				j = null;
			}
			logger.error("注册后放入激活邮件队列", e);
		} catch (Exception e) {
			if (j != null) {
				j.trueClose();
				j = null;
			}
			logger.error("注册后放入激活邮件队列", e);
		} finally {
			try {
				if (j != null)
					j.close();
			} catch (Exception e) {
				logger.error("注册后放入激活邮件队列", e);
			}
		}
	}

	public static void main(String[] args) {
		// 向redis中插入激活邮件队列
		JedisIO j = null;
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			StringBuffer sb = new StringBuffer();
			sb.append("1005905");
			sb.append(",");
			sb.append("testuser");
			sb.append(",");
			sb.append("user@mail.example");
			// source
			sb.append(",");
			sb.append("1");
			j.rpush("activeemails", sb.toString());
			j.close();
		} catch (JedisException e) {
			j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
		} catch (Exception e) {
			j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
		} finally {
			try {
				if (j != null)
					j.close();
			} catch (Exception e) {
				logger.error("注册后放入激活邮件队列", e);
			}
		}
	}

	/**
	 * 方法说明：完善个人资料
	 * 
	 * @param userProfile
	 *            用户信息
	 * @param req
	 *            请求
	 * @return 错误信息
	 */
	public String improveUserInfo(UserProfile userProfile,
			HttpServletRequest req) {
		// Profile edit. Returns null for a null profile and on success, "1" when userComment is
		// over 240 bytes, and "2" when the content filter scores it 30 or more. Exceptions in
		// these checks are printed and the update goes ahead.
		if (userProfile == null) {
			return null;
		}
		// 自我介绍内容校验
		try {
			// 字节数不超过240个
			if (userProfile.getUserComment() != null
					&& StringUtil.calculationBytes(userProfile.getUserComment()) > 240) {
				return "1";
			}
			if (ContentFiltTool
					.contentFilt(2, 0, userProfile.getUserComment()) >= 30) {
				return "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The form's placeholder text is stored as an empty comment.
		if ("请填写您的个人简介...".equals(userProfile.getUserComment()))
			userProfile.setUserComment("");
		// The row to update comes from the "cookieUserId" request attribute, which replaces any
		// userId in the submitted object.
		Long userId = (Long) req.getAttribute("cookieUserId");
		userProfile.setUserId(userId);

		// Only these eight fields are written by updateByUserId, so email, password and icons in
		// the submitted object are ignored. upperNick is written as the caller set it; it is not
		// derived from nick here.
		HashSet<String> incliudes = new HashSet<String>();
		incliudes.add("nick");
		incliudes.add("upperNick");
		incliudes.add("gender");
		incliudes.add("province");
		incliudes.add("city");
		incliudes.add("broker");
		incliudes.add("investTime");
		incliudes.add("userComment");
		userProfileDao.updateByUserId(userProfile, incliudes);
		return null;

	}

	/**
	 * 方法说明：注册的验证码验证
	 * 
	 * @param inputCode
	 *            输入的验证码
	 * @param validateCode
	 *            从session中获取的验证码
	 * @return 错误信息
	 */
	public String validateCode(String inputCode, String validateCode) {
		// Returns null on success. A null inputCode fails, and a non-null input fails against a
		// null stored code because equalsIgnoreCase(null) is false.
		if (inputCode != null && inputCode.equalsIgnoreCase(validateCode)) {
			return null;
		} else {
			return REGIST_ERROR_VALIDATECODE;
		}
	}

	/**
	 * 方法说明：注册的用户名验证
	 * 
	 * @param userName
	 *            昵称
	 * @return 错误信息
	 */
	public String validateUserName(String userName) {
		// Returns null when the nick is usable, "1" for a length or character failure, and "2" for
		// a sensitive word, a reserved word or an existing nick. calculationBytes must give 4 to
		// 20. The character rule allows only letters, digits and the CJK range 4E00–9FA5, 2 to 20
		// characters, so "tom_1" returns "1".
		int userNameLength = 0;
		userNameLength = StringUtil.calculationBytes(userName);
		if (userNameLength >= 4 && userNameLength <= 20) {

			// 包括汉字、字母、数字
			Pattern userNamePattern = Pattern
					.compile("^(?!_)[a-zA-Z0-9\u4e00-\u9fa5]{2,20}$");
			Matcher matcher = userNamePattern.matcher(userName);
			// 敏感词过滤处理
			if (ContentFiltTool.contentFilt(1, 0, userName) >= 30) {
				// The content filter runs before the character check, so a filtered nick returns
				// "2" even when its characters are also invalid.
				return "2";
			}

			if (!matcher.find()) {
				return "1"; // 非法昵称
			} else if (ConfigUtil.getPdomainReservedWords().contains(
					userName.toLowerCase())) {
				return "2";// 使用过
			} else if (userProfileDao.getByUpperNick(userName.toUpperCase()) != null) {
				// The existing-nick check compares upper-cased forms, so "Tom" clashes with a
				// stored "TOM".
				return "2";// 使用过
			} else {
				return null;
			}
		} else {
			return "1";
		}
	}

	/**
	 * 方法说明：邮箱验证
	 * 
	 * @param emailAdress
	 *            邮箱地址
	 * @return 错误信息
	 */
	public String validateEmailAdress(String emailAdress) {
		// Returns "1" for a format failure and "2" when the lowercased address is already on a
		// profile. A null address throws NullPointerException from the matcher.
		Matcher matcher = mailPattern.matcher(emailAdress);
		if (!matcher.find()) {
			// 邮箱错误
			return "1";
		} else if (userProfileDao.getByEmailAdress(emailAdress.toLowerCase()) != null) {
			// 邮箱使用过
			return "2";
		} else {
			return null;
		}
	}

	/**
	 * 方法说明：校验个性域名是否合法
	 * 
	 * @param domain
	 *            个性域名 ，包括数字，字母
	 * @return 错误信息
	 */
	public String validatePdomain(String domain) {
		// Returns "-1" for a format failure and "-2" for a reserved or taken domain. The lookahead
		// rejects a run that is all digits to the end of input. For "12345", positions 0 and 1
		// fail the lookahead and position 2 has only three characters left, so find() fails.
		// "a1234" passes.
		Pattern domainPattern = Pattern
				.compile("(?![0-9]{4,20}$)[0-9a-zA-Z]{4,20}");

		Matcher matcher = domainPattern.matcher(domain);

		// The reserved-word check and the existing-domain check both use the lowercase form.
		if (!matcher.find()) {
			return "-1";

		} else if (ConfigUtil.getPdomainReservedWords().contains(
				domain.toLowerCase())) {
			// 存在于保留字
			return "-2";
		} else if (userProfileDao.getByPdomain(domain.toLowerCase()) != null) {
			// 该域名使用过
			return "-2";
		} else {
			return null;
		}
	}

	/**
	 * 密码校验（由非空白字符构成， 长度为6-16位）
	 * 
	 * @param newPassword
	 * @return
	 */
	public String validatePassword(String newPassword) {
		// matches() needs the whole string to be 6 to 16 non-whitespace characters: "abc123"
		// passes, while "abc 123" and "abc12" fail. A null password throws NullPointerException
		// from the matcher.
		Pattern PasswordPattern = Pattern.compile("[^\\s]{6,16}");

		Matcher matcher = PasswordPattern.matcher(newPassword);

		if (!matcher.matches()) {
			return "1";

		} else {
			return null;
		}
	}

	/**
	 * 校验真实姓名是否合法（最短2个字到最长11个字）
	 * 
	 * @param realName
	 * @return
	 */

	public String validateRealName(String realName) {
		// The "".equals form does not throw on null, and empty and null both return "1". The
		// length from calculationWords must be 2 to 11, otherwise the result is "2".
		if ("".equals(realName) || realName == null) {
			return "1";
		}

		int realNameLength = 0;

		realNameLength = StringUtil.calculationWords(realName);
		if (realNameLength >= 2 && realNameLength <= 11) {
			return null;
		} else {
			// 不在长度内
			return "2";
		}
	}

	/**
	 * 校验头像
	 * 
	 * @param userId
	 * @return
	 */
	public String validateAvatar(Long userId) {
		// Returns "1" when the user is absent, has no 50 icon, or the icon's file name after the
		// last "/" is avatar-medium.png, the default the card builders substitute. So
		// ".../images/avatar/avatar-medium.png" returns "1".
		UserProfile uProfile = getByUserId(userId);
		if (uProfile == null) {
			return "1";
		}
		String avatar = uProfile.getUserIcon50Path();
		if (avatar == null || "avatar-medium.png".equals(avatar.substring(
				avatar.lastIndexOf("/") + 1, avatar.length()))) {
			// 未设置头像
			return "1";
		}
		return null;
	}

	/**
	 * 校验联系地址是否合法（最多140个字节）
	 * 
	 * @param address
	 * @return
	 */

	public String validateAddress(String address) {
		// Returns "1" for empty or null and "2" when calculationBytes gives more than 140.
		if ("".equals(address) || address == null) {
			return "1";
		}

		int addressLength = 0;
		addressLength = StringUtil.calculationBytes(address);

		if (addressLength > 140) {
			return "2";
		} else {
			return null;
		}
	}

	/**
	 * 校验手机号格式是否合法（11位数字的手机号）
	 * 
	 * @param mphone
	 * @return
	 */

	public String validateMphone(String mphone) {

		if ("".equals(mphone) || mphone == null) {
			return "1";
		}

		// find() searches instead of matching the whole input, so any eleven consecutive digits
		// pass. "1234567890" has only ten digits and returns "2". Empty or null returns "1".
		Pattern mphonePattern = Pattern.compile("[0-9]{11}");

		Matcher matcher = mphonePattern.matcher(mphone);

		if (!matcher.find()) {
			return "2";// 格式错误
		} else {
			return null;
		}
	}

	/**
	 * 校验邮政编码是否合法（6位数编码）
	 * 
	 * @param postCode
	 * @return
	 */
	public String validatePostCode(String postCode) {

		if ("".equals(postCode) || postCode == null) {
			return "1";
		}

		// Same search-based rule with six digits: "12345" returns "2", "123456" passes.
		Pattern postCodePattern = Pattern.compile("[0-9]{6}");

		Matcher matcher = postCodePattern.matcher(postCode);

		if (!matcher.find()) {
			return "2";// 格式错误
		} else {
			return null;
		}
	}

	/**
	 * 校验个人简介是否合法（120个字节以内）
	 * 
	 * @param comment
	 * @return
	 */
	public String validateUserComment(String comment) {
		// Returns "1" for null, blank or the placeholder text (after trim), and "2" over 120
		// bytes. improveUserInfo does not call this method and applies a 240-byte limit instead.
		if (comment == null || "".equals(comment.trim())
				|| "请填写您的个人简介...".equals(comment.trim())) {
			return "1";
		}

		int commentLength = 0;
		commentLength = StringUtil.calculationBytes(comment);

		if (commentLength > 120) {
			return "2";
		} else {
			return null;
		}
	}

	/**
	 * 方法描述：获取相关用户信息- 用户推荐组件使用（关联股票信息）
	 * 
	 * @param userProfile
	 * @return
	 */
	public Map<String, Object> getRecommendUserInfo(UserProfile userProfile) {
		// Recommendation card for a profile. It holds id, nick, the 50 icon or the static default
		// avatar, and the fan count from presence (0 when null). Comment and system comment fall
		// back to "", and total prestige to 0, along with its grade. levelPrestige passes the raw,
		// possibly null, total to Constants.calculateGrade.
		Map<String, Object> friend = new HashMap<String, Object>();
		userPresenceDao.setSlaveOk(true);
		UserPresence userPresence = userPresenceDao.getByUserId(userProfile
				.getUserId());
		friend.put("userId", userProfile.getUserId());// 用户Id
		friend.put("userName", userProfile.getNick());// 用户昵称
		friend.put("userIcon50Path", userProfile.getUserIcon50Path() == null ? ConfigProperties
				.get("staticResourcesAddr") + "/images/avatar/avatar-medium.png" : userProfile
				.getUserIcon50Path());// 用户图像50
		friend.put("userFansCount",
				userPresence.getFansCount() == null ? 0 : userPresence
						.getFansCount());// 用户粉丝数
		friend.put("userComment", userProfile.getUserComment() == null ? ""
				: userProfile.getUserComment());// 自我介绍
		friend.put("systemComment", userProfile.getSysComment() == null ? ""
				: userProfile.getSysComment());// 系统推荐
		friend.put("totalPrestige",
				userProfile.getTotalPrestige() == null ? 0 : userProfile
						.getTotalPrestige());// 总声望
		// 重新计算声望等级
		friend.put("levelPrestige", Constants.calculateGrade(userProfile
				.getTotalPrestige()));// 声望等级
		// 推荐原则从用户专长中抽取,如无专长,获取推荐用户关联的股票3个.
		List<String> experts = new ArrayList<String>();
		// "experts" holds at most three labels. With positive prestige, captions of the user's
		// prestige records come first and optional-stock names fill the rest; otherwise only stock
		// names are used. One caption and stocks A, B, C give [caption, A, B].
		if (userProfile.getTotalPrestige() != null
				&& userProfile.getTotalPrestige() > 0) {
			// 如果有声望
			userPrestigeDao.setSlaveOk(true);
			List<UserPrestige> userPrestiges = userPrestigeDao
					.findbyUserId(userProfile.getUserId());
			// A prestige record whose Prestige row is missing adds nothing, and the loop stops
			// once three captions are collected.
			for (UserPrestige userPrestige : userPrestiges) {
				prestigeDao.setSlaveOk(true);
				Prestige prestige = prestigeDao.getById(userPrestige
						.getPrestigeId());
				if (prestige != null) {
					experts.add(prestige.getPrestigeCaption());
				}
				if (experts.size() >= 3) {
					break;
				}
			}

			// 如果专长标签不足3个,补全股票
			if (experts.size() < 3) {
				List<StockProfile> myStocks = optionalStockService
						.findMyStockProfile(userProfile.getUserId());
				if (myStocks != null && !myStocks.isEmpty()) {
					for (StockProfile stockProfile : myStocks) {
						experts.add(stockProfile.getStockName());
						// 最多取3个
						if (experts.size() >= 3) {
							break;
						}
					}
				}
			}
		} else {
			// 没专长取股票
			List<StockProfile> myStocks = optionalStockService
					.findMyStockProfile(userProfile.getUserId());
			if (myStocks != null && !myStocks.isEmpty()) {
				for (StockProfile stockProfile : myStocks) {
					experts.add(stockProfile.getStockName());
					// 最多取3个
					if (experts.size() >= 3) {
						break;
					}
				}
			}
		}
		friend.put("experts", experts);
		return friend;
	}

	/**
	 * 方法描述：通过UserPresence获取相关用户信息- 用户推荐组件使用
	 * 
	 * @param userPresence
	 * @return
	 */
	public Map<String, Object> getRecommendUserInfo(UserPresence userPresence) {
		// A lighter card built from a presence. The profile is looked up by the presence's userId,
		// and the fan count comes from the given presence. There is no systemComment or experts
		// key.
		Map<String, Object> friend = new HashMap<String, Object>();
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByUserId(userPresence
				.getUserId());
		friend.put("userId", userProfile.getUserId());// 用户Id
		friend.put("userName", userProfile.getNick());// 用户昵称
		friend.put("userIcon50Path", userProfile.getUserIcon50Path() == null ? ConfigProperties
				.get("staticResourcesAddr") + "/images/avatar/avatar-medium.png" : userProfile
				.getUserIcon50Path());// 用户图像50
		friend.put("userFansCount",
				userPresence.getFansCount() == null ? 0 : userPresence
						.getFansCount());// 用户粉丝数
		friend.put("userComment", userProfile.getUserComment() == null ? ""
				: userProfile.getUserComment());// 自我介绍
		friend.put("totalPrestige",
				userProfile.getTotalPrestige() == null ? 0 : userProfile
						.getTotalPrestige());// 总声望
		// 重新计算声望等级
		friend.put("levelPrestige", Constants.calculateGrade(userProfile
				.getTotalPrestige()));// 声望等级
		return friend;
	}

	/**
	 * 根据邮箱获取用户信息
	 * 
	 * @param emailAdress
	 * @return user
	 */
	public UserProfile getByEmailAdress(String emailAdress) {
		// These wrappers set setSlaveOk(true) and delegate. The address is passed as given, and
		// stored emails are lowercase on the registration paths, so callers should lowercase it
		// first.
		userProfileDao.setSlaveOk(true);
		return userProfileDao.getByEmailAdress(emailAdress);
	}

	/**
	 * 根据用户ID获取用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public UserProfile getByUserId(Long userId) {
		userProfileDao.setSlaveOk(true);
		return userProfileDao.getByUserId(userId);
	}

	/**
	 * 根据用户ID的队列获取用户信息队列
	 * 
	 * @param ids
	 * @return
	 */
	public List<UserProfile> findByUserIds(List<Object> ids) {
		userProfileDao.setSlaveOk(true);
		return userProfileDao.findByUserIds(ids);
	}

	/**
	 * 获取关注的用户ID的队列
	 * 
	 * @param userId
	 * @return
	 */
	public List<Object> findMyFollowsIds(Long userId) {
		// Returns null rather than an empty list when the user follows nobody; otherwise the
		// destination ids in DAO order.
		List<UserRelation> list = followDao.findFollows(userId);
		if (list.isEmpty()) {
			return null;
		}
		List<Object> ids = new ArrayList<Object>();
		for (UserRelation follow : list) {
			ids.add(follow.getDestId());
		}
		return ids;
	}

	/**
	 * Finds the client IP: x-forwarded-for first, then x-real-ip, then the socket address,
	 * skipping null, empty or "unknown" values. From a list like "client, proxy1" only the part
	 * before the first comma is kept. The test indexOf > 0 leaves a value that starts with a comma
	 * unchanged.
	 */
	public String getIp(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("x-real-ip");
		}

		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		if (ip.indexOf(",") > 0) {
			ip = ip.substring(0, ip.indexOf(","));
		}
		return ip;
	}

	/**
	 * 插入股票用户信息
	 * 
	 * @param userProfile
	 * @return
	 */
	public UserProfile insertStockUser(UserProfile userProfile) {
		// Unlike the registration paths, the id returned by save is checked: a negative id returns
		// null and no presence is written. initMethod is not called here.
		userProfile.setUserId(userProfileDao.produceUserId());
		Long resLong = userProfileDao.save(userProfile);
		if (resLong < 0) {
			return null;
		}
		// 保存用户状态表
		UserPresence userPresence = new UserPresence();
		// The presence takes the returned id and the profile's userType, and the same id is set on
		// the profile that is returned.
		userPresence.setId(resLong);
		userPresence.setUserId(userProfile.getUserId());
		userPresence.setUserType(userProfile.getUserType());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresenceDao.save(userPresence);
		userProfile.setId(resLong);

		return userProfile;
	}

	/**
	 * 根据关键字查找相应用户数量
	 * 
	 * @param keyWords
	 *            关键字
	 * @return
	 */
	public Long searchUserNumByKeyWords(String keyWords) {
		// Counts matching users without loading their profiles.
		userProfileDao.setSlaveOk(true);
		return userProfileDao.findUserNumByKeyWords(keyWords);
	}

	/**
	 * 根据搜索结果中的用户ID查找个人信息
	 * 
	 * @param userId
	 *            当前用户
	 * @param users
	 *            搜索结果
	 * @return
	 */
	public List<Map<String, Object>> searchUserByKeyWords(Long userId,
			List<Map<String, Object>> users, int pageNum, int pageSize) {
		// Builds result rows for search hits, each of which must carry "userId". Returns null when
		// there are no hits and an empty list when none of the ids has a profile. Any exception is
		// logged and the rows built so far are returned.
		List<Map<String, Object>> userSearchList = new ArrayList<Map<String, Object>>();
		try {

			List<Object> ids = new ArrayList<Object>();
			for (int i = 0; i < users.size(); i++) {
				ids.add(Long.valueOf(users.get(i).get("userId").toString()));
			}
			if (ids.size() == 0) {
				return null;
			} else {
				userProfileDao.setSlaveOk(true);
				// Row order follows findByUserIds. Each row needs its own prestige and presence
				// lookups.
				List<UserProfile> upList = userProfileDao.findByUserIds(ids);
				if (upList != null && upList.size() > 0) {
					for (int i = 0; i < upList.size(); i++) {
						UserProfile userProfile = upList.get(i);
						Map<String, Object> resMap = new HashMap<String, Object>();
						userPrestigeDao.setSlaveOk(true);
						UserPrestige userPrestige = userPrestigeDao
								.getbyUserId(userProfile.getUserId());
						userPresenceDao.setSlaveOk(true);
						UserPresence userPresence = userPresenceDao
								.getByUserId(userProfile.getUserId());
						resMap.put("webAddress", userProfile.getWebAddress());
						resMap.put("userIcon50Path", userProfile
								.getUserIcon50Path() == null ? ConfigProperties
								.get("staticResourcesAddr")
								+ "/images/avatar/avatar-medium.png"
								: userProfile.getUserIcon50Path());
						resMap.put("nick", userProfile.getNick());
						resMap.put("userId", userProfile.getUserId());
						if (userProfile.getUserComment() != null) {
							// script2Txt rewrites the comment on the loaded profile object itself
							// before it goes into the row.
							userProfile.setUserComment(StringUtil
									.script2Txt(userProfile.getUserComment()));
						}
						resMap.put("userComment", userProfile.getUserComment());
						resMap.put(
								"userPrestige",
								userPrestige == null ? 0 : userPrestige
										.getPrestigeValue());
						resMap
								.put(
										"userPrestigeLevel",
										userPrestige == null ? 0
												: Constants
														.calculateGrade(userPrestige
																.getPrestigeValue()));
						resMap
								.put(
										"fansCount",
										userPresence == null
												|| userPresence.getFansCount() == null ? 0
												: userPresence.getFansCount());
						// 标注是否关注
						if (userId == null) {
							// "followed" is 0 for an anonymous viewer and -1 for the viewer's own
							// row. For other rows it is 1 for an active follow, and 0 when there
							// is no relation or its deleteFlag is 1.
							resMap.put("followed", 0);
						} else {
							if (userId.equals(userProfile.getUserId())) {
								resMap.put("followed", -1);
							} else {
								UserRelation userRelation = followDao
										.getbyOrigAndDest(userId, userProfile
												.getUserId());
								if (userRelation == null
										|| (userRelation != null && userRelation
												.getDeleteFlag() == 1)) {
									resMap.put("followed", 0);
								} else {
									resMap.put("followed", 1);
								}
							}
						}
						userSearchList.add(resMap);
					}
				} else {
					return userSearchList;
				}
			}

		} catch (Exception e) {
			logger.error("搜索用户", e);
		}
		return userSearchList;
	}

	public List<Map<String, Object>> findUserByKeyNickInFollows(Long userId,
			String value, int pageNum, int pageSize) {
		List<Map<String, Object>> rlist = new ArrayList<Map<String, Object>>();
		Map<String, Object> pmap = new HashMap<String, Object>();
		pmap
				.put(
						"origId",
						userId);
		// Only active follows (deleteFlag 0) of userId are collected. Their destination ids limit
		// the paged nick search.
		pmap.put("deleteFlag", 0);
		relationDao.setSlaveOk(true);
		List<UserRelation> followslist = relationDao.findByParams(pmap);
		List<Object> users = new ArrayList<Object>();
		for (UserRelation u : followslist) {
			users.add(u.getDestId());
		}

		userProfileDao.setSlaveOk(true);
		List<UserProfile> list = userProfileDao.findUserByKeyNickPage(value, users,
				pageNum, pageSize);
		for (UserProfile u : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", u.getUserId());
			map.put("nick", u.getNick());
			rlist.add(map);
		}
		return rlist;

	}

	public List<Map<String, Object>> findUserByKeyNick(String value,
			int pageNum, int pageSize) {
		List<Map<String, Object>> rlist = new ArrayList<Map<String, Object>>();
		userProfileDao.setSlaveOk(true);
		// Returns only userId and nick for each match, in DAO order.
		List<UserProfile> list = userProfileDao.findUserByKeyWordsPage(value,
				pageNum, pageSize);
		for (UserProfile u : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", u.getUserId());
			map.put("nick", u.getNick());
			rlist.add(map);
		}
		return rlist;
	}

	public void updateByUserId(UserProfile entity) {
		userProfileDao.updateByUserId(entity);
	}

	public void updateByUserIdInclude(UserProfile entity,
			HashSet<String> includes) {
		// Only the property names listed in includes are written. updateByUserId without includes
		// is handed the whole entity.
		userProfileDao.updateByUserId(entity, includes);
	}

	/**
	 * 根据用户ID或个性域名获取用户信息
	 * 
	 * @param userId
	 * @param pdomain
	 * @return
	 */
	public UserProfile getByUidOrPdomain(Long userId, String pdomain) {
		userProfileDao.setSlaveOk(true);
		// Returns null when both keys are missing. userId wins when both are given, and pdomain is
		// used only when userId is null, so (null, "abc") queries by pdomain. Deleted users are
		// excluded and only BaseUserProfile fields are loaded.
		if (userId == null && StringUtil.isEmpty(pdomain)) {
			return null;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		if (userId == null && !StringUtil.isEmpty(pdomain)) {
			values.put("pdomain", pdomain);
		} else {
			values.put("userId", userId);
		}
		values.put("userStatus !=", Constants.USER_STATUS_DELETE);
		userProfileDao.setSlaveOk(true);
		UserProfile profile = userProfileDao.getByParams(values, BeanUtil
				.getFields(BaseUserProfile.class));

		if (profile == null) {
			return null;
		}

		// The comment passes through script2Txt before the profile is returned.
		if (profile.getUserComment() != null) {
			profile.setUserComment(StringUtil.script2Txt(profile
					.getUserComment()));
		}
		return profile;
	}

	/**
	 * 获取最新的粉丝信息(按ID倒序)
	 * 
	 * @param userId
	 * @param limit
	 * @param oUserId
	 *            参照ID
	 * @return
	 */
	public List<Map<String, Object>> findLatestFans(Long userId, int limit,
			Long oUserId) {

		// Latest fans. Returns null when there are no fans. Profiles are limited to normal status
		// and sorted by profile id descending, not by follow time. Each row is
		// PropertyUtils.describe of the profile plus relationValue, prestigeLevel, subNick (the
		// nick cut by StringUtil.subString with 5) and webAddr. If describe fails, the row holds
		// only these added keys.
		followDao.setSlaveOk(true);
		List<UserRelation> fans = followDao.findLatestFans(userId, limit);
		if (fans.isEmpty()) {
			return null;
		}
		List<Object> fansIds = new ArrayList<Object>(fans.size());
		for (UserRelation fan : fans) {
			fansIds.add(fan.getOrigId());
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("userStatus", Constants.USER_STATUS_NORMAL);
		userProfileDao.setSlaveOk(true);
		List<UserProfile> profiles = userProfileDao.findIn("userId", fansIds,
				values, null, BeanUtil.getFields(BaseUserProfile.class));
		Collections.sort(profiles, new Comparator<UserProfile>() {
			@Override
			public int compare(UserProfile o1, UserProfile o2) {
				return o2.getId().compareTo(o1.getId());
			}

		});
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				profiles.size());
		for (UserProfile profile : profiles) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				resMap = PropertyUtils.describe(profile);
			} catch (Exception e) {
				log.error("UserProfileService.findLatestFans异常:"
						+ e.getMessage());
				e.printStackTrace();
			}
			// 计算目标用户与当前用户的关系
			if (oUserId.equals(profile.getUserId())) {
				// The viewer's own row gets Relation.FNAS. Every other row gets the relation
				// computed from oUserId to that user.
				resMap.put("relationValue", Relation.FNAS.getValue());
			} else {
				relationDao.setSlaveOk(true);
				Relation relation = relationDao.getRelation(oUserId, profile
						.getUserId());
				resMap.put("relationValue", relation.getValue());
			}
			// 计算声望等级
			resMap.put("prestigeLevel", Constants.calculateGrade(profile
					.getTotalPrestige()));
			// 为昵称切词
			resMap.put("subNick", StringUtil.subString(profile.getNick(), 5));
			resMap.put("webAddr", profile.getWebAddress());
			result.add(resMap);
		}
		return result;
	}

	/**
	 * 获取最近关注信息(按ID倒序)
	 * 
	 * @param userId
	 * @param limit
	 * @param oUserId
	 *            参照ID
	 * @return
	 */
	public List<Map<String, Object>> findLatestFollows(Long userId, int limit,
			Long oUserId) {

		// Mirror of findLatestFans over the destination ids of the user's latest follows. The
		// viewer's own row also gets Relation.FNAS here.
		followDao.setSlaveOk(true);
		List<UserRelation> follows = followDao.findLatestFollows(userId, limit);
		if (follows.isEmpty()) {
			return null;
		}
		List<Object> followIds = new ArrayList<Object>(follows.size());
		for (UserRelation follow : follows) {
			followIds.add(follow.getDestId());
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("userStatus", Constants.USER_STATUS_NORMAL);
		userProfileDao.setSlaveOk(true);
		List<UserProfile> profiles = userProfileDao.findIn("userId", followIds,
				values, null, BeanUtil.getFields(BaseUserProfile.class));
		Collections.sort(profiles, new Comparator<UserProfile>() {
			@Override
			public int compare(UserProfile o1, UserProfile o2) {
				return o2.getId().compareTo(o1.getId());
			}

		});
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				profiles.size());
		for (UserProfile profile : profiles) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				resMap = PropertyUtils.describe(profile);
			} catch (Exception e) {
				log.error("UserProfileService.findLatestFans异常:"
						+ e.getMessage());
				e.printStackTrace();
			}
			// 计算目标用户与当前用户的关系
			if (oUserId.equals(profile.getUserId())) {
				resMap.put("relationValue", Relation.FNAS.getValue());
			} else {
				relationDao.setSlaveOk(true);
				Relation relation = relationDao.getRelation(oUserId, profile
						.getUserId());
				resMap.put("relationValue", relation.getValue());
			}
			// 计算声望等级
			resMap.put("prestigeLevel", Constants.calculateGrade(profile
					.getTotalPrestige()));
			// 为昵称切词
			resMap.put("subNick", StringUtil.subString(profile.getNick(), 5));
			resMap.put("webAddr", profile.getWebAddress());
			result.add(resMap);
		}
		return result;
	}

	/**
	 * 找出粉丝
	 * 
	 * @param userId
	 *            被查看粉丝的用户ID
	 * @return
	 */
	public List<Map<String, Object>> findFansPage(Long userId, int pageNum,
			int pageSize, Long oUserId) {
		// Paged fans with extra detail. Deleted users are excluded. The nested loop puts profiles
		// back in the order of the relation page and drops ids that have no profile, comparing up
		// to n × n pairs for n fans.
		followDao.setSlaveOk(true);
		// 获取xx的粉丝信息
		List<UserRelation> fans = followDao.findFans(userId, pageNum, pageSize);
		if (fans.isEmpty()) {
			return null;
		}

		// 获取xx的粉丝的用户id
		List<Object> fansIds = new ArrayList<Object>(fans.size());
		for (UserRelation fan : fans) {
			fansIds.add(fan.getOrigId());
		}

		// 设定用户状态
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("userStatus !=", Constants.USER_STATUS_DELETE);
		// 根据粉丝id查找粉丝信息
		userProfileDao.setSlaveOk(true);
		List<UserProfile> userList = userProfileDao.findIn("userId", fansIds,
				values, null, BeanUtil.getFields(BaseUserProfile.class));
		// 获取xx的粉丝信息2
		List<UserProfile> users = new ArrayList<UserProfile>(userList.size());
		// 按粉丝关系的顺序重新排列用户信息
		for (Object fansId : fansIds) {
			Long lfansId = (Long) fansId;
			for (UserProfile user : userList) {
				if (lfansId.compareTo(user.getUserId()) == 0) {
					users.add(user);
					break;
				}
			}
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				users.size());
		for (UserProfile user : users) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				// prestigeLevel is added inside the try, so a describe failure leaves it out as
				// well.
				resMap = PropertyUtils.describe(user);
				resMap.put("prestigeLevel", Constants.calculateGrade(user
						.getTotalPrestige()));
			} catch (Exception e) {
				log
						.error("UserProfileService.findFansPage()PropertyUtils.describe异常:"
								+ e.getMessage());
			}
			// 查找该用户的粉丝数
			userPresenceDao.setSlaveOk(true);
			UserPresence presence = userPresenceDao.getByUserId(user
					.getUserId());
			// 状态表中无记录时粉丝数为0
			if (presence == null) {
				// Without a presence row, fansCount is 0 and lastMblog is null. Otherwise the last
				// miniblog is found through getLastMiniblogId, and lastMblogTime and lastMblogId
				// are added only when it exists.
				resMap.put("fansCount", 0);
				resMap.put("lastMblog", null);
			} else {
				resMap.put("fansCount", presence.getFansCount());
				// 查找该用户最后发的微博1条(可能该用户一条微博都没发过所以单独先判断一下)
				miniBlogDao.setSlaveOk(true);
				Miniblog mblog = miniBlogDao.getLastMiniBlogById(presence
						.getLastMiniblogId());
				if (mblog != null) {
					// 微博内容
					resMap.put("lastMblog", StringUtil.script2Txt(mblog
							.getMiniblogContent()));
					// 发布时间
					resMap.put("lastMblogTime", DateUtil.parsePostTime(mblog
							.getPostTime()));
					// mid
					resMap.put("lastMblogId", mblog.getMiniblogId());
				} else {
					resMap.put("lastMblog", null);
				}
			}
			// 计算目标用户与当前用户的关系
			if (oUserId.equals(user.getUserId())) {
				resMap.put("relationValue", Relation.FNAS.getValue());
			} else {
				relationDao.setSlaveOk(true);
				Relation relation = relationDao.getRelation(oUserId, user
						.getUserId());
				resMap.put("relationValue", relation.getValue());
				// 如果是关注
				if (relation == Relation.FOLLOW || relation == Relation.FRIEND) {
					// For FOLLOW or FRIEND, the viewer's remark on that user, taken from
					// commentName of the relation with flag 0, goes into "fremark" after
					// script2Txt when non-empty.
					relationDao.setSlaveOk(true);
					// 获取关注关系中的备注
					UserRelation urelation = relationDao.getbyOrigAndDest(
							oUserId, user.getUserId(), 0);
					String remark = urelation.getCommentName();
					if (remark != null && !"".equalsIgnoreCase(remark)) {
						remark = StringUtil.script2Txt(remark);
					}
					resMap.put("fremark", remark);
				}
			}
			result.add(resMap);
		}
		return result;
	}

	/**
	 * 找出关注的人
	 * 
	 * @param userId
	 *            被查看关注的用户ID
	 * @return
	 */
	public List<Map<String, Object>> findFollowsPage(Long userId, int pageNum,
			int pageSize, Long oUserId) {

		// 获取xx的关注信息
		List<UserRelation> follows = followDao.findFollows(userId, pageNum,
				pageSize);
		// Same as findFansPage, but over the destination ids of userId's follows. The viewer's own
		// row gets Relation.FOLLOW instead of FNAS, and followDao is queried without setSlaveOk.
		if (follows.isEmpty()) {
			return null;
		}

		// 获取xx关注的用户id
		List<Object> followIds = new ArrayList<Object>(follows.size());

		for (UserRelation follow : follows) {
			followIds.add(follow.getDestId());
		}

		// 设定用户状态
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("userStatus !=", Constants.USER_STATUS_DELETE);

		// 根据关注id查找用户信息
		userProfileDao.setSlaveOk(true);
		List<UserProfile> userList = userProfileDao.findIn("userId", followIds,
				values, null, BeanUtil.getFields(BaseUserProfile.class));

		// 获取xx关注的用户信息2
		List<UserProfile> users = new ArrayList<UserProfile>(userList.size());
		// 按关注关系的顺序重新排列用户信息
		for (Object followId : followIds) {
			Long lfollowId = (Long) followId;

			for (UserProfile user : userList) {
				if (lfollowId.compareTo(user.getUserId()) == 0) {
					users.add(user);
					break;
				}
			}
		}

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				users.size());
		for (UserProfile user : users) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			try {
				resMap = PropertyUtils.describe(user);
				resMap.put("prestigeLevel", Constants.calculateGrade(user
						.getTotalPrestige()));
			} catch (Exception e) {
				log
						.error("UserProfileService.findFansPage()PropertyUtils.describe异常:"
								+ e.getMessage());
			}
			// 查找该用户的粉丝数
			userPresenceDao.setSlaveOk(true);
			UserPresence presence = userPresenceDao.getByUserId(user
					.getUserId());
			// 状态表中无记录时粉丝数为0
			if (presence == null) {
				resMap.put("fansCount", 0);
				resMap.put("lastMblog", null);
			} else {
				resMap.put("fansCount", presence.getFansCount());
				// 查找该用户最后发的微博1条(可能该用户一条微博都没发过所以单独先判断一下)
				miniBlogDao.setSlaveOk(true);
				Miniblog mblog = miniBlogDao.getLastMiniBlogById(presence
						.getLastMiniblogId());
				if (mblog != null) {
					// 微博内容
					resMap.put("lastMblog", StringUtil.script2Txt(mblog
							.getMiniblogContent()));
					// 发布时间
					resMap.put("lastMblogTime", DateUtil.parsePostTime(mblog
							.getPostTime()));
					// mid
					resMap.put("lastMblogId", mblog.getMiniblogId());
				} else {
					resMap.put("lastMblog", null);
				}
			}
			// 计算目标用户与当前用户的关系
			if (oUserId.equals(user.getUserId())) {
				resMap.put("relationValue", Relation.FOLLOW.getValue());
			} else {
				relationDao.setSlaveOk(true);
				Relation relation = relationDao.getRelation(oUserId, user
						.getUserId());
				resMap.put("relationValue", relation.getValue());
				// 如果是关注
				if (relation == Relation.FOLLOW || relation == Relation.FRIEND) {
					relationDao.setSlaveOk(true);
					// 获取关注关系中的备注
					UserRelation urelation = relationDao.getbyOrigAndDest(
							oUserId, user.getUserId(), 0);
					String remark = urelation.getCommentName();
					if (remark != null && !"".equalsIgnoreCase(remark)) {
						remark = StringUtil.script2Txt(remark);
					}
					resMap.put("fremark", remark);
				}
			}
			result.add(resMap);
		}
		return result;
	}

	/**
	 * 根据昵称获取用户信息
	 * 
	 * @param nick
	 * @return
	 */
	public UserProfile getByUpperNick(String nick) {
		userProfileDao.setSlaveOk(true);
		return userProfileDao.getByUpperNick(nick);
	}

	/**
	 * 方法说明：生成重置密码的验证码
	 * 
	 * @param user
	 *            用户信息
	 * @return 验证码
	 */
	public String generateResetPasswordCode(UserProfile user) {
		// The reset code is the MD5 of a feed string, the userId and the last visit time. It is
		// encrypted with AuthCodeUtil under the MD5 of the "cookieKey" setting, then URL-encoded
		// as UTF-8. Because the last visit time is part of the hash, any change to it makes
		// earlier codes fail validateResetPasswordCode.
		unistringFeedDao.setSlaveOk(true);
		userPresenceDao.setSlaveOk(true);
		// The feed row id is userId modulo getFEED_NUM(), so with a feed count of 10, user 123
		// reads feed 3.
		String randomString = unistringFeedDao.getById(
				user.getUserId() % UserInvitationService.getFEED_NUM())
				.getFeed();

		// 获取上次登录时间
		UserPresence userPresence = userPresenceDao.getByUserId(user
				.getUserId());
		String code = StringUtil.MD5(randomString + user.getUserId()
				+ userPresence.getLastVisitTime());
		String key = StringUtil.MD5(ConfigProperties.get("cookieKey"));
		String vCode = AuthCodeUtil.authcodeEncode(code, key);
		// 对参数进行URL编码
		try {
			return URLEncoder.encode(vCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("产生重置密码的验证字符", e);
		}
		return null;
	}

	/**
	 * 方法说明：校验重置密码的验证码
	 * 
	 * @param userId
	 *            用户id
	 * @param vc
	 *            验证码
	 * @return 验证是否通过
	 */
	public boolean validateResetPasswordCode(String userId, String vc) {
		try {
			// Recomputes the same hash as generateResetPasswordCode and compares it with the
			// decrypted code. Null or empty inputs, an empty decryption, a non-numeric userId or
			// any lookup exception all return false.
			if (userId == null || vc == null || "".equals(userId)
					|| "".equals(vc)) {
				return false;
			}

			// 解密
			String key = StringUtil.MD5(ConfigProperties.get("cookieKey"));
			// vc is decrypted exactly as passed in; no URL decoding happens here.
			String code = AuthCodeUtil.authcodeDecode(vc, key);

			if ((code == null) || "".equals(code)) {
				return false;
			}
			unistringFeedDao.setSlaveOk(true);
			userPresenceDao.setSlaveOk(true);
			String randomString = unistringFeedDao.getById(
					Long.parseLong(userId)
							% UserInvitationService.getFEED_NUM()).getFeed();

			String code2 = StringUtil.MD5(randomString + userId
					+ userPresenceDao.getByUserId(Long.parseLong(userId))
							.getLastVisitTime());
			if (code2.equals(code)) {

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("验证重置密码字符", e);
		}
		return false;
	}

	/**
	 * 查询最新注册用户的信息
	 * 
	 * @param userId
	 * @param pageNum
	 *            第几页
	 * @param pageSize
	 *            每页大小
	 */
	public Map<String, Object> queryNewregUsers(Long userId, int pageNum,
			int pageSize) {
		// Page of the newest registered users. Each row carries basic profile fields, with regTime
		// formatted as "MM-dd HH:mm".
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		userProfileDao.setSlaveOk(true);
		// 用户信息
		List<UserProfile> list = userProfileDao.queryNewregUsers(pageNum,
				pageSize);
		// 总数
		Long count = 400L;
		for (UserProfile u : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", u.getUserId());
			map.put("nick", u.getNick());
			map.put("webAddress", u.getWebAddress());
			map.put("city", u.getCity());
			map.put("province", u.getProvince());
			map.put("userComment", u.getUserComment());
			map.put("userIcon50Path", u.getUserIcon50Path());
			map.put("regTime", DateUtil.intToString(u.getRegTime(),
					"MM-dd HH:mm"));
			// 邀请用户信息
			UserInvitation invitation = null;
			if (invitation != null) {
				long promotionUserId = invitation.getPromotionUser();
				userProfileDao.setSlaveOk(true);
				UserProfile promotionUser = userProfileDao
						.getByUserId(promotionUserId);
				// 邀请着ID
				map.put("promotionUserId", promotionUserId);
				// 邀请者昵称
				map.put("promotionNick", promotionUser.getNick());
				// 截取的邀请者昵称
				map.put("promotionSubNick", StringUtil.subString(promotionUser
						.getNick(), 5));
				// 邀请着个性域名
				map.put("promotionUserWebAddress", promotionUser
						.getWebAddress());
			} else {
				// 邀请着ID
				map.put("promotionUserId", "");
				// 邀请者昵称
				map.put("promotionNick", "");
				// 截取的邀请者昵称
				map.put("promotionSubNick", "");
				// 邀请着个性域名
				map.put("promotionUserWebAddress", "");
			}

			mapList.add(map);
		}
		// The Paginator total is the fixed count 400, not a count from the database.
		Paginator<Map<String, Object>> paginator = new Paginator<Map<String, Object>>(
				pageNum, pageSize, Integer.parseInt(count.toString()));
		result.put("list", mapList);
		result.put("paginator", paginator);
		return result;
	}

	/**
	 * 我和他都关注的人
	 * 
	 * @param cookieUid
	 *            当前用户
	 * @param uid
	 *            查看用户
	 * @param pageNum
	 *            第几页
	 * @param pageSize
	 *            每页大小
	 */
	public Map<String, Object> ourCommonF(Long cookieUid, Long uid,
			int pageNum, int pageSize) {
		JedisIO j = null;
		// Users that both the viewer and uid follow. Returns null for a null uid or on the
		// viewer's own page. It intersects "{cookieUid}followlist" and "{uid}followlist" with
		// ZINTERSTORE into the temporary key "{cookieUid}ourCommonF{uid}", pages that key by
		// descending score, and deletes it afterwards.
		if (uid == null) {
			return null;
		}
		// 自己的空间无此链接
		if (cookieUid.equals(uid)) {
			return null;
		}
		String ourCommonFKey = cookieUid + "ourCommonF" + uid;
		String myFollowsKey = cookieUid + "followlist";
		String taFollowsKey = uid + "followlist";
		Map<String, Object> res = new HashMap<String, Object>();
		List<Map<String, Object>> spjList = new ArrayList<Map<String, Object>>();
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			// 找出My follows ∩ TA follows
			j.zinterstore(ourCommonFKey, myFollowsKey, taFollowsKey);
			// "size" is the full intersection count, so it still counts the viewer's id if
			// present, even though that row is skipped below.
			Long len = j.zcard(ourCommonFKey);

			// Zero means the default, pageSize 20 and pageNum 1. ZREVRANGE bounds are inclusive,
			// so page 2 with size 20 reads ranks 20 to 39.
			pageSize = (pageSize == 0) ? 20 : pageSize;
			pageNum = (pageNum == 0) ? 1 : pageNum;

			int start = (pageNum - 1) * pageSize;
			int stop = start + pageSize - 1;

			Set<String> ourCommonFUIds = j.zrevrange(ourCommonFKey, start, stop);

			int i = 0;
			for (String suid : ourCommonFUIds) {
				if(Long.valueOf(suid).equals(cookieUid))
				{
					continue;
				}
				UserProfile user = getByUidOrPdomain(Long.valueOf(suid), null);

				Map<String, Object> umap = PropertyUtils.describe(user);
				umap.put("prestigeLevel", Constants.calculateGrade(user
						.getTotalPrestige()));
				// 查找该用户的粉丝数
				userPresenceDao.setSlaveOk(true);
				UserPresence presence = userPresenceDao.getByUserId(user
						.getUserId());
				// 状态表中无记录时粉丝数为0
				if (presence == null) {
					umap.put("fansCount", 0);
					umap.put("lastMblog", null);
				} else {
					umap.put("fansCount", presence.getFansCount());
					// 查找该用户最后发的微博1条(可能该用户一条微博都没发过所以单独先判断一下)
					miniBlogDao.setSlaveOk(true);
					Miniblog mblog = miniBlogDao.getLastMiniBlogById(presence
							.getLastMiniblogId());
					if (mblog != null) {
						// 微博内容
						umap.put("lastMblog", StringUtil.script2Txt(mblog
								.getMiniblogContent()));
						// 发布时间
						umap.put("lastMblogTime", DateUtil.parsePostTime(mblog
								.getPostTime()));
						// mid
						umap.put("lastMblogId", mblog.getMiniblogId());
					} else {
						umap.put("lastMblog", null);
					}
				}
				// 计算目标用户与当前用户的关系
				if (cookieUid.equals(user.getUserId())) {
					umap.put("relationValue", Relation.FOLLOW.getValue());
				} else {
					relationDao.setSlaveOk(true);
					Relation relation = relationDao.getRelation(cookieUid, user
							.getUserId());
					umap.put("relationValue", relation.getValue());
					// 如果是关注
					if (relation == Relation.FOLLOW
							|| relation == Relation.FRIEND) {
						relationDao.setSlaveOk(true);
						// 获取关注关系中的备注
						UserRelation urelation = relationDao.getbyOrigAndDest(
								cookieUid, user.getUserId(), 0);
						String remark = urelation.getCommentName();
						if (remark != null && !"".equalsIgnoreCase(remark)) {
							remark = StringUtil.script2Txt(remark);
						}
						umap.put("fremark", remark);
					}
				}
				spjList.add(umap);
				i++;
			}
			res.put("list", spjList);
			res.put("size", len.intValue());
			// 删除临时set
			j.del(ourCommonFKey);
			// On success the temporary set is deleted and the connection closed, and j is nulled
			// so finally does nothing more.
			j.close();
			j = null;
		} catch (JedisException e) {
			if (j != null) {
				j.trueClose();
				j = null;
			}
			log.error("ourCommonF()异常", e);
			spjList = null;
		} catch (Exception e) {
			if (j != null) {
				j.trueClose();
				j = null;
			}
			log.error("ourCommonF()异常", e);
			spjList = null;
		} finally {
			if (j != null) {
				// 删除临时set
				j.del(ourCommonFKey);
				j.close();
			}
		}
		return res;

	}

	/**
	 * 我关注的人中关注了他的人
	 * 
	 * @param cookieUid
	 *            当前用户
	 * @param uid
	 *            查看用户
	 * @param pageNum
	 *            第几页
	 * @param pageSize
	 *            每页大小
	 */
	public Map<String, Object> myFollowFTa(Long cookieUid, Long uid,
			int pageNum, int pageSize) {
		JedisIO j = null;
		// The viewer's follows who are linked to uid. It intersects "{cookieUid}followlist" with
		// "{uid}fanslist", or with "{uid}activefanslist" when ZCARD of the fans list is 0; a
		// missing key also counts 0. Rows are built as in ourCommonF, and finally deletes the
		// temporary key "{cookieUid}myFollowFTa{uid}".
		if (uid == null) {
			return null;
		}
		// 自己的空间无此链接
		if (cookieUid.equals(uid)) {
			return null;
		}
		String myFollowFTaKey = cookieUid + "myFollowFTa" + uid;
		String myFollowsKey = cookieUid + "followlist";
		String taFansKey = uid + "fanslist";
		String taActivefansKsy = uid + "activefanslist";
		Map<String, Object> res = new HashMap<String, Object>();
		List<Map<String, Object>> spjList = new ArrayList<Map<String, Object>>();
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			// 判断TA的粉丝数是多少
			long taFansCount = j.zcard(taFansKey);
			// TA的粉丝列表为空时，显示活跃粉丝中我也关注的
			if (taFansCount < 1) {
				// 找出My follows ∩ TA Active fans( activefanslist)
				j.zinterstore(myFollowFTaKey, myFollowsKey, taActivefansKsy);
			}// 否则显示我关注的人中TA的粉丝
			else {
				// 找出拥有的交集：My follows ∩ TA fans
				j.zinterstore(myFollowFTaKey, myFollowsKey, taFansKey);
			}

			Long len = j.zcard(myFollowFTaKey);
			// 设置默认分页
			pageSize = (pageSize == 0) ? 20 : pageSize;
			pageNum = (pageNum == 0) ? 1 : pageNum;

			int start = (pageNum - 1) * pageSize;
			int stop = start + pageSize - 1;

			Set<String> myFollowFTaUIds = j.zrevrange(myFollowFTaKey, start,
					stop);

			spjList = new ArrayList<Map<String, Object>>();
			int i = 0;
			for (String suid : myFollowFTaUIds) {
				if(Long.valueOf(suid).equals(cookieUid))
				{
					continue;
				}
				UserProfile user = getByUidOrPdomain(Long.valueOf(suid), null);

				Map<String, Object> umap = new HashMap<String, Object>();
				umap.put("userId", user.getUserId());
				umap.put("nick", user.getNick());
				umap.put("userIcon50Path", user.getUserIcon50Path());
				// This describe result replaces the three puts above, and the bean already carries
				// those properties.
				umap = PropertyUtils.describe(user);
				umap.put("prestigeLevel", Constants.calculateGrade(user
						.getTotalPrestige()));
				// 查找该用户的粉丝数
				userPresenceDao.setSlaveOk(true);
				UserPresence presence = userPresenceDao.getByUserId(user
						.getUserId());
				// 状态表中无记录时粉丝数为0
				if (presence == null) {
					umap.put("fansCount", 0);
					umap.put("lastMblog", null);
				} else {
					umap.put("fansCount", presence.getFansCount());
					// 查找该用户最后发的微博1条(可能该用户一条微博都没发过所以单独先判断一下)
					miniBlogDao.setSlaveOk(true);
					Miniblog mblog = miniBlogDao.getLastMiniBlogById(presence
							.getLastMiniblogId());
					if (mblog != null) {
						// 微博内容
						umap.put("lastMblog", StringUtil.script2Txt(mblog
								.getMiniblogContent()));
						// 发布时间
						umap.put("lastMblogTime", DateUtil.parsePostTime(mblog
								.getPostTime()));
						// mid
						umap.put("lastMblogId", mblog.getMiniblogId());
					} else {
						umap.put("lastMblog", null);
					}
				}
				// 计算目标用户与当前用户的关系
				if (cookieUid.equals(user.getUserId())) {
					umap.put("relationValue", Relation.FOLLOW.getValue());
				} else {
					relationDao.setSlaveOk(true);
					Relation relation = relationDao.getRelation(cookieUid, user
							.getUserId());
					umap.put("relationValue", relation.getValue());
					// 如果是关注
					if (relation == Relation.FOLLOW
							|| relation == Relation.FRIEND) {
						relationDao.setSlaveOk(true);
						// 获取关注关系中的备注
						UserRelation urelation = relationDao.getbyOrigAndDest(
								cookieUid, user.getUserId(), 0);
						String remark = urelation.getCommentName();
						if (remark != null && !"".equalsIgnoreCase(remark)) {
							remark = StringUtil.script2Txt(remark);
						}
						umap.put("fremark", remark);
					}
				}
				spjList.add(umap);
				i++;
			}
			res.put("list", spjList);
			res.put("size", len.intValue());

			if (j != null)
				j.close();
		} catch (JedisException e) {
			if (j != null)
				j.trueClose();
			log.error("myFollowFTa()异常", e);
			spjList = null;
		} catch (Exception e) {
			if (j != null)
				j.trueClose();
			log.error("myFollowFTa()异常", e);
			spjList = null;
		} finally {
			if (j != null) {
				// 删除临时set
				j.del(myFollowFTaKey);
				j.close();
			}
		}
		return res;

	}

	/*
	 * 更改邮箱
	 */
	public String changeEmail(Long loginUserId, String email) {
		// Email change. Returns "-4" when there is no profile and "-3" once verifyEmailFlag is 1.
		// It returns "-1" for a bad format, "-2" for an address in use, and null on success. Only
		// the email column is written, then an activation line with source and type "1" is queued
		// under the profile's nick.
		email = email.toLowerCase();
		UserProfile userProfile = userProfileDao.getByUserId(loginUserId);
		if (userProfile == null) {
			return "-4";
		}
		// 判断有无权限,如果邮箱已经校验过，不允许修改邮箱
		if (userProfile.getVerifyEmailFlag() != null
				&& userProfile.getVerifyEmailFlag() == 1) {
			return "-3";
		}
		// The input was lowercased first, so the uniqueness check matches the lowercase stored
		// form.
		Matcher matcher = mailPattern.matcher(email);
		if (!matcher.find()) {
			// 邮箱错误
			return "-1";
		} else if (userProfileDao.getByEmailAdress(email) != null) {

			// 邮箱使用过
			return "-2";
		}
		UserProfile userProfileUpdate = new UserProfile();
		userProfileUpdate.setEmail(email);
		userProfileUpdate.setUserId(loginUserId);
		userProfileDao.updateByUserId(userProfileUpdate);

		// 向redis中插入激活邮件队列

		JedisIO j = null;
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			StringBuffer sb = new StringBuffer();
			sb.append(userProfile.getUserId());
			sb.append(",");
			sb.append(userProfile.getNick());
			sb.append(",");
			sb.append(email.toLowerCase());
			// source
			sb.append(",");
			sb.append("1");
			// type
			sb.append(",");
			sb.append("1");
			j.rpush("activeemails", sb.toString());
			j.close();
		} catch (JedisException e) {
			j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
		} catch (Exception e) {
			j.trueClose();
			logger.error("注册后放入激活邮件队列", e);
		} finally {
			try {
				if (j != null)
					j.close();
			} catch (Exception e) {
				logger.error("注册后放入激活邮件队列", e);
			}
		}
		return null;
	}

	/**
	 * 昵称自动补全搜索
	 * 
	 * @param keyWords
	 * @param recordCount
	 * @return
	 */
	public List<UserProfileJson2> getNickAutoComplate(String keyWords,
			Long userId, Integer recordCount, Integer step) {
		// 默认3个匹配项
		if (recordCount == null || recordCount == 0) {
			// A null or zero recordCount means three results, and a null or zero step means
			// batches of step+1 ids.
			recordCount = 3;
		}
		if (step == null || step == 0) {
			step = 10;
		}
		// 昵称匹配的所有id的set, key为match_nick_关键字
		// 昵称匹配的所有id的set和我的关注id的交集, key为用户id_match_nick_关键字
		List<UserProfileJson2> upjList = new ArrayList<UserProfileJson2>();
		List<UserProfile> upList = new ArrayList<UserProfile>();
		// Nick autocomplete. Each upper-cased keyword character names a sorted set "{hex}_nick"
		// via StringUtil.charToUTF8Hex, and ZINTERSTORE keeps the ids found in all of them. Ids
		// are then filtered by upperNick.contains(keyword), since sharing characters does not make
		// a substring: for "AB", "BXA" is in both sets but fails. Followed users come first, and
		// userType 1 is skipped.
		char[] tempChar = keyWords.toUpperCase().toCharArray();
		JedisIO j = null;
		// The temporary key uses keyWords as typed, so "ab" and "AB" build different keys with the
		// same content.
		String matchNick = "match_nick_" + keyWords;
		String matchNickAndF = null;
		try {
			j = JedisPool2.getInstance("info").getJedis("fixedJedis");
			String[] nickArray = new String[tempChar.length];
			for (int i = 0; i < tempChar.length; i++) {
				// 搜索所有名字匹配结果
				// nick是大写
				nickArray[i] = StringUtil.charToUTF8Hex(tempChar[i]) + "_nick";
			}
			j.zinterstore(matchNick, nickArray);
			Long matchNickLen = j.zcard(matchNick);

			// 先取关注的人，再取非关注的人
			if (matchNickLen > 0) {
				if (userId != null && userId > 0) {
					Long matchNickAndFLen;// 匹配名字和自己关注的交集长度
					// The follow-first pass uses "{userId}_match_nick_{keyWords}", the
					// intersection of the matches with the user's followlist.
					String myFollowsKey = "" + userId + "followlist";
					matchNickAndF = ""+userId + "_match_nick_" + keyWords;
					// 找出匹配名字 ∩ My follows
					j.zinterstore(matchNickAndF, matchNick, myFollowsKey);
					matchNickAndFLen = j.zcard(matchNickAndF);
					if(matchNickAndFLen>0)
					{
						int i = 0;
						Set<String> matchedSetNF;
						// 降序，从最大中选
						matchedSetNF = j.zrevrange(
								matchNickAndF, 0, step);
						// Batches come from inclusive ZREVRANGE bounds. With step 10 the first
						// batch holds ranks 0 to 10, i then advances by the batch size to 11, and
						// the next batch is 11 to 21. The last batch runs to the set length. The
						// loop ends once recordCount users are chosen or i reaches the length.
						while (upList.size() < recordCount) {
							// 整个集合都过一下
							for (String suid : matchedSetNF) {
								if (upList.size() >= recordCount) {
									break;
								}
								UserProfile user = getByUserId(Long
										.valueOf(suid));
								// 用户对象有效、类型不为1且昵称包含关键字
								if (user != null
										&& user.getUserType() != 1
										&& user.getUpperNick().contains(
												keyWords.toUpperCase())) {
									// Picked follows are removed from match_nick with ZREM, so the
									// second pass over all matches cannot return them again.
									upList.add(user);
									// 从昵称匹配集合中去掉已选中的
									j.zrem(matchNick, suid);
								}
							}
							if (upList.size() >= recordCount) {
								break;
							} else {
								// 已取过的个数
								i = i + matchedSetNF.size();

								// 如果按step个选一次，不越界
								if (matchNickAndFLen > (i + step)) {
									// 降序，从i选到i+step
									matchedSetNF = j.zrevrange(
											matchNickAndF, i, i + step);
								}// 如果还不越界，但集合大小已经小于step了，那么直接全部
								else if (matchNickAndFLen > i
										&& matchNickAndFLen <= (i + step)) {
									// 降序，从i选到结束
									matchedSetNF = j.zrevrange(
											matchNickAndF, i,
											matchNickAndFLen
													.intValue());
								} else {
									break;
								}
							}
						}
						
						if (upList.size() < recordCount) {
							// The match count is read again because the ZREM calls above have
							// shrunk the set.
							matchNickLen = j.zcard(matchNick);
							int k = 0;
							Set<String> matchedSetN;
							// 降序，从最大中选
							matchedSetN = j.zrevrange(matchNick, 0,
									step);
							while (upList.size() < recordCount) {
								// 整个集合都过一下
								for (String suid : matchedSetN) {
									if (upList.size() >= recordCount) {
										break;
									}
									UserProfile user = getByUserId(Long
											.valueOf(suid));
									// 用户对象有效、类型不为1且昵称包含关键字
									if (user != null
											&& user.getUserType() != 1
											&& user.getUpperNick().contains(
													keyWords.toUpperCase())) {
										upList.add(user);
									}
								}
								if (upList.size() >= recordCount) {
									break;
								} else {
									// 已取过的个数
									k = k + matchedSetN.size();

									// 如果按step个选一次，不越界
									if (matchNickLen > (k + step)) {
										// 降序，从k选到k+step
										matchedSetN = j.zrevrange(
												matchNick, k, k + step);
									}// 如果还不越界，但集合大小已经小于step了，那么直接全部
									else if (matchNickLen > k
											&& matchNickLen <= (k + step)) {
										// 降序，从k选到结束
										matchedSetN = j
												.zrevrange(matchNick, k,
														matchNickLen
																.intValue());
									} else {
										break;
									}
								}
							}
						}
					}else{
						// No followed user matches, so only the general match set is scanned, with
						// the same batching.
						int k = 0;
						Set<String> matchedSetN;
						// 降序，从最大中选
						matchedSetN = j.zrevrange(matchNick, 0,
								step);
						while (upList.size() < recordCount) {
							// 整个集合都过一下
							for (String suid : matchedSetN) {
								if (upList.size() >= recordCount) {
									break;
								}
								UserProfile user = getByUserId(Long
										.valueOf(suid));
								// 用户对象有效、类型不为1且昵称包含关键字
								if (user != null
										&& user.getUserType() != 1
										&& user.getUpperNick().contains(
												keyWords.toUpperCase())) {
									upList.add(user);
								}
							}
							if (upList.size() >= recordCount) {
								break;
							} else {
								// 已取过的个数
								k = k + matchedSetN.size();

								// 如果按step个选一次，不越界
								if (matchNickLen > (k + step)) {
									// 降序，从k选到k+step
									matchedSetN = j.zrevrange(
											matchNick, k, k + step);
								}// 如果还不越界，但集合大小已经小于step了，那么直接全部
								else if (matchNickLen > k
										&& matchNickLen <= (k + step)) {
									// 降序，从k选到结束
									matchedSetN = j
											.zrevrange(matchNick, k,
													matchNickLen
															.intValue());
								} else {
									break;
								}
							}
						}
					}
				} else {
					// Callers with a null or non-positive userId scan only the general match set.
					int k = 0;
					Set<String> matchedSetN;
					// 降序，从最大中选
					matchedSetN = j.zrevrange(matchNick, 0, step);
					while (upList.size() < recordCount) {
						// 整个集合都过一下
						for (String suid : matchedSetN) {
							if (upList.size() >= recordCount) {
								break;
							}
							UserProfile user = getByUserId(Long.valueOf(suid));
							// 用户对象有效、类型不为1且昵称包含关键字
							if (user != null
									&& user.getUserType() != 1
									&& user.getUpperNick().contains(
											keyWords.toUpperCase())) {
								upList.add(user);
							}
						}
						if (upList.size() >= recordCount) {
							break;
						} else {
							// 已取过的个数
							k = k + matchedSetN.size();

							// 如果按step个选一次，不越界
							if (matchNickLen > (k + step)) {
								// 降序，从k选到k+step
								matchedSetN = j.zrevrange(matchNick, k,
										k + step);
							}// 如果还不越界，但集合大小已经小于step了，那么直接全部
							else if (matchNickLen > k
									&& matchNickLen <= (k + step)) {
								// 降序，从k选到结束
								matchedSetN = j.zrevrange(matchNick, k,
										matchNickLen.intValue());
							} else {
								break;
							}
						}
					}
				}

				// Results keep selection order, follows first. Each fan count comes from that
				// user's presence row.
				for (UserProfile up : upList) {
					UserProfileJson2 upj = new UserProfileJson2();
					upj.setUserId(up.getUserId());
					upj.setNick(up.getNick());
					upj.setUserIcon30Path(up.getUserIcon30Path());
					upj.setProvince(up.getProvince());
					upj.setCity(up.getCity());
					upj.setGender(up.getGender());
					upj.setVerifyFlag(up.getVerifyFlag());
					upj.setPdomain(up.getPdomain());
					upj.setFansCount(userPresenceDao.getByUserId(up.getUserId())
							.getFansCount());
					upj.setWebAddress(up.getWebAddress());
					upjList.add(upj);
				}
				// Both temporary keys are deleted before returning. matchNickAndF is null unless
				// the follow pass ran.
				if(matchNick!=null){
					j.del(matchNick);
				}
				if(matchNickAndF!=null){
					j.del(matchNickAndF);
				}
				if (j != null)
					j.close();
				return upjList;
			}
			// 无匹配项时归还连接
			j.close();
			// null means no user shares all the keyword characters. Exceptions also return null
			// after trueClose.
			return null;
		} catch (JedisException e) {
			if (j != null)
				j.trueClose();
			String errMsg = "搜索用户nick时出错" + "keyWords:" + keyWords + "; userId:"
					+ userId;
			logger.error(errMsg, e);
			return null;
		} catch (Exception e) {
			if (j != null)
				j.trueClose();
			String errMsg = "搜索用户nick时出错" + "keyWords:" + keyWords + "; userId:"
					+ userId;
			logger.error(errMsg, e);
			return null;
		}
	}

	/**
	 * Registration by phone or email. Returns a map with "errorInfo" on failure, or the saved
	 * profile under "userProfile". Password and nick are checked first. Then an empty email
	 * selects the phone path and otherwise the email path is used; when both are empty, the
	 * account-empty text is returned.
	 */
	public Map<String, Object> regist(String nick, String phone, String email,
			String password) {
		Map<String, Object> res = new HashMap<String, Object>();
		// 验证密码
		if (validatePassword(password) != null) {
			res.put("errorInfo", REGIST_ERROR_PASSWORD);
			return res;
		}
		String userNameError = null;
		// 验证昵称
		if ((userNameError = validateUserName(nick)) != null) {
			if ("1".equals(userNameError)) {
				userNameError = REGIST_ERROR_USERNAMEFORMAT;
			} else if ("2".equals(userNameError)) {
				userNameError = REGIST_ERROR_USERNAME;
			}
			res.put("errorInfo", userNameError);
			return res;
		}
		String emailError = null;
		// 判断输入方式

		if ((email == null || "".equals(email))
				&& (phone == null || "".equals(phone))) {
			res.put("errorInfo", "账号不能为空");
			return res;
		} else if (email == null || "".equals(email)) {
			// 手机号
			String phoneError = null;
			// 验证手机号
			if ((phoneError = validateMphone(phone)) == null) {
				// A phone that passes the format check is then looked up by mphone. A match yields
				// code "3", which maps to the phone-used text.
				Map<String, Object> phoneValues = new HashMap<String, Object>();
				phoneValues.put("mphone", phone);
				if (userProfileDao.getByParams(phoneValues, BeanUtil
						.getFields(BaseUserProfile.class)) != null) {
					phoneError = "3";
				}
			}
			if (phoneError != null) {
				if ("1".equals(phoneError)) {
					phoneError = REGIST_ERROR_PHONE;
				}
				if ("2".equals(phoneError)) {
					phoneError = REGIST_ERROR_PHONEFORMAT;
				}
				if ("3".equals(phoneError)) {
					phoneError = REGIST_ERROR_PHONE_USED;
				}
				res.put("errorInfo", phoneError);
				return res;
			}
		} else {
			// 验证邮箱
			if ((emailError = validateEmailAdress(email)) != null) {
				if ("1".equals(emailError)) {
					emailError = REGIST_ERROR_EMAILFORMAT;
				}
				if ("2".equals(emailError)) {
					emailError = REGIST_ERROR_EMAILADRESS;
				}
				res.put("errorInfo", emailError);
				return res;
			}
		}

		// On the email path the phone is stored as given; on the phone path email stays null. The
		// profile gets regChannel 2 and verifyEmailFlag 1. Presence and registration info get
		// empty IP and URL strings, and no activation mail is queued.
		UserProfile userProfileUpdate = new UserProfile();
		userProfileUpdate.setEmail(email == null ? null : email.toLowerCase());
		userProfileUpdate.setNick(nick);
		userProfileUpdate.setMphone(phone);// 手机号
		userProfileUpdate.setContactMphone(phone);// 联系方式
		userProfileUpdate.setUpperNick(nick.toUpperCase());
		userProfileUpdate.setPassword(StringUtil.MD5(password));
		userProfileUpdate.setRegTime(DateUtil.getIntSecondsNow());
		userProfileUpdate.setRegChannel(2);
		userProfileUpdate.setVerifyEmailFlag(1);

		userProfileUpdate.setUserId(userProfileDao.produceUserId());

		try {
			userProfileUpdate.initMethod();
			userProfileDao.save(userProfileUpdate);
		} catch (Exception e) {
			logger.error("注册", e);
			res.put("errorInfo", "注册出现异常");
			return res;
		}

		// 设置用户登陆信息
		UserPresence userPresence = new UserPresence();
		userPresence.setUserId(userProfileUpdate.getUserId());
		userPresence.setId(userProfileUpdate.getId());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresence.setLastVisitIp("");
		userPresence.initMethod();
		userPresenceDao.save(userPresence);

		// 设置注册信息
		UserRegInfo userRegInfo = new UserRegInfo();

		userRegInfo.setRegEnterUrl("");

		userRegInfo.setRegIp(userPresence.getLastVisitIp());

		userRegInfo.setRegRefererUrl("");

		userRegInfo.setRegTime(userProfileUpdate.getRegTime());
		userRegInfo.setUserId(userProfileUpdate.getUserId());
		userRegInfoDao.save(userRegInfo);

		res.put("userProfile", userProfileUpdate);
		return res;
	}

	/**
	 * Minimal account from a nick and a password. A null or empty nick returns null. The nick is
	 * made unique by changeNick, without the format, filter or password checks. verifyEmailFlag is
	 * 0 and no email is set. Save errors are not caught here and reach the caller.
	 */
	public UserProfile registDefult(String nick, String password) {
		if (nick == null || "".equals(nick)) {
			return null;
		}
		UserProfile userProfile = new UserProfile();		
		// 昵称已被使用时依次加后缀1到9，仍不可用则使用guest加随机数
		String nickR = changeNick(nick);
	
		userProfile.setNick(nickR);
		userProfile.setPassword(StringUtil.MD5(password));
		userProfile.setUpperNick(nickR.toUpperCase());
		userProfile.setRegTime(DateUtil.getIntSecondsNow());
		userProfile.setRegChannel(1);
		// 默认不需要验证
		userProfile.setVerifyEmailFlag(0);
		userProfile.setUserId(userProfileDao.produceUserId());
		userProfile.initMethod();
		userProfileDao.save(userProfile);

		// 设置用户登陆信息
		UserPresence userPresence = new UserPresence();
		userPresence.setUserId(userProfile.getUserId());
		userPresence.setId(userProfile.getId());
		userPresence.setLastVisitTime(DateUtil.getIntSecondsNow());
		userPresence.setLastVisitIp("");
		userPresence.initMethod();
		userPresenceDao.save(userPresence);

		// 设置注册信息
		UserRegInfo userRegInfo = new UserRegInfo();
		userRegInfo.setRegEnterUrl("");
		userRegInfo.setRegIp(userPresence.getLastVisitIp());

		userRegInfo.setRegRefererUrl("");

		userRegInfo.setRegTime(userProfile.getRegTime());
		userRegInfo.setUserId(userProfile.getUserId());
		userRegInfoDao.save(userRegInfo);

		return userProfile;
	}

	public String changeNick(String nick) {
		// 昵称已被使用时依次加后缀1到9，仍不可用则使用guest加随机数
		String nickR = nick;
		int i = 0;
		while (true) {
			i++;
			UserProfile user = userProfileDao.getByUpperNick(nickR.toUpperCase());
			if (user == null) {
				break;
			} else {
				// 后缀从1开始到9
				nickR = nick + i;
				// Returns the first of nick, nick1 … nick9 that has no existing upperNick. Trace:
				// i=1 checks nick, i=2 checks nick1, and i=10 checks nick9. When nick9 is taken
				// too, nick10 is assigned but a guest nick made of two random 0–99 numbers is
				// returned instead, with no lookup of its own.
				if (i > 9) {
					// guest+(0-99)的随机数+(0-99)的随机数
					nickR = "guest" + (int) (Math.random() * 100)
							+ (int) (Math.random() * 100);
					break;
				}
			}
		}
		return nickR;
	}

	/**
	 * Fetches the display name of a bound SNS account. Type "100" reads "screen_name" from
	 * users/show.json, using the configured consumer key, the token and the uid. Type "200" reads
	 * "nickname" from get_user_info, using the app key, the token and the openid. A missing field,
	 * and any other type, returns null.
	 */
	public String getNickFromSns(String type, String accessToken,
			String accessId) {
		if ("100".equals(type)) {
			StringBuffer strBuffer = new StringBuffer(
					ConfigProperties.get("weibo4j.oauth.addr") + "/2/users/show.json?source=");
			strBuffer.append(ConfigProperties.get("weibo4j.oauth.consumerKey"));
			strBuffer.append("&access_token=");
			strBuffer.append(accessToken);
			strBuffer.append("&uid=");
			strBuffer.append(accessId);

			// 根据access_token得到用户信息
			JSONObject jsonRes = NetUtil.getJsonDataFromURL(strBuffer
					.toString());
			try {
				return jsonRes.getString("screen_name");

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else if ("200".equals(type)) {
			StringBuffer strBuffer = new StringBuffer(
					ConfigProperties.get("qq.oauth.addr") + "/user/get_user_info?oauth_consumer_key=");
			strBuffer.append(ConfigProperties.get("qq.oauth.appKey"));
			strBuffer.append("&access_token=");
			strBuffer.append(accessToken);
			strBuffer.append("&openid=");
			strBuffer.append(accessId);

			// 根据access_token得到用户信息
			JSONObject jsonRes = NetUtil.getJsonDataFromURL(strBuffer
					.toString());

			try {
				return jsonRes.getString("nickname");

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}
		return null;
	}

	/**
	 * 获取某用户下最新的交易记录,按交易时间倒序
	 * 
	 * @param userId
	 * @param vstockZoneId
	 * @param accountType
	 * @param size
	 * @return
	 */
	public List<VseTurnover> getUserLatestTradeHistory(Long userId,
			Long vstockZoneId, Integer accountType, Integer size) {
		Map<String, Object> values = new HashMap<String, Object>(1);
		values.put("userId", userId);
		// Zero for vstockZoneId or accountType means no filter on that field. Both are compared by
		// unboxing, so null values throw. Records come from findByParams with the "-turnover_time"
		// order and size as the limit.
		if (vstockZoneId != 0) {
			values.put("vstockZoneId", vstockZoneId);
		}
		if (accountType != 0) {
			values.put("accountType", accountType);
		}
		turnoverDao.setSlaveOk(true);
		return turnoverDao.findByParams(values,
				"-turnover_time", size);
	}

	/**
	 * 寻找活跃用户
	 * 
	 * @return
	 */
	public List<Map<String, Object>> findAcitveUsers() {
		userPresenceDao.setSlaveOk(true);
		List<UserPresence> list = userPresenceDao.findActiveUsers();

		// 用户真实信息
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		for (UserPresence userPresence : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 用户得到真实信息
			userProfileDao.setSlaveOk(true);
			UserProfile userProfile = userProfileDao.getByUserId(userPresence
					.getUserId());
			// Users with no profile row are skipped. Each card holds the 50 icon, nick, comment
			// and webAddress.
			if (userProfile == null) {
				continue;
			}
			// 真实头像
			map.put("userIcon50Path", userProfile.getUserIcon50Path());
			// 真实昵称
			map.put("nick", userProfile.getNick());
			// 自己介绍
			map.put("userComment", userProfile.getUserComment());
			// 个性域名
			map.put("webAddress", userProfile.getWebAddress());
			res.add(map);
		}

		return res;
	}
}
