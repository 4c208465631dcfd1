/*
 * Stand-in for the outside web servers the program calls, on loopback at the port of the setting
 * standin.port (JDK HttpServer):
 * - the sign-in partners' OAuth 2 servers, Sina Weibo under /sina (weibo4j.oauth.addr), QQ under
 *   /qq (qq.oauth.addr) and Renren under /renren (renren.oauth.addr): authorize sends the browser
 *   straight back to redirect_uri with a code (the partner's user id, parameter uid, else 1001);
 *   token, me and user info answer for that user in each partner's format;
 * - the avatar upload service (uploadServiceAddr, /upload): takes the posted image, cuts it into
 *   the 180, 50 and 30 pixel squares, stores them through the CDN client (UploaderClient) and
 *   answers their addresses "180,50,30";
 * - the CDN's file host (cdn.url, /cdn): serves the files kept in the folder cdn.dir;
 * - the captcha service (captchaAddr, /captcha): makes a code, keeps it in Redis under the
 *   CRHSESSIONID cookie it sets plus "validateCode" (as UserRightService.getValidateCode reads it)
 *   and answers the code as text instead of a picture.
 * Not part of the web application; standin.LocalHosts starts it for a local run.
 */
package standin;

import com.raldalin.cdn.uploader.client.UploaderClient;
import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.NetUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebHosts {

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WebHosts::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> params = NetUtil.shortUrlParamsParseToMap(query == null ? "" : query);
			if ("POST".equals(ex.getRequestMethod()) && !path.equals("/upload"))
				params.putAll(NetUtil.shortUrlParamsParseToMap(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String code = params.get("code");
			String token = params.get("access_token");
			String user = token == null ? null : token.substring(token.indexOf('-') + 1);
			if (path.endsWith("/authorize")) {
				String back = params.get("redirect_uri");
				String uid = params.getOrDefault("uid", "1001");
				ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "code=" + uid);
				answer(ex, 302, "");
			} else if (path.equals("/sina/oauth2/access_token")) {
				answer(ex, 200, new JSONObject().put("uid", code).put("access_token", "sina-" + code).put("expires_in", 86400).toString());
			} else if (path.equals("/sina/2/users/show.json")) {
				answer(ex, 200, new JSONObject().put("id", user).put("screen_name", "sina" + user).toString());
			} else if (path.equals("/qq/oauth2.0/token") || path.equals("/renren/oauth/token")) {
				answer(ex, 200, "access_token=" + path.split("/")[1] + "-" + code + "&expires_in=86400&refresh_token=r" + code);
			} else if (path.equals("/qq/oauth2.0/me")) {
				answer(ex, 200, "callback( {\"client_id\":\"" + ConfigProperties.get("qq.oauth.appKey") + "\",\"openid\":\"" + user + "\"} );");
			} else if (path.equals("/qq/user/get_user_info")) {
				answer(ex, 200, new JSONObject().put("ret", 0).put("nickname", "qq" + user).toString());
			} else if (path.equals("/sina/2/friendships/create.json")) {
				answer(ex, 200, new JSONObject().put("id", params.get("uid")).toString());
			} else if (path.equals("/captcha")) {
				String sid = Long.toHexString(Double.doubleToLongBits(Math.random()));
				String captcha = StringUtil.randomString(4);
				JedisPool2.JedisIO j = JedisPool2.getInstance("info").getJedis(sid + "validateCode");
				j.set(sid + "validateCode", captcha);
				j.close();
				ex.getResponseHeaders().add("Set-Cookie", "CRHSESSIONID=" + sid + "; Path=/; Domain=." + ConfigProperties.get("domain"));
				answer(ex, 200, captcha);
			} else if (path.equals("/upload")) {
				answer(ex, 200, cutAndStore(ex));
			} else if (path.startsWith("/cdn/") && new File(ConfigProperties.get("cdn.dir"), path.substring(5)).isFile()) {
				byte[] body = Files.readAllBytes(new File(ConfigProperties.get("cdn.dir"), path.substring(5)).toPath());
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			} else {
				answer(ex, 404, "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer(ex, 500, String.valueOf(e));
		}
	}

	/** 头像切成 180、50、30 的正方形，经 CDN 保存，答 "地址180,地址50,地址30" */
	private static String cutAndStore(final HttpExchange ex) throws Exception {
		RequestContext request = new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return ex.getRequestHeaders().getFirst("Content-Type"); }
			public int getContentLength() { return -1; }
			public InputStream getInputStream() { return ex.getRequestBody(); }
		};
		BufferedImage image = null;
		for (FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(request)) {
			if (!item.isFormField() && image == null)
				image = ImageIO.read(item.getInputStream());
		}
		if (image == null)
			return "";
		int side = Math.min(image.getWidth(), image.getHeight());
		BufferedImage square = image.getSubimage((image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
		int[] sizes = { 180, 50, 30 };
		File[] files = new File[sizes.length];
		File dir = Files.createTempDirectory("face").toFile();
		String stamp = String.valueOf(System.currentTimeMillis());
		for (int i = 0; i < sizes.length; i++) {
			BufferedImage cut = new BufferedImage(sizes[i], sizes[i], BufferedImage.TYPE_INT_RGB);
			Graphics2D g = cut.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(square, 0, 0, sizes[i], sizes[i], null);
			g.dispose();
			files[i] = new File(dir, stamp + "_" + sizes[i] + ".jpg");
			ImageIO.write(cut, "jpg", files[i]);
		}
		JSONArray urls = new JSONObject(UploaderClient.upload(files, new String[] { "face", "face", "face" })).getJSONArray("fileURLs");
		return urls.getString(0) + "," + urls.getString(1) + "," + urls.getString(2);
	}

	private static void answer(HttpExchange ex, int status, String text) {
		try {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
			ex.sendResponseHeaders(status, status == 302 ? -1 : body.length);
			if (status != 302)
				ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}
}
