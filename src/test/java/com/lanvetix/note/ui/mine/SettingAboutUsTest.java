/*
 * Drives the About screen and the two screens it opens, each test first logging in a fresh user.
 * The update test runs the check once with no published version and once after publishing one. The
 * second time it follows the upgrade popup into the started UpdateService intent and runs that
 * service by hand. It then checks that a notification was posted and no package file is left. The
 * other tests check that feedback needs text and is stored under the sender's id, and that the
 * terms page loads the bundled agreement.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.lanvetix.note.R;
import com.lanvetix.note.service.UpdateService;
import com.lanvetix.note.ui.login.XieYiActivity;
import com.yj.chat.GlobalData;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.MineApi;

/** About: version, update check and download, feedback, terms. */
public class SettingAboutUsTest extends MineTestSupport {

	@Test
	public void aboutShowsVersionAndUpdates() throws Exception {
		logIn(newUser("about"));
		SettingAboutUsActivity a = open(R.id.mine_about, SettingAboutUsActivity.class);
		// The label is the version constant with a "V" in front.
		assertEquals("V" + GlobalData.APP_VERSION, ((TextView) a.findViewById(R.id.version)).getText().toString());
		a.findViewById(R.id.checkupdate).performClick();
		// The check answers asynchronously, so the toast is polled for, not read at once.
		waitFor(() -> "您的版本是最新版，无需更新".equals(toast()));

		// The published package bytes are not an apk. The returned row's v_updateaddress is the
		// url the started service must get.
		Map<String, Object> v = MineApi.publishVersion("99.0", "新版本", "not an apk".getBytes());
		// The finally block clears the version table so no later test finds a pending update.
		try {
			a.findViewById(R.id.checkupdate).performClick();
			waitFor(() -> popup() != null);
			View pop = popup().getContentView();
			assertEquals("新版本", ((TextView) pop.findViewById(R.id.common_update_text)).getText().toString());
			assertEquals("升级", ((TextView) pop.findViewById(R.id.common_button_update)).getText().toString());
			pop.findViewById(R.id.common_button_update).performClick();
			PopupWindow ask = popup();
			// A confirmation popup may follow the upgrade tap, and it is confirmed only if it is
			// showing, so the test passes whether or not it appears.
			if (ask.isShowing()) {
				ask.getContentView().findViewById(R.id.guider_image_reader_true).performClick();
			}
			Application app = RuntimeEnvironment.getApplication();
			// The upgrade only starts a service. The started intent is taken from the
			// application's shadow to read its "url" extra.
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(v.get("v_updateaddress"), start.getStringExtra("url"));

			// Robolectric does not run started services on its own, so the service is built from
			// the captured intent and given one start command (flags 0, start id 1).
			final UpdateService s = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
			// The download runs off the test thread. The service stopping itself marks the end.
			waitFor(() -> shadowOf(s).isStoppedBySelf());
			// It downloaded (the size came, so the progress notice was shown), but the package is not
			// signed as this app is: deleted, never offered for install.
			assertNotNull(shadowOf(s.getSystemService(android.app.NotificationManager.class)).getNotification(0));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "note/update/note_book.apk").exists());
		} finally {
			Backend.get().table("version").clear();
		}
	}

	@Test
	public void feedbackIsCheckedAndSent() throws Exception {
		final Map<String, Object> u = newUser("feedback");
		logIn(u);
		final SettingFeedbackActivity f = openFrom(open(R.id.mine_about, SettingAboutUsActivity.class), R.id.feedback,
				SettingFeedbackActivity.class);
		// Sending with an empty message must stop at the empty-content toast.
		f.findViewById(R.id.btn_next).performClick();
		assertEquals("反馈内容不能为空", toast());
		((EditText) f.findViewById(R.id.feedback_message)).setText("很好用");
		f.findViewById(R.id.btn_next).performClick();
		// A successful send closes the screen, and that closing is what the test waits for.
		waitFor(() -> f.isFinishing());
		assertEquals("已成功提交反馈", toast());
		// The feedback row found by its message text must carry the logged-in user's u_id.
		assertEquals(u.get("u_id"), Backend.get().find("feedback", "message", "很好用").get("u_id"));
	}

	@Test
	public void termsPageShowsTheAgreement() throws Exception {
		logIn(newUser("terms"));
		XieYiActivity x = openFrom(open(R.id.mine_about, SettingAboutUsActivity.class), R.id.serviceagree, XieYiActivity.class);
		assertEquals("服务条款", ((TextView) x.findViewById(R.id.title)).getText().toString());
		// Opened from About, the agreement page hides its next button.
		assertEquals(View.GONE, x.findViewById(R.id.btn_next).getVisibility());
		// The agreement is loaded from the app's assets.
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) x.findViewById(R.id.webview)).getLastLoadedUrl());
		// The asset itself must contain the page title, so the WebView has real content to show.
		assertTrue(new String(x.getAssets().open("agreement.html").readAllBytes(), "UTF-8").contains("服务条款"));
	}
}
