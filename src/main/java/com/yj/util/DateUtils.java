/*
 * Formats and parses dates with two shared static SimpleDateFormat patterns and with formatters
 * made per call. It works out ages from birth dates and maps between constellation names, their
 * 1-based indexes and month/day. The string helpers assume the "yyyy-MM-dd" layout and use fixed
 * character positions in it.
 */
package com.yj.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateUtils
{
	// log
	public static final String TAG = DateUtils.class.getSimpleName();

	/**
	 * These instances are shared by every method here that uses them; the per-call helpers create
	 * their own formatters instead.
	 */
	public static SimpleDateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	// 时间格式化
	public static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

	
	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @return
	 */
	public static String formartDateTime(Date date)
	{
		return dateTimeformat.format(date);
	}
	
	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formartDate(Date date, String format)
	{
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		return dateformat.format(date);
	}
	
	/**
	 * 格式化时间(日期)
	 * 
	 * @param date
	 * @return
	 */
	public static String formartDate(Date date)
	{
		return dateformat.format(date);
	}
	
	/**
	 * 字符串转换Date
	 * 
	 * @param date
	 * @return
	 */
	public static Date parseDate(String date)
	{
		Date result = null;

		if (!StringUtil.isEmpty(date))
		{
			try
			{
				// The input is seconds since the epoch, and appending "000" turns it into
				// milliseconds: "1400000000" becomes 1400000000000 ms. Non-numeric text prints a
				// stack trace and yields null.
				String millis_value = date + "000"; // 毫秒
				result = new Date(Long.parseLong(millis_value));
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 字符串转化
	 * 
	 * @param datetime
	 * @return
	 */
	public static Date parseDatetime(String datetime)
	{
		Date date = null;

		try
		{
			// Text that does not match "yyyy-MM-dd HH:mm:ss" is logged and gives null.
			date = dateTimeformat.parse(datetime);
		}
		catch (ParseException e)
		{
			LogUtils.e(TAG, "parseDate ParseException", e);
		}

		return date;
	}
	
	
	/**
	 * 获取时间 Y-M-d
	 * 
	 * @param date
	 * @return
	 */
	public static String getYMDFormatDate(long date){
		String formatDate = dateformat.format(new Date(date));
		return formatDate;
	}

	/**
	 * 获取时间 Y-M-d h:m:s
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateFormatDate(long date){
		String formatDate = dateTimeformat.format(new Date(date));
		return formatDate;
	}

	/**
	 * 获取时间 M月d日
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatDate(long date){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String formatDate = sdf.format(new Date(date));
		return formatDate;
	}

	/**
	 * 获取月份
	 * 
	 * @param date
	 * @return
	 */
	public static int getIntMonth(Long date){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月");
		// The month is always two digits before 月, so March formats as "03月" and parses to 3.
		String monthS = sdf.format(new Date(date)).substring(0, 2);
		int month = Integer.parseInt(monthS);
		return month;
	}

	/**
	 * 获取年份
	 * 
	 * @param date
	 * @return
	 */
	public static int getIntYear(Long date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		String dateS = sdf.format(new Date(date)).substring(0, 4);
		int year = Integer.parseInt(dateS);
		return year;
	}

	/**
	 * 获取获取每一天
	 * 
	 * @param date
	 * @return
	 */
	public static int getIntDay(Long date){
		SimpleDateFormat sdf = new SimpleDateFormat("dd日");
		String dayS = sdf.format(new Date(date)).substring(0, 2);
		int day = Integer.parseInt(dayS);
		return day;
	}

	/**
	 * 获取年份
	 */
	public static String getFormatYear(String date)
	{
		// In "yyyy-MM-dd", characters 2–3 are the last two digits of the year.
		return date.substring(2, 4);
	}

	/**
	 * 获取月份
	 */
	public static String getFormatMonth(String date)
	{
		// Characters 5–6 are the month number. A value outside 1–12 matches no case, so the
		// two-digit text is returned unchanged.
		String month = date.substring(5, 7);
		int num = Integer.parseInt(month);
		switch (num)
		{
		case 1:
			month = "一月";
			break;
		case 2:
			month = "二月";
			break;
		case 3:
			month = "三月";
			break;
		case 4:
			month = "四月";
			break;
		case 5:
			month = "五月";
			break;
		case 6:
			month = "六月";
			break;
		case 7:
			month = "七月";
			break;
		case 8:
			month = "八月";
			break;
		case 9:
			month = "九月";
			break;
		case 10:
			month = "十月";
			break;
		case 11:
			month = "十一月";
			break;
		case 12:
			month = "十二月";
			break;
		}

		return month;
	}

	/**
	 * 获取每一天
	 */
	public static String getFormatDay(String date)
	{
		return date.substring(8, 10);
	}

	/**
	 * 两个日期秒字段之差
	 * 
	 * @param dt1
	 * @param dt2
	 * @return
	 */
	public static int dateDiff(Date dt1, Date dt2) {
		// Only the seconds-of-minute fields (0–59) are compared. 10:00:50 and 10:01:05 give 5 − 50
		// = −45, not the 15 seconds between them.
		return dt2.getSeconds() - dt1.getSeconds();
	}

	/**
	 * 通过生日计算年龄
	 */
	public static String getAge(String returnVal,String sufix)
	{
		String age = "";
		if (returnVal != null && returnVal.length() >= 10)
		{
			// Calendar.MONTH is zero-based, hence the −1 on the birth month. One extra year is
			// subtracted when the birth month is still ahead, or it is the birth month but the day
			// is not yet reached. Birth month 08, day 15, checked on August 10: 10 < 15, so the
			// result is year difference − 1. Null or short input returns "".
			if (Calendar.getInstance().get(Calendar.MONTH) <= (Integer.valueOf(returnVal.substring(5, 7))- 1)
					&& (Calendar.getInstance().get(Calendar.MONTH) != (Integer.valueOf(returnVal.substring(5, 7)) - 1) || Calendar.getInstance().get(Calendar.DATE) < Integer.valueOf(returnVal.substring(8))))
				age = "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(returnVal.substring(0, 4)) - 1)+sufix;
			else
				age = "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(returnVal.substring(0, 4)))+sufix;
		}
		return age;
	}

	/**
	 * 通过生日计算年龄 参数:年，月，日
	 */
	public static int getAge(int year, int month, int day) {
		int age;

		// Here month is 1-based, so the current month gets +1 instead. The birthday rule is the
		// same as in the string version.
		if ((Calendar.getInstance().get(Calendar.MONTH) + 1) <= month
				&& ((Calendar.getInstance().get(Calendar.MONTH) + 1) != month || Calendar
						.getInstance().get(Calendar.DATE) < day))
			age = Calendar.getInstance().get(Calendar.YEAR) - year - 1;
		else
			age = Calendar.getInstance().get(Calendar.YEAR) - year;

		return age;
	}

	/**
	 * 通过生日计算年龄
	 */
	public static int getintAge(String returnVal)
	{
		int age = 0;
		// Same rule as getAge(String, String), but it returns 0 instead of "" for null or short
		// input.
		if (returnVal != null && returnVal.length() >= 10)
		{
			if (Calendar.getInstance().get(Calendar.MONTH) <= (Integer.valueOf(returnVal.substring(5, 7))- 1)
					&& (Calendar.getInstance().get(Calendar.MONTH) != (Integer.valueOf(returnVal.substring(5, 7)) - 1) || Calendar.getInstance().get(Calendar.DATE) < Integer.valueOf(returnVal.substring(8))))
				age = Calendar.getInstance().get(Calendar.YEAR)	- Integer.valueOf(returnVal.substring(0, 4)) - 1;
			else
				age = Calendar.getInstance().get(Calendar.YEAR)	- Integer.valueOf(returnVal.substring(0, 4));
		}
		return age;
	}
	

	public static String[] arrConstellation = { "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	
	
	/**获取星座索引
	 * @param constellation
	 * @return
	 */
	public static String getIndexConstellation(String constellation)
	{
		// The result is a 1-based index as a string, or "0" when the name is not in
		// arrConstellation.
		String strRtn = "0";
		
		for(int i=0; i<arrConstellation.length; i++)
		{
			if(arrConstellation[i].equals(constellation))
			{
				strRtn = i+1+"";
				break;
			}
		}
		return strRtn;
	}
	
	
	/** 获取星座名称
	 * @param index
	 * @return
	 */
	public static String  getConstellation(String index)
	{
		String strRtn = null;
		
		try
		{
			int id = Integer.parseInt(index);
			
			// A number outside 1–12, or non-numeric text, falls back to arrConstellation[1]; "1"
			// gives arrConstellation[0].
			strRtn = (id > 0) && (id <= 12) ? arrConstellation[id - 1] : arrConstellation[1];
		}
		catch (NumberFormatException e)
		{
			strRtn = arrConstellation[1];
		}
		return strRtn;
	}
	
	
	
	private static List<String> constellationList;		// 星座的列表
	
	public static String getConstellation(Integer month, Integer day)
	{
		// Each name is two characters, and the string starts and ends with 魔羯 so that late
		// December wraps to it.
		String cneter = "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
		Integer[] arr = { Integer.valueOf(20), Integer.valueOf(19), Integer.valueOf(21), Integer.valueOf(21), Integer.valueOf(21), Integer.valueOf(22), Integer.valueOf(23), Integer.valueOf(23), Integer.valueOf(23), Integer.valueOf(23), Integer.valueOf(22), Integer.valueOf(22) };

		// num is month×2, minus 2 when the day is before that month's cutoff in arr. March 25: the
		// cutoff arr[2] is 21, so num is 6 and characters 6–7 are 牡羊. January 10 is before the
		// cutoff of 20, so num is 0, giving 魔羯. December 25 gives 24, which is 魔羯 again.
		Integer num = Integer.valueOf(month.intValue() * 2 - (day.intValue() >= arr[(month.intValue() - 1)].intValue() ? 0 : 2));
		return cneter.substring(num.intValue(), num.intValue() + 2) + "";
	}
}
