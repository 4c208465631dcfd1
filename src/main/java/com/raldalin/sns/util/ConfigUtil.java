/*
 * Static settings derived from ConfigProperties: the maps and reserved-word set are built once at
 * class initialization, while getPromotionUserId and getRecommendUserIds re-read the configuration
 * on each call.
 */
package com.raldalin.sns.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 程序配置：实体对应的数据库 bean、需登录的页面、保留域名、推广与推荐用户，
 * 分别来自 dbmap.properties、needlogin.properties 和 config.properties
 */
public class ConfigUtil {

	public static String configWebAddr = ConfigProperties.get("webAddr");

	/**
	 * toMap trims every value; a properties file that failed to load gives an empty map.
	 */
	private static Map<String, String> dbMap = toMap(ConfigProperties.load("dbmap.properties"));

	private static Map<String, String> needLoginMap = toMap(ConfigProperties.load("needlogin.properties"));

	private static Set<String> pdomainReservedWords = new HashSet<String>(split(ConfigProperties.get("pdomainReservedWords")));

	private static Map<String, String> toMap(Properties p) {
		Map<String, String> map = new HashMap<String, String>();
		for (String key : p.stringPropertyNames()) {
			map.put(key, p.getProperty(key).trim());
		}
		return map;
	}

	/**
	 * Splits on commas and drops blank pieces: "www, ,admin" gives [www, admin]; null gives an
	 * empty list.
	 */
	private static List<String> split(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (s.trim().length() > 0)
					list.add(s.trim());
			}
		}
		return list;
	}

	/**
	 * 实体类全名 -> BaseMorphia bean 名
	 */
	public static Map<String, String> getDbMap() {
		return dbMap;
	}

	/**
	 * 页面路径最后一段（如 /home）-> 登录要求类型
	 */
	public static Map<String, String> getNeedLoginMap() {
		return needLoginMap;
	}

	public static Set<String> getPdomainReservedWords() {
		return pdomainReservedWords;
	}

	public static Long getPromotionUserId() {
		// 0 when promotionUserId is unset or blank.
		return ConfigProperties.get("promotionUserId", 0L);
	}

	public static List<Long> getRecommendUserIds() {
		List<Long> ids = new ArrayList<Long>();
		for (String s : split(ConfigProperties.get("recommendUsers"))) {
			// Each entry must be numeric, otherwise Long.valueOf throws NumberFormatException.
			ids.add(Long.valueOf(s));
		}
		return ids;
	}
}
