/*
 * Checks the My Orders list against order rows seeded straight into the Backend store. The order
 * helper fills a row with the fields checkout writes, and the price follows the count. One test
 * loads a first page of 10 and a second page and checks the unpaid row's pay button. It then opens
 * that row's detail in AlipayActivity and deletes it through the confirm dialog. The other test
 * reuses an unpaid row's view for a paid row and checks that the pay listener is gone.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.pay.AlipayActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

/** My orders: pages, delete, detail. */
public class SettingMineOrderTest extends MineTestSupport {

	/** An order of the user, as checkout creates it. */
	private static Map<String, Object> order(Object uId, String status, int count) {
		// insert hands back the new row with its o_id already set. Fields put on it afterwards are
		// what the screen reads.
		Map<String, Object> o = Backend.get().insert("order", "o_id");
		o.put("u_id", uId);
		o.put("o_type", "book");
		o.put("book_theme", 1);
		o.put("o_name", "书" + o.get("o_id"));
		o.put("o_count", count);
		o.put("o_price_single", "30.00");
		o.put("o_price_post", "8.00");
		// The final price is 30 per copy plus 8 post. For count 3 that is 30*3+8 = "98.00".
		o.put("o_price_final", String.valueOf(30 * count + 8) + ".00");
		o.put("o_out_trade_no", "JY" + o.get("o_id"));
		// Status "1" is shown as unpaid ("立即支付") and status "2" as paid ("已支付").
		o.put("o_status", status);
		return o;
	}

	@Test
	public void ordersPageDeleteAndOpenDetail() throws Exception {
		Map<String, Object> u = newUser("orders");
		logIn(u);
		// Eleven paid orders plus one unpaid make 12, more than one page of 10.
		for (int i = 0; i < 11; i++) {
			order(u.get("u_id"), "2", 1);
		}
		// Created last, this order is listed first, which the checks on row 0 rely on.
		Map<String, Object> newest = order(u.get("u_id"), "1", 3);
		final SettingMineOrderActivity a = open(R.id.mine_order, SettingMineOrderActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.setting_mine_order_list);
		final ListAdapter adapter = a.mAdapter;
		// The first page holds 10 rows.
		waitFor(() -> adapter.getCount() == 10);
		a.onLoadMore();
		// The next page is loaded after a delay, so the main looper is advanced 2 seconds before
		// waiting for all 12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> adapter.getCount() == 12);

		View first = adapter.getView(0, null, list);
		assertEquals("立即支付", ((TextView) first.findViewById(R.id.order_item_pay)).getText().toString());
		// Position 1 reaches adapter row 0, so one list item comes before the order rows.
		list.performItemClick(first, 1, 1);
		AlipayActivity detail = openStarted(a, AlipayActivity.class);
		// The detail screen shows the clicked order's count (3) and trade number, so it was opened
		// for that order.
		assertEquals("3", ((TextView) detail.findViewById(R.id.mb_select_num)).getText().toString());
		assertEquals(newest.get("o_out_trade_no"), ((TextView) detail.findViewById(R.id.order_numb)).getText().toString());

		first.findViewById(R.id.order_item_del).performClick();
		// Deleting only takes effect after the dialog's delete button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
		waitFor(() -> adapter.getCount() == 11);
		// The order must be gone from the Backend store, not just from the list.
		assertNull(Backend.get().find("order", "o_id", newest.get("o_id")));
	}

	@Test
	public void aRecycledPaidRowDoesNotPayTheEarlierOrder() throws Exception {
		Map<String, Object> u = newUser("recycle");
		logIn(u);
		order(u.get("u_id"), "2", 1);
		// The unpaid order is inserted last, so it is row 0 and the paid order is row 1.
		order(u.get("u_id"), "1", 1);
		SettingMineOrderActivity a = open(R.id.mine_order, SettingMineOrderActivity.class);
		final ListAdapter adapter = a.mAdapter;
		waitFor(() -> adapter.getCount() == 2);
		ListView list = (ListView) a.findViewById(R.id.setting_mine_order_list);
		View row = adapter.getView(0, null, list);
		// Row 0's view, which has a pay listener, is passed back as the recycled view for the paid
		// row 1.
		row = adapter.getView(1, row, list);
		assertEquals("已支付", ((TextView) row.findViewById(R.id.order_item_pay)).getText().toString());
		// The reused view must lose the listener. Otherwise a tap on "已支付" would pay the order
		// that view showed before.
		assertFalse(row.findViewById(R.id.order_item_pay).hasOnClickListeners());
	}
}
