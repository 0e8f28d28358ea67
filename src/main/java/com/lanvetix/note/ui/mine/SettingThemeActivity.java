/*
 * Lets the user pick one of five home backgrounds from a horizontal list and save the choice to
 * the server. A tap records the theme number and marks the single selected item through a boolean
 * array shared with the adapter. The save button sends that number, and on code 0 the number is
 * stored under "theme" and the page background is repainted.
 */
package com.lanvetix.note.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.mine.adapter.SettingThemeAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;
import com.yj.widget.HorizontalListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingThemeActivity extends BaseActivity  {

	TextView mb_main_tv;
	private HorizontalListView hlv = null;
	private SettingThemeAdapter mAdapter = null;
	/**
	 * Theme number as a string, "1" to "5"; it starts as the stored "theme" value, so saving
	 * without a tap sends that value again.
	 */
	String urlKey;
	String themeType;
	private View find_parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme_select);
		findView();
		viewsAddLister();
	}

	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("主题");
        find_parent = (View)findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);
		mb_main_tv = (TextView)findViewById(R.id.mb_main_tv);
		urlKey = "http://api.notebook.example/api/user/updateUserTheme";
		themeType = SharedPreferenesManager.getVlaueByKey("theme");
		// The names, the drawables and selects must stay the same length, because one list
		// position indexes all three.
		String[] mStr = new String[]{"主题一","主题二","主题三","主题四","主题五"};
		int[] mID  = new int[]{R.drawable.home_bg1,R.drawable.home_bg2,R.drawable.home_bg3,R.drawable.home_bg4,R.drawable.home_bg5};
		// Starts all false, and this one array is shared by the adapter and the click listener.
		final boolean[] selects = new boolean[5];
		hlv = (HorizontalListView) findViewById(R.id.horizontallistview);
		mAdapter = new SettingThemeAdapter(getApplicationContext(), mStr,mID,selects);
		hlv.setAdapter(mAdapter);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener(){


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at zero and theme numbers at one, so tapping the third item
				// gives "3".
				SettingThemeActivity.this.themeType = (position+1)+"";
				// Clears every other entry so that exactly one item is marked before the adapter
				// redraws.
				for(int i=0;i<selects.length;i++){
					if(i==position){
						selects[i] = true;
					}else{
						selects[i] = false;
					}
				}
				mAdapter.setbSelect(selects);
				mAdapter.notifyDataSetChanged();
			}});
	}

	private void viewsAddLister() {
		// The activity itself is the listener, so these clicks arrive in onClick below.
		btn_pre.setOnClickListener(this);

		mb_main_tv.setOnClickListener(this);
	}


	/**
	* 更新用户当前主题
	* */
	private void updateTheme(){
		if (!IsNetAvailable()) {
			Toast.makeText(this, "网络出错了", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = BaseRequestParams.getRequestParams();
			final String uId = SharedPreferenesManager.getCurrentLogin().getU_id();
			params.put("uId", uId + "");
			params.put("theme", themeType );
			HttpCacheUtil.getDatafromUrl(urlKey, params,

					new FirstCacheHandler() {

						public void onStart() {
							super.onStart();

						}

						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject jsonObject) {

							try {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									// The theme is stored only after the server accepts it.
									// find_parent is repainted with common_bg after the inherited
									// setBackgroundResource call, so it uses whatever that call
									// leaves there; a non-zero code shows nothing.
									SharedPreferenesManager.saveVlaueByKey("theme",SettingThemeActivity.this.themeType);
									setBackgroundResource();
									SettingThemeActivity.this.find_parent.setBackgroundResource(common_bg);
									ToastUtils.show(SettingThemeActivity.this,"更换成功");
                                }

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets every click first, and only the save view leads to updateTheme.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mb_main_tv:
			updateTheme();
			break;
		default:
			break;
		}
	}

}
