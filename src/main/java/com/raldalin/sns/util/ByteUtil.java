package com.raldalin.sns.util;

/**
 * <p>
 * 字节工具类：把两个 int 拼进 Redis 有序集合的 double 分数
 * </p>
 * 分数的 8 个字节（高位在前）中，前 4 字节是用户 id 偏移量，后 4 字节是时间（秒）偏移量。
 * 两者都不为负且用户 id 偏移量小于 0x3FF00000 时，分数落在 0 到 1 之间，
 * 且先按用户、再按时间递增。
 */
public class ByteUtil {

	/** 时间偏移的基准：2010-01-01 00:00:00（北京时间）的秒数，不可改动 */
	private static final int D_SECONDS = 1262275200;

	public static int getDseconds() {
		return D_SECONDS;
	}

	/**
	 * @param seconds 时间偏移量（秒）
	 * @param uid 用户 id 偏移量
	 */
	public static double getScores(int seconds, int uid) {
		return Double.longBitsToDouble(((long) uid << 32) | (seconds & 0xFFFFFFFFL));
	}

	/**
	 * double 的 8 个字节，高位在前
	 */
	public static byte[] double2byte(double d) {
		long bits = Double.doubleToRawLongBits(d);
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (bits >>> (56 - i * 8));
		}
		return b;
	}

	/**
	 * 从 offset 起的 4 个字节（高位在前）组成的 int
	 */
	public static int byte2int(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
				| ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}
}
