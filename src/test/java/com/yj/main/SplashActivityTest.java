/*
 * Exercises SplashActivity's start-up under Robolectric. It checks external storage first and asks
 * through a popup when no card is mounted or too little space is free. After a delay it opens the
 * guide on a first run and MainActivity afterwards. For a saved uid without an access id it
 * fetches the profile and closes with a toast when that fails. Storage is faked through
 * Robolectric's environment and StatFs shadows, time moves by idling the main looper, and started
 * activities are read back from the shadow's queue.
 */
package com.yj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends TestSupport {

	/** Mounted storage with the given free megabytes. */
	private static void storage(int freeMb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		// ShadowStatFs counts 4096-byte blocks, so 256 blocks make one MB: storage(9) registers
		// 2304 free blocks, 9 MB, just under the 10 MB the popup text names.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeMb * 256, freeMb * 256, freeMb * 256);
	}

	private static Activity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static void after(int seconds) {
		// Advances the main looper's clock by the given seconds and runs the tasks that fall due,
		// so the splash delay passes without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Class name of the next queued start, or null when the queue is empty.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void firstOpenShowsTheGuideOnceThenTheMainScreen() {
		storage(100);
		Activity first = splash();
		after(3);
		assertEquals(GuideManagerActivity.class.getName(), next(first));

		Activity guide = Robolectric.buildActivity(GuideManagerActivity.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(MainActivity.class.getName(), next(guide));

		// A second splash in the same test goes straight to MainActivity, so the guide's having
		// been shown outlives the first run.
		Activity second = splash();
		after(3);
		assertEquals(MainActivity.class.getName(), next(second));
	}

	@Test
	public void missingOrFullStorageAsksAndIgnoreGoesOn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity noCard = splash();
		PopupWindow pop = latestPopup();
		assertTrue(((TextView) pop.getContentView().findViewById(R.id.common_update_text)).getText().toString().contains("没有检测到你的SD卡"));
		pop.getContentView().findViewById(R.id.common_button_update).performClick();
		// On the no-card prompt this button finishes the splash instead of going on.
		assertTrue(noCard.isFinishing());

		storage(9);
		Activity full = splash();
		pop = latestPopup();
		assertTrue(((TextView) pop.getContentView().findViewById(R.id.common_update_text)).getText().toString().contains("小于10MB"));
		after(5);
		// Five seconds pass with nothing started: while the low-storage popup is open the splash
		// does not move on by itself.
		assertEquals(null, next(full));
		((TextView) pop.getContentView().findViewById(R.id.common_button_above)).performClick();
		after(3);
		// Once the prompt is ignored, the usual delay runs and the guide opens as on a first run.
		assertEquals(GuideManagerActivity.class.getName(), next(full));
	}

	@Test
	public void loggedInUserWithoutAccessIdFetchesTheProfile() throws Exception {
		storage(100);
		Map<String, Object> user = newUser("splash");
		SharedPreferenesManager.saveVlaueByKey(SharedPreferenesManager.UID, (String) user.get("u_id"));
		splash();
		// The profile request runs in the background; an access id appearing in preferences marks
		// that it finished and was saved.
		waitFor(() -> !SharedPreferenesManager.getVlaueByKey(SharedPreferenesManager.ACCESSID).isEmpty());
		assertEquals("splash", SharedPreferenesManager.getCurrentLogin().getU_name());
	}

	@Test
	public void profileThatCannotBeFetchedClosesWithTheToast() throws Exception {
		storage(100);
		SharedPreferenesManager.saveVlaueByKey(SharedPreferenesManager.UID, "no-such-user");
		final Activity a = splash();
		// Up to ten rounds of letting pending work run and moving the clock one second, stopping
		// early once the splash is finishing.
		for (int i = 0; i < 10 && !a.isFinishing(); i++) {
			waitFor(() -> true);
			after(1);
		}
		assertTrue(a.isFinishing());
		assertEquals("网络环境较差,请在网络环境较好时初始化本应用", ShadowToast.getTextOfLatestToast());
	}
}
