/*
 * Static configuration lookup: config.properties is loaded once when the class initializes, and
 * every get checks JVM system properties first, then the file, then an optional default.
 */
package com.raldalin.sns.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取 classpath 下的 config.properties（UTF-8）；同名的 JVM 系统属性（-Dkey=value）优先
 */
public class ConfigProperties {

	private static Logger logger = Logger.getLogger(ConfigProperties.class);

	private static Properties properties = load("config.properties");

	static Properties load(String name) {
		Properties p = new Properties();
		try {
			InputStream in = ConfigProperties.class.getClassLoader().getResourceAsStream(name);
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			logger.error("读取配置文件失败:" + name, e);
		}
		return p;
	}

	public static String get(String key) {
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String get(String key, String defaultValue) {
		return System.getProperty(key, properties.getProperty(key, defaultValue));
	}

	public static Long get(String key, Long defaultValue) {
		String value = get(key);
		// A blank value counts as absent; a non-numeric one throws NumberFormatException.
		return value == null || value.trim().length() == 0 ? defaultValue : Long.valueOf(value.trim());
	}
}
