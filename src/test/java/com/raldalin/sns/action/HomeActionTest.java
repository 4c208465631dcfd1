/*
 * Drives the signed-in home, at-me, comment and favourite pages through an HTTP Browser, against
 * fixtures stored once before any test runs. The setup stores HanaH with two posts and one
 * favourite, a promotion with id code HOME_01, and an SEO title template for atme.jsp on the
 * configured web address. It then signs HanaH in, and each test reads one page and checks its
 * markup. A separate guest Browser, never signed in, checks that the three member pages redirect
 * to the address in the enter property.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.AdvPromotionDao;
import com.raldalin.sns.dao.SeoMetaDao;
import com.raldalin.sns.model.promotion.AdvPromotion;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.utils.SeoMeta;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

public class HomeActionTest {

	private static Browser hana;

	@BeforeClass
	public static void storeUserPostsAndPromotion() throws Exception {
		UserProfile user = SocialUsers.store("HanaH", "hanah");
		SocialUsers.post(user, "market notes", 0);
		SocialUsers.post(user, "more market notes", 0);
		// IkeH owns the favourited post, so HanaH's favourite count of 1 comes from another user's
		// post while her own post count stays at 2.
		Long miniblogId = SocialUsers.post(SocialUsers.store("IkeH", null), "worth keeping", 0);
		SocialUsers.favorite(user, miniblogId);
		AdvPromotion promotion = new AdvPromotion();
		promotion.setIdCode("HOME_01");
		promotion.setPromotionName("Spring contest");
		promotion.setLinkUrl("http://127.0.0.1/contest");
		promotion.setUpdateTime(DateUtil.getIntSecondsNow());
		TestHosts.context().getBean(AdvPromotionDao.class).save(promotion);
		SeoMeta seo = new SeoMeta();
		seo.setDomain(ConfigProperties.get("webAddr"));
		seo.setJsp("atme.jsp");
		// The $nick in the title is filled with the viewer's nick, as the atme test shows:
		// 提到$nick的 becomes 提到HanaH的 for HanaH.
		seo.setTitle("提到$nick的");
		TestHosts.context().getBean(SeoMetaDao.class).save(seo);
		hana = SocialUsers.signIn(user);
	}

	@Test
	public void homeShowsTheUsersCountsAndThePromotion() throws Exception {
		String page = hana.get("/home");
		assertEquals(200, hana.status);
		assertTrue(page, page.contains("<h1>HanaH</h1>"));
		assertTrue(page, page.contains("微博 2 · 收藏 1"));
		assertTrue(page, page.contains(">Spring contest</a>"));
	}

	@Test
	public void atmeTitlesThePageWithTheNick() throws Exception {
		String page = hana.get("/atme");
		assertTrue(page, page.contains("<title>提到HanaH的</title>"));
	}

	@Test
	public void commentShowsTheCommentsPage() throws Exception {
		String page = hana.get("/comment");
		assertTrue(page, page.contains("id=\"comment\"") && page.contains("HanaH"));
	}

	@Test
	public void favoriteShowsTheFavouritesPage() throws Exception {
		String page = hana.get("/favorite");
		assertTrue(page, page.contains("id=\"fav\"") && page.contains("HanaH"));
	}

	@Test
	public void aGuestIsSentToSignIn() throws Exception {
		Browser guest = new Browser();
		// Each path must answer 302 to a location starting with the enter property; the path is
		// the assertion message, so a failure names the page.
		for (String path : new String[] { "/atme", "/comment", "/favorite" }) {
			guest.get(path);
			assertEquals(path, 302, guest.status);
			assertTrue(guest.location.startsWith(ConfigProperties.get("enter")));
		}
	}
}
