package com.lanvetix.note.jpush;

import com.yj.chat.ChatApplication;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's JPush settings: the device's tags and the hours in which pushes may arrive.
 */
public class JpushUtil {

	/** Gives this device the one tag (e.g. "android_nologin" before anyone logs in). */
	public static void setJpushTags(String tag) {
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		JPushInterface.setTags(ChatApplication.mContext, tags, null);
	}

	/** Quiet nights: pushes only from 8:00 to 22:00, every day. */
	public static void setAllowPushDayTime() {
		JPushInterface.setPushTime(ChatApplication.mContext, everyDay(), 8, 22);
	}

	/** Pushes at any hour, every day. */
	public static void setAllowPushAnyTime() {
		JPushInterface.setPushTime(ChatApplication.mContext, everyDay(), 0, 23);
	}

	private static Set<Integer> everyDay() {
		Set<Integer> days = new HashSet<Integer>();
		for (int i = 0; i < 7; i++) {
			days.add(i);
		}
		return days;
	}
}
