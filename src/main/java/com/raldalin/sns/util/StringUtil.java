/*
 * Static string helpers for user text: emptiness tests, MD5 hex digests, character and byte
 * counts, truncation by character count, escaping and stripping of markup, full-width to
 * half-width conversion and random alphanumeric strings. Most methods that take a String give
 * null, an empty string or 0 for null input instead of throwing; MD5 and script2Txt(Miniblog) have
 * no such check.
 */
package com.raldalin.sns.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.raldalin.sns.model.miniblog.Miniblog;

/**
 * <p><b>字符串相关处理工具类</b></p>
 */
public class StringUtil {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * SecureRandom makes randomString output hard to predict, and SecureRandom supports being
	 * shared across threads.
	 */
	private static final Random RANDOM = new SecureRandom();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 32 位小写十六进制 MD5（UTF-8）
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte yields two hex digits, high nibble first; masking with 0xF drops the
				// sign bits, so byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字数：每个字符（汉字、英文、符号）都算 1 个字
	 */
	public static int calculationWords(String str) {
		if (str == null) {
			return 0;
		}
		// Counts code points, so a character outside the BMP, stored as two chars, counts once.
		return str.codePointCount(0, str.length());
	}

	/**
	 * 字节数：ASCII 字符算 1 个，其它（如汉字）算 2 个
	 */
	public static int calculationBytes(String str) {
		if (str == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < str.length(); i++) {
			// Counts per char, so a supplementary character adds 4 (two surrogate chars at 2
			// each); "a中" gives 3.
			n += str.charAt(i) < 128 ? 1 : 2;
		}
		return n;
	}

	/**
	 * 截取前 length 个字（按 calculationWords 计），不够长原样返回
	 */
	public static String subString(String str, int length) {
		return subString(str, length, null);
	}

	/**
	 * 截取前 length 个字；截断时若 map 不为空，放入 isExceed=true
	 */
	public static String subString(String str, int length, Map<String, Object> map) {
		if (str == null || length <= 0) {
			return "";
		}
		// Example: "你好世界" with length 2 counts 4 > 2, so isExceed is set and "你好" is returned;
		// with length 4 the string comes back unchanged and the map is untouched.
		if (calculationWords(str) <= length) {
			return str;
		}
		if (map != null) {
			map.put("isExceed", true);
		}
		// offsetByCodePoints keeps surrogate pairs together, so the cut never splits a character.
		return str.substring(0, str.offsetByCodePoints(0, length));
	}

	/**
	 * 把脚本变成文本：&lt; 和 &gt; 转成实体
	 */
	public static String script2Txt(String str) {
		if (str == null) {
			return null;
		}
		// Unlike HtmlEncode, '&' and quotes are left as they are.
		return str.replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void script2Txt(Miniblog miniblog) {
		miniblog.setMiniblogContent(script2Txt(miniblog.getMiniblogContent()));
	}

	public static String HtmlEncode(String str) {
		if (str == null) {
			return null;
		}
		// '&' must be replaced first; done later, it would turn the "&lt;" just produced into
		// "&amp;lt;".
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * 去掉 html 标签
	 */
	public static String delHtmlTag(String str) {
		if (str == null) {
			return "";
		}
		// Removes everything from a '<' to the next '>'; a '<' with no closing '>' is kept.
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String str) {
		if (str == null) {
			return null;
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 is the full-width space.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// U+FF01 to U+FF5E map one to one onto ASCII 0x21 to 0x7E by subtracting 0xFEE0;
				// for example U+FF21 becomes 'A' (0x41).
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 替换非法字符：控制字符（含回车换行、制表符）换成空格
	 */
	public static String replace(String str) {
		if (str == null) {
			return null;
		}
		// \p{Cntrl} matches ASCII 0x00 to 0x1F and 0x7F, one space per character, so "a\r\nb"
		// becomes "a  b".
		return str.replaceAll("\\p{Cntrl}", " ");
	}

	/**
	 * 字符的 UTF-8 字节，大写十六进制，如 'A' 为 41、'中' 为 E4B8AD
	 */
	public static String charToUTF8Hex(char c) {
		StringBuilder sb = new StringBuilder();
		// A lone surrogate char has no UTF-8 form and encodes as the replacement byte '?', giving
		// "3F".
		for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 去掉数组中的 null
	 */
	public static String[] filterNull(String[] array) {
		if (array == null) {
			return null;
		}
		List<String> list = new ArrayList<String>(array.length);
		for (String s : array) {
			if (s != null) {
				list.add(s);
			}
		}
		// Order is kept, and a new array is returned even when nothing was removed.
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 由字母和数字组成的随机串
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each position picks uniformly from the 62 letters and digits; length 0 gives "", and
			// a negative length throws from the StringBuilder capacity.
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
