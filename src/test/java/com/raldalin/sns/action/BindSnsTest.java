/*
 * Drives the account-binding actions over HTTP. Before any test runs, each OAuth partner's
 * authorize address is pointed at a local web host on a free port, and each partner's callback at
 * the application's own callback path. A bind test follows the redirect chain by hand, reading
 * each Location through the location helper, and then replays the partner's redirect through the
 * signed-in Browser. It checks the stored UserSnsConnect rows through the service bean, with type
 * 100 for Sina and 200 for QQ.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.model.user.UserSnsConnect;
import com.raldalin.sns.service.UserSnsConnectService;
import com.raldalin.sns.util.ConfigProperties;

import standin.WebHosts;

/** 账号绑定：新浪、QQ、人人网经登录合作方的 stand-in 授权后回调 */
public class BindSnsTest {

	/**
	 * Base address of the local partner host, kept so tests can build the exact authorize URLs
	 * they expect.
	 */
	private static String partners;

	@BeforeClass
	public static void start() throws Exception {
		// The port is asked for at run time rather than fixed, and every property is set in class
		// setup, so each is in place before this class sends its first request.
		int port = TestHosts.freePort();
		WebHosts.start(port);
		partners = "http://127.0.0.1:" + port;
		System.setProperty("weibo4j.oauth.addr", partners + "/sina");
		System.setProperty("qq.oauth.addr", partners + "/qq");
		System.setProperty("renren.oauth.addr", partners + "/renren");
		// Each partner returns the user to a callback path of its own, so the three flows reach
		// different actions.
		System.setProperty("weibo4j.oauth.oauth_callback", TestHosts.url("/setcallbackbindsns"));
		System.setProperty("qq.oauth.oauth_callback", TestHosts.url("/setcallbackbindsnsQQ"));
		System.setProperty("renren.oauth.oauth_callback", TestHosts.url("/setcallbackbindsnsRR"));
	}

	/** 浏览器带着 cookie 和 Referer 请求一个地址（不跟随跳转），答 Location */
	private static String location(Browser browser, String url) throws Exception {
		// Redirects are not followed so the first 302 can be checked and its target returned; the
		// cookie header is rebuilt from the Browser's map as k=v pairs joined by "; " so the
		// Browser's session travels with this raw connection.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		StringBuilder cookie = new StringBuilder();
		browser.cookies.forEach((k, v) -> cookie.append(k).append('=').append(v).append("; "));
		c.setRequestProperty("Cookie", cookie.toString());
		// The Referer is the bind settings page whatever URL is requested.
		c.setRequestProperty("Referer", TestHosts.url("/setbindsns"));
		// Any answer but 302 fails the test here, so callers only ever get the target of a
		// confirmed redirect.
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/**
	 * Rows are looked up by the partner's user id and type, and tests read only the first row, so
	 * each test uses a partner id of its own.
	 */
	private static List<UserSnsConnect> connects(String snsUserId, int type) throws Exception {
		return TestHosts.context().getBean(UserSnsConnectService.class).findBySnsUserId(snsUserId, type, null);
	}

	@Test
	public void bindsnsExecbindsnsAndCallbackbindsnsBindASinaAccount() throws Exception {
		// The partner host answers an authorize request carrying uid=1006301 by redirecting to the
		// callback with code=1006301, and that code becomes the bound partner id.
		Browser browser = SetActionTest.signIn(SetActionTest.user(6301, "sam6301"));
		assertTrue(browser.get("/setbindsns").contains("/setexecbindsns\">绑定</a>"));
		String authorize = location(browser, TestHosts.url("/setexecbindsns"));
		assertEquals(partners + "/sina/oauth2/authorize?client_id=local-sina-key&response_type=code&redirect_uri="
				+ TestHosts.url("/setcallbackbindsns"), authorize);
		String callback = location(browser, authorize + "&uid=1006301");
		assertEquals(TestHosts.url("/setcallbackbindsns?code=1006301"), callback);
		// Only the path and query of the callback are passed, because Browser.get takes paths on
		// the application host.
		browser.get(callback.substring(callback.indexOf("/setcallbackbindsns")));
		assertTrue(browser.location, browser.location.endsWith("/setting/bindsns"));
		assertEquals(Long.valueOf(6301), connects("1006301", 100).get(0).getUserId());
		assertTrue(browser.get("/setting/bindsns").contains("<span class=\"sina\">1006301</span>"));
	}

	@Test
	public void cancelbindsnsEndsTheSinaBinding() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6302, "tom6302"));
		// Before any binding, cancelling answers 0 with an error text; calling the callback
		// directly with a code binds the signed-in user without the authorize round trip.
		assertEquals("0;取消绑定失败，请刷新页面后重试！", browser.post("/setcancelbindsns"));
		browser.get("/setcallbackbindsns?code=1006302");
		assertEquals("1;取消绑定成功！", browser.post("/setcancelbindsns"));
		// Cancelling keeps the connection row and sets its status to 0 instead of removing it.
		assertEquals(Integer.valueOf(0), connects("1006302", 100).get(0).getStatus());
		assertTrue(browser.get("/setbindsns").contains("/setexecbindsns\">绑定</a>"));
	}

	@Test
	public void callbackbindsnsSignsInAGuestWithANewAccount() throws Exception {
		Browser guest = new Browser();
		// A callback from a visitor who is not signed in creates a new user named from the partner
		// prefix and id (sina + 1006303), signs it in through the uid cookie and redirects to
		// backurl.
		guest.get("/setcallbackbindsns?code=1006303&backurl=http://127.0.0.1/back");
		assertEquals("http://127.0.0.1/back", guest.location);
		Long userId = connects("1006303", 100).get(0).getUserId();
		assertEquals(String.valueOf(userId), guest.cookies.get("uid"));
		assertEquals("sina1006303", SetActionTest.stored(userId).getNick());
	}

	@Test
	public void aCallbackWithoutACodeGoesHome() throws Exception {
		Browser browser = new Browser();
		// Each of the three callback paths, called without a code, sends the visitor to the
		// configured webAddr.
		for (String path : new String[] { "/setcallbackbindsns", "/setcallbackbindsnsQQ", "/setcallbackbindsnsRR" }) {
			browser.get(path);
			assertEquals(302, browser.status);
			assertEquals(ConfigProperties.get("webAddr"), browser.location);
		}
	}

	@Test
	public void execbindsnsSinaZJSetsTheInviterAndGoesOnToSina() throws Exception {
		// No sign-in is needed: the action stores a fixed inviter id in a cookie and redirects to
		// the Sina bind action.
		Browser browser = new Browser();
		browser.get("/setexecbindsnsSinaZJ");
		assertEquals(ConfigProperties.get("webAddr") + "/setexecbindsns.action", browser.location);
		assertEquals("1007226", browser.cookies.get("inviteUserId"));
	}

	@Test
	public void execbindsnsQQAndCallbackbindsnsQQBindAQQAccount() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6304, "uma6304"));
		// The QQ authorize URL ends in a scope whose value is not pinned, so only its prefix is
		// compared.
		String authorize = location(browser, TestHosts.url("/setexecbindsnsQQ"));
		assertTrue(authorize, authorize.startsWith(partners + "/qq/oauth2.0/authorize?client_id=local-qq-key&response_type=code&redirect_uri="
				+ TestHosts.url("/setcallbackbindsnsQQ") + "&scope="));
		String callback = location(browser, authorize + "&uid=2006304");
		browser.get(callback.substring(callback.indexOf("/setcallbackbindsnsQQ")));
		assertTrue(browser.location, browser.location.endsWith("/setting/bindsns"));
		assertEquals(Long.valueOf(6304), connects("2006304", 200).get(0).getUserId());
	}

	@Test
	public void execbindsnsRRAndCallbackbindsnsRRFetchARenrenToken() throws Exception {
		// Renren binding is tried without signing in and without uid; the callback then answers an
		// empty 200 page, not a redirect.
		Browser browser = new Browser();
		String authorize = location(browser, TestHosts.url("/setexecbindsnsRR"));
		assertEquals(partners + "/renren/oauth/authorize?client_id=local-renren-key&response_type=code&scope=publish_feed&redirect_uri="
				+ TestHosts.url("/setcallbackbindsnsRR"), authorize);
		String callback = location(browser, authorize);
		assertEquals("", browser.get(callback.substring(callback.indexOf("/setcallbackbindsnsRR"))));
		assertEquals(200, browser.status);
	}
}
