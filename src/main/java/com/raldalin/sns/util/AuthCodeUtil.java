/*
 * Encoding and decoding share check, which derives the tag from key and data, and xor, which
 * applies a nonce-keyed stream; XOR is its own inverse, so decoding reruns xor with the nonce read
 * from the front.
 */
package com.raldalin.sns.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * <p>
 * 带密钥的可逆编码（cookie、验证码用）
 * </p>
 * 明文的 UTF-8 字节前加 8 字节校验（MD5(密钥+明文) 的前 8 字节），
 * 再与由密钥和每次随机取的 8 字节生成的字节流（第 n 块为 MD5(密钥+随机字节+":"+n)）异或，
 * 随机字节放在最前，最后做 URL 安全的 Base64（无补位）。
 * 解码时校验不符（密钥不对或内容被改）返回空串。
 */
public class AuthCodeUtil {

	private static final int CHECK_LEN = 8;

	private static final int NONCE_LEN = 8;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String authcodeEncode(String str, String key) {
		byte[] data = str.getBytes(StandardCharsets.UTF_8);
		byte[] plain = new byte[CHECK_LEN + data.length];
		System.arraycopy(check(data, key), 0, plain, 0, CHECK_LEN);
		System.arraycopy(data, 0, plain, CHECK_LEN, data.length);
		byte[] out = new byte[NONCE_LEN + plain.length];
		// The whole buffer gets random bytes, but only the first NONCE_LEN survive; the next line
		// copies them out as the nonce and overwrites the rest with the XORed payload.
		RANDOM.nextBytes(out);
		System.arraycopy(xor(plain, key, Arrays.copyOf(out, NONCE_LEN)), 0, out, NONCE_LEN, plain.length);
		// Example: a 3-byte string gives 11 payload bytes and 19 output bytes, which encode to 26
		// characters.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
	}

	/**
	 * @return 明文；密钥不对、内容被改或格式不对时返回 ""
	 */
	public static String authcodeDecode(String str, String key) {
		if (str == null || str.length() == 0) {
			return "";
		}
		byte[] raw;
		try {
			raw = Base64.getUrlDecoder().decode(str.trim());
		} catch (IllegalArgumentException e) {
			return "";
		}
		// Under 16 bytes there is no room for nonce and tag.
		if (raw.length < NONCE_LEN + CHECK_LEN) {
			return "";
		}
		byte[] plain = xor(Arrays.copyOfRange(raw, NONCE_LEN, raw.length), key, Arrays.copyOf(raw, NONCE_LEN));
		byte[] data = Arrays.copyOfRange(plain, CHECK_LEN, plain.length);
		if (!MessageDigest.isEqual(Arrays.copyOf(plain, CHECK_LEN), check(data, key))) {
			return "";
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	private static byte[] check(byte[] data, String key) {
		MessageDigest md = md5();
		md.update(key.getBytes(StandardCharsets.UTF_8));
		md.update(data);
		return Arrays.copyOf(md.digest(), CHECK_LEN);
	}

	private static byte[] xor(byte[] in, String key, byte[] nonce) {
		byte[] out = new byte[in.length];
		byte[] block = null;
		for (int i = 0; i < in.length; i++) {
			// A new MD5 block is derived every 16 bytes; byte 20, for instance, uses block 1 (key,
			// nonce, ":1") at position 4.
			if (i % 16 == 0) {
				MessageDigest md = md5();
				md.update(key.getBytes(StandardCharsets.UTF_8));
				md.update(nonce);
				block = md.digest((":" + (i / 16)).getBytes(StandardCharsets.UTF_8));
			}
			out[i] = (byte) (in[i] ^ block[i % 16]);
		}
		return out;
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wrap into an unchecked exception is
			// not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
