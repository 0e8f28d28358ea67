/*
 * A form that creates or edits a consignee address, with a popup of two wheels for picking a
 * region and a city. onCreate builds the popup first, which also starts loading the domestic and
 * foreign region lists. It then reads uId and caId and binds the fields. A non-empty caId puts the
 * form in edit mode and loads the saved address into it. The region wheel lists domestic (cList)
 * or foreign (fList) entries according to inOut, and turning either wheel rewrites the shown
 * region name and cityCode as "regionCode|cityCode". The next button posts to update or add; on
 * code 0 it returns RESULT_OK and closes.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;
import com.lanvetix.note.model.CityMode;
import com.lanvetix.note.model.LocalMode;
import com.lanvetix.note.ui.common.adapter.CityDateWheelAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.common.CommonAndroid;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.Register2SPUtil;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;
import com.yj.widget.wheel.OnWheelChangedListener;
import com.yj.widget.wheel.OnWheelScrollListener;
import com.yj.widget.wheel.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnWheelScrollListener so the region wheel can rebuild the city wheel once a scroll
 * comes to rest.
 */
public class MakeBookConsigneeActivity extends BaseActivity implements
		OnWheelScrollListener {
	// uid
	public static final String EXTRA_UID = "uId";
	// 用户地址id,新建地址默认为空
	public static final String EXTRA_CAID = "caId";
	// 用户id
	String uId;
	// 收货人地址id
	String caId;
	// 收货人姓名
	EditText mb_consignee_name;
	// 收货人电话
	EditText mb_consignee_phone;
	// 邮编
	EditText mb_consignee_code;
	// 具体地址
	EditText mb_consignee_position_ed;
	// 城市
	TextView mb_consignee_position_city;
	// 下一步按钮
	TextView mb_main_tv;
	// 书籍数量
	int bookCount;

	private View find_parent;

	private CityDateWheelAdapter stateAdapter;
	private CityDateWheelAdapter cityAdapter;
	/**
	 * cList holds domestic regions and fList holds foreign ones, each with its cities. Both stay
	 * null until getAllCountry's reply arrives, yet the wheel listeners and getCity index straight
	 * into them.
	 */
	ArrayList<LocalMode> cList;
	ArrayList<LocalMode> fList;
	// 用来存储国家
	private String country;
	// 用来存储城市
	private String city;
	// 用来存储行政代码
	String cityCode;
	// 用于刷新数据
	private WheelView guider_service_state_wv;
	// 用于刷新数据
	private WheelView guider_service_city_wv;
	// 弹出框中的国内
	private RadioButton guider_service_in;
	// 弹出框中的国外
	private RadioButton guider_service_out;
	/**
	 * Region name arrays built by initCountry, index-aligned with cList and fList, which the
	 * region wheel adapter displays.
	 */
	String[] inCountry;
	String [] outCountry;
	String[] cities;
	/**
	 * Current wheel positions, used as indexes into the chosen list and its cities.
	 */
	int cityIndex;
	int countryIndex;
	// 页面是否隐藏或显示
	View change_topic;
	PopupWindow popcity;
	private int choose = 0;
	Gson gson = new GsonBuilder().create();
	/**
	 * Gson target type for the single address object parsed in getDataFromUrl.
	 */
	Type collectionType= new TypeToken<AddressModel>(){}.getType();
	public int currentBut = 1 ;
	/**
	 * "1" selects the domestic list and radio button, any other value the foreign one. Every list
	 * lookup in the wheel code branches on this.
	 */
	private String inOut="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_consignee);
		// Runs before findView so popcity exists before the city field's click handler can show
		// it. It also starts the region request early.
		showpopcity();
		getDataFromIntent();// 初始每页接收的参数
		findView();// 初始界面
		viewsAddLister();// 界面设置监听事件
	}

	/**
	 * 得到上一个页面传递的参数
	 */
	private void getDataFromIntent() {
		uId = getIntent().getStringExtra(EXTRA_UID);
		caId = getIntent().getStringExtra(EXTRA_CAID);
		System.out.println("caId:" + caId + "    uID:" + uId);
	}

	/**
	 * 初始界面
	 */
	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);

		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		change_topic = findViewById(R.id.change_topic);
		mb_consignee_name = (EditText) findViewById(R.id.mb_consignee_name);
		mb_consignee_phone = (EditText) findViewById(R.id.mb_consignee_phone);
		mb_consignee_code = (EditText) findViewById(R.id.mb_consignee_code);
		mb_consignee_position_ed = (EditText) findViewById(R.id.mb_consignee_position_ed);
		mb_consignee_position_city = (TextView) findViewById(R.id.mb_consignee_position_city);
		// The EditTexts are bound above this point, so the address request's callback has fields
		// to fill.
		if (caId != null && !caId.equals("")) {
			title.setText("修改地址");
			getDataFromUrl();
		}else{
			title.setText("新建地址");
		}
		mb_consignee_position_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the keyboard and shows the change_topic overlay behind the popup. The
				// popup's dismiss listener hides the overlay again.
				CommonAndroid.hideKeywordMethod(MakeBookConsigneeActivity.this);
				choose = 2;
				change_topic.setVisibility(View.VISIBLE);
				popcity.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
			}
		});

		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);

	}

	/**
	 * 设置监听事件
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		mb_main_tv.setOnClickListener(this);

	}
	private void getDataFromUrl(){
		String url = "http://api.notebook.example/api/address/view";
		RequestParams params = new RequestParams();
		params.put("caId", caId);
		
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							int code = response.getInt("code");
							System.out.println("code:" + code);
							if (code == 0) {
								JSONObject json_data = response.getJSONObject("data");
								System.out.println("tempList1111:"+json_data.toString());
								AddressModel tempList = new AddressModel();
								// Any exception here, such as a missing field whose toString is
								// called, falls into the catch below and shows the network toast.
								tempList = gson.fromJson(json_data.getJSONObject("address").toString(),collectionType);
								mb_consignee_name.setText(tempList.getCa_contact().toString());
								mb_consignee_phone.setText(tempList.getCa_phone().toString());
								System.out.println(tempList.getCa_phone().toString());
								mb_consignee_code.setText(tempList.getCa_post().toString());
								mb_consignee_position_ed.setText(tempList.getCa_address().toString());
								mb_consignee_position_city.setText(tempList.getCa_ar_name());
								// Keeping the saved code means resaving without touching the
								// wheels sends the same region again.
								cityCode = tempList.getCa_ar_code();
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(getApplicationContext(), "网络不给力");
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						ToastUtils.show(getApplicationContext(), "网络不给力");
					}
				});
		
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mb_main_tv:
			// Disabled to block duplicate submits. The shown paths that don't close the screen
			// enable it again: a non-zero code, an exception, or onFailure.
			mb_main_tv.setEnabled(false);
			getDataFromUrlSave();
			
			break;
		case R.id.guider_service_in:
			// Switching domestic or foreign resets the region wheel to its first entry and loads
			// that entry's cities.
			inOut = "1";
			setState();
			setCity(0);
			break;
		case R.id.guider_service_out:
			inOut = "2";
			setState();
			setCity(0);
			break;
		}
	}
	private void getDataFromUrlSave() {
		RequestParams params = new RequestParams();
		String url = "";
		// Same non-empty-caId test as findView: editing sends caId to update, while a new address
		// sends uId to add.
		if (caId != null && !caId.equals("")) {
			params.put("caId", caId);
			url = "http://api.notebook.example/api/address/update";
		} else {
			System.out.println("uId:" + uId);
			params.put("uId", uId);
			url = "http://api.notebook.example/api/address/add";
		}
		params.put("name", "");
		params.put("address", mb_consignee_position_ed.getText().toString());
		params.put("contact", mb_consignee_name.getText().toString());
		params.put("phone", mb_consignee_phone.getText().toString());
		params.put("post", mb_consignee_code.getText().toString());
		params.put("default", "");
		params.put("arName", mb_consignee_position_city.getText().toString());
		params.put("arCode", cityCode);
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int code = response.getInt("code");
							System.out.println("code:" + code);
							if (code == 0) {
								Intent intent = getIntent();
								// -1 is RESULT_OK; the screen's own starting intent is handed back
								// with it.
								setResult(-1, intent);
								closeActivity();
							}else{
								mb_main_tv.setEnabled(true);
							}
						} catch (Exception e) {
							mb_main_tv.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						mb_main_tv.setEnabled(true);
						ToastUtils.show(getApplicationContext(), "网络不给力");
					}
				});
	}

	private void showpopcity() {
		choose = 2;
		View addressview = LayoutInflater.from(this).inflate(
				R.layout.setting_usereditaddress, null);
		popcity = new PopupWindow(addressview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 点击外部关闭
		popcity.setOutsideTouchable(true);
		// Focusable plus outside-touchable with a background drawable lets a tap outside the popup
		// dismiss it, which also triggers the overlay-hiding listener.
		popcity.setFocusable(true);
		popcity.setOutsideTouchable(true);
		popcity.setBackgroundDrawable(new BitmapDrawable());
		popcity.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时隐藏change_topic
			@Override
			public void onDismiss() {
				change_topic.setVisibility(View.GONE);
			}
		});

		guider_service_state_wv = (WheelView) addressview
				.findViewById(R.id.guider_service_state_wv);
		guider_service_city_wv = (WheelView) addressview
				.findViewById(R.id.guider_service_city_wv);
		guider_service_in = (RadioButton) addressview
				.findViewById(R.id.guider_service_in);
		guider_service_out = (RadioButton) addressview
				.findViewById(R.id.guider_service_out);
		
		guider_service_in.setOnClickListener(this);
		guider_service_out.setOnClickListener(this);

		// Only the region wheel gets a scrolling listener, so onScrollingFinished is the point
		// where the city wheel's contents are rebuilt.
		guider_service_state_wv.addScrollingListener(this);
		guider_service_state_wv.setVisibleItems(5);
		guider_service_city_wv.setVisibleItems(5);

		// 省份滚轮监听，滑动时重置城市并同步选中的地址
		guider_service_state_wv
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// The region changed, so the city is reset to 0 and the label and cityCode
						// are rebuilt from the first city. Example: region index 2 gives cityCode
						// = code of list[2] + "|" + code of its city 0, and the label is the
						// region name joined to the city name with no space. The city wheel's
						// adapter itself is only replaced when scrolling finishes.
						countryIndex = guider_service_state_wv.getCurrentItem();
						guider_service_city_wv.setCurrentItem(0);
						cityIndex = 0;
						ArrayList<LocalMode> list = inOut.equals("1") ? cList : fList;
						country=list.get(countryIndex).getAr_name();
						city=list.get(countryIndex).getCities().get(cityIndex).getAr_name();
						cityCode = list.get(countryIndex).getAr_code()+"|"+ list.get(countryIndex).getCities().get(guider_service_city_wv.getCurrentItem()).getAr_code();
						mb_consignee_position_city.setText(country+city);
					}
				});
		// 城市滚轮监听，滑动时同步选中的地址
		guider_service_city_wv
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Reads both wheels fresh, so the label and cityCode follow the region and
						// city currently shown.
						countryIndex = guider_service_state_wv.getCurrentItem();
						cityIndex = guider_service_city_wv.getCurrentItem();
						ArrayList<LocalMode> list = inOut.equals("1") ? cList : fList;
						cityCode = list.get(countryIndex).getAr_code()+"|"+ list.get(countryIndex).getCities().get(cityIndex).getAr_code();
						country=list.get(countryIndex).getAr_name();
						city=list.get(countryIndex).getCities().get(cityIndex).getAr_name();
						mb_consignee_position_city.setText(country+city);
					}
				});

		// Asynchronous; the wheels have no adapters until this reply arrives.
		getAllCountry();

	}

	// 获取全部国家
	private void getAllCountry() {
		String url = "http://api.notebook.example/api/areas/getStandardAreas";
		HttpCacheUtil.getDatafromUrl(url,
				new FirstCacheHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject data = response.getJSONObject("data");
								// "locallist" becomes cList and "foreignlist" becomes fList.
								JSONArray jsa = data.getJSONArray("locallist");
								Gson gson = new Gson();
								cList = gson.fromJson(
										jsa.toString(),
										new TypeToken<ArrayList<LocalMode>>() {
										}.getType());
								JSONArray jsb = data
										.getJSONArray("foreignlist");
								fList = gson.fromJson(
										jsb.toString(),
										new TypeToken<ArrayList<LocalMode>>() {
										}.getType());
									// initCountry must run first because initNumber's setState
									// builds the region adapter from inCountry or outCountry.
									initCountry();
									initNumber();
							} else {
								ToastUtils.show(MakeBookConsigneeActivity.this,
										"网络差较");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void initCountry() {
		inCountry=new String[cList.size()];
		for(int i=0;i<cList.size();i++){
			inCountry[i]=cList.get(i).getAr_name();
		}
		outCountry=new String[fList.size()];
		for(int i=0;i<fList.size();i++){
			outCountry[i]=fList.get(i).getAr_name();
		}
	}


	/**
	 * Compares the stored country_name with the domestic names, but both paths return "1", so the
	 * domestic list is the first one shown.
	 */
	private String initInOut() {		
		String country_Name = Register2SPUtil.readRegisterInfo(this,"country_name");
		for(LocalMode lm : cList){
			if(lm.getAr_name().equals(country_Name)){
				return "1";
			}
		}
		return "1";
	}
	/**
	 * Rewinds both wheels to 0 and shows the name array matching inOut, checking the matching
	 * radio button. It does not touch the city wheel's adapter, so callers follow it with setCity.
	 */
	public void setState(){
		guider_service_state_wv.setCurrentItem(0);
		guider_service_city_wv.setCurrentItem(0);
		if(inOut.equals("1")){
			stateAdapter=new CityDateWheelAdapter(this, inCountry);
			guider_service_in.setChecked(true);
		}else{
			stateAdapter=new CityDateWheelAdapter(this, outCountry);
			guider_service_out.setChecked(true);
		}
		guider_service_state_wv.setViewAdapter(stateAdapter);
	}
	
	private void initNumber() {
		inOut=initInOut();
		setState();
		if(inOut.equals("1")){
			for(int i=0;i<cList.size();i++){
				if(cList.get(i).getAr_name().equals(Register2SPUtil.readRegisterInfo(this,"country_name"))){
					countryIndex=i;
				}
			}
		}else{
			for(int i=0;i<fList.size();i++){
				if(fList.get(i).getAr_name().equals(Register2SPUtil.readRegisterInfo(this,"country_name"))){
					countryIndex=i;
				}
			}
		}
		// 始终选中第一项
		countryIndex=0;
		// Selects the first region, loads its cities, and puts the city wheel at cityIndex, which
		// is 0 unless a wheel listener has already run.
		guider_service_state_wv.setCurrentItem(countryIndex);
		setCity(countryIndex);
		guider_service_city_wv.setCurrentItem(cityIndex);
	}
	
	/**
	 * Returns the city names of region i in the list chosen by inOut. i must be a valid index into
	 * that list.
	 */
	private String[] getCity(int i) {
		List<CityMode> list ;
		if(inOut.equals("1")){
			list = cList.get(i).getCities();
		}else{
			list = fList.get(i).getCities();
		}
		String [] cities = new String[list.size()];
		for(int j=0;j<list.size();j++){
			cities[j]=list.get(j).getAr_name();
		}
		return cities;
	}
	/**
	 * Replaces the city wheel's adapter; the city wheel's current item is left as it was.
	 */
	public void setCity(int i) {
		cities=getCity(i);
		cityAdapter=new CityDateWheelAdapter(this, cities);
		guider_service_city_wv.setViewAdapter(cityAdapter);
	}
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The id check keeps the city reload tied to the region wheel. The city wheel is given the
		// cities of the region where scrolling stopped.
		if (wheel.getId() == R.id.guider_service_state_wv) {
			int position=wheel.getCurrentItem();
			setCity(position);
		}

	}

}
