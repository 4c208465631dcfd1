package com.raldalin.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the maker's arithmetic helper: exact decimal sums and products, and rounding,
 * on BigDecimal.
 */
public class Arith {

	public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
		return v1.add(v2);
	}

	public static BigDecimal multiply(BigDecimal v1, BigDecimal v2) {
		return v1.multiply(v2);
	}

	/** 四舍五入到 scale 位小数 */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
