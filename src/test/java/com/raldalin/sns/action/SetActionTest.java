/*
 * Tests the account settings pages: profile, avatar, personal domain, password, follow remarks,
 * verification and e-mail check. Each test stores its own user under a distinct id, so tests don't
 * see one another's changes. It then signs in over HTTP, posts a form and compares the short
 * answer code. It then re-reads the profile through UserProfileDao to see what was really saved.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.StringUtil;

/** 账号设置：资料、头像、域名、密码、关注备注、认证 */
public class SetActionTest {

	/** 存一个验证过邮箱的用户（密码 secret1）及其 UserPresence */
	static UserProfile user(long userId, String nick) throws Exception {
		UserProfile user = new UserProfile();
		user.setUserId(userId);
		user.setEmail(nick + "@example.com");
		// Only the MD5 hash is stored; modifyPassword is later given the plain secret1 as the old
		// password.
		user.setPassword(StringUtil.MD5("secret1"));
		user.setNick(nick);
		user.setUpperNick(nick.toUpperCase());
		user.setVerifyEmailFlag(1);
		user.initMethod();
		TestHosts.context().getBean(UserProfileDao.class).save(user);
		UserPresence presence = new UserPresence();
		presence.setUserId(userId);
		// lastVisitTime is set explicitly, so the presence row has a non-zero visit time.
		presence.setLastVisitTime(1000);
		presence.initMethod();
		TestHosts.context().getBean(UserPresenceDao.class).save(presence);
		return user;
	}

	/**
	 * Sends the stored value, the MD5 of secret1, as the password field, with cookie 1 so later
	 * requests stay signed in.
	 */
	static Browser signIn(UserProfile user) throws Exception {
		Browser browser = new Browser();
		browser.post("/login", "account", user.getEmail(), "password", user.getPassword(), "cookie", "1");
		return browser;
	}

	/**
	 * Reads the row back from the DAO so assertions see what was persisted, not the test's own
	 * object.
	 */
	static UserProfile stored(long userId) throws Exception {
		return TestHosts.context().getBean(UserProfileDao.class).getByUserId(userId);
	}

	@Test
	public void improveUserInfoShowsTheProfile() throws Exception {
		String page = signIn(user(6101, "bob6101")).get("/setimproveUserInfo");
		assertTrue(page, page.contains("value=\"bob6101\""));
	}

	@Test
	public void saveUserInfoKeepsTheOldNick() throws Exception {
		Browser browser = signIn(user(6102, "cat6102"));
		// An empty answer means success; the previous nick must move into nameUsedBefore.
		assertEquals("", browser.post("/setsaveUserInfo", "userProfileSet.nick", "cat6102b", "userProfileSet.city", "杭州",
				"userProfileSet.userComment", "长线"));
		UserProfile saved = stored(6102);
		assertEquals("cat6102b", saved.getNick());
		assertEquals("杭州", saved.getCity());
		assertEquals("cat6102", saved.getNameUsedBefore());
	}

	@Test
	public void saveUserInfoRefusesATakenNickAndALongComment() throws Exception {
		user(6103, "dan6103");
		Browser browser = signIn(user(6104, "eve6104"));
		// "2" means the nick belongs to user 6103; "3" means the comment is too long, here 121
		// characters built from a zero-filled array.
		assertEquals("2", browser.post("/setsaveUserInfo", "userProfileSet.nick", "dan6103", "userProfileSet.userComment", ""));
		assertEquals("3", browser.post("/setsaveUserInfo", "userProfileSet.nick", "eve6104",
				"userProfileSet.userComment", new String(new char[121]).replace('\0', '长')));
		// Neither refused save may change the stored nick.
		assertEquals("eve6104", stored(6104).getNick());
	}

	@Test
	public void myFaceShowsTheDefaultAvatarsAndSaveMyFaceTheNewOnes() throws Exception {
		Browser browser = signIn(user(6105, "fay6105"));
		// Before any upload the page shows the default big avatar.
		assertTrue(browser.get("/setmyFace").contains("/images/avatar/avatar-big.png"));
		// myFacePathStr carries three comma-separated URLs; the 50-pixel one must land in
		// userIcon50Path, and the redirect goes to the user's own page.
		browser.post("/setsaveMyFace", "myFacePathStr", "http://127.0.0.1/f/1_180.jpg,http://127.0.0.1/f/1_50.jpg,http://127.0.0.1/f/1_30.jpg");
		assertEquals(302, browser.status);
		assertTrue(browser.location, browser.location.endsWith("/6105/"));
		assertEquals("http://127.0.0.1/f/1_50.jpg", stored(6105).getUserIcon50Path());
		assertTrue(browser.get("/setmyFace").contains("http://127.0.0.1/f/1_30.jpg"));
	}

	@Test
	public void domainShowsThePageAndSaveDomainStoresItInLowerCase() throws Exception {
		Browser browser = signIn(user(6106, "gus6106"));
		assertTrue(browser.get("/setdomain").contains("userProfileSet.pdomain"));
		// "Gus6106" is saved as "gus6106".
		assertEquals("", browser.post("/setsaveDomain", "userProfileSet.pdomain", "Gus6106"));
		assertEquals("gus6106", stored(6106).getPdomain());
	}

	@Test
	public void saveDomainRefusesDigitsOnlyAReservedWordAndATakenDomain() throws Exception {
		Browser browser = signIn(user(6107, "hal6107"));
		// "-1" refuses a digits-only domain and "-2" the reserved word "home".
		assertEquals("-1", browser.post("/setsaveDomain", "userProfileSet.pdomain", "123456"));
		assertEquals("-2", browser.post("/setsaveDomain", "userProfileSet.pdomain", "home"));
		browser.post("/setsaveDomain", "userProfileSet.pdomain", "hal6107");
		// The other user's "HAL6107" also gets "-2", because the comparison ignores case against
		// the stored "hal6107".
		assertEquals("-2", signIn(user(6108, "ian6108")).post("/setsaveDomain", "userProfileSet.pdomain", "HAL6107"));
	}

	@Test
	public void passwordShowsThePageAndModifyPasswordChangesIt() throws Exception {
		Browser browser = signIn(user(6109, "jon6109"));
		assertTrue(browser.get("/setpassword").contains("jon6109@example.com"));
		// oldPassword and newPassword are sent in plain text, yet the stored value becomes
		// MD5("secret2").
		assertEquals("", browser.post("/setmodifyPassword", "oldPassword", "secret1", "newPassword", "secret2"));
		assertEquals(StringUtil.MD5("secret2"), stored(6109).getPassword());
		// 新 cookie 仍是登录状态
		assertTrue(browser.get("/setpassword").contains("jon6109@example.com"));
	}

	@Test
	public void modifyPasswordRefusesAShortNewOneAndAWrongOldOne() throws Exception {
		Browser browser = signIn(user(6110, "kim6110"));
		// "1" refuses the three-character new password and "2" the wrong old one; the stored hash
		// stays MD5("secret1").
		assertEquals("1", browser.post("/setmodifyPassword", "oldPassword", "secret1", "newPassword", "abc"));
		assertEquals("2", browser.post("/setmodifyPassword", "oldPassword", "wrong1", "newPassword", "secret2"));
		assertEquals(StringUtil.MD5("secret1"), stored(6110).getPassword());
	}

	@Test
	public void settingPagesSendAGuestToTheSignInPage() throws Exception {
		Browser guest = new Browser();
		// A guest opening a settings page is redirected, while an ajax save answers the text
		// notLogin.
		guest.get("/setimproveUserInfo");
		assertEquals(302, guest.status);
		assertEquals("notLogin", guest.post("/setsaveDomain", "userProfileSet.pdomain", "abcd1"));
	}

	@Test
	public void remarkFollowNamesAFollowedUserOnly() throws Exception {
		Browser browser = signIn(user(6111, "lee6111"));
		user(6112, "max6112");
		// The follow relation is written straight through UserRelationDao with deleteFlag 0, the
		// flag the lookup below also passes.
		UserRelation relation = new UserRelation();
		relation.setOrigId(6111L);
		relation.setDestId(6112L);
		relation.setDeleteFlag(0);
		TestHosts.context().getBean(UserRelationDao.class).save(relation);
		assertEquals("0", browser.post("/setremarkFollow", "fuid", "6112", "rn", "老马"));
		assertEquals("老马", TestHosts.context().getBean(UserRelationDao.class).getbyOrigAndDest(6111L, 6112L, 0).getCommentName());
		// "-4" for a user 6111 does not follow, "-2" when fuid is missing, "-1" for a guest.
		assertEquals("-4", browser.post("/setremarkFollow", "fuid", "6101", "rn", "x"));
		assertEquals("-2", browser.post("/setremarkFollow", "rn", "x"));
		assertEquals("-1", new Browser().post("/setremarkFollow", "fuid", "6112", "rn", "x"));
	}

	@Test
	public void crhVerifyShowsTheFormAndSendsAGuestHome() throws Exception {
		assertTrue(signIn(user(6113, "ned6113")).get("/setcrhVerify").contains("ned6113"));
		Browser guest = new Browser();
		guest.get("/setcrhVerify");
		assertEquals(302, guest.status);
	}

	@Test
	public void commitVerifyInfoTakesOneApplication() throws Exception {
		Browser browser = signIn(user(6114, "oli6114"));
		// Answers are "code;message": a Latin name gives 0, a three-digit phone 3, a valid form 4,
		// and a second application -1.
		assertEquals("0;姓名格式错误", browser.post("/setcommitVerifyInfo", "name", "Oli", "statement", "分析师",
				"email", "oli@example.com", "phone", "13800001111"));
		assertEquals("3;手机号格式错误", browser.post("/setcommitVerifyInfo", "name", "王小明", "statement", "分析师",
				"email", "oli@example.com", "phone", "123"));
		assertEquals("4;认证申请提交成功", browser.post("/setcommitVerifyInfo", "name", "王小明", "statement", "分析师",
				"email", "oli@example.com", "phone", "13800001111", "other", ""));
		assertEquals("-1;你已经申请过", browser.post("/setcommitVerifyInfo", "name", "王小明", "statement", "分析师",
				"email", "oli@example.com", "phone", "13800001111"));
	}

	@Test
	public void validateEmailShowsThePage() throws Exception {
		// The e-mail check page opens for a guest too.
		assertTrue(new Browser().get("/setvalidateEmail").contains("setEmail"));
	}
}
