/*
 * Drives the full-screen image reader that opens from a feed's comment detail screen, and checks
 * the results in the in-memory backend. The first test stores real JPEG bytes under a file key and
 * creates a feed that points at them. It then taps the detail image, praises the picture in the
 * reader, and saves it through the reader's popup. The second test has the author praise the feed
 * after the reader is already open. The like count shown must then reflect the server's total and
 * not a local increment.
 */
package com.lanvetix.note.ui.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.home.HomeTestSupport;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.HomeApi;

public class GuiderImageReaderTest extends HomeTestSupport {

	@Test
	public void praisesAndSavesAFeedPicture() throws Exception {
		final Map<String, Object> author = newUser("摄影"), me = newUser("看客");
		logIn(me);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 30x30 bitmap compressed to JPEG at quality 90 gives real image bytes for the save step
		// to fetch under key qn-reader1.
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Backend.get().files.put("qn-reader1", jpeg.toByteArray());
		final Object fId = HomeApi.addFeed((String) author.get("u_id"), "看图", "qn-reader1", "1").get("f_id");
		CommonCommentActivity detail = CommonCommentTest.open(fId);
		CommonCommentTest.row(detail, 0).findViewById(R.id.common_comment_details_img).performClick();
		// The reader's title shows position over count, so a feed with one picture reads 1/1.
		GuiderImageReaderActivity g = openStarted(detail, GuiderImageReaderActivity.class);
		assertEquals("1/1", g.title.getText().toString());
		g.findViewById(R.id.guider_image_reader_like_ll).performClick();
		// The praise is sent asynchronously, so the test polls until a feed_praise row for this
		// feed exists. It then checks that the row belongs to the logged-in viewer, not the
		// author.
		waitFor(() -> Backend.get().find("feed_praise", "f_id", fId) != null);
		assertEquals(me.get("u_id"), Backend.get().find("feed_praise", "f_id", fId).get("u_id"));
		g.findViewById(R.id.btn_next).performClick();
		latestPopup().getContentView().findViewById(R.id.guider_image_reader_pop_save).performClick();
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void likeShowsTheServersCount() throws Exception {
		final Map<String, Object> author = newUser("摄影"), me = newUser("看客");
		logIn(me);
		// No bytes are stored under qn-reader2, because this test never saves the image.
		final Object fId = HomeApi.addFeed((String) author.get("u_id"), "看图", "qn-reader2", "1").get("f_id");
		CommonCommentActivity detail = CommonCommentTest.open(fId);
		CommonCommentTest.row(detail, 0).findViewById(R.id.common_comment_details_img).performClick();
		final GuiderImageReaderActivity g = openStarted(detail, GuiderImageReaderActivity.class);
		// This praise is inserted after the reader opened, so the screen cannot have seen it. A
		// count of 2 after one more tap can only come from the server's answer.
		Map<String, Object> p = Backend.get().insert("feed_praise", "fp_id"); // the author praises it meanwhile
		p.put("f_id", fId);
		p.put("u_id", author.get("u_id"));
		g.findViewById(R.id.guider_image_reader_like_ll).performClick();
		waitFor(() -> "2".equals(((TextView) g.findViewById(R.id.guider_image_reader_like_tv)).getText().toString()));
	}
}
