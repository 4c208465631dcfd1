/*
 * Runs the forgotten-password flow against a GreenMail SMTP server on a free port. The request
 * action checks the image code and the email and then mails a reset link. The link opens a page
 * holding a verify code, and the reset action stores the new password as its MD5. The mail port
 * property is set before any request is sent.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.util.StringUtil;

/** 忘记密码：发信、验证链接、重设 */
public class ForgetPasswordTest {

	private static GreenMail mail;

	@BeforeClass
	public static void start() throws Exception {
		// Authentication is disabled so the application can send mail without credentials.
		mail = new GreenMail(new ServerSetup(TestHosts.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		System.setProperty("mail.port", String.valueOf(mail.getSmtp().getPort()));
		SetActionTest.user(6201, "amy6201");
		// 重设码取验证码池中第 userId % FEED_NUM 条，由程序启动时的填充写入
		ActiveActionTest.poolEntry(6201);
	}

	@AfterClass
	public static void stop() {
		mail.stop();
	}

	/** 图片验证码服务按 CRHSESSIONID 存在 redis 里的验证码 */
	private static Browser withValidateCode(String code) throws Exception {
		// The code check reads redis under the session id plus "validateCode", so code ab12 gives
		// cookie CRHSESSIONID=sab12 and key sab12validateCode holding ab12.
		Browser browser = new Browser();
		browser.cookies.put("CRHSESSIONID", "s" + code);
		JedisPool2.JedisIO j = JedisPool2.getInstance("info").getJedis("s" + code + "validateCode");
		j.set("s" + code + "validateCode", code);
		j.close();
		return browser;
	}

	@Test
	public void forgetPasswordMailsALinkThatResetsThePassword() throws Exception {
		Browser browser = withValidateCode("ab12");
		// Email and code are matched without regard to case, so Amy6201 and AB12 pass, and the
		// answer is the email in lower case.
		assertEquals("amy6201@example.com", browser.post("/setforgetPassword", "toEmail", "Amy6201@example.com", "vcode", "AB12"));
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		String body = mail.getReceivedMessages()[0].getContent().toString();
		// The link is cut from its path up to the next double quote, and &amp; is turned back into
		// & because the body is HTML.
		String link = body.substring(body.indexOf("/setresetPswPage.action?"), body.indexOf("\"", body.indexOf("/setresetPswPage.action?")))
				.replace("&amp;", "&");
		String page = browser.get(link);
		assertEquals(200, browser.status);
		// 25 is the length of the marker name="verifyCode" value=", so the substring starts at the
		// code itself.
		String verifyCode = page.substring(page.indexOf("name=\"verifyCode\" value=\"") + 25);
		verifyCode = verifyCode.substring(0, verifyCode.indexOf('"'));
		// An empty new password answers -2 and leaves the password unchanged.
		assertEquals("-2", browser.post("/setresetPsw", "userId", "6201", "verifyCode", verifyCode, "newpsw", ""));
		assertEquals("1", browser.post("/setresetPsw", "userId", "6201", "verifyCode", verifyCode, "newpsw", "newpass1"));
		assertEquals(StringUtil.MD5("newpass1"), SetActionTest.stored(6201).getPassword());
	}

	@Test
	public void forgetPasswordRefusesAWrongCodeAndAnUnknownEmail() throws Exception {
		Browser browser = withValidateCode("cd34");
		assertEquals("-2", browser.post("/setforgetPassword", "toEmail", "amy6201@example.com", "vcode", "xxxx"));
		assertEquals("-1", browser.post("/setforgetPassword", "toEmail", "nobody@example.com", "vcode", "cd34"));
	}

	@Test
	public void aWrongVerifyCodeNeitherOpensThePageNorResets() throws Exception {
		Browser browser = new Browser();
		browser.get("/setresetPswPage.action?userId=6201&verifyCode=bogus");
		// A wrong verify code redirects away from the reset page, and resetting with it answers
		// -1.
		assertEquals(302, browser.status);
		assertEquals("-1", browser.post("/setresetPsw", "userId", "6201", "verifyCode", "bogus", "newpsw", "newpass2"));
	}
}
