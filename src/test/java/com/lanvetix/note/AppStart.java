/*
 * Drives the app from its launch intent through up to four screens under Robolectric, printing
 * each activity reached. It first marks external storage as mounted and registers free-space stats
 * for it, so code that checks the card sees it available. For each screen it idles the main looper
 * for three seconds of delayed work and clicks the guide start button when present. It then opens
 * whatever activity that screen started next.
 */
package com.lanvetix.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The README's start command (not a test): opens the launcher activity on a phone with a mounted
 * card, lets its routing run and follows each screen it starts, printing the screens reached.
 */
public class AppStart extends TestSupport {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 25600, 25600);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanvetix.note");
		Activity screen = open(launch);
		for (int hops = 0; screen != null && hops < 4; hops++) {
			System.out.println("screen reached: " + screen.getClass().getName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// The condition is already true, so this idles the main looper once and returns.
			waitFor(() -> true);
			View start = screen.findViewById(R.id.guide_start);
			if (start != null) {
				start.performClick();
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : open(next);
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// The intent must name an explicit component. Its class is loaded, then setup() takes the
		// activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
