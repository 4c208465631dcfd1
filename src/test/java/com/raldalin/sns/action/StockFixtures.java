/*
 * Stores, once per JVM, the users, stocks, posts, optional stocks, trades and Redis sorted sets
 * read by StockActionTest and SearchActionTest. load is synchronized and returns at once when
 * tideId is set, so each test class may call it from its @BeforeClass. The two stocks are inserted
 * and the trie dictionary reloaded before any post is published. The ids the tests put in URLs are
 * kept in static fields.
 */
package com.raldalin.sns.action;

import org.springframework.context.ApplicationContext;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.service.OperationUpdatService;
import com.raldalin.sns.service.OptionalStockService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.TrieSearchService;
import com.raldalin.sns.util.StringUtil;

/**
 * What the stock and search tests share, stored once: users (cora follows dave; a broker), two stocks
 * with their own accounts, posts published through the program, optional stocks, trades, and the
 * Redis lists that outside jobs keep (friends, top 100, nick index, recent users).
 */
public class StockFixtures {

	/**
	 * TIDE_USER and STAR_USER are the accounts that own the two stocks and publish their news and
	 * report.
	 */
	static final long CORA = 1080001, DAVE = 1080002, EVAN = 1080003, TIDE_USER = 1080901, STAR_USER = 1080902;

	/**
	 * tideId stays 0 until the first load stores the first stock, which makes it the once-only
	 * guard.
	 */
	static long tideId, starId, tideNewsId;

	static synchronized void load() throws Exception {
		if (tideId != 0)
			return;
		ApplicationContext c = TestHosts.context();
		// Points the stock card endpoints at the test host's /stockcard path before any request is
		// made.
		System.setProperty("stockCardServiceAddr", TestHosts.url("/stockcard"));
		user(c, CORA, "cora", 0);
		user(c, DAVE, "dave", 0);
		// evan is stored with userType 100 and posts the second market comment; the stock accounts
		// use type 1.
		user(c, EVAN, "evan", 100);
		user(c, TIDE_USER, "潮汐能源", 1);
		user(c, STAR_USER, "星河科技", 1);
		tideId = stock(c, TIDE_USER, "SH", "609901", "潮汐能源", "cxny");
		starId = stock(c, STAR_USER, "SZ", "009902", "星河科技", "xhkj");
		c.getBean(TrieSearchService.class).loadDictionary();
		post(c, CORA, 1, "看好潮汐能源，明天涨");
		post(c, DAVE, 1, "SH609901 走强");
		tideNewsId = post(c, TIDE_USER, 2, "潮汐能源公告：分红");
		post(c, TIDE_USER, 3, "潮汐能源研究报告");
		post(c, CORA, 4, "大盘解读：缩量震荡");
		post(c, EVAN, 4, "券商解盘：看多后市");
		OptionalStockService optional = c.getBean(OptionalStockService.class);
		optional.addMyStock(DAVE, "609901");
		optional.addMyStock(CORA, "009902");
		// Two trades for dave at the same price and count: k=0 with serviceType 1, k=1 with
		// serviceType 2 and a turnoverTime one second later.
		for (int k = 0; k < 2; k++) {
			VseTurnover t = new VseTurnover();
			t.setUserId(DAVE);
			t.setStockCode("609901");
			t.setStockMarketType(1);
			t.setServiceType(1 + k);
			t.setAccountType(3);
			t.setTurnoverTime(1790000000 + k);
			t.setTurnoverPrice(10.5);
			t.setTurnoverCount(200);
			t.setTurnoverCommission(5.0);
			t.setTurnoverTax(0.0);
			t.setVstockZoneId(1L);
			c.getBean(VseTurnoverDao.class).save(t);
		}
		// One connection from the "info" pool, closed after the four kinds of keys are written.
		JedisPool2.JedisIO j = JedisPool2.getInstance("info").getJedis("fixedJedis");
		// The key is the id followed by "friendlist", i.e. "1080001friendlist".
		j.zadd(CORA + "friendlist", 1, String.valueOf(DAVE));
		j.zadd("top100", 11050, String.valueOf(tideId));
		j.zadd("indexusersets", 1, String.valueOf(DAVE));
		// One sorted set per character of "CORA", named by its UTF-8 hex plus "_nick", holding
		// cora's id, so nick prefixes find her.
		for (char ch : "CORA".toCharArray())
			j.zadd(StringUtil.charToUTF8Hex(ch) + "_nick", CORA, String.valueOf(CORA));
		j.close();
	}

	/**
	 * Profile and presence share the same id; unlike the setting tests, initMethod is not called.
	 */
	static void user(ApplicationContext c, long id, String nick, int type) {
		UserProfile u = new UserProfile();
		u.setUserId(id);
		u.setEmail(nick + "@stock.example.com");
		u.setPassword("secret");
		u.setNick(nick);
		u.setUpperNick(nick.toUpperCase());
		u.setVerifyEmailFlag(1);
		u.setUserType(type);
		c.getBean(UserProfileDao.class).save(u);
		UserPresence p = new UserPresence();
		p.setId(id);
		p.setUserId(id);
		p.setUserType(type);
		c.getBean(UserPresenceDao.class).save(p);
	}

	static long stock(ApplicationContext c, long userId, String market, String code, String name, String phonetic) {
		StockProfile s = new StockProfile();
		s.setUserId(userId);
		s.setMarketType(market);
		s.setStockCode(code);
		s.setStockName(name);
		s.setStockPhonetic(phonetic);
		s.setStockType(0);
		s.setDelistingFlag(0);
		// For SH and 609901 the alias becomes ",SH609901,609901".
		s.setStockAlias("," + market + code + "," + code);
		// Returns the id assigned by insertStockProfile, which the Redis top-100 entry uses.
		return c.getBean(StockProfileService.class).insertStockProfile(s).getId();
	}

	/** published as the program does; contentType 1 talk, 2 news, 3 report, 4 market comment */
	static long post(ApplicationContext c, long author, int contentType, String text) {
		// launchAndReturn answers a map; its miniblogId entry is the new post's id.
		return (Long) c.getBean(OperationUpdatService.class)
				.launchAndReturn(author, text, 0L, contentType, 0L, 0L, null, null, null, 1, "", "", 0, 0L, null).get("miniblogId");
	}
}
