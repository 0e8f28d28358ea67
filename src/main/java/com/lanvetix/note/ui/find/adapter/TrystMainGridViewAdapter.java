/*
 * Shows a grid of activity categories. Each cell has a Chinese label with its icon drawn above it,
 * and a check mark whose visibility follows a selection-status list. The constructor builds all 21
 * categories as single-entry label-to-icon maps but keeps only one page of them in flist: page 1
 * holds categories 1 to 12 and page 2 holds 13 to 21. The status list always has 21 entries, one
 * per category, so getView shifts page-2 positions by 12 before reading it. setGvStatus swaps the
 * list that getView reads on its next pass.
 */
package com.lanvetix.note.ui.find.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TrystMainGridViewAdapter extends BaseAdapter{

	/**
	 * Category numbers 1 to 21 are matched against the constructor's loop counter, so a category's
	 * number decides its page: numbers up to 12 go to page 1.
	 */
	private static final int TYPE_BODYBUILDING = 1;
	private static final int TYPE_CARDS = 2;
	private static final int TYPE_COFFEE = 3;
	private static final int TYPE_CATERING = 4;
	private static final int TYPE_DAZE = 5;
	private static final int TYPE_DRAW = 6;//画画
	private static final int TYPE_DRINK = 7;
	private static final int TYPE_GAME = 8;//游戏 
	private static final int TYPE_HANDWOR = 9;
	private static final int TYPE_HANGOUT = 10;
	private static final int TYPE_KTV = 11;
	private static final int TYPE_MOVEMENT = 12;
	private static final int TYPE_MOVIES = 13;
	private static final int TYPE_READ = 14;
	private static final int TYPE_SHOPPING = 15;
	private static final int TYPE_STUDY = 16;
	private static final int TYPE_THEATRE = 17;
	private static final int TYPE_TOUR = 18;
	private static final int TYPE_WELFARE = 19; 
	private static final int TYPE_OOXX = 20; 
	private static final int TYPE_OTHER = 21; 
	
	/**
	 * Labels shown in the cells; each is also the only key of its category's map, which is how
	 * getView reads the label back.
	 */
	private final String NAME_BODYBUILDING = "健身";
	private final String NAME_CARDS = "打牌";
	private final String NAME_COFFEE= "喝咖啡";
	private final String NAME_CATERING= "吃饭";
	private final String NAME_DAZE= "发呆";
	private final String NAME_DRAW = "画画";
	private final String NAME_DRINK = "喝酒";
	private final String NAME_GAME = "玩游戏"; 
	private final String NAME_HANDWOR = "手工制作";
	private final String NAME_HANGOUT = "遛弯";
	private final String NAME_KTV = "K歌";
	private final String NAME_MOVEMENT = "运动";
	private final String NAME_MOVIES = "看电影";
	private final String NAME_READ = "看书";
	private final String NAME_SHOPPING = "逛街";
	private final String NAME_STUDY = "学习";
	private final String NAME_THEATRE = "看剧集";
	private final String NAME_TOUR = "旅游";
	private final String NAME_WELFARE = "公益"; 
	private final String NAME_OOXX = "OOXX"; 
	private final String NAME_OTHER = "其他"; 
	
	/**
	 * Drawable resource ids stored as the map values and drawn above the label by getView.
	 */
	private final int ICON_BODYBUILDING = R.drawable.tryst_bodybuilding;
	private final int ICON_CARDS = R.drawable.tryst_cards;
	private final int ICON_COFFEE= R.drawable.tryst_coffee;
	private final int ICON_CATERING= R.drawable.tryst_catering;
	private final int ICON_DAZE= R.drawable.tryst_daze;
	private final int ICON_DRAW = R.drawable.tryst_draw;
	private final int ICON_DRINK = R.drawable.tryst_drink;
	private final int ICON_GAME = R.drawable.tryst_game; 
	private final int ICON_HANDWOR = R.drawable.tryst_handwork;
	private final int ICON_HANGOUT = R.drawable.tryst_hangout;
	private final int ICON_KTV = R.drawable.tryst_ktv;
	private final int ICON_MOVEMENT = R.drawable.tryst_movement;
	private final int ICON_MOVIES = R.drawable.tryst_movies;
	private final int ICON_READ = R.drawable.tryst_read;
	private final int ICON_SHOPPING = R.drawable.tryst_shopping;
	private final int ICON_STUDY = R.drawable.tryst_study;
	private final int ICON_THEATRE = R.drawable.tryst_theatre;
	private final int ICON_TOUR = R.drawable.tryst_tour;
	private final int ICON_WELFARE = R.drawable.tryst_welfare; 
	private final int ICON_OOXX = R.drawable.tryst_ooxx; 
	private final int ICON_OTHER = R.drawable.tryst_other; 
	
	final int cheek = 1;
	
	Context context;
	private LayoutInflater inflater;   
	/**
	 * One entry per visible cell in page order, each a map holding exactly one label-to-icon pair.
	 */
	private List<HashMap<String, Integer>> flist;   
	/**
	 * The constructor always fills this with 21 entries indexed by category number minus one,
	 * whichever page this adapter shows.
	 */
	private List<Integer> gvStatus = new ArrayList<Integer>();// 选中状态，1为默认，2为选中
	/**
	 * Holds the page number passed to the constructor (1 or 2); getView uses it to
	 * offset positions into gvStatus.
	 */
	int page;
	
	/**
	 * count picks the page; any value other than 1 or 2 leaves flist empty and the grid shows
	 * nothing, though gvStatus still gets its 21 entries. Example: count 2 keeps i = 13..21, so
	 * getCount() returns 9.
	 */
	public TrystMainGridViewAdapter(Context ctx, int count) {
		context = ctx; 
		inflater = LayoutInflater.from(context);  
		flist = new ArrayList<HashMap<String, Integer>>();  
		HashMap<String, Integer> map; //构造HashMap将数据源加入进去 
		// The status entry is added before the page filter, so gvStatus stays full length and
		// lines up with category numbers on both pages.
		for(int i = 1; i <= 21; i++){
			map = new HashMap<String, Integer>();
			Integer status = 1;
			gvStatus.add(status);
			
			if(i == TYPE_BODYBUILDING){
				map.put(NAME_BODYBUILDING, ICON_BODYBUILDING);
			}
			else if(i == TYPE_CARDS){
				map.put(NAME_CARDS, ICON_CARDS);
			}
			else if(i == TYPE_COFFEE){
				map.put(NAME_COFFEE, ICON_COFFEE);
			}
			else if(i == TYPE_CATERING){
				map.put(NAME_CATERING, ICON_CATERING);
			}
			else if(i == TYPE_DAZE){
				map.put(NAME_DAZE, ICON_DAZE);
			}
			else if(i == TYPE_DRINK){
				map.put(NAME_DRINK, ICON_DRINK);
			}
			else if(i == TYPE_GAME){
				map.put(NAME_GAME, ICON_GAME);
			}
			else if(i == TYPE_HANDWOR){
				map.put(NAME_HANDWOR, ICON_HANDWOR);
			}
			else if(i == TYPE_HANGOUT){
				map.put(NAME_HANGOUT, ICON_HANGOUT);
			}
			else if(i == TYPE_KTV){
				map.put(NAME_KTV, ICON_KTV);
			}
			else if(i == TYPE_MOVEMENT){ 
				map.put(NAME_MOVEMENT, ICON_MOVEMENT);
			}
			else if(i == TYPE_MOVIES){ 
				map.put(NAME_MOVIES, ICON_MOVIES);
			}
			else if(i == TYPE_READ){ 
				map.put(NAME_READ, ICON_READ);
			}
			else if(i == TYPE_SHOPPING){ 
				map.put(NAME_SHOPPING, ICON_SHOPPING);
			}
			else if(i == TYPE_STUDY){ 
				map.put(NAME_STUDY, ICON_STUDY);
			}
			else if(i == TYPE_THEATRE){ 
				map.put(NAME_THEATRE, ICON_THEATRE);
			}
			else if(i == TYPE_TOUR){ 
				map.put(NAME_TOUR, ICON_TOUR);
			}
			else if(i == TYPE_WELFARE){ 
				map.put(NAME_WELFARE, ICON_WELFARE);
			}
			else if(i == TYPE_OOXX){ 
				map.put(NAME_OOXX, ICON_OOXX);
			}
			else if(i == TYPE_OTHER){ 
				map.put(NAME_OTHER, ICON_OTHER);
			}
			else if(i == TYPE_DRAW){
				map.put(NAME_DRAW, ICON_DRAW);
			}
			
			this.page = count;
			
			// 1：前12项，2：第13项之后
			if(count == 1){
				// i starts at 1, so only the upper bound actually filters here.
				if(i < 1 || i > 12){
					continue; 
				}
				flist.add(map);
			}
			else if(count == 2){
				if(i > 12){
					flist.add(map); 
				} 
			} 
			
		}  
	}

	@Override
	public int getCount() { 
		return flist.size();
	}

	@Override
	public Object getItem(int position) { 
		return position;
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Returns the field itself, so changes made through it show on the next getView.
	 */
	public List<Integer> getGvStatus() {
		return gvStatus;
	}

	/**
	 * Replaces the whole list; for a page-2 adapter it needs at least 21 entries, since getView
	 * reads index position + 12, up to 20.
	 */
	public void setGvStatus(List<Integer> gvStatus) {
		this.gvStatus = gvStatus;
	}

	/**
	 * Reuses a recycled cell through its ViewHolder, then fills in the label, check mark and icon
	 * for the category at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 

		ViewHolder holder; 
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tryst_main_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.find_feature_item_tv); 
			holder.img_cheek = (ImageView) convertView.findViewById(R.id.tryst_gv_cheek);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 开始给控件填数据
		HashMap<String, Integer> item = flist.get(position); 
		Iterator<String> keys = item.keySet().iterator();
		// Each map holds exactly one pair, so the first key is the label and its value is the icon
		// id.
		String key = keys.next();
		
		Integer value = item.get(key);
		holder.tv.setText(key); 
		
		// 第二组的位置在gvStatus中从第13项开始
		if(this.page == 2){
			// Example: the first cell of page 2 (position 0, category 13) reads gvStatus index 12.
			position = position + 12;
		}
		
		// A status other than 1 or 2 changes nothing here, so a recycled cell keeps whatever
		// check-mark visibility it last had.
		if("1".equals(gvStatus.get(position).toString())){ 
			holder.img_cheek.setVisibility(View.GONE);
		}
		else if("2".equals(gvStatus.get(position).toString())){
			holder.img_cheek.setVisibility(View.VISIBLE);
		}
		
		Drawable drawable= context.getResources().
				getDrawable(value.intValue());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法, 
				//否则图片不显示 
		holder.tv.setCompoundDrawables(null,drawable,null, null);//指定图片显示的位置 
			
		return convertView;
	}

	/**
	 * Caches the two child views of a cell so that recycled cells skip findViewById.
	 */
	class ViewHolder {
		TextView tv;
		ImageView img_cheek;
	}

}
