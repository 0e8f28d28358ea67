/*
 * Tests the find tab. The hot-topic banner must open the topic it shows, and the feature tiles
 * must send a logged-out user to login but pass a logged-in user's id on to their screens.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.login.LoginActivity;
import com.lanvetix.note.ui.topic.TopicShowActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.widget.FindViewPager;

import java.util.Map;

import org.junit.Test;

public class FindMainTest extends FindTestSupport {

	/** The find tab, as MainActivity starts it. */
	static FindMainActivity tab() {
		return open(FindMainActivity.class, new Intent());
	}

	@Test
	public void hotTopicBannerOpensTopic() throws Exception {
		logIn(newUser("看"));
		Map<String, Object> topic = row("topic", "t_id", "t_title", "热门", "t_thumb_path_qn", "", "t_created", "1700000000");
		final FindMainActivity a = tab();
		final FindViewPager vp = (FindViewPager) a.findViewById(R.id.find_main_vp);
		waitFor(() -> {
			// Laying the pager out by hand on every poll gives it a size, so its pages can appear
			// once the topic list has loaded.
			vp.layout(0, 0, 480, 240);
			return vp.getChildCount() > 0;
		});
		vp.getChildAt(0).performClick();
		assertEquals(topic.get("t_id"), started(a, TopicShowActivity.class).getStringExtra("tId"));
	}

	@Test
	public void tilesNeedLoginAndOpenTheirScreens() {
		SharedPreferenesManager.ClearLogin();
		FindMainActivity a = tab();
		GridView grid = (GridView) a.findViewById(R.id.feed_main_feature_gv);
		// With no login, tile 2 starts the login screen. After logging in, tiles 1, 2 and 4 start
		// the tryst, memory book and class book screens with the user's id.
		grid.performItemClick(null, 2, 0);
		started(a, LoginActivity.class);
		String me = logIn(newUser("进")).getU_id();
		grid.performItemClick(null, 1, 0);
		assertEquals(me, started(a, TrystMainActivity.class).getStringExtra("uId"));
		grid.performItemClick(null, 2, 0);
		assertEquals(me, started(a, MakeBookMainActivity.class).getStringExtra("uId"));
		grid.performItemClick(null, 4, 0);
		assertEquals(me, started(a, ClassBookMainActivity.class).getStringExtra("uId"));
	}
}
