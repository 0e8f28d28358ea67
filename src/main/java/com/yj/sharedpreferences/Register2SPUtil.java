/*
 * Reads and writes registration fields in the private registerInfo preferences file, keyed by the
 * constants below. The string and int writers commit each value on its own, and the readers fall
 * back to an empty string or 0 when a key is missing. clear wipes the whole file. initAgeInfo
 * derives the date parts, age and constellation from a timestamp and stages them in an editor the
 * caller supplies.
 */
package com.yj.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.yj.util.DateTimeUtil;
import com.yj.util.DateUtils;

public class Register2SPUtil {

	/**
	 * Keys used in registerInfo; the year, month, day, age and constellation keys are the ones
	 * initAgeInfo fills.
	 */
	public static final String IMAGE_PATH_KEY = "image_path_key";
	public static final String IMAGE_PATH_KEY_QN = "image_path_key_qn";
	public static final String U_ID = "u_id";
	public static final String SEX_KEY = "sex_key";
	public static final String PHONE_KEY = "phone_key";
	public static final String YEAR_KEY = "year_key";
	public static final String MONTH_KEY = "month_key";
	public static final String DAY_KEY = "day_key";
	public static final String AGE_KEY = "age_key";
	public static final String GUINTRODUCE_KEY = "guintroduce";
	public static final String GUINTRODESC_KEY = "guintrodesc";
	public static final String GUCONSTELLATION_KEY = "guconstellation_key";
	public static final String COUNTRY_NAME = "country_name";
	public static final String CITY_NAME = "city_name";
	public static final String GU_SERVICE_INFO = "gu_service_info";
	public static final String GUBIRTHDAY_KEY = "gubirthday_key";
	public static final String LOCAL_NUM = "local_num";
	public static void writeRegisterinfo(Context context, String key, String value) {

		SharedPreferences sp = context
				.getSharedPreferences("registerInfo", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putString(key, value);

		// commit writes synchronously, so the value is on disk when the method returns.
		editor.commit();
	}

	public static void writeInt(Context context, String key, int value) {
		SharedPreferences sp = context
				.getSharedPreferences("registerInfo", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putInt(key, value);

		editor.commit();
	}

	//======读取传参====================================
	public static String readRegisterInfo(Context context, String key) {

		SharedPreferences sp = context
				.getSharedPreferences("registerInfo", Context.MODE_PRIVATE);

		 // An empty string stands for both a missing key and a stored empty value.
		 String value = sp.getString(key, "");

		return value;
	}
	public static int readInt(Context context, String key) {

		SharedPreferences sp = context
				.getSharedPreferences("registerInfo", Context.MODE_PRIVATE);

		// 0 is returned for missing keys, so callers cannot tell an unset int from a stored 0.
		int value = sp.getInt(key, 0);

		return value;

	}

	// ======清空数据信息================================
	public static void clear(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("registerInfo", Context.MODE_PRIVATE);

		Editor editor = sp.edit();
		// Removes every entry in registerInfo, not just the keys declared here.
		editor.clear();
		editor.commit();
	}

	/**
	 * 写入 年龄和星座信息
	 * 
	 * @param datelong
	 * @param context
	 */
	private static void initAgeInfo(Editor editor, long datelong, Context context) {
		// Only stages the five values in the given editor; nothing is saved until the caller
		// commits it. Year, month and day feed DateUtils.getAge, while month and day feed
		// DateTimeUtil.initStar.
		int year = DateUtils.getIntYear(datelong);
		int month = DateUtils.getIntMonth(datelong);
		int day = DateUtils.getIntDay(datelong);
		// 算出年龄
		int age = DateUtils.getAge(year, month, day);
		// 显示星座
		String star = DateTimeUtil.initStar(month, day);
		editor.putInt(YEAR_KEY, year);
		editor.putInt(MONTH_KEY, month);
		editor.putInt(DAY_KEY, day);
		editor.putInt(AGE_KEY, age);
		editor.putString(GUCONSTELLATION_KEY, star);
	}

}
