/*
 * Exercises the public event pages (points, interviews, salons, the WeChat pages and the client
 * download) by saving rows straight through the DAO beans and then reading the answer as a fresh,
 * signed-out Browser. Two users are stored once for the class: 9201 authors talks, promotions and
 * posts, and 9202 is the guest shown on talks. The miniblog, endedTalk and promotion helpers each
 * save one row. Pages are checked only for contained text, so rows left by other tests do not
 * break the checks.
 */
package com.raldalin.sns.action;

import static com.raldalin.sns.action.EventFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.PromotionDao;
import com.raldalin.sns.dao.SalonEventDao;
import com.raldalin.sns.dao.SeoMetaDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.promotion.Promotion;
import com.raldalin.sns.model.salon.SalonEvent;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.utils.SeoMeta;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

public class EventActionTest {

	/**
	 * Set in class setup; the miniblog helper uses it, so storeUsers must run before any helper.
	 */
	private static MiniblogDao miniblogs;

	@BeforeClass
	public static void storeUsers() throws Exception {
		miniblogs = TestHosts.context().getBean(MiniblogDao.class);
		user(9201L, "eventauthor");
		user(9202L, "eventguest");
	}

	/**
	 * Saves a visible text post (content type 1, status 0) posted now; the comment count lets a
	 * test make a post count as popular, and callers read the id from the returned object after
	 * save.
	 */
	private static Miniblog miniblog(long authorId, String content, int commentCount) {
		Miniblog m = new Miniblog();
		m.setAuthorId(authorId);
		m.setMiniblogContent(content);
		m.setContentType(1);
		m.setMiniblogStatus(0);
		m.setCommentCount(commentCount);
		m.setPostTime(DateUtil.getIntSecondsNow());
		miniblogs.save(m);
		return m;
	}

	/**
	 * Makes each ended talk end one second later than the one before, so ordering by end time
	 * follows the order the talks were made.
	 */
	private static int ended = 0;

	/** an ended talk (status 4) with its summary miniblog, eventguest as its guest; each ends later */
	private static void endedTalk(String caption) throws Exception {
		Talk talk = new Talk();
		talk.setTalkTopicCaption(caption);
		talk.setPdomain(caption);
		talk.setAnchorId(9201L);
		GuestList g = new GuestList();
		g.setDisplayNo(1);
		g.setUserId(9202L);
		talk.setGuestList(Arrays.asList(g));
		talk.setStatus(4);
		// The talk started two hours ago and ended about an hour ago plus the pre-incremented
		// counter: the first talk ends at now-3600+1, the second at now-3600+2.
		talk.setStartTime(DateUtil.getIntSecondsNow() - 7200);
		talk.setEndTime(DateUtil.getIntSecondsNow() - 3600 + ++ended);
		// The summary post is saved first so the talk points to a real post id.
		talk.setAbstractMiniblogId(miniblog(9201L, caption + "摘要", 0).getMiniblogId());
		TestHosts.context().getBean(TalkDao.class).save(talk);
	}

	private static void promotion(int category, String title) throws Exception {
		Promotion p = new Promotion();
		p.setCategory(category);
		p.setTitle(title);
		p.setLinkUrl("http://127.0.0.1/" + title);
		p.setBindUserId(9201L);
		// Published a minute ago, so the publish time is already in the past when the page is
		// read.
		p.setPublishTime(DateUtil.getIntSecondsNow() - 60);
		TestHosts.context().getBean(PromotionDao.class).save(p);
	}

	@Test
	public void pointListsThePointsAndTheLatestTalks() throws Exception {
		promotion(2, "指点一");
		promotion(2, "指点二");
		// An upcoming talk starting a day later; the page links it by its pdomain under
		// /talk/promote/talk_<pdomain>/.
		Talk coming = new Talk();
		coming.setTalkTopicCaption("明日访谈");
		coming.setPdomain("coming");
		coming.setStartTime(DateUtil.getIntSecondsNow() + 86400);
		GuestList g = new GuestList();
		g.setUserId(9202L);
		coming.setGuestList(Arrays.asList(g));
		TestHosts.context().getBean(TalkDao.class).save(coming);
		String page = new Browser().get("/point");
		assertTrue(page, page.contains("指点一") && page.contains("指点二"));
		assertTrue(page, page.contains("/talk/promote/talk_coming/\">明日访谈</a>"));
	}

	@Test
	public void interviewsShowTheFirstSixAndMoreInterviewsPagesTheRest() throws Exception {
		// Eight ended talks are made. The interview page holds the six with the latest end times
		// (8 down to 3), and page 1 of the ajax list holds the older ones, so it has talk 1 but
		// not talk 8.
		for (int i = 1; i <= 8; i++)
			endedTalk("专访" + i);
		String page = new Browser().get("/interview");
		assertTrue(page, page.contains("eventguest"));
		assertTrue(page, page.contains("专访8") && page.contains("专访4"));
		String more = new Browser().get("/ajaxMoreInterviews?currentPageNumber=1");
		assertTrue(more, more.contains("专访1"));
		assertFalse(more, more.contains("专访8"));
	}

	@Test
	public void popularAroundAndRealdataOpen() throws Exception {
		assertTrue(new Browser().get("/popular").contains("<body id=\"event\">"));
		assertTrue(new Browser().get("/around").contains("<body id=\"event\">"));
		assertTrue(new Browser().get("/realdata").contains(ConfigProperties.get("bigsunAddr")));
	}

	@Test
	public void shaLongOnlyPagesTheSalons() throws Exception {
		// Seven salons are released one second apart. The first page shows six, newest first (7
		// down to 2), and salon 1 moves to page 2 of 2.
		for (int i = 1; i <= 7; i++) {
			SalonEvent salon = new SalonEvent();
			salon.setSalonName("沙龙" + i);
			salon.setReleaseTime(DateUtil.getIntSecondsNow() + i);
			TestHosts.context().getBean(SalonEventDao.class).save(salon);
		}
		String first = new Browser().get("/shaLongOnly");
		// Matching with the following '<' keeps salon 1 from being found as the start of a longer
		// name.
		assertTrue(first, first.contains("沙龙7") && first.contains("沙龙2") && !first.contains("沙龙1<"));
		assertTrue(first, first.contains("第 1 / 2 页"));
		assertTrue(new Browser().get("/shaLongOnly?currentPageNumber=2").contains("沙龙1"));
	}

	@Test
	public void clientDownloadCarriesItsSeoTitle() throws Exception {
		// The SEO row is keyed by the site address and the page's JSP path, and its title must end
		// up in the page's title tag.
		SeoMeta seo = new SeoMeta();
		seo.setDomain(ConfigProperties.get("webAddr"));
		seo.setJsp("event/clientdownload.jsp");
		seo.setTitle("客户端");
		TestHosts.context().getBean(SeoMetaDao.class).save(seo);
		assertTrue(new Browser().get("/clientDownload").contains("<title>客户端</title>"));
	}

	@Test
	public void weixinPagesShowPromotionsAndTheHotStocks() throws Exception {
		promotion(1, "微信活动");
		StockProfileDao stocks = TestHosts.context().getBean(StockProfileDao.class);
		// Hot stocks come from a redis sorted set of stock ids. An id is only known after save, so
		// each member is added inside the loop.
		JedisPool2.JedisIO jedis = JedisPool2.getInstance("info").getJedis("fixedJedis");
		String[][] rows = { { "600001", "热股甲" }, { "600002", "热股乙" } };
		for (String[] row : rows) {
			StockProfile stock = new StockProfile();
			stock.setStockCode(row[0]);
			stock.setStockName(row[1]);
			stock.setMarketType("SH");
			stocks.save(stock);
			jedis.zadd("hotstocksets", 1, stock.getId().toString());
		}
		jedis.close();
		// Both pages must show the same promotion and both hot stocks.
		for (String path : new String[] { "/weixin", "/weixinStock" }) {
			String page = new Browser().get(path);
			assertTrue(page, page.contains("微信活动"));
			assertTrue(page, page.contains("热股甲") && page.contains("热股乙"));
		}
	}

	@Test
	public void pointQMListListsPopularAndAroundMiniblogsAndCountsNewOnes() throws Exception {
		Miniblog hot = miniblog(9201L, "热议", 6);
		Miniblog quiet = miniblog(9201L, "平常", 0);
		// The answer is plain text, one post per line as id;nick;content. flag=1 lists popular
		// posts, so the post with 6 comments appears and the one with none does not, while flag=2
		// lists both.
		String popular = new Browser().get("/pointQMList?flag=1");
		assertTrue(popular, popular.contains(hot.getMiniblogId() + ";eventauthor;热议\n"));
		assertFalse(popular, popular.contains("平常"));
		String around = new Browser().get("/pointQMList?flag=2");
		assertTrue(around, around.contains(quiet.getMiniblogId() + ";eventauthor;平常\n"));
		assertTrue(around, around.contains(hot.getMiniblogId() + ";eventauthor;热议\n"));
		// With type=1 the action answers a count instead, at least the two posts saved here; an
		// unknown flag answers nothing.
		assertTrue(Long.parseLong(new Browser().get("/pointQMList?flag=2&type=1")) >= 2);
		assertEquals("", new Browser().get("/pointQMList?flag=3"));
	}
}
