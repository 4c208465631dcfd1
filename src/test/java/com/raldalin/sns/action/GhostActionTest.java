/*
 * Tests the ghost actions, with which a signed-in lord makes puppet accounts, switches the session
 * to a puppet and back, and reads and answers site activity on the puppets' behalf. Setup signs in
 * ghostlord (9301), makes two puppets through the action and reads their ids back by nick. It then
 * builds shared data: puppet A and ghostfriend (9302) follow each other, ghostfriend messages A,
 * and puppet B comments on ghostfriend's post. All tests share the lord Browser, so ghost pages
 * are opened through open, which drops the access cookie afterwards.
 */
package com.raldalin.sns.action;

import static com.raldalin.sns.action.EventFixtures.signedIn;
import static com.raldalin.sns.action.EventFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.MessagesService;
import com.raldalin.sns.service.OperationUpdatService;
import com.raldalin.sns.service.UserRelationService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

public class GhostActionTest {

	/**
	 * One session shared by every test, signed in before the puppets existed.
	 */
	private static Browser lord;

	private static long puppetA, puppetB;

	private static Miniblog friendsPost;

	@BeforeClass
	public static void addPuppets() throws Exception {
		EventFixtures.outsideHosts();
		user(9301L, "ghostlord");
		user(9302L, "ghostfriend");
		lord = signedIn("ghostlord");
		assertEquals("", lord.post("/ghostaddGhostUser", "nick", "木偶甲"));
		assertEquals("", lord.post("/ghostaddGhostUser", "nick", "木偶乙"));
		UserProfileDao profiles = TestHosts.context().getBean(UserProfileDao.class);
		// The add action answers nothing, so each new puppet id is read back by its nick.
		puppetA = profiles.getByUpperNick("木偶甲").getUserId();
		puppetB = profiles.getByUpperNick("木偶乙").getUserId();
		// puppet A follows ghostfriend, who follows A back and writes to A; B comments on friend's post
		UserRelationService relations = TestHosts.context().getBean(UserRelationService.class);
		relations.addAttention(puppetA, 9302L);
		relations.addAttention(9302L, puppetA);
		TestHosts.context().getBean(MessagesService.class).sendMessage(9302L, puppetA, "你好木偶");
		friendsPost = new Miniblog();
		friendsPost.setAuthorId(9302L);
		friendsPost.setMiniblogContent("朋友的冒泡");
		friendsPost.setContentType(1);
		friendsPost.setMiniblogStatus(0);
		friendsPost.setPostTime(DateUtil.getIntSecondsNow());
		TestHosts.context().getBean(MiniblogDao.class).save(friendsPost);
		// Gives the comment page and the comment list one entry written by a puppet.
		TestHosts.context().getBean(OperationUpdatService.class).updateComment(puppetB, friendsPost.getMiniblogId(), "木偶的评论",
				0L, 0, 0, 1, 1, "", "", 0L, null, null);
	}

	/** a ghost page, opened once more after the window was closed (its script drops the cookie) */
	private static String open(String path) throws Exception {
		// A ghost page sets ghost_can_access, and a second load while it is present is refused, so
		// the cookie is removed as closing the window would.
		String page = lord.get(path);
		lord.cookies.remove("ghost_can_access");
		return page;
	}

	@Test
	public void addGhostUserRegistersAPuppetOfTheSignedInUser() throws Exception {
		assertEquals("", lord.post("/ghostaddGhostUser", "nick", "木偶丙"));
		UserProfileDao profiles = TestHosts.context().getBean(UserProfileDao.class);
		long puppet = profiles.getByUpperNick("木偶丙").getUserId();
		// A puppet is marked email-verified and gets a presence row, like a registered user.
		assertEquals(Integer.valueOf(1), profiles.getByUserId(puppet).getVerifyEmailFlag());
		// each puppet gets a password of its own, not one that all puppets share
		assertTrue(!profiles.getByUserId(puppet).getPassword().equals(profiles.getByUserId(puppetA).getPassword()));
		assertTrue(TestHosts.context().getBean(UserPresenceDao.class).getByUserId(puppet) != null);
		// A taken nick and a nick that fails the nick rules are refused with messages, and a guest
		// gets notLogin.
		assertEquals("昵称已存在", lord.post("/ghostaddGhostUser", "nick", "木偶丙"));
		assertEquals("该昵称不符合条件", lord.post("/ghostaddGhostUser", "nick", "a"));
		assertEquals("notLogin", new Browser().post("/ghostaddGhostUser", "nick", "木偶丁"));
	}

	@Test
	public void homeShowsTheNewestPostsToTheLordOnly() throws Exception {
		String page = open("/ghostHome");
		assertTrue(page, page.contains("朋友的冒泡") && page.contains("<span id=\"puppetsCount\">"));
		// Loading the home page again without dropping the cookie makes the next load answer the
		// multiple-windows text.
		lord.get("/ghostHome");
		assertEquals("Please do not open multiple ghostHome windows!", lord.get("/ghostHome"));
		lord.cookies.remove("ghost_can_access");
		Browser friend = signedIn("ghostfriend");
		// A user who is not a lord is redirected to his own page, /9302.
		friend.get("/ghostHome");
		assertEquals(302, friend.status);
		assertTrue(friend.location, friend.location.endsWith("/9302"));
	}

	@Test
	public void listShowsThePuppetsAndTheirPagesLink() throws Exception {
		String page = open("/ghostList");
		assertTrue(page, page.contains("木偶甲") && page.contains("木偶乙"));
		assertTrue(page, page.contains("/" + puppetA + "?gType=g&amp;gUid=" + puppetA));
		// /gfollow/<n> redirects to page n of the list.
		lord.get("/gfollow/2");
		assertEquals(302, lord.status);
		assertTrue(lord.location, lord.location.endsWith("/ghostList?pageNum=2"));
	}

	@Test
	public void theLordActsAsAPuppetAndComesBack() throws Exception {
		Talk talk = new Talk();
		talk.setPdomain("ghosttalk");
		talk.setAnchorId(9302L);
		GuestList g = new GuestList();
		g.setUserId(9302L);
		talk.setGuestList(Arrays.asList(g));
		TestHosts.context().getBean(TalkDao.class).save(talk);
		Browser b = signedIn("ghostlord");
		// gType=g with a puppet id switches the uid cookie to the puppet and records the lord in
		// ghost_uid; gType=m switches back to the id kept in ghost_uid.
		b.get("/talk?gType=g&gUid=" + puppetA);
		assertEquals(String.valueOf(puppetA), b.cookies.get("uid"));
		assertEquals("9301", b.cookies.get("ghost_uid"));
		// Asking in the talk while switched is done as the puppet, so the answer ends with the
		// puppet's nick and the text.
		String asked = b.post("/talk/userAsk", "talkId", talk.getId().toString(), "miniblogContent", "木偶提问");
		assertTrue(asked, asked.endsWith(";木偶甲;木偶提问"));
		b.get("/talk?gType=m");
		assertEquals("9301", b.cookies.get("uid"));
		assertTrue(b.get("/ghostList").contains("木偶甲"));
		// signed in before the puppets were made, the lord still comes back to himself
		lord.get("/talk?gType=g&gUid=" + puppetB);
		assertEquals(String.valueOf(puppetB), lord.cookies.get("uid"));
		lord.get("/talk?gType=m");
		assertEquals("9301", lord.cookies.get("uid"));
		// another user can neither take a puppet nor name himself its lord
		Browser friend = signedIn("ghostfriend");
		// The switch is refused for a user who is not the puppet's lord, and a ghost_uid cookie
		// set by hand does not move him to 9301.
		friend.get("/talk?gType=g&gUid=" + puppetA);
		assertEquals("9302", friend.cookies.get("uid"));
		friend.cookies.put("ghost_uid", "9301");
		friend.get("/talk?gType=m");
		assertEquals("9302", friend.cookies.get("uid"));
	}

	@Test
	public void newRegusersListsTheNewestUsers() throws Exception {
		String list = lord.get("/ghostnewRegusers");
		assertTrue(list, list.contains(puppetA + ";木偶甲;") && list.contains(puppetB + ";木偶乙;"));
	}

	@Test
	public void puppetsInformAndFlagsAndFansAndFollows() throws Exception {
		// A has a new fan (ghostfriend) and a new message
		String notices = lord.get("/ghostqueryPuppetsInform");
		// Notices are lines of puppetId;nick;kind;count, and a guest gets an empty answer.
		assertTrue(notices, notices.contains(puppetA + ";木偶甲;fans;1\n"));
		assertTrue(notices, notices.contains(puppetA + ";木偶甲;message;1\n"));
		assertEquals("", new Browser().get("/ghostqueryPuppetsInform"));
		assertTrue(lord.get("/ghostqueryNewFans?userId=" + puppetA).startsWith("9302;ghostfriend;"));
		// Lists the puppets following author 9302, each with a link to its page that switches to
		// it.
		String follows = lord.get("/ghostqueryMBFollows?authorUserId=9302");
		assertEquals(puppetA + ";木偶甲;" + ConfigProperties.get("webAddr") + "/" + puppetA + "?gType=g&gUid=" + puppetA + "\n", follows);
		// Marking the fans notice read sets readFlag to 1 on the relation from ghostfriend to A.
		assertEquals("", lord.get("/ghostupdateMsgFlag?userId=" + puppetA + "&objectId=fansNoreadCount"));
		assertEquals(Integer.valueOf(1), TestHosts.context().getBean(UserRelationDao.class).getbyOrigAndDest(9302L, puppetA).getReadFlag());
	}

	@Test
	public void commentsAndMessagesOfTheSite() throws Exception {
		String comments = open("/ghostComment");
		assertTrue(comments, comments.contains("木偶的评论"));
		assertTrue(lord.get("/ghostqueryAllComments").contains(puppetB + ";木偶乙;木偶的评论\n"));
		String sessions = open("/ghostMsglist");
		assertTrue(sessions, sessions.contains("ghostfriend") && sessions.contains("你好木偶"));
	}

	@Test
	public void theLordRepliesToAWeixinQuestionAsAPuppet() throws Exception {
		assertTrue(open("/ghostWXList").contains("<body id=\"ghostWXList\">"));
		StockProfile stock = new StockProfile();
		stock.setStockCode("600036");
		stock.setStockName("招商银行");
		stock.setMarketType("SH");
		TestHosts.context().getBean(StockProfileDao.class).save(stock);
		// Two questions about 600036 with rising ids. newWXReq answers 1 when a question newer
		// than lastDiagnoseId exists and nothing when the given id is the newest.
		long first = question(9381L, "600036 能买吗");
		long second = question(9382L, "600036 还会涨吗");
		String page = lord.get("/ghostWXPage?stockCode=600036&stockMarketType=1");
		assertTrue(page, page.contains("600036 能买吗") && page.contains("600036 还会涨吗"));
		assertEquals("1", lord.get("/ghostnewWXReq?lastDiagnoseId=" + first));
		assertEquals("", lord.get("/ghostnewWXReq?lastDiagnoseId=" + second));

		// the question is taken for replying, and let go
		assertEquals("", lord.get("/ghostcanComment?stockDiagnoseId=" + first + "&isLoaded=false"));
		// Another user is refused while the lord holds the question, and isLoaded=true releases
		// the hold.
		assertEquals("您无权回复", signedIn("ghostfriend").get("/ghostcanComment?stockDiagnoseId=" + first + "&isLoaded=false"));
		assertEquals("", lord.get("/ghostcanComment?stockDiagnoseId=" + first + "&isLoaded=true"));

		// sign in to the WeChat service with the code it shows, then reply as puppet A
		String url = lord.get("/ghostlogin1");
		// ghostlogin1 answers a URL whose body is the login code, read as UTF-8 and sent back to
		// ghostlogin2; code 0 is refused.
		String code = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		assertEquals("验证码错误", lord.get("/ghostlogin2?vcode=0"));
		assertEquals("登录成功", lord.get("/ghostlogin2?vcode=" + code));
		assertEquals("回复内容不能为空", lord.post("/ghostcomment", "stockDiagnoseId", "" + first, "content", "", "type", "1"));
		// A reply with commentUId posts a comment on the question's miniblog as that puppet and
		// answers the miniblog id; the reply then shows on the page with the puppet's nick.
		assertEquals(friendsPost.getMiniblogId().toString(),
				lord.post("/ghostcomment", "stockDiagnoseId", "" + first, "content", "可以关注", "type", "1", "commentUId", "" + puppetA));
		Map<String, Object> byPuppet = new HashMap<String, Object>();
		byPuppet.put("miniblogId", friendsPost.getMiniblogId());
		byPuppet.put("commentAuthorId", puppetA);
		assertEquals(1, TestHosts.context().getBean(MiniblogCommentsDao.class).findByParams(byPuppet).size());
		assertTrue(lord.get("/ghostWXPage").contains("可以关注（来自示例社区用户 @木偶甲）"));
		// A second reply to an answered question is refused with its message.
		assertEquals("提问信息已回复", lord.post("/ghostcomment", "stockDiagnoseId", "" + first, "content", "再答", "type", "1"));
	}

	/** a question as the WeChat service stores it, about the stock 600036, on friend's post */
	private static long question(long id, String content) throws Exception {
		// Each question needs two documents: the diagnose row on friend's post with status 1, and
		// a stock-list row tying the same id to 600036 in market type 1, which is the type the
		// page's stockMarketType=1 asks for.
		DB db = new MongoClient("127.0.0.1", Integer.parseInt(ConfigProperties.get("mongo.port"))).getDB(ConfigProperties.get("mongo.db"));
		db.getCollection("cairh_weixin_stock_diagnose").insert(new BasicDBObject("id", id).append("from_user_id", 1L)
				.append("from_user_name", "wx" + id).append("mo_msg_content", content).append("mo_time", DateUtil.getIntSecondsNow())
				.append("status", 1).append("miniblog_id", friendsPost.getMiniblogId()));
		db.getCollection("cairh_weixin_diagnose_stocklist").insert(new BasicDBObject("id", id).append("diagnose_id", id)
				.append("stock_market_type", 1).append("stock_code", "600036"));
		return id;
	}
}
