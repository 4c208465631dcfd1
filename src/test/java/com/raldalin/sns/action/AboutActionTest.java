/*
 * Drives the about, partner-link and all-stocks pages through Browser against the running
 * application, after saving fixtures through the application's own DAOs taken from
 * TestHosts.context(). The SEO test stores one SeoMeta for aboutus.jsp and checks that /aboutus
 * and /feedback both carry its title. The all-stocks test deletes the written
 * allStocksInclude.html before its request, and the after-class hook deletes it again.
 */
package com.raldalin.sns.action;

import static com.raldalin.sns.action.EventFixtures.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.CoorperationMechanismDao;
import com.raldalin.sns.dao.FriendLinkDao;
import com.raldalin.sns.dao.SeoMetaDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.model.promotion.CoorperationMechanism;
import com.raldalin.sns.model.promotion.FriendLink;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.utils.SeoMeta;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

public class AboutActionTest {

	/** the list of all stocks that the page wrote holds the tests' stocks: a later run must not show it */
	@AfterClass
	public static void removeTheWrittenStockList() {
		// File.delete returns false when the file is already absent, and the result is ignored.
		new File("src/main/webapp/templates/html/allStocksInclude.html").delete();
	}

	@Test
	public void theAboutPagesOpenWithTheirSeoTitles() throws Exception {
		SeoMeta seo = new SeoMeta();
		seo.setDomain(ConfigProperties.get("webAddr"));
		seo.setJsp("about/aboutus.jsp");
		seo.setTitle("关于本站");
		// Saved before any page request in this test, so the page renders with this entry present.
		TestHosts.context().getBean(SeoMetaDao.class).save(seo);
		assertTrue(new Browser().get("/aboutus").contains("<title>关于本站</title>"));
		assertTrue(new Browser().get("/feedback").contains("<title>关于本站</title>"));
		for (String page : new String[] { "/aboutprestige", "/contract", "/help", "/jobs" })
			assertTrue(page, new Browser().get(page).contains("<body id=\"about\">"));
	}

	@Test
	public void flinkListsPartnersAndFriendLinks() throws Exception {
		// Two partners and two friend links are saved, one of each per name.
		for (String name : new String[] { "机构甲", "机构乙" }) {
			CoorperationMechanism c = new CoorperationMechanism();
			c.setName(name);
			TestHosts.context().getBean(CoorperationMechanismDao.class).save(c);
			FriendLink f = new FriendLink();
			f.setLinkCaption("友链" + name);
			TestHosts.context().getBean(FriendLinkDao.class).save(f);
		}
		String page = new Browser().get("/flink");
		assertTrue(page, page.contains("机构甲") && page.contains("机构乙"));
		assertTrue(page, page.contains("友链机构甲") && page.contains("友链机构乙"));
	}

	@Test
	public void allStocksListsTheLatestTradesAndEveryStock() throws Exception {
		// User 9401 is named "trader"; the assertions below expect the name cut to its first four
		// characters, "trad".
		user(9401L, "trader");
		StockProfileDao stocks = TestHosts.context().getBean(StockProfileDao.class);
		String[][] rows = { { "600010", "包钢股份" }, { "600011", "华能国际" } };
		for (String[] row : rows) {
			StockProfile stock = new StockProfile();
			stock.setStockCode(row[0]);
			stock.setStockName(row[1]);
			stock.setMarketType("SH");
			stock.setStockAlias(",SH" + row[0]);
			stocks.save(stock);
		}
		// serviceType 1 and 2 are expected to show as 普通买入 and 普通卖出, ordinary buy and ordinary
		// sell.
		trade(9401L, "600010", 1);
		trade(9401L, "600011", 2);
		trade(9499L, "600011", 1); // no such user: not listed
		// the page writes the list of all stocks once, when the file is missing
		new File("src/main/webapp/templates/html/allStocksInclude.html").delete();
		String page = new Browser().get("/allStocks");
		// Each trade row is expected as the user link, the trade type, then a stock link to
		// webAddr plus market and code, here 包钢股份(600010).
		assertTrue(page, page.contains("trad</a> <span>普通买入</span> <a href=\"" + ConfigProperties.get("webAddr") + "/SH600010\">包钢股份(600010)</a>"));
		assertTrue(page, page.contains("trad</a> <span>普通卖出</span>"));
		// Neither the unknown user's id nor any row for it may appear.
		assertFalse(page, page.contains("9499"));
		// The closing </li> after 华能国际(600011) and the count text beginning "共 " are expected from
		// the all-stocks list.
		assertTrue(page, page.contains("华能国际(600011)</a></li>") && page.contains("共 "));
	}

	/**
	 * Saves one trade with market type 1, zone 0 and the current time in seconds as its time.
	 */
	private static void trade(long userId, String code, int serviceType) throws Exception {
		VseTurnover t = new VseTurnover();
		t.setUserId(userId);
		t.setStockCode(code);
		t.setStockMarketType(1);
		t.setServiceType(serviceType);
		t.setVstockZoneId(0L);
		t.setTurnoverTime(DateUtil.getIntSecondsNow());
		TestHosts.context().getBean(VseTurnoverDao.class).save(t);
	}
}
