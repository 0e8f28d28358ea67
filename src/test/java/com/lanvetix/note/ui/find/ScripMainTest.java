/*
 * Drives the note-writing screen under Robolectric and checks what a sent note stores, by reading
 * the in-memory Backend's paper table. Each test creates users, logs one in, opens
 * ScripMainActivity with uId and scripType extras, types into its fields and taps btn_next. It
 * then polls the backend until a paper row for the recipient appears. The recipient comes either
 * from the contact picker's result or from a targetID extra given up front.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.lanvetix.note.R;

import java.util.Map;

import org.junit.Test;

import server.Backend;

public class ScripMainTest extends FindTestSupport {

	/** The note screen as the find tab's popup opens it. */
	static ScripMainActivity scrip(String uId, int type) {
		// No targetID extra is passed here, so the first test sees btn_next start
		// ContactSelectActivity instead of sending.
		return open(ScripMainActivity.class, new Intent().putExtra("uId", uId).putExtra("scripType", type));
	}

	static void type(ScripMainActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void plainNoteGoesToFriendPickedInPicker() throws Exception {
		Map<String, Object> me = newUser("写");
		Map<String, Object> friend = newUser("友");
		follow(me, friend);
		logIn(me);
		ScripMainActivity a = scrip(id(me), 1);
		// The first tap, with the text field still empty, must only raise the toast checked below;
		// the picker must not start yet.
		click(a, R.id.btn_next);
		assertEquals("写点什么吧", toast());
		type(a, R.id.scrip_text, "你好");
		click(a, R.id.btn_next);
		Intent pick = started(a, ContactSelectActivity.class);
		assertEquals("2", pick.getStringExtra("contact"));
		final ContactSelectActivity c = open(ContactSelectActivity.class, pick);
		final ListView list = (ListView) c.findViewById(R.id.scrip_friend_list);
		// The friend list loads asynchronously, hence the polling; exactly one row is expected
		// because me follows only friend.
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.sf_ll).performClick();
		click(c, R.id.btn_next);
		assertEquals(id(friend), shadowOf(c).getResultIntent().getStringExtra("targetID"));
		// Hands the picker's result Intent back to the note screen; the paper row is awaited only
		// after this hand-back.
		returnResult(a, c);
		waitFor(() -> Backend.get().find("paper", "receive_uid", id(friend)) != null);
		Map<String, Object> p = Backend.get().find("paper", "receive_uid", id(friend));
		assertEquals(id(me), p.get("send_uid"));
		// The stored message is trimmed before comparing, so surrounding whitespace in p_message
		// does not fail the check.
		assertEquals("你好", String.valueOf(p.get("p_message")).trim());
		assertEquals("1", p.get("p_type"));
		// After a successful send the screen closes itself.
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void encryptedNoteNeedsPin() throws Exception {
		Map<String, Object> me = newUser("密");
		Map<String, Object> to = newUser("收");
		logIn(me);
		// as a reply from MsgPaperActivity: the recipient is known
		ScripMainActivity a = open(ScripMainActivity.class,
				new Intent().putExtra("uId", id(me)).putExtra("targetID", id(to)).putExtra("scripType", 2));
		type(a, R.id.scrip_text, "秘密");
		click(a, R.id.btn_next);
		// A type-2 note with text but no PIN is stopped with a toast before anything is sent.
		assertEquals("请填写密码", toast());
		// Fills the four single-digit PIN boxes with 1, 2, 3 and 4, which the backend must receive
		// joined as "1234" in p_pwd.
		for (int i = 0; i < 4; i++) {
			type(a, new int[] { R.id.password_et1, R.id.password_et2, R.id.password_et3, R.id.password_et4 }[i], "" + (i + 1));
		}
		type(a, R.id.password_text_hint_content, "数字");
		click(a, R.id.btn_next);
		waitFor(() -> Backend.get().find("paper", "receive_uid", id(to)) != null);
		Map<String, Object> p = Backend.get().find("paper", "receive_uid", id(to));
		assertEquals("2", p.get("p_type"));
		assertEquals("1234", p.get("p_pwd"));
		assertEquals("数字", p.get("p_hint"));
	}

	@Test
	public void locationOffSendsNoCoordinates() throws Exception {
		Map<String, Object> me = newUser("位");
		Map<String, Object> to = newUser("置");
		logIn(me);
		// Fixes the location provider's answer so the screen gets a known longitude; the finally
		// block clears it so later tests see no fix.
		LocationManagerProxy.setTestFix(31.2, 121.5, "中国", "上海", "上海市");
		try {
			final ScripMainActivity a = open(ScripMainActivity.class,
					new Intent().putExtra("uId", id(me)).putExtra("targetID", id(to)).putExtra("scripType", 1));
			// The first tap turns location on and fills a.longitude from the fix; the second tap,
			// after the wait, turns it off again.
			click(a, R.id.scrip_location_img);
			waitFor(() -> "121.5".equals(a.longitude));
			click(a, R.id.scrip_location_img);
			type(a, R.id.scrip_text, "不告诉你在哪");
			click(a, R.id.btn_next);
			waitFor(() -> Backend.get().find("paper", "receive_uid", id(to)) != null);
			// With location off, the sent longitude must be empty even though the screen had
			// already obtained one.
			assertTrue(String.valueOf(Backend.get().find("paper", "receive_uid", id(to)).get("longitude")).isEmpty());
		} finally {
			LocationManagerProxy.clearTestFix();
		}
	}
}
