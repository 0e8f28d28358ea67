/*
 * Tests of the topic reply screen against the in-process backend. Each test makes and logs in a
 * user, seeds a topic through TopicShowTest.seedTopic, drives TopicReplyActivity through its
 * views, then reads the stored rows back from Backend. Gallery answers any media query with the
 * one path held in its static field, so an image picked by content URI resolves to a real
 * temporary PNG. The tests that expect a stored reply wait for the activity to finish before
 * reading the backend. The empty-reply test checks the toast and the table straight after the
 * click.
 */
package com.lanvetix.note.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class TopicReplyTest extends TestSupport {

	/**
	 * Reads a real PNG from the app's resources, so uploads carry valid image bytes. The relative
	 * path resolves against the directory the tests run in. TopicShowTest reuses it for its seeded
	 * images.
	 */
	static byte[] png() throws Exception {
		return Files.readAllBytes(Paths.get("src/main/res/drawable/item.png"));
	}

	/** The gallery: every picked image is the file at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider. Every query
		 * returns this one value, whatever URI, columns or selection are asked for.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			// The cursor has a single row and a single DATA column holding the path, so any lookup
			// of a picked image finds exactly one file.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Builds and sets up the activity with the given extras, types the text into the message field
	 * and taps send. It returns without waiting, so callers wait for the result or check it
	 * themselves.
	 */
	static TopicReplyActivity reply(Intent i, String text) {
		TopicReplyActivity a = Robolectric.buildActivity(TopicReplyActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.tc_message)).setText(text);
		a.findViewById(R.id.btn_next).performClick();
		return a;
	}

	@Test
	public void repliesToTopicWithPhoto() throws Exception {
		Map<String, Object> me = newUser("回复者");
		logIn(me);
		String tId = TopicShowTest.seedTopic(me, 0);
		File f = File.createTempFile("pick", ".png");
		Files.write(f.toPath(), png());
		Gallery.path = f.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		final TopicReplyActivity a = Robolectric.buildActivity(TopicReplyActivity.class, new Intent().putExtra("tId", tId)).setup().get();
		a.findViewById(R.id.addphtotosbtn).performClick();
		// The add-photo button starts a picker for a result. Feeding that same intent back with
		// RESULT_OK and a content URI acts as choosing an image.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The picked image reaches photolist asynchronously, so the test waits for it before
		// sending.
		waitFor(() -> a.photolist.size() == 1);
		((EditText) a.findViewById(R.id.tc_message)).setText("好地方");
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> a.isFinishing());
		Map<String, Object> c = Backend.get().find("topic_comment", "t_id", tId);
		assertEquals("好地方", c.get("tc_message").toString().trim());
		// The stored comment keeps one thumbnail entry for the one picked image.
		assertEquals(1, ((List<?>) c.get("tc_thumb_path_qn")).size());
	}

	@Test
	public void repliesToCommentAndNotifiesItsAuthor() throws Exception {
		Map<String, Object> me = newUser("甲");
		Map<String, Object> other = newUser("乙");
		logIn(me);
		String tId = TopicShowTest.seedTopic(other, 1);
		// The replyName, tMsg and replyUid extras turn this into a reply to the other user's
		// comment rather than to the topic.
		Intent i = new Intent().putExtra("tId", tId).putExtra("replyName", "乙").putExtra("tMsg", "评论0").putExtra("replyUid", (String) other.get("u_id"));
		final TopicReplyActivity a = reply(i, "同意");
		assertEquals("回复 : 乙", ((TextView) a.findViewById(R.id.title)).getText().toString());
		waitFor(() -> a.isFinishing());
		// The notice is looked up by u_id2, the replied-to user; it must carry type "10" and the
		// topic's id.
		Map<String, Object> n = Backend.get().find("notice", "u_id2", other.get("u_id"));
		assertEquals("10", n.get("n_type"));
		assertEquals(tId, n.get("t_id"));
	}

	@Test
	public void refusesEmptyReply() throws Exception {
		Map<String, Object> me = newUser("空");
		logIn(me);
		String tId = TopicShowTest.seedTopic(me, 0);
		// Whitespace only: the reply is refused with a toast, and no comment row exists for the
		// topic.
		reply(new Intent().putExtra("tId", tId), "  ");
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.get().find("topic_comment", "t_id", tId));
	}
}
