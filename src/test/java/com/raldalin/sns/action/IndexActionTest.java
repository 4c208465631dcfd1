/*
 * Checks that a guest who is not signed in gets the index page, and that a friend link stored just
 * before the request shows up by its caption inside an anchor.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.FriendLinkDao;
import com.raldalin.sns.model.promotion.FriendLink;

public class IndexActionTest {

	@Test
	public void showsTheIndexPageWithItsLinksToAGuest() throws Exception {
		FriendLink link = new FriendLink();
		link.setLinkCaption("Exchange");
		link.setLinkUrl("http://127.0.0.1/exchange");
		link.setDisplayNo(1);
		link.setPortalFlag(1);
		// Saved before the Browser fetches the page, so that the page can include it.
		TestHosts.context().getBean(FriendLinkDao.class).save(link);
		Browser browser = new Browser();
		String page = browser.get("/index");
		assertEquals(200, browser.status);
		assertTrue(page, page.contains("id=\"indexHome\""));
		assertTrue(page, page.contains(">Exchange</a>"));
	}
}
