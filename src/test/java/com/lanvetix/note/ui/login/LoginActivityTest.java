/*
 * Tests the login screen: account and password login against the backend, and the WX login
 * button's round trip through WXEntryActivity. Success is checked through what
 * SharedPreferenesManager holds afterwards. The WX flow is checked through the static
 * LoginActivity.logincode, which a tap sets to 1 and destroying the screen resets to 0.
 */
package com.lanvetix.note.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.EditText;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.wxapi.WXEntryActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends TestSupport {

	/**
	 * Fills in account and password and taps login; String.valueOf lets the account come straight
	 * from the user row map.
	 */
	private static void submit(Activity a, Object account, String password) {
		((EditText) a.findViewById(R.id.login_account)).setText(String.valueOf(account));
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneStoresTheUser() throws Exception {
		Map<String, Object> user = newUser("login");
		final Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(a, user.get("u_mobile"), "wrong");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves the stored current login's id empty.
		assertEquals("", SharedPreferenesManager.getCurrentLogin().getU_id());

		submit(a, user.get("u_mobile"), "secret1");
		// After a good login the screen finishes itself with RESULT_OK.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(user.get("u_id"), SharedPreferenesManager.getCurrentLogin().getU_id());
		assertEquals("secret1", SharedPreferenesManager.getCurrentLogin().getU_password());
		// Besides id and password, a non-empty API token is stored.
		assertTrue(!SharedPreferenesManager.getVlaueByKey("u_api_token").isEmpty());
	}

	/** WeChat (its stand-in) refuses the authorization; closing the screen ends the login, so shares read as shares. */
	@Test
	public void weChatLoginIsAnsweredRefusedAndEndsWithTheScreen() throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		c.get().findViewById(R.id.btn_wx_login).performClick();
		assertEquals(1, LoginActivity.logincode);
		// Building the entry screen from the started Intent delivers the authorization answer,
		// which here is a refusal toast.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(c.get()).getNextStartedActivity()).create();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		// The manifest must also declare the entry activity exported.
		assertTrue(c.get().getPackageManager().getActivityInfo(new ComponentName(c.get(), WXEntryActivity.class), 0).exported);

		c.get().findViewById(R.id.btn_wx_login).performClick();
		// A second tap sets logincode to 1 again; tearing the screen down must bring it back to 0.
		c.pause().stop().destroy();
		assertEquals(0, LoginActivity.logincode);
	}
}
