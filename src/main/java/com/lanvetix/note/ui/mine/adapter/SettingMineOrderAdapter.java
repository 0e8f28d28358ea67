/*
 * Fills a list of the user's orders, one row per MineOrderModel, and drives paying for and
 * deleting those orders from the rows. getView reuses rows through ItemViewHolder, and
 * initVisibleView binds each row. An unpaid order's pay button saves its final price in fianl and
 * calls aliUtil.check for the order. mHandler then starts aliUtil.pay on a what-2 message and
 * reports the Alipay result on a what-1 message. The delete button opens a confirm dialog and
 * posts the order id to the server, and the row is removed once the reply code is 0.
 */
package com.lanvetix.note.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.model.MineOrderModel;
import com.lanvetix.note.ui.pay.ali.AliUtil;
import com.lanvetix.note.ui.pay.ali.PayResult;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMineOrderAdapter extends BaseAdapter {

	/**
	 * Returns the same list object the adapter draws from, so changes made through it show after
	 * notifyDataSetChanged.
	 */
	public  List<MineOrderModel> getFeedList() {
		return this.orderList;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
	 * view itself.
	 */
	public  void setFeedList(List<MineOrderModel> feedList) {
		SettingMineOrderAdapter.this.orderList = feedList;
	}

	private LayoutInflater inflater;
	Context context;
	/**
	 * Final price text of the order whose pay button was last tapped; the what-2 case reads it, so
	 * it is set before aliUtil.check is called.
	 */
	String fianl;
	/**
	 * Built with no Looper argument, so it handles messages on the looper of the thread that
	 * creates the adapter.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// What-1 messages must carry the payment result as a String in obj.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// 返回报文， 使用 "\"( \\d+(\\.\\d*)?)\""，意思是浮点数
					// 支付宝中返回的报文，用\"包着，前面的\是转义字符，后面是数字或浮点数，结尾\"
					Pattern pattern = Pattern.compile("total_fee=\"(\\d+(\\.\\d*)?)\"");
					// 将正则表达式编译成一个模式对象
					Matcher matcher = pattern.matcher(resultInfo);
					// 正则表达式比对，头到尾比照，包含或者部分句子都算，类似contains
					if (matcher.find()) {
						// 支付宝返回的报文
						matcher.group(1);
						// The success toast appears only when the status is 9000 and the result
						// text holds a quoted number such as total_fee="12.5"; if no such field
						// matches, no message is shown.
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

					}

					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表 支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// What-2 messages carry the order number in obj; parseFloat turns fianl "12.50" into
			// 12.5, and throws if fianl is null or not a number.
			case 2:
				if (msg.obj != null) {
					currierPay = Float.parseFloat(fianl);
					final String orderNum = (String) msg.obj;
					toPay(orderNum);
				}

			default:
				break;
			}
		}

	};
	/**
	 * Starts at -1 until a what-2 message parses a price, so toPay refuses to pay before then.
	 */
	float currierPay = -1;

	private void toPay(String orderNum) {
		// Zero or negative amounts, including the -1 start value, stop here with a toast instead
		// of reaching AliUtil.
		if (currierPay <= 0) {
			ToastUtils.show(context, "金额不能小于0");
			return;
		}
		aliUtil.pay(currierPay, mHandler, (Activity) context,orderNum);
	}

	AliUtil aliUtil = new AliUtil();
	private List<MineOrderModel> orderList;

	public SettingMineOrderAdapter(Context context,List<MineOrderModel> orderList) {
		inflater = LayoutInflater.from(context);
		this.orderList = orderList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Throws if the adapter was built or later set with a null list.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MineOrderModel; callers wanting the order must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows look up their child views; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_mine_order_item, parent, false);
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.order_item_cover = (ImageView) convertView.findViewById(R.id.order_item_cover);
			itemViewHolder.order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
			itemViewHolder.order_item_style = (TextView) convertView.findViewById(R.id.order_item_style);
			itemViewHolder.order_item_price = (TextView) convertView.findViewById(R.id.order_item_price);
			itemViewHolder.order_item_num = (TextView) convertView.findViewById(R.id.order_item_num);
			itemViewHolder.order_item_total = (TextView) convertView.findViewById(R.id.order_item_total);
			itemViewHolder.order_item_pay = (TextView) convertView.findViewById(R.id.order_item_pay);
			itemViewHolder.order_item_post = (TextView) convertView.findViewById(R.id.order_item_post);
			itemViewHolder.order_item_del = (TextView) convertView.findViewById(R.id.order_item_del);

		}
		ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	
	@SuppressLint("DefaultLocale") 
	public void initVisibleView (final int position,final ItemViewHolder itemViewHolder) {
		final int posiTion = position;

		// Style and cover are cleared first because the row may be recycled; types or themes not
		// matched below stay blank.
		itemViewHolder.order_item_style.setText("");
		itemViewHolder.order_item_cover.setBackgroundResource(0);
		if ("classbook".equals(orderList.get(position).getO_type())) {
			switch (orderList.get(position).getBook_theme()) {
			case 1:
				itemViewHolder.order_item_style.setText("经典款");
				itemViewHolder.order_item_cover.setBackgroundResource(R.drawable.cb_topic_bg1);
				break;
			default:
				break;
			}
		} else if ("book".equals(orderList.get(position).getO_type())) {
			switch (orderList.get(position).getBook_theme()) {
			case 1:
				itemViewHolder.order_item_style.setText("可爱版");
				itemViewHolder.order_item_cover.setBackgroundResource(R.drawable.topic_1);

				break;
			case 2:
				itemViewHolder.order_item_style.setText("魔法版");
				itemViewHolder.order_item_cover.setBackgroundResource(R.drawable.topic_2);
				break;
			default:
				break;
			}
		}

		// Price, count, unit price and total are set on every bind, so recycled rows never keep
		// old values.
		itemViewHolder.order_item_post.setText("￥" + orderList.get(position).getO_price_post());
		itemViewHolder.order_item_num.setText("X" + orderList.get(position).getO_count());
		itemViewHolder.order_item_price.setText("￥" + orderList.get(position).getO_price_single());
		itemViewHolder.order_item_total.setText("￥" + orderList.get(position).getO_price_final());

		if ("1".equals(orderList.get(position).getO_status())) {
			itemViewHolder.order_item_pay.setText("立即支付");
			itemViewHolder.order_item_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Stores the price for mHandler's what-2 case, then asks AliUtil about the
					// order by its out-trade number.
					fianl = orderList.get(posiTion).getO_price_final();
					aliUtil.check(mHandler,orderList.get(posiTion).getO_out_trade_no(), (Activity) context);
				}
			});
			itemViewHolder.order_item_del.setText("取消订单");
			itemViewHolder.order_item_pay.setBackgroundResource(R.drawable.order_item_pay_menu_2);
		} else {

			itemViewHolder.order_item_del.setText("删除");
			itemViewHolder.order_item_pay.setText("已支付");
			// Removes any pay listener left by an unpaid order that earlier used this recycled
			// row.
			itemViewHolder.order_item_pay.setOnClickListener(null);
			itemViewHolder.order_item_pay.setBackgroundResource(R.drawable.order_item_pay_menu_1);

		}
		// Cancel for unpaid orders and delete for paid ones both go through the same confirm
		// dialog and DeleteOrder.
		itemViewHolder.order_item_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAllNotices(posiTion);

			}
		});

	}

	private void deleteAllNotices(final int posiTion) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, so the dialog's own layout is
		// already installed and does not overwrite the custom one.
		mAlertDialog.show();

		// Status "1" gets cancel wording; any other status gets delete wording over the same
		// layout.
		if("1".equals(orderList.get(posiTion).getO_status())){		
			mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des)).setText("确认要取消订单？");
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete)).setText("确定");
		}else{		
			mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des)).setText("确认要删除订单？");
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete)).setText("删除");
		}

		// Confirm sends the request and closes the dialog at once, without waiting for the
		// server's reply.
		mAlertDialog.getWindow().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteOrder(posiTion);
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.getWindow().findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	private void DeleteOrder(final int position) {

		// The model is captured now and later removed by object, so if the list shifts during the
		// request the right order is still removed.
		final MineOrderModel order = orderList.get(position);
		RequestParams params = new RequestParams();
		params.put("oIds", order.getO_id());
		HttpCacheUtil.getDatafromUrl("http://api.app.example/api/orders/delete",params ,new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					int code = response.getInt("code");
					System.out.println("code:"+code);
					// Only code 0 removes the row; other codes leave it with no message, and a
					// reply without a code only prints the exception.
					if (code == 0) {
						orderList.remove(order);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Any failed request shows a network toast and leaves the list unchanged.
				ToastUtils.show(context, "网络不给力");
			}
		});
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	public class ItemViewHolder {

		ImageView order_item_cover;
		TextView order_item_name;
		TextView order_item_style;

		TextView order_item_price;
		TextView order_item_num;
		TextView order_item_total;
		TextView order_item_pay;
		TextView order_item_post;
		TextView order_item_del;
	}
}
