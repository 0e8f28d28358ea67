/*
 * Turns each close-system-dialogs broadcast into a call on one listener. setOnHomePressedListener
 * builds the receiver, startWatch registers it with the context, and stopWatch unregisters it.
 * startWatch does nothing until a listener is set, and registeredReceiver keeps it from
 * registering twice.
 */
package com.yj.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells when the Home key is pressed (or held for the recent apps), from the system's "close
 * system dialogs" broadcast and its reason.
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context context;
	private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver;
	/**
	 * The receiver now registered, or null; kept apart from receiver so stopWatch unregisters the
	 * one actually registered even after a new listener builds a new receiver.
	 */
	private BroadcastReceiver registeredReceiver;

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		// Each call makes a fresh receiver, but an already registered one keeps working and
		// reaches the new listener too, since it reads the listener field through
		// HomeWatcher.this.
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String reason = intent.getStringExtra("reason");
				if (reason == null || HomeWatcher.this.listener == null) {
					return;
				}
				// Any other reason is ignored.
				if ("homekey".equals(reason)) {
					HomeWatcher.this.listener.onHomePressed();
				} else if ("recentapps".equals(reason)) {
					HomeWatcher.this.listener.onHomeLongPressed();
				}
			}
		};
	}

	public void startWatch() {
		if (receiver == null || registeredReceiver != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 33) {
			// The system sends this broadcast from outside the app.
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		// Set only once registration has happened, so stopWatch does nothing if startWatch never
		// ran or returned early.
		registeredReceiver = receiver;
	}

	public void stopWatch() {
		if (registeredReceiver != null) {
			context.unregisterReceiver(registeredReceiver);
			registeredReceiver = null;
		}
	}
}
