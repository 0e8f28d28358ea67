/*
 * Builds a form for creating or editing one consignee address, with fields for contact name,
 * phone, postal code and street address, plus a tappable city field. onCreate reads the uId and
 * caId extras and then binds the views, and caId decides whether the header reads as editing or as
 * a new address. Tapping the city field hides the soft keyboard, sets choose to 2 and shows the
 * city popup at the bottom of the screen. getDataFromUrl posts caId and, when the reply's code is
 * 0, copies the first entry of data.address into the four text fields.
 */
package com.lanvetix.note.ui.find;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;
import com.lanvetix.note.model.LocalMode;
import com.lanvetix.note.ui.common.adapter.CityDateWheelAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.common.CommonAndroid;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;
import com.yj.widget.wheel.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressMainActivity extends BaseActivity {

	private TextView mb_main_tv;
	ArrayList<LocalMode> fList;
	ArrayList<LocalMode> cList;

	private String city;

	private String country;

	private CityDateWheelAdapter cityAdapter;
	private CityDateWheelAdapter stateAdapter;

	int cityIndex;

	int countryIndex;

	String[] cities;
	String[] inCountry;
	String[] outCountry;

	PopupWindow popcity;

	/**
	 * Set to 2 when the city field is tapped; that is the only value this class assigns to it.
	 */
	private int choose;

	private WheelView guider_service_city_wv;

	private WheelView guider_service_state_wv;
	String uId;
	public static final String EXTRA_UID = "uId";
	private String inOut = "1";
	private EditText mb_consignee_code;
	private EditText mb_consignee_name;
	private EditText mb_consignee_phone;
	private TextView mb_consignee_position_city;
	private EditText mb_consignee_position_ed;
	String caId;
	public static final String EXTRA_CAID = "caId";
	View change_topic;
	private RadioButton guider_service_in;

	private RadioButton guider_service_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_consignee);
		getDataFromIntent();
		findView();
	}

	private void getDataFromIntent() {
		// Either extra may come back null when the caller did not supply it.
		uId = getIntent().getStringExtra(EXTRA_UID);
		caId = getIntent().getStringExtra(EXTRA_CAID);
	}

	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		mb_consignee_name = (EditText) findViewById(R.id.mb_consignee_name);
		mb_consignee_phone = (EditText) findViewById(R.id.mb_consignee_phone);
		mb_consignee_code = (EditText) findViewById(R.id.mb_consignee_code);
		mb_consignee_position_ed = (EditText) findViewById(R.id.mb_consignee_position_ed);
		mb_consignee_position_city = (TextView) findViewById(R.id.mb_consignee_position_city);
		// A null or empty caId means a new address and gets the new-address title. Any other value
		// is treated as an existing address and gets the edit title.
		if (caId != null && !caId.equals("")) {
			title.setText("修改地址");
		} else {
			title.setText("新建地址");
		}
		mb_consignee_position_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed first so it does not sit over the wheel popup that opens
				// at the bottom.
				CommonAndroid
						.hideKeywordMethod(AddressMainActivity.this);
				choose = 2;
				// change_topic is made visible before it serves as the anchor view for
				// showAtLocation.
				change_topic.setVisibility(View.VISIBLE);
				popcity.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
			}
		});
		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
	}

	private void viewLister() {
		btn_pre.setOnClickListener(this);
		mb_consignee_position_city.setOnClickListener(this);
	}

	/**
	 * Sends caId as the only parameter. The parsed AddressModel comes back through the shared gson
	 * and collectionType fields.
	 */
	private void getDataFromUrl() {
		String url = "https://api.app.example/api/address/view";
		RequestParams params = new RequestParams();
		params.put("caId", caId);

		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray jsonArray = response.getJSONObject("data").getJSONArray("address");
						AddressModel tempList = new AddressModel();
						// The AddressModel created just above is discarded and replaced by the
						// Gson result for element 0.
						tempList = gson.fromJson(jsonArray.getJSONObject(0).toString(), collectionType);
						mb_consignee_name.setText(tempList.getCa_contact().toString());
						mb_consignee_phone.setText(tempList.getCa_phone().toString());
						mb_consignee_code.setText(tempList.getCa_post().toString());
						mb_consignee_position_ed.setText(tempList.getCa_address().toString());
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On a failed request only a network-problem toast is shown, and the form is left
				// unchanged.
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}

	public int currentBut = 1;
	Gson gson = new GsonBuilder().create();
	Type collectionType = new TypeToken<AddressModel>() {
	}.getType();

}
