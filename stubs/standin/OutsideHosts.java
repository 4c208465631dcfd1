/*
 * Stand-ins for two outside servers the program calls, at the addresses in the settings:
 * the search-engine ping (XML-RPC weblogUpdates.extendedPing at pingRpcUrl), which records each
 * ping and answers 0 (ok), and the WeChat access service (wx_web_url + "/wxaccess!login1.action",
 * "!login2.action", "!reply.action"), which hands out a verification code, signs in with it and,
 * while signed in, records each reply on the question in MongoDB (cairh_weixin_stock_diagnose:
 * reply type, text, time, replier, status 2 replied; an article reply also in
 * cairh_weixin_diagnose_article), as the real service does; and the IP area lookup (ipInfoUrl),
 * which knows only this machine's own networks: loopback and private addresses are "局域网",
 * any other address "未知地区". Not part of the web application;
 * LocalHosts starts it for a local run.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.raldalin.sns.util.ConfigProperties;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OutsideHosts {

	/** 收到的 ping：每个为 [方法名, 标题, 主页, 微博地址, rss] */
	public static final List<List<String>> pings = Collections.synchronizedList(new ArrayList<List<String>>());

	/** 登录后收到的微信回复：每个为请求的表单参数 */
	public static final List<Map<String, String>> wxReplies = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static String vcode = "";

	private static boolean wxSignedIn = false;

	private static final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();

	private static MongoClient mongo;

	public static synchronized void start() throws IOException {
		URL ping = new URL(ConfigProperties.get("pingRpcUrl"));
		URL wx = new URL(ConfigProperties.get("wx_web_url"));
		server(ping).createContext(ping.getPath(), OutsideHosts::ping);
		server(wx).createContext(wx.getPath() + "/", OutsideHosts::wx);
		URL ipInfo = new URL(ConfigProperties.get("ipInfoUrl"));
		server(ipInfo).createContext(ipInfo.getPath(), OutsideHosts::ipInfo);
	}

	private static void ipInfo(HttpExchange exchange) throws IOException {
		String ip = exchange.getRequestURI().getQuery().replaceFirst("^ip=", "");
		java.net.InetAddress address = java.net.InetAddress.getByName(ip);
		String area = address.isLoopbackAddress() || address.isSiteLocalAddress() ? "局域网" : "未知地区";
		answer(exchange, "application/json", "{\"code\":0,\"data\":{\"ip\":\"" + ip + "\",\"region\":\"" + area
				+ "\",\"city\":\"" + area + "\"}}");
	}

	private static HttpServer server(URL url) throws IOException {
		HttpServer server = servers.get(url.getPort());
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
			server.start();
			servers.put(url.getPort(), server);
		}
		return server;
	}

	private static void ping(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		List<String> call = new ArrayList<String>();
		Matcher m = Pattern.compile("<methodName>(.*?)</methodName>|<value>(?:<string>)?(.*?)(?:</string>)?</value>|<value\\s*/>", Pattern.DOTALL).matcher(body);
		while (m.find())
			call.add(unescape(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : ""));
		pings.add(call);
		System.out.println("ping: " + call);
		// This stub answers every call with the integer 0, whatever method or parameters it
		// received. The weblogUpdates interface of public ping servers answers with a struct
		// holding flerror and message instead.
		answer(exchange, "text/xml", "<?xml version=\"1.0\"?><methodResponse><params><param><value><int>0</int></value></param></params></methodResponse>");
	}

	private static void wx(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String json;
		synchronized (OutsideHosts.class) {
			if (path.endsWith("!login1.action")) {
				vcode = String.valueOf(1000 + new Random().nextInt(9000));
				wxSignedIn = false;
				json = "{\"retval\":\"success\",\"url\":\"" + ConfigProperties.get("wx_web_url") + "/vcode\"}";
			} else if (path.endsWith("/vcode")) {
				answer(exchange, "text/plain", vcode);
				return;
			} else if (path.endsWith("!login2.action")) {
				wxSignedIn = !vcode.isEmpty() && vcode.equals(form.get("vcode"));
				json = wxSignedIn ? "{\"retval\":\"success\"}" : "{\"retval\":\"fail\",\"text\":\"验证码错误\"}";
			} else if (path.endsWith("!reply.action")) {
				if (wxSignedIn) {
					wxReplies.add(form);
					record(form);
				}
				json = wxSignedIn ? "{\"retval\":\"success\"}" : "{\"retval\":\"fail\",\"text\":\"微信未登录\"}";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		answer(exchange, "application/json", json);
	}

	/** 回复记在提问上；图文回复另记一篇文章（按提问ID） */
	private static void record(Map<String, String> form) throws IOException {
		if (mongo == null)
			mongo = new MongoClient(ConfigProperties.get("mongo.host"), Integer.parseInt(ConfigProperties.get("mongo.port")));
		DB db = mongo.getDB(ConfigProperties.get("mongo.db"));
		Long diagnoseId = Long.valueOf(form.get("stockDiagnoseId"));
		int type = Integer.parseInt(form.get("type"));
		db.getCollection("cairh_weixin_stock_diagnose").update(new BasicDBObject("id", diagnoseId),
				new BasicDBObject("$set", new BasicDBObject("mt_msg_type", type).append("mt_msg_content", form.get("replyContent"))
						.append("mt_time", (int) (System.currentTimeMillis() / 1000)).append("mt_user_id", Long.valueOf(form.get("userId")))
						.append("status", 2)));
		if (type == 2)
			db.getCollection("cairh_weixin_diagnose_article").update(new BasicDBObject("diagnose_id", diagnoseId),
					new BasicDBObject("id", diagnoseId).append("diagnose_id", diagnoseId).append("title", form.get("title"))
							.append("description", form.get("digest")).append("picture", form.get("imgUrl")).append("link_url", form.get("link")),
					true, false);
	}

	private static void answer(HttpExchange exchange, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}
}
