/*
 * Shows a price estimate for the print order handed over by the previous screen, then passes that
 * order on to payment. onCreate reads the OrderModel from the intent, binds the views, registers
 * clicks, then requests the price. The request must come last because it reads the order's type
 * and ids, and its callback writes into the bound price views. A reply with code 0 fills the three
 * price views and also stores the same strings on the OrderModel. The next-step click serializes
 * that model into the intent for AlipayActivity, with pay_type "ali".
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.pay.AlipayActivity;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格预估
 * 
 */
public class MakeBookAssessAcitivity extends BaseActivity {

	private View find_parent;
	// 书籍数量
	int bookCount;
	// 最终价格
	TextView mb_assess_priceFinal;
	// 总价格
	TextView mb_assess_priceAll;
	// 单价
	TextView mb_assess_priceSingle;
	// 下一步
	TextView mb_main_tv;
	// 获取价格地址 书籍
	private String urlKeyb = "http://api.notebook.example/api/book/makePrice";
	// 获取价格地址 课程
	private String urlKeycb = "http://api.notebook.example/api/classbook/makePrice";

	/**
	 * getDataFromIntent replaces this instance with the "order_model" extra. The prices later
	 * stored here are the ones passed on to payment.
	 */
	OrderModel mOrderModel = new OrderModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_assess);
		getDataFromIntent();// 初始页面接收的参数
		findView();// 初始界面
		viewsAddLister();// 界面设置监听事件
		// Must run after getDataFromIntent and findView: it reads mOrderModel, and its callback
		// writes into the price TextViews.
		getDataFromUrl();// 请求价格数据
	}

	/**
	 * 得到上一个页面传递的参数
	 */
	private void getDataFromIntent() {
		mOrderModel = (OrderModel) getIntent().getSerializableExtra("order_model");
	}

	/**
	 * 初始界面
	 */
	private void findView() {
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("价格预估");

		mb_assess_priceFinal = (TextView) findViewById(R.id.mb_assess_priceFinal);
		mb_assess_priceAll = (TextView) findViewById(R.id.mb_assess_priceAll);
		mb_assess_priceSingle = (TextView) findViewById(R.id.mb_assess_priceSingle);

		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
	}

	/**
	 * 设置监听事件
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		mb_main_tv.setOnClickListener(this);

	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mb_main_tv:
			// The model is sent as it stands at the time of the tap, so it only carries prices if
			// the price request has already succeeded.
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_model", mOrderModel);
			Intent intent = new Intent(this, AlipayActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("pay_type", "ali");
			intentTo(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 从网络获取价格
	 */
	private void getDataFromUrl() {
		RequestParams params = new RequestParams();
		String url = "";
		// A type of exactly "book" uses the book endpoint keyed by bId. Any other type, including
		// null, uses the class-book endpoint with uId and cbId.
		if ("book".equals(mOrderModel.getType())) {
			url = urlKeyb;
			params.put("bId", mOrderModel.getbId());
		} else {
			url = urlKeycb;
			params.put("uId", mOrderModel.getuId());
			params.put("cbId", mOrderModel.getCbId());
		}
		// bookCount is sent for both endpoints.
		params.put("bookCount", mOrderModel.getBookCount());
		System.out.println("PARAMS:" + params);
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							System.out.println("code:" + code);
							// Only code 0 updates the screen. Any other code leaves the views
							// empty and shows no message.
							if (code == 0) {
								JSONObject json_data = jsonObject
										.getJSONObject("data");
								// Each price string is shown as received and also kept on the
								// order, so the payment screen gets the same values the user saw.
								mb_assess_priceFinal.setText(json_data
										.getString("priceFinal"));
								mOrderModel.setPriceFinal(json_data
										.getString("priceFinal"));
								System.out.println("priceFinal:"
										+ mOrderModel.getPriceFinal());
								
								mb_assess_priceAll.setText(json_data
										.getString("priceAll"));
								mOrderModel.setPriceAll(json_data
										.getString("priceAll"));
								System.out.println("priceAll:"
										+ mOrderModel.getPriceAll());
								
								mb_assess_priceSingle.setText(json_data
										.getString("priceSingle"));
								mOrderModel.setPriceSingle(json_data
										.getString("priceSingle"));
								System.out.println("priceSingle:"
										+ mOrderModel.getPriceSingle());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtils.show(getApplicationContext(), "网络不给力");
					}
				});
	}

}
