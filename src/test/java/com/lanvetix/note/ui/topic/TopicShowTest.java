/*
 * Tests of the topic detail screen. seedTopic writes a topic and n comments straight into Backend
 * and returns the topic id. open starts TopicShowActivity for that id, and rows strips the list's
 * header and footer wrapper so positions count only the real rows. The first test checks the topic
 * row, the first page of comments and loading the next page by the list's last view. The second
 * test taps a topic image, checks the large-image screen's position title, and saves the image to
 * the device's media store.
 */
package com.lanvetix.note.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class TopicShowTest extends TestSupport {

	/** A topic with the given image keys and n comments by the user. */
	static String seedTopic(Map<String, Object> user, int n, String... keys) {
		// insert returns the new row's map with a generated id under "t_id"; the test fills the
		// row through that map.
		Map<String, Object> t = Backend.get().insert("topic", "t_id");
		t.put("t_title", "春游");
		t.put("t_message", "去哪儿玩");
		t.put("t_created", "1700000000");
		// The topic's author is always "1", whatever user is passed. The user owns only the
		// comments, and TopicReportTest relies on this id.
		t.put("u_id", "1");
		t.put("u_name", "小秘书");
		List<Object> thumbs = new ArrayList<Object>();
		for (String k : keys) {
			// Each image key becomes a one-entry map under thumb_path_qn; with no keys the list
			// stays empty.
			thumbs.add(Collections.singletonMap("thumb_path_qn", k));
		}
		t.put("tc_thumb_path_qn", thumbs);
		for (int i = 0; i < n; i++) {
			Map<String, Object> c = Backend.get().insert("topic_comment", "tc_id");
			c.put("t_id", t.get("t_id"));
			c.put("u_id", user.get("u_id"));
			c.put("tc_message", "评论" + i);
			// "0" marks each comment as a reply to nobody in particular.
			c.put("tc_replyuid", "0");
			c.put("tc_created", "1700000100");
			c.put("tc_thumb_path_qn", new ArrayList<Object>());
		}
		return (String) t.get("t_id");
	}

	static TopicShowActivity open(String tId) {
		return Robolectric.buildActivity(TopicShowActivity.class, new Intent().putExtra("tId", tId)).setup().get();
	}

	/**
	 * A ListView wraps its adapter in a HeaderViewListAdapter once it has headers or footers. This
	 * returns the inner adapter, so counts and positions leave those out.
	 */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void showsTopicAndPagesComments() throws Exception {
		Map<String, Object> me = newUser("读者");
		logIn(me);
		TopicShowActivity a = open(seedTopic(me, 12));
		ListView lv = (ListView) a.findViewById(R.id.refresh_topiccommnetlist);
		final ListAdapter rows = rows(lv);
		// 12 comments give 11 rows: the topic at position 0 plus a first page of 10 comments, so
		// "评论0" sits at position 1.
		waitFor(() -> rows.getCount() == 11);
		assertEquals("春游", ((TextView) rows.getView(0, null, lv).findViewById(R.id.t_title)).getText().toString());
		assertEquals("1 人参与", ((TextView) rows.getView(0, null, lv).findViewById(R.id.groupnamebtn)).getText().toString());
		assertEquals("评论0", ((TextView) rows.getView(1, null, lv).findViewById(R.id.Itemcontent)).getText().toString());
		// Clicks the last view of the outer adapter, the list's footer that rows() hides, to load
		// the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// Runs main-looper work posted up to 2 s ahead, so the delayed load can start.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After the second page, all 12 comments plus the topic row give 13 rows, with "评论11" at
		// position 12.
		waitFor(() -> rows.getCount() == 13);
		assertEquals("评论11", ((TextView) rows.getView(12, null, lv).findViewById(R.id.Itemcontent)).getText().toString());
	}

	@Test
	public void opensTappedTopicImageLargeAndSavesIt() throws Exception {
		logIn(newUser("看图"));
		// Backend.files is the backend's file store keyed by image key, so the topic's thumbnails
		// can be fetched.
		Backend.get().files.put("qn-topic-p1.png", TopicReplyTest.png());
		Backend.get().files.put("qn-topic-p2.png", TopicReplyTest.png());
		TopicShowActivity a = open(seedTopic(newUser("x"), 0, "qn-topic-p1.png", "qn-topic-p2.png"));
		ListView lv = (ListView) a.findViewById(R.id.refresh_topiccommnetlist);
		final ListAdapter rows = rows(lv);
		waitFor(() -> a.getTopicInfo() != null);
		((LinearLayout) rows.getView(0, null, lv).findViewById(R.id.thumbslistl)).getChildAt(1).performClick();
		ImageLargeActivity big = Robolectric.buildActivity(ImageLargeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("2 / 2", ((TextView) big.findViewById(R.id.title)).getText().toString());
		big.findViewById(R.id.btn_next).performClick();
		latestPopup().getContentView().findViewById(R.id.exitoradd_group).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// is_pending=0 counts only finished media entries; exactly one saved image must be there.
		Cursor album = big.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "is_pending=0", null, null);
		assertEquals(1, album.getCount());
	}
}
