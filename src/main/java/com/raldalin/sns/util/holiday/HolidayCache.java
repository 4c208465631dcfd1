/*
 * Holds the holiday list in one process-wide instance, created lazily on the first getInstance
 * call; getHolidayList returns the live list, not a copy.
 */
package com.raldalin.sns.util.holiday;

import java.util.ArrayList;
import java.util.List;

/**
 * 节假日缓存（单例）
 */
public class HolidayCache {
	private List<Holiday> holidayList = null;
	private static HolidayCache instance = null;
	
	private HolidayCache(){
		holidayList = new ArrayList<Holiday>();
	}
	
	public static HolidayCache getInstance(){
		if(instance == null){
			instance = new HolidayCache();
		}
		return instance;
	}

	public List<Holiday> getHolidayList() {
		return holidayList;
	}

	public void setHolidayList(List<Holiday> holidayList) {
		this.holidayList = holidayList;
	}
	
	/**
	 * 添加一个节假日
	 * @param h 节假日
	 */
	public void addHolidayList(Holiday h){
		
		// Appends to whatever list is current, including one supplied through setHolidayList.
		this.holidayList.add(h);
	}
}
