/*
 * Drives the user-profile pages over HTTP against one set of data stored once before all the
 * tests. Vic and Wes follow Uma, and Uma follows Vic back. Uma has two miniblogs, one of them
 * commented on by Vic, two blogs, one stats row for today and two talks where she is the guest.
 * Each test reads a page as a guest (a new Browser) or as a signed-in user and checks the rendered
 * text. All tests share this data, so the pin test unpins again before it ends.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.FcLiquidLogDao;
import com.raldalin.sns.dao.FcStatDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.model.fc.FcLiquidLog;
import com.raldalin.sns.model.fc.FcStat;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.util.DateUtil;

import redis.clients.jedis.Jedis;

public class UserProfileActionTest {

	/**
	 * Only uma is stored with the domain "umap" used in the addresses below; vic and wes are
	 * stored with null and are reached by user id.
	 */
	private static UserProfile uma, vic, wes;

	/**
	 * Ids of Uma's two miniblogs; secondPost is pinned and unpinned in topMiniblogPinsAMiniblog.
	 */
	private static Long firstPost, secondPost;

	@BeforeClass
	public static void storeUsersAndWhatTheyDid() throws Exception {
		uma = SocialUsers.store("UmaP", "umap");
		vic = SocialUsers.store("VicP", null);
		wes = SocialUsers.store("WesP", null);
		// The first argument follows the second, as ServiceRulesTest shows. Uma therefore ends
		// with 1 follow and 2 fans, and she and Vic follow each other.
		UserRelationService relations = TestHosts.context().getBean(UserRelationService.class);
		relations.addAttention(vic.getUserId(), uma.getUserId());
		relations.addAttention(wes.getUserId(), uma.getUserId());
		relations.addAttention(uma.getUserId(), vic.getUserId());
		firstPost = SocialUsers.post(uma, "first thoughts", 0);
		secondPost = SocialUsers.post(uma, "second thoughts", 0);
		SocialUsers.comment(vic, firstPost, "well said");
		SocialUsers.blog(uma, "Blog one", "the first long text");
		SocialUsers.blog(uma, "Blog two", "the second long text");
		// Today as an eight-digit number, year first; the stats row uses it as its issue date.
		int today = Integer.parseInt(DateUtil.dateToString(new Date(), "yyyyMMdd"));
		FcLiquidLog liquid = new FcLiquidLog();
		liquid.setLiquidDate(today);
		TestHosts.context().getBean(FcLiquidLogDao.class).save(liquid);
		FcStat stat = new FcStat();
		stat.setUserId(uma.getUserId());
		stat.setIssueDate(today);
		// These figures are the ones the pages must show: 2.5 and 12 at adviserData, 3 and 30 at
		// adviserDataUpdate, and joinTalkCount 2 as "访谈 2".
		stat.setMiniblogCountPday(2.5f);
		stat.setMiniblogCountMonth(12);
		stat.setCommentAccountPday(3f);
		stat.setCommentAccountMonth(30);
		stat.setFansCountMonth(2);
		stat.setEliteMiniblogMonth(1);
		stat.setJoinTalkCount(2);
		TestHosts.context().getBean(FcStatDao.class).save(stat);
		// Each talk has Uma as its single guest and runs for one hour from now.
		for (String caption : new String[] { "Talk one", "Talk two" }) {
			GuestList guest = new GuestList();
			guest.setUserId(uma.getUserId());
			Talk talk = new Talk();
			talk.setTalkTopicCaption(caption);
			talk.setGuestList(Collections.singletonList(guest));
			talk.setStartTime(DateUtil.getIntSecondsNow());
			talk.setEndTime(DateUtil.getIntSecondsNow() + 3600);
			TestHosts.context().getBean(TalkDao.class).save(talk);
		}
	}

	@Test
	public void routeShowsAUsersPageToOthersAndTheHomePageToTheUser() throws Exception {
		Browser browser = SocialUsers.signIn(vic);
		String page = browser.get("/umap/");
		assertTrue(page, page.contains("id=\"userProfile\"") && page.contains("<h1>UmaP</h1>"));
		assertTrue(page, page.contains("second thoughts") && page.contains("first thoughts"));
		// The relation figure depends on the viewer: 2 for Vic, who follows Uma and is followed
		// back, and 0 for a guest at profile.
		assertTrue(page, page.contains("关系 2"));
		page = browser.get("/" + vic.getUserId() + "/");
		assertTrue(page, page.contains("id=\"home\"") && page.contains("<h1>VicP</h1>"));
	}

	@Test
	public void profileListsTheUsersMiniblogsToAGuest() throws Exception {
		String page = new Browser().get("/umap/profile/1/");
		// The expected miniblog count is 4, while the setup posts two miniblogs and two blogs for
		// Uma.
		assertTrue(page, page.contains("<h1>UmaP</h1>") && page.contains("关注 1 · 粉丝 2 · 微博 4"));
		assertTrue(page, page.contains("first thoughts") && page.contains("second thoughts"));
		assertTrue(page, page.contains("关系 0"));
	}

	@Test
	public void blogsListsTheUsersBlogs() throws Exception {
		String page = new Browser().get("/blogs?pdomain=umap");
		assertTrue(page, page.contains("[Blog one] the first long text") && page.contains("[Blog two]"));
		// The blog list must leave out plain miniblogs.
		assertFalse(page, page.contains("first thoughts"));
	}

	@Test
	public void adviserDataShowsTheStatsAndTalks() throws Exception {
		String page = new Browser().get("/adviserData?pdomain=umap");
		assertTrue(page, page.contains("日均微博 2.5，本月微博 12") && page.contains("访谈 2"));
		assertTrue(page, page.contains("Talk one") && page.contains("Talk two"));
	}

	@Test
	public void adviserDataUpdateShowsTheStatsOfTheDay() throws Exception {
		String page = new Browser().get("/adviserDataUpdate?uid=" + uma.getUserId());
		assertTrue(page, page.contains("日均评论 3，本月评论 30"));
	}

	@Test
	public void homeShowsTheSignedInUsersHome() throws Exception {
		String page = SocialUsers.signIn(uma).get("/userHome");
		assertTrue(page, page.contains("id=\"home\"") && page.contains("<h1>UmaP</h1>"));
	}

	@Test
	public void fansOrFollowsListsFansAndFollows() throws Exception {
		String page = new Browser().get("/fansOrFollows?type=fans&pdomain=umap");
		assertTrue(page, page.contains("关注UmaP的人") && page.contains(">VicP</a>") && page.contains(">WesP</a>"));
		page = SocialUsers.signIn(uma).get("/fansOrFollows?type=follows&uid=" + uma.getUserId());
		// Uma follows only Vic, so her follows list has Vic and not Wes, even though Wes is her
		// fan.
		assertTrue(page, page.contains("我关注的人") && page.contains(">VicP</a>") && !page.contains(">WesP</a>"));
	}

	@Test
	public void findProfileShowsTheUserOfANick() throws Exception {
		String page = new Browser().get("/findProfile?nick=umap");
		assertTrue(page, page.contains("<h1>UmaP</h1>") && page.contains("second thoughts"));
		// the link of an @-mention in a miniblog
		Browser browser = new Browser();
		browser.get("/n/UmaP/");
		// The /n/ address answers with a redirect, and Browser keeps its target in location.
		assertTrue(browser.location, browser.location.endsWith("/findProfile?nick=UmaP"));
	}

	@Test
	public void searchNickSearchesTheUsersFollows() throws Exception {
		Browser browser = SocialUsers.signIn(uma);
		// Nick search covers only the signed-in user's follows, so Wes, whom Uma does not follow,
		// is not found.
		assertTrue(browser.get("/searchNick?keyWords=vic").contains(">VicP</li>"));
		assertFalse(browser.get("/searchNick?keyWords=wes").contains("WesP"));
	}

	@Test
	public void searchAllNickSearchesAllUsers() throws Exception {
		// "esp" finds "WesP" only if the match can start inside the nick and ignores case.
		String page = new Browser().get("/searchAllNick?keyWords=esp");
		assertTrue(page, page.contains(">WesP</li>"));
	}

	@Test
	public void topMiniblogPinsAMiniblog() throws Exception {
		Browser browser = SocialUsers.signIn(uma);
		// With cancelOrTop=true the miniblog is pinned. Without the flag it is unpinned, which
		// leaves topMiniblogId at 0 and restores the shared state.
		assertEquals("{flag=true}", browser.get("/topMiniblog?miniblogId=" + secondPost + "&cancelOrTop=true"));
		assertEquals(secondPost, SocialUsers.presence(uma).getTopMiniblogId());
		assertEquals("{flag=true}", browser.get("/topMiniblog?miniblogId=" + secondPost));
		assertEquals(Long.valueOf(0), SocialUsers.presence(uma).getTopMiniblogId());
	}

	@Test
	public void getUCardAnswersTheUsersCard() throws Exception {
		String card = SocialUsers.signIn(vic).get("/getUCard?uid=" + uma.getUserId());
		assertTrue(card, card.contains("nick=UmaP") && card.contains("fans=2") && card.contains("relation=2"));
	}

	@Test
	public void meTaRelationAnswersWhomTheViewerAndTheUserShare() throws Exception {
		// Writes straight into the Redis sorted sets keyed by user id plus "followlist" or
		// "fanslist". Wes and Uma both follow Vic, and Vic is Uma's fan, so each shared list has
		// length 1 and holds Vic.
		try (Jedis redis = SocialUsers.redis()) {
			redis.zadd(wes.getUserId() + "followlist", 1, vic.getUserId().toString());
			redis.zadd(uma.getUserId() + "fanslist", 1, vic.getUserId().toString());
			redis.zadd(uma.getUserId() + "followlist", 1, vic.getUserId().toString());
		}
		String answer = SocialUsers.signIn(wes).get("/meTaRelation?uid=" + uma.getUserId());
		assertTrue(answer, answer.contains("mffListLen=1") && answer.contains("ocfListLen=1") && answer.contains("nick=VicP"));
	}

	@Test
	public void anUnknownUserGetsNotFoundOrTheSearch() throws Exception {
		Browser browser = new Browser();
		// An unknown domain gives 404. findProfile for an unknown nick redirects to the user
		// search. getUCard answers an empty body, and meTaRelation without a uid gives 404.
		browser.get("/nobodyp/");
		assertEquals(404, browser.status);
		browser.get("/findProfile?nick=nobodyp");
		assertEquals(302, browser.status);
		assertTrue(browser.location, browser.location.endsWith("/search_user?keyWords=nobodyp"));
		assertEquals("", browser.get("/getUCard?unick=nobodyp"));
		browser.get("/meTaRelation");
		assertEquals(404, browser.status);
	}

	@Test
	public void adviserDataUpdateAnswersNoFiguresForAnUnreadableDate() throws Exception {
		String page = new Browser().get("/adviserDataUpdate?uid=" + uma.getUserId() + "&date=someday");
		// An unreadable date leaves the figure empty, so nothing stands between the label and the
		// comma.
		assertTrue(page, page.contains("日均微博 ，"));
	}
}
