/*
 * Tests the message list screen in notification mode and holds helpers that MsgPaperTest reuses
 * for note mode. notice seeds an unread notice row. open builds the screen with a "type" extra.
 * rows unwraps the header adapter so indexes and counts cover data rows only. tapRow and the
 * long-press calls add the header count to turn a row index into a list position. The tests cover
 * opening a notice and marking all read, deleting selected rows, paging of 20 plus 5 in both
 * modes, ignoring a long press on the header, and a dismissed delete popup dropping its row from
 * the selection.
 */
package com.lanvetix.note.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.ui.topic.TopicShowActivity;
import com.yj.main.MainActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import server.Backend;

public class MsgNoticeListTest extends TestSupport {

	/**
	 * from becomes the sender (u_id) and to the receiver (u_id2). n_isread starts as "2", and the
	 * tests wait for "1" once a notice is read.
	 */
	static Map<String, Object> notice(Map<String, Object> from, Map<String, Object> to, String type, String tId) {
		Map<String, Object> n = Backend.get().insert("notice", "n_id");
		n.put("n_type", type);
		n.put("u_id", from.get("u_id"));
		n.put("u_id2", to.get("u_id"));
		n.put("t_id", tId);
		n.put("n_body", "回复了你");
		n.put("n_created", "1700000000");
		n.put("n_isread", "2");
		return n;
	}

	/** The list screen as the messages tab opens it (type null for notifications). */
	static MsgNoticeListActivity open(String type) {
		// setup() takes the activity through create, start and resume, so it begins loading at
		// once.
		return Robolectric.buildActivity(MsgNoticeListActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	static ListView list(MsgNoticeListActivity a) {
		return (ListView) a.findViewById(R.id.notice_lv);
	}

	static ListAdapter rows(MsgNoticeListActivity a) {
		ListAdapter ad = list(a).getAdapter();
		// Without unwrapping, getCount would also count header and footer items.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static void tapRow(MsgNoticeListActivity a, int row) {
		ListView lv = list(a);
		// Row 0 is the first data row. The header count is added to get its list position.
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
	}

	/** Confirms the open "确认要删除通知？" dialog. */
	static void confirmDelete() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text is checked first so the test is sure to confirm the delete dialog and no
		// other.
		assertEquals("确认要删除通知？", ((TextView) d.getWindow().findViewById(R.id.delete_des)).getText().toString());
		d.getWindow().findViewById(R.id.delete).performClick();
	}

	@Test
	public void opensNoticeAndMarksAllRead() throws Exception {
		Map<String, Object> me = newUser("我");
		Map<String, Object> other = newUser("他");
		logIn(me);
		final Map<String, Object> first = notice(other, me, "10", "77");
		final Map<String, Object> second = notice(other, me, "11", "78");
		final MsgNoticeListActivity a = open(null);
		waitFor(() -> rows(a).getCount() == 2);
		// Row 0 shows the sender's name.
		assertEquals("他", ((TextView) rows(a).getView(0, null, list(a)).findViewById(R.id.item_to_username)).getText().toString());
		// Row 1 opens topic "77", the first notice, so the list shows the newest first.
		tapRow(a, 1);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicShowActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("77", topic.getStringExtra("tId"));
		// Opening a notice marks that notice read in the store.
		waitFor(() -> "1".equals(first.get("n_isread")));
		// The back-arrow button marks the remaining notice read and then starts MainActivity with
		// "to" set to 3.
		a.findViewById(R.id.btn_pre).performClick();
		waitFor(() -> "1".equals(second.get("n_isread")));
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("to", 0));
	}

	@Test
	public void deletesSelectedNotices() throws Exception {
		Map<String, Object> me = newUser("删");
		logIn(me);
		notice(newUser("a"), me, "11", "1");
		notice(newUser("b"), me, "11", "2");
		final MsgNoticeListActivity a = open(null);
		waitFor(() -> rows(a).getCount() == 2);
		// btn_next enters selection mode. After msg_item_selecta, both rows are deleted, so it
		// selects every row.
		a.findViewById(R.id.btn_next).performClick();
		a.findViewById(R.id.msg_item_selecta).performClick();
		a.findViewById(R.id.msg_item_del).performClick();
		confirmDelete();
		// Deletion removes the rows from the store, not only from the screen.
		waitFor(() -> Backend.get().find("notice", "u_id2", me.get("u_id")) == null);
		waitFor(() -> rows(a).getCount() == 0);
	}

	@Test
	public void loadMoreAppendsNextPage() throws Exception {
		Map<String, Object> me = newUser("多");
		Map<String, Object> other = newUser("少");
		logIn(me);
		// Twenty-five notices and 25 notes from one sender fill both modes past one page.
		for (int i = 0; i < 25; i++) {
			notice(other, me, "11", "9");
			MsgPaperTest.paper(other, me, "1", "");
		}
		// Null opens notification mode and "2" opens note mode. Each must show 20 rows, then all
		// 25 after load more.
		for (String type : new String[] { null, "2" }) {
			final MsgNoticeListActivity a = open(type);
			waitFor(() -> rows(a).getCount() == 20);
			loadMore(a);
			waitFor(() -> rows(a).getCount() == 25);
		}
	}

	@Test
	public void longPressOnHeaderIsIgnored() throws Exception {
		Map<String, Object> me = newUser("长按");
		logIn(me);
		notice(newUser("c"), me, "11", "5");
		final MsgNoticeListActivity a = open(null);
		waitFor(() -> rows(a).getCount() == 1);
		ListView lv = list(a);
		// Position 0 is the list header, so no popup may open.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertNull(latestPopup());
	}

	/** Taps the list's "load more" footer and lets its 2 s delay pass. */
	static void loadMore(MsgNoticeListActivity a) {
		ListView lv = list(a);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Back on the delete popup of a long-pressed row unselects it, so a later delete spares it. */
	@Test
	public void backOnDeletePopupUnselectsRow() throws Exception {
		Map<String, Object> me = newUser("返回");
		logIn(me);
		notice(newUser("d"), me, "11", "1");
		notice(newUser("e"), me, "11", "2");
		final MsgNoticeListActivity a = open(null);
		waitFor(() -> rows(a).getCount() == 2);
		// The name in row 0 before any deletion identifies the row that must survive.
		String kept = name(a, 0);
		ListView lv = list(a);
		// Long-pressing row 0 selects it and shows the delete popup. Dismissing the popup acts as
		// back.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		latestPopup().dismiss();
		a.findViewById(R.id.btn_next).performClick();
		// Only row 1 is tapped in selection mode. If the dismissed row were still selected, it
		// would be deleted too.
		tapRow(a, 1);
		a.findViewById(R.id.msg_item_del).performClick();
		confirmDelete();
		waitFor(() -> rows(a).getCount() == 1);
		assertEquals(kept, name(a, 0));
	}

	/**
	 * Reads the sender name shown on a data row.
	 */
	static String name(MsgNoticeListActivity a, int row) {
		return ((TextView) rows(a).getView(row, null, list(a)).findViewById(R.id.item_to_username)).getText().toString();
	}
}
