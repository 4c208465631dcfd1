/*
 * Shared helpers for the action tests. user saves a profile and a presence row under the same id,
 * marked as email-verified, and signedIn logs that user in through the login action with the fixed
 * password. outsideHosts points the ping and WeChat addresses at a local host on a free port and
 * starts it once per JVM.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertTrue;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;

/**
 * Users stored as registration leaves them (profile and presence), their browsers signed in, and
 * the stand-ins for the search-engine ping and the WeChat service on a free port
 */
public class EventFixtures {

	/**
	 * Guards outsideHosts; the method is synchronized, so two classes calling it together start
	 * the hosts only once.
	 */
	private static boolean outside;

	public static synchronized void outsideHosts() throws Exception {
		if (outside)
			return;
		String base = "http://127.0.0.1:" + TestHosts.freePort();
		System.setProperty("pingRpcUrl", base + "/ping/RPC2");
		System.setProperty("wx_web_url", base + "/wx");
		standin.OutsideHosts.start();
		outside = true;
	}

	public static UserProfile user(long userId, String nick) throws Exception {
		UserProfile user = new UserProfile();
		user.setUserId(userId);
		user.setEmail(nick + "@example.com");
		// signedIn relies on this password and on the nick-based email address.
		user.setPassword("secret");
		user.setNick(nick);
		user.setUpperNick(nick.toUpperCase());
		user.setVerifyEmailFlag(1);
		TestHosts.context().getBean(UserProfileDao.class).save(user);
		UserPresence presence = new UserPresence();
		presence.setId(userId);
		presence.setUserId(userId);
		TestHosts.context().getBean(UserPresenceDao.class).save(presence);
		return user;
	}

	public static Browser signedIn(String nick) throws Exception {
		Browser browser = new Browser();
		String answer = browser.post("/login", "account", nick + "@example.com", "password", "secret", "cookie", "0");
		// A successful login answers text starting with "1;".
		assertTrue(answer, answer.startsWith("1;"));
		return browser;
	}
}
