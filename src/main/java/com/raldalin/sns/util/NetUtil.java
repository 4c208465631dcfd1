/*
 * Wraps HttpURLConnection for the program's outbound calls: GET as text or JSON, form POST, and
 * download to a file. Each public method opens its connection through open, which applies one
 * connect and read timeout, and reads bodies through read, which turns a status of 400 or above
 * into an IOException. Errors are logged and reported as null rather than thrown, so callers must
 * check for null.
 */
package com.raldalin.sns.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * <p>
 * 网络请求工具类（HTTP GET/POST、下载）
 * </p>
 */
public class NetUtil {

	private static Logger logger = Logger.getLogger(NetUtil.class);

	/**
	 * In milliseconds, used for both connecting and each read, so a silent server costs about 10
	 * seconds before the call gives up.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GET 请求，返回响应正文（UTF-8），出错返回 null
	 */
	public static String getStringDataFromURL(String url) {
		try {
			HttpURLConnection conn = open(url);
			return read(conn);
		} catch (IOException e) {
			logger.error("请求 " + url + " 出错", e);
			return null;
		}
	}

	/**
	 * GET 请求，响应正文按 json 对象解析，出错返回 null
	 */
	public static JSONObject getJsonDataFromURL(String url) {
		// A null here already covers network errors and 4xx/5xx statuses, which read turns into
		// IOException.
		String data = getStringDataFromURL(url);
		if (data == null) {
			return null;
		}
		try {
			// A body that is not a JSON object, such as a JSON array or an HTML error page, throws
			// here and is logged together with the raw body.
			return new JSONObject(data);
		} catch (Exception e) {
			logger.error("解析 " + url + " 返回的 json 出错：" + data, e);
			return null;
		}
	}

	/**
	 * POST 表单请求，params 为 a=1&b=2 形式；needReturn 为 true 时把响应正文按 json 对象返回，
	 * 否则返回 null；出错返回 null
	 */
	public static JSONObject postRequestAndGetReturnData(String url, String params, boolean needReturn) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Parameters are written as given, so callers must URL-encode the values themselves; a
			// null params throws NullPointerException, which is caught below and returned as null.
			out.write(params.getBytes(StandardCharsets.UTF_8));
			out.close();
			// The body is read even when needReturn is false, so the request completes and error
			// statuses are still logged.
			String data = read(conn);
			return needReturn ? new JSONObject(data) : null;
		} catch (Exception e) {
			logger.error("POST " + url + " 出错", e);
			return null;
		}
	}

	/**
	 * 把 a=1&b=2 形式的参数串解析成 Map（值做 URL 解码）
	 */
	public static Map<String, String> shortUrlParamsParseToMap(String params) {
		Map<String, String> map = new HashMap<String, String>();
		// Empty pieces from "a=1&&b=2" or a trailing "&" are skipped, keys are not decoded, and a
		// repeated key keeps its last value; for example "a=1&b=x%20y&c" gives a=1, b="x y", c="".
		for (String pair : params.trim().split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			// Only the first '=' splits, so "k=a=b" maps k to "a=b"; URLDecoder also turns '+'
			// into a space.
			int i = pair.indexOf('=');
			if (i < 0) {
				map.put(pair, "");
			} else {
				map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/**
	 * 下载 url 的内容存到 filePath（目录不存在时建立），返回 filePath，出错返回 null
	 */
	public static String downloadFromUrl(String url, String filePath) {
		try {
			HttpURLConnection conn = open(url);
			// Only 200 is accepted, so 204 or 206 also log an error and return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logger.error("下载 " + url + " 失败，状态码 " + conn.getResponseCode());
				return null;
			}
			File file = new File(filePath);
			// A bare file name has no parent, so no directory is created.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			try {
				// REPLACE_EXISTING overwrites an earlier download at the same path instead of
				// failing.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			return filePath;
		} catch (IOException e) {
			logger.error("下载 " + url + " 出错", e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 读出响应正文，状态码 400 以上时抛出 IOException
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet; statuses below 400 fall
		// through to getInputStream.
		if (conn.getResponseCode() >= 400) {
			throw new IOException("状态码 " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
