/*
 * Shows a one-to-one chat screen and sends text, voice, image and file messages to the peer named
 * in the launching Intent. initData reads the Intent extras and creates the message cache,
 * adapter, workers and screen receiver. loadMsg then fills the cache from the database on a
 * background task. Incoming messages, and messages this screen sends, reach a listener registered
 * with ChatMessageProcessor, which posts them to the main-thread mHandler; the same Handler drives
 * the recording panel and amplitude meter. Voice, image and file sends run in the background: they
 * build the message, store its attachment, show it through the listener, upload the file and, only
 * after a successful upload, pass the message to CoreServiceManager. onCreate must run initData
 * before initView, initHandler and registerMsgListener, because those use the fields it creates.
 */
package com.yj.chat.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.service.CoreServiceManager;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.Attachment;
import com.yj.chat.CLog;
import com.yj.chat.ChatApplication;
import com.yj.chat.ChatMessage;
import com.yj.chat.ChatMessageBuilder;
import com.yj.chat.ChatMessageProcessor;
import com.yj.chat.Conversation;
import com.yj.chat.CwChatWorker;
import com.yj.chat.GlobalData;
import com.yj.chat.HttpConstants;
import com.yj.chat.ICallBack;
import com.yj.chat.IChatMessageListener;
import com.yj.chat.JIDUtils;
import com.yj.chat.MsgCacheManager;
import com.yj.chat.NotificationUtils;
import com.yj.chat.PostRequest;
import com.yj.chat.ResourceManager;
import com.yj.chat.TVMClient;
import com.yj.chat.UploadResponse;
import com.yj.chat.UploadResponseHanlder;
import com.yj.chat.UtilFuncs;
import com.yj.chat.Utils;
import com.yj.chat.VoicePlayCallBack;
import com.yj.chat.db.AttachmentDbAdapter;
import com.yj.chat.db.AvatarDbAdapter;
import com.yj.chat.db.ChatMessageDbAdapter;
import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.common.AppSingleton;
import com.yj.common.ExpressionUtil;
import com.yj.common.FLFile;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.DateTimeUtil;
import com.yj.util.ExifUtil;
import com.yj.util.FileLog;
import com.yj.util.FileModifiedTimeComparator;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.maxwin.view.XListView;

public class ChatActivity extends BaseActivity implements XListView.IXListViewListener,ExpressCallBack{
	
	/**
	 * Intent extra keys read by initData: peer display name, peer uid, avatar URL, and an optional
	 * text that is sent once on first creation.
	 */
	public static final String EXTRA_KEY_UNAME = "chat_to_user_name";
	public static final String EXTRA_KEY_UID = "chat_to_user_id";
	public static final String EXTRA_KEY_AVATAR = "chat_to_user_avatar";
	public static final String EXTRA_KEY_MSG = "chat_to_user_msg";
	/**
	 * Static, so every instance shares it; holds mChatToAccount from onStart until onPause sets it
	 * back to empty.
	 */
	public static String CHAT_TO_ACCOUNT = "";
	
	public static final String KEY_BG_TYPE = "chat_bg_type";
	public static final String KEY_BG_PATH = "chat_bg_path";
	
	public static final int BG_TYPE_ASSETS = 100;
	public static final int BG_TYPE_LOCAL_PICS = 200;
	
	/**
	 * What-codes for mHandler: show the recording panel, hide it, and refresh the amplitude image.
	 */
	private static final int HANDLE_SHOW_RECORD_POPWINDOW = 102;
	private static final int HANDLE_DISMISS_RECORD_POPWINDOW = 103;
	private static final int UPDATE_AMP = 101;
	/**
	 * Clamp applied in updateAmp after the image has been chosen, so it limits only the logged
	 * value.
	 */
	private static final int MAX_AMP = 32768;
	
	/**
	 * Carries a ChatMessage in msg.obj from the listener thread to handleReceiveMsg on the main
	 * thread.
	 */
	private static final int RECEIVE_MSG= 100;
	
	private static final String TAG = ChatActivity.class.getName();
	
	/**
	 * Threshold in loadMsg: when there are more unread messages than this, all unread messages
	 * load instead of one page ordered by time.
	 */
	private static final int VIEWPAGECOUNT = 5;
	
	/**
	 * 聊天对象JID
	 */
	private String mChatToUID;  
	
	/**
	 * 聊天对象Account
	 */
	private String mChatToAccount;  
	
	/** 聊天对象昵称*/
	private String mChatToUName;  
	
	/** 聊天对象头像网络图片地址*/
	private String mChatToAvatar;  
	
	/** 需要发送的消息 */
	private String mChatToMsg;  
	
	/**
	 * Pull-to-refresh list; pulling down calls onRefresh, which loads more stored messages.
	 */
	private XListView mListView;
	
	/**
	 * Two separate workers: the first records voice and reports amplitude and record time, the
	 * second plays audio. onDestroy quits both.
	 */
	private CwChatWorker mRecorderAndMsgWorker;
	private CwChatWorker mAudioPlayer;
	
	/**
	 * Built in initHandler on the main thread. Background code reaches the views only through it,
	 * via the listener and notifyListView.
	 */
	private Handler mHandler;
	
	/** 录音的时候振幅*/
	private ImageView mVoiceAmpPb;	
	
	private View mVoicePanelArea;
	
	private TextView mVoiceHint;
	
	/**
	 * Owns the list the adapter displays. handleReceiveMsg also looks up sent messages in its map
	 * by the key msgId_toUid.
	 */
	private MsgCacheManager mMsgCache;
	
	private ChatAdapter mChatAdapter;
	
	private View.OnClickListener mClickListener;
	
	/**聊天背景*/
	private RelativeLayout chatBg;
	
	private LinearLayout.LayoutParams lParams_minput;
	
	private FrameLayout expContainer;
	/**切换文本语音*/
	private ImageButton chatting_mode_btn;		
	
	/**录音按钮*/
	private Button mVoiceBtn;
	
	/**发送文本消息*/
	private Button mSendBtn;
	
	/**插入表情*/
	private Button mSelectSmileBtn;
	/**添加图像*/
	private Button mPhotoAddBtn;
	
	/**文本输入框*/
	private EditText mInputEt;	
	
	/**表情容器*/
	private ViewGroup mExpressionPanel;
	
	/**
	 * Message key to playback callback for the clip started by playAudio; stopPlayAudioOnRecord
	 * stops every entry and clears the map.
	 */
	private Map<String,VoicePlayCallBack> mPlayingAudioMap;
	
	/**
	 * Besides ChatMessageProcessor, the voice, image and file send paths call this directly from
	 * background threads, so a message being sent appears before its upload finishes.
	 */
	private IChatMessageListener mChatMsgListener;
	
	/** 返回按钮 */ 
	private TextView btn_pre;  
	/** 右上按钮 */ 
	private TextView btn_next; 
	/** 标题栏标题 */ 
	private TextView title; 
	/** 增加真心话  */
	private Button zhenxinhua; 
	/**
	 * Registered in initData only when a uid was passed; onDestroy unregisters it when non-null.
	 */
	private ScreenBroadcastReceiver mScreenBroadcastReceiver;

	/**
	 * True while the window has focus; cleared on focus loss and when the screen turns off.
	 */
	private boolean mIsFront = false;
	private Boolean wIsLarger = false;
	
	public boolean isInFront() {
		return mIsFront;
	}
	
	/**
	 * Static uid of the chat whose window currently has focus, or empty.
	 */
	public static String ChatToUid = "";
	
	public String getChatToUID() {
		return mChatToUID;
	}

	/**
	 * Creates and registers at most one listener, keyed by the peer uid. Callers may be on any
	 * thread, so the callback only wraps the message in a RECEIVE_MSG Message for mHandler.
	 * mHandler must already exist, which is why onCreate calls initHandler first.
	 */
	private void registerMsgListener() {
		if(mChatMsgListener == null) {
			mChatMsgListener = new IChatMessageListener() {
				
				private void processOnNewMessage(ChatMessage chatMsg){
						// A null message is dropped, so no empty RECEIVE_MSG reaches the Handler.
						if(chatMsg != null) {
							Message msg = mHandler.obtainMessage(); 
							msg.what = RECEIVE_MSG;
							msg.obj = chatMsg;
							msg.sendToTarget();
						}	
				}	
				
				
				@Override
				public void onReceiveNewMessage(ChatMessage chatMsg) {
					processOnNewMessage(chatMsg);
				}
			};
			
			ChatMessageProcessor.getInstance().registerMessageListener(mChatToUID, mChatMsgListener);
		}
	}
	
	/**
	 * Undoes what initData and registerMsgListener set up. Each step is null-guarded because, when
	 * no uid was passed, onCreate skips that setup and the activity finishes.
	 */
	@Override  
    protected void onDestroy() {   
		super.onDestroy();
		unRegisterMsgListener();  
		if(mRecorderAndMsgWorker != null) {
			mRecorderAndMsgWorker.quit();
		}
		if(mAudioPlayer != null) {
			mAudioPlayer.quit();
		}
		if(mScreenBroadcastReceiver != null) {
			unregisterReceiver(mScreenBroadcastReceiver);
		}
    }  
	
	/**
	 * Acts only if registerMsgListener created a listener; removal is by the peer uid.
	 */
	private void unRegisterMsgListener() {
		if(mChatMsgListener != null) {
			ChatMessageProcessor.getInstance().unRegisterMessageListener(mChatToUID);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}
	
	 /**
	  * State of the last attached image: set by updateAttachedImage(path, rotation) and reset when
	  * it receives an empty path.
	  */
	 private Bitmap thumbnail;

	 private boolean hasImageFile;
	 private String imagePath;
	 private int rotateDegrees;
	 /**
	  * Photo-source popup from photoSourceSelect; dismissed after an image is attached, by its
	  * cancel button, or on back.
	  */
	 private PopupWindow popup;
	 /**
	  *	加载布局
	  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileLog.e("chatActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_chat);

		// initData finishes the activity when the uid extra is empty, and the view and listener
		// setup below is then skipped.
		initData();
		if(!StringUtil.isEmpty(mChatToUID)) {
			initClickListener();
			initView();
			initHandler();
			registerMsgListener();
			loadMsg(false);
		}
		
		// savedInstanceState is null only on first creation, so a message passed in EXTRA_KEY_MSG
		// is sent once and not again when the activity is recreated, for example after rotation.
		if(savedInstanceState == null && !StringUtil.isEmpty(mChatToMsg)) {
			sendTextMsg(mChatToMsg);
		}
	}
	
    private void initView(){
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		title.setText(mChatToUName);
		btn_pre.setClickable(true);
		btn_pre.setOnClickListener(mClickListener);
		btn_next.setVisibility(View.GONE);
		btn_next.setClickable(true);
		btn_next.setOnClickListener(mClickListener);
        
        zhenxinhua = (Button) findViewById(R.id.zhenxinhua);
        zhenxinhua.setClickable(true);
        zhenxinhua.setOnClickListener(mClickListener);
        // The zhenxinhua button is hidden when JIDUtils.getUid of the peer account equals "3".
        if("3".equals(JIDUtils.getUid(mChatToAccount))) {
        	zhenxinhua.setVisibility(View.GONE);
        }
        
      
        chatBg = (RelativeLayout)findViewById(R.id.chatBg);
	
		//初始化键盘模式按钮监听事件控制键盘输入模式文本 语音 图片
		chatting_mode_btn=(ImageButton)findViewById(R.id.chatting_mode_btn);
		chatting_mode_btn.setClickable(true);
		// Toggles text and voice input depending on whether the text box is visible. Voice mode
		// hides the keyboard and text box and shows the hold-to-talk button; text mode reverses
		// that and opens the keyboard. Both close the expression panel. mInputEt and mVoiceBtn are
		// assigned further down, which works because they are read only on click.
		chatting_mode_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mInputEt.isShown()) {
					hideKeywordMethod();
					chatting_mode_btn.setImageResource(R.drawable.msg_btn_keyboard);
					mInputEt.setVisibility(View.GONE);
					mVoiceBtn.setVisibility(View.VISIBLE);
					hideExpressPanel();
				}else{
					chatting_mode_btn.setImageResource(R.drawable.msg_btn_voice);
					clearCurrentFocus();
					mInputEt.setVisibility(View.VISIBLE);
					mVoiceBtn.setVisibility(View.GONE);
					mInputEt.requestFocus();
					showKeywordMethod(mInputEt);
					hideExpressPanel();
				}
			}
		});

		mInputEt = (EditText)findViewById(R.id.chat_input_et);
		//绑定文本输入框 软件盘out
		mInputEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down: opens the keyboard, closes the expression panel and jumps to the
				// last message. Returning false lets the EditText still take focus and place the
				// cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					showKeywordMethod(v);
					hideExpressPanel();
					if (mMsgCache.getMsgList()!=null && mMsgCache.getMsgList().size()-1>=0) {
						mListView.setSelection(mMsgCache.getMsgList().size()-1);
					}
				}
				return false;
			}
		});
		mInputEt.addTextChangedListener(new	TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text shows the photo button; anything else swaps it for
				// the send button, so only one of the two is visible.
				if (s.toString().trim().length()==0){
					mPhotoAddBtn.setVisibility(View.VISIBLE);
					mSendBtn.setVisibility(View.GONE);
				}else{
					mSendBtn.setVisibility(View.VISIBLE);
					mPhotoAddBtn.setVisibility(View.GONE);
				}
			}
		});
		//绑定发送按钮
		mSendBtn = (Button)findViewById(R.id.chat_send_btn);
		mSendBtn.setEnabled(true);
		mSendBtn.setOnClickListener(mClickListener);
		//绑定添加图片按钮
		mPhotoAddBtn = (Button)findViewById(R.id.photo_add_btn);
		mPhotoAddBtn.setEnabled(true);
		mPhotoAddBtn.setOnClickListener(mClickListener);
		//插入表情按钮
		mSelectSmileBtn = (Button)findViewById(R.id.chat_smile_btn);
		mSelectSmileBtn.setEnabled(true);
		mSelectSmileBtn.setOnClickListener(mClickListener);
		
		mListView = (XListView)findViewById(R.id.chat_lv);
		mListView.setXListViewListener(this);
		// Pull-up loading is off, so only pull-down refresh fetches more stored messages.
		mListView.setPullLoadEnable(false);
		mListView.hideFooterLine();
		mListView.mActivity = this;
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// mChatAdapter comes from initData, which therefore has to run before initView.
		mListView.setAdapter(mChatAdapter);
		
		mVoiceBtn = (Button)findViewById(R.id.chat_voice_btn);
		// Hold-to-talk. Down starts recording and stores the start y. Moving more than 10% of the
		// screen height away from it, in either direction because of abs, switches the hint to
		// release-to-cancel. On up, the same test chooses between cancelRecord and
		// stopRecordOnActionUp. Example: with a screen height of 1920 the limit is 192 px, so
		// releasing 250 px above the start cancels. Returning true keeps the move and up events
		// coming.
		mVoiceBtn.setOnTouchListener(new View.OnTouchListener() {
			
			float y;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecording();
					mVoiceBtn.setText("松开结束");
					mVoiceHint.setText("向上滑动取消");
					y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(event.getY() - y) > GlobalData.SCREEN_HEIGHT * 0.1) {
						mVoiceHint.setText("手指松开取消");
					} else {
						mVoiceHint.setText("向上滑动取消");
					}
						
					break;
				case MotionEvent.ACTION_UP:
					mVoiceBtn.setText("按住说话");
					if(Math.abs(event.getY() - y) > GlobalData.SCREEN_HEIGHT * 0.1) {
						cancelRecord();
					} else {
						stopRecordOnActionUp();
					}
					
					break;
				}
				return true;
			}
		});
			
		mVoicePanelArea = findViewById(R.id.chat_talk_voice_panel);
		mVoiceAmpPb = (ImageView)(mVoicePanelArea.findViewById(R.id.chat_talk_panel_am_pb));
		mVoiceHint = (TextView)(mVoicePanelArea.findViewById(R.id.chat_talk_panel_hint));
		mResManager = ResourceManager.getInstance(getResources());
		setExpFragment();
		expContainer = (FrameLayout)findViewById(R.id.exp_container);
	}
	
	/**
	 * Puts the expression fragment into exp_container and passes this activity as its
	 * ExpressCallBack, so taps on an expression arrive at onExpressClick.
	 */
	private void setExpFragment(){

		getSupportFragmentManager().beginTransaction().add(R.id.exp_container, ExpressFragment.getInstance(this)).commit();
		
	}
	
	
	
	/**
	 * A press while already recording is ignored. Playing audio is stopped first. Only when the
	 * worker reports Boolean true are the panel display and the first amplitude update scheduled,
	 * 200 ms later. The display step checks isRecording again, so a recording that ends within 200
	 * ms never shows the panel.
	 */
	private void startRecording() {
		if(!mRecorderAndMsgWorker.isRecording()) {
			stopPlayAudioOnRecord();
			ICallBack startCallBack = new ICallBack() {
				@Override
				public boolean onPostExecute(Object obj) {
					boolean result = (Boolean) obj;
					if(result) {
						mHandler.sendEmptyMessageDelayed(HANDLE_SHOW_RECORD_POPWINDOW, 200);
						mHandler.sendEmptyMessageDelayed(UPDATE_AMP, 200);
					}
					return result;
				}
			};
			mRecorderAndMsgWorker.startRecord(startCallBack);
		}
	}
	
	/**
	 * The stop callback hides the panel, which also ends the amplitude loop. An empty path means
	 * nothing was recorded. A recording over 1000 ms is sent as voice; a shorter one only shows a
	 * toast.
	 */
	private void stopRecordOnActionUp() {
		try {
			ICallBack stopCallBack = new ICallBack() {
				@Override
				public boolean onPostExecute(Object obj) {
					mHandler.sendEmptyMessage(HANDLE_DISMISS_RECORD_POPWINDOW);
					String recordedFilePath = (String) obj;
					if(!"".equals(recordedFilePath)) {
						long voiceTime = mRecorderAndMsgWorker.getRecordTime();
						if(voiceTime > 1000) {
							sendSoundMsg(recordedFilePath, voiceTime);
						} else {
							Toast.makeText(ChatActivity.this, ChatActivity.this.getString(R.string.chat_record_too_short), Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
			};
			mRecorderAndMsgWorker.stopRecord(stopCallBack);
		} catch (Exception e) {
			CLog.e(e);
		}
	}
	
	/**
	 * Same stop as stopRecordOnActionUp, but the recorded file is deleted instead of sent.
	 */
	private void cancelRecord() {
		try {
			ICallBack stopCallBack = new ICallBack() {
				@Override
				public boolean onPostExecute(Object obj) {
					mHandler.sendEmptyMessage(HANDLE_DISMISS_RECORD_POPWINDOW);
					String recordedFilePath = (String) obj;
					if(!"".equals(recordedFilePath)) {
						File recordFile = new File(recordedFilePath);
						if(recordFile.exists()) {
							Log.d("delete", "" + recordFile.delete());
						}	
					}
					
					return true;
				}
			};
			mRecorderAndMsgWorker.stopRecord(stopCallBack);
		} catch (Exception e) {
			CLog.e(e);
		}
	}	
	
	/**
	 * Stops and clears every clip before starting this one, so afterwards the map holds only this
	 * message's callback. Does nothing before initData has created the map.
	 */
	public void playAudio(ChatMessage msg, VoicePlayCallBack callBack) {
		if(mPlayingAudioMap != null) {
			stopPlayAudioOnRecord();
			mPlayingAudioMap.put(msg.getMsgKey(), callBack);
			mAudioPlayer.playAudio(callBack);
		}
	}	
	
	/**
	 * Only stops a clip that playAudio started and that is still in the map.
	 */
	public void stopAudio(ChatMessage msg) {
		if(mPlayingAudioMap != null && mPlayingAudioMap.containsKey(msg.getMsgKey())) {
			VoicePlayCallBack callBack = mPlayingAudioMap.get(msg.getMsgKey()); 
			mAudioPlayer.stopAudio(callBack);
			mPlayingAudioMap.remove(msg.getMsgKey());
		}
	}
	
	private void stopPlayAudioOnRecord() {
		if(mPlayingAudioMap != null && mPlayingAudioMap.size() > 0) {
			for(VoicePlayCallBack callBack : mPlayingAudioMap.values()) {
				mAudioPlayer.stopAudio(callBack);
			}
			mPlayingAudioMap.clear();
		}
	}

	/**
	 * The account is the uid passed through JIDUtils.formatUid. The avatar URL is stored per uid
	 * only when both are present. An empty uid finishes the activity and leaves the cache,
	 * adapter, workers and receiver unset. The adapter gets the logged-in user's avatar and the
	 * peer's avatar.
	 */
	private void initData(){
		mChatToUID = getIntent().getStringExtra(EXTRA_KEY_UID);
		mChatToAccount = JIDUtils.formatUid(mChatToUID);
		mChatToUName = getIntent().getStringExtra(EXTRA_KEY_UNAME);
		mChatToAvatar = getIntent().getStringExtra(EXTRA_KEY_AVATAR);
		mChatToMsg = getIntent().getStringExtra(EXTRA_KEY_MSG);
		
		if(!TextUtils.isEmpty(mChatToUID) && !TextUtils.isEmpty(mChatToAvatar)) {
			AvatarDbAdapter.getInstance().insertOrUpdateThread(mChatToUID, mChatToAvatar);
		}
		
		if(StringUtil.isEmpty(mChatToUID)) {
			finish();
		} else {
			mMsgCache = new MsgCacheManager();
			mChatAdapter = new ChatAdapter(this, mMsgCache.getMsgList(), mImageGetter,
					SharedPreferenesManager.getCurrentLogin().getU_avatar_path_qn(),mChatToAvatar);
			mRecorderAndMsgWorker = new CwChatWorker();
			mAudioPlayer = new CwChatWorker();
			
			mPlayingAudioMap = new HashMap<String, VoicePlayCallBack>();
			
			mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(mScreenBroadcastReceiver, filter);
		}
	}

	
	private void loadMsg(final Boolean isRefresh) {
		// Database reads and read-marking run off the main thread through AsyncTaskUtils; the list
		// is touched only in onPostExecute.
		AsyncTask<Void, Void, List<ChatMessage>> task = new AsyncTask<Void, Void, List<ChatMessage>>() {
			@Override
			protected List<ChatMessage> doInBackground(Void... params) {
				
			  final int	unMsgCount=ChatMessageDbAdapter.getInstance().getUnreadChatMsgCount(mChatToAccount, SharedPreferenesManager.getCurrentLogin().getU_id());
				List<ChatMessage> msgList;
				// With more than VIEWPAGECOUNT unread, all unread messages load. Otherwise one
				// time-ordered page loads, with the number of messages already cached passed as
				// the second argument.
				if(unMsgCount>VIEWPAGECOUNT){
					msgList=ChatMessageDbAdapter.getInstance().getAllUnReadChatMsgsOfAccount(mChatToAccount, SharedPreferenesManager.getCurrentLogin().getU_id());
				}else{
					msgList =ChatMessageDbAdapter.getInstance().getChatMsgsOfAccountOrderByTime(mChatToAccount, mMsgCache.getMsgList().size(), SharedPreferenesManager.getCurrentLogin().getU_id());
				}
				// Opening the chat marks its messages and its conversation read.
				ChatMessageDbAdapter.getInstance().updateAllChatMessageAsRead(mChatToUID, SharedPreferenesManager.getCurrentLogin().getU_id());
				Conversation read = new Conversation();
				read.setChatToAccount(mChatToAccount);
				read.setMyAccout(JIDUtils.formatUid(SharedPreferenesManager.getCurrentLogin().getU_id()));
				ThreadsDbAdapter.getInstance().updateAsRead(read);
			
				return msgList;
			}
			
			@Override
			protected void onPostExecute(List<ChatMessage> msgList) {
				if(msgList != null) {
					// Merges and re-sorts the cache before any scroll. A pull refresh jumps to the
					// top, and a first load into an empty cache scrolls to the end. A later
					// non-refresh load selects size - oldSize + 1: for example, 20 cached plus 10
					// loaded selects 30 - 20 + 1 = 11.
					int oldSize = mMsgCache.getMsgList().size();
					mMsgCache.addMsgList(msgList);
					
					mMsgCache.sortMsgList();
					
					mChatAdapter.notifyDataSetChanged();
					
					if(isRefresh) {
						mListView.setSelection(0);
					} else {
						if(oldSize > 0) {
							//最后一条消息显示的位置
							mListView.post(new Runnable() {
								@Override
								public void run() {
									mListView.setSelection(mMsgCache.getMsgList().size() -oldSize + 1);
								}
							});	
						} else {
							moveToLast();
						}
					}	
				}
				
				// Runs even when the result is null, so the pull header always resets.
				mListView.stopRefresh();
			}
		
		};
		AsyncTaskUtils.exe(task);
	}
	

	
	private void initHandler() {
		mHandler = new Handler() {
			
			// Maps the recorder amplitude to one of seven images using the bounds 800, 2000, 4000,
			// 7000, 10000 and 15000; for example, 5000 shows amp4. It reschedules itself every 100
			// ms until HANDLE_DISMISS_RECORD_POPWINDOW removes the pending UPDATE_AMP messages.
			private void updateAmp() {
				int amp = mRecorderAndMsgWorker.getAmp();
				if(amp < 800) {
					amp = 0;
					mVoiceAmpPb.setImageResource(R.drawable.amp1);
				} else if (amp >=800 && amp < 2000) {
					mVoiceAmpPb.setImageResource(R.drawable.amp2);
				} else if (amp >= 2000 && amp < 4000) {
					mVoiceAmpPb.setImageResource(R.drawable.amp3);
				} else if (amp >= 4000 && amp < 7000) {
					mVoiceAmpPb.setImageResource(R.drawable.amp4);
				} else if (amp >= 7000 && amp < 10000) {
					mVoiceAmpPb.setImageResource(R.drawable.amp5);
				} else if (amp >= 10000 && amp < 15000) {
					mVoiceAmpPb.setImageResource(R.drawable.amp6);
				} else {
					mVoiceAmpPb.setImageResource(R.drawable.amp7);
				}
				if(amp > MAX_AMP) {
					amp = MAX_AMP;
				}
				
				CLog.d(true, TAG, "amp=" + amp);
				mVoiceAmpPb.postInvalidate();
				mHandler.sendEmptyMessageDelayed(UPDATE_AMP, 100);
			}
			
			@Override
			public void handleMessage(Message msg) {
				if(msg != null) {
					switch(msg.what) {
					case RECEIVE_MSG:
						ChatMessage chatMsg = (ChatMessage) msg.obj;

						handleReceiveMsg(chatMsg);
						break;
					case HANDLE_SHOW_RECORD_POPWINDOW:
						// Runs 200 ms after the start, so the panel appears only if recording is
						// still going.
						if(mRecorderAndMsgWorker.isRecording())
						mVoicePanelArea.setVisibility(View.VISIBLE);
						break;
					case HANDLE_DISMISS_RECORD_POPWINDOW:
						mVoicePanelArea.setVisibility(View.GONE);
						// Removing the pending UPDATE_AMP ends the 100 ms update loop.
						mHandler.removeMessages(UPDATE_AMP);
						break;
					case UPDATE_AMP:
						updateAmp();
						break;
					}
				}
			}
		};
	}
	
	/**
	 * Any type other than received is added to the cache, sorted and scrolled to the end; this
	 * includes messages that the send paths push through the listener. A received message is not
	 * shown. Instead it finds the cached message under msgId + "_" + toUid (for msgId 42 to uid
	 * u7, the key "42_u7"), sets that message's status to 100 and saves it in the background.
	 */
	private void handleReceiveMsg(ChatMessage chatMsg) {
		if(chatMsg != null) {
			CLog.d(true, TAG, "处理一条消息：" + chatMsg.toString());
			
			if(chatMsg.getMessageType() != ChatMessage.MESSAGE_TYPE.received ) {
				// isBlacklist returns false for every uid, so each such message is added.
				if(!isBlacklist(chatMsg.getFromUid())) {
					mMsgCache.addMsg(chatMsg);
					mMsgCache.sortMsgList();
					mChatAdapter.notifyDataSetChanged();
					moveToLast();
				}	
			} else {
				ChatMessage msg = mMsgCache.getMsgMap().get(new StringBuilder().append(chatMsg.getMsgId()).append("_").append(chatMsg.getToUid()).toString());
				if(msg != null) {
					msg.setMsgStatus(100);
					
					updateMsgToDbAsync(msg);
					
					mChatAdapter.notifyDataSetChanged();
				} 
			}
		}
	}
	
	/**
	 * Hands the database write to ChatApplication.execute so the Handler thread does not wait on
	 * it.
	 */
	private void updateMsgToDbAsync(final ChatMessage msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ChatMessageDbAdapter.getInstance().updateChatMessage(msg);
			}
		};
		ChatApplication.execute(r);
	}

	/**
	 * Posting defers the selection until the list has processed the preceding data change.
	 */
	private void moveToLast() {
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mChatAdapter.getCount());
			}
		});	
	}

	/**
	 * One listener for the back, smile, photo and send buttons, chosen by view id. It must exist
	 * before initView attaches it.
	 */
	private void initClickListener(){
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				switch(v.getId()) {
				case R.id.btn_pre:  //返回
					closeActivity();  
					break;
				case R.id.chat_smile_btn: //展示表情面板
					if (expContainer.isShown()){
						hideExpressPanel();
					}else{
						showExpressPanel();
					}
					break;
				case R.id.photo_add_btn://展示添加图片面板
					takePicture();
					break;
				case R.id.chat_send_btn: //发送
					onClickSend();
					// Set on every send tap, whether or not any text was sent.
					AppSingleton.isClearCache=false;
					break;
				}
			}
		};
	}
	
	/**
	 * 拍照
	 */
	private void takePicture(){
		// Item 0 opens the camera through CameraClickListener. Item 1 starts an image picker with
		// request code 1010, which onActivityResult handles. The last branch runs only for an
		// index outside the two items.
		new AlertDialog.Builder(ChatActivity.this).setItems(new String[]{"拍照","从手机相册选择"}, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					(new CameraClickListener(ChatActivity.this, false)).jumpToTakePicture(ChatActivity.this);
				} else if (item == 1) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
					intent.setType("image/*");  
					intentToResult(intent, 1010);
				} else {
					dialog.dismiss();
				}
			}
			
		}).create().show();
		
	}
	
	/**
	 * Builds a bottom popup with album, camera and cancel buttons. It is stored in popup so
	 * updateAttachedImage and onBackPressed can close it. The album button uses request code 1010,
	 * like takePicture.
	 */
	private void photoSourceSelect(View v){
		
		View bottom_pop_up_photoView = LayoutInflater.from(this).inflate(R.layout.chat_bottom_pop_up_photo, null);
		clearCurrentFocus();
		
		popup = new PopupWindow(bottom_pop_up_photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets PopupWindow close on outside
		// touches on older platform versions.
		popup.setBackgroundDrawable(new ColorDrawable(0x00000000)); 	
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		
		Button btn_album = (Button) bottom_pop_up_photoView.findViewById(R.id.btn_album);
		Button btn_photograph = (Button) bottom_pop_up_photoView.findViewById(R.id.btn_photograph);
		Button btn_cancel = (Button) bottom_pop_up_photoView.findViewById(R.id.btn_cancel);
		btn_album.requestFocus();
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
				intent.setType("image/*");  
				intentToResult(intent, 1010);
			}
		});
		
		btn_photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				(new CameraClickListener(ChatActivity.this, false)).jumpToTakePicture(ChatActivity.this);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popup!=null){
					popup.dismiss();
				}
			}
		});
	}
	
	/**
	 * Only hands the message to CoreServiceManager; nothing is added to mMsgCache here.
	 */
	private void sendTextMsg(String text) {
		ChatMessage msg = ChatMessageBuilder.buildSendTextMsg(text, mChatToAccount, mChatToUName);
		CoreServiceManager.getInstance().sendMessage(msg);
	}
	
	/**
	 * Checks the network first. The text is the input converted by
	 * UtilFuncs.convertExpressionToLabel, and the box is cleared only when that result is
	 * non-empty.
	 */
	private void onClickSend() {
		if(!IsNetAvailable()) {
			Toast.makeText(ChatActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			// 获取输入框内容  
			String text = UtilFuncs.convertExpressionToLabel(mInputEt);  		
			if(!TextUtils.isEmpty(text)) {
				sendTextMsg(text);
				mInputEt.setText("");
			}
		}
	}
	
	/**
	 * 显示键盘输入方法
	 */
	private void showKeywordMethod(View v){
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(v, 1);
	}

	private void clearCurrentFocus(){
		View focusView=getCurrentFocus();
		if (null!=focusView) {
			focusView.clearFocus();
		}
	}
	/**
	 * 隐藏键盘输入
	 */
	private void hideKeywordMethod() {
		// Needs a focused view for its window token; with nothing focused, the keyboard is left as
		// it is.
		InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView=getCurrentFocus();
		if (null!=focusView) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 隐藏底部表情面板 */
	public void hideChatBottomPanel() {
		// Public entry point, used after a file result, to close the expression panel.
		hideExpressPanel();
	}


	
	/**
	 * 显示表情面板
	 */
	private void showExpressPanel() {

		// Shows the hover smile icon while the panel is open; hideExpressPanel restores the normal
		// icon. The keyboard is hidden so it does not sit over the panel.
		mSelectSmileBtn.setBackgroundResource(R.drawable.message_smile_hover);
		expContainer.setVisibility(View.VISIBLE);
		hideKeywordMethod();
	}
	
	private void hideExpressPanel(){
		mSelectSmileBtn.setBackgroundResource(R.drawable.message_smile);
		expContainer.setVisibility(View.GONE);
	}
	/**
	 * Full-size output path chosen by takeCameraPhoto for the camera app.
	 */
	private String mCapturedImagePath = "";
    
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int REQUEST_CODE_TAKE_IMAGE = 1101;
    private static final int REQUEST_CODE_PICK_IMAGE = 1102;
    public static final int PHOTORESOULT = 1103;
	
	/**
	 * Refuses, with a toast, when storage is unavailable, busy or full. Otherwise it picks a
	 * unique UUID-named jpg under Utils.getImageRoot(), asks the camera to write the full image
	 * there, and launches only if some app can handle the intent.
	 */
	public void takeCameraPhoto() {
		if (Utils.isSDCardUnavailable() || Utils.isSDCardBusy()) {
			Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_when_send_photo), Toast.LENGTH_SHORT).show();
			return;
		}

		if(Utils.isSDCardFull()) {
			Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_is_full_when_take_photo), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent takeImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCapturedImagePath = Utils.getUniqueFileName(Utils.getImageRoot(), UUID.randomUUID().toString() + ".jpg");
		takeImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturedImagePath)));
		if (!Utils.isIntentAvailable(this, takeImage)) {
			Toast.makeText(this, R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
		} else {
			intentToResult(takeImage, REQUEST_CODE_TAKE_IMAGE);
		}
	}
	
	/**
	 * Same storage checks as takeCameraPhoto, then shows a chooser for any app that can pick an
	 * image.
	 */
	public void pickLocalPhoto() {
		if (Utils.isSDCardUnavailable() || Utils.isSDCardBusy()) {
			Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_when_send_photo), Toast.LENGTH_SHORT).show();
			return;
		}

		if(Utils.isSDCardFull()) {
			Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_is_full_when_take_photo), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent pickImage = new Intent(Intent.ACTION_PICK);
		pickImage.setType("image/*");
		if (!Utils.isIntentAvailable(this, pickImage)) {
			Toast.makeText(this, R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
		} else {
			intentToResult(Intent.createChooser(pickImage, getString(R.string.choose_one)), REQUEST_CODE_PICK_IMAGE);
		}
		
	}
	
	/**
	 * Recycles only a non-null bitmap that is not already recycled.
	 */
	private void destoryBimap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	

	/**
	 * 发送语音信息
	 */
	private void sendSoundMsg(final String filePath, final long time){
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Attachment att = new Attachment();
				att.setLocalFilePath(filePath);
				att.setAttType(ChatMessage.MESSAGE_TYPE.sound);
				ChatMessage msg = ChatMessageBuilder.buildSendSoundMsg(mChatToAccount,"", mChatToUName);
				msg.setIsUpload(false);
				att.setMsgId(msg.getMsgId());
				// Truncates to tenths of a second: 3456 ms gives 34, then 3.4f.
				long time0=time/100;
				att.setDuration(time0*1.0f/10);
				msg.setDuration(time0*1.0f/10);
				
				msg.setAttachment(att);
				
				AttachmentDbAdapter.getInstance().insertAttachment(att);
				
				// Goes through the listener rather than mMsgCache because this thread is not the
				// main thread; the Handler adds the message to the list.
				mChatMsgListener.onReceiveNewMessage(msg);
				
				Map<String,String> map=new HashMap<String, String>();
				map.put("_token",SharedPreferenesManager.getVlaueByKey("u_api_token"));
				map.put("_uId",SharedPreferenesManager.getCurrentLogin().getU_id() );
				PostRequest request=new PostRequest(map,"https://api.notes.example/api/message_sound/upload", filePath,HttpConstants.AUDIO_FILE_TYPE,"sound");

				UploadResponse res=(UploadResponse) TVMClient.getInstance().processRequest(request,new UploadResponseHanlder());
				
				if(res != null && res.requestWasSuccessful() && !TextUtils.isEmpty(res.getKey())) {
					msg.setIsUpload(true);
					notifyListView();
					att.setAttKey(res.getKey());
					msg.setBody(res.getKey());
				
					CoreServiceManager.getInstance().sendMessage(msg);
				
				}
			}
		};

		ChatApplication.execute(r);
	}
	
	/**
	 * Posts the list refresh to mHandler so the upload threads can call it.
	 */
	public void notifyListView() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mChatAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 发送图片
	 */
	private void sendBmpMsg(final String filePath, boolean isTuya, Bitmap photo){
		// A doodle first sends a separate text message as a caption.
		if(isTuya) {
			sendTextMsg("涂鸦:");
		}
		// Width and height are read now, on the caller's thread, because updateAttachedImage
		// recycles this bitmap right after this method returns. The rest starts 100 ms later on
		// ChatApplication's executor.
		final int photoWidth = photo != null ? photo.getWidth() : 0;
		final int photoHeight = photo != null ? photo.getHeight() : 0;
		ChatApplication.executeDelayed(new Runnable() {
			@Override
			public void run() {
		
				Attachment att = new Attachment();
				att.setLocalFilePath(filePath);
				att.setAttType(ChatMessage.MESSAGE_TYPE.image);
				// Decodes the file once; the file itself is left as it is.
				UtilFuncs.compression(new File(filePath), 1);
				ChatMessage msg = ChatMessageBuilder.buildSendImgMsg(mChatToAccount,"", mChatToUName);
				att.setMsgId(msg.getMsgId());
				msg.setIsUpload(false);
				
				msg.setWidth(photoWidth);
				msg.setHeight(photoHeight);
				att.setWidth(photoWidth);
				att.setHeight(photoHeight);
				
				msg.setAttachment(att);
				// 1 marks a doodle and 0 a normal photo, on both the message and its attachment.
				msg.setDraw(isTuya ? 1 : 0);
				att.setDraw(isTuya ? 1 : 0);
				
				AttachmentDbAdapter.getInstance().insertAttachment(att);
				
				mChatMsgListener.onReceiveNewMessage(msg);
			
				Map<String,String> map=new HashMap<String, String>();
				map.put("_token",SharedPreferenesManager.getVlaueByKey("u_api_token"));
				map.put("_uId",SharedPreferenesManager.getCurrentLogin().getU_id() );

				PostRequest request=new PostRequest(map,"https://api.notes.example/api/message_image/upload", filePath,HttpConstants.IMG_FILE_TYPE,"image[]");

				UploadResponse res=(UploadResponse) TVMClient.getInstance().processRequest(request,new UploadResponseHanlder());

				if(res != null && res.requestWasSuccessful() && !TextUtils.isEmpty(res.getKey())) {
					msg.setIsUpload(true);
					notifyListView();
					att.setAttKey(res.getKey());
					msg.setBody(res.getKey());
					
					CoreServiceManager.getInstance().sendMessage(msg);
					
					if(photo!=null){
						photo.recycle();
					}
				}
			}
		}, 100);
	}
	
	/**
	 * 发送文件
	 * @param filePath 文件所在路径
	 */
	private void sendFileMsg(final String filePath){
		final File fileSend=new File(filePath);
		Runnable r = new Runnable() {
			@Override
			public void run() {
		
				Attachment att = new Attachment();
				att.setLocalFilePath(filePath);
				att.setAttType(ChatMessage.MESSAGE_TYPE.file);
				ChatMessage msg = ChatMessageBuilder.buildSendFileMsg(mChatToAccount,"", mChatToUName);
				msg.setIsUpload(false);
				att.setMsgId(msg.getMsgId());
				att.setFileName(filePath.substring(filePath.lastIndexOf("/")+1));
				att.setFileSize(fileSend.length()+"");
				
				msg.setFileName(filePath.substring(filePath.lastIndexOf("/")+1));
				msg.setFileSize(fileSend.length()+"");

				msg.setAttachment(att);
				
				AttachmentDbAdapter.getInstance().insertAttachment(att);
				
				mChatMsgListener.onReceiveNewMessage(msg);
				
				// Content type by extension: .doc or .docx gives application/msword, .pdf gives
				// application/pdf, and any other extension leaves it empty.
				String fileType="";
				if(filePath.endsWith(".doc")||filePath.endsWith(".docx")){
					fileType="application/msword";
				}
				if(filePath.endsWith(".pdf")){
					fileType="application/pdf";
				}
				
				PostRequest request=new PostRequest(new HashMap(),"https://api.notes.example/api/message_file/upload", filePath,fileType,"Filedata");
				
				UploadResponse res=(UploadResponse) TVMClient.getInstance().processRequest(request,new UploadResponseHanlder());

				if(res != null && res.requestWasSuccessful() && !TextUtils.isEmpty(res.getKey())) {
					msg.setIsUpload(true);
					notifyListView();
					att.setAttKey(res.getKey());
					msg.setBody(res.getKey());
				
					CoreServiceManager.getInstance().sendMessage(msg);
				
				}
			}
		};
		
		ChatApplication.execute(r);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Picker result for request 1010: the content Uri goes through the Uri overload, which
		// resolves it to a path and a rotation.
		case 1010:
			if (resultCode == RESULT_OK) {  
				Uri uri = data.getData();
				updateAttachedImage(uri);
			}  
			break;
		// Camera result. If the camera returned extras, its thumbnail is saved to MediaStore only
		// when the DCIM scan finds no file. When the scan does find one, that file is attached.
		// Without data or extras, the path stored in imagePath is used.
		case 1011:
			if (resultCode == RESULT_OK) {
				Uri imgUri=null;
				if(data != null && data.getExtras() != null){
				 	Bitmap b = (Bitmap)data.getExtras().get("data");
					String cameraPath = getImageFilePath_CameraBug();
					if (cameraPath.equals("")) { 
						imgUri=saveCameraImage(b); 
						updateAttachedImage(imgUri);
					} else {
						updateAttachedImage(cameraPath);
					}
				}else{
					updateAttachedImage(imagePath);
				}
			}
			break;

		// Request 10000 returns a fileName extra. That name is resolved under note/cache/downFile
		// on external storage and sent as a file. The bottom panel closes on any OK result.
		case 10000:
			if (resultCode==RESULT_OK) {
				if(data.hasExtra("fileName")){
					String dir=FLFile.getSDPath()+"/note/cache/downFile/"+data.getStringExtra("fileName");
					sendFileMsg(dir);
				}
				hideChatBottomPanel();
				
			}
		  break;
		}
	}
	
	/**
	 * A null Uri resets the image state. When the resolver returns no cursor, the Uri's own path
	 * is used and the rotation comes from EXIF through the String overload.
	 */
	private void updateAttachedImage(Uri attachedImageUri) {
		if (attachedImageUri == null) {
			updateAttachedImage(null, 0);
		} else {
			String path=null;
			int rotate=0;
			
			ContentResolver cr=getContentResolver();
			Cursor cursor = cr.query(attachedImageUri, null, null, null, null);
			if(cursor !=null) {
				// The path is read only when the provider has a DATA column. Orientation is read
				// only when its column index is above 0.
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int rotateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				if (cursor.moveToFirst()) {
					if (columnIndex >= 0)
						path = cursor.getString(columnIndex);
					if (rotateIndex > 0)
						rotate = cursor.getInt(rotateIndex); 
				} 
				cursor.deactivate();
				cursor.close();
				// A null path here, from a missing DATA column or an empty cursor, resets the
				// state instead of sending.
				updateAttachedImage(path, rotate);
			} else {
				path = getFilePath(attachedImageUri); 
				updateAttachedImage(path);
			}
		}
	}
	
	private void updateAttachedImage(String imagePath){
		// An empty path resets the state. The EXIF rotation is read only when SDK_INT is above 4
		// and is 0 otherwise.
		if (StringUtil.isEmpty(imagePath)) {
			updateAttachedImage(null, 0);
		} else {
			int rotation = 0;
			if (Build.VERSION.SDK_INT > 4) {
				rotation = ExifUtil.getExifRotation(imagePath);
			}
			updateAttachedImage(imagePath, rotation);
		}
	}

	/**
	 * An empty path resets all attached-image state and frees the thumbnail. Otherwise a rotated
	 * copy is written to the app's files, and sendBmpMsg uploads that copy; the picked file stays.
	 */
	private void updateAttachedImage(String path, int rotation) {
		if (StringUtil.isEmpty(path)) {
			hasImageFile = false;
			imagePath = null;
			rotateDegrees = 0;
			if (thumbnail != null) {
				thumbnail.recycle();
				thumbnail = null;
			}
		} else {
			File imageFile = new File(path);
			imagePath = path;
			rotateDegrees = rotation;
			hasImageFile = imageFile.exists();
			Bitmap bitmap = ImageUtil.scaleImageFile(imageFile, 200);
			Bitmap rotated = ImageUtil.rotate(bitmap, rotateDegrees);
			
			// A rotation that is a multiple of 360, such as 0 or 360, sends the picked file
			// itself. For example, 90 writes rotated_<name> into getFilesDir() and sends that
			// file.
			File sendFile = rotateDegrees % 360 == 0 ? imageFile : new File(getFilesDir(), "rotated_" + imageFile.getName());
			ImageUtil.rotateImageFile(imageFile, sendFile, rotateDegrees);
			
			Bitmap bitMapTosend=rotated;
			if(!TextUtils.isEmpty(path)){
				sendBmpMsg(sendFile.getPath(),false, bitMapTosend);
			}
			
			if(popup!=null){
				popup.dismiss();
			}
			// Both bitmaps are recycled here; sendBmpMsg has already read the width and height it
			// needs.
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (rotated != null) {
				rotated.recycle();
			}
		}
	}

	/**
	 * Returns the Uri's path component, or null for a null Uri, which the caller treats as "no
	 * image".
	 */
	private String getFilePath(Uri uri) {
		if (uri == null) return null;
		return uri.getPath();
	}

	/**
	 * Sorts the entries of /sdcard/DCIM with FileModifiedTimeComparator and takes the first. If
	 * that is a directory, it takes its first file under the same order. Returns "" when DCIM is
	 * missing or empty, when the first entry is not a directory, or when that directory has no
	 * files.
	 */
	private String getImageFilePath_CameraBug() {
		String imgPath = "";
		File dcimFolder = new File("/sdcard/DCIM");
		if(dcimFolder.exists()) {
			File[] cameraFolders = dcimFolder.listFiles();
			if(cameraFolders != null && cameraFolders.length >= 1) {
				FileModifiedTimeComparator comparator = new FileModifiedTimeComparator();
				Arrays.sort(cameraFolders, comparator);
				File cameraFolder = cameraFolders[0];
				if (cameraFolder.isDirectory()) { 
					File[] imgFiles = cameraFolder.listFiles();
					if (imgFiles != null && imgFiles.length >= 1) {
						Arrays.sort(imgFiles, comparator); 
						File imgFile = imgFiles[0]; 
						imgPath = imgFile.getAbsolutePath();
					}
				}
			}
		}
		return imgPath; 
	}

	/**
	 * Inserts the bitmap into MediaStore under a name built from DateTimeUtil's short format of
	 * the current time, and parses the returned Uri string.
	 */
	private Uri saveCameraImage(Bitmap bitmap) {
		String name = "note_" + DateTimeUtil.getShortFormat(new Date()) + ".jpg";
		String uriStr = MediaStore.Images.Media.insertImage(getContentResolver(),
				bitmap, name, null);
		return Uri.parse(uriStr);
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FileLog.e("chatActivity onResume");
	}

	@Override
	protected void onPause() {
		// Empties the static CHAT_TO_ACCOUNT; onStart sets it to this chat's account.
		super.onPause();
		CHAT_TO_ACCOUNT = "";
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		CHAT_TO_ACCOUNT = mChatToAccount;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With focus: marks the chat as in front, refreshes the list, clears notification 101 and
		// publishes ChatToUid. Without focus, both flags are cleared.
		if(hasFocus) {
			mIsFront = true;
			mChatAdapter.notifyDataSetChanged();
			NotificationUtils.clearNotify(ChatActivity.this, 101);
			
			ChatToUid =  mChatToUID;
		} else {
			mIsFront = false;
			ChatToUid = "";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	/**
	 * Returns false for every uid.
	 */
	private Boolean isBlacklist(String uID){
		return false;
	}   
	/** 运行监听的返回按键和右上按钮 */
	@Override 
	public void onBackPressed() { 
		if (popup!=null&&popup.isShowing()) {
			popup.dismiss();
		}else{
			btn_pre.performClick();
			super.onBackPressed();
		}
	}
	/**
	 * Screen off clears mIsFront and ChatToUid in the same way as a focus loss; screen on changes
	 * nothing here.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {   // 开屏

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  // 锁屏
            	mIsFront = false;
            	ChatToUid = "";
            }
        
        }
         
	}
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Pull-down loads more stored messages with isRefresh true, which jumps the list to the top
	 * once they are merged.
	 */
	@Override
	public void onRefresh() {
		loadMsg(true);
	}


	@Override
	public void onLoadMore() {

		mListView.stopLoadMore();   
	}
	
	/** 前往游记 */
	public void jumpToItinerary(String url) {  
	}  

	/** 前往我的页面*/
	public void jumpToMyPage(String toUid) {
		// Opens CommonSingle2 for the given uid. REORDER_TO_FRONT brings an existing instance
		// forward instead of stacking a new one.
		Intent intentm = new Intent();
		intentm.setClass(this, CommonSingle2.class);
		intentm.putExtra("uId", toUid);
		intentm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intentTo(intentm);
	}


	public void jumpToGuideComm(String uid) {
		
	}


	public void jumpToTravel(String mtId) {
	}

	@Override
	public void onExpressClick(boolean isDelete, String imageStr) {
		if(isDelete){
			ExpressionUtil.deleteFromExpressionEt(mInputEt, mImageGetter);
		}else{
			
			ExpressionUtil.addToExpressionEt(mInputEt, mImageGetter, imageStr);
		}
	}
}
