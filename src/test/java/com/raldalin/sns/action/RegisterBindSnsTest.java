/*
 * Tests sign-up and account binding for visitors who arrive from a bound Sina or QQ account, with
 * GreenMail catching the mail that is sent. A binding is a UserSnsConnect row of connect type 100
 * saved through its DAO, and the CRHSINABINDID cookie holding the external user id ties the
 * visitor to it. bindExistAccount links the row to an existing account after checking its
 * password. fastRegister gives a bound, signed-in user an email and a password, but refuses a
 * visitor who is not signed in and a new user with a bad nick.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserSnsConnectDao;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.StringUtil;

import standin.ActiveMailSender;

/** Sign-up after binding a Sina or QQ account */
public class RegisterBindSnsTest {

	/**
	 * SMTP server on a free port, started before TestHosts and stopped after the last test.
	 */
	private static GreenMail mail;

	@BeforeClass
	public static void startMail() throws Exception {
		int port = TestHosts.freePort();
		mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		System.setProperty("mail.port", String.valueOf(port));
		TestHosts.start();
		ActiveMailSender.start();
	}

	@AfterClass
	public static void stopMail() {
		mail.stop();
	}

	/**
	 * Saves a binding with status 0 and the given local user id; the id is 0 when no account is
	 * tied to it yet. bindExistAccount later sets the id and status 1.
	 */
	private static UserSnsConnect connect(String snsUserId, Long userId) throws Exception {
		UserSnsConnect c = new UserSnsConnect();
		c.setSnsUserId(snsUserId);
		c.setConnectType(100);
		c.setConnectAccessToken("token");
		c.setStatus(0);
		c.setUserId(userId);
		TestHosts.context().getBean(UserSnsConnectDao.class).save(c);
		return c;
	}

	private static UserSnsConnect stored(String snsUserId) throws Exception {
		// Returns the first binding stored for the external id with connect type 100; get(0) fails
		// the test when no row matches.
		return TestHosts.context().getBean(UserSnsConnectDao.class).findBySnsUserId(snsUserId, 100, null).get(0);
	}

	@Test
	public void theBindingPagesSendAVisitorWithoutABindingToTheIndex() throws Exception {
		Browser browser = new Browser();
		// A guest at /sns_connect/qq is redirected toward /fromBindSns?from=qq, which, with no
		// binding cookie, then redirects to the web address.
		browser.get("/sns_connect/qq");
		assertEquals("/fromBindSns?from=qq", browser.location.substring(browser.location.indexOf("/fromBindSns")));
		browser.get("/fromBindSns?from=qq");
		assertEquals(ConfigProperties.get("webAddr"), browser.location);
	}

	@Test
	public void bindsTheSinaAccountToAnExistingAccount() throws Exception {
		// Reuses RegisterActionTest.signUp, so this account's password is secret1.
		RegisterActionTest.signUp("kim@example.com", "kimbinds");
		connect("sina-kim", 0L);
		Browser browser = new Browser();
		browser.cookies.put("CRHSINABINDID", "sina-kim");
		// A wrong password answers 0 and the right one answers an empty body; after that, the
		// binding holds kim's user id and status 1.
		assertEquals("0", browser.post("/bindExistAccount?from=sina", "registerUserProfile.email", "kim@example.com",
				"registerUserProfile.password", "wrong1"));
		assertEquals("", browser.post("/bindExistAccount?from=sina", "registerUserProfile.email", "kim@example.com",
				"registerUserProfile.password", "secret1"));
		UserSnsConnect c = stored("sina-kim");
		assertEquals(TestHosts.context().getBean(UserProfileDao.class).getByEmailAdress("kim@example.com").getUserId(),
				c.getUserId());
		assertEquals(Integer.valueOf(1), c.getStatus());
	}

	@Test
	public void fastRegisterGivesABoundUserAMailAndAPassword() throws Exception {
		UserProfile weibo = new UserProfile();
		weibo.setUserId(7101L);
		weibo.setNick("weibofan");
		weibo.setUpperNick("WEIBOFAN");
		weibo.setMphone("13900007101");
		weibo.setPassword("secret");
		// Saved directly with no email, so the sign-in below uses the phone number 13900007101 as
		// the account.
		TestHosts.context().getBean(UserProfileDao.class).save(weibo);
		connect("sina-fan", 7101L);
		// only the bound user, signed in, may give the account a mail and a password
		Browser visitor = new Browser();
		visitor.cookies.put("CRHSINABINDID", "sina-fan");
		// Posted without sign-in, the request shows the register error and leaves the stored
		// password as it was.
		String page = visitor.post("/fastRegister?from=sina", "registerUserProfile.email", "fan@example.com",
				"registerUserProfile.password", "secret3");
		assertTrue(page, page.contains("id=\"registerError\""));
		assertEquals("secret", TestHosts.context().getBean(UserProfileDao.class).getByUserId(7101L).getPassword());
		Browser browser = new Browser();
		browser.post("/login", "account", "13900007101", "password", "secret", "cookie", "1");
		browser.cookies.put("CRHSINABINDID", "sina-fan");
		// Even when signed in, a malformed email shows the register error. The next post, with a
		// valid address, redirects to the web address and stores the MD5 hash of secret3.
		page = browser.post("/fastRegister?from=sina", "registerUserProfile.email", "fan",
				"registerUserProfile.password", "secret3");
		assertTrue(page, page.contains("id=\"registerError\""));
		browser.post("/fastRegister?from=sina", "registerUserProfile.email", "fan@example.com",
				"registerUserProfile.password", "secret3");
		assertEquals(ConfigProperties.get("webAddr"), browser.location);
		UserProfile fan = TestHosts.context().getBean(UserProfileDao.class).getByUserId(7101L);
		assertEquals(StringUtil.MD5("secret3"), fan.getPassword());
		// Polls up to 50 times, 100 ms apart, for a mail whose first recipient is the new address;
		// the sleep runs in the loop's update part, after each scan.
		boolean mailed = false;
		for (int i = 0; i < 50 && !mailed; i++, Thread.sleep(100))
			for (javax.mail.internet.MimeMessage m : mail.getReceivedMessages())
				mailed |= "fan@example.com".equals(m.getAllRecipients()[0].toString());
		assertTrue(mailed);
	}

	@Test
	public void fastRegisterRefusesANewUserWithABadNick() throws Exception {
		// A new visitor's binding carries user id 0. A one-letter nick is refused with error type
		// 0, and no account is created for the email.
		connect("sina-new", 0L);
		Browser browser = new Browser();
		browser.cookies.put("CRHSINABINDID", "sina-new");
		String page = browser.post("/fastRegister?from=sina", "registerUserProfile.nick", "x",
				"registerUserProfile.email", "newfan@example.com", "registerUserProfile.password", "secret4");
		assertTrue(page, page.contains("<p class=\"errorType\">0</p>"));
		assertEquals(null, TestHosts.context().getBean(UserProfileDao.class).getByEmailAdress("newfan@example.com"));
	}
}
