package com.lanvetix.note.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.CommonCommentActivity;
import com.lanvetix.note.ui.home.adapter.HomeMainContentAdapter;

import java.util.Map;

import org.junit.Test;

import server.Backend;
import server.HomeApi;

public class HomeMainTest extends HomeTestSupport {

	static HomeMainContentAdapter adapter(HomeMainActivity a) {
		return (HomeMainContentAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) a
				.findViewById(R.id.home_main_body_ptrsw)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void squarePagesAndFollowingListsFollowedOnly() throws Exception {
		Map<String, Object> me = newUser("我"), star = newUser("明星"), other = newUser("路人");
		logIn(me);
		for (int i = 1; i <= 11; i++) {
			HomeApi.addFeed((String) star.get("u_id"), "第" + i + "条", "", "1");
		}
		HomeApi.addFeed((String) other.get("u_id"), "路人的话", "", "1");
		final HomeMainActivity a = start(HomeMainActivity.class, new Intent());
		waitFor(() -> adapter(a).getCount() == 10);
		assertEquals("路人的话", adapter(a).getFeedList().get(0).getF_message());
		a.onLoadMore();
		later(2000);
		waitFor(() -> adapter(a).getCount() > 10);
		((ListView) a.findViewById(R.id.home_main_body_ptrsw)).performItemClick(null, 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(adapter(a).getFeedList().get(1).getF_id(), detail.getStringExtra("gupId"));

		Map<String, Object> c = Backend.get().insert("contact", "c_id");
		c.put("u_id", me.get("u_id"));
		c.put("c_uid", star.get("u_id"));
		a.findViewById(R.id.right_title_style).performClick();
		waitFor(() -> adapter(a).getCount() == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals(star.get("u_id"), adapter(a).getFeedList().get(i).getU_id());
		}
	}

	@Test
	public void writeIconOpensPublishing() {
		Map<String, Object> me = newUser("写手");
		logIn(me);
		HomeMainActivity a = start(HomeMainActivity.class, new Intent());
		a.findViewById(R.id.btn_next).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishFeedActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(me.get("u_id"), i.getStringExtra("uId"));
	}
}
