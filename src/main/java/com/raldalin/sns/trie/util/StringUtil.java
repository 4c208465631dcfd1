/*
 * Static string helpers: whitespace removal, date formatting, integer parsing with a fallback
 * value, and a punctuation check.
 */
package com.raldalin.sns.trie.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p><b>字符串相关处理工具类</b></p>
 */
public class StringUtil {

	/**
	 * 删除空格
	 * 
	 * @param value
	 * @return
	 */
	public static String trimAll(String value) {

		if (value == null) {
			return null;
		}
		// \s matches ASCII whitespace only, so the ideographic space U+3000 is kept.
		return value.replaceAll("\\s", "");
	}

	public static String dateToString(Date date, String format) {
		// A new formatter is created on each call, since SimpleDateFormat keeps mutable state.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public static int parseInt(String value, int defValue){
		int intValue = defValue;
		// Any failure, such as null, "12a" or a value beyond int range, prints the stack trace and
		// returns defValue.
		try{	
			intValue = Integer.parseInt(value);
		}catch(Exception e){
			e.printStackTrace();
		}
		return intValue;
	}
	
	public static boolean containsPunctuation(String str){
		if(str == null){
			return false;
		}
		// True if any listed half-width or full-width mark appears, e.g. "Hello!" or "价格：".
		if(str.contains("，")||str.contains(",")||
		   str.contains("。")||str.contains(".")||
		   str.contains("；")||str.contains(";")||
		   str.contains("‘")||str.contains("'")||
		   str.contains("”")||str.contains("\"")||
		   str.contains("：")||str.contains(":")||
		   str.contains("？")||str.contains("?")||
		   str.contains("！")||str.contains("!")||
		   str.contains("％")||str.contains("%")||
		   str.contains("$")||str.contains("￥")||
		   str.contains("【")||str.contains("[")||
		   str.contains("】")||str.contains("]")||
		   str.contains("｛")||str.contains("{")||
		   str.contains("｝")||str.contains("}")
		   ){
		  return true;
		}
		return false;
	}

	public static void main(String[] args) {
	}
}
