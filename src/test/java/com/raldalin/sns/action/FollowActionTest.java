/*
 * Tests the follow and my-stock actions. Each test stores fresh users through SocialUsers, signs
 * one in, calls the action with a GET and checks its short answer code. It then reads the counters
 * kept on UserPresence and the redis keys the action writes. One stock, 600777, is stored for the
 * whole class, and the optional-stock sorted set holds its generated id.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.OptionalStockService;
import com.raldalin.sns.service.UserRelationService;

import redis.clients.jedis.Jedis;

public class FollowActionTest {

	/**
	 * Saved once in setup; tests compare its id with redis members, so setup must run first.
	 */
	private static StockProfile stock;

	@BeforeClass
	public static void storeStock() throws Exception {
		stock = new StockProfile();
		stock.setStockCode("600777");
		stock.setStockName("示例股份");
		stock.setMarketType("SH");
		stock.setStockAlias("SH600777");
		stock.setStockType(0);
		TestHosts.context().getBean(StockProfileDao.class).save(stock);
	}

	@Test
	public void followOtherCountsTheFollowAndQueuesIt() throws Exception {
		UserProfile fay = SocialUsers.store("FayF", null), gus = SocialUsers.store("GusF", null);
		assertEquals("1", SocialUsers.signIn(fay).get("/followOther?destId=" + gus.getUserId()));
		assertEquals(Integer.valueOf(1), SocialUsers.presence(fay).getFollowCount());
		UserPresence target = SocialUsers.presence(gus);
		assertEquals(Integer.valueOf(1), target.getFansCount());
		assertEquals(Integer.valueOf(1), target.getNewFansCount());
		try (Jedis redis = SocialUsers.redis()) {
			assertTrue(redis.lrange("addattentionlist", 0, -1).contains(fay.getUserId() + "," + gus.getUserId()));
		}
	}

	@Test
	public void unFollowOtherTakesTheCountsBackAndQueuesIt() throws Exception {
		UserProfile hal = SocialUsers.store("HalF", null), ivy = SocialUsers.store("IvyF", null);
		// The relation is made through the service first, so the unfollow has a relation to
		// remove.
		TestHosts.context().getBean(UserRelationService.class).addAttention(hal.getUserId(), ivy.getUserId());
		assertEquals("1", SocialUsers.signIn(hal).get("/unFollowOther?destId=" + ivy.getUserId()));
		assertEquals(Integer.valueOf(0), SocialUsers.presence(hal).getFollowCount());
		assertEquals(Integer.valueOf(0), SocialUsers.presence(ivy).getFansCount());
		try (Jedis redis = SocialUsers.redis()) {
			assertTrue(redis.lrange("delattentionlist", 0, -1).contains(hal.getUserId() + "," + ivy.getUserId()));
		}
	}

	@Test
	public void addMyStockKeepsTheStockAndCountsIt() throws Exception {
		UserProfile jon = SocialUsers.store("JonF", null);
		assertEquals("1", SocialUsers.signIn(jon).get("/addMyStock?stockCode=600777"));
		assertEquals(Integer.valueOf(1), SocialUsers.presence(jon).getOptionalStockCount());
		try (Jedis redis = SocialUsers.redis()) {
			// The user's stocks are a sorted set keyed by the user id followed by "optionalstock",
			// and they hold stock ids, not codes.
			assertTrue(redis.zrange(jon.getUserId() + "optionalstock", 0, -1).contains(stock.getId().toString()));
		}
	}

	@Test
	public void delMyStockDropsTheStockAndItsCount() throws Exception {
		UserProfile kim = SocialUsers.store("KimF", null);
		// Added through the service first so the action has a held stock to drop; afterwards the
		// set is empty and zcard is 0.
		TestHosts.context().getBean(OptionalStockService.class).addMyStock(kim.getUserId(), "600777");
		assertEquals("1", SocialUsers.signIn(kim).get("/delMyStock?stockCode=600777"));
		assertEquals(Integer.valueOf(0), SocialUsers.presence(kim).getOptionalStockCount());
		try (Jedis redis = SocialUsers.redis()) {
			assertEquals(Long.valueOf(0), redis.zcard(kim.getUserId() + "optionalstock"));
		}
	}

	@Test
	public void followRefusesAGuestOneselfAndASecondFollow() throws Exception {
		UserProfile lea = SocialUsers.store("LeaF", null), max = SocialUsers.store("MaxF", null);
		// Answer codes: -5 when a guest follows, -1 when following oneself, -2 for a second follow
		// or an unfollow of someone not followed, and 1 on success.
		assertEquals("-5", new Browser().get("/followOther?destId=" + max.getUserId()));
		Browser browser = SocialUsers.signIn(lea);
		assertEquals("-1", browser.get("/followOther?destId=" + lea.getUserId()));
		assertEquals("1", browser.get("/followOther?destId=" + max.getUserId()));
		assertEquals("-2", browser.get("/followOther?destId=" + max.getUserId()));
		assertEquals("1", browser.get("/unFollowOther?destId=" + max.getUserId()));
		assertEquals("-2", browser.get("/unFollowOther?destId=" + max.getUserId()));
		// One follow and one unfollow leave the fans count at 0, so the refused calls changed no
		// counter.
		assertEquals(Integer.valueOf(0), SocialUsers.presence(max).getFansCount());
		// A guest unfollowing gets notLogin, not a number.
		assertEquals("notLogin", new Browser().get("/unFollowOther?destId=" + max.getUserId()));
	}

	@Test
	public void myStocksRefuseAnUnknownCodeAndATwiceKeptOrUnheldStock() throws Exception {
		Browser browser = SocialUsers.signIn(SocialUsers.store("NedF", null));
		// An unknown stock code answers -2; deleting an unheld stock and adding a held one both
		// answer -1.
		assertEquals("-2", browser.get("/addMyStock?stockCode=999999"));
		assertEquals("-1", browser.get("/delMyStock?stockCode=600777"));
		assertEquals("1", browser.get("/addMyStock?stockCode=600777"));
		assertEquals("-1", browser.get("/addMyStock?stockCode=600777"));
	}
}
