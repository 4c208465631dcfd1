package com.raldalin.sns.action;

import java.util.Map;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.OperationUpdatService;

import redis.clients.jedis.Jedis;

/**
 * Users stored as registration stores them (a profile and its presence) and signed in, and what
 * they post, comment and favourite, stored through the program's own service.
 */
final class SocialUsers {

	/** above 1000000, where the program's own user ids start */
	private static long lastUserId = 1077000;

	private SocialUsers() {
	}

	/** A new user with a verified e-mail; pdomain may be null */
	static UserProfile store(String nick, String pdomain) throws Exception {
		UserProfileDao profiles = TestHosts.context().getBean(UserProfileDao.class);
		UserProfile user = new UserProfile();
		user.setUserId(++lastUserId);
		user.setEmail(nick.toLowerCase() + "@example.com");
		user.setPassword("secret");
		user.setNick(nick);
		user.setUpperNick(nick.toUpperCase());
		user.setPdomain(pdomain);
		user.setVerifyEmailFlag(1);
		user.setGender(1);
		user.initMethod();
		profiles.save(user);
		UserPresence presence = new UserPresence();
		presence.setUserId(user.getUserId());
		presence.setId(user.getId());
		presence.initMethod();
		TestHosts.context().getBean(UserPresenceDao.class).save(presence);
		return user;
	}

	static Browser signIn(UserProfile user) throws Exception {
		Browser browser = new Browser();
		browser.post("/login", "account", user.getEmail(), "password", "secret", "cookie", "1");
		return browser;
	}

	static UserPresence presence(UserProfile user) throws Exception {
		return TestHosts.context().getBean(UserPresenceDao.class).getByUserId(user.getUserId());
	}

	/** A miniblog, into the topic when topicId is above 0; returns its id */
	static Long post(UserProfile author, String content, long topicId) throws Exception {
		Map<String, Object> res = updates().launchAndReturn(author.getUserId(), content, 0L, 1, 0L, 0L, "", "", "",
				Constants.POST_TYPE_CAIRHSNS, "", "", TopicConstant.TOPIC_LAUNCH, topicId, null);
		return (Long) res.get("miniblogId");
	}

	static void comment(UserProfile author, Long miniblogId, String content) throws Exception {
		updates().updateComment(author.getUserId(), miniblogId, content, 0L, 0, 0, 1, Constants.POST_TYPE_CAIRHSNS, "", "", 0L, null, null);
	}

	static void favorite(UserProfile user, Long miniblogId) throws Exception {
		updates().updateFavorite(user.getUserId(), null, miniblogId, 1);
	}

	static void blog(UserProfile author, String title, String body) throws Exception {
		updates().launchBlogAndReturn(author.getUserId(), title, body, 1, Constants.POST_TYPE_CAIRHSNS, "", "", 0L, "");
	}

	static Jedis redis() {
		return new Jedis("127.0.0.1", Integer.getInteger("redis.port"));
	}

	private static OperationUpdatService updates() throws Exception {
		return TestHosts.context().getBean(OperationUpdatService.class);
	}
}
