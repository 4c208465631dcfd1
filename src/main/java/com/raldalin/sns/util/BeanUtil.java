/*
 * Static helpers for servlet request parameters, reflection and text cleanup. copyValue binds
 * request parameters onto a model by finding a setter for each declared field and reading the
 * value through the typed getters below, which fall back to defaults. The other methods find
 * @-mentions, list field names, strip markup from blog text and replace http links.
 */
package com.raldalin.sns.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class BeanUtil {

    /** 所有可能类型的set方法 */
    private static final Class[] METHOD_PARAMS = { Integer.class, Boolean.class,
            Double.class, String.class, Long.class };

    /** 基本对象类型 */
    private static final Set<Class> BASE_CLASSES = new HashSet<Class>();

    static {
        BASE_CLASSES.add(Integer.class);
        BASE_CLASSES.add(Boolean.class);
        BASE_CLASSES.add(Double.class);
        BASE_CLASSES.add(String.class);
        BASE_CLASSES.add(Long.class);
        BASE_CLASSES.add(Float.class);
    }

    /**
     * 等同于springmvc的数据绑定
     */
    public static Object copyValue(Class cls, Object model,
            HttpServletRequest request) {
        // get declared fields
        Field[] fie = cls.getDeclaredFields();
        // Fields come from cls, but setters are looked up with getDeclaredMethod on the model's
        // own class, so inherited setters are not found.
        for (int i = 0; i < fie.length; i++) {
            // get fieldName
            String filedStr = fie[i].getName();
            // set method name
            String methodStr = new StringBuilder("set").append(
                    filedStr.substring(0, 1).toUpperCase()).append(
                    filedStr.substring(1)).toString();
            Method setter = null;
            Object value = null;
            int k = -1;
            // Only wrapper-typed setters are tried, so a setter taking a primitive such as int is
            // not found and its field is skipped.
            for (int j = 0; j < METHOD_PARAMS.length; j++) {
                try {
                    setter = model.getClass().getDeclaredMethod(methodStr,
                            METHOD_PARAMS[j]);
                    k = j;
                    break;
                } catch (NoSuchMethodException e) {
                    continue;
                }
            }
            if (setter == null) {
                continue;
            }
            switch (k) {
            case 0:
                value = BeanUtil.getIntParameter(request, filedStr, 0);
                break;
            case 1:
                // True only when the parameter parses to 1; a value such as "true" fails to parse,
                // gives 0 and becomes false.
                value = BeanUtil.getIntParameter(request, filedStr, 0)==1;
                break;
            case 2:
                try {
                    // A missing parameter makes parseDouble throw NullPointerException, which the
                    // catch turns into 0.
                    value = Double.parseDouble(request.getParameter(filedStr));
                } catch (Exception e) {
                    value = 0d;
                }
                break;
            case 3:
                value = BeanUtil.getStrParameter(request, filedStr, "");
                break;
            case 4:
                value = BeanUtil.getLongParameter(request, filedStr, 0);
                break;
            }
            try {
                setter.invoke(model, value);
            } catch (Exception e) {
                // A failed invoke is printed and binding continues with the next field.
                e.printStackTrace();
            }
        }
        return model;
    }

    public static int getIntParameter(HttpServletRequest request,
            String parName, int defaultNum) {
        try {
            // A null or untrimmed value such as " 5" throws NumberFormatException and returns the
            // default.
            int par = Integer.parseInt(request.getParameter(parName));
            return par;
        } catch (NumberFormatException e) {
            return defaultNum;
        }
    }

    public static String getStrParameter(HttpServletRequest request,
            String param, String defaultValue) {
        String value = request.getParameter(param);
        // Unlike the numeric getters, a present value is trimmed before use.
        value = (value == null) ? defaultValue : value.trim();
        return value;
    }

    public static long getLongParameter(HttpServletRequest request,
            String parName, long defaultNum) {
        try {
            long par = Long.parseLong(request.getParameter(parName));
            return par;
        } catch (NumberFormatException e) {
            return defaultNum;
        }
    }

    public static List<Object> filterAt(String content) {
        // The lookbehind skips an @ sitting inside an "<a href" tag within 100 non-'>' characters;
        // a name needs at least two characters, so "hi @bob_1 @a" yields only "bob_1".
        Pattern pattern = Pattern
                .compile(
                        "(?<!(<a href[^>]{0,100}))(@([a-zA-Z0-9\u4e00-\u9fa5][a-zA-Z0-9_\u4e00-\u9fa5]+))",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        List<Object> filterList = new ArrayList<Object>();
        while (matcher.find()) {
            // The +1 drops the leading @ from each result.
            filterList.add(content.substring(matcher.start() + 1, matcher.end()));
        }
        return filterList;
    }

    /**
     * 返回class的属性名
     */
    public static String[] getFields(Class clazz) {
        Field[] fields = clazz.getDeclaredFields();
        int len = fields.length;
        ArrayList<String> nameList = new ArrayList<String>(len);
        boolean flag = false;
        for (Field field : fields) {
            // The match is case-insensitive, and the name is left out of the result.
            if (field.getName().equalsIgnoreCase("serialVersionUID")) {
                flag = true;
            } else
                nameList.add(field.getName());
        }
        if (flag)
            len--;
        // The array is sized to the collected names so toArray fills it directly.
        String[] names = new String[len];
        return nameList.toArray(names);
    }

    /**
	 * 
	 * @param blogContent
	 * @param length
	 *            不需要截取 length=0
	 */
	public static String getContentFromBlogContent(String blogContent, int length) {
		if (blogContent == null) {
			return "";
		}
		// Removes that span label, every HTML tag and each &nbsp; before the text is passed to
		// StringUtil.
		String str = blogContent.replaceAll("<span>查看原图</span>", "").replaceAll("<[^>]*?>", "").replaceAll("&nbsp;", "");
		str = StringUtil.replace(str).trim();
		// A length of 0 returns the whole cleaned text with no cut.
		if (length == 0) {
			return str;
		}
		return StringUtil.subString(str, length, null);
	}

    public static Set<Class> getBASE_CLASSES() {
        return BASE_CLASSES;
    }
    
    
    public static  String replaceHttpLink( String v){
    	if(v == null){
    		return "";
    	}
		Pattern p = Pattern.compile("http://((?![\\s\\\\<])[\\x00-\\xff])*");
		Matcher m = p.matcher(v);
		// Each match is replaced with the same fixed string.
		String after = m.replaceAll("hhhhhh");
	    return after;
    }
}
