/*
 * Builds the tryst home screen. It sets the shared background and the title bar, fills two grids
 * with TrystMainGridViewAdapter in modes 1 and 2, and sends the 约会信息 button to TrystCheckActivity.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.find.adapter.TrystMainGridViewAdapter;
import com.yj.main.BaseActivity;

/**
 * The 约 home of the user in "uId": the tryst types on two grids, and the way to the received and
 * sent trysts.
 */
public class TrystMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tryst_main);
		findViewById(R.id.find_parent).setBackgroundResource(common_bg);
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		title.setText("约");
		btn_next.setText("约会信息");
		btn_next.setVisibility(View.VISIBLE);
		// Both buttons reach onClick. This class itself handles only btn_next; whatever btn_pre
		// does is left to BaseActivity.onClick, which runs first.
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		((GridView) findViewById(R.id.tryst_main_gv1)).setAdapter(new TrystMainGridViewAdapter(this, 1));
		((GridView) findViewById(R.id.tryst_main_gv2)).setAdapter(new TrystMainGridViewAdapter(this, 2));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_next) {
			// TrystCheckActivity is opened with no extras, so it must find the user on its own.
			intentTo(new Intent(this, TrystCheckActivity.class));
		}
	}
}
