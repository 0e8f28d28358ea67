/*
 * Drives the feed publishing screen from photo pick to the stored feed row, then out to the home
 * list and the comment detail. The open helper logs the user in, sets the camera_gps switch open
 * and starts the screen as the home tab does. The write helper fills the content layout's text
 * box, and published taps send and waits for result code 110 before reading the user's feed row.
 * Picked photos are supplied through TuSdk.setPickedImage, and their uploads are read back from
 * Backend.files by key.
 */
package com.lanvetix.note.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.CommonCommentTest;
import com.yj.sharedpreferences.SingleConfig2SP;
import com.yj.widget.SwitchButton;

import java.util.Map;

import org.junit.Test;
import org.lasque.tusdk.core.TuSdk;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class PublishFeedTest extends HomeTestSupport {

	/** The publishing screen as the home tab's write icon opens it, the privacy switch left open. */
	static PublishFeedActivity open(Map<String, Object> me) {
		logIn(me);
		// Stores camera_gps as OPEN before the screen starts, so the privacy switch begins open,
		// which cancelledTouchKeepsThePrivacySwitch relies on.
		SingleConfig2SP.writeInt(RuntimeEnvironment.getApplication(), "camera_gps", SwitchButton.OPEN);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishFeedActivity.class);
		return start(PublishFeedActivity.class, i.putExtra("uId", (String) me.get("u_id")).putExtra("isRegister", true));
	}

	/**
	 * The text box is found by position, as child index 2 of publish_content, so reordering that
	 * layout breaks this helper.
	 */
	static void write(PublishFeedActivity p, String text) {
		((EditText) ((LinearLayout) p.findViewById(R.id.publish_content)).getChildAt(2)).setText(text);
	}

	static Map<String, Object> published(final PublishFeedActivity p, Map<String, Object> me) throws Exception {
		p.findViewById(R.id.btn_next).performClick();
		// Result code 110 is set once publishing succeeds; reading the row any earlier could find
		// nothing.
		waitFor(() -> shadowOf(p).getResultCode() == 110);
		return Backend.get().find("feed", "u_id", me.get("u_id"));
	}

	@Test
	public void publishesTextAndTwoPhotosInOrderToTheSquare() throws Exception {
		Map<String, Object> me = newUser("作者");
		PublishFeedActivity p = open(me);
		// A 40x20 landscape photo first, then a 20x40 portrait one, so the upload order can be
		// checked later by shape alone.
		TuSdk.setPickedImage(photo(40, 20));
		p.findViewById(R.id.publish_photo).performClick();
		// Runs the pick's short main-looper delay so the photo is added before the next pick.
		later(100);
		Thread.sleep(1100); // the editor names its copies by the second
		TuSdk.setPickedImage(photo(20, 40));
		p.findViewById(R.id.publish_photo).performClick();
		later(100);
		write(p, "今天很开心");
		Map<String, Object> f = published(p, me);
		// The stored message carries *@$ appended to the typed text.
		assertEquals("今天很开心*@$", f.get("f_message"));
		// Image keys are joined with a bar; split takes a regex, hence the escaped bar.
		String[] keys = ((String) f.get("f_image_path_qn")).split("\\|");
		assertEquals(2, keys.length);
		BitmapFactory.Options first = new BitmapFactory.Options(), second = new BitmapFactory.Options();
		// Bounds-only decoding reads width and height without building the bitmaps.
		first.inJustDecodeBounds = second.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(Backend.get().files.get(keys[0]), 0, Backend.get().files.get(keys[0]).length, first);
		BitmapFactory.decodeByteArray(Backend.get().files.get(keys[1]), 0, Backend.get().files.get(keys[1]).length, second);
		// The first upload is wider than tall and the second taller than wide, so the stored order
		// matches the pick order.
		assertTrue(first.outWidth > first.outHeight && second.outWidth < second.outHeight);
		final HomeMainActivity h = start(HomeMainActivity.class, new Intent());
		waitFor(() -> HomeMainTest.adapter(h).getCount() > 0);
		assertEquals(f.get("f_id"), HomeMainTest.adapter(h).getFeedList().get(0).getF_id());
	}

	@Test
	public void cancelledTouchKeepsThePrivacySwitch() {
		SwitchButton s = (SwitchButton) open(newUser("隐私")).findViewById(R.id.publish_switch_button);
		// A down followed by a cancel must not count as a tap, so the switch position stays OPEN.
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertEquals(SwitchButton.OPEN, s.position);
	}

	@Test
	public void emptyPublishIsRefused() {
		Map<String, Object> me = newUser("沉默");
		PublishFeedActivity p = open(me);
		p.findViewById(R.id.btn_next).performClick();
		assertEquals("写点什么吧", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no feed row was written for the user.
		assertEquals(null, Backend.get().find("feed", "u_id", me.get("u_id")));
	}

	@Test
	public void weatherAndMoodPickedShowOnTheDetail() throws Exception {
		Map<String, Object> me = newUser("天气");
		PublishFeedActivity p = open(me);
		p.findViewById(R.id.weather_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		ExpressionWeatherActivity e = start(ExpressionWeatherActivity.class, pick.intent);
		e.findViewById(R.id.btn_next).performClick();
		// Sending the picker with nothing chosen only raises a toast and returns no result.
		assertEquals("请选择天气和心情", ShadowToast.getTextOfLatestToast());
		((GridView) e.findViewById(R.id.expression_gv)).performItemClick(null, 3, 3);
		((GridView) e.findViewById(R.id.weather_gv)).performItemClick(null, 15, 15);
		// After expression item 3 and weather item 15 are picked, this lets the grids' delayed
		// work finish before sending.
		later(100);
		e.findViewById(R.id.btn_next).performClick();
		// Hands the picker's result back by hand, because the two activities were built separately
		// and Robolectric does not deliver results between them.
		shadowOf(p).receiveResult(pick.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		write(p, "晴转多云");
		Map<String, Object> f = published(p, me);
		// f_weather stores weather then expression (15|3), while f_expression stores the reverse
		// (3|15).
		assertEquals("15|3", f.get("f_weather"));
		assertEquals("3|15", f.get("f_expression"));
		// Opens the comment screen for the new feed; row 0 is its head, which shows the chosen
		// icons.
		View head = CommonCommentTest.row(CommonCommentTest.open(f.get("f_id")), 0);
		assertEquals(R.drawable.yejianyu, shadowOf(((ImageView) head.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ganga, shadowOf(((ImageView) head.findViewById(R.id.expression_img)).getDrawable()).getCreatedFromResId());
	}
}
