/*
 * Checks the stock page and the quote, news, report, card and trade endpoints over HTTP against
 * the data StockFixtures stores once. Paths carry market plus code, such as SH609901. signedIn
 * logs in a fixture user with the shared password "secret" so that pages can show that user's
 * optional stocks and friends.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.raldalin.sns.Browser;

public class StockActionTest {

	@BeforeClass
	public static void store() throws Exception {
		StockFixtures.load();
	}

	static Browser signedIn(String email) throws Exception {
		Browser b = new Browser();
		b.post("/login", "account", email, "password", "secret", "cookie", "1");
		return b;
	}

	@Test
	public void stockPageShowsTheQuoteAndTheTalkTaggedWithTheStock() throws Exception {
		Browser b = new Browser();
		String page = b.get("/SH609901/");
		assertEquals(200, b.status);
		// (?s) lets .* span line breaks; the price is matched by pattern because it comes from the
		// quote server.
		assertTrue(page, page.matches("(?s).*<h1>潮汐能源 SH609901</h1>.*最新 \\d+\\.\\d\\d .*"));
		assertTrue(page, page.contains(">cora</a>：看好潮汐能源，明天涨") && page.contains(">dave</a>：SH609901 走强"));
		// A guest sees 自选股：false, while cora, who added 009902, sees true on the SZ009902 page.
		assertTrue(page, page.contains("自选股：false") && page.contains("第 1 / 1 页"));
		assertTrue(signedIn("cora@stock.example.com").get("/SZ009902/").contains("自选股：true"));
	}

	@Test
	public void stockPagesByPathAndTheirMistakes() throws Exception {
		Browser b = new Browser();
		// The unknown code 609909 gives the not-found page with status 404.
		assertTrue(b.get("/SH609909/").contains("页面不存在"));
		assertEquals(404, b.status);
		// A page number in the path is redirected into pageNum while keeping the from parameter,
		// e.g. /SH609901/3/?from=zjol to /SH609901/?pageNum=3&from=zjol.
		b.get("/SH609901/3/?from=zjol");
		assertTrue(b.location, b.location.endsWith("/SH609901/?pageNum=3&from=zjol"));
		// With from=zjol the page lists the stock's news post but not dave's talk.
		String zjol = b.get("/SH609901/?from=zjol");
		assertTrue(zjol, zjol.contains("公告：分红") && !zjol.contains("走强"));
		assertTrue(b.get("/stockPage?stockCode=SZ009902").contains("星河科技"));
	}

	@Test
	public void quoteListsEveryCodeAsked() throws Exception {
		String list = new Browser().get("/quote?stockCodes=SH609901,SZ009902");
		assertTrue(list, list.contains("<li id=\"SH609901\">SH609901 潮汐能源 ") && list.contains("<li id=\"SZ009902\">SZ009902 星河科技 "));
	}

	@Test
	public void newsAndNewsListShowTheStocksOwnPosts() throws Exception {
		Browser b = new Browser();
		// The news endpoint needs both stockCode and marketType; without marketType the body is
		// empty.
		String news = b.get("/news?stockCode=609901&marketType=SH");
		assertTrue(news, news.contains("潮汐能源公告：分红") && news.contains("潮汐能源研究报告") && !news.contains("走强"));
		assertEquals("", b.get("/news?stockCode=609901").trim());
		String list = b.get("/SH609901/news/?page=1");
		// The news list links each item to newsDetail by its miniblog id, here tideNewsId.
		assertTrue(list, list.contains("newsDetail?stockCode=SH609901&miniblogId=" + StockFixtures.tideNewsId + "\">潮汐能源公告：分红"));
	}

	@Test
	public void newsDetailShowsOnePost() throws Exception {
		Browser b = new Browser();
		String page = b.get("/newsDetail?stockCode=SH609901&miniblogId=" + StockFixtures.tideNewsId);
		assertTrue(page, page.contains("<title>潮汐能源公告：分红--潮汐能源") && page.contains("潮汐能源公告：分红 <span>"));
		// An unknown miniblogId gives status 404.
		b.get("/newsDetail?stockCode=SH609901&miniblogId=999999");
		assertEquals(404, b.status);
	}

	@Test
	public void reportAndReportAllNameTheReporter() throws Exception {
		Browser b = new Browser();
		// The report post is listed with the stock name in front; without stockName the answer is
		// empty.
		assertTrue(b.get("/report?stockCode=609901&stockName=潮汐能源").contains("潮汐能源：潮汐能源研究报告"));
		assertTrue(b.get("/reportAll").contains("潮汐能源：潮汐能源研究报告"));
		assertEquals("", b.get("/report?stockCode=609901").trim());
	}

	@Test
	public void quoteInfoTrendAndKLineComeFromTheQuoteServer() throws Exception {
		Browser b = new Browser();
		// One line per quote: price, change, a 1/0/-1 flag, then month-day and hour:minute.
		assertTrue(b.get("/quoteInfo?stockCode=SH609901").trim().matches("<p class=\"quote\">\\d+\\.\\d+ -?[\\d.]+ (1|0|-1) \\d\\d-\\d\\d \\d\\d:\\d\\d</p>"));
		assertTrue(b.get("/quoteTrend?stockCode=SH609901").startsWith("{\"stockInfo\":{\"code\":\"SH609901\",\"name\":\"潮汐能源\""));
		// count=3 must yield exactly three kLine entries, each starting with an eight-digit
		// string.
		assertTrue(b.get("/quoteKLine?stockCode=SH609901&count=3").trim().matches("\\{\"code\":\"SH609901\",\"kLine\":\\[(\\[\"\\d{8}\"[^\\]]*\\],?){3}\\]\\}"));
		assertEquals("", b.get("/quoteTrend").trim());
	}

	@Test
	public void quotePicturesAndStockCardsComeFromTheCardService() throws Exception {
		Browser b = new Browser();
		// The card service address is set by StockFixtures to the test host, and quotePic and
		// quotePic2 return links to the kLine and trend endpoints respectively.
		assertTrue(b.get("/quotePic?stock_code=SH609901").trim().endsWith("/quoteKLine?stockCode=SH609901"));
		assertTrue(b.get("/quotePic2?stock_code=SH609901").trim().endsWith("/quoteTrend?stockCode=SH609901"));
		Browser cora = signedIn("cora@stock.example.com");
		assertTrue(cora.get("/getSCard?stock_code=SZ009902&user_id=" + StockFixtures.CORA).matches("(?s).*星河科技 SZ009902 \\d+\\.\\d\\d .* 自选股：true.*"));
		assertTrue(cora.get("/getISCard?stock_code=SH609901").contains("潮汐能源 SH609901 "));
		// An unknown stock code gives an empty card.
		assertEquals("", cora.get("/getISCard?stock_code=SH609909").trim());
	}

	@Test
	public void lastTradesListsTheNewestTradesOfAStock() throws Exception {
		Browser b = new Browser();
		String trades = b.get("/lastTrades?code=609901&marketType=SH");
		// dave's two trades come newest first: the row with the later turnoverTime before the
		// earlier one; 2105.0 on the buy row matches 200 × 10.5 plus the 5.0 commission.
		assertTrue(trades, trades.trim().matches("<ul><li>\\S+ \\S+ dave 实盘卖出 10.5 0 </li><li>\\S+ \\S+ dave 实盘买入 10.5 0 2105.0</li></ul>"));
		// Without marketType the list is empty.
		assertEquals("<ul></ul>", b.get("/lastTrades?code=609901").trim());
	}

	@Test
	public void friendsStockTopShowsStocksFriendsHold() throws Exception {
		String top = signedIn("cora@stock.example.com").get("/friendsStockTop");
		// cora's Redis friend list holds dave, who holds 609901; a guest gets no items.
		assertTrue(top, top.contains(">dave</a> 潮汐能源(609901) 10.5 "));
		assertFalse(new Browser().get("/friendsStockTop").contains("<li>"));
	}
}
