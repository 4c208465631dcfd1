/*
 * Manages invitation codes. A background thread fills a pool of random six-character codes at
 * startup, and generatePromotionCode saves an invitation row and hands out the pool code matched
 * to that row's id. promotionCodeValidate checks a code entered at sign-up. insertUserInvitation
 * resolves a user id or personal domain to the inviter, records who invited a new user, and makes
 * the new user follow that inviter. The class also lists a user's invitees and mails competition
 * applications as HTML.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.InvitationEmailDao;
import com.raldalin.sns.dao.UnistringFeedDao;
import com.raldalin.sns.dao.UserInvitationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.InvitationEmail;
import com.raldalin.sns.model.user.UserInvitation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.utils.UnistringFeed;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserInvitationService extends BaseService<UserInvitation> {
	private static Logger logger = Logger.getLogger(UserInvitationService.class);
	private static final String PC_ERROR = "输入的邀请码有误";
	private static final String PC_ERROR_HAVEUSED = "输入的邀请码已被使用";
	private static final String INVITATION_INFO = "请输入您获得的邀请码";
	private static final String SUCCESS = "success";
	/**
	 * 邀请码池子大小
	 */
	private static final Long FEED_NUM = 1000000l;

	@Autowired
	private UserInvitationDao userInvitationDao;
	@Autowired
	private UnistringFeedDao unistringFeedDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private InvitationEmailDao invitationEmailDao;
	@Autowired
	private UserRelationService userRelationService;
	@Autowired
	private UserRelationService followService;
	@Autowired
	private MailService mailService;
	@Autowired
	private UserProfileService userProfileService;

	@Override
	public EntityDao getEntityDao() {
		return userInvitationDao;
	}

	public String promotionCodeValidate(String promotionCode, Integer days) {
		UserInvitation userInvitation = null;
		try {
			// A null or empty code asks the user to enter one rather than reporting a bad code.
			if (promotionCode == null || "".equals(promotionCode))
				return INVITATION_INFO;
			// Lookup failures are logged and then reported the same way as an unknown code.
			userInvitation = userInvitationDao.getByPromotionCodeLimit(promotionCode, days);
		} catch (Exception e) {
			logger.error("", e);
		}
		if (userInvitation == null) {
			return PC_ERROR;
		}
		// regFlag 1 means the code was already used to register, as insertUserInvitation sets it.
		if (userInvitation.getRegFlag() == 1) {
			return PC_ERROR_HAVEUSED;
		}
		// Success is the SUCCESS prefix followed directly by the inviter's id; for example,
		// inviter 123 gives "success123", so callers strip the prefix to read the id.
		return SUCCESS + userInvitation.getPromotionUser();
	}

	public Long promotionCodeType(String promotionCode) {
		UserProfile up = null;
		if (promotionCode == null || "".equals(promotionCode))
			return 0L;
		else if (promotionCode.matches("\\d+")) {
			up = userProfileDao.getByUserId(Long.valueOf(promotionCode));
		} else {
			up = userProfileDao.getByPdomain(promotionCode);
		}
		if (up != null) {
			return up.getUserId();
		}
		// Returns 0 when the code is empty or matches no profile.
		return 0L;
	}

	public String insertUserInvitation(String promotionCode, UserProfile register, String destEmail) {
		UserProfile inviter = null;
		if (promotionCode == null || "".equals(promotionCode)) {
			inviter = null;
		} else if (promotionCode.matches("\\d+")) {
			inviter = userProfileDao.getByUserId(Long.valueOf(promotionCode));
		} else {
			inviter = userProfileDao.getByPdomain(promotionCode);
		}

		if (inviter == null) {
			// When no inviter is found, the invitation is credited to a fixed default inviter id;
			// that profile must exist, since its userId is read next.
			inviter = userProfileDao.getByUserId(1006393l); // 默认邀请人
		}

		UserInvitation userInvitation = new UserInvitation();
		userInvitation.setDestEmail(destEmail);
		userInvitation.setPromotionUser(inviter.getUserId()); // 邀请人
		userInvitation.setRegFlag(1); // 是否已经注册,1 是
		userInvitation.setRegUserId(register.getUserId());// 注册人
		userInvitation.setIssueTime(DateUtil.getIntSecondsNow());// 发放时间
		// The stored code is the inviter's id as text, not the code that was typed, so a domain
		// code ends up recorded as an id.
		userInvitation.setPromotionCode(inviter.getUserId().toString()); // 邀请码为邀请人的userId
		userInvitation.setRegTime(DateUtil.getIntSecondsNow());// 注册时间
		try {
			userInvitationDao.save(userInvitation);
		} catch (Exception e) {
			logger.error("注册时新增邀请关系", e);
			// On save failure the method returns "error", and no follows or email record are
			// created.
			return "error";
		}

		// 邀请人
		followService.addAttention(register.getUserId(), userInvitation.getPromotionUser()); // 新用户关注邀请用户
		// 默认邀请人
		if (userProfileDao.getByUserId(1006393l) != null)
			followService.addAttention(register.getUserId(), 1006393l);

		// destEmail must not be null; an empty string skips the email record, which keeps the code
		// as typed.
		if (!destEmail.equals("")) {
			InvitationEmail invitationEmail = new InvitationEmail();
			invitationEmail.setEmail(destEmail);
			invitationEmail.setUserId(register.getUserId());
			invitationEmail.setPromotionCode(promotionCode);
			invitationEmail.setSendTime(0);
			invitationEmailDao.save(invitationEmail);
		}
		// Returns the code as given, which may be null or empty.
		return promotionCode;
	}

	/**
	 * 启动时给邀请码池建索引并在后台填充，启动不等填充结束
	 */
	@PostConstruct
	public void startPromotionCodeFeeds() {
		Thread fill = new Thread(() -> {
			unistringFeedDao.index();
			generatePromotionCodeFeeds();
		}, "promotion-code-feeds");
		// The thread is a daemon, so an unfinished fill does not keep the JVM running. Until the
		// pool is complete, generatePromotionCode may find its entry missing and return null.
		fill.setDaemon(true);
		fill.start();
	}

	/**
	 * Fills the code pool, skipped once entry FEED_NUM exists; entries already present are kept.
	 * Each missing code is redrawn until it is unused, which costs one lookup per draw.
	 */
	public void generatePromotionCodeFeeds() {
		// A present last entry is taken to mean the whole pool is filled, so a restart after a
		// complete fill costs a single lookup.
		if (unistringFeedDao.getById(FEED_NUM) != null) {
			return;
		}
		for (long i = 1; i <= FEED_NUM; i++) {
			if (unistringFeedDao.getById(i) != null) {
				continue;
			}
			UnistringFeed unistringFeed = new UnistringFeed();
			String promotionCode;
			do {
				// Redraws repeat until getByPromotionFeed finds no pool entry with that code, so
				// codes in the pool stay distinct from one another.
				promotionCode = StringUtil.randomString(6);
			} while (unistringFeedDao.getByPromotionFeed(promotionCode) != null);
			unistringFeed.setFeed(promotionCode);
			unistringFeedDao.save(unistringFeed);
		}
	}

	/**
	 * Saves a blank record first to obtain its id, then takes pool entry (id - 1) % FEED_NUM + 1. For
	 * example, id 1000005 maps to entry 5. Returns null when that entry is missing.
	 */
	public String generatePromotionCode(Long userId, String destEmail) {
		// 新增一个新的bo
		UserInvitation userInvitation = new UserInvitation();
		userInvitation.setDestEmail(destEmail);
		userInvitation.setPromotionUser(userId); // 邀请人
		userInvitation.setRegFlag(0); // 是否已经注册,1 是
		userInvitation.setRegTime(0);// 注册时间
		userInvitation.setRegUserId(0l);// 注册人
		userInvitation.setIssueTime(0);// 发放时间
		userInvitation.setPromotionCode("");// 邀请码

		// The id assigned by save decides which pool entry is handed out, so ids beyond FEED_NUM
		// wrap around and reuse earlier codes.
		Long id = userInvitationDao.save(userInvitation);
		// 从池子里取一条邀请码
		UnistringFeed unistringFeed = unistringFeedDao.getById((id - 1) % FEED_NUM + 1);
		if (unistringFeed == null) {
			logger.error("生成的PromotionCodeFeed有异常，id:" + id + "不存在");
			return null;
		}
		String promotionCode = unistringFeed.getFeed();
		// The update uses a fresh object carrying only the id, the code and the issue time.
		userInvitation = new UserInvitation();
		userInvitation.setId(id);
		userInvitation.setPromotionCode(promotionCode);// 邀请码
		userInvitation.setIssueTime(DateUtil.getIntSecondsNow());// 发放时间
		userInvitationDao.update(userInvitation);
		// 作存储邮箱
		if (!destEmail.equals("")) {
			UserProfile user = userProfileDao.getByUserId(userId);
			InvitationEmail invitationEmail = new InvitationEmail();
			invitationEmail.setEmail(destEmail);
			invitationEmail.setUserId(user.getUserId());
			invitationEmail.setPromotionCode(promotionCode);
			invitationEmail.setSendTime(0);
			invitationEmailDao.save(invitationEmail);
		}
		// 返回邀请码
		return promotionCode;
	}

	/**
	 * 查找用户邀请用户
	 */
	public List<Map<String, Object>> findInviteUsers(Long userId, int limit) {
		// 从数据库取邀请记录
		userInvitationDao.setSlaveOk(true);
		List<UserInvitation> list = userInvitationDao.findfindInviteUsers(userId, limit);
		// An empty result returns null rather than an empty list.
		if (list.isEmpty())
			return null;
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();

		for (UserInvitation userInvitation : list) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			// 用户详细信息
			userProfileDao.setSlaveOk(true);
			// Each invitee's profile and presence are read by the registered user's id, and both
			// must exist for the map to be filled.
			UserProfile userProfile = userProfileDao.getByUserId(userInvitation.getRegUserId());
			userPresenceDao.setSlaveOk(true);
			UserPresence userPresence = userPresenceDao.getByUserId(userInvitation.getRegUserId());
			resMap.put("nick", userProfile.getNick());
			resMap.put("fansNum", userPresence.getFansCount());
			// isAttention reports whether userId follows the invitee.
			resMap.put("isAttention", userRelationService.isAttention(userId, userInvitation.getRegUserId()));
			resMap.put("userComment", userProfile.getUserComment());
			resMap.put("userIcon50Path", userProfile.getUserIcon50Path());
			resMap.put("destId", userProfile.getUserId());// 被关注人ID
                        resMap.put("userWebAddr", userProfile.getWebAddress());// 被关注人web地址
			resList.add(resMap);
		}
		return resList;
	}

	/**
	 * 比赛邀请信发送
	 */
	public String sendInviteMail(String match, String host, String co, String name, String phone, String email, String qq, String desc,
			HttpServletRequest request) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");
			StringBuffer contentSb = new StringBuffer("大赛名称: ");
			// Each user-supplied field is escaped before it joins the HTML body, which uses <br />
			// separators; a null field appends the text "null".
			contentSb.append(escapeHtml(match));
			contentSb.append("<br />");
			contentSb.append("主办方: ");
			contentSb.append(escapeHtml(host));
			contentSb.append("<br />");
			contentSb.append("协办方: ");
			contentSb.append(escapeHtml(co));
			contentSb.append("<br />");
			contentSb.append("联系人姓名: ");
			contentSb.append(escapeHtml(name));
			contentSb.append("<br />");
			contentSb.append("联系人手机: ");
			contentSb.append(escapeHtml(phone));
			contentSb.append("<br />");
			contentSb.append("电子邮箱: ");
			contentSb.append(escapeHtml(email));
			contentSb.append("<br />");
			contentSb.append("QQ号: ");
			contentSb.append(escapeHtml(qq));
			contentSb.append("<br />");
			contentSb.append("大赛简介: ");
			contentSb.append(escapeHtml(desc));
			contentSb.append("<br />");
			contentSb.append("申请时间: ");
			contentSb.append(sdf.format(new Date()));
			contentSb.append("<br />");
			contentSb.append("申请ip: ");
			// The requester's IP comes from UserProfileService and is escaped like the form
			// fields.
			contentSb.append(escapeHtml(userProfileService.getIp(request)));
			mailService.sendInviteMail("示例社区会员中心", "bd@snsportal.example", "大赛举办申请-" + name + "-" + host, contentSb.toString());
		} catch (Exception e) {
			return "error";
		}
		return null;
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; for example, a<"b" becomes a&lt;&quot;b&quot;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Exposes the pool size to code outside this class.
	 */
	public static Long getFEED_NUM() {
		return FEED_NUM;
	}

}
