/*
 * Tests the note mode of the message list and the single-note screen, seeding rows with paper,
 * which MsgNoticeListTest also uses. The list tests split inbox from outbox, show an encrypted
 * note behind a four-box PIN popup and delete a note by long press. Deleting marks only the
 * receiver side. The note screen tests reply through the menu and check that replying does nothing
 * when the note never loads. The shared helpers of MsgNoticeListTest supply list access, row
 * tapping and delete confirmation.
 */
package com.lanvetix.note.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.ui.find.ScripMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class MsgPaperTest extends TestSupport {

	/** A note as api/paper/add stores it: type "1" plain, "2" with the PIN pwd. */
	static Map<String, Object> paper(Map<String, Object> from, Map<String, Object> to, String type, String pwd) {
		// Each note starts unread and undecrypted (p_isread and p_isdecrypt "2"). A correct PIN
		// turns p_isdecrypt into "1".
		Map<String, Object> p = Backend.get().insert("paper", "p_id");
		p.put("send_uid", from.get("u_id"));
		p.put("receive_uid", to.get("u_id"));
		p.put("p_message", "见字如面");
		p.put("p_type", type);
		p.put("p_pwd", pwd);
		p.put("p_hint", "生日");
		p.put("p_font", "0");
		p.put("p_image_path_qn", "");
		p.put("p_location_name", "");
		p.put("p_anonymous", "0");
		p.put("p_created", "1700000000");
		p.put("p_isread", "2");
		p.put("p_isdecrypt", "2");
		return p;
	}

	static String body(MsgNoticeListActivity a, int row) {
		// Reads the message text shown on a data row of the list.
		return ((TextView) MsgNoticeListTest.rows(a).getView(row, null, MsgNoticeListTest.list(a)).findViewById(R.id.item_msg_body)).getText().toString();
	}

	@Test
	public void listsInboxAndOutbox() throws Exception {
		Map<String, Object> me = newUser("收");
		Map<String, Object> other = newUser("发");
		logIn(me);
		paper(other, me, "1", "");
		// The outgoing note gets its own text so the outbox tab can be told apart from the inbox.
		paper(me, other, "1", "").put("p_message", "回信");
		final MsgNoticeListActivity a = MsgNoticeListTest.open("2");
		// The inbox lists only the received note, not the one the user sent.
		waitFor(() -> MsgNoticeListTest.rows(a).getCount() == 1);
		assertEquals("见字如面", body(a, 0));
		// The right title tab switches to the outbox, which then lists only the sent note.
		a.findViewById(R.id.right_title_super_style).performClick();
		waitFor(() -> "回信".equals(body(a, 0)));
		assertEquals(1, MsgNoticeListTest.rows(a).getCount());
	}

	@Test
	public void opensEncryptedNoteWithRightPinOnly() throws Exception {
		Map<String, Object> me = newUser("密");
		logIn(me);
		final Map<String, Object> p = paper(newUser("友"), me, "2", "1234");
		final MsgNoticeListActivity a = MsgNoticeListTest.open("2");
		waitFor(() -> MsgNoticeListTest.rows(a).getCount() == 1);
		// An encrypted note shows a PIN prompt in place of its text.
		assertEquals("請輸入密碼", body(a, 0));
		MsgNoticeListTest.tapRow(a, 0);
		View pop = latestPopup().getContentView();
		// The PIN is typed one digit per box, four boxes in order.
		int[] boxes = { R.id.password_et1, R.id.password_et2, R.id.password_et3, R.id.password_et4 };
		for (int id : boxes) {
			((EditText) pop.findViewById(id)).setText("9");
		}
		// "9999" does not match "1234", so the wrong-PIN toast appears and the boxes are cleared.
		pop.findViewById(R.id.pw_ok).performClick();
		waitFor(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) pop.findViewById(boxes[0])).getText().toString());
		for (int i = 0; i < 4; i++) {
			((EditText) pop.findViewById(boxes[i])).setText("" + (i + 1));
		}
		pop.findViewById(R.id.pw_ok).performClick();
		// The right PIN marks the note decrypted in the store, then opens the note screen with its
		// pId.
		waitFor(() -> "1".equals(p.get("p_isdecrypt")));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(p.get("p_id"), shadowOf(a).getNextStartedActivity().getStringExtra("pId"));
	}

	@Test
	public void deletesNoteByLongPress() throws Exception {
		Map<String, Object> me = newUser("删纸条");
		logIn(me);
		final Map<String, Object> p = paper(newUser("寄"), me, "1", "");
		final MsgNoticeListActivity a = MsgNoticeListTest.open("2");
		waitFor(() -> MsgNoticeListTest.rows(a).getCount() == 1);
		ListView lv = MsgNoticeListTest.list(a);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		// In this popup, the common_single_camera item is the delete entry. It leads to the shared
		// confirm dialog.
		latestPopup().getContentView().findViewById(R.id.common_single_camera).performClick();
		MsgNoticeListTest.confirmDelete();
		// Deleting sets receive_del on the note rather than removing the row, and the list drops
		// it.
		waitFor(() -> "1".equals(p.get("receive_del")));
		waitFor(() -> MsgNoticeListTest.rows(a).getCount() == 0);
	}

	@Test
	public void readsNoteAndReplies() throws Exception {
		Map<String, Object> me = newUser("读");
		Map<String, Object> other = newUser("写");
		logIn(me);
		Map<String, Object> p = paper(other, me, "1", "");
		// The note screen is opened straight from the note's id.
		final MsgPaperActivity a = Robolectric.buildActivity(MsgPaperActivity.class, new Intent().putExtra("pId", (String) p.get("p_id"))).setup().get();
		waitFor(() -> "见字如面".equals(((TextView) a.findViewById(R.id.pager_tv)).getText().toString()));
		a.findViewById(R.id.btn_next).performClick();
		// The reply entry starts the note editor aimed at the note's sender as scripType 1.
		latestPopup().getContentView().findViewById(R.id.menu_normal).performClick();
		Intent scrip = shadowOf(a).getNextStartedActivity();
		assertEquals(ScripMainActivity.class.getName(), scrip.getComponent().getClassName());
		assertEquals(other.get("u_id"), scrip.getStringExtra("targetID"));
		assertEquals(1, scrip.getIntExtra("scripType", 0));
	}

	/** Reply picked before the note has loaded (here: it no longer exists) does nothing. */
	@Test
	public void replyBeforeNoteLoadsDoesNotCrash() throws Exception {
		logIn(newUser("早"));
		// No note row has this id, so the note never loads.
		MsgPaperActivity a = Robolectric.buildActivity(MsgPaperActivity.class, new Intent().putExtra("pId", "999999")).setup().get();
		a.findViewById(R.id.btn_next).performClick();
		latestPopup().getContentView().findViewById(R.id.menu_normal).performClick();
		// With no note loaded, choosing reply starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
