/*
 * Tests the topic pages and endpoints on one topic built through SocialUsers. TiaT starts it with
 * a miniblog whose text holds the caption between # marks, and UliT posts twice into it by id. The
 * topic is then flagged for promotion. Tests read its page, discussion, new-post count and hot
 * list, and check who may set its description.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.TopicDao;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.TopicService;

public class TopicActionTest {

	private static UserProfile tia, uli;

	private static Topic topic;

	@BeforeClass
	public static void storeTopicAndDiscussion() throws Exception {
		tia = SocialUsers.store("TiaT", null);
		uli = SocialUsers.store("UliT", null);
		SocialUsers.post(tia, "#RatesT# where are rates going", 0);
		// Posting "#RatesT#" creates the topic, which is found by its caption.
		topic = TestHosts.context().getBean(TopicDao.class).getByParam("topicCaption", "RatesT");
		SocialUsers.post(uli, "up, I think", topic.getId());
		SocialUsers.post(uli, "or sideways", topic.getId());
		// Re-read after the two posts, so the copy passed to update carries what those posts
		// stored.
		topic = TestHosts.context().getBean(TopicDao.class).getById(topic.getId());
		// Promotion puts it in the hot topics that the topic page and qHotlist list.
		topic.setPromotionFlag(1);
		topic.setPromotionDisplayNo(1);
		TestHosts.context().getBean(TopicService.class).update(topic);
	}

	@Test
	public void topicShowsTheTopicItsMiniblogAndTheHotTopics() throws Exception {
		String page = new Browser().get("/promote/topic_" + topic.getId() + "/");
		assertTrue(page, page.contains("<h1>#RatesT#</h1>") && page.contains("TiaT 发起于"));
		assertTrue(page, page.contains("where are rates going"));
		assertTrue(page, page.contains("/promote/topic_" + topic.getId() + "/\">RatesT</a>"));
	}

	@Test
	public void saveTopicCommentStoresTheOwnersDescription() throws Exception {
		String answer = SocialUsers.signIn(tia).post("/saveTopicComment", "topicId", topic.getId().toString(), "comment", "rates <now>");
		// The answer escapes < and > while the stored comment keeps them raw.
		assertTrue(answer, answer.contains("\"retval\":\"success\"") && answer.contains("rates &lt;now&gt;"));
		assertEquals("rates <now>", TestHosts.context().getBean(TopicDao.class).getById(topic.getId()).getComment());
	}

	@Test
	public void newDiscussCountCountsOthersNewMiniblogs() throws Exception {
		// Counts the two posts UliT made into the topic after id 0, not TiaT's own opening post.
		assertEquals("{newsCount=2}", SocialUsers.signIn(tia).get("/newDiscussCount?lastMiniblogId=0&topicId=" + topic.getId()));
	}

	@Test
	public void discussPageListsTheDiscussion() throws Exception {
		String page = new Browser().get("/discussPage?topicId=" + topic.getId());
		assertTrue(page, page.contains("UliT：or sideways") && page.contains("UliT：up, I think"));
		assertTrue(page, page.contains("共 2 条"));
	}

	@Test
	public void qHotlistListsTheHotTopics() throws Exception {
		String list = new Browser().get("/qHotlist");
		assertTrue(list, list.contains(">RatesT</a> TiaT"));
	}

	@Test
	public void qMyTopicListAnswersTheUsersTopics() throws Exception {
		String mine = SocialUsers.signIn(tia).get("/qMyTopicList");
		// The nick reads 我 for one's own topics and 他 when another user's id is asked.
		assertTrue(mine, mine.contains("\"caption\":\"RatesT\"") && mine.contains("\"nick\":\"我\""));
		String his = SocialUsers.signIn(uli).get("/qMyTopicList?userId=" + tia.getUserId());
		assertTrue(his, his.contains("\"caption\":\"RatesT\"") && his.contains("\"nick\":\"他\""));
	}

	@Test
	public void onlyTheOwnerMayDescribeAnExistingTopic() throws Exception {
		String id = topic.getId().toString();
		// Refusals: guest, non-owner, empty description, topic id 0; the topic page for id 0 shows
		// the same error.
		assertTrue(new Browser().post("/saveTopicComment", "topicId", id, "comment", "x").contains("您尚未登陆"));
		assertTrue(SocialUsers.signIn(uli).post("/saveTopicComment", "topicId", id, "comment", "x").contains("您无法编辑该话题描述"));
		Browser owner = SocialUsers.signIn(tia);
		assertTrue(owner.post("/saveTopicComment", "topicId", id, "comment", "").contains("话题描述不能为空"));
		assertTrue(owner.post("/saveTopicComment", "topicId", "0", "comment", "x").contains("不存在该话题"));
		assertTrue(new Browser().get("/topic?topicId=0").contains("<p id=\"error\">不存在该话题</p>"));
	}
}
