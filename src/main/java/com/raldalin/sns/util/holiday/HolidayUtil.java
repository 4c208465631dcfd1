/*
 * Loads holiday periods from the Holiday.xml resource at the classpath root into the shared
 * HolidayCache, keeping each day element's startTime and endTime attributes as read.
 */
package com.raldalin.sns.util.holiday;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 从类路径下的 Holiday.xml 读取节假日并装入 HolidayCache
 */
public class HolidayUtil {
	private final static Log log = LogFactory.getLog(HolidayUtil.class);
	/**
	 * 初始化节假日缓存
	 * @return 初始化成功返回 true，解析失败返回 false
	 */
	public static boolean initHolidayCache(){
		boolean res = false;
		SAXReader reader = new SAXReader();
		try{
			Document doc=reader.read(HolidayUtil.class.getResourceAsStream("/Holiday.xml"));  
			// The XPath "//day" matches day elements at any depth.
			List<?> holidayList = doc.selectNodes("//day");  
			for(int i=0;i<holidayList.size();i++){
				Element e = (Element)holidayList.get(i);
				Holiday holiday = new Holiday();
				String startTime = e.attributeValue("startTime");
				String endTime = e.attributeValue("endTime");
				
				holiday.setStartTime(startTime);
				holiday.setEndTime(endTime);
				
				// Entries are appended without clearing, so calling this twice stores each holiday
				// twice.
				HolidayCache.getInstance().addHolidayList(holiday);
			}
			res = true;
			log.info("节假日数据初始化成功！");
		}catch (DocumentException e) {
			log.error(e.getMessage());
		}
		return res;
	}
}
