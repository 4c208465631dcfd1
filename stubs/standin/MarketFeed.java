/*
 * Stand-in for the market data feed, which is outside this code: it stores the listed stocks of
 * stocks.txt beside it (market, code, name, phonetic), each only when it is absent, as the feed's
 * import does: the stock's own account and its presence, then the stock profile and its presence
 * through StockProfileService.insertStockProfile. LocalHosts runs it before the war starts.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.raldalin.sns.base.BaseMongo;
import com.raldalin.sns.base.BaseMongoOptions;
import com.raldalin.sns.base.BaseMorphia;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.StockPresenceService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.spring.SpringContext;

public class MarketFeed {

	public static void load() throws Exception {
		BaseMorphia morphia = new BaseMorphia();
		morphia.setMongo(new BaseMongo(ConfigProperties.get("mongo.host"), ConfigProperties.get("mongo.port"),
				new BaseMongoOptions()));
		morphia.setDbName(ConfigProperties.get("mongo.db"));
		AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext();
		c.getBeanFactory().registerSingleton("snsMorphia", morphia);
		c.register(SpringContext.class, UserProfileDao.class, UserPresenceDao.class, StockProfileDao.class,
				StockPresenceDao.class, StockPresenceService.class, StockProfileService.class);
		c.refresh();
		for (String line : Files.readAllLines(Paths.get("stubs/standin/stocks.txt"), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			if (row.length < 4 || c.getBean(StockProfileDao.class).getByStockCode(row[1], row[0]) != null)
				continue;
			UserProfile account = new UserProfile();
			account.setUserId(c.getBean(UserProfileDao.class).produceUserId());
			account.setEmail(row[0].toLowerCase() + row[1] + "@stock.example.com");
			account.setPassword(StringUtil.MD5(UUID.randomUUID().toString()));
			account.setNick(row[2]);
			account.setUpperNick(row[2].toUpperCase());
			account.setVerifyEmailFlag(1);
			account.setUserType(1);
			account.setRegTime(DateUtil.getIntSecondsNow());
			c.getBean(UserProfileDao.class).save(account);
			UserPresence presence = new UserPresence();
			presence.setId(account.getUserId());
			presence.setUserId(account.getUserId());
			presence.setUserType(1);
			c.getBean(UserPresenceDao.class).save(presence);
			StockProfile stock = new StockProfile();
			stock.setUserId(account.getUserId());
			stock.setMarketType(row[0]);
			stock.setStockCode(row[1]);
			stock.setStockName(row[2]);
			stock.setStockPhonetic(row[3]);
			stock.setStockType(0);
			stock.setDelistingFlag(0);
			stock.setStockAlias("," + row[0] + row[1] + "," + row[1]);
			c.getBean(StockProfileService.class).insertStockProfile(stock);
		}
		c.close();
		morphia.getMongo().close();
	}
}
