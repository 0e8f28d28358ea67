/*
 * Tests a user's timeline, CommonSingle: paging, changing the cover through the camera, following
 * and unfollowing across a refresh, and reloading after a publish. open() starts the screen with
 * isRegister set and waits for the adapter's isDataOK. adapter() unwraps the list's header
 * adapter. Row counts run one above the feeds loaded, since row 0 is the profile header: 2 feeds
 * give 3 rows. In the first test the first load shows 4 rows, and onLoadMore brings in the rest,
 * so 4 feeds give 5.
 */
package com.lanvetix.note.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.adapter.CommonSingleAdapter;
import com.lanvetix.note.ui.home.HomeTestSupport;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;
import server.HomeApi;

public class CommonSingleTest extends HomeTestSupport {

	/** A user's timeline as the home tab's "my feeds" or the profile card opens it, once loaded. */
	static CommonSingle open(Object uId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonSingle.class).putExtra("uId", (String) uId);
		final CommonSingle c = start(CommonSingle.class, i.putExtra("isRegister", true));
		waitFor(() -> adapter(c).isDataOK());
		return c;
	}

	static CommonSingleAdapter adapter(CommonSingle c) {
		return (CommonSingleAdapter) ((HeaderViewListAdapter) ((ListView) c.findViewById(R.id.common_single_list)).getAdapter())
				.getWrappedAdapter();
	}

	static void feeds(Map<String, Object> u, int n) {
		for (int i = 0; i < n; i++) {
			HomeApi.addFeed((String) u.get("u_id"), "动态" + i, "", i == 0 ? "2" : "1");
		}
	}

	@Test
	public void ownTimelinePagesAndChangesCover() throws Exception {
		Map<String, Object> me = newUser("主人");
		Backend.get().find("user", "u_id", me.get("u_id")).put("u_birthday", "631152000");
		logIn(me);
		feeds(me, 4);
		final CommonSingle c = open(me.get("u_id"));
		waitFor(() -> adapter(c).getCount() == 4);
		c.onLoadMore();
		later(2000);
		waitFor(() -> adapter(c).getCount() == 5);
		ListView lv = (ListView) c.findViewById(R.id.common_single_list);
		// Row 0 is the header, and its title image opens the cover popup with camera and album
		// items.
		adapter(c).getView(0, null, lv).findViewById(R.id.common_single_title_iv).performClick();
		assertEquals("拍照", ((TextView) latestPopup().getContentView().findViewById(R.id.common_single_camera)).getText().toString());
		assertEquals("从相册选择", ((TextView) latestPopup().getContentView().findViewById(R.id.common_single_images)).getText().toString());
		latestPopup().getContentView().findViewById(R.id.common_single_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
		// The camera intent was given a file Uri through the static cameraClickListener. Writing a
		// JPEG to that path plays the camera's part before RESULT_OK is delivered with no data.
		try (FileOutputStream out = new FileOutputStream(CommonSingleAdapter.cameraClickListener.imageUri.getPath())) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, null);
		final Map<String, Object> row = Backend.get().find("user", "u_id", me.get("u_id"));
		// The upload finishes asynchronously; success shows as a new profile image key beginning
		// with qn-profile_image.
		waitFor(() -> String.valueOf(row.get("u_profile_image_qn")).startsWith("qn-profile_image"));
	}

	@Test
	public void followsAndUnfollowsAfterAReload() throws Exception {
		final Map<String, Object> me = newUser("粉"), star = newUser("星");
		logIn(me);
		HomeApi.addFeed((String) star.get("u_id"), "第一条", "", "1");
		final CommonSingle c = open(star.get("u_id"));
		CheckBox follow = (CheckBox) c.findViewById(R.id.common_single_add_attention);
		follow.performClick();
		waitFor(() -> Backend.get().find("contact", "u_id", me.get("u_id")) != null);
		HomeApi.addFeed((String) star.get("u_id"), "第二条", "", "1");
		c.onRefresh();
		later(2000);
		waitFor(() -> adapter(c).getCount() == 3);
		// Clicking the same box after onRefresh shows that the reload kept the followed state:
		// this click unfollows, and the label returns to the add text.
		follow.performClick();
		waitFor(() -> Backend.get().find("contact", "u_id", me.get("u_id")) == null);
		assertEquals(c.getString(R.string.common_single_add_attention), follow.getText().toString());
	}

	@Test
	public void publishingFromTheTimelineReloadsIt() throws Exception {
		Map<String, Object> me = newUser("发布");
		logIn(me);
		feeds(me, 2);
		final CommonSingle c = open(me.get("u_id"));
		waitFor(() -> adapter(c).getCount() == 3);
		// The top-right menu's images item starts the publish screen for a result.
		c.findViewById(R.id.btn_next).performClick();
		latestPopup().getContentView().findViewById(R.id.common_single_images).performClick();
		ShadowActivity.IntentForResult publish = shadowOf(c).getNextStartedActivityForResult();
		feeds(me, 1);
		// One more feed is stored first; result code 110 then makes the screen reload, giving 4
		// rows.
		shadowOf(c).receiveResult(publish.intent, 110, new Intent());
		waitFor(() -> adapter(c).getCount() == 4);
	}
}
