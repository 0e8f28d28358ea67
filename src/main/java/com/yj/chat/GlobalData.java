/*
 * Holds device, OS, app-version and screen values in static fields, filled by init from an
 * Activity and read elsewhere, such as FileImage's thumbnail width and GetRequest's app-version
 * parameter. init also tags push registration for users who are not logged in.
 */
package com.yj.chat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.lanvetix.note.jpush.JpushUtil;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.StringUtil;

public class GlobalData {

    /**
     * Stays 0 until init has run.
     */
    public static int SCREEN_WIDTH = 0;

    public static int SCREEN_HEIGHT = 0;

    public static float SCREEN_DENSITY = 0;

    public static String DEVICE_MODE = "";

    public static String OS_VERSION = "";

    public static String SDK_VERSION = "";

    public static String APP_VERSION = "";

    public static Context sContext;

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // Later calls do nothing once width and version are both set; if the version lookup
        // failed, each call repeats the work.
        if (SCREEN_WIDTH > 0 && APP_VERSION.length() > 0) {
            return;
        }

        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            APP_VERSION = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        OS_VERSION = android.os.Build.VERSION.RELEASE;
        DEVICE_MODE = android.os.Build.MODEL;
        SDK_VERSION = String.valueOf(android.os.Build.VERSION.SDK_INT);


        // A current login with no user id gets the not-logged-in push tag.
        if(StringUtil.isEmpty(SharedPreferenesManager.getCurrentLogin().getU_id())){
            JpushUtil.setJpushTags("android_nologin");
        }

        // 获取手机屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }
}
