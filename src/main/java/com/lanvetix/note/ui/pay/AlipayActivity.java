/*
 * Shows an order for a book or class book and starts its payment. onCreate reads an OrderModel
 * from the launching intent. An empty type_detail marks a new, editable order: the screen then
 * loads the default address, the unit price and the postage, and lets the user change the count
 * and pick another address. Any other value shows the stored order as read-only. mOrderModel and
 * caId are shared state, changed by clicks and by network callbacks. mHandler is passed to
 * AliUtil: its what==2 branch takes an order number and starts payment, and its what==1 branch
 * reacts to a payment result string.
 */
package com.lanvetix.note.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.find.AddressSelectActivity;
import com.lanvetix.note.ui.find.MakeBookMainActivity;
import com.lanvetix.note.ui.pay.ali.AliUtil;
import com.lanvetix.note.ui.pay.ali.PayResult;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayActivity extends BaseActivity implements View.OnClickListener{
	AliUtil aliUtil;
	
	
	public static  final String EXTRA_PAY_TYPE="pay_type";
	public static final String VALUE_ALI="ali";
	public static final String VALUE_WEIXIN="weixin";
	private TextView btn_pre,mb_main_tv,mb_select_consignee_name,mb_select_consignee_phone,mb_select_consignee_position_tv ;//上一页
	TextView title;
	
	private TextView commodity_name;//商品名
	private TextView commodity_price,mb_assess_priceFinal,mb_assess_priceAll,order_numb;
	private TextView commodity_price_total;//商品总价
	public static String prepareId;
	private final static String EXTRA_TYPE = "ordertype";
	public static  final String VALUE_BOOK="book";
	public static  final String VALUE_CLASSBOOK="classbook";
	private LinearLayout order_numb_ll;
	private EditText leaveMessage;//留言
	private ImageView commodity_img,mb_select_add,mb_select_del;
	private RelativeLayout mb_select_consignee_rl;
	private TextView mb_assess_priceSingle; //单价
	private TextView mb_select_num;//数量
	String type;
	
	
	Button now_alipay;
	

	/**
	 * Holds the last single address parsed by getFromUrlDataView.
	 */
	AddressModel addressModel = new AddressModel();
	/**
	 * Holds the list parsed by getDataFromUrlAddress; only its first entry is used.
	 */
	List<AddressModel> address = new ArrayList<AddressModel>();
	/**
	 * caId stays null until a default address loads or the user picks one, and the pay button
	 * refuses to create an order without it.
	 */
	String caId,uId;
	private String urlKeyAddress = "http://api.notebook.example/api/address/listAddress";
	private String urlKeyb = "http://api.notebook.example/api/book/makePrice";
	private String urlKeycb = "http://api.notebook.example/api/classbook/makePrice";
	private String urlKeypp = "http://api.notebook.example/api/payment/postPrice";
	Gson gson = new GsonBuilder().create();  
	/**
	 * Gson type tokens: A parses an address list, B parses a single address object.
	 */
	Type collectionTypeA = new TypeToken<List<AddressModel>>() {}.getType();
	Type collectionTypeB = new TypeToken<AddressModel>() {}.getType();
	/**
	 * Serves as both the request code and the result code that onActivityResult accepts.
	 */
	private static final int ADDRESS_RESULT = 100;
	OrderModel mOrderModel=new OrderModel();
	/**
	 * Every displayed amount goes through this two-decimal pattern, e.g. 33 becomes "33.00".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	
	
	/**
	 * Main-thread handler passed to every AliUtil call; results come back here as messages and not
	 * as return values.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					
					// Success is acted on only if the result info contains a total_fee="number"
					// field; if status is 9000 and the field is missing, nothing visible happens.
					Pattern p = Pattern.compile("total_fee=\"(\\d+(\\.\\d*)?)\"");
					Matcher  m = p.matcher(resultInfo);
					if(m.find()){
						String mm = m.group(1);
						Toast.makeText(AlipayActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						// Returns to MakeBookMainActivity with the same uId, then closes this
						// screen so back does not return to a paid order.
						Intent intent=new Intent(AlipayActivity.this,MakeBookMainActivity.class);
						intent.putExtra("uId", uId);
						intentTo(intent);
						closeActivity();
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AlipayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(AlipayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case 2:
				if(msg.obj!=null){
					// The amount comes from the priceFinal string that onClick copied from the
					// total view just before requesting the order; non-numeric text makes
					// parseFloat throw here.
					currierPay=Float.parseFloat(mOrderModel.getPriceFinal());
					String orderNum=(String) msg.obj;
					toPay(orderNum);
					
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The caller must supply an OrderModel under "order_model"; every later step, including
	 * findviews, dereferences it.
	 */
	private void getDataFromIntent() {
		mOrderModel=(OrderModel) getIntent().getSerializableExtra("order_model");
		System.out.println("mOrderModel:"+mOrderModel.getbId()+"   mOrderModel1:"+mOrderModel.getuId()+"  mOrderModel2:"+mOrderModel.toString());
		uId = mOrderModel.getuId();
	}
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.alipay);
	        // Must run first because findviews reads the order's type, theme and type_detail.
	        getDataFromIntent();
	        findviews();
	        // Sets type, which decides in onClick whether the pay button does anything.
	        getIntentData();
	        initViews();
	        // Only an exact empty string means a new order; a null type_detail fails this test and
	        // takes the read-only branch.
	        if("".equals(mOrderModel.getType_detail())){
	        	// The three requests finish in any order, and each callback recomputes the total
	        	// from whatever the other views show at that moment.
	        	getDataFromUrlAddress();
		        getPriceDataFromUrl();
		        getPostPriceDataFromUrl();
	        }else{
	        	mb_select_consignee_name.setText(mOrderModel.getContact());
		        mb_select_consignee_phone.setText(mOrderModel.getPhone());
		        mb_select_consignee_position_tv.setText(mOrderModel.getAddress());
		        commodity_price.setText(mOrderModel.getPriceSingle());
		        mb_select_num.setText(String.valueOf(mOrderModel.getBookCount()));
		        mb_assess_priceAll.setText(mOrderModel.getPriceAll());
		        mb_assess_priceFinal.setText(mOrderModel.getPriceFinal());
		        leaveMessage.setText(mOrderModel.getLeaveMessage());
	        }
	    }

	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	    }

	 @Override
	    protected void onResume() {
	        super.onResume();
	    }
	 private void getIntentData() {
			type = getIntent().getStringExtra(EXTRA_PAY_TYPE);
		}
	private void initViews(){
		btn_pre.setOnClickListener(this);
		title.setText("订单详情");
		now_alipay.setOnClickListener(this);
		
	}
	private void findviews(){
		btn_pre=(TextView) findViewById(R.id.btn_pre);
		title=(TextView) findViewById(R.id.title);
		
		commodity_img=(ImageView) findViewById(R.id.commodity_img);
		// Class books always use one image; other orders choose by numeric theme, so non-numeric
		// theme text throws and themes outside 1–3 leave the background unset.
		if(VALUE_CLASSBOOK.equals(mOrderModel.getType())){
			commodity_img.setBackgroundResource(R.drawable.cb_topic_bg1);
		}else{
			switch (Integer.parseInt(mOrderModel.getTheme())) {
			case 1:
				commodity_img.setBackgroundResource(R.drawable.topic_1);	
				break;
			case 2:	
				commodity_img.setBackgroundResource(R.drawable.topic_2);
				break;
			case 3:	
				commodity_img.setBackgroundResource(R.drawable.topic_3);
				break;
			default:
				break;
			}
		}
		mb_select_num=(TextView) findViewById(R.id.mb_select_num);
		mb_select_num.setOnClickListener(this);
		mb_select_add=(ImageView) findViewById(R.id.mb_select_add);
		mb_select_add.setOnClickListener(this);
		mb_select_del=(ImageView) findViewById(R.id.mb_select_del);
		mb_select_del.setOnClickListener(this);
		commodity_name=(TextView) findViewById(R.id.commodity_name);
		// Class book orders get a fixed name written into the model before it is displayed.
		if(VALUE_CLASSBOOK.equals(mOrderModel.getType())){
			mOrderModel.setcName("同学录");
		}
		commodity_name.setText(mOrderModel.getcName());
		commodity_price=(TextView) findViewById(R.id.commodity_price);
		mb_assess_priceFinal=(TextView) findViewById(R.id.mb_assess_priceFinal);//最终价格
		mb_assess_priceAll=(TextView) findViewById(R.id.mb_assess_priceAll);//邮费
		leaveMessage=(EditText) findViewById(R.id.leaveMessage);
		mb_select_consignee_rl=(RelativeLayout) findViewById(R.id.mb_select_consignee_rl);
		mb_select_consignee_name=(TextView) findViewById(R.id.mb_select_consignee_name);
		mb_select_consignee_phone=(TextView) findViewById(R.id.mb_select_consignee_phone);
		mb_select_consignee_position_tv=(TextView) findViewById(R.id.mb_select_consignee_position_tv);
		order_numb_ll=(LinearLayout) findViewById(R.id.order_numb_ll);
		order_numb=(TextView) findViewById(R.id.order_numb);
		// New orders can open the address picker and hide the order number; existing orders lock
		// the message field and show their trade number.
		if("".equals(mOrderModel.getType_detail())){
			mb_select_consignee_rl.setOnClickListener(this);
			order_numb_ll.setVisibility(View.GONE);
		}else{
			leaveMessage.setEnabled(false);
			order_numb.setText(mOrderModel.getO_out_trade_no());
			order_numb_ll.setVisibility(View.VISIBLE);
		}
		
		now_alipay=(Button) findViewById(R.id.now_alipay);
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
	}
	View find_parent;
	/**
	 * 订单已生效时提示无法修改，并返回true
	 */
	private boolean TypeClick(){
		if(!"".equals(mOrderModel.getType_detail())){
			ToastUtils.show(this, "订单已经生效，无法修改");
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		 // Both count buttons rebuild the total as unit price times count plus postage from the
		 // view texts, e.g. 12.50 × 2 + 8.00 = "33.00".
		 int num_del,num_add;
		switch (v.getId()) {
		case R.id.mb_select_del:
			if(TypeClick()){
				break;
			}
			num_del=Integer.parseInt(mb_select_num.getText().toString());
		
			// The count never drops below 1; pressing minus at 1 keeps 1 but still recomputes the
			// total.
			if(num_del>1){
				
				num_del-=1;
			}
			mOrderModel.setBookCount(num_del);
			mb_select_num.setText(String.valueOf(num_del));
			mb_assess_priceFinal.setText(decimalFormat.format(Float.parseFloat(commodity_price.getText().toString())*num_del+Float.parseFloat(mb_assess_priceAll.getText().toString())));
			break;
		case R.id.mb_select_add:
			if(TypeClick()){
				break;
			}
			num_add=Integer.parseInt(mb_select_num.getText().toString());
			num_add++;
			
			mb_select_num.setText(String.valueOf(num_add));
			mOrderModel.setBookCount(num_add);
			mb_assess_priceFinal.setText(decimalFormat.format(Float.parseFloat(commodity_price.getText().toString())*num_add+Float.parseFloat(mb_assess_priceAll.getText().toString())));
			break;
		case R.id.mb_select_consignee_rl:
			Intent intent1=new Intent(this, AddressSelectActivity.class);
			intent1.putExtra("uId", uId);
			intent1.putExtra("caId", caId);
			intent1.putExtra("contact","2");
			intentToResult(intent1,ADDRESS_RESULT);
			break;
		
		case R.id.now_alipay://支付宝支付
			// Message and displayed total are copied into the model before any AliUtil call, so
			// the server sees what the user sees.
			mOrderModel.setLeaveMessage(leaveMessage.getText().toString());
			mOrderModel.setPriceFinal(mb_assess_priceFinal.getText().toString());
			// Any other type value, including null, makes the button do nothing beyond saving
			// those two fields.
			if(VALUE_ALI.equals(type)){
				aliUtil=new AliUtil();
				if("".equals(mOrderModel.getType_detail())){
					// New orders need a non-zero count and an address before AliUtil.getOrderNum
					// is called; existing orders go straight to AliUtil.check with their stored
					// trade number.
					if("0".equals(mb_select_num.getText().toString())){
						ToastUtils.show(getApplicationContext(), "书的数量不能为0!");
					}else if(!"".equals(caId) && caId != null){//当有地址时执行 
						aliUtil.getOrderNum(mHandler,this,mOrderModel);
					}else{
						ToastUtils.show(getApplicationContext(), "请选择地址");	
					}	
				}else{
					aliUtil.check(mHandler,mOrderModel.getO_out_trade_no(),this);	
				}
			}
			break;
			
		case R.id.btn_pre:
			closeActivity();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDRESS_RESULT:
			System.out.println("resultCode:"+resultCode);
			// Only a result code equal to ADDRESS_RESULT counts; other results leave caId and the
			// address views unchanged.
			if(resultCode == ADDRESS_RESULT){
				caId = data.getStringExtra("caId");
				getFromUrlDataView();
				// Postage is requested again after an address change, and its callback refreshes
				// the total.
				getPostPriceDataFromUrl();
			}
			break;

		default:
			break;
		}
	}
	


	/**
	 * 获取默认地址与申请过的地址的内容
	 */
	private void getFromUrlDataView(){
		String url = "http://api.notebook.example/api/address/view";
		RequestParams params = new RequestParams();
		params.put("caId", caId);
		
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					System.out.println("code1111:"+code);
					if(code == 0){
						JSONObject json_data = response.getJSONObject("data");
						addressModel = gson.fromJson(json_data.getJSONObject("address").toString(), collectionTypeB);
						if(addressModel != null && !addressModel.equals("")){
							System.out.println("addres:"+addressModel.toString());
							mb_select_consignee_name.setText(addressModel.getCa_contact());
							mOrderModel.setContact(addressModel.getCa_contact());
							mb_select_consignee_phone.setText(addressModel.getCa_phone());
							mOrderModel.setPhone(addressModel.getCa_phone());
							mb_select_consignee_position_tv.setText(addressModel.getCa_ar_name()+addressModel.getCa_address());
							mOrderModel.setAddress(addressModel.getCa_ar_name()+addressModel.getCa_address());
							mOrderModel.setCode(addressModel.getCa_ar_code());
							mOrderModel.setPost(addressModel.getCa_post());
							mOrderModel.setArName(addressModel.getCa_ar_name());
						}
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
	/**
	 * 获取地址
	 */
	private void getDataFromUrlAddress(){
		String url = urlKeyAddress;
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("default", 1);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
	

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					System.out.println("addresscode:"+code);
					if(code == 0){
						JSONObject json_data = jsonObject.getJSONObject("data");
						JSONArray jsonArray = json_data.getJSONArray("list");
						System.out.println("name1:"+jsonArray.toString());
						//把获取到的json数据转换为list集合
						address = gson.fromJson(jsonArray.toString(), collectionTypeA);
						if(address.size()>0){
							System.out.println("name:"+address.get(0).getCa_name());
							mb_select_consignee_name.setText(address.get(0).getCa_contact());
							mb_select_consignee_phone.setText(address.get(0).getCa_phone());
							mb_select_consignee_position_tv.setText(address.get(0).getCa_ar_name()+address.get(0).getCa_address());
							caId = address.get(0).getCa_id();
							mOrderModel.setContact(address.get(0).getCa_contact());
							mOrderModel.setPhone(address.get(0).getCa_phone());
							mOrderModel.setAddress(address.get(0).getCa_ar_name()+address.get(0).getCa_address());
							mOrderModel.setCode(address.get(0).getCa_ar_code());
							mOrderModel.setPost(address.get(0).getCa_post());
							mOrderModel.setArName(address.get(0).getCa_ar_name());
						}
						
					}
					
				
				}catch(JSONException e){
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
	
	
	/**
	 * Stores the raw postage string in the model, shows it with two decimals, then recomputes the
	 * total with the model's book count.
	 */
	private void getPostPriceDataFromUrl(){
		RequestParams params = new RequestParams();
		String url = urlKeypp;
		System.out.println("PARAMS:"+params);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
	

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					System.out.println("pricecode:"+code);
					if(code == 0){
						
						mb_assess_priceAll.setText(decimalFormat.format(Float.parseFloat(jsonObject.getString("data"))));
						System.out.println("jsonObject.getString(data):"+jsonObject.getString("data"));
						mOrderModel.setPriceAll(jsonObject.getString("data"));
						mb_assess_priceFinal.setText(decimalFormat.format(Float.parseFloat(commodity_price.getText().toString())*mOrderModel.getBookCount()+Float.parseFloat(mb_assess_priceAll.getText().toString())));
					}	
				}catch(JSONException e){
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
	
	/**
	 * Book orders ask the book endpoint with bId, and every other type asks the class book
	 * endpoint with cbId; both also send uId and theme.
	 */
	private void getPriceDataFromUrl(){
		RequestParams params = new RequestParams();
		String url ;
		if(VALUE_BOOK.equals(mOrderModel.getType())){
			url =urlKeyb;
			params.put("bId", mOrderModel.getbId());
			System.out.println("bId:"+mOrderModel.getbId());
		}else{
			url =urlKeycb;
			System.out.println("type:"+mOrderModel.getType());
			params.put("cbId", mOrderModel.getCbId());
		}
		params.put("uId", mOrderModel.getuId());
		params.put("theme", mOrderModel.getTheme());
		System.out.println("PARAMS:"+params);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
	

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					System.out.println("pricecode:"+code);
					if(code == 0){
						JSONObject json_data = jsonObject.getJSONObject("data");
						// The formatted price goes to the view before the total is recomputed,
						// because the total reads the unit price back from that view.
						commodity_price.setText(decimalFormat.format(Float.parseFloat(json_data.getString("priceSingle"))));
						System.out.println("commodity_price:"+commodity_price.getText().toString());
						mb_assess_priceFinal.setText(decimalFormat.format(Float.parseFloat(commodity_price.getText().toString())*mOrderModel.getBookCount()+Float.parseFloat(mb_assess_priceAll.getText().toString())));
						mOrderModel.setPriceSingle(json_data.getString("priceSingle"));
					}	
				}catch(JSONException e){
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
	/**
	 * -1 means no amount yet; it is set only when an order number arrives in mHandler.
	 */
	float currierPay=-1;
	
	/**
	 * Scales a whole amount by 100, e.g. 3 becomes 300.
	 */
	private int toWXpayNum(int currier)
	{
		return currier*100;
	}
	private void toPay(String orderNum)
	{
		// Zero or negative amounts, including the -1 default, stop here before AliUtil.pay.
		if(currierPay<=0)
		{
			ToastUtils.show(this, "金额不能小于0");
			return;
		}
		aliUtil.pay(currierPay, mHandler,this, orderNum);
	}
}
