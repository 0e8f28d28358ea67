/*
 * Drives the home screen, which has three header tabs, a daily-material panel (a spoken sentence,
 * a song and an article) and a paged feed list loaded from the server. onCreate binds the views,
 * requests the daily material and, when a network is present, the first feed page and a version
 * check; onResume then fetches the current feed page again. Feed paging lives in page, prePage and
 * title_feed: getDataFromUrl sends them, and setData merges each response into feedList, which
 * backs the list adapter. The sentence audio runs through MediaManager and the song through
 * mediaPlayer, and starting either one stops the other. A static handler lets getOneCase hand a
 * request to the live activity through a weak reference.
 */
package com.lanvetix.note.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.model.LastMaterial;
import com.lanvetix.note.model.RecommendCaseModel;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.model.UpdateInfo;
import com.lanvetix.note.service.UpdateService;
import com.lanvetix.note.ui.common.CommonSingle;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.lanvetix.note.ui.home.adapter.HomeMainContentAdapter;
import com.lanvetix.note.ui.home.adapter.HomeMainViewPagerAdapter;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.GlobalData;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.AboveVersion;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.NetworkUtils;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;
import com.yj.widget.MyViewPager;
import com.yj.widget.interfaces.OnPageChangeLister;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for most header and panel views and as the
 * refresh/load-more listener of the feed list, so onClick dispatches on view id and
 * onRefresh/onLoadMore drive paging.
 */
public class HomeMainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	TextView mid_title, left_title, right_title,
			home_main_noresult_text;
	RelativeLayout mid_title_style, right_title_style, left_title_style,
			btn_next_ll, home_barrier_bed, sentence_recorder_rl;
	XListView home_main_body_lv;
	MyViewPager home_main_vp;
	LinearLayout muti_title, home_main_posion_ll, home_main_article_ll,
			home_main_noresult, home_mp3_ll;
	FrameLayout home_main_root, home_feed_fl;
	/**
	 * Plays the song from material index 1. It is null while nothing is loaded, is created on the
	 * first play tap, and is released on completion, in onPause, or when tapped while still
	 * preparing.
	 */
	public MediaPlayer mediaPlayer;
	LayoutInflater inflater;
	RelativeLayout home_main_rl;
	LastMaterial lastMaterial = new LastMaterial();
	private String urlMaterial = "http://api.notebook.example/api/everyday_material/getLastMaterial";
	/**
	 * Filled by the daily-material response. The code reads index 0 as the sentence, 1 as the song
	 * and 2 as the article, which is why the click handlers check the size before indexing.
	 */
	public List<LastMaterial> lastMaterials = new ArrayList<LastMaterial>();
	ImageView mp3_menu, mp3_head_img, sentence_head_img;
	TextView mp3_music_name_tv, mp3_singer_name_tv, mp3_play_all_time_tv,
			home_article_tv, home_main_sentence_tv;
	/**
	 * Chronometer text saved when the song pauses, in minutes:seconds form. It is parsed back into
	 * seconds to rebase the chronometer when playback resumes.
	 */
	String mp3_time_str = "00:00";
	/**
	 * True while the sentence audio is playing through MediaManager. Each tap on the sentence
	 * panel flips it.
	 */
	boolean sentence_b = false;
	View id_recorder_anim;
	TextView recorder_time;
	Animation operatingAnim;
	ScrollView home_main_sv;
	ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	private static final int CASE_RECOMMEND = 11;
	public static final String EXTRA_ORDER = "order_sign";
	private static final int LOGIN_RESULT = 105;
	TextView home_feed_publish, home_my_feed_list;
	private Chronometer mp3_play_time;
	/**
	 * Current 1-based feed page. Refresh and tab switches reset it to 1, load-more increments it,
	 * and a failed load-more decrements it again.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request. setData also compares it with the response size to decide
	 * whether another page may exist.
	 */
	int prePage = 10;
	/**
	 * Adapter index of the feed row last opened, or -1 when none. onResume turns it into a page
	 * number.
	 */
	int listItem = -1;
	static final int PUBLISH_REQUEST_RESULTCODE = 110;
	private static final int PUBLISH_RESULT = 100;
	int pagerWindowWidth = -1;
	int pagerWindowHeight = -1;
	HomeMainViewPagerAdapter pagerAdapter;
	/**
	 * Milliseconds between automatic banner page moves scheduled by PageHandler.
	 */
	int pagerScrollDelay = 5000;
	PageHandler pagerHandler;
	List<ImageView> photoList = new ArrayList<ImageView>();
	/**
	 * Bundle key under which `first` is saved and restored across recreation.
	 */
	private final String FIRST_SIGN = "first";
	/**
	 * Gson needs a TypeToken here because the element type of a generic List is erased at runtime.
	 */
	private Type collectionType = new TypeToken<List<FeedModel>>() {
	}.getType();
	private Type lastMaterialType = new TypeToken<List<LastMaterial>>() {
	}.getType();
	Gson gson = new GsonBuilder().create();
	static Handler imageHandler = new Handler();
	/**
	 * Set to a CaseHandler in onCreate. It is static so getOneCase can post to it without an
	 * instance, and it also times the delayed refresh and load-more runs.
	 */
	private static Handler mHandler;
	private static Handler immHandler = new Handler();
	private List<FeedModel> feedList = new ArrayList<FeedModel>();
	private HomeMainContentAdapter adapter;
	private String urlKey = "http://api.notebook.example/api/feed/listFeed";
	String uId;
	private Boolean isRegister;
	UpdateInfo updateInfo;
	PopupWindow versionPop;
	boolean must = false;
	/**
	 * Read from the EXTRA_ORDER intent extra with a default of 1, and replaced later by
	 * CaseHandler.
	 */
	private int order = 1;
	/**
	 * Selected tab: 1 for the middle (square) feed, 2 for the right (followed) feed, which needs a
	 * login, and 3 for the left tab, which shows the material scroll view. It is sent as fkind.
	 */
	int title_feed = 1;
	/**
	 * 1 means the song is idle or paused and the play icon is shown; 2 means it is playing or
	 * preparing.
	 */
	int mp3_int = 1;
	/** The song is being prepared: it starts itself once ready, and a tap before that stops it. */
	boolean mp3Preparing = false;
	/**
	 * Flipped to false on the first onResume and kept across recreation through
	 * onSaveInstanceState.
	 */
	boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			this.first = savedInstanceState.getBoolean(FIRST_SIGN);
		}
		setContentView(R.layout.home_main);
		// findViews must run before anything else here, because initdata and the material
		// callbacks use the views it binds.
		findViews();
		getMaterialDataFromUrl();
		initdata();
		// Each new activity replaces the static handler, so getOneCase always targets the latest
		// instance.
		mHandler = new CaseHandler(this);
		getIntentData();
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		// When offline, only a toast is shown and no feed or version request is sent from here,
		// although onResume still calls getDataFromUrl.
		if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "网络不可用");
			home_main_rl.setVisibility(View.GONE);
		} else {
			home_main_rl.setVisibility(View.GONE);
			operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.img_revolve);
			// A linear interpolator keeps the cover spin at a constant speed, with no easing at
			// each loop.
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			getDataFromUrl();
			checkUpdate();
		}
		
	}

	/**
	 * Builds the song URL from material index 1 and only sets the data source. It returns an
	 * unprepared player, or null when setDataSource throws, so the caller must prepare it before
	 * start.
	 */
	public MediaPlayer createNetMp3() {
		String url = "http://image.notebook.example/"
				+ lastMaterials.get(1).getEm_audio_path_qn();
		System.out.println("url:" + url);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(url);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			mp = null;
		}
		return mp;
	}

	/**
	 * Frees the song player and resets the song UI: play icon, no spin, mp3_int back to 1, and the
	 * chronometer stopped at zero.
	 */
	private void releaseMp3Player() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mp3_menu.setBackgroundResource(R.drawable.home_mp3_play);
		mp3_head_img.clearAnimation();
		mp3_int = 1;
		mp3_play_time.setBase(SystemClock.elapsedRealtime());
		mp3_play_time.stop();
	}

	/**
	 * 音频时长逻辑
	 * 
	 * @param datetime
	 *            时长（秒）
	 * @return "/分:秒" 格式的时长
	 */
	private String cal(int datetime) {
		// Splits whole seconds into zero-padded minutes and seconds. For example, 125 gives i=2
		// and s=5, so "/02:05"; 60 gives "/01:00". Minutes are not capped, so 3600 gives "/60:00".
		int i, s;
		String time;
		i = datetime / 60;// 分钟
		s = 0;// 秒
		if (datetime % 60 != 0) {
			s = datetime % 60;// 秒
		}
		String strd = String.format("%02d", i);
		String strs = String.format("%02d", s);
		time = "/" + strd + ":" + strs;
		return time;
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {

		inflater = LayoutInflater.from(getApplicationContext());
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);

		btn_next_ll = (RelativeLayout) findViewById(R.id.btn_next_ll);

		home_main_sv = (ScrollView) findViewById(R.id.home_main_sv);
		home_feed_fl = (FrameLayout) findViewById(R.id.home_feed_fl);
		home_feed_publish = (TextView) findViewById(R.id.home_feed_publish);

		home_main_sentence_tv = (TextView) findViewById(R.id.home_main_sentence_tv);
		home_main_article_ll = (LinearLayout) findViewById(R.id.home_main_article_ll);
		home_my_feed_list = (TextView) findViewById(R.id.home_my_feed_list);

		sentence_head_img = (ImageView) findViewById(R.id.sentence_head_img);
		id_recorder_anim = findViewById(R.id.id_recorder_anim);
		recorder_time = (TextView) findViewById(R.id.recorder_time);

		sentence_recorder_rl = (RelativeLayout) findViewById(R.id.sentence_recorder_rl);
		id_recorder_anim = findViewById(R.id.id_recorder_anim);
		// The sentence panel toggles the index-0 audio: a first tap plays it and the next tap
		// pauses it.
		sentence_recorder_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastMaterials.isEmpty()) {
					return;
				}

				// Releases the song first so that only one audio source plays at a time.
				if (mediaPlayer != null) {
					releaseMp3Player();
				}
				// The frame animation starts on every tap. On the pause branch below, the
				// background is swapped straight back to the static image.
				id_recorder_anim.setBackgroundResource(R.drawable.play);
				AnimationDrawable drawable = (AnimationDrawable) id_recorder_anim
						.getBackground();
				drawable.start();
				if (sentence_b == true) {
					sentence_b = false;
					id_recorder_anim.setBackgroundResource(R.drawable.adj);
					MediaManager.pause();
				} else {
					sentence_b = true;
					MediaManager
							.playSound(
									"http://image.notebook.example/"
											+ lastMaterials.get(0)
													.getEm_audio_path_qn(),
									new MediaPlayer.OnCompletionListener() {
										// On natural completion the flag and icon are reset, so
										// the next tap starts playback again instead of pausing.
										@Override
										public void onCompletion(
												MediaPlayer mp) {
											sentence_b = false;
											id_recorder_anim
													.setBackgroundResource(R.drawable.adj);
										}
									});
				}
			}
		});

		mp3_head_img = (ImageView) findViewById(R.id.mp3_head_img);
		mp3_music_name_tv = (TextView) findViewById(R.id.mp3_music_name_tv);
		mp3_singer_name_tv = (TextView) findViewById(R.id.mp3_singer_name_tv);
		mp3_play_time = (Chronometer) findViewById(R.id.mp3_play_time);
		mp3_play_all_time_tv = (TextView) findViewById(R.id.mp3_play_all_time_tv);
		home_mp3_ll = (LinearLayout) findViewById(R.id.home_mp3_ll);
		home_mp3_ll.setOnClickListener(this);
		mp3_menu = (ImageView) findViewById(R.id.mp3_play_menu);
		mp3_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The song needs material index 1; taps before the material has loaded do nothing.
				if (lastMaterials.size() < 2) {
					return;
				}
				// 暂停语句音频
				MediaManager.pause();
				id_recorder_anim.setBackgroundResource(R.drawable.adj);
				sentence_b = false;

				// Idle or paused state: start a new player or resume the existing one.
				if (mp3_int == 1) {
					mp3_menu.setBackgroundResource(R.drawable.home_mp3_pause);
					mp3_head_img.startAnimation(operatingAnim);
					mp3_int = 2;
					// createState marks a freshly made player that still needs an async prepare. A
					// player kept from a pause is already prepared and only needs start.
					boolean createState = false;
					if (mediaPlayer == null) {
						mediaPlayer = createNetMp3();
						createState = true;
					}
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// Completion releases the player and clears the field, so the next
								// tap builds a new one. The chronometer text saved here is "00:00"
								// because it was just rebased to now.
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									mediaPlayer = null;
									mp3_menu.setBackgroundResource(R.drawable.home_mp3_play);
									mp3_int = 1;
									mp3_play_time.setBase(SystemClock
											.elapsedRealtime());
									mp3_play_time.stop();
									mp3_time_str = mp3_play_time.getText()
											.toString();
									mp3_head_img.clearAnimation();
									setTitle("资源已经被释放了");
								}
							});
					try {
						if (createState) {
							// While this flag is set, a tap takes the release branch below instead
							// of the pause branch, since pausing an unprepared player is not
							// allowed.
							mp3Preparing = true;
							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp3Preparing = false;
									mp.start();
								}
							});
							mediaPlayer.prepareAsync();
						} else {
							mediaPlayer.start();
						}
						// Turns the saved text back into elapsed time. For "01:30", the loop gives
						// 0*60+1 = 1, then 1*60+30 = 90 seconds, which is 90000 ms. Setting the
						// base to now minus 90000 makes the chronometer show 01:30 and keep
						// counting.
						double seconds = 0;
						for (String part : mp3_time_str.split(":")) {
							seconds = seconds * 60 + Double.parseDouble(part);
						}
						Double temp = seconds * 1000;
						mp3_play_time.setBase(SystemClock.elapsedRealtime()
								- Math.round(temp));
						mp3_play_time.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						releaseMp3Player();
					}

				} else if (mp3Preparing) {
					releaseMp3Player();
				} else if (mediaPlayer != null) {
					mediaPlayer.pause();
					mp3_play_time.stop();
					mp3_time_str = mp3_play_time.getText().toString();
					mp3_menu.setBackgroundResource(R.drawable.home_mp3_play);
					mp3_head_img.clearAnimation();
					mp3_int = 1;
				}
			}
		});
		home_article_tv = (TextView) findViewById(R.id.home_article_tv);

		muti_title = (LinearLayout) findViewById(R.id.muti_title);
		left_title_style = (RelativeLayout) findViewById(R.id.left_title_style);
		mid_title_style = (RelativeLayout) findViewById(R.id.mid_title_style);
		right_title_style = (RelativeLayout) findViewById(R.id.right_title_style);
		left_title = (TextView) findViewById(R.id.left_title);
		mid_title = (TextView) findViewById(R.id.mid_title);
		right_title = (TextView) findViewById(R.id.right_title);
		home_barrier_bed = (RelativeLayout) findViewById(R.id.home_barrier_bed);
		home_main_body_lv = (XListView) findViewById(R.id.home_main_body_ptrsw);
		home_main_root = (FrameLayout) findViewById(R.id.home_main_root);
		home_main_root.setBackgroundResource(common_bg);
		home_main_noresult = (LinearLayout) findViewById(R.id.home_main_noresult);
		home_main_noresult_text = (TextView) findViewById(R.id.home_main_noresult_text);
		// Inflated with the list as its parent only so it gets matching layout params; it is not
		// attached (false). onCreate hides it.
		home_main_rl = (RelativeLayout) inflater.inflate(
				R.layout.home_main_viewpager_layout, home_main_body_lv, false);
		
		
		home_main_vp = (MyViewPager)home_main_rl.findViewById(R.id.home_main_vp);
		home_main_posion_ll = (LinearLayout)home_main_rl.findViewById(R.id.home_main_posion_ll);
	}

	/**
	 * Every listener set here is this activity, so all of these taps arrive at onClick(View).
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		left_title_style.setOnClickListener(this);
		mid_title_style.setOnClickListener(this);
		right_title_style.setOnClickListener(this);

		btn_next_ll.setOnClickListener(this);
		home_feed_publish.setOnClickListener(this);
		home_my_feed_list.setOnClickListener(this);
		home_main_article_ll.setOnClickListener(this);
	}

	/**
	 * setCompoundDrawables draws each drawable within its bounds, so the bounds are set to the
	 * intrinsic minimum size first; otherwise the icons would have zero size.
	 */
	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
		muti_title.setVisibility(View.VISIBLE);
		Drawable drawable_next = getResources().getDrawable(
				R.drawable.home_write);
		Drawable drawable_v = getResources().getDrawable(
				R.drawable.common_head_vertical);
		drawable_next.setBounds(0, 0, drawable_next.getMinimumWidth(),
				drawable_next.getMinimumHeight());
		drawable_v.setBounds(0, 0, drawable_v.getMinimumWidth(),
				drawable_v.getMinimumHeight());
		btn_next.setCompoundDrawables(drawable_v, null, drawable_next, null);
		Drawable drawable_pre = getResources()
				.getDrawable(R.drawable.home_member);
		drawable_pre.setBounds(0, 0, drawable_pre.getMinimumWidth(),
				drawable_pre.getMinimumHeight());
		btn_pre.setCompoundDrawables(drawable_pre, null, drawable_v, null);
	}

	private void initdata() {
		initTitle();
		initListView();
		viewsAddLister();
	}

	private void getIntentData() {
		order = getIntent().getIntExtra(EXTRA_ORDER, 1);
	}

	/**
	 * 获取首页ViewPager
	 */
	@SuppressWarnings("unused")
	private void getViewPager() {
		String viewPagerUrl = "http://api.notebook.example/api/topic/getHotTopicList";
		HttpCacheUtil.getDatafromUrl(viewPagerUrl, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray jsa = response.getJSONObject("data")
								.getJSONArray("list");
						Type barginListType = new TypeToken<List<TopicModel>>() {
						}.getType();
						List<TopicModel> bannerList = gson.fromJson(jsa
								.toString(), barginListType);
						if (bannerList == null || bannerList.size() == 0) {
							int h = home_main_rl.getHeight();
							home_main_rl.setPadding(0, -h, 0, 0);
							home_main_rl.setVisibility(View.GONE);
						} else {
							pagerAddViews(bannerList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
			}
		});
	}

	/**
	 * Requests the feed with the inherited mCache and hands the parsed list to setData. Unlike
	 * getDataFromUrl, it neither rolls back the page nor stops the list's refresh state.
	 */
	private void getDataFromAll() {
		String url = urlKey;
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("prePage", prePage);
		params.put("page", page + "");
		HttpCacheUtil.getDataFromAll(url, mCache, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						super.onSuccess(statusCode, headers, jsonObject);
						try {
							int code = jsonObject.getInt("code");
							if (code == 0) {
								List<FeedModel> tempList = JsonObj2List(jsonObject);
								setData(tempList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtils.show(getApplicationContext(), "网络不给力");
					}
				});
	}

	/**
	 * Rebuilds one indicator dot per banner, each with 2dp margins on both sides. The disabled
	 * state marks the current page, so only the first dot starts disabled, matching the
	 * page-change listener in initViewpager.
	 */
	private void pagerAddViews(List<TopicModel> bannerList) {
		photoList.clear();
		pointList.clear();
		home_main_posion_ll.removeAllViews();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.guider_main_point_selector));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(
					UnitCaseChangeUtil.dip2px(getApplicationContext(), 2), 0,
					UnitCaseChangeUtil.dip2px(getApplicationContext(), 2), 0);
			imageView.setLayoutParams(p);
			if (i == 0) {
				imageView.setEnabled(false);
			}
			pointList.add(imageView);
			home_main_posion_ll.addView(imageView);
		}
		// The adapter is refreshed only after initViewpager has created it.
		if (home_main_vp != null && pagerAdapter != null) {
			pagerAdapter.setList(bannerList);
			home_main_vp.refershData();
		}
	}

	// 获取每日素材：语句音频、音乐、文章
	private void getMaterialDataFromUrl() {
		String url = urlMaterial;
		RequestParams params = prepareBaseParams();
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							System.out.println("code:" + code);
							if (code == 0) {
								List<LastMaterial> tempList = new ArrayList<LastMaterial>();
								JSONArray jsonArray = jsonObject.getJSONObject(
										"data").getJSONArray("list");
								tempList = gson.fromJson(jsonArray.toString(),
										lastMaterialType);
								lastMaterials.addAll(tempList);
								// The three panels are filled from fixed positions 0, 1 and 2 of
								// the parsed list.
								recorder_time.setText(lastMaterials.get(0)
										.getEm_audio_time() + "”");
								home_main_sentence_tv
										.setText(lastMaterials.get(0)
												.getEm_word());
								// If the stored image-service path is empty, the server avatar
								// route is built from the raw image path and the screen width;
								// otherwise the image helper builds the URL from the stored path.
								String sentenceurl = StringUtil
										.isEmpty(lastMaterials.get(0)
												.getEm_image_path_qn()) ? String
										.format("http://api.notebook.example/image/view/avatar/%s/%d",
												lastMaterials.get(0)
														.getEm_image_path(), WindowUtil.getPhoneWidth(getApplicationContext()))
										: QiniuUtil.getImageUrl(lastMaterials
												.get(0).getEm_image_path_qn());
								ImageLoadUtil
										.loadImage(sentenceurl,
												sentence_head_img,
												R.drawable.guapi);
								String headurl = StringUtil
										.isEmpty(lastMaterials.get(1)
												.getEm_image_path_qn()) ? String
										.format("http://api.notebook.example/image/view/avatar/%s/%d",
												lastMaterials.get(1)
														.getEm_image_path(), WindowUtil.getPhoneWidth(getApplicationContext()))
										: QiniuUtil.getImageUrl(lastMaterials
												.get(1).getEm_image_path_qn());
								ImageLoadUtil.loadImage(headurl,
										mp3_head_img, R.drawable.guapi);
								mp3_music_name_tv.setText(lastMaterials.get(1)
										.getEm_music_title());
								mp3_singer_name_tv.setText(lastMaterials.get(1)
										.getEm_music_author());
								// em_audio_time is parsed as whole seconds. For example, "245" is
								// shown as "/04:05".
								mp3_play_all_time_tv.setText(cal(Integer
										.parseInt(lastMaterials.get(1)
												.getEm_audio_time())));
								home_article_tv.setText(lastMaterials.get(2)
										.getEm_word());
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

	private void getDataFromUrl() {
		String url = urlKey;
		RequestParams params = prepareBaseParams();
		params.put("selfid", uId);
		params.put("fkind", title_feed + "");
		params.put("page", page);
		params.put("perPage", prePage);
		// reqPage remembers which page this request was for. A failure decrements page only if
		// page is still that value and it was a load-more (above 1). So a failed load of page 3
		// drops page back to 2 and the next load-more retries 3, while a refresh that reset page
		// to 1 in the meantime is left alone.
		final int reqPage = page;
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							if (code == 0) {
								List<FeedModel> tempList = JsonObj2List(jsonObject);
								setData(tempList);
								onLoad();
							} else if (page == reqPage && reqPage > 1) {
								page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both list spinners are stopped after every success callback, including a
						// non-zero code, so the list never stays stuck in a loading state.
						home_main_body_lv.stopRefresh();
						home_main_body_lv.stopLoadMore();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (page == reqPage && reqPage > 1) {
							page--;
						}
						home_main_body_lv.stopRefresh();
						home_main_body_lv.stopLoadMore();
						ToastUtils.show(getApplicationContext(), "网络不给力");
					}
				});
	}

	/**
	 * Reads data.list from the response and maps it to FeedModel objects through Gson.
	 */
	private List<FeedModel> JsonObj2List(JSONObject jsonObject)
			throws JSONException {
		List<FeedModel> tempList = new ArrayList<FeedModel>();
		JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray(
				"list");
		tempList = gson.fromJson(jsonArray.toString(), collectionType);
		return tempList;
	}

	/**
	 * Shared page-size and page parameters; the page is sent as a string here.
	 */
	private RequestParams prepareBaseParams() {
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("prePage", prePage);
		params.put("page", page + "");
		return params;
	}

	/**
	 * Shows the placeholder and adjusts load-more before merging. An empty first page shows the
	 * placeholder with text for tab 1 or 2 (tab 3 leaves the text unchanged). Any response shorter
	 * than prePage disables load-more: with prePage 10, 7 items turn it off and 10 items leave it
	 * on.
	 */
	private void setData(List<FeedModel> tempList) {
		
		if (tempList.isEmpty()) {
			if (page == 1) {
				home_main_noresult.setVisibility(View.VISIBLE);
				if (title_feed == 1) {
					home_main_noresult_text.setText("广场空空如也");
				} else if (title_feed == 2) {
					home_main_noresult_text.setText("没有关注的动态！");
				}
			}
			home_main_body_lv.hideFooterLine();
			home_main_body_lv.setPullLoadEnable(false);
		} else {
			home_main_noresult.setVisibility(View.GONE);
		}
		if (tempList.size() < prePage) {
			home_main_body_lv.hideFooterLine();
			home_main_body_lv.setPullLoadEnable(false);
		} else {
			home_main_body_lv.hideFooterLine();
			home_main_body_lv.setPullLoadEnable(true);
		}
		
		if (page == 1) {
			// 第一页先清空数据，防止重复加载
			feedList.clear();
		}
		// removeAll first drops entries equal to incoming ones under FeedModel.equals. A
		// re-fetched page, such as the one onResume reloads, therefore replaces its rows at the
		// end of the list instead of duplicating them.
		feedList.removeAll(tempList);
		feedList.addAll(tempList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The post runs after layout and sizes the pager to the screen width by half that width, for
	 * example 1080 by 540.
	 */
	private void initViewpager() {
		home_main_vp.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WindowUtil
						.getPhoneWidth(getApplicationContext()), WindowUtil
						.getPhoneWidth(getApplicationContext()) / 2);
				home_main_vp.setLayoutParams(p);
			}
		});
		pagerAdapter = new HomeMainViewPagerAdapter(this);
		home_main_vp.setAdapter(pagerAdapter);
		pagerHandler = new PageHandler(this);
		home_main_vp.setPageChangeLister(new OnPageChangeLister() {
			@Override
			public void onPageChange(int page) {
				// page % size maps any page number onto a dot, so page 7 with 3 dots selects dot
				// 1. The current dot is disabled and all the others are enabled.
				for (int i = 0; i < pointList.size(); i++) {
					if ((page % pointList.size()) == i) {
						pointList.get(i).setEnabled(false);
					} else {
						pointList.get(i).setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * The message's what holds the page index at the time the move was scheduled. The pager moves
	 * only if it is still on that page, meaning no swipe happened meanwhile, and a next page
	 * exists. It then schedules the next move after pagerScrollDelay, so automatic scrolling stops
	 * at the last page.
	 */
	static class PageHandler extends Handler {
		WeakReference<HomeMainActivity> gmaR;

		public PageHandler(HomeMainActivity gma) {
			gmaR = new WeakReference<HomeMainActivity>(gma);
		}

		@Override
		public void handleMessage(Message msg) {
			if (gmaR.get() == null) {
				return;
			}
			if (msg.what == gmaR.get().home_main_vp.getScrollNum()
					&& msg.what + 1 < gmaR.get().pagerAdapter.getCount()) {
				gmaR.get().home_main_vp.moveToNext();
				sendEmptyMessageDelayed(gmaR.get().home_main_vp.getScrollNum(),
						gmaR.get().pagerScrollDelay);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a song player, the song controls are reset, since onPause released any player.
		if(mediaPlayer == null){
			mp3_menu.setBackgroundResource(R.drawable.home_mp3_play);
			mp3_head_img.clearAnimation();
			mp3_int = 1;
			mp3_play_time.setBase(SystemClock.elapsedRealtime());
			mp3_play_time.stop();
		}else{
			System.out.println("asdasdasd");			
		}
		if (first) {
			first = !first;
		}
		// Maps the last opened row to its page using 10 rows per page. Row 23 gives 23/10+1 = 3,
		// so page 3 is re-fetched and merged without clearing the list.
		if (listItem != -1) {
			System.out.println("listItem:" + listItem / 10);
			page = listItem / 10 + 1;
			listItem = -1;
		}
		getDataFromUrl();
		home_main_root.setBackgroundResource(common_bg);
	}

	/**
	 * Leaving the screen stops both audio sources and resets their icons.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sentence_b = false;
		id_recorder_anim.setBackgroundResource(R.drawable.adj);
		MediaManager.pause();
		if (mediaPlayer != null) {
			releaseMp3Player();
		}
	}

	/**
	 * A publish with RESULT_OK reloads from page 1. PUBLISH_REQUEST_RESULTCODE instead carries the
	 * new feed as JSON in "feedInfo"; it gets the current login as author and is inserted at the
	 * top without a refetch. A login result needs no action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_RESULT:
			break;
		case PUBLISH_RESULT:
			if (resultCode == RESULT_OK) {
				page = 1;
				getDataFromUrl();
			}else if (resultCode == PUBLISH_REQUEST_RESULTCODE) {
				String feedInfo = data.getStringExtra("feedInfo");
				FeedModel feedModel = new Gson().fromJson(feedInfo, FeedModel.class);
				feedModel.setAuthorinfo(SharedPreferenesManager.getCurrentLogin());
				feedModel.setAuthorinfo(SharedPreferenesManager.getCurrentLogin());
				adapter.getFeedList().add(0, feedModel);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initListView() {
		home_main_body_lv.setPullLoadEnable(true);
		adapter = new HomeMainContentAdapter(getApplicationContext(),
				feedList, mImageGetter);
		home_main_body_lv.setAdapter(adapter);
		home_main_body_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position 0 为列表头
				if(position>=1 && (position -1) < adapter.getCount()){
					listItem = position -1;
					toSingleOther(adapter.getFeedList().get(position - 1).getF_id());
				}
			}
		});
		home_main_body_lv.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_pre:
			toMySingle2();
			break;
		// The left tab swaps in the material scroll view and sends no request.
		case R.id.left_title_style:
			title_feed = 3;
			left_title_style.setBackgroundResource(R.drawable.title_menu);
			left_title.setTextColor(getResources().getColor(
					R.color.common_white));
			mid_title_style.setBackgroundResource(0);
			mid_title.setTextColor(getResources().getColor(R.color.common_green));
			right_title_style.setBackgroundResource(0);
			right_title.setTextColor(getResources().getColor(
					R.color.common_green));
			home_main_sv.setVisibility(View.VISIBLE);
			home_feed_fl.setVisibility(View.GONE);
			break;
		// The middle tab resets to page 1 of the square feed and fetches it.
		case R.id.mid_title_style:
			home_main_sv.setVisibility(View.GONE);
			home_feed_fl.setVisibility(View.VISIBLE);
			title_feed = 1;
			home_main_noresult_text.setText("广场空空如也");
			page = 1;
			right_title_style.setBackgroundResource(0);
			right_title.setTextColor(getResources().getColor(
					R.color.common_green));
			left_title_style.setBackgroundResource(0);
			left_title.setTextColor(getResources().getColor(
					R.color.common_green));
			mid_title_style.setBackgroundResource(R.drawable.title_menu);
			mid_title.setTextColor(getResources().getColor(R.color.common_white));
			getDataFromUrl();
			toListTop();
			break;
		// The followed tab needs a login. The list is cleared before the fetch so rows from the
		// previous tab do not show while loading.
		case R.id.right_title_style:
			home_main_noresult_text.setText("没有关注的动态！");
			uId = SharedPreferenesManager.getCurrentLogin().getU_id();
			if (StringUtil.isEmpty(uId)) {
				Intent intent = new Intent(HomeMainActivity.this,
						LoginActivity.class);
				intentToResult(intent, LOGIN_RESULT);
			} else {
				home_main_sv.setVisibility(View.GONE);
				home_feed_fl.setVisibility(View.VISIBLE);
				feedList.clear();
				adapter.notifyDataSetChanged();
				title_feed = 2;
				page = 1;
				right_title_style.setBackgroundResource(R.drawable.title_menu);
				right_title.setTextColor(getResources().getColor(
						R.color.common_white));
				left_title_style.setBackgroundResource(0);
				left_title.setTextColor(getResources().getColor(
						R.color.common_green));
				mid_title_style.setBackgroundResource(0);
				mid_title.setTextColor(getResources().getColor(
						R.color.common_green));
				toListTop();
				getDataFromUrl();
			}
			break;

		// For a forced update this button closes the activity; otherwise it records the offered
		// version through AboveVersion so that version is treated as skipped.
		case R.id.common_button_above:
			if (must) {
				versionPop.dismiss();
				HomeMainActivity.this.finish();
			} else {
				versionPop.dismiss();
				AboveVersion.aboveVersion(getApplicationContext(),
						updateInfo.getV_version());
			}
			break;
		// On Wi-Fi the download starts at once; otherwise initConnPop asks for confirmation first.
		case R.id.common_button_update:
			versionPop.dismiss();
			if (NetworkUtils.isWifiConnected(getApplicationContext())) {
				downNewVersion();
			} else {
				initConnPop();
			}
			break;
		case R.id.home_my_feed_list:
			toMySingle();
			break;
		case R.id.btn_next:
		case R.id.btn_next_ll:
		case R.id.home_feed_publish:
			toWrite();
			break;

		// The song detail screen receives material index 1 as a Serializable extra.
		case R.id.home_mp3_ll:
			if (lastMaterials.size() < 2) {
				break;
			}
			Intent intent = new Intent(HomeMainActivity.this,
					HomeMusicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lastMaterial", lastMaterials.get(1));
			intent.putExtras(bundle);
			intentTo(intent);
			break;

		// The article needs material index 2; its em_url is opened in the web view screen.
		case R.id.home_main_article_ll:
			if (lastMaterials.size() < 3) {
				break;
			}
			Intent it = new Intent(HomeMainActivity.this,
					HomeWebViewActivity.class);
			it.putExtra("url", lastMaterials.get(2).getEm_url());
			startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * Jumps to the first row and then smooth-scrolls there, so the list lands at the top even
	 * while it is still settling.
	 */
	public void toListTop() {
		home_main_body_lv.setSelection(0);
		home_main_body_lv.setSelectionAfterHeaderView();
		home_main_body_lv.smoothScrollToPosition(0);
	}

	/**
	 * Without a login, opens the login screen. Otherwise opens publishing for a result, which
	 * comes back through PUBLISH_RESULT in onActivityResult.
	 */
	private void toWrite() {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(HomeMainActivity.this,
					LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(HomeMainActivity.this,
					PublishFeedActivity.class);
			isRegister = true;
			intent.putExtra("uId", myId);
			intent.putExtra("isRegister", isRegister);
			intentToResult(intent, PUBLISH_RESULT);
		}
	}

	/**
	 * The feed's f_id is passed on with kind 1.
	 */
	private void toSingleOther(String uid) {
		PraiseAndCommonUtil.common(this, uid, 1);
	}

	private void toMySingle2() {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(HomeMainActivity.this,
					LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(HomeMainActivity.this,
					CommonSingle2.class);
			isRegister = true;
			intent.putExtra("uId", myId);
			intent.putExtra("isRegister", isRegister);
			intentTo(intent);
		}
	}

	private void toMySingle() {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(HomeMainActivity.this,
					LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(HomeMainActivity.this,
					CommonSingle.class);
			isRegister = true;
			intent.putExtra("uId", myId);
			intent.putExtra("isRegister", isRegister);
			intentTo(intent);
		}
	}

	/**
	 * 检查版本更新，需要时弹出更新提示
	 */
	public void checkUpdate() {
		String myVersion = GlobalData.APP_VERSION;
		String type = "android";
		RequestParams p = BaseRequestParams.getRequestParams();
		p.put("version", myVersion);
		p.put("type", type);
		HttpCacheUtil.getDatafromUrl("http://api.notebook.example/api/version/check", p,new FirstCacheHandler() {
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject
							.getInt("code");
					if (code == 0) {
						JSONObject json = jsonObject
								.getJSONObject("data");
						Gson gson = new Gson();
						Type updateType = new TypeToken<UpdateInfo>() {
						}.getType();
						updateInfo = gson.fromJson(
								json.toString(),updateType);
						AboveVersion.addVersion(getApplicationContext(),updateInfo.getV_version());
						if (!AboveVersion.isAboveVersion(getApplicationContext(),updateInfo.getV_version())) {
								View popView = inflater.inflate(
										R.layout.common_update,home_main_root,false);
								TextView common_update_text = (TextView) popView.findViewById(R.id.common_update_text);
								Button common_button_above = (Button) popView.findViewById(R.id.common_button_above);
								Button common_button_update = (Button) popView.findViewById(R.id.common_button_update);
								String mustUpdate = updateInfo.getV_mustupdate();
								common_update_text.setText(updateInfo.getV_introduction());
								if (mustUpdate.equals("1")) {
									must = true;
									common_button_above.setText(getResources().getString(R.string.common_update_exit));
								}
								common_button_above.setOnClickListener(HomeMainActivity.this);
								common_button_update.setOnClickListener(HomeMainActivity.this);
								versionPop = new PopupWindow(popView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
										versionPop.setFocusable(true);
										versionPop.setOutsideTouchable(false);
										
										if(onTop){
											versionPop.showAtLocation(
												home_main_root, Gravity.CENTER, 0, 0);
										}
							
						}
					} else {
						AboveVersion.addVersion(getApplicationContext(),GlobalData.APP_VERSION);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hands the update address to UpdateService, which performs the download.
	 */
	private void downNewVersion() {
		// 启动下载
		Intent service = new Intent(this, UpdateService.class);
		service.putExtra("url", updateInfo.getV_updateaddress());
		startService(service);
	}

	private void initConnPop() {
		View connView = inflater.inflate(R.layout.splash_wifi_ask_pop2,
				home_main_root, false);
		TextView guider_image_reader_true = (TextView) connView
				.findViewById(R.id.guider_image_reader_true);
		TextView guider_image_reader_false = (TextView) connView
				.findViewById(R.id.guider_image_reader_false);
		guider_image_reader_true.setOnClickListener(this);
		guider_image_reader_false.setOnClickListener(this);
		final PopupWindow connPop = new PopupWindow(connView,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		connPop.setFocusable(true);
		connPop.setOutsideTouchable(false);
		connPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.home_image_reader_barrier));
		// These anonymous listeners replace the activity listeners set just above, so the
		// true/false buttons never reach onClick(View).
		guider_image_reader_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				connPop.dismiss();
				downNewVersion();
			}
		});
		guider_image_reader_false.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				connPop.dismiss();
			}
		});
		connPop.showAtLocation(home_main_root,
				Gravity.CENTER
						| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Stops both list spinners and sets the refresh time label after a successful load.
	 */
	private void onLoad() {
		home_main_body_lv.stopRefresh();
		home_main_body_lv.stopLoadMore();
		home_main_body_lv.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getDataFromUrl();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getDataFromUrl();
			}
		}, 2000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(FIRST_SIGN, first);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed refresh/load runs and any queued case messages before the
		// activity goes away.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Static entry for other screens. It does nothing until an onCreate has set mHandler.
	 */
	public static void getOneCase(int order) {
		RecommendCaseModel rcm = new RecommendCaseModel();
		rcm.setOrder(order);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = rcm;
			msg.what = CASE_RECOMMEND;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Holds the activity weakly and drops the message if the activity has been collected. A
	 * ClassCastException from an unexpected msg.obj is caught and only printed.
	 */
	static class CaseHandler extends Handler {
		WeakReference<HomeMainActivity> gmaR;

		public CaseHandler(HomeMainActivity gma) {
			gmaR = new WeakReference<HomeMainActivity>(gma);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CASE_RECOMMEND:
				RecommendCaseModel rcm;
				try {
					rcm = (RecommendCaseModel) msg.obj;
					HomeMainActivity activity = gmaR.get();
					if (activity != null) {
						activity.order = rcm.getOrder();
						activity.getDataFromUrl();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
