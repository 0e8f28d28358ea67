/*
 * Shows a full-screen, swipeable pager of chat-album images that opens on the image whose path
 * came in the launching intent. onCreate calls ImagesBrowse.getChatAlbum with the intent's account
 * and then reads ImagesBrowse.getPhotoes() to find the start index, size the adapter and build
 * each page, so that list is what the pager, the counter and the arrows all read. The field
 * currentPosition holds the shown index. Scrolling, the arrow clicks and a new intent's Index
 * extra update it, and setTitle turns it into one-based counter text.
 */
package com.yj.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.image.browse.provider.ImagesBrowse;
import com.yj.image.browse.provider.KeyValueModel;
import com.yj.image.browse.widget.HackyViewPager;
import com.yj.widget.NetImageViewCache;

/**
 * Acts as its own click listener for the two arrow images and both text buttons; init registers
 * them.
 */
public class ChatAlbumBrowseActivity  extends FragmentActivity implements View.OnClickListener{

	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	/**
	 * Zero-based index of the shown image. onClick keeps it between 0 and the photo count minus
	 * one, and it stays 0 when no path matches.
	 */
	private Integer currentPosition = 0;
	private TextView title;
	private TextView btn_pre, btn_next;
	private static final String IMAGE_CACHE_DIR = "/note/cache/";
	private String userName;
	private String userID;
	private ImageView photoview_prev, photoview_next;
	private TextView photoview_index;

	@Override
	public void onBackPressed() {
		finish();
		 // Set right after finish so the exit slides in from the left, the same animation pair
		 // btn_pre uses.
		 overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_from_right);
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_album_browse);
		// Runs before the pager is built because setTitle, called below, writes to the title and
		// photoview_index views that init looks up.
		init();
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int iDefaultHeight = dm.heightPixels;
        int iDefaultWidth = dm.widthPixels;
		
		Intent intentGet=getIntent();
		String toUid=intentGet.getStringExtra("toUid");
		String account=intentGet.getStringExtra("account");
		
		//查询好友相册中的所有名单
		if(iDefaultHeight<=iDefaultWidth)
		{
			iDefaultHeight=iDefaultWidth;
		}
		int height = iDefaultHeight/2;
		// Called before getPhotoes is first read; every later size and item lookup in this class
		// goes through that list.
		ImagesBrowse.getChatAlbum(account);
		String filePath = intentGet.getStringExtra("filePath");
		// Linear search for the entry whose value equals filePath, and the first match wins.
		// filePath is the receiver of equals, so the extra must be present. For example, with
		// paths [a, b, c] and filePath b, currentPosition becomes 1.
		for (int i = 0; i < ImagesBrowse.getPhotoes().size(); i++) {
			if( filePath.equals(((KeyValueModel) ImagesBrowse.getPhotoes().get(i)).getValue())){
				currentPosition = i;
				break;
			}
		}
		// The page count is fixed here from the list size at this moment; the adapter does not
		// re-read it.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				ImagesBrowse.getPhotoes().size());

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		// Set after setAdapter so the pager opens on the matched image.
		mPager.setCurrentItem(currentPosition);
		setTitle();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Reads the pager's current item on every scroll callback instead of using
				// position, so the counter follows the item the pager treats as current during a
				// swipe.
				currentPosition = mPager.getCurrentItem();
				setTitle();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void init() {
		
		NetImageViewCache.getInstance().clear();
		Intent intent = getIntent();
		btn_pre = (TextView)findViewById(R.id.btn_pre);
		btn_next = (TextView)findViewById(R.id.btn_next);
		btn_next.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.title);
		title.setGravity(Gravity.CENTER_VERTICAL);// 居中
		btn_pre.setClickable(true);
		btn_pre.setOnClickListener(this);
		btn_next.setClickable(true);
		btn_next.setOnClickListener(this);
		btn_next.setVisibility(View.GONE);
		photoview_prev = (ImageView)this.findViewById(R.id.photoview_prev);
		photoview_next = (ImageView)this.findViewById(R.id.photoview_next);
		photoview_prev.setOnClickListener(this);
		photoview_next.setOnClickListener(this);
		photoview_index = (TextView)this.findViewById(R.id.photoview_index);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		// Only an intent carrying Index moves the pager; its other extras are not read here.
		if (getIntent().hasExtra("Index")) {
			currentPosition = getIntent().getIntExtra("Index", 0);
			mPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * Creates one ChatAlbumBrowseFragment per photo from that entry's value and lets
	 * FragmentStatePagerAdapter discard off-screen fragments.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return ChatAlbumBrowseFragment.newInstance(((KeyValueModel) ImagesBrowse.getPhotoes().get(position)).getValue());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
	        return super.instantiateItem(container, position);
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	// Calls cancelWork on the page's fragment before the base class destroys it, so work
	    	// tied to an off-screen page stops with it.
	    	ChatAlbumBrowseFragment fragment = (ChatAlbumBrowseFragment) object;
	        fragment.cancelWork();
	        super.destroyItem(container, position, object);
	    }
	}

	private void setTitle(){
		// Builds a one-based counter: index 2 of 5 photos reads 3 / 5, shown in both the title and
		// the overlay index view.
		photoview_index.setText((currentPosition+1) + " / " + ImagesBrowse.getPhotoes().size());
		title.setText((currentPosition+1) + " / " + ImagesBrowse.getPhotoes().size());
		photoview_index.setText((currentPosition+1) + " / " + ImagesBrowse.getPhotoes().size());
		title.setText((currentPosition+1) + " / " + ImagesBrowse.getPhotoes().size());

	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		
		case R.id.photoview_prev:{        
			//上一张,若前一位置小于0,则停在0，否则position减去一
			if(currentPosition - 1 < 0){
				currentPosition = 0 ;
			}else{
				currentPosition = currentPosition - 1 ;
			}	                
			// The counter is set before the pager moves; the scroll listener sets it again from
			// the pager's item.
			setTitle();	                
			mPager.setCurrentItem(currentPosition);
			Log.i("currentPosition", "" + currentPosition);
			
			break;
			}
		case R.id.photoview_next:{
			//下一张，如果下一位置超出图片数，则停在最后一张，否则position自加一
			if(currentPosition + 1 > ImagesBrowse.getPhotoes().size() - 1){
				currentPosition = ImagesBrowse.getPhotoes().size() - 1 ;
			}else{
				currentPosition = currentPosition + 1 ;	
			}	       	                
			setTitle();	                
			mPager.setCurrentItem(currentPosition);
			Log.i("currentPosition", "" + currentPosition);
			
			break;
		}
		// Behaves like back, with the same exit animation as onBackPressed.
		case R.id.btn_pre:{
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
	                R.anim.slide_out_from_right);
			break;
		}
		
		}
	}
	
}
