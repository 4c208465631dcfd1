/*
 * Checks the fans and follows fragments and the new-fans counter. Setup stores RitaR, SamR and
 * TomR. Sam and Tom follow Rita, and Rita follows Sam back, so Sam is a mutual fan of Rita and Tom
 * a one-way fan.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.UserRelationService;

public class RelationActionTest {

	private static UserProfile rita, sam, tom;

	@BeforeClass
	public static void storeFollows() throws Exception {
		rita = SocialUsers.store("RitaR", null);
		sam = SocialUsers.store("SamR", null);
		tom = SocialUsers.store("TomR", null);
		UserRelationService relations = TestHosts.context().getBean(UserRelationService.class);
		relations.addAttention(sam.getUserId(), rita.getUserId());
		relations.addAttention(tom.getUserId(), rita.getUserId());
		relations.addAttention(rita.getUserId(), sam.getUserId());
	}

	@Test
	public void latestFansListsTheFansWithTheirRelationToTheViewer() throws Exception {
		String list = SocialUsers.signIn(rita).get("/latestFans?uid=" + rita.getUserId());
		// The relation number is as seen by the viewer Rita: 2 for Sam, whom she follows back, and
		// -1 for Tom, whom she does not follow.
		assertTrue(list, list.contains(">SamR</a> 关系 2") && list.contains(">TomR</a> 关系 -1"));
	}

	@Test
	public void latestFollowsListsWhomTheUserFollows() throws Exception {
		// Viewed by a guest, Rita in Sam's follows list carries relation 0.
		String list = new Browser().get("/latestFollows?uid=" + sam.getUserId());
		assertTrue(list, list.contains(">RitaR</a> 关系 0"));
	}

	@Test
	public void updateFansReadClearsTheNewFansCount() throws Exception {
		UserProfile user = SocialUsers.store("UliR", null);
		TestHosts.context().getBean(UserRelationService.class).addAttention(tom.getUserId(), user.getUserId());
		// One new follow raises the followed user's new-fans count to 1, and /updateFansRead sets
		// it back to 0.
		assertEquals(Integer.valueOf(1), SocialUsers.presence(user).getNewFansCount());
		SocialUsers.signIn(user).get("/updateFansRead");
		assertEquals(Integer.valueOf(0), SocialUsers.presence(user).getNewFansCount());
	}

	@Test
	public void withoutAUserIdOrForAGuestTheFansListIsEmpty() throws Exception {
		// Without a uid, or for a guest, the fragment is only the empty list element.
		assertEquals("<ul id=\"latest\"></ul>", SocialUsers.signIn(rita).get("/latestFans").trim());
		assertEquals("<ul id=\"latest\"></ul>", new Browser().get("/latestFans?uid=" + rita.getUserId()).trim());
	}
}
