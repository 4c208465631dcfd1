/*
 * Walks the sign-up flow end to end: the captcha-checked form, the activation mail, the profile,
 * face and stock steps, the recommended users and the field checks. Before any test, a GreenMail
 * SMTP server starts on a free port whose number goes into the mail.port system property, and only
 * then do TestHosts and ActiveMailSender start and two stocks get stored. signUp registers through
 * the form with a captcha code planted in Redis, and activationLink polls GreenMail for the mail
 * that was sent. Each test signs up its own addresses and nicks, because users persist across the
 * class.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigProperties;

import redis.clients.jedis.Jedis;
import standin.ActiveMailSender;

public class RegisterActionTest {

	/**
	 * SMTP server that receives every mail sent while this class runs; started in setup and
	 * stopped after the last test.
	 */
	private static GreenMail mail;

	@BeforeClass
	public static void startMailAndStoreStocks() throws Exception {
		int port = TestHosts.freePort();
		mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		System.setProperty("mail.port", String.valueOf(port));
		TestHosts.start();
		ActiveMailSender.start();
		stock("600000", "浦发银行", "SH");
		stock("000001", "平安银行", "SZ");
	}

	/**
	 * Saves one stock with stock type 0. It is used for 600000 on SH and 000001 on SZ, which
	 * addStock later reports as SH600000 and SZ000001.
	 */
	private static void stock(String code, String name, String market) throws Exception {
		StockProfile s = new StockProfile();
		s.setStockCode(code);
		s.setStockName(name);
		s.setMarketType(market);
		s.setStockType(0);
		TestHosts.context().getBean(StockProfileDao.class).save(s);
	}

	@AfterClass
	public static void stopMail() {
		mail.stop();
	}

	/**
	 * Opens a new connection to the Redis port named by the redis.port property; callers close it
	 * with try-with-resources.
	 */
	private static Jedis redis() {
		return new Jedis("127.0.0.1", Integer.parseInt(ConfigProperties.get("redis.port")));
	}

	/** Signs up through the form, with the code that the captcha service keeps in Redis */
	static Browser signUp(String email, String nick) throws Exception {
		// The session cookie is set to the nick and the code is stored under nick + validateCode,
		// so the form's captcha check for this session finds k7m2.
		Browser browser = new Browser();
		browser.cookies.put("CRHSESSIONID", nick);
		try (Jedis jedis = redis()) {
			jedis.set(nick + "validateCode", "k7m2");
		}
		// K7M2 is sent in upper case against the stored k7m2, so the code check ignores case. The
		// password secret1 is what RegisterBindSnsTest later uses to bind to an account made here.
		browser.post("/beforeImproveUserInfo", "registerUserProfile.email", email, "registerUserProfile.nick", nick,
				"registerUserProfile.password", "secret1", "validateCode", "K7M2");
		return browser;
	}

	private static UserProfile user(String email) throws Exception {
		return TestHosts.context().getBean(UserProfileDao.class).getByEmailAdress(email);
	}

	/** The activation link in the latest mail to this address */
	private static String activationLink(String to) throws Exception {
		// Up to 50 rounds 100 ms apart, about 5 s, since the mail may arrive after the request has
		// returned.
		for (int i = 0; i < 50; i++) {
			MimeMessage[] all = mail.getReceivedMessages();
			// Scans from the newest message back, so after a resend the latest link to the address
			// is the one returned.
			for (int m = all.length - 1; m >= 0; m--) {
				// Only the first recipient is compared, by its string form.
				if (to.equals(all[m].getAllRecipients()[0].toString())) {
					String body = (String) all[m].getContent();
					// Takes the text from /regist_validateEmail up to the first "> and turns &amp;
					// back into &, giving a relative path the Browser can get.
					return body.substring(body.indexOf("/regist_validateEmail"), body.indexOf("\">")).replace("&amp;", "&");
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail to " + to);
	}

	@Test
	public void signsUpAndTheMailedLinkActivatesTheAccount() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("/regist").contains("beforeImproveUserInfo"));
		browser = signUp("Bob@Example.com", "bobby");
		assertEquals(200, browser.status);
		UserProfile bob = user("bob@example.com");
		assertNotNull(TestHosts.context().getBean(UserPresenceDao.class).getByUserId(bob.getUserId()));
		assertEquals(bob.getUserId().toString(), browser.cookies.get("uid"));
		assertEquals(Integer.valueOf(0), bob.getVerifyEmailFlag());

		browser.get(activationLink("bob@example.com"));
		// Following the link redirects to the recommended-users page and sets the verify flag from
		// 0 to 1.
		assertEquals(ConfigProperties.get("webAddr") + "/promotion_users/", browser.location);
		assertEquals(Integer.valueOf(1), user("bob@example.com").getVerifyEmailFlag());
	}

	@Test
	public void refusesAWrongCodeATakenNickAndAForgedLink() throws Exception {
		// ninaa is signed up first, so that NINAA below is refused as taken; this shows that nick
		// matching ignores case.
		signUp("nina@example.com", "ninaa");
		Browser browser = new Browser();
		String page = browser.post("/beforeImproveUserInfo", "registerUserProfile.email", "nino@example.com",
				"registerUserProfile.nick", "ninob", "registerUserProfile.password", "secret1", "validateCode", "zzzz");
		assertTrue(page, page.contains("验证码输入不正确"));
		// The same wrong code, but now with a taken nick, answers the taken-nick message instead
		// of the code message, and no account is stored for nino.
		page = browser.post("/beforeImproveUserInfo", "registerUserProfile.email", "nino@example.com",
				"registerUserProfile.nick", "NINAA", "registerUserProfile.password", "secret1", "validateCode", "zzzz");
		assertTrue(page, page.contains("该昵称太受欢迎啦，已被抢占"));
		assertEquals(null, user("nino@example.com"));
		// A forged verify_code for a real user redirects to /active_mail instead of activating the
		// account.
		browser.get("/regist_validateEmail?user_id=" + user("nina@example.com").getUserId() + "&verify_code=forged");
		assertEquals(ConfigProperties.get("webAddr") + "/active_mail", browser.location);
	}

	@Test
	public void showsTheInviterOfAPromotionCode() throws Exception {
		signUp("ivy@example.com", "ivyinvites");
		// The promotionCode is a user id, and the page names that user; a code that is not a
		// stored id shows fail.
		String page = new Browser().get("/regist?promotionCode=" + user("ivy@example.com").getUserId());
		assertTrue(page, page.contains(">ivyinvites</a>"));
		assertTrue(new Browser().get("/regist?promotionCode=nobody").contains(">fail<"));
	}

	@Test
	public void stepOneSavesTheProfile() throws Exception {
		Browser browser = signUp("sam@example.com", "samstep");
		assertTrue(browser.get("/regist_improveUserInfo").contains("value=\"samstep\""));
		// An empty answer is the success answer of /saveUserProfile.
		assertEquals("", browser.post("/saveUserProfile", "registerUserProfile.nick", "samstep",
				"registerUserProfile.city", "杭州", "registerUserProfile.userComment", "价值投资"));
		assertEquals("杭州", user("sam@example.com").getCity());
		// 25 rounds of 5 characters make a 125-character userComment, which /saveUserProfile
		// answers with 1 instead of the empty success.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 25; i++)
			tooLong.append("长长长长长");
		assertEquals("1", browser.post("/saveUserProfile", "registerUserProfile.userComment", tooLong.toString()));
	}

	@Test
	public void stepsTwoAndThreeSetTheFaceAndListMyStocks() throws Exception {
		Browser browser = signUp("fay@example.com", "fayface");
		assertTrue(browser.get("/setMyFace").contains("avatar-big.png"));
		// Adding 600000 before the step makes the step's page list it as 浦发银行（600000）.
		browser.post("/addStock", "stockCode", "600000");
		// myFacePathStr carries three comma-separated paths. The second, /f50.png, becomes the 50
		// icon path, and the first, /f180.png, is what /setMyFace shows afterwards.
		String page = browser.post("/regist_addMyStock", "myFacePathStr", "/f180.png,/f50.png,/f30.png");
		assertTrue(page, page.contains("浦发银行（600000）"));
		assertEquals("/f50.png", user("fay@example.com").getUserIcon50Path());
		assertTrue(browser.get("/setMyFace").contains("src=\"/f180.png\""));
	}

	@Test
	public void addsAndDeletesMyStocks() throws Exception {
		Browser browser = signUp("stan@example.com", "stanstock");
		// A success answers code;name;market+code; and more fields. Adding the same stock again
		// gives -1, an unstored code gives -2, and a guest gets notLogin.
		assertTrue(browser.post("/addStock", "stockCode", "600000").startsWith("600000;浦发银行;SH600000;"));
		assertTrue(browser.post("/addStock", "stockCode", "000001").startsWith("000001;平安银行;SZ000001;"));
		assertEquals("-1", browser.post("/addStock", "stockCode", "600000"));
		assertEquals("-2", browser.post("/addStock", "stockCode", "999999"));
		// Deleting a listed stock answers 1; deleting it a second time answers -1.
		assertEquals("1", browser.post("/regist_delMyStock", "stockCode", "000001"));
		assertEquals("-1", browser.post("/regist_delMyStock", "stockCode", "000001"));
		assertEquals("notLogin", new Browser().post("/addStock", "stockCode", "600000"));
	}

	@Test
	public void theActivationPageChangesTheMailAndSendsItAgain() throws Exception {
		Browser browser = signUp("al@example.com", "alactive");
		assertTrue(browser.get("/active_mail").contains(">al@example.com<"));
		// changeEmail answers empty on success, -1 for a malformed address, -2 for an address
		// already in use, and -3 once the account is activated.
		assertEquals("", browser.post("/changeEmail", "email", "al2@example.com"));
		assertEquals("-1", browser.post("/changeEmail", "email", "not-a-mail"));
		assertEquals("-2", browser.post("/changeEmail", "email", "al2@example.com"));
		// Waits for the mail to the new address first, so that counting messages before the resend
		// lets waitForIncomingEmail check that exactly one more arrives within 5000 ms.
		activationLink("al2@example.com");
		int before = mail.getReceivedMessages().length;
		assertEquals("", browser.post("/reSendActiveEmail"));
		assertTrue(mail.waitForIncomingEmail(5000, before + 1));
		browser.get(activationLink("al2@example.com"));
		assertEquals("-3", browser.post("/changeEmail", "email", "al3@example.com"));
		// Once activated, a user at /active_mail is sent to /home, while a guest is sent to the
		// sign-in address.
		browser.get("/active_mail");
		assertEquals(ConfigProperties.get("webAddr") + "/home", browser.location);
		Browser guest = new Browser();
		guest.get("/active_mail");
		assertTrue(guest.location.startsWith(ConfigProperties.get("enter")));
	}

	@Test
	public void recommendsUsersAndEnterFollowsTheChosenOnes() throws Exception {
		signUp("rita@example.com", "ritarec");
		signUp("rob@example.com", "robrec");
		Long rita = user("rita@example.com").getUserId(), rob = user("rob@example.com").getUserId();
		try (Jedis jedis = redis()) {
			// Rita is given score 2 and Rob score 1 in the promousersets sorted set; the page then
			// lists both, with Rita's entry checked.
			jedis.zadd("promousersets", 2, rita.toString());
			jedis.zadd("promousersets", 1, rob.toString());
		}
		Browser browser = signUp("eve@example.com", "everec");
		String page = browser.get("/promotion_users/");
		assertTrue(page, page.contains("value=\"" + rita + "\" checked> ritarec") && page.contains("> robrec"));
		// famous is sent once for each chosen user, and redirectType 1 sends the browser to /home.
		// After this, Eve follows exactly those 2 users.
		browser.post("/enter", "famous", rita.toString(), "famous", rob.toString(), "redirectType", "1");
		assertEquals(ConfigProperties.get("webAddr") + "/home", browser.location);
		assertEquals(2, TestHosts.context().getBean(UserRelationDao.class)
				.findFollows(user("eve@example.com").getUserId()).size());
		Browser guest = new Browser();
		// A guest at /enter is sent to the bigsunAddr address instead.
		guest.get("/enter");
		assertEquals(ConfigProperties.get("bigsunAddr"), guest.location);
	}

	@Test
	public void checksMailsAndNicksBeforeSignUp() throws Exception {
		signUp("vic@example.com", "vicvalid");
		Browser browser = new Browser();
		// mailValidate answers empty for a free address, and a message text for an address already
		// used (matched without regard to case) or a malformed one. nickValidate answers empty for
		// a free nick, 2 for a taken nick in any case, and 1 for a one-letter nick.
		assertEquals("", browser.post("/mailValidate", "registerUserProfile.email", "new@example.com"));
		assertEquals("输入的邮箱已被使用", browser.post("/mailValidate", "registerUserProfile.email", "VIC@example.com"));
		assertEquals("输入的邮箱格式错误", browser.post("/mailValidate", "registerUserProfile.email", "vic"));
		assertEquals("", browser.post("/nickValidate", "registerUserProfile.nick", "vicnew"));
		assertEquals("2", browser.post("/nickValidate", "registerUserProfile.nick", "VICVALID"));
		assertEquals("1", browser.post("/nickValidate", "registerUserProfile.nick", "v"));
	}

	@Test
	public void answersTheCityList() throws Exception {
		String json = new Browser().get("/cityInfo");
		// The city list is a JSON object keyed prov0, prov1 and so on; prov0 holds the placeholder
		// label and prov33 starts with 杭州.
		assertTrue(json, json.startsWith("{\"prov0\":\"城市/地区\"") && json.contains("\"prov33\":\"杭州,"));
	}
}
