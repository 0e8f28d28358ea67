package com.yj.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	public static String getFormatString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The day alone: "yyyy-MM-dd". */
	public static String getShortFormat(Date date) {
		return getFormatString(date, "yyyy-MM-dd");
	}

	/** A Unix time in seconds, as the server sends it, to "yyyy/MM/dd" (the profile editor splits on "/"). */
	public static String TimeStamp2Date(String seconds) {
		return getFormatString(new Date(Long.parseLong(seconds.trim()) * 1000), "yyyy/MM/dd");
	}

	/** The star sign of a birthday (month 1-12), e.g. "牡羊座". */
	public static String initStar(int month, int day) {
		return DateUtils.getConstellation(month, day) + "座";
	}
}
