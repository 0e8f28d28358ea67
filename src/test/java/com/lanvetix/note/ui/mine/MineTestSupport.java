package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.lanvetix.note.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tests of the mine tab: a screen is opened as the mine tab (or another screen) opens it. */
public abstract class MineTestSupport extends TestSupport {

	/** Taps the view on the screen and starts the activity it opens, with the Intent it built. */
	public static <T extends Activity> T openFrom(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		return openStarted(from, cls);
	}

	/** Starts the activity that the screen started last, with its Intent. */
	public static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The mine tab, as MainActivity starts it. */
	public static MineMainActivity mineTab() {
		return Robolectric.buildActivity(MineMainActivity.class, new Intent()).setup().get();
	}

	public static <T extends Activity> T open(int rowId, Class<T> cls) {
		return openFrom(mineTab(), rowId, cls);
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
