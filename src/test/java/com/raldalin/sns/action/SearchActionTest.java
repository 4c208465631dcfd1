/*
 * Exercises the stock, user and content search pages and the three autocomplete endpoints over
 * HTTP, against the data StockFixtures stores once before the tests run. Each test requests a path
 * with keyWords from a fresh Browser and checks the returned HTML for the expected entries. An
 * empty or missing keyword must yield no list items.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;

public class SearchActionTest {

	/**
	 * StockFixtures.load returns at once after its first call, so this class and StockActionTest
	 * share one set of stored data.
	 */
	@BeforeClass
	public static void store() throws Exception {
		StockFixtures.load();
	}

	@Test
	public void stockSearchFindsByNameCodeOrPhoneticAndPages() throws Exception {
		Browser b = new Browser();
		// The keyword is sent percent-encoded; the page must report one hit, and 自选 1 agrees with
		// the single addMyStock call for 609901 in the fixtures.
		String page = b.get("/stockSearch?keyWords=%E6%BD%AE%E6%B1%90");
		assertTrue(page, page.contains("<p>共 1 条</p>") && page.contains("/SH609901/\">潮汐能源(609901)</a> 自选 1"));
		// "xhkj" is the phonetic stored for 009902; pageNum and totalRecordNum are passed as a
		// follow-on page would pass them.
		assertTrue(b.get("/stockSearch?keyWords=xhkj&pageNum=1&totalRecordNum=1").contains("星河科技(009902)"));
		// No keyWords parameter at all must still render a page, just without any result items.
		assertFalse(b.get("/stockSearch").contains("<li>"));
	}

	@Test
	public void userSearchFindsByNickAndMarksWhomISee() throws Exception {
		Browser b = new Browser();
		assertTrue(b.get("/search_user?keyWords=dave").contains(">dave</a> 粉丝 0 关注 0"));
		b.post("/login", "account", "dave@stock.example.com", "password", "secret", "cookie", "1");
		// After dave signs in, the follow column on his own row changes from the guest's 0 to -1.
		assertTrue(b.get("/search_user?keyWords=dave").contains(">dave</a> 粉丝 0 关注 -1"));
		assertFalse(b.get("/search_user?keyWords=").contains("<li>"));
	}

	@Test
	public void contentSearchFindsPostsAndPagesOnFromTheLastOne() throws Exception {
		Browser b = new Browser();
		String page = b.get("/contentSearch?keyWords=%E7%BC%A9%E9%87%8F");
		// The matched keyword comes back wrapped in a red bold tag inside cora's market comment.
		assertTrue(page, page.contains(">cora</a>：大盘解读：<b style=\"color:red;\">缩量</b>震荡"));
		// afterDocId continues the listing after the news post: cora's earlier talk is found, but
		// the news post itself is not.
		String more = b.get("/ajaxContentSearch?keyWords=%E6%BD%AE%E6%B1%90&afterDocId=" + StockFixtures.tideNewsId);
		assertTrue(more, more.contains("明天涨") && !more.contains("分红"));
		// With no parameters the endpoint answers an empty body rather than an error page.
		assertEquals("", b.get("/ajaxContentSearch").trim());
	}

	@Test
	public void stockAutoCompleteByCodePhoneticOrName() throws Exception {
		Browser b = new Browser();
		// A code prefix is enough; each line shows market plus code, name and phonetic.
		assertTrue(b.get("/stockAutoComplateData?keyWords=6099").contains("<li class=\"stock\">SH609901 潮汐能源 cxny</li>"));
		assertTrue(b.get("/stockAutoComplateData?keyWords=xhk").contains("SZ009902 星河科技"));
		assertFalse(b.get("/stockAutoComplateData?keyWords=").contains("<li"));
	}

	@Test
	public void nickAutoCompleteFromTheNickIndex() throws Exception {
		// The nick index is the per-character sorted sets StockFixtures writes for "CORA", so the
		// lower-case prefix "co" finds cora.
		assertTrue(new Browser().get("/nickAutoComplateData?keyWords=co").contains("<li class=\"user\">" + StockFixtures.CORA + " cora</li>"));
	}

	@Test
	public void allAutoCompleteGivesStocksAndNicks() throws Exception {
		// "c" matches both the phonetic cxny and the nick cora, so one answer holds a stock and a
		// user.
		String all = new Browser().get("/allAutoComplateData?keyWords=c");
		assertTrue(all, all.contains("潮汐能源 cxny") && all.contains(StockFixtures.CORA + " cora"));
	}
}
