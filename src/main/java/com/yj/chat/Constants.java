/*
 * Holds the XMPP connection settings and a directory name. The resource name ends in a random
 * number from 0 to 9999, chosen once when the class loads.
 */
package com.yj.chat;

import java.util.Random;

public class Constants {

	private static String SUFFIX = "";
	static {
		Random r = new Random();
		SUFFIX = "" + r.nextInt(10000);
	}

	public static final String PENGYOU = "note";
	public static String XMPP_RES = "mobile_client_android_" + SUFFIX;
	public static final String XMPP_SERVER = "203.0.113.10";
	public static final String XMPP_DOMAIN = XMPP_SERVER;
	public static final int XMPP_PORT = 5222;

	public static final String BUG_DIR = "BUG";
}
