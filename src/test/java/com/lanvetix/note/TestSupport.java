package com.lanvetix.note;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.service.CoreServiceManager;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.UserApi;

/** Base of the app's tests: the stand-in backend, users, and waiting for the app's async work. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	private static final AtomicInteger seq = new AtomicInteger();

	@BeforeClass
	public static void startBackend() {
		Backend.get();
	}

	/** Robolectric's MediaPlayer plays only sources it is told about: any sound plays for 1 s. */
	@Before
	public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * The app keeps its login preferences and chat connection in statics, which outlive a test in
	 * Robolectric's shared sandbox: each test leaves the next a fresh install.
	 */
	@After
	public void freshInstall() {
		CoreServiceManager.getInstance().stopXmpp();
		((SharedPreferences) ReflectionHelpers.getStaticField(SharedPreferenesManager.class, "spLogin")).edit().clear().commit();
	}

	/** A new backend user with a unique mobile number and the password "secret1". */
	public static Map<String, Object> newUser(String name) {
		return UserApi.createUser("1380000" + System.nanoTime() % 10000 + seq.incrementAndGet(), "secret1", name);
	}

	/** Stores the user as the logged-in one, as LoginActivity does. */
	public static UserModel logIn(Map<String, Object> user) {
		Gson gson = new Gson();
		UserModel model = gson.fromJson(gson.toJson(user), UserModel.class);
		SharedPreferenesManager.saveLogin(model);
		return model;
	}

	/** The first user follows the second, as contact/add stores it. */
	public static void follow(Map<String, Object> from, Map<String, Object> to) {
		Map<String, Object> c = Backend.get().insert("contact", "c_id");
		c.put("u_id", from.get("u_id"));
		c.put("c_uid", to.get("u_id"));
	}

	/** The popup window the app showed last. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Runs the main looper until the condition holds (background threads and HTTP go on meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.call());
	}
}
