package com.raldalin.lucene.util;

/**
 * Stand-in for the search library's date helper: the current time in whole seconds.
 */
public class DateUtil {

	public static int getIntSecondsNow() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
