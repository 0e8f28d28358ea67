/*
 * Tests three settings screens reached from the mine tab: theme, notifications and password
 * change. Each screen opens through MineTestSupport.open, which taps the tab's row and starts the
 * screen from the Intent that tap fired. Each test checks both the backend user row, read fresh
 * through row, and the local copy in SharedPreferenesManager or NoticeSetSP, so a change must
 * reach both.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.sharedpreferences.NoticeSetSP;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.widget.HorizontalListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Theme, notifications and password, from the mine tab. */
public class MineSettingsTest extends MineTestSupport {

	/**
	 * Looks the user up again in the backend, so assertions see what the screen saved rather than
	 * the map the test created.
	 */
	private static Map<String, Object> row(Map<String, Object> user) {
		return Backend.get().find("user", "u_id", user.get("u_id"));
	}

	@Test
	public void themeChangeIsSaved() throws Exception {
		Map<String, Object> u = newUser("theme");
		logIn(u);
		SettingThemeActivity a = open(R.id.mine_theme, SettingThemeActivity.class);
		HorizontalListView list = (HorizontalListView) a.findViewById(R.id.horizontallistview);
		// Picks list position 2, which the asserts below show saved as theme "3".
		list.performItemClick(null, 2, 2);
		a.findViewById(R.id.mb_main_tv).performClick();
		waitFor(() -> "更换成功".equals(toast()));
		assertEquals("3", row(u).get("u_theme"));
		assertEquals("3", SharedPreferenesManager.getVlaueByKey("theme"));
	}

	@Test
	public void notificationSwitchesAreSavedAndSent() throws Exception {
		Map<String, Object> u = newUser("notice");
		logIn(u);
		final SettingNotificationActivity a = open(R.id.mine_notice, SettingNotificationActivity.class);
		// Toggles both switches once; after saving, voice ends off, vibration on, and
		// u_is_apns_enable is stored as "2".
		a.findViewById(R.id.toggleBtn).performClick();
		a.findViewById(R.id.toggleBtn1).performClick();
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("2", row(u).get("u_is_apns_enable"));
		assertEquals("2", SharedPreferenesManager.getVlaueByKey("uapnsenable"));
		assertFalse(NoticeSetSP.getBoolean("isvoice", true));
		assertTrue(NoticeSetSP.getBoolean("isvibration", false));
	}

	@Test
	public void passwordChangeChecksAndSaves() throws Exception {
		Map<String, Object> u = newUser("pwd");
		logIn(u);
		final SettingChangePwdActivity a = open(R.id.mine_pwd, SettingChangePwdActivity.class);
		TextView save = (TextView) a.findViewById(R.id.btn_next);
		((EditText) a.findViewById(R.id.oldpwd)).setText("secret1");
		((EditText) a.findViewById(R.id.newpwd)).setText("abc");
		((EditText) a.findViewById(R.id.newreppwd)).setText("abd");
		// Mismatched new passwords are refused first, before the length check.
		save.performClick();
		assertEquals("两次新密码输入不一致", toast());
		((EditText) a.findViewById(R.id.newreppwd)).setText("abc");
		// The new passwords now match but have three characters, so they are refused for being
		// under six.
		save.performClick();
		assertEquals("密码不能小于6位", toast());
		((EditText) a.findViewById(R.id.newpwd)).setText("newpass1");
		((EditText) a.findViewById(R.id.newreppwd)).setText("newpass1");
		// With old password secret1 and a matching eight-character new one, both checks pass and
		// saving finishes the screen.
		save.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("newpass1", row(u).get("u_password"));
		assertEquals("newpass1", SharedPreferenesManager.getVlaueByKey("pwd"));
	}

	@Test
	public void passwordEnterSubmitsOnceAndSaveWorksAgainAfterAFailure() throws Exception {
		logIn(newUser("pwd2"));
		SettingChangePwdActivity a = open(R.id.mine_pwd, SettingChangePwdActivity.class);
		EditText rep = (EditText) a.findViewById(R.id.newreppwd);
		((EditText) a.findViewById(R.id.newpwd)).setText("newpass1");
		rep.setText("newpass2");
		// Enter is sent as a down and an up; the single toast shows that only one of them submits.
		rep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		rep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, ShadowToast.shownToastCount());

		((EditText) a.findViewById(R.id.oldpwd)).setText("wrong");
		rep.setText("newpass1");
		TextView save = (TextView) a.findViewById(R.id.btn_next);
		// With a wrong old password the server refuses the change, and the save button must be
		// clickable again after that failure.
		save.performClick();
		waitFor(() -> "原密码错误".equals(toast()));
		assertTrue(save.isClickable());
	}
}
