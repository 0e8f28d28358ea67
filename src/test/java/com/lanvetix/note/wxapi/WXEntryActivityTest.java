/*
 * Tests WXEntryActivity by handing it intents that carry the WeChat SDK response extras: command
 * type, error code and auth token. With a login under way (logincode 1), a command-1 answer stores
 * the code, clears logincode and finishes. Command-2 answers are share results, counted in
 * UMShareUtils.Tigershare and reported by toast. The counter goes from 1 to 2 across a success and
 * a cancel, so both kinds count, and the steps depend on that static state in this order.
 */
package com.lanvetix.note.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvetix.note.TestSupport;
import com.lanvetix.note.ui.login.LoginActivity;
import com.yj.util.UMShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat callback: a login code while a login is under way, else a share result. */
public class WXEntryActivityTest extends TestSupport {

	/**
	 * Builds the activity through create() only, which is where the response extras are read and
	 * acted on.
	 */
	private static WXEntryActivity answer(int command, int errCode, String code) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", command).putExtra("_wxapi_baseresp_errcode", errCode)
				.putExtra("_wxapi_sendauth_resp_token", code);
		return Robolectric.buildActivity(WXEntryActivity.class, i).create().get();
	}

	@Test
	public void storesTheLoginCodeOrTheShareResult() {
		LoginActivity.logincode = 1;
		WXEntryActivity a = answer(1, 0, "wxcode1");
		assertEquals("wxcode1", WXEntryActivity.code);
		assertEquals(0, LoginActivity.logincode);
		assertTrue(a.isFinishing());

		answer(2, 0, null);
		assertEquals(1, UMShareUtils.Tigershare);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Error code -2 comes back as a cancelled share, yet the counter still rises.
		answer(2, -2, null);
		assertEquals(2, UMShareUtils.Tigershare);
		assertEquals("分享被取消", ShadowToast.getTextOfLatestToast());
	}
}
