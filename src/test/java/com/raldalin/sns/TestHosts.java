/*
 * Starts the test environment lazily and at most once per JVM: start is synchronized and returns
 * at once after its first run, and url and context call it, so any test may use them first. Ports
 * come from freePort and reach the application through the mongo.port and redis.port system
 * properties, which are set before the web application starts. Jetty serves the application from
 * the source webapp directory, with JSP support wired in by hand.
 */
package com.raldalin.sns;

import java.net.Socket;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * What the tests run against, once per test run, each on a free loopback port handed to the
 * program as a setting: mongo-java-server in-process, a redis-server process, and the web
 * application (src/main/webapp with its web.xml) in an in-process Jetty.
 */
public class TestHosts {

	/**
	 * Serves as the run-once guard for start and as the source of the servlet context for
	 * context().
	 */
	private static WebAppContext webapp;

	private static String base;

	public static synchronized void start() throws Exception {
		if (webapp != null)
			return;
		int mongoPort = freePort();
		// The in-memory backend keeps data only inside this JVM, so every run starts with an empty
		// database.
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", mongoPort);
		System.setProperty("mongo.port", String.valueOf(mongoPort));
		standin.LocalHosts.uniqueFeedIndex(mongoPort);
		startRedis();
		Server server = new Server();
		// No port is set on the connector, so Jetty binds an ephemeral one, read back after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the web application use the test's own classes, so
		// beans fetched through context() can be used as the test's DAO types.
		webapp.setParentLoaderPriority(true);
		// Limits the container jars scanned for tag library descriptors and annotations to JSTL
		// and Struts 2.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$|.*/struts2-core-[^/]*\\.jar$");
		// Registers the Jasper initializer so JSPs compile in the embedded server.
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				java.util.Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// Jasper looks this attribute up to create servlet and tag handler instances.
		webapp.setAttribute("org.apache.tomcat.InstanceManager", new org.apache.tomcat.SimpleInstanceManager());
		webapp.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(webapp), true);
		// Makes server.start throw when the application fails to deploy, so a broken setup fails
		// the first test instead of answering every request with an error page.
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
		int port = freePort();
		// --save "" and --appendonly no turn off persistence, so nothing is written to disk; the
		// server's output is discarded.
		Process redis = new ProcessBuilder("redis-server", "--bind", "127.0.0.1", "--port", String.valueOf(port),
				"--save", "", "--appendonly", "no").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The shutdown hook stops the Redis process when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(redis::destroy));
		// Polls up to 100 times at 100 ms intervals, about 10 seconds, until a connection
		// succeeds.
		for (int i = 0; i < 100 && !answers(port); i++)
			Thread.sleep(100);
		System.setProperty("redis.port", String.valueOf(port));
	}

	public static int freePort() throws Exception {
		// Binding port 0 lets the operating system choose a free port, which is released again
		// when the socket closes.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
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
