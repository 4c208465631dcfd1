/*
 * Tests the private-message pages and the unread alert counts through signed-in Browsers. The
 * setup stores MiaM, NedM and OlaM, makes Mia and Ned follow each other and Mia follow Ola, then
 * has Ned and Mia send one message each way. Tests that need a known count store their own fresh
 * users. Counts are read back through SocialUsers.presence after each request.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.MessagesService;
import com.raldalin.sns.service.UserRelationService;

public class MessageActionTest {

	/**
	 * Users shared by all tests in the class; JUnit does not fix the order the tests run in.
	 */
	private static UserProfile mia, ned, ola;

	@BeforeClass
	public static void storeFriendsAndMessages() throws Exception {
		mia = SocialUsers.store("MiaM", null);
		ned = SocialUsers.store("NedM", null);
		ola = SocialUsers.store("OlaM", null);
		UserRelationService relations = TestHosts.context().getBean(UserRelationService.class);
		relations.addAttention(mia.getUserId(), ned.getUserId());
		relations.addAttention(ned.getUserId(), mia.getUserId());
		// A message goes through only when the receiver follows the sender. Mia follows Ola, so
		// Ola may message Mia, but Ned does not follow Ola, so Ola's message to Ned is refused.
		relations.addAttention(mia.getUserId(), ola.getUserId());
		MessagesService messages = TestHosts.context().getBean(MessagesService.class);
		messages.sendMessage(ned.getUserId(), mia.getUserId(), "hello mia");
		messages.sendMessage(mia.getUserId(), ned.getUserId(), "hello ned");
	}

	@Test
	public void sendMessageIsListedForTheReceiver() throws Exception {
		// An empty body is the success answer of /sendMessage.
		assertEquals("", SocialUsers.signIn(ola).post("/sendMessage", "calleeId", mia.getUserId().toString(), "msgContent", "news from ola"));
		String page = SocialUsers.signIn(mia).get("/myMessages?calleeId=" + ola.getUserId());
		assertTrue(page, page.contains("OlaM：news from ola"));
	}

	@Test
	public void myMessageSessionListsTheConversationsAndMarksThemRead() throws Exception {
		String page = SocialUsers.signIn(ned).get("/myMessageSession");
		// The (2) matches the two messages the setup sends between Ned and Mia, one each way.
		assertTrue(page, page.contains(">MiaM</a>（2）：hello ned"));
		// Opening the session list sets Ned's new-message count back to 0.
		assertEquals(Integer.valueOf(0), SocialUsers.presence(ned).getNewMsgCount());
	}

	@Test
	public void myMessagesListsBothSidesOfAConversation() throws Exception {
		String page = SocialUsers.signIn(mia).get("/myMessages?calleeId=" + ned.getUserId());
		assertTrue(page, page.contains("与 NedM 的私信"));
		assertTrue(page, page.contains("MiaM：hello ned") && page.contains("NedM：hello mia"));
	}

	@Test
	public void alertListCountsWhatIsUnread() throws Exception {
		UserProfile pia = SocialUsers.store("PiaM", null), quin = SocialUsers.store("QuinM", null);
		TestHosts.context().getBean(UserRelationService.class).addAttention(quin.getUserId(), pia.getUserId());
		Long miniblogId = SocialUsers.post(pia, "a question", 0);
		// Quin follows Pia, comments on her post and mentions @PiaM, which gives Pia exactly one
		// each of new fans, comments and at-mentions.
		SocialUsers.comment(quin, miniblogId, "an answer");
		SocialUsers.post(quin, "asking @PiaM too", 0);
		// comments are counted by the program's comment queue, in the background
		for (int i = 0; i < 100 && !Integer.valueOf(1).equals(SocialUsers.presence(pia).getNewCommentedCount()); i++)
			Thread.sleep(100);
		// The poll above waits at most 100 rounds × 100 ms, about 10 s, for the commented count to
		// reach 1. If it never does, the loop just ends and the alert assertion fails.
		String alerts = SocialUsers.signIn(pia).get("/alertList");
		assertTrue(alerts, alerts.contains("fansNoreadCount=1") && alerts.contains("commentNoreadCount=1") && alerts.contains("atNoreadCount=1"));
	}

	@Test
	public void updateFlagClearsTheNamedCounts() throws Exception {
		UserProfile rae = SocialUsers.store("RaeM", null);
		TestHosts.context().getBean(UserRelationService.class).addAttention(ola.getUserId(), rae.getUserId());
		SocialUsers.post(ola, "hi @RaeM", 0);
		// objectId=all with a comma list in ids clears each named counter; the follow and the
		// @RaeM post just above raised both of them first.
		SocialUsers.signIn(rae).get("/updateFlag?objectId=all&ids=fansNoreadCount,atNoreadCount");
		assertEquals(Integer.valueOf(0), SocialUsers.presence(rae).getNewFansCount());
		assertEquals(Integer.valueOf(0), SocialUsers.presence(rae).getNewAtMeCount());
	}

	@Test
	public void sendMessageRefusesWhatTheRulesForbid() throws Exception {
		// Each refusal answers its message text instead of the empty success body. The receiver
		// can be named by calleeId or by nick, and a Browser that is not signed in gets notLogin.
		Browser browser = SocialUsers.signIn(ola);
		assertEquals("他还未关注你，不能给他发私信", browser.post("/sendMessage", "calleeId", ned.getUserId().toString(), "msgContent", "hi"));
		assertEquals("私信内容不能为空", browser.post("/sendMessage", "nick", "MiaM", "msgContent", " "));
		assertEquals("不能给自己发私信", browser.post("/sendMessage", "nick", "OlaM", "msgContent", "hi"));
		assertEquals("您的发送对象不存在，请重新输入", browser.post("/sendMessage", "nick", "NobodyM", "msgContent", "hi"));
		assertEquals("notLogin", new Browser().post("/sendMessage", "nick", "MiaM", "msgContent", "hi"));
	}
}
