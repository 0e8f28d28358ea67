/*
 * Supplies a grid of icon cells whose drawables come from one of two fixed resource sets, chosen
 * once by the constructor's typetag. The constructor fills two parallel lists: flist gets one
 * FunctionModel per cell and gvStatus gets one EWModel per cell, so the same index reaches both.
 * getView draws each cell's icon above its text and uses gvStatus to show or hide a check image.
 * Drawing a cell whose status is 2 resets every other entry, so after that pass it is the only one
 * marked. Selection can be changed from outside through getGvStatus or setGvStatus and takes
 * effect in the next getView calls.
 */
package com.lanvetix.note.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.EWModel;
import com.lanvetix.note.model.FunctionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	Context context;
	/**
	 * 转换对象
	 */
	private LayoutInflater inflater;
	/**
	 * One entry per cell in grid order: fType runs from 1 upward, and fIcon holds the drawable
	 * resource id shown for that cell.
	 */
	private List<FunctionModel> flist;
	/**
	 * Drawable ids for the 20 cells built when typetag is TYPE_PAPER.
	 */
	private final int BG_QING=R.drawable.qing;
	private final int BG_BAOFENG=R.drawable.baofeng;
	private final int BG_BINGBAO=R.drawable.bingbao;
	private final int BG_CAIHONG=R.drawable.caihong;
	private final int BG_DAXUE=R.drawable.daxue;
	private final int BG_DAYU=R.drawable.dayu;
	private final int BG_DUOYUNZHUANYIN=R.drawable.duoyuezhuanyin;
	private final int BG_QINGZHUANDUOYUN=R.drawable.qingzhuanduoyun;
	private final int BG_QINGZHUANYIN=R.drawable.qingzhuanyin;
	private final int BG_SHANDIAN=R.drawable.shandian;
	private final int BG_WANSHANG=R.drawable.wanshang;
	private final int BG_XIAOXUE=R.drawable.xiaoxue;
	private final int BG_XIAOYU=R.drawable.xiaoyu;
	private final int BG_XUE=R.drawable.xue;
	private final int BG_YEJIANDUOYUN=R.drawable.yejianduoyun;
	private final int BG_YINZHUANDUOYUN=R.drawable.yinzhuanduoyun;
	private final int BG_YEJIANYU=R.drawable.yejianyu;
	private final int BG_YU=R.drawable.yu;
	private final int BG_YUN=R.drawable.yun;
	private final int BG_YUNLEI=R.drawable.yunlei;
	
	/**
	 * Drawable ids for the 18 cells built for any other typetag.
	 */
	private final int BG_AINI=R.drawable.aini;
	private final int BG_BULINI=R.drawable.buxianglini;
	private final int BG_FAN=R.drawable.fan;
	private final int BG_GANGA=R.drawable.ganga;
	private final int BG_HENG=R.drawable.heng;
	private final int BG_JINGXI=R.drawable.jingxi;
	private final int BG_KEAI=R.drawable.keai;
	private final int BG_MEIYAN=R.drawable.meiyan;
	private final int BG_QINWEN=R.drawable.qinwen;
	private final int BG_SHENGQI=R.drawable.shengqi;
	private final int BG_SHUI=R.drawable.shui;
	private final int BG_TIAOPI=R.drawable.tiaopi;
	private final int BG_WEIQU=R.drawable.weiqu;
	private final int BG_WUNAI=R.drawable.wunai;
	private final int BG_WUSHI=R.drawable.wushi;
	private final int BG_XIANGXIAKAN=R.drawable.xiangxiakan;
	private final int BG_XIAO=R.drawable.xiao;
	private final int BG_ZHUAKUANG=R.drawable.zhuakuang;


	/**
	 * Indexed like flist. Status 1 hides the cell's check image and status 2 shows it. imgId is 0
	 * for unmarked cells and is set to the cell's fIcon when a status-2 cell is drawn.
	 */
	private List<EWModel> gvStatus = new ArrayList<EWModel>(); // gridview选择参考表
	
	public List<EWModel> getGvStatus() {
		return gvStatus;
	}

	public void setGvStatus(List<EWModel> gvStatus) {
		this.gvStatus = gvStatus;
	}

	public int imgId=0;
	
	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}


	/**
	 * Only TYPE_PAPER is compared in the constructor; every other value, these included, selects
	 * the 18-icon set.
	 */
	private static final int TYPE_PAPER = 0x1;
	private static final int TYPE_TRYST = 0x2;
	private static final int TYPE_CLASSBOOK = 0x3;
	private static final int TYPE_BOOK = 0x4;
	private static final int TYPE_STROE = 0x5;
	HashMap<String, EWModel> map;
	public ExpressionAdapter(Context context,int typetag) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		flist = new ArrayList<FunctionModel>();
		// Each pass appends one FunctionModel and one EWModel, which keeps flist and gvStatus the
		// same length and aligned; for example, i = 3 becomes index 2 in both lists, with fType 3
		// and BG_CAIHONG.
		if(typetag==TYPE_PAPER){
			for (int i = 1; i <=20; i++) {
				FunctionModel fModel = new FunctionModel();
				fModel.setfType(i);
				EWModel status = new EWModel();
				status.setStatus(1); // 初始化所有gridview图标显示为一般图标
				status.setImgId(0);
				gvStatus.add(status);
				if(i==1){
					fModel.setfIcon(BG_BAOFENG);
				}else if(i == 2){
					fModel.setfIcon(BG_BINGBAO);
				}else if(i == 3){
					fModel.setfIcon(BG_CAIHONG);
				}else if(i == 4){
					fModel.setfIcon(BG_DAXUE);
				}else if(i == 5){
					fModel.setfIcon(BG_DAYU);
				}else if(i == 6){
					fModel.setfIcon(BG_DUOYUNZHUANYIN);
				}else if(i == 7){
					fModel.setfIcon(BG_QING);
				}else if(i == 8){
					fModel.setfIcon(BG_QINGZHUANDUOYUN);
				}else if(i == 9){
					fModel.setfIcon(BG_QINGZHUANYIN);
				}else if(i == 10){
					fModel.setfIcon(BG_SHANDIAN);
				}else if(i == 11){
					fModel.setfIcon(BG_WANSHANG);
				}else if(i == 12){
					fModel.setfIcon(BG_XIAOXUE);
				}else if(i == 13){
					fModel.setfIcon(BG_XIAOYU);
				}else if(i == 14){
					fModel.setfIcon(BG_XUE);
				}else if(i == 15){
					fModel.setfIcon(BG_YEJIANDUOYUN);
				}else if(i == 16){
					fModel.setfIcon(BG_YEJIANYU);
				}else if(i == 17){
					fModel.setfIcon(BG_YINZHUANDUOYUN);
				}else if(i == 18){
					fModel.setfIcon(BG_YU);
				}else if(i == 19){
					fModel.setfIcon(BG_YUN);
				}else if(i == 20){
					fModel.setfIcon(BG_YUNLEI);
				}
				

				flist.add(fModel);
			}

		}else{
			for (int i = 1; i <=18; i++) {
				FunctionModel fModel = new FunctionModel();
				fModel.setfType(i);
				EWModel status = new EWModel();
				status.setStatus(1); // 初始化所有gridview图标显示为一般图标
				status.setImgId(0);
				gvStatus.add(status);
				if(i==1){
					fModel.setfIcon(BG_AINI);
				}else if(i == 2){
					fModel.setfIcon(BG_BULINI);
				}else if(i == 3){
					fModel.setfIcon(BG_FAN);
				}else if(i == 4){
					fModel.setfIcon(BG_GANGA);
				}else if(i == 5){
					fModel.setfIcon(BG_HENG);
				}else if(i == 6){
					fModel.setfIcon(BG_JINGXI);
				}else if(i == 7){
					// Grid position follows these branches, not the field order above, so fType 7
					// shows BG_MEIYAN and fType 9 shows BG_KEAI.
					fModel.setfIcon(BG_MEIYAN);
				}else if(i == 8){
					fModel.setfIcon(BG_QINWEN);
				}else if(i == 9){
					fModel.setfIcon(BG_KEAI);
				}else if(i == 10){
					fModel.setfIcon(BG_SHENGQI);
				}else if(i == 11){
					fModel.setfIcon(BG_SHUI);
				}else if(i == 12){
					fModel.setfIcon(BG_TIAOPI);
				}else if(i == 13){
					fModel.setfIcon(BG_WEIQU);
				}else if(i == 14){
					fModel.setfIcon(BG_WUNAI);
				}else if(i == 15){
					fModel.setfIcon(BG_WUSHI);
				}else if(i == 16){
					fModel.setfIcon(BG_XIANGXIAKAN);
				}else if(i == 17){
					fModel.setfIcon(BG_XIAO);
				}else if(i == 18){
					fModel.setfIcon(BG_ZHUAKUANG);
				}
				
				flist.add(fModel);
			}
		}
		
	}

	@Override
	public int getCount() {
		// The count comes from flist, while getView reads gvStatus at the same position, so a list
		// given to setGvStatus needs at least this many entries or getView throws
		// IndexOutOfBoundsException.
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the FunctionModel at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are inflated and looked up only for a new row; recycled rows reuse the
		// ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tryst_main_gridview_item,
					parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.find_feature_item_tv);
			holder.img_cheek=(ImageView) convertView
			.findViewById(R.id.tryst_gv_cheek);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 // Status values other than 1 or 2 leave the check image with whatever visibility the
		 // recycled view last had.
		 if( 1==gvStatus.get(position).getStatus()){
          	holder.img_cheek.setVisibility(View.GONE);
          }else if (2==gvStatus.get(position).getStatus()){
              holder.img_cheek.setVisibility(View.VISIBLE); 
              EWModel status = new EWModel();
              // Marking is exclusive: if index 4 has status 2, drawing it resets every other entry
              // to status 1 and imgId 0, including entries not on screen.
              for(int i=0;i<gvStatus.size();i++){ 
              	if(position != i){ 
              		gvStatus.get(i).setImgId(0);
                      gvStatus.get(i).setStatus(1); 
                  } 
              } 
              // The marked cell records its own drawable id, so the chosen icon can be read back
              // through gvStatus.
              gvStatus.get(position).setImgId(flist.get(position).getfIcon()); 
           }
		Drawable drawable= context.getResources().getDrawable(flist.get(position).getfIcon());
		// setCompoundDrawables uses the bounds already on the drawable, so they are set to its
		// minimum size first; with the default empty bounds the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tv.setCompoundDrawables(null, drawable, null, null);
		return convertView;
	}

	class ViewHolder {
		ImageView img_cheek;
		TextView tv;
	}

}
