package com.lanvetix.note.ui.pay.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.lanvetix.note.model.OrderModel;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay checkout: the order is created (or an existing one checked) on the server, which hands
 * back its number in a message what 2; pay() runs the Alipay SDK off the UI thread and hands its
 * raw answer back in a message what 1.
 */
public class AliUtil {

	/** Creates the order on the server. */
	public void getOrderNum(Handler handler, Context context, OrderModel order) {
		RequestParams params = new RequestParams();
		params.put("uId", order.getuId());
		params.put("type", order.getType());
		params.put("bId", order.getbId());
		params.put("cbId", order.getCbId());
		params.put("theme", order.getTheme());
		params.put("name", order.getcName());
		params.put("bookCount", order.getBookCount());
		params.put("priceSingle", order.getPriceSingle());
		params.put("pricePost", order.getPriceAll());
		params.put("priceFinal", order.getPriceFinal());
		params.put("contact", order.getContact());
		params.put("phone", order.getPhone());
		params.put("address", order.getAddress());
		params.put("arCode", order.getCode());
		params.put("arName", order.getArName());
		params.put("post", order.getPost());
		params.put("leaveMessage", order.getLeaveMessage());
		request("http://api.notebook.example/api/orders/add", params, handler, context);
	}

	/** Checks that an existing order can still be paid. */
	public void check(Handler handler, String outTradeNo, Activity activity) {
		RequestParams params = new RequestParams();
		params.put("outTradeNo", outTradeNo);
		request("http://api.notebook.example/api/orders/check", params, handler, activity);
	}

	private void request(String url, RequestParams params, final Handler handler, final Context context) {
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("code") == 0) {
						handler.obtainMessage(2, response.getJSONObject("data").getString("o_out_trade_no")).sendToTarget();
					} else {
						ToastUtils.show(context, response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(context, "网络不给力");
			}
		});
	}

	/** Pays the order through the Alipay SDK. */
	public void pay(float amount, final Handler handler, final Activity activity, String orderNum) {
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"记忆订单\"&total_fee=\""
				+ new DecimalFormat("0.00").format(amount) + "\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				handler.obtainMessage(1, result).sendToTarget();
			}
		}.start();
	}
}
