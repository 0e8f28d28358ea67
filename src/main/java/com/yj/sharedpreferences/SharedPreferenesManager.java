/*
 * Central store for the logged-in user's data in the private login preferences file, plus a
 * per-day preferences file. saveLogin flattens a UserModel into string entries, and
 * getCurrentLogin rebuilds one from them, with missing entries read back as empty strings.
 * ClearLogin blanks the session and account entries and then calls initDayConfig, which opens the
 * day file named from the current date and user id and deletes the previous day's file. The
 * day-config getters and setters act on whichever file initDayConfig opened last, and they do
 * nothing before it has run.
 */
package com.yj.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanvetix.note.model.UserModel;
import com.yj.chat.ChatApplication;
import com.yj.util.DateUtils;
import com.yj.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SharedPreferenesManager {

	public static final String UID = "uid";
	public static final String PWD = "pwd";
	public static final String MOBLILE = "mobile";
	public static final String TEL = "tel";
	public static final String UNAME = "uname";
	public static final String UGENDER = "ugender";
	public static final String UAGE = "uage";
	public static final String USIGNATRUE = "usignature";
	public static final String UBIRTHDAY = "ubirthday";
	public static final String PARTNER_TYPE = "u_partner_type";
	public static final String UAPNSENABLE = "uapnsenable";
	public static final String QQ = "qq";
	public static final String WEIBO = "weibo";
	public static final String WEIXIN = "weixin";
	public static final String AVATARKEY = "avatarkey";
	public static final String ACCESSKEY = "accesskey";
	public static final String ACCESSID = "accessid";
	public static final String U_THEME = "theme";
	public static final String LEFTTIMES = "leftTimes";
	public static final String AVATAR_PATH_QINIU = "avatar_path_qn";
	public static final String PROFILE_IMAGE_QN = "profile_image_qn";
	public static final String MAXINFORMATIONSCHOOLID = "maxInformationSchoolId";
	public static final String MAXINFORMATIONCOURSEID = "maxInformationCourseId";
	public static final String COUNTNEW_CAMPUS="countnew_campus";
	public static final String COUNTNEW_HOMEWORK="countnew_homework";
	public static final String U_CODE = "u_code";
	/**
	 * Created when the class is first loaded, so ChatApplication.mContext must already be set by
	 * then; every login read and write goes through this one instance.
	 */
	private static final SharedPreferences spLogin = ChatApplication.mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
	public static final String STUDENTID="su_id";
	public static final String CLASSID="cl_id";
	public static final String GRID="gr_id";
	public final static String PC_ID = "pc_id";
	public final static String PC_KINDS="pc_kinds";
	public final static String ISSHARED="isshared";
	
	public static final String CHATBG="chatBg";

	public static final String ISLOCATIONTOGGLE = "islocationtoggle";
	public static final String ISNOTIFICATIONTOGGLE = "isnotificationtoggle";
	public static final String FINDCOUNT = "findcount";
	public static final String THELASTFINDDATE = "thelastfinddate";

	public static final String ISSEXCHANGED="issexchanged";

	public static final String ISTHIRDLOGIN = "isThirdLogin";
	
	public static final String EMAIL = "email";    //用户邮箱
	
	
	
	public static final String ISTHIRDAUTH = "isthirdauth";
	public static final String GUANGZHUUIDS = "guangzhuuids";
	//上次打开时的应用版本
	public static final String ISFIRSTOPEN = "isfirstopen";

	public static final String ST_NAME = "st_name";
	public static final String ST_GENDER = "st_gender";
	public static final String ST_AVATER_KEY = "st_avatar_key";


	/**
	 * Each entry is committed separately, so there is one disk write per key. The u_api_token
	 * entry is written here, but getCurrentLogin does not read it back. A null getter value passed
	 * to putString removes that key, so it later reads as an empty string.
	 */
	public static void saveLogin(UserModel userModel) {

		Map<String, String> map = new HashMap<String, String>();

		map.put(UID, userModel.getU_id());
		map.put(PWD, userModel.getU_password());
		map.put(AVATARKEY, userModel.getU_avatar_path());
		map.put(MOBLILE, userModel.getU_mobile());
		map.put(UNAME, userModel.getU_name());
		map.put(UGENDER, userModel.getU_gender());
		map.put(UAGE, userModel.getU_age());
		map.put(USIGNATRUE, userModel.getU_signature());
		map.put(UBIRTHDAY, userModel.getU_birthday());
		map.put(PARTNER_TYPE, userModel.getU_partner_type());
		map.put(UAPNSENABLE, userModel.getU_is_apns_enable());
		map.put(QQ, userModel.getU_qq());
		map.put(WEIBO, userModel.getU_weibo());
		map.put(WEIXIN, userModel.getU_weixin());
		map.put(ACCESSKEY, userModel.getU_accesskey());
		map.put(AVATAR_PATH_QINIU, userModel.getU_avatar_path_qn());
		map.put(PROFILE_IMAGE_QN, userModel.getU_profile_image_qn());
		map.put(ACCESSID, userModel.getU_access_id());
		map.put(U_THEME, userModel.getU_theme());
		map.put(U_CODE, userModel.getU_code());
		map.put("u_api_token", userModel.getU_api_token());

		for (String s : map.keySet()) {
			spLogin.edit().putString(s, map.get(s)).commit();
		}
	}



	public static UserModel getCurrentLogin() {

		// Builds a fresh model on each call; edits to it are not stored unless it is passed to
		// saveLogin.
		UserModel userModel = new UserModel();
		userModel.setU_id(getVlaueByKey(UID));
		userModel.setU_password(getVlaueByKey(PWD));
		userModel.setU_avatar_path(getVlaueByKey(AVATARKEY));
		userModel.setU_mobile(getVlaueByKey(MOBLILE));
		userModel.setU_name(getVlaueByKey(UNAME));
		userModel.setU_gender(getVlaueByKey(UGENDER));
		userModel.setU_age(getVlaueByKey(UAGE));
		userModel.setU_signature(getVlaueByKey(USIGNATRUE));
		userModel.setU_birthday(getVlaueByKey(UBIRTHDAY));
		userModel.setU_partner_type(getVlaueByKey(PARTNER_TYPE));
		userModel.setU_is_apns_enable(getVlaueByKey(UAPNSENABLE));
		userModel.setU_qq(getVlaueByKey(QQ));
		userModel.setU_weibo(getVlaueByKey(WEIBO));
		userModel.setU_weixin(getVlaueByKey(WEIXIN));
		userModel.setU_accesskey(getVlaueByKey(ACCESSKEY));
		userModel.setU_avatar_path_qn(getVlaueByKey(AVATAR_PATH_QINIU));
		userModel.setU_profile_image_qn(getVlaueByKey(PROFILE_IMAGE_QN));
		userModel.setU_access_id(getVlaueByKey(ACCESSID));
		userModel.setU_theme(getVlaueByKey(U_THEME));
		userModel.setU_code(getVlaueByKey(U_CODE));

		return userModel;
	}

	public static String getVlaueByKey(String key) {
		// An empty string is the default for any absent key, and callers such as the splash
		// screen's first-launch check depend on that.
		return SharedPreferenesManager.spLogin.getString(key, "");
	}

	public static void saveVlaueByKey(String key, String value) {
		SharedPreferenesManager.spLogin.edit().putString(key, value).commit();
	}

	/**
	 * Writes to any preferences object the caller supplies, not only the login file.
	 */
	public static void saveSP(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();

	}

	/**
	 * Blanks the listed entries rather than removing them; the name, mobile, avatar and other
	 * profile entries are left as they were.
	 */
	public static void ClearLogin() {
		spLogin.edit().putString(UID, "").commit();// 用户uid
		spLogin.edit().putString(PWD, "").commit();// 用户pwd
		spLogin.edit().putString(TEL, "").commit();// 用户电话
		spLogin.edit().putString(CHATBG, "").commit();// 用户聊天页面背景
		spLogin.edit().putString(ISLOCATIONTOGGLE, "").commit();
		spLogin.edit().putString(ISNOTIFICATIONTOGGLE, "").commit();
		spLogin.edit().putString(FINDCOUNT, "").commit();
		spLogin.edit().putString(THELASTFINDDATE, "").commit();// 上次寻找时间
		spLogin.edit().putString(ISSEXCHANGED, "").commit();
		spLogin.edit().putString(PARTNER_TYPE, "").commit();
		spLogin.edit().putString(UAPNSENABLE, "").commit();//推送
		spLogin.edit().putString(QQ, "").commit();
		spLogin.edit().putString(WEIBO, "").commit();
		spLogin.edit().putString(WEIXIN, "").commit();
		spLogin.edit().putString(ACCESSKEY, "").commit();
		spLogin.edit().putString(ACCESSID, "").commit();
		spLogin.edit().putString(U_THEME, "").commit();//用户主题
		spLogin.edit().putString(U_CODE, "").commit();
		// Runs after UID has been blanked, so the reopened day file's name has an empty id, as in
		// the date followed by __day_config.
		initDayConfig();
	}

	/**
	 * Date string of the day file opened last. It is held only in memory, so after a process
	 * restart it starts null and the first call deletes no earlier file.
	 */
	public static String dayName;
	private static SharedPreferences everydayConfig;
	/**
	 * 初始化每日设置的相关配置
	 */
	public static void initDayConfig() {
		// Example: with dayName D1, today D2 and user id 42, this opens the D2_42_day_config file
		// and then deletes D1_42_day_config.xml from the app's shared_prefs directory.
		String date = DateUtils.formartDate(new Date());
		everydayConfig = ChatApplication.mContext.getSharedPreferences(date
						+ "_" + getCurrentLogin().getU_id() + "_day_config",
				android.content.Context.MODE_PRIVATE);

		if (!StringUtil.isEmpty(dayName)) {
			if (!dayName.equals(date)) {
				// The old file name is built with the current user id, so a file left by a
				// different user is not matched.
				File sp = new File("/data/data/" + ChatApplication.mContext.getPackageName().toString() + "/shared_prefs", dayName + "_" + getCurrentLogin().getU_id() + "_day_config.xml");
				if (sp.exists()) {
					sp.delete();
				}
			}
		}
		// Recorded last so that the comparison above sees the previous day.
		dayName = date;
	}

	public static String getConfigString(String key) {
		// Returns an empty string until initDayConfig has opened a day file.
		return everydayConfig == null ? "" : everydayConfig.getString(key, "");
	}

	public static void clearEverydayConfig() {
		// Clears only the day file opened last; files for other days or users stay.
		if (everydayConfig != null) {
			Editor ed = everydayConfig.edit();
			ed.clear().commit() ;
		}
	}

	public static void saveConfigString(String key, String value) {
		// The write is silently dropped if no day file is open yet.
		if (everydayConfig != null) {
			everydayConfig.edit().putString(key, value).commit();
		}
	}
}
