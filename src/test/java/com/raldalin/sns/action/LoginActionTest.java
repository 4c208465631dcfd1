/*
 * Covers signing in and out through /login and /logout, and the redirect of a guest away from a
 * member page. One user, id 5001 with a verified email, is stored before the tests. /login answers
 * a code and the user id joined by a semicolon: 1;5001 on success, -2;null for a wrong password
 * and -1;null for an unknown account. Only a success sets the uid cookie.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigProperties;

public class LoginActionTest {

	@BeforeClass
	public static void storeUser() throws Exception {
		UserProfile user = new UserProfile();
		user.setUserId(5001L);
		user.setEmail("ann@example.com");
		user.setPassword("secret");
		user.setNick("ann");
		user.setUpperNick("ANN");
		user.setVerifyEmailFlag(1);
		TestHosts.context().getBean(UserProfileDao.class).save(user);
	}

	@Test
	public void signsInWithTheRightPasswordAndOutAgain() throws Exception {
		Browser browser = new Browser();
		assertEquals("1;5001", browser.post("/login", "account", "Ann@example.com", "password", "secret", "cookie", "1"));
		assertEquals("5001", browser.cookies.get("uid"));
		// the password cookie is encoded afresh at each sign-in
		Browser again = new Browser();
		again.post("/login", "account", "ann@example.com", "password", "secret", "cookie", "1");
		assertFalse(again.cookies.get("pwd").equals(browser.cookies.get("pwd")));
		// Logout answers 1 and removes the uid cookie that the sign-in set.
		assertEquals("1", browser.post("/logout"));
		assertFalse(browser.cookies.containsKey("uid"));
	}

	@Test
	public void refusesAWrongPasswordAndAnUnknownAccount() throws Exception {
		Browser browser = new Browser();
		assertEquals("-2;null", browser.post("/login", "account", "ann@example.com", "password", "wrong", "cookie", "0"));
		assertFalse(browser.cookies.containsKey("uid"));
		assertEquals("-1;null", browser.post("/login", "account", "nobody@example.com", "password", "x", "cookie", "0"));
	}

	@Test
	public void aPageBehindSignInSendsAGuestToTheSignInPage() throws Exception {
		Browser browser = new Browser();
		browser.get("/home");
		assertEquals(302, browser.status);
		// The redirect target only needs to start with the enter property, so any query the
		// program appends is allowed.
		assertTrue(browser.location.startsWith(ConfigProperties.get("enter")));
	}
}
