/*
 * Exercises the market-commentary pages and list fragments as a guest, against data that
 * StockFixtures.load stores once for the class. The tests cover the /market/ index, its
 * single-author form by path or by uid parameter, and the getByType and getByAU fragments. Each
 * one looks for the nicks and texts of cora's and evan's comments in the returned markup.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;

public class InterpretedActionTest {

	@BeforeClass
	public static void store() throws Exception {
		StockFixtures.load();
	}

	@Test
	public void indexListsTheMarketCommentsAndTheRecentUsers() throws Exception {
		String page = new Browser().get("/market/");
		assertTrue(page, page.contains("<title>大盘解读-示例站</title>") && page.contains(">cora</a>：大盘解读：缩量震荡")
				&& page.contains(">evan</a>：券商解盘：看多后市") && page.contains("<li>dave</li>"));
	}

	@Test
	public void indexOfOneAuthorByPathOrParameter() throws Exception {
		Browser b = new Browser();
		// The path form /market/{id}/?page=5 redirects to the parameter form with the same page.
		// The parameter form with page=5 then redirects back to the path form with the page reset
		// to 1.
		b.get("/market/" + StockFixtures.CORA + "/?page=5");
		assertTrue(b.location, b.location.endsWith("/market/?uid=" + StockFixtures.CORA + "&page=5"));
		b.get("/market/?uid=" + StockFixtures.CORA + "&page=5");
		assertTrue(b.location, b.location.endsWith("/market/" + StockFixtures.CORA + "/?page=1"));
		String page = b.get("/market/?uid=" + StockFixtures.CORA);
		assertTrue(page, page.contains("<title>cora的大盘解读-示例站</title>") && page.contains("缩量震荡") && !page.contains("看多后市"));
		// With au=100, evan's broker comment is left out of the index, while getByAU with the same
		// value lists only that comment.
		String brokersLeftOut = b.get("/market/?au=100");
		assertTrue(brokersLeftOut.contains("缩量震荡") && !brokersLeftOut.contains("看多后市"));
	}

	@Test
	public void getByTypeListsTheMarketComments() throws Exception {
		String list = new Browser().get("/getByType?type=2");
		assertTrue(list, list.contains("<li id=\"m") && list.contains("cora：大盘解读：缩量震荡") && list.contains("evan：券商解盘：看多后市"));
	}

	@Test
	public void getByAUListsBrokersOnlyFromAuthorType100() throws Exception {
		Browser b = new Browser();
		String list = b.get("/getByAU?au=100");
		assertTrue(list, list.contains("evan：券商解盘：看多后市") && !list.contains("缩量震荡"));
		// An author type with no comments still answers 200, just with no list items.
		assertFalse(b.get("/getByAU?au=99").contains("<li"));
		assertEquals(200, b.status);
	}
}
