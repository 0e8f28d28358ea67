package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Tests of the find tab: each screen is opened with the Intent its caller builds. */
public abstract class FindTestSupport extends TestSupport {

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The Intent the screen started last; it must open cls. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the screen started last, with its Intent. */
	public static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	/** Hands the result the second screen set back to the first, as Android does when it closes. */
	public static void returnResult(Activity from, Activity to) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Number of data rows of a list with header and footer. */
	public static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view of data row i, laid out by its adapter. */
	public static View row(AdapterView<?> lv, int i) {
		int pos = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() + i : i;
		return lv.getAdapter().getView(pos, null, lv);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Confirms the open delete dialog. */
	public static void confirmDelete() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getWindow().findViewById(R.id.delete).performClick();
	}

	/** Lets the screens' delayed work (refresh, load more) run. */
	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A row of a backend table, as another part of the app would have stored it. */
	public static Map<String, Object> row(String table, String idKey, Object... keyValues) {
		Map<String, Object> r = Backend.get().insert(table, idKey);
		for (int i = 0; i < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	public static String id(Map<String, Object> user) {
		return (String) user.get("u_id");
	}

	/** First user follows the second. */
	public static void follow(Map<String, Object> a, Map<String, Object> b) {
		row("contact", "c_id", "u_id", id(a), "c_uid", id(b));
	}
}
