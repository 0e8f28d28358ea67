/*
 * Checks the date-invitation screens against rows written straight into the backend's tryst table.
 * The tryst helper inserts a row whose topic, place and time are fixed, so only sender, receiver
 * and message vary. The longPress helper triggers the list's long-press menu and taps its single
 * button, which the tests expect to mark the row deleted for the current side. The check screen
 * shows received rows first and sent ones after the title toggle, ten rows per page.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;

import java.util.Map;

import org.junit.Test;

import server.Backend;

public class TrystTest extends FindTestSupport {

	static Map<String, Object> tryst(Map<String, Object> from, Map<String, Object> to, String message) {
		// Returns the live row map, so a test can later read fields the app writes back, such as
		// send_del.
		return row("tryst", "t_id", "send_uid", id(from), "receive_uid", id(to), "t_topic", "13", "t_message", message,
				"t_address", "影院", "t_time", "1700000000", "t_status", "1", "t_created", "1700000000");
	}

	static void longPress(ListView list, int i) {
		// The position passed adds the list's header count, because onItemLongClick positions
		// include header views; passing i alone would address a header or the wrong row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + i, 0);
		// Taps the only button of the popup the long press opened, which deletes that row.
		popup().getContentView().findViewById(R.id.common_single_camera).performClick();
	}

	@Test
	public void inboxOutboxAndDelete() throws Exception {
		Map<String, Object> me = newUser("约");
		Map<String, Object> other = newUser("会");
		logIn(me);
		tryst(other, me, "看电影吗");
		final Map<String, Object> sent = tryst(me, other, "去爬山");
		// the 约 home, as the find tab's tile opens it
		TrystMainActivity home = open(TrystMainActivity.class, new Intent().putExtra("uId", id(me)));
		assertEquals(12, ((GridView) home.findViewById(R.id.tryst_main_gv1)).getAdapter().getCount());
		assertEquals(9, ((GridView) home.findViewById(R.id.tryst_main_gv2)).getAdapter().getCount());
		click(home, R.id.btn_next);
		final TrystCheckActivity a = openStarted(home, TrystCheckActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.tryst_list);
		waitFor(() -> rows(list) == 1);
		assertEquals("看电影吗", ((TextView) row(list, 0).findViewById(R.id.tryst_list_item_content)).getText().toString());
		assertEquals("By:", ((TextView) row(list, 0).findViewById(R.id.tryst_list_item_byto)).getText().toString());
		// The title toggle switches the list from received to sent invitations; the wait checks
		// the text as well as the count because the old row is replaced asynchronously.
		click(a, R.id.right_title_super_style);
		waitFor(() -> rows(list) == 1 && "去爬山".equals(((TextView) row(list, 0).findViewById(R.id.tryst_list_item_content)).getText().toString()));
		assertEquals("会", ((TextView) row(list, 0).findViewById(R.id.tryst_list_item_by_name)).getText().toString());
		longPress(list, 0);
		// The sender's copy is deleted by setting send_del to "1" on the row, not by removing the
		// row.
		waitFor(() -> "1".equals(sent.get("send_del")));
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void deleteAfterLoadMoreReloadsFirstPage() throws Exception {
		Map<String, Object> me = newUser("多");
		Map<String, Object> other = newUser("约");
		logIn(me);
		for (int i = 0; i < 12; i++) {
			tryst(other, me, "约" + i);
		}
		final TrystCheckActivity a = open(TrystCheckActivity.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.tryst_list);
		// Twelve received rows against a page size of ten: the first load shows 10 and load more
		// adds the remaining 2.
		waitFor(() -> rows(list) == 10);
		a.onLoadMore();
		idle(3);
		waitFor(() -> rows(list) == 12);
		// Deleting while the second page is shown makes the screen reload from the first page, so
		// the list drops back to 10 rows rather than 11.
		longPress(list, 0);
		waitFor(() -> Backend.get().find("tryst", "receive_del", "1") != null);
		idle(1);
		waitFor(() -> rows(list) == 10);
		// One more idle pass and a re-check make sure no late load-more result changes the count
		// again.
		idle(1);
		assertEquals(10, rows(list));
	}
}
