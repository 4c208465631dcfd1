/*
 * Checks service rules against stored data: the registration points are given only once, following
 * and unfollowing change the counts and make friend rows both ways, and stock tags are found in
 * text by code and by name. Each test uses its own user ids, so the tests share no rows.
 */
package com.raldalin.sns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.UserFriendDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;

public class ServiceRulesTest {

	private static ApplicationContext context;

	private static UserPresenceDao presences;

	@BeforeClass
	public static void start() throws Exception {
		context = TestHosts.context();
		presences = context.getBean(UserPresenceDao.class);
	}

	/**
	 * The id is set to the user id because UserPresence takes its key from the caller, and
	 * BaseDaoTest shows that a save without one is refused.
	 */
	private static void presence(long userId) {
		UserPresence presence = new UserPresence();
		presence.setUserId(userId);
		presence.setId(userId);
		presences.save(presence);
	}

	@Test
	public void pointsAreGivenOnceAndRefusedWhenTheRuleIsNotMet() {
		presence(7001L);
		PointService points = context.getBean(PointService.class);
		// The award answers 1 the first time and -2 on a repeat, leaving a total of 50 points from
		// the single award.
		assertEquals(Integer.valueOf(1), points.registSnsSuccess(7001L));
		assertEquals(Integer.valueOf(-2), points.registSnsSuccess(7001L));
		assertEquals(Integer.valueOf(50), presences.getByUserId(7001L).getTotalPoint());
		// fewer than two stocks in the user's list
		assertEquals(Integer.valueOf(-2), points.addOptionalStockSuccess(7001L));
	}

	@Test
	public void followingChangesCountsAndMakesFriendsBothWays() {
		presence(7101L);
		presence(7102L);
		UserRelationService relations = context.getBean(UserRelationService.class);
		// Following oneself answers -1, a new follow 1, and a repeat -2. After the one follow,
		// 7101 has 1 follow, and 7102 has 1 fan and 1 new fan.
		assertEquals(Integer.valueOf(-1), relations.addAttention(7101L, 7101L));
		assertEquals(Integer.valueOf(1), relations.addAttention(7101L, 7102L));
		assertEquals(Integer.valueOf(-2), relations.addAttention(7101L, 7102L));
		assertEquals(Integer.valueOf(1), presences.getByUserId(7101L).getFollowCount());
		assertEquals(Integer.valueOf(1), presences.getByUserId(7102L).getFansCount());
		assertEquals(Integer.valueOf(1), presences.getByUserId(7102L).getNewFansCount());

		// Following back makes a friend row in each direction.
		assertEquals(Integer.valueOf(1), relations.addAttention(7102L, 7101L));
		UserFriendDao friends = context.getBean(UserFriendDao.class);
		assertNotNull(friends.getByOrigAndDest(7101L, 7102L));
		assertNotNull(friends.getByOrigAndDest(7102L, 7101L));

		// Unfollowing answers 1, and a repeat answers -2. Both counts drop back to 0 and the
		// friend row from 7102 to 7101 is gone.
		assertEquals(Integer.valueOf(1), relations.delAttention(7101L, 7102L));
		assertEquals(Integer.valueOf(-2), relations.delAttention(7101L, 7102L));
		assertEquals(Integer.valueOf(0), presences.getByUserId(7101L).getFollowCount());
		assertEquals(Integer.valueOf(0), presences.getByUserId(7102L).getFansCount());
		assertEquals(null, friends.getByOrigAndDest(7102L, 7101L));
	}

	@Test
	public void stockTagsAreFoundByCodeAndByName() {
		StockProfileDao stocks = context.getBean(StockProfileDao.class);
		// Two stocks saved as market SH and not delisted, so that one can be named by code and the
		// other by name in the text below.
		String[][] rows = { { "600570", "恒生电子" }, { "601628", "中国人寿" } };
		for (String[] row : rows) {
			StockProfile stock = new StockProfile();
			stock.setStockCode(row[0]);
			stock.setStockName(row[1]);
			stock.setMarketType("SH");
			stock.setDelistingFlag(0);
			stocks.save(stock);
		}
		// The sentence names one stock by its code and the other by its name, and the tags must
		// hold both.
		String tags = context.getBean(TrieSearchService.class).searchStockTag("今天买了600570，还看好中国人寿");
		assertTrue(tags, tags.contains("600570"));
		assertTrue(tags, tags.contains("中国人寿"));
	}
}
