/*
 * Checks the shared DAO behaviour through FriendLinkDao. Keys come in sequence, a row can be found
 * by one field, and an update writes only the fields that are set. A read works after switching to
 * the slave, and filtered queries are paged. save answers negative codes for a key that does not
 * fit the entity.
 */
package com.raldalin.sns.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.FriendLinkDao;
import com.raldalin.sns.model.promotion.FriendLink;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.util.page.Page;
import com.raldalin.sns.util.page.PageRequest;

public class BaseDaoTest {

	private static FriendLinkDao dao;

	@BeforeClass
	public static void start() throws Exception {
		dao = TestHosts.context().getBean(FriendLinkDao.class);
	}

	private static FriendLink link(String caption, int displayNo) {
		FriendLink link = new FriendLink();
		link.setLinkCaption(caption);
		link.setLinkUrl("http://127.0.0.1/" + caption);
		link.setDisplayNo(displayNo);
		return link;
	}

	@Test
	public void savesFindsUpdatesReadsFromSlaveAndPages() {
		Long first = dao.save(link("alpha", 1));
		Long second = dao.save(link("beta", 2));
		// Two saves in a row get consecutive keys.
		assertEquals(first + 1, second.longValue());

		FriendLink found = dao.getByParam("linkCaption", "alpha");
		assertEquals(first, found.getId());

		// Only the id and url are set, and the caption still reads "alpha" afterwards, so unset
		// fields are not written.
		FriendLink change = new FriendLink();
		change.setId(first);
		change.setLinkUrl("http://127.0.0.1/changed");
		assertTrue(dao.update(change));
		dao.setSlaveOk(true);
		FriendLink read = dao.getById(first);
		assertEquals("http://127.0.0.1/changed", read.getLinkUrl());
		assertEquals("alpha", read.getLinkCaption());

		for (int i = 3; i <= 5; i++)
			dao.save(link("gamma" + i, i));
		Map<String, Object> filters = new HashMap<String, Object>();
		// The filter key holds both the field and the operator. Four rows have displayNo above 1
		// (beta, gamma3, gamma4, gamma5). Page 2 of size 3, ordered by displayNo, holds only the
		// fourth of them, gamma5.
		filters.put("displayNo >", 1);
		Page<FriendLink> page = dao.pageQuery(new PageRequest<Map<String, Object>>(filters, 2, 3, "displayNo"));
		assertEquals(4, page.getTotalCount());
		assertEquals(1, page.getResult().size());
		assertEquals("gamma5", page.getResult().get(0).getLinkCaption());
	}

	@Test
	public void saveRefusesAKeyThatDoesNotFitTheEntity() {
		FriendLink keyed = link("keyed", 9);
		keyed.setId(77L);
		// -1 means a caller-given key on an entity that gets its own key; nothing is stored.
		assertEquals(-1L, dao.save(keyed).longValue());
		assertEquals(null, dao.getByParam("linkCaption", "keyed"));

		// UserPresence takes its key from the caller: without one it is refused
		assertEquals(-2L, dao.save(new UserPresence()).longValue());
	}
}
