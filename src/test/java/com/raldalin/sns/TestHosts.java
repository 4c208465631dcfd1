package com.raldalin.sns;

import java.net.Socket;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.raldalin.sns.util.ConfigProperties;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * What the tests run against, once per test run: mongo-java-server in-process and redis-server
 * on the loopback ports in config.properties, and the web application (src/main/webapp with its
 * web.xml) in an in-process Jetty on a free loopback port.
 */
public class TestHosts {

	private static WebAppContext webapp;

	private static String base;

	public static synchronized void start() throws Exception {
		if (webapp != null)
			return;
		new MongoServer(new MemoryBackend()).bind(ConfigProperties.get("mongo.host"),
				Integer.parseInt(ConfigProperties.get("mongo.port")));
		startRedis();
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$|.*/struts2-core-[^/]*\\.jar$");
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				java.util.Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute("org.apache.tomcat.InstanceManager", new org.apache.tomcat.SimpleInstanceManager());
		webapp.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(webapp), true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	/** The program's Spring context, as the web application loaded it */
	public static ApplicationContext context() throws Exception {
		start();
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
	}

	public static String url(String path) throws Exception {
		start();
		return base + path;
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
