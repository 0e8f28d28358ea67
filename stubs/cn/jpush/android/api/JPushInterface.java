/*
 * Stand-in for the JPush SDK's JPushInterface (push service), which can't be had: no pushes arrive. It
 * records what the app sets (tags, push time window) so the app's calls run; tag results are answered 0
 * (set).
 */
package cn.jpush.android.api;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static boolean debugMode;
	public static boolean inited;
	public static int latestNotificationNumber;
	public static Set<String> tags = new LinkedHashSet<String>();
	public static Set<Integer> pushDays;
	public static int pushStartHour = 0;
	public static int pushEndHour = 23;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	public static void setLatestNotifactionNumber(Context context, int max) {
		latestNotificationNumber = max;
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = new LinkedHashSet<String>(newTags);
		if (callback != null) {
			callback.gotResult(0, null, tags);
		}
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		pushDays = weekDays;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}
}
