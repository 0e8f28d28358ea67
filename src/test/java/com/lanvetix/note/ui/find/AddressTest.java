/*
 * Tests the address list and the address editor used by the checkout. Each screen is opened with
 * the Intent its caller builds, and results are checked against rows in the in-memory backend.
 * Helpers seed address rows, open the list in checkout or manage mode, type into fields, and drag
 * an area wheel with synthetic touch events. The tests cover picking an address for an order,
 * adding one through the province and city wheels, editing one while its area code is kept, and
 * deleting down to an empty list.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.widget.wheel.WheelView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

import server.Backend;

public class AddressTest extends FindTestSupport {

	/**
	 * Every seeded address shares the same phone, post code, street and area, so the tests tell
	 * rows apart only by contact and ca_id.
	 */
	static Map<String, Object> address(Map<String, Object> me, String contact) {
		return row("address", "ca_id", "u_id", id(me), "ca_contact", contact, "ca_phone", "13900000000", "ca_post", "100000",
				"ca_address", "长安街1号", "ca_ar_name", "广东深圳", "ca_ar_code", "440000|440300", "ca_default", "0", "ca_name", "");
	}

	/** The address list, as the checkout opens it (contact "2"), or in manage mode (contact "1"). */
	static AddressSelectActivity addresses(Map<String, Object> me, String caId, String contact) {
		return open(AddressSelectActivity.class, new Intent().putExtra("uId", id(me)).putExtra("caId", caId).putExtra("contact", contact));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger dragging the wheel up by items rows, one move a row, all within one frame (no layout between). */
	static void drag(WheelView wheel, int items) {
		// The drag starts at the wheel's vertical middle, and each move goes up by one child's
		// height. With rows of 90 px and items 2, the moves land at y-90 and y-180, and the up
		// event at y-180. Event times are 0..items ms, so no frame passes between them.
		float y = wheel.getHeight() / 2f;
		// The wheel must already be laid out. With a child height of 0, every move lands at y and
		// nothing scrolls, which is why the test waits for a nonzero height first.
		int row = wheel.getChildAt(0).getHeight();
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= items; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y - i * row, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, items, MotionEvent.ACTION_UP, 10, y - items * row, 0));
	}

	@Test
	public void pickAddressForOrder() throws Exception {
		Map<String, Object> me = newUser("址");
		logIn(me);
		Map<String, Object> first = address(me, "张三");
		Map<String, Object> second = address(me, "李四");
		final AddressSelectActivity a = addresses(me, (String) first.get("ca_id"), "2");
		final ListView list = (ListView) a.findViewById(R.id.mb_select_address_list);
		waitFor(() -> rows(list) == 2);
		// Header count + 1 is the second data row, so the address picked is the second one seeded,
		// not the caId passed in.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// In checkout mode (contact 2), a pick sets result code 100 with the picked caId and
		// finishes the list screen.
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals(second.get("ca_id"), shadowOf(a).getResultIntent().getStringExtra("caId"));
		assertTrue(a.isFinishing());
	}

	// a dense screen, where a wheel row is over twice 40 px high
	@Test
	@Config(qualifiers = "xxxhdpi")
	public void addAddressWithAreaWheels() throws Exception {
		final Map<String, Object> me = newUser("新");
		logIn(me);
		// An empty caId leaves no address preselected.
		final AddressSelectActivity a = addresses(me, "", "2");
		click(a, R.id.btn_next);
		// The list only records the start of the editor for a result. The test opens the editor
		// itself with that same Intent.
		final MakeBookConsigneeActivity c = open(MakeBookConsigneeActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		assertEquals("新建地址", ((TextView) c.findViewById(R.id.title)).getText().toString());
		waitFor(() -> c.cList != null);
		click(c, R.id.mb_consignee_position_city);
		final WheelView province = (WheelView) popup().getContentView().findViewById(R.id.guider_service_state_wv);
		// the popup is laid out on the next frame
		waitFor(() -> province.getChildAt(0).getHeight() > 0);
		// Two rows up on the province wheel, then item 1 on the city wheel, must give the same
		// area text and code the seeded rows use, 440000|440300.
		drag(province, 2);
		((WheelView) popup().getContentView().findViewById(R.id.guider_service_city_wv)).setCurrentItem(1);
		assertEquals("广东深圳", ((TextView) c.findViewById(R.id.mb_consignee_position_city)).getText().toString());
		type(c, R.id.mb_consignee_name, "王五");
		type(c, R.id.mb_consignee_phone, "13800000000");
		type(c, R.id.mb_consignee_code, "518000");
		type(c, R.id.mb_consignee_position_ed, "科技园");
		// Saving stores a new address row for this user and finishes the editor with RESULT_OK.
		// returnResult then hands that result to the list, which reloads and shows the one row.
		click(c, R.id.mb_main_tv);
		waitFor(() -> c.isFinishing());
		Map<String, Object> saved = Backend.get().find("address", "u_id", id(me));
		assertEquals("440000|440300", saved.get("ca_ar_code"));
		assertEquals("王五", saved.get("ca_contact"));
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		returnResult(a, c);
		final ListView list = (ListView) a.findViewById(R.id.mb_select_address_list);
		waitFor(() -> rows(list) == 1);
	}

	@Test
	public void editKeepsCityAndDeleteRemoves() throws Exception {
		Map<String, Object> me = newUser("改");
		logIn(me);
		final Map<String, Object> addr = address(me, "赵六");
		final AddressSelectActivity a = addresses(me, "", "1");
		final ListView list = (ListView) a.findViewById(R.id.mb_select_address_list);
		waitFor(() -> rows(list) == 1);
		// In manage mode (contact 1), tapping a row starts the editor for that address instead of
		// returning it.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		final MakeBookConsigneeActivity c = open(MakeBookConsigneeActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		final EditText phone = (EditText) c.findViewById(R.id.mb_consignee_phone);
		// The editor fills its fields from the backend asynchronously, so the test waits for the
		// seeded phone before changing it.
		waitFor(() -> "13900000000".equals(phone.getText().toString()));
		phone.setText("13700000000");
		click(c, R.id.mb_main_tv);
		// addr is the map that insert returned, and the test expects the saved edit to show up in
		// it. The area code must be unchanged, since the wheels were never touched.
		waitFor(() -> "13700000000".equals(addr.get("ca_phone")));
		assertEquals("440000|440300", addr.get("ca_ar_code"));

		// The long press is invoked through the listener directly. The popup entry
		// common_single_camera is the delete action here, and it is followed by the confirm
		// dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		popup().getContentView().findViewById(R.id.common_single_camera).performClick();
		confirmDelete();
		waitFor(() -> "删除成功！".equals(toast()));
		assertEquals(null, Backend.get().find("address", "ca_id", addr.get("ca_id")));
	}

	@Test
	public void deletingTheLastAddressEmptiesTheList() throws Exception {
		Map<String, Object> me = newUser("空");
		logIn(me);
		address(me, "孙七");
		final AddressSelectActivity a = addresses(me, "", "1");
		final ListView list = (ListView) a.findViewById(R.id.mb_select_address_list);
		waitFor(() -> rows(list) == 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		popup().getContentView().findViewById(R.id.common_single_camera).performClick();
		confirmDelete();
		// After the only row is deleted, zero data rows must remain. rows() also returns 0 if the
		// list has no adapter.
		waitFor(() -> rows(list) == 0);
	}
}
