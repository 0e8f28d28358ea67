/*
 * Tests the home tab's feed list, its title buttons, the daily material panel and the startup
 * version check against the in-memory Backend and HomeApi helpers. Activities are started with
 * HomeTestSupport.start and observed through Robolectric shadows: started Intents, popups and
 * shared preferences. Delayed list work is pushed forward with later, and asynchronous loads are
 * awaited with waitFor. Two tests change backend state for a while and restore it in finally, so
 * later tests see the version table and routes as before.
 */
package com.lanvetix.note.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.CommonCommentActivity;
import com.lanvetix.note.ui.home.adapter.HomeMainContentAdapter;
import com.yj.chat.GlobalData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.HomeApi;

public class HomeMainTest extends HomeTestSupport {

	/**
	 * The ListView wraps the feed adapter in a HeaderViewListAdapter once it has headers;
	 * unwrapping lets tests count feeds without header rows.
	 */
	static HomeMainContentAdapter adapter(HomeMainActivity a) {
		return (HomeMainContentAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) a
				.findViewById(R.id.home_main_body_ptrsw)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void squarePagesAndFollowingListsFollowedOnly() throws Exception {
		Map<String, Object> me = newUser("我"), star = newUser("明星"), other = newUser("路人");
		logIn(me);
		// Eleven feeds from star plus one from other make twelve, more than the first page of ten.
		for (int i = 1; i <= 11; i++) {
			HomeApi.addFeed((String) star.get("u_id"), "第" + i + "条", "", "1");
		}
		HomeApi.addFeed((String) other.get("u_id"), "路人的话", "", "1");
		final HomeMainActivity a = start(HomeMainActivity.class, new Intent());
		waitFor(() -> adapter(a).getCount() == 10);
		// The newest feed comes first: other's feed was added last, so it heads the square list.
		assertEquals("路人的话", adapter(a).getFeedList().get(0).getF_message());
		// Load more posts its work on the main looper with a delay, so later(2000) must run before
		// the count can grow past ten.
		a.onLoadMore();
		later(2000);
		waitFor(() -> adapter(a).getCount() > 10);
		((ListView) a.findViewById(R.id.home_main_body_ptrsw)).performItemClick(null, 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(adapter(a).getFeedList().get(1).getF_id(), detail.getStringExtra("gupId"));

		// The follow is set up only now, after the square load, so the following list's contents
		// come from this relation alone.
		follow(me, star);
		// The right title button switches to the following list; all ten rows must belong to star
		// because other is not followed.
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

	static String text(HomeMainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyMaterialPlaysSentenceAndSongAndOpensArticle() throws Exception {
		logIn(newUser("听众"));
		// Three material rows: a sentence with 5 s of audio, a song of 90 s, and an article link;
		// the panel shows the 90 s song length as /01:30.
		HomeApi.material(Backend.get(), "em_word", "今日一句", "em_audio_time", "5", "em_audio_path_qn", "qn-s1");
		HomeApi.material(Backend.get(), "em_music_title", "歌", "em_music_author", "歌手", "em_audio_time", "90", "em_audio_path_qn", "qn-m1");
		HomeApi.material(Backend.get(), "em_word", "文章", "em_url", "http://wap.notes.example/wap/article/9");
		final HomeMainActivity a = start(HomeMainActivity.class, new Intent());
		a.findViewById(R.id.left_title_style).performClick();
		waitFor(() -> "今日一句".equals(text(a, R.id.home_main_sentence_tv)));
		assertEquals("/01:30", text(a, R.id.mp3_play_all_time_tv));
		// The sentence plays through MediaManager; starting the song through mp3_play_menu must
		// stop it, so the two players never sound together.
		a.findViewById(R.id.sentence_recorder_rl).performClick();
		waitFor(() -> MediaManager.isPlaying());
		a.findViewById(R.id.mp3_play_menu).performClick();
		waitFor(() -> a.mediaPlayer.isPlaying());
		assertFalse(MediaManager.isPlaying());
		a.findViewById(R.id.home_main_article_ll).performClick();
		HomeWebViewActivity web = openStarted(a, HomeWebViewActivity.class);
		assertEquals("http://wap.notes.example/wap/article/9", shadowOf((WebView) web.findViewById(R.id.home_webview)).getLastLoadedUrl());
		a.findViewById(R.id.home_mp3_ll).performClick();
		HomeMusicActivity music = openStarted(a, HomeMusicActivity.class);
		music.findViewById(R.id.home_music_play).performClick();
		waitFor(() -> music.isPlaying());
	}

	@Test
	public void versionCheckOffersOnlyANewerVersion() throws Exception {
		logIn(newUser("升级"));
		// Seeds upversion with a placeholder so the wait below ends only when the check writes the
		// app's own version back.
		final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("above_version", Context.MODE_PRIVATE);
		sp.edit().putString("upversion", "?").commit();
		start(HomeMainActivity.class, new Intent());
		waitFor(() -> GlobalData.APP_VERSION.equals(sp.getString("upversion", "")));
		// With no version row in the table, no update popup appears.
		assertNull(latestPopup());
		// Inserts an android row at version 1.1 with v_mustupdate 0; the popup then offers both
		// the ignore and the upgrade button.
		Map<String, Object> v = Backend.get().insert("version", "v_id");
		v.put("v_type", "android");
		v.put("v_version", "1.1");
		v.put("v_mustupdate", "0");
		v.put("v_introduction", "新版本：修复问题");
		try {
			start(HomeMainActivity.class, new Intent());
			waitFor(() -> latestPopup() != null);
			assertEquals("新版本：修复问题", ((TextView) latestPopup().getContentView().findViewById(R.id.common_update_text)).getText().toString());
			assertEquals("忽略", ((TextView) latestPopup().getContentView().findViewById(R.id.common_button_above)).getText().toString());
			assertEquals("升级", ((TextView) latestPopup().getContentView().findViewById(R.id.common_button_update)).getText().toString());
		} finally {
			// Removes the row so later tests run their version check against an empty table again.
			Backend.get().table("version").remove(v);
		}
	}

	@Test
	public void dailyMaterialTapsWithoutMaterialDoNothing() throws Exception {
		logIn(newUser("无素材"));
		// Reads the backend's private route map by reflection and replaces the last-material route
		// with one that always fails; put returns the real handler, which finally restores.
		Map<String, Backend.Api> routes = ReflectionHelpers.getField(Backend.get(), "routes");
		Backend.Api real = routes.put("/api/everyday_material/getLastMaterial", r -> Backend.fail(1, "失败"));
		try {
			HomeMainActivity a = start(HomeMainActivity.class, new Intent());
			a.findViewById(R.id.sentence_recorder_rl).performClick();
			a.findViewById(R.id.mp3_play_menu).performClick();
			a.findViewById(R.id.home_main_article_ll).performClick();
			// With no material loaded, the taps create no song player and start no screen.
			assertNull(a.mediaPlayer);
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			routes.put("/api/everyday_material/getLastMaterial", real);
		}
	}
}
