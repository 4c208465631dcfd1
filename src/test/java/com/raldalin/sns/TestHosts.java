package com.raldalin.sns;

import java.net.Socket;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.raldalin.sns.util.ConfigProperties;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Hosts the tests need, once per test run: mongo-java-server in-process and redis-server on the
 * loopback ports in config.properties, and the Spring context the program loads.
 */
public class TestHosts {

	private static ClassPathXmlApplicationContext context;

	public static synchronized ClassPathXmlApplicationContext context() throws Exception {
		if (context == null) {
			new MongoServer(new MemoryBackend()).bind(ConfigProperties.get("mongo.host"),
					Integer.parseInt(ConfigProperties.get("mongo.port")));
			startRedis();
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return context;
	}

	private static void startRedis() throws Exception {
		String port = ConfigProperties.get("redis.port");
		if (!answers(Integer.parseInt(port))) {
			new ProcessBuilder("redis-server", "--bind", "127.0.0.1", "--port", port, "--daemonize", "yes",
					"--save", "", "--appendonly", "no").inheritIO().start().waitFor();
			for (int i = 0; i < 50 && !answers(Integer.parseInt(port)); i++)
				Thread.sleep(100);
		}
	}

	private static boolean answers(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
