/*
 * Stand-in hosts for a local run: the MongoDB server (mongo-java-server with its memory
 * backend), an SMTP server (GreenMail) and the outside web servers (WebHosts), all on loopback at
 * the ports in config.properties, and the worker that mails the activation links (ActiveMailSender).
 * Not part of the web application; start.sh runs it beside Jetty.
 */
package standin;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raldalin.sns.util.ConfigProperties;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class LocalHosts {

	public static void main(String[] args) throws Exception {
		MongoServer mongo = new MongoServer(new MemoryBackend());
		mongo.bind(ConfigProperties.get("mongo.host"), Integer.parseInt(ConfigProperties.get("mongo.port")));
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
		System.out.println("stand-in hosts ready: mongodb " + ConfigProperties.get("mongo.port") + ", smtp "
				+ ConfigProperties.get("mail.port") + ", imap " + ConfigProperties.get("mail.imapPort") + ", web "
				+ ConfigProperties.get("standin.port"));
		Thread.currentThread().join();
	}
}
