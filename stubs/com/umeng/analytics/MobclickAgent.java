/*
 * Stand-in for Umeng analytics' MobclickAgent, which can't be had: nothing is reported; the switches are
 * kept.
 */
package com.umeng.analytics;

public class MobclickAgent {

	public static boolean catchUncaughtExceptions = true;
	public static boolean debugMode;

	public static void setCatchUncaughtExceptions(boolean enable) {
		catchUncaughtExceptions = enable;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
