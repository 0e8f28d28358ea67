/*
 * Tests the profile card CommonSingle2. It checks the name, gender and empty-feed text shown for
 * another user, and following her. It also adds and then deletes a photo on one's own photo wall.
 * Each test opens the card with the user id extra and polls its views or the backend with waitFor.
 */
package com.lanvetix.note.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.home.HomeTestSupport;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.lasque.tusdk.core.TuSdk;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

public class CommonSingle2Test extends HomeTestSupport {

	/** The profile card as a feed row's avatar opens it. */
	static CommonSingle2 open(Object uId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonSingle2.class).putExtra("uId", (String) uId);
		return start(CommonSingle2.class, i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Test
	public void cardShowsHerAndFollows() throws Exception {
		final Map<String, Object> me = newUser("访客"), her = newUser("小美");
		// Gender "2" in the backend row makes the card show 女 and use the "her" wording of the
		// empty-feed text.
		Backend.get().find("user", "u_id", her.get("u_id")).put("u_gender", "2");
		logIn(me);
		final CommonSingle2 c = open(her.get("u_id"));
		waitFor(() -> "小美".equals(((TextView) c.findViewById(R.id.service_name)).getText().toString()));
		assertEquals("她还没有发布动态哦~", ((TextView) c.findViewById(R.id.service_feed_word)).getText().toString());
		assertEquals("女", ((TextView) c.findViewById(R.id.service_gender)).getText().toString());
		c.findViewById(R.id.common_single_add_attention).performClick();
		waitFor(() -> Backend.get().find("contact", "u_id", me.get("u_id")) != null);
		assertEquals(her.get("u_id"), Backend.get().find("contact", "u_id", me.get("u_id")).get("c_uid"));
	}

	@Test
	public void addsAndDeletesAWallPhoto() throws Exception {
		final Map<String, Object> me = newUser("墙主");
		logIn(me);
		CommonSingle2 c = open(me.get("u_id"));
		final GridView wall = (GridView) c.findViewById(R.id.photo_wall_gridview);
		// An empty wall has a single cell, and tapping it opens the popup for adding a photo.
		waitFor(() -> wall.getAdapter().getCount() == 1);
		wall.getAdapter().getView(0, null, wall).performClick();
		// The picked image is set before the popup's album item is clicked, so the upload has a
		// bitmap to send.
		TuSdk.setPickedImage(photo(30, 30));
		latestPopup().getContentView().findViewById(R.id.common_single_images).performClick();
		waitFor(() -> Backend.get().find("photo_wall", "u_id", me.get("u_id")) != null);

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Serves real JPEG bytes under the uploaded key, so the reopened card can load the
		// thumbnail. The cell gets its click listener once the image has loaded, hence the wait
		// below.
		Backend.get().files.put((String) Backend.get().find("photo_wall", "u_id", me.get("u_id")).get("pw_image_path_qn"), jpeg.toByteArray());
		// Reopening fetches the wall again: the photo plus the add cell make two cells.
		c = open(me.get("u_id"));
		final GridView wall2 = (GridView) c.findViewById(R.id.photo_wall_gridview);
		waitFor(() -> wall2.getAdapter().getCount() == 2);
		final View photo = wall2.getAdapter().getView(0, null, wall2);
		waitFor(() -> {
			later(250); // Picasso hands its loaded images over in timed batches
			return shadowOf(photo).getOnClickListener() != null;
		});
		photo.performClick();
		// In a photo's popup the camera-id item deletes it, and the wall drops back to its single
		// cell.
		latestPopup().getContentView().findViewById(R.id.common_single_camera).performClick();
		waitFor(() -> Backend.get().find("photo_wall", "u_id", me.get("u_id")) == null);
		assertEquals(1, wall2.getAdapter().getCount());
	}
}
