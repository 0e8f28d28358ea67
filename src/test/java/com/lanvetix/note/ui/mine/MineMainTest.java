/*
 * Tests the mine tab's profile header, the row buttons that lead to account screens, and logging
 * out. Screens are built with Robolectric or MineTestSupport.mineTab, and the screen a tap opens
 * is read from the shadow's next started Intent. Backend rows are edited directly to act as
 * changes made on the server side.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.CommonSingle;
import com.lanvetix.note.ui.find.AddressSelectActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/** The mine tab: my profile, the screens it leads to, logging out. */
public class MineMainTest extends MineTestSupport {

	@Test
	public void showsMyProfileAndReloadsAfterPublishing() throws Exception {
		Map<String, Object> u = newUser("小明");
		logIn(u);
		// Keeps the controller so the test can later pause and resume this same activity.
		ActivityController<MineMainActivity> c = Robolectric.buildActivity(MineMainActivity.class, new Intent()).setup();
		final TextView name = (TextView) c.get().findViewById(R.id.userName);
		waitFor(() -> "小明".equals(name.getText().toString()));
		// Edits the user row in the backend directly; the screen sees the new name only after it
		// reloads.
		Backend.get().find("user", "u_id", u.get("u_id")).put("u_name", "小红");
		// The static BE_UPFEED flag is set before the resume below so that the resume reloads the
		// profile.
		MineMainActivity.BE_UPFEED = true;
		c.pause().resume();
		waitFor(() -> "小红".equals(name.getText().toString()));
	}

	@Test
	public void leadsToTheScreensOfMyAccount() throws Exception {
		Map<String, Object> u = newUser("rows");
		logIn(u);
		MineMainActivity m = mineTab();
		// rows and screens are parallel arrays: the i-th row must open the i-th screen, so both
		// arrays must change together.
		int[] rows = { R.id.mine_edit, R.id.mine_contacts, R.id.mine_order, R.id.mine_theme, R.id.mine_notice,
				R.id.mine_pwd, R.id.mine_about };
		Class<?>[] screens = { SettingUserEditActivity.class, SettingMyContactsActivity.class, SettingMineOrderActivity.class,
				SettingThemeActivity.class, SettingNotificationActivity.class, SettingChangePwdActivity.class,
				SettingAboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		m.findViewById(R.id.mine_single).performClick();
		Intent single = shadowOf(m).getNextStartedActivity();
		assertEquals(CommonSingle.class.getName(), single.getComponent().getClassName());
		// The single-notes screen also receives the user's id as uId.
		assertEquals(u.get("u_id"), single.getExtras().getString("uId"));
		m.findViewById(R.id.mine_address).performClick();
		Intent address = shadowOf(m).getNextStartedActivity();
		assertEquals(AddressSelectActivity.class.getName(), address.getComponent().getClassName());
		assertEquals("1", address.getStringExtra("contact"));
	}

	@Test
	public void logOutLeavesNoLogin() throws Exception {
		logIn(newUser("out"));
		MineMainActivity m = mineTab();
		m.findViewById(R.id.mine_logout).performClick();
		// Logging out clears the stored login id and sends the user to the login screen.
		assertEquals("", SharedPreferenesManager.getCurrentLogin().getU_id());
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
