/*
 * Posts and cancels status-bar notifications through one lazily created instance whose
 * NotificationManager and Context live in static fields. Each show method builds a legacy
 * Notification, fills it with setLatestEventInfo and an activity PendingIntent, and posts it under
 * the caller's id, so that same id later replaces or cancels it. getInstance must run before any
 * other call, because every method reads those static fields.
 */
package com.yj.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class NotificationUtils {
    private NotificationUtils() {

    }
    /**
     * Reached only from getInstance while the singleton is still null, so the manager is fetched
     * once and the stored context is the first caller's; later getInstance calls never replace it.
     */
    private NotificationUtils(Context context) {
        if (notificationUtils == null) {
            mNM = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

        }
        mContext = context;
    }

    private static NotificationUtils notificationUtils = null;
    private static NotificationManager mNM = null;
    private static Context mContext = null;

    public static NotificationUtils getInstance(Context context) {
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context);
        }
        return notificationUtils;


    }


    /**
     * Posts through the eight-argument overload, then cancels the same id straight after, using
     * text as both ticker and body.
     */
    public void showOnceNotification(Integer id, Integer drawableresId, String title, String text, Class<?> className) {

        showNotification(id, drawableresId, Notification.FLAG_AUTO_CANCEL,
                Notification.DEFAULT_LIGHTS, text, title,
                text, className);
        cancelNotification(id);
    }

    /**
     * FLAG_ONGOING_EVENT becomes the whole flags field, so FLAG_AUTO_CANCEL is absent and tapping
     * does not remove this notification.
     */
    public void showOnGoingNotification(Integer id, Integer drawableresId, String title, String text, Class<?> className) {

        showNotification(id, drawableresId, Notification.FLAG_ONGOING_EVENT,
                Notification.DEFAULT_LIGHTS, text, title,
                text, className);
    }

    public void showNotification(Integer id, Integer drawableresId, String title, String text, Class<?> className) {

        showNotification(id, drawableresId, Notification.FLAG_AUTO_CANCEL,
                Notification.DEFAULT_LIGHTS, text, title,
                text, className);
    }

    public void showNotification(Integer id, Integer drawableresId, Integer flags, Integer defaults,
                                 String tickerText, String title, String text, Class<?> className) {
        // Cancelling first removes any notification already posted under this id before the new
        // one goes up.
        cancelNotification(id);
        Intent intent = new Intent(mContext, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing pending intent whose intent
        // matches this one, so calls for the same class share it.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(drawableresId, tickerText,
                System.currentTimeMillis());
        notification.setLatestEventInfo(mContext, title, text, contentIntent);
        notification.flags = flags;
        notification.defaults = defaults;
        mNM.notify(id, notification);
    }

    /**
     * Unlike showNotification, this does not cancel first, so reposting one id updates the entry
     * in place; lights are the only default.
     */
    public void showDownloadNotification(Integer id, Integer drawableresId, Integer flags, String tickerText, String title, String text, String path) {

        Notification notification = new Notification(drawableresId, tickerText, System.currentTimeMillis());
        notification.flags = flags; //<<需要设置标志位
        notification.defaults = Notification.DEFAULT_LIGHTS;

        Intent startintent = new Intent();
        startintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startintent.setAction(Intent.ACTION_VIEW);

        // A null path becomes an empty file path, which keeps the File constructor from throwing
        // on null.
        startintent.setDataAndType(Uri.fromFile(new File(path == null ? "" : path)), "application/vnd.android.package-archive");
        // 不可清除的下载中通知点击时不打开安装包
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, flags == Notification.FLAG_NO_CLEAR ? new Intent() : startintent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The flags test above is an exact equality: FLAG_NO_CLEAR | FLAG_ONGOING_EVENT does not
        // match it, so such a notification still opens the APK on tap.
        notification.setLatestEventInfo(mContext, title, text, contentIntent);
        mNM.notify(id, notification);
    }

    public void cancelNotification(Integer id) {
        mNM.cancel(id);
    }

    public void cancelAllNotifications() {
        mNM.cancelAll();
    }
}
