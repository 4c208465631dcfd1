/*
 * Exercises the award notice pages as a signed-in user, using SetActionTest's user, signIn and
 * stored helpers, with a distinct user id per test so fixtures do not collide. award stores a
 * Notification carrying an AwardNotification with a broadcast text and an end time. The tests
 * check the read flag the page shows against the stored one: 0 while unread, 1 after the receiver
 * details are saved, and, once expired, -1 shown but 2 stored. Opening another user's award
 * answers 302.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.NotificationDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.notification.AwardNotification;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.DateUtil;

/** 中奖通知：领奖页、领奖信息、中奖广播 */
public class AwardTest {

	/** 给用户存一条中奖通知，endIn 秒后过期；有头像的用户才能领奖 */
	private static long award(long userId, int endIn) throws Exception {
		// Only userId and the 50-pixel icon path are set on the profile passed to updateByUserId.
		UserProfile face = new UserProfile();
		face.setUserId(userId);
		face.setUserIcon50Path("http://127.0.0.1/f/" + userId + "_50.jpg");
		TestHosts.context().getBean(UserProfileDao.class).updateByUserId(face);
		AwardNotification award = new AwardNotification("恭喜获得月度牛人奖");
		award.setBroadcastMiniblog("我在月度牛人评选中获奖了");
		// End time is in seconds; a negative endIn makes the award already expired, as in the -60
		// case below.
		award.setEndTime(DateUtil.getIntSecondsNow() + endIn);
		Notification notification = new Notification();
		notification.setUserId(userId);
		notification.setReadFlag(0);
		notification.setAwardNotification(award);
		// The id returned by save is used as awardId in the requests.
		return TestHosts.context().getBean(NotificationDao.class).save(notification);
	}

	private static int readFlag(long id) throws Exception {
		// Reads the flag as stored, which can differ from the one the page shows.
		return TestHosts.context().getBean(NotificationDao.class).getById(id).getReadFlag();
	}

	@Test
	public void awardShowsTheNoticeAndTheReceiverForm() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6401, "ada6401"));
		long id = award(6401, 3600);
		String page = browser.get("/setaward?awardId=" + id);
		// An unread award shows flag 0 together with its notice text.
		assertTrue(page, page.contains("<span class=\"readFlag\">0</span>"));
		assertTrue(page.contains("恭喜获得月度牛人奖"));
	}

	@Test
	public void awardSendsOthersHomeAndMarksAnExpiredAwardLost() throws Exception {
		SetActionTest.user(6402, "ben6402");
		long others = award(6402, 3600);
		Browser browser = SetActionTest.signIn(SetActionTest.user(6403, "cal6403"));
		browser.get("/setaward?awardId=" + others);
		// The award belongs to user 6402, so 6403's request is redirected with status 302.
		assertEquals(302, browser.status);
		long expired = award(6403, -60);
		// Opening an expired award shows -1 on the page while storing 2, as checked next.
		assertTrue(browser.get("/setaward?awardId=" + expired).contains("<span class=\"readFlag\">-1</span>"));
		assertEquals(2, readFlag(expired));
	}

	@Test
	public void awardSaveInfoStoresTheReceiver() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6404, "dee6404"));
		long id = award(6404, 3600);
		// A complete form answers "1", marks the award read (flag 1) and stores the receiver
		// fields on the user's profile.
		assertEquals("1", browser.post("/setawardSaveInfo", "awardId", String.valueOf(id), "awardUProfile.userComment", "价值投资",
				"awardUProfile.name", "张三", "awardUProfile.contactMphone", "13800001111", "awardUProfile.postCode", "310000",
				"awardUProfile.address", "杭州市西湖区", "awardUProfile.qq", "12345"));
		assertEquals(1, readFlag(id));
		UserProfile saved = SetActionTest.stored(6404);
		assertEquals("张三", saved.getName());
		assertEquals("310000", saved.getPostCode());
		assertTrue(browser.get("/setaward?awardId=" + id).contains("<span class=\"readFlag\">1</span>"));
	}

	@Test
	public void awardSaveInfoNamesTheWrongField() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6405, "eli6405"));
		long id = award(6405, 3600);
		// Errors come back as "field number;message": an empty name gives 2 and a two-digit post
		// code gives 4.
		assertEquals("2;姓名不能为空", browser.post("/setawardSaveInfo", "awardId", String.valueOf(id), "awardUProfile.userComment", "价值投资",
				"awardUProfile.name", "", "awardUProfile.contactMphone", "13800001111", "awardUProfile.postCode", "310000",
				"awardUProfile.address", "杭州"));
		assertEquals("4;邮编号码非法", browser.post("/setawardSaveInfo", "awardId", String.valueOf(id), "awardUProfile.userComment", "价值投资",
				"awardUProfile.name", "张三", "awardUProfile.contactMphone", "13800001111", "awardUProfile.postCode", "31",
				"awardUProfile.address", "杭州"));
		// Failed saves leave the notification unread.
		assertEquals(0, readFlag(id));
	}

	@Test
	public void awardMiniblogBroadcastsTheAward() throws Exception {
		Browser browser = SetActionTest.signIn(SetActionTest.user(6406, "fox6406"));
		long id = award(6406, 3600);
		// Broadcasting answers "1" and posts the award's broadcast text as a miniblog by the user;
		// only the first of that author's posts is checked.
		assertEquals("1", browser.post("/setawardMiniblog", "awardId", String.valueOf(id)));
		assertEquals("我在月度牛人评选中获奖了",
				TestHosts.context().getBean(MiniblogDao.class).findByParam("authorId", 6406L).get(0).getMiniblogContent());
	}
}
