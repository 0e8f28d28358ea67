/*
 * Short toasts: show depends on the public TOAST switch, and showDebug ignores it.
 */
package com.yj.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static boolean TOAST = true;
	public static void show(Context context, CharSequence msg) {
		// A null context or a null or empty message is skipped silently.
		if (TOAST && context != null && msg != null && !"".equals(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(Context context, int resId) {
		// Only positive resource ids are shown; 0 or a negative id does nothing.
		if (TOAST && context != null && resId > 0) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

    public static void showDebug(Context context, int resId) {
        if (context != null && resId > 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDebug(Context context, CharSequence msg) {
        if (context != null && msg != null && !"".equals(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
