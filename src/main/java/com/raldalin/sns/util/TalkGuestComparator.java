/*
 * Orders guests by ascending display number, returning -1, 0 or 1.
 */
package com.raldalin.sns.util;

import com.raldalin.sns.model.miniblog.GuestList;

import java.util.Comparator;

/**
 * 按显示序号升序排列嘉宾
 */
public class TalkGuestComparator implements Comparator<GuestList>{

	@Override
	public int compare(GuestList g1, GuestList g2) {
		if(g1.getDisplayNo() < g2.getDisplayNo()){
			return -1;
		}
		// Equality compares int values, since Integer objects may differ by reference.
		if(g1.getDisplayNo().intValue() == g2.getDisplayNo().intValue()){
			return 0;
		}
		return 1;
	}

}
