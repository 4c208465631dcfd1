/*
 * Checks the compare, hold, invite and apply pages. A GreenMail SMTP server with authentication
 * disabled runs on a free port for the whole class, and its port reaches the application through
 * the mail.port system property. The apply test switches that property to an unused port to make
 * sending fail, and restores it afterwards.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UnistringFeedDao;
import com.raldalin.sns.model.utils.UnistringFeed;
import com.raldalin.sns.util.ConfigProperties;

public class ActiveActionTest {

	private static GreenMail mail;

	@BeforeClass
	public static void startMail() throws Exception {
		int port = TestHosts.freePort();
		mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		System.setProperty("mail.port", String.valueOf(port));
	}

	/** entry id of the code pool, once the program's own fill, started with it, has stored it */
	static UnistringFeed poolEntry(long id) throws Exception {
		UnistringFeedDao pool = TestHosts.context().getBean(UnistringFeedDao.class);
		// Waits up to 600 × 100 ms, about a minute, because the entry appears only after the
		// program's fill has run; returns null if it never appears.
		for (int i = 0; i < 600 && pool.getById(id) == null; i++)
			Thread.sleep(100);
		return pool.getById(id);
	}

	@AfterClass
	public static void stopMail() {
		mail.stop();
	}

	@Test
	public void showsTheCompareAndHoldPages() throws Exception {
		assertTrue(new Browser().get("/compareSina").contains("id=\"comparesina\""));
		assertTrue(new Browser().get("/hold").contains("action=\"" + ConfigProperties.get("webAddr") + "/apply\""));
	}

	@Test
	public void theStartFillsTheCodePoolAndCompareInviteLinksToAPoolCode() throws Exception {
		// The pool's first entry holds a 6-character code.
		assertEquals(6, poolEntry(1).getFeed().length());
		Browser browser = new Browser();
		browser.get("/compareInvite");
		// The redirect target is webAddr + "/i/" + code; cutting off that prefix leaves the code,
		// which must exist in the pool.
		String code = browser.location.substring((ConfigProperties.get("webAddr") + "/i/").length());
		assertNotNull(browser.location, TestHosts.context().getBean(UnistringFeedDao.class).getByPromotionFeed(code));
		String first = browser.location;
		browser.get("/compareInvite");
		// A second request from the same browser must redirect to a different code.
		assertTrue(!first.equals(browser.location));
	}

	@Test
	public void applyMailsTheApplicationAndSaysSoWhenMailFails() throws Exception {
		Browser browser = new Browser();
		// A successful apply answers with an empty body.
		assertEquals("", browser.post("/apply", "match", "春季赛", "host", "示例证券", "name", "Li", "desc", "<b>十周</b>"));
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("bd@snsportal.example", sent.getAllRecipients()[0].toString());
		// The description is HTML-escaped before it is mailed, so "<b>" arrives as "&lt;b&gt;".
		assertTrue((String) sent.getContent(), ((String) sent.getContent()).contains("&lt;b&gt;十周"));
		String port = System.getProperty("mail.port");
		// Nothing listens on a fresh free port, so sending fails and the action must answer
		// "error"; this relies on mail.port being read when the mail is sent.
		System.setProperty("mail.port", String.valueOf(TestHosts.freePort()));
		try {
			assertEquals("error", browser.post("/apply", "match", "秋季赛"));
		} finally {
			// Restored in finally, so later tests in the class reach GreenMail again even if the
			// assertion fails.
			System.setProperty("mail.port", port);
		}
	}
}
