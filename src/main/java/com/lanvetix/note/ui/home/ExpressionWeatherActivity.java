/*
 * Lets the user pick one weather and one mood from two non-scrolling grids, then returns the picks
 * to the calling screen. onCreate seeds status lists of 20 weather and 18 mood entries, all
 * unselected, then wires up the grids. Each tap calls topicStatus, which builds a new list with
 * only the tapped cell selected and hands it to that grid's adapter. The confirm button scans both
 * adapters' lists for entries with a nonzero image id. Only when both grids have one does it put
 * the ids and their indexes on the result intent and close.
 */
package com.lanvetix.note.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.EWModel;
import com.lanvetix.note.ui.home.adapter.ExpressionAdapter;
import com.yj.main.BaseActivity;
import com.yj.util.ToastUtils;
import com.yj.widget.DisabledScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 *选择天气和心情
 *
 */
public class ExpressionWeatherActivity extends BaseActivity {
	
	public static final int IMAGE_EXPRESSION  = 0X0A;
	
	DisabledScrollGridView  expression_gv,weather_gv;
	ExpressionAdapter eAdapter,wAdapter;
	private List<EWModel> gvStatus_e = new ArrayList<EWModel>();// 选中状态，1为默认，2为选中
	private List<EWModel> gvStatus_w = new ArrayList<EWModel>();// 选中状态，1为默认，2为选中
	
	int eImgId = 0,wImgId=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expression_weather);
		
		
		// topicStatus takes these lengths for every list it rebuilds: 20 entries for weather and
		// 18 for mood.
		for(int i=0;i<20;i++){
			EWModel s = new EWModel();
			s.setStatus(1);
			gvStatus_w.add(s);
		}
		
		for(int i=0;i<18;i++){
			EWModel s = new EWModel();
			s.setStatus(1);
			gvStatus_e.add(s);
		}
		
		findView();
	}
	
	/**
	 * 该方法用于findViewById的加载数据
	 */
	private void findView() {
		btn_pre = (TextView)findViewById(R.id.btn_pre);
		title =(TextView)findViewById(R.id.title);
		title.setText("天气和心情");
		btn_next =(TextView)findViewById(R.id.btn_next);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("确定");
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		//表情选择
		expression_gv =(DisabledScrollGridView)findViewById(R.id.expression_gv);
		// Type 2 marks the mood grid and 1 the weather grid; the same numbers go to topicStatus to
		// choose which list and adapter it updates.
		eAdapter = new ExpressionAdapter(this,2);
		expression_gv.setAdapter(eAdapter);
		
		expression_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				topicStatus(position,2);
				System.out.println("position:"+position);
				
				
			}
		
		});
		
		//天气选择
		weather_gv = (DisabledScrollGridView)findViewById(R.id.weather_gv);
		wAdapter = new ExpressionAdapter(this,1);
	
		weather_gv.setAdapter(wAdapter);
		
		weather_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				
				topicStatus(position,1);
				
				System.out.println("position:"+position);
				
			}
		
		});
		
	}

	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			
			// Reuses the launching intent, so the caller gets back its original extras along with
			// the four added below.
			Intent intent = getIntent();
			
			int wId =0,eId =0,wNumb = 0,eNumb = 0;
			
			
			// Keeps the last entry with a nonzero image id; if none has one, wId stays 0. Example:
			// if only index 4 has id 7, then wNumb is 4 and wId is 7.
			for(int i=0; i<wAdapter.getGvStatus().size();i++){
				System.out.println("wAdapter:"+((EWModel) wAdapter.getGvStatus().get(i)).getImgId());
				if(((EWModel) wAdapter.getGvStatus().get(i)).getImgId()!=0){
					wNumb = i;
					wId = ((EWModel) wAdapter.getGvStatus().get(i)).getImgId();
				}
					
			}
			
			for(int i=0; i<eAdapter.getGvStatus().size();i++){
				System.out.println("eAdapter:"+((EWModel) eAdapter.getGvStatus().get(i)).getImgId());
				if(((EWModel) eAdapter.getGvStatus().get(i)).getImgId()!=0){
					eNumb = i;
					eId =((EWModel) eAdapter.getGvStatus().get(i)).getImgId();
				}
			}
			
			System.out.println("wId:"+wNumb);
			System.out.println("eId:"+eNumb);
			
			
			// Both picks are required; break leaves the screen open with no result set.
			if(wId ==0 || eId == 0){
				ToastUtils.show(this, "请选择天气和心情");
				break;
			}
			
			intent.putExtra("wId", wId);
			intent.putExtra("eId", eId);
			intent.putExtra("wNumb", wNumb);
			intent.putExtra("eNumb", eNumb);
			
			
			
			ExpressionWeatherActivity.this.setResult(RESULT_OK, intent);
			ExpressionWeatherActivity.this.closeActivity();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 点击事件后的状态改变
	 * 
	 * @param position
	 */
	private void topicStatus(int position,int type) {
		
		EWModel s ;
		List<EWModel> sTemp = new ArrayList<EWModel>();
		
		//表情
		if(type == 2){
			for (int i = 0; i< gvStatus_e.size(); i++) {

				s = new EWModel();
				s.setStatus(1);// 把全部置为默认 
				s.setImgId(0);
				if (i == position) {
					s.setStatus(2);
				}
				sTemp.add(s);
				System.out.println("s:"+sTemp.get(i).getStatus());
			}
			// The adapter gets the new list and redraws, and the field is repointed so the next
			// tap sizes its list from this one.
			eAdapter.setGvStatus(sTemp);
			eAdapter.notifyDataSetChanged();
			gvStatus_e = sTemp;
			return;
		}
		else{
			for (int i = 0; i< gvStatus_w.size(); i++) {

				s = new EWModel();
				s.setStatus(1);// 把全部置为默认 
				s.setImgId(0);
				
				if (i == position) {
					s.setStatus(2); 
				}
				sTemp.add(s);
				System.out.println("s:"+sTemp.get(i).getStatus());
			}
			wAdapter.setGvStatus(sTemp);
			wAdapter.notifyDataSetChanged();
			gvStatus_w = sTemp;
		}
		
	}
	
}
