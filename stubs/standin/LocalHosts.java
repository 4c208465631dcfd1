/*
 * Stand-in hosts for a local run: the MongoDB server (mongo-java-server with its memory
 * backend), an SMTP server (GreenMail) and the outside web servers (WebHosts, OutsideHosts), all
 * on loopback at the ports in config.properties, the market data feed (MarketFeed) and the worker
 * that mails the activation links (ActiveMailSender).
 * Not part of the web application; start.sh runs it beside Jetty.
 */
package standin;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.raldalin.sns.util.ConfigProperties;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class LocalHosts {

	public static void main(String[] args) throws Exception {
		MongoServer mongo = new MongoServer(new MemoryBackend());
		mongo.bind(ConfigProperties.get("mongo.host"), Integer.parseInt(ConfigProperties.get("mongo.port")));
		uniqueFeedIndex(Integer.parseInt(ConfigProperties.get("mongo.port")));
		MarketFeed.load();
		// IMAP beside SMTP so that a user can read the mails the program sent (any login is taken)
		GreenMail mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.parseInt(ConfigProperties.get("mail.port")), ConfigProperties.get("mail.host"),
						ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(Integer.parseInt(ConfigProperties.get("mail.imapPort")), ConfigProperties.get("mail.host"),
						ServerSetup.PROTOCOL_IMAP) });
		mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		WebHosts.start(Integer.parseInt(ConfigProperties.get("standin.port")));
		ActiveMailSender.start();
		OutsideHosts.start();
		System.out.println("stand-in hosts ready: mongodb " + ConfigProperties.get("mongo.port") + ", smtp "
				+ ConfigProperties.get("mail.port") + ", imap " + ConfigProperties.get("mail.imapPort") + ", web "
				+ ConfigProperties.get("standin.port") + ", ping " + ConfigProperties.get("pingRpcUrl") + ", weixin "
				+ ConfigProperties.get("wx_web_url"));
		Thread.currentThread().join();
	}

	/**
	 * mongo-java-server answers a lookup from an index only when the index is unique. The codes of
	 * the invitation-code pool are unique, so their index is made unique here, before the program
	 * starts and runs UnistringFeedDao.index() on it; the pool's fill then looks each code up fast.
	 */
	public static void uniqueFeedIndex(int port) throws Exception {
		MongoClient client = new MongoClient(ConfigProperties.get("mongo.host"), port);
		client.getDB(ConfigProperties.get("mongo.db")).getCollection("cairh_unistring_feed")
				.createIndex(new BasicDBObject("feed", 1), new BasicDBObject("unique", true).append("name", "feed_unique"));
		client.close();
	}
}
