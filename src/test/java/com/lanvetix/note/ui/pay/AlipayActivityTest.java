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

	private static String text(AlipayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The checkout screen, as MakeBookTopicActivity opens it for a new order of the user's book. */
	private static AlipayActivity checkout(Map<String, Object> user) throws Exception {
		OrderModel order = new OrderModel();
		order.setuId((String) user.get("u_id"));
		order.setbId(BOOK_OF(user));
		order.setType("book");
		order.setcName("我的书");
		order.setTheme("1");
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_model", order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayActivity.class).putExtras(bundle)
				.putExtra("pay_type", "ali");
		final AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class, intent).setup().get();
		waitFor(() -> !"0.00".equals(text(a, R.id.commodity_price)) && "8.00".equals(text(a, R.id.mb_assess_priceAll))
				&& text(a, R.id.mb_select_consignee_name).length() > 0);
		return a;
	}

	@Test
	public void newOrderIsCreatedAndStaysUnpaid() throws Exception {
		Map<String, Object> u = newUser("buyer");
		logIn(u);
		AlipayActivity a = checkout(u);
		float single = Float.parseFloat(text(a, R.id.commodity_price));
		a.findViewById(R.id.mb_select_add).performClick();
		assertEquals("2", text(a, R.id.mb_select_num));
		assertEquals(String.format("%.2f", single * 2 + 8), text(a, R.id.mb_assess_priceFinal));
		a.findViewById(R.id.now_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> o = Backend.get().find("order", "u_id", u.get("u_id"));
		assertEquals(2, o.get("o_count"));
		assertEquals("1", o.get("o_status"));
		assertEquals(String.format("%.2f", single * 2 + 8), o.get("o_price_final"));
	}

	@Test
	public void afterPayingTheBookScreenGetsTheUser() throws Exception {
		Map<String, Object> u = newUser("payer");
		logIn(u);
		AlipayActivity a = checkout(u);
		PayTask.payNextForTest();
		a.findViewById(R.id.now_alipay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeBookMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(u.get("u_id"), next.getStringExtra("uId"));
	}
}
