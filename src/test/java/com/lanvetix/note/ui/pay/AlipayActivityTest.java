/*
 * Tests Alipay checkout of a printed-book order. checkout seeds a default address and a book, then
 * passes an OrderModel in a Bundle with pay_type "ali". It waits until the unit price, post price
 * and consignee appear. One test raises the count and pays without a staged success: the payment
 * fails, yet the order row exists with status "1" and the new total. The other stages a success
 * with PayTask.payNextForTest and expects the book screen to open for the user.
 */
package com.lanvetix.note.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.find.MakeBookMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Checkout of a printed-book order with Alipay. */
public class AlipayActivityTest extends TestSupport {

	/**
	 * Reads a TextView's current text from the checkout screen.
	 */
	private static String text(AlipayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The checkout screen, as MakeBookTopicActivity opens it for a new order of a book of the user, who has an address. */
	private static AlipayActivity checkout(Map<String, Object> user) throws Exception {
		Map<String, Object> address = Backend.get().insert("address", "ca_id");
		address.put("u_id", user.get("u_id"));
		// The address is marked default ("1") so checkout picks it, and its contact name shows as
		// consignee.
		address.put("ca_default", "1");
		address.put("ca_contact", "张三");
		address.put("ca_phone", "13800000000");
		address.put("ca_ar_name", "北京市");
		address.put("ca_address", "长安街1号");
		Map<String, Object> book = Backend.get().insert("book", "b_id");
		book.put("u_id", user.get("u_id"));
		book.put("b_title", "我的书");
		OrderModel order = new OrderModel();
		order.setuId((String) user.get("u_id"));
		order.setbId((String) book.get("b_id"));
		order.setType("book");
		order.setcName("我的书");
		order.setTheme("1");
		Bundle bundle = new Bundle();
		// The order travels as a serializable extra under "order_model", next to pay_type "ali".
		bundle.putSerializable("order_model", order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayActivity.class).putExtras(bundle)
				.putExtra("pay_type", "ali");
		final AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class, intent).setup().get();
		// Prices and address load asynchronously. All three fields must show before the screen is
		// used.
		waitFor(() -> "30.00".equals(text(a, R.id.commodity_price)) && "8.00".equals(text(a, R.id.mb_assess_priceAll))
				&& "张三".equals(text(a, R.id.mb_select_consignee_name)));
		return a;
	}

	@Test
	public void newOrderIsCreatedAndStaysUnpaid() throws Exception {
		Map<String, Object> u = newUser("buyer");
		logIn(u);
		AlipayActivity a = checkout(u);
		a.findViewById(R.id.mb_select_add).performClick();
		// Two copies at 30 plus 8 post: 2*30+8 = "68.00".
		assertEquals("2", text(a, R.id.mb_select_num));
		assertEquals("68.00", text(a, R.id.mb_assess_priceFinal));
		a.findViewById(R.id.now_alipay).performClick();
		// With no staged success, the payment fails. The order row is still stored with count 2,
		// the "68.00" total and unpaid status "1".
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> o = Backend.get().find("order", "u_id", u.get("u_id"));
		assertEquals(2, o.get("o_count"));
		assertEquals("1", o.get("o_status"));
		assertEquals("68.00", o.get("o_price_final"));
	}

	@Test
	public void afterPayingTheBookScreenGetsTheUser() throws Exception {
		Map<String, Object> u = newUser("payer");
		logIn(u);
		AlipayActivity a = checkout(u);
		// Stages the next payment to succeed. It must come before the pay tap.
		PayTask.payNextForTest();
		a.findViewById(R.id.now_alipay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeBookMainActivity.class.getName(), next.getComponent().getClassName());
		// The book screen is started with the paying user's id in "uId".
		assertEquals(u.get("u_id"), next.getStringExtra("uId"));
	}
}
