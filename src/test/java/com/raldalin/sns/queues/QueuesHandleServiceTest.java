/*
 * Checks that work handed to background queues is finished: counting the views of listed miniblogs
 * and pinging the search engine about a new miniblog. The work runs off the request thread, so
 * each test polls up to 150 times, 100 ms apart (about 15 seconds), before it asserts.
 */
package com.raldalin.sns.queues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.action.EventFixtures;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

import standin.OutsideHosts;

public class QueuesHandleServiceTest {

	private static MiniblogDao miniblogs;

	@BeforeClass
	public static void start() throws Exception {
		// Prepares the outside hosts, whose recorded pings are read from OutsideHosts.pings in the
		// second test.
		EventFixtures.outsideHosts();
		miniblogs = TestHosts.context().getBean(MiniblogDao.class);
		EventFixtures.user(9501L, "queueuser");
	}

	@Test
	public void viewsOfListedMiniblogsAreCountedInTheBackground() throws Exception {
		Miniblog m = new Miniblog();
		m.setAuthorId(9501L);
		m.setMiniblogContent("被看的冒泡");
		m.setContentType(1);
		m.setMiniblogStatus(0);
		m.setCommentCount(6);
		m.setPostTime(DateUtil.getIntSecondsNow());
		miniblogs.save(m);
		// Each of the two listing requests shows the miniblog and should add one view, so the
		// count must reach 2.
		assertTrue(new Browser().get("/pointQMList?flag=1").contains("被看的冒泡"));
		assertTrue(new Browser().get("/pointQMList?flag=1").contains("被看的冒泡"));
		// The loop stops once the view count reaches 2 or after about 15 seconds. The assert then
		// needs exactly 2, so an extra view also fails the test.
		for (int i = 0; i < 150 && miniblogs.getByParam("miniblogId", m.getMiniblogId()).getViewCount() < 2; i++)
			Thread.sleep(100);
		assertEquals(Integer.valueOf(2), miniblogs.getByParam("miniblogId", m.getMiniblogId()).getViewCount());
	}

	@Test
	public void aNewMiniblogIsPingedToTheSearchEngine() throws Exception {
		Talk talk = new Talk();
		talk.setPdomain("queuetalk");
		talk.setTalkTopicCaption("排队");
		talk.setAnchorId(9501L);
		GuestList g = new GuestList();
		g.setUserId(9501L);
		talk.setGuestList(Arrays.asList(g));
		TestHosts.context().getBean(TalkDao.class).save(talk);
		String posted = EventFixtures.signedIn("queueuser").post("/talk/hostSpeak", "talkId", talk.getId().toString(),
				"miniblogContent", "请搜索引擎收录");
		// The second ";"-separated field of the post answer is the new miniblog's id, which goes
		// into its content address.
		String url = ConfigProperties.get("webAddr") + "/9501/content_" + posted.split(";")[1] + "/";
		List<String> ping = null;
		for (int i = 0; i < 150 && ping == null; i++) {
			// Scans a snapshot of the recorded pings, so the loop never walks the list while the
			// background thread adds to it.
			for (List<String> p : OutsideHosts.pings.toArray(new List[0]))
				if (p.contains(url))
					ping = p;
			Thread.sleep(100);
		}
		// The expected ping holds the method name, the content as title, the user's address, the
		// content address and an empty last field.
		assertEquals(Arrays.asList("weblogUpdates.extendedPing", "请搜索引擎收录", ConfigProperties.get("webAddr") + "/9501/", url, ""), ping);
	}
}
