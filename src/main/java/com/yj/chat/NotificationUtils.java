/*
 * Builds and posts chat notifications through NotificationManager. On API 26 and above, the "chat"
 * channel is created first.
 */
package com.yj.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Chat notifications: one per id, opening the given intent when tapped.
 */
public class NotificationUtils {
	private static final String CHANNEL = "chat";

	/** Shows (or replaces) notification id; number, when above 0, is shown as its count. */
	public static void doNotify(Intent intent, Context context, int icon, String ticker, String title,
			String text, boolean sound, boolean vibrate, int id, int number) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			// The channel is created on every call; recreating an existing channel does not change
			// it, so this is repeatable.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		// The sound and vibrate bits are combined, so passing both turns on both defaults, and
		// passing neither gives 0, meaning no default sound or vibration.
		int defaults = 0;
		if (sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		// The PendingIntent uses id as its request code, so each notification id keeps its own
		// intent. FLAG_UPDATE_CURRENT replaces the extras when the same id is posted again.
		b.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setDefaults(defaults)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (number > 0) {
			b.setNumber(number);
		}
		// Posting an id that is already shown replaces that notification instead of adding a new
		// one.
		nm.notify(id, b.build());
	}

	public static void clearNotify(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
