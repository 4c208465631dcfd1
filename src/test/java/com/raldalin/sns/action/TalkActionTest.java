/*
 * Drives the live-talk endpoints over HTTP with three signed-in users: 9101 hosts every talk
 * stored here, 9102 is its one guest and 9103 only visits. Each test stores its own Talk under a
 * distinct pdomain, so page-view and question counters aren't shared. It then posts as host,
 * guest, visitor or an anonymous Browser and checks the semicolon-separated answers. It also
 * re-reads the talk through TalkDao. Users and sessions come from EventFixtures and are created
 * once before the tests.
 */
package com.raldalin.sns.action;

import static com.raldalin.sns.action.EventFixtures.signedIn;
import static com.raldalin.sns.action.EventFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.util.DateUtil;

public class TalkActionTest {

	/**
	 * Looked up once; used to store talks and to re-read their counters and status.
	 */
	private static TalkDao talks;

	/**
	 * Sessions shared by all tests, so each user signs in only once.
	 */
	private static Browser host, guest, visitor;

	@BeforeClass
	public static void storeUsers() throws Exception {
		talks = TestHosts.context().getBean(TalkDao.class);
		user(9101L, "talkhost");
		user(9102L, "talkguest");
		user(9103L, "talkvisitor");
		host = signedIn("talkhost");
		guest = signedIn("talkguest");
		visitor = signedIn("talkvisitor");
	}

	/** a talk hosted by talkhost with talkguest as its guest */
	private static Talk talk(String pdomain) {
		// The talk starts now and ends 3600 seconds later; save gives it the id that id() reads.
		Talk talk = new Talk();
		talk.setPdomain(pdomain);
		talk.setTalkTopicCaption("谈" + pdomain);
		talk.setAnchorId(9101L);
		GuestList g = new GuestList();
		g.setDisplayNo(1);
		g.setUserId(9102L);
		talk.setGuestList(Arrays.asList(g));
		talk.setStartTime(DateUtil.getIntSecondsNow());
		talk.setEndTime(DateUtil.getIntSecondsNow() + 3600);
		talks.save(talk);
		return talk;
	}

	/** "0;miniblogId;nick;content" → miniblogId */
	private static String posted(String answer, String nick, String content) {
		// The limit of 4 keeps any ";" inside the content in the last part, e.g.
		// "0;12;talkhost;a;b" gives content "a;b".
		String[] parts = answer.split(";", 4);
		assertEquals(answer, "0", parts[0]);
		assertEquals(answer, nick, parts[2]);
		assertEquals(answer, content, parts[3]);
		return parts[1];
	}

	private static String id(Talk talk) {
		return talk.getId().toString();
	}

	@Test
	public void theTalkLinkOpensThePageAsHostGuestOrVisitor() throws Exception {
		Talk talk = talk("ta");
		Browser anyone = new Browser();
		// The promote link is a 302 to the talk page; the Browser does not follow it.
		anyone.get("/talk/promote/talk_ta/");
		assertEquals(302, anyone.status);
		assertTrue(anyone.location, anyone.location.endsWith("/talk?pdomain=ta"));
		assertTrue(anyone.get("/talk?pdomain=ta").contains("谈ta"));
		// data-user-type is 1 for the host, 2 for the guest and 3 for anyone else signed in.
		assertTrue(host.get("/talk?pdomain=ta").contains("data-user-type=\"1\""));
		assertTrue(guest.get("/talk?pdomain=ta").contains("data-user-type=\"2\""));
		assertTrue(visitor.get("/talk?pdomain=ta").contains("data-user-type=\"3\""));
		// Four, one for each of the four /talk requests above.
		assertEquals(Integer.valueOf(4), talks.getById(talk.getId()).getPageView());
		// an unknown talk goes to the site's home
		anyone.get("/talk?pdomain=nosuch");
		assertEquals(302, anyone.status);
		assertTrue(anyone.location, anyone.location.contains("/index?tourl="));
	}

	@Test
	public void theHostSpeaksAndOthersCannot() throws Exception {
		Talk talk = talk("tb");
		posted(host.post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "开场"), "talkhost", "开场");
		// A visitor gets "-1;发言异常", while a Browser with no session gets notLogin.
		assertEquals("-1;发言异常", visitor.post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "x"));
		assertEquals("notLogin", new Browser().post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "x"));
	}

	@Test
	public void theGuestSpeaksAndOthersCannot() throws Exception {
		Talk talk = talk("tc");
		posted(guest.post("/talk/guestSpeak", "talkId", id(talk), "miniblogContent", "大家好"), "talkguest", "大家好");
		assertEquals("-1;发言异常", visitor.post("/talk/guestSpeak", "talkId", id(talk), "miniblogContent", "x"));
		// a talk whose guests were all taken off has no guest to speak as
		talks.updateGuestListById(talk.getId(), new ArrayList<GuestList>());
		assertEquals("-1;发言异常", guest.post("/talk/guestSpeak", "talkId", id(talk), "miniblogContent", "x"));
		talks.updateGuestListById(talk.getId(), talk.getGuestList());
	}

	@Test
	public void aVisitorAsksAndTheQuestionIsListed() throws Exception {
		Talk talk = talk("td");
		String q1 = posted(visitor.post("/talk/userAsk", "talkId", id(talk), "miniblogContent", "问一"), "talkvisitor", "问一");
		String q2 = posted(visitor.post("/talk/userAsk", "talkId", id(talk), "miniblogContent", "问二"), "talkvisitor", "问二");
		// Each question raises questionNumber by one.
		assertEquals(Integer.valueOf(2), talks.getById(talk.getId()).getQuestionNumber());
		// Questions are listed newest first, one "id;nick;content" line each.
		assertEquals(q2 + ";talkvisitor;问二\n" + q1 + ";talkvisitor;问一\n",
				visitor.get("/talk/ajaxGetPageQuestionList?talkId=" + id(talk) + "&talkContentId=0"));
		// talkId 0 matches no talk.
		assertEquals("-1;访谈不存在，无法提问！", visitor.post("/talk/userAsk", "talkId", "0", "miniblogContent", "x"));
	}

	@Test
	public void theGuestRecommendsAndRepliesToAQuestion() throws Exception {
		Talk talk = talk("te");
		String q = posted(visitor.post("/talk/userAsk", "talkId", id(talk), "miniblogContent", "怎么看"), "talkvisitor", "怎么看");
		// recommendAnswer echoes the question in the same form as posting.
		assertEquals("0;" + q + ";talkvisitor;怎么看", guest.post("/talk/recommendAnswer", "miniblogId", q, "guestId", "9102"));
		// The reply answer is the question line, a line break, then the reply line.
		String reply = guest.post("/talk/reply", "talkId", id(talk), "miniblogId", q, "miniblogContent", "看好");
		assertTrue(reply, reply.startsWith("0;" + q + ";talkvisitor;怎么看\n"));
		assertTrue(reply, reply.endsWith(";talkguest;看好"));
		assertEquals("-1;回复出现异常！", visitor.post("/talk/reply", "talkId", id(talk), "miniblogId", q, "miniblogContent", "x"));
	}

	@Test
	public void theHostSetsAndDropsTheFocus() throws Exception {
		Talk talk = talk("tf");
		String m = posted(host.post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "请嘉宾回答", "focusFlag", "1"),
				"talkhost", "请嘉宾回答");
		// setFocus answers "1" and stores the miniblog as focusMiniblogId, which the guest's page
		// then shows.
		assertEquals("1", host.post("/talk/setFocus", "talkId", id(talk), "contentId", m));
		assertEquals(Long.valueOf(m), talks.getById(talk.getId()).getFocusMiniblogId());
		assertTrue(guest.get("/talk?pdomain=tf").contains("请嘉宾回答"));
		assertEquals("1", host.post("/talk/delFocus", "talkId", id(talk), "miniblogId", m, "guestUserId", "9102"));
		// A visitor gets "-1" from both setFocus and delFocus.
		assertEquals("-1", visitor.post("/talk/setFocus", "talkId", id(talk), "contentId", m));
		assertEquals("-1", visitor.post("/talk/delFocus", "talkId", id(talk), "miniblogId", m, "guestUserId", "9102"));
	}

	@Test
	public void theContentListAndThePageUpdateShowWhatWasSaid() throws Exception {
		Talk talk = talk("tg");
		String m = posted(host.post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "第一句"), "talkhost", "第一句");
		assertTrue(new Browser().get("/talk/findTalkContentList?talkId=" + id(talk)).contains(m + ";talkhost;第一句"));
		// The page update starts with the talk's counters and status, then the content lines.
		String page = host.get("/talk/updateTalkPage?talkId=" + id(talk) + "&pageType=1");
		assertTrue(page, page.startsWith("pageView=1;questionNumber=0;status=1;"));
		assertTrue(page, page.contains(m + ";talkhost;第一句"));
	}

	@Test
	public void theHostDeletesContentAndOthersCannot() throws Exception {
		Talk talk = talk("th");
		String m = posted(host.post("/talk/hostSpeak", "talkId", id(talk), "miniblogContent", "删掉我"), "talkhost", "删掉我");
		// Only the host may delete; the host's answer is "0;" and the line leaves the content
		// list.
		assertEquals("-1;没有权限!", visitor.post("/talk/deleteMinilog", "talkId", id(talk), "miniblogId", m, "delUserType", "1"));
		assertEquals("0;", host.post("/talk/deleteMinilog", "talkId", id(talk), "miniblogId", m, "delUserType", "1"));
		assertTrue(!new Browser().get("/talk/findTalkContentList?talkId=" + id(talk)).contains("删掉我"));
	}

	@Test
	public void theHostAddsPageViewsAsANumber() throws Exception {
		Talk talk = talk("ti");
		// The answer echoes the added number; a non-numeric value or a non-host is refused.
		assertEquals("0;30", host.post("/talk/addPageView", "talkId", id(talk), "pageViewNum", "30"));
		assertEquals("-1;请输入数字！", host.post("/talk/addPageView", "talkId", id(talk), "pageViewNum", "3x"));
		assertEquals("-1;没有权限！", visitor.post("/talk/addPageView", "talkId", id(talk), "pageViewNum", "30"));
	}

	@Test
	public void theHostEndsTheTalk() throws Exception {
		Talk talk = talk("tj");
		// setStatus answers ";" on success and stores status 2.
		assertEquals(";", host.post("/talk/setStatus", "talkId", id(talk), "talkStatus", "2"));
		assertEquals(Integer.valueOf(2), talks.getById(talk.getId()).getStatus());
		assertEquals("-1;没有权限！", visitor.post("/talk/setStatus", "talkId", id(talk), "talkStatus", "3"));
	}

	@Test
	public void theAnswerFormOpens() throws Exception {
		// The answer form renders even for talkId 1, which no test here stores.
		assertTrue(visitor.get("/talk/answer?talkId=1").contains("name=\"miniblogContent\""));
	}
}
