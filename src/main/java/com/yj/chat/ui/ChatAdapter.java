/*
 * Renders a list of chat messages as left or right speech-bubble rows for a ListView. getView
 * inflates or reuses a row whose child views are cached in a Holder. It places the avatar, bubble
 * and status area on the left for inbound messages and on the right for outbound ones, and shows a
 * date header when the day changes from the previous message. It then dispatches on the message
 * type to bind text, image, sound or guide-card content into the bubble container. When an image,
 * sound or file attachment has no local copy, it is loaded from the server. Sound playback goes
 * through the ChatActivity, with start/stop events that toggle the attachment's playing flag and
 * the speaker animation.
 */
package com.yj.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.IMGuideModel;
import com.lanvetix.note.service.CoreServiceManager;
import com.squareup.picasso.Transformation;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.Attachment;
import com.yj.chat.ChatApplication;
import com.yj.chat.ChatMessage;
import com.yj.chat.ChatMessage.MESSAGE_TYPE;
import com.yj.chat.DeferredBinder;
import com.yj.chat.GlobalData;
import com.yj.chat.HttpUtils;
import com.yj.chat.IEvent;
import com.yj.chat.JIDUtils;
import com.yj.chat.ResourceManager;
import com.yj.chat.UtilFuncs;
import com.yj.chat.Utils;
import com.yj.chat.VoicePlayCallBack;
import com.yj.common.FLFile;
import com.yj.common.QiniuUtil;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.FileLog;
import com.yj.util.ImageLoadUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChatAdapter extends BaseAdapter
{

	private ChatActivity mChatAct;
	private List<ChatMessage> mMsgList;
	private LayoutInflater mFlater;
	public boolean mIsFling = false;
	public DeferredBinder mBinder = new DeferredBinder();

	/**
	 * Used only by bindGuideView to parse a guide message body into an IMGuideModel.
	 */
	Gson gson = new GsonBuilder().create();

	private ResourceManager mResManager;

	RelativeLayout.LayoutParams mSendContentLayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mReceiveContentLayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mSendImageImgLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mSendImageTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mSendVoiceImgLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mSendVoiceTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mSendCheckImgLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mSendCheckTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mSendStateLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mReceiveImageImgLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mReceiveImageTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mReceiveVoiceImgLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	RelativeLayout.LayoutParams mReceiveVoiceTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	RelativeLayout.LayoutParams mReceiveTxtLp = new RelativeLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    /**
     * Passed to Html.fromHtml so that image tags in converted text bodies resolve to drawables.
     */
    private Html.ImageGetter mImageGetter = null;
    /**
     * Storage paths of the two avatars, turned into sized image URLs by QiniuUtil.getImageUrl:
     * meAvatarPath for outbound rows and recAvatarPath for inbound rows.
     */
    private String meAvatarPath;
    private String recAvatarPath;
	/**
	 * Keeps the caller's list by reference, so changes the caller makes to that list show up on
	 * the next getCount/getView pass.
	 */
	public ChatAdapter(ChatActivity act, List<ChatMessage> msgList, Html.ImageGetter imageGetter, String meAvatarPath, String recAvatarPath) {
		mChatAct = act;
		mMsgList = msgList;
		mFlater = LayoutInflater.from(mChatAct);
		mImageGetter = imageGetter;
		mResManager = ResourceManager.getInstance(mChatAct.getResources());
        this.meAvatarPath = meAvatarPath;
        this.recAvatarPath = recAvatarPath;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView simply shows no rows.
		return mMsgList==null?0:mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList==null?null:mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row identity is never derived from the id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMessage message = mMsgList.get(position);

		boolean isReceive = message.isInBound();
		// The new Holder is replaced by the cached one when a recycled row is reused.
		Holder holder = new Holder();
		// Inflated with no parent, so the XML root's layout params are not applied; the child
		// views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = mFlater.inflate(R.layout.talk_box_item, null);
			holder.f_img_avatar = (FrameLayout) convertView.findViewById(R.id.f_img_avatar);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.talk_box_avatar_img);
			holder.loading = (ImageView) convertView.findViewById(R.id.loading);
			holder.readStatusTv = (TextView) convertView.findViewById(R.id.read_status);
			holder.statusArea = (ViewGroup) convertView.findViewById(R.id.talk_box_item_status_area);
			holder.msgDateTime = (LinearLayout) convertView.findViewById(R.id.msg_data_time);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.talk_box_content);
			holder.statusArea.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Recycled rows may carry a spinning loader from an earlier outbound sound message, so the
		// animation is cleared before each bind.
		holder.avatarView.setClickable(true);
		holder.loading.clearAnimation();
		holder.loading.setVisibility(View.GONE);
		// Inbound side: the bubble sits right of the avatar with a left-pointing background, and
		// tapping the avatar opens the chat partner's page.
		if (isReceive) { // 接收
			holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        mChatAct.jumpToMyPage(mChatAct.getChatToUID());
                }
            });

			// New params are built on every bind because a recycled row may come from the other
			// side, and RIGHT_OF/LEFT_OF rules would otherwise pile up.
			RelativeLayout.LayoutParams receiveContainerLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(receiveContainerLp != null){
				receiveContainerLp.addRule(RelativeLayout.RIGHT_OF,R.id.f_img_avatar);
				receiveContainerLp.addRule(RelativeLayout.ALIGN_TOP,R.id.f_img_avatar);
				receiveContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.container.setLayoutParams(receiveContainerLp);
				holder.container.requestLayout();
				holder.container.setBackgroundDrawable(mChatAct.getResources().getDrawable(R.drawable.msg_popo_left));
			}
			// The avatar is a square of avatar_size, pinned to the parent's left edge, with
			// avatar_mid_text as the gap toward the bubble.
			RelativeLayout.LayoutParams avatarLp = new RelativeLayout.LayoutParams(mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_size), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_size));
			avatarLp.setMargins(mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_margin_left), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_margin_top), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_mid_text), 0);
			avatarLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			holder.f_img_avatar.setLayoutParams(avatarLp);
			holder.f_img_avatar.requestLayout();
            // The avatar image is requested at the msg_chat_avatar pixel size on both sides; the
            // default drawable shows until it loads.
            int wh = GlobalData.sContext.getResources().getDimensionPixelSize(R.dimen.msg_chat_avatar);
            ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(recAvatarPath, wh, wh), holder.avatarView, R.drawable.avatar_default);

			// The status area hugs the bubble's outer bottom edge; INVISIBLE on the read status
			// keeps its space reserved.
			RelativeLayout.LayoutParams  statusLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			statusLp.addRule(RelativeLayout.RIGHT_OF, R.id.talk_box_content);
			statusLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.talk_box_content);
			holder.statusArea.setLayoutParams(statusLp);
			holder.statusArea.requestLayout();
			holder.readStatusTv.setVisibility(View.INVISIBLE);
		} else { // 发送
			holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChatAct.jumpToMyPage(SharedPreferenesManager.getCurrentLogin().getU_id());
                }
            });
			Animation animRotate = AnimationUtils.loadAnimation(mChatAct.getApplicationContext(),
					R.anim.loading);
			// The spinner is shown only for outbound sound messages not yet uploaded; every other
			// type keeps the hidden state set by the reset above.
			if(message.getMessageType() == MESSAGE_TYPE.sound){
				if(message.getIsUpload()){
					holder.loading.setVisibility(View.GONE);
					holder.loading.clearAnimation();//停止
				} else {
					holder.loading.setVisibility(View.VISIBLE);
					holder.loading.startAnimation(animRotate);
				}
			}


			RelativeLayout.LayoutParams receiveContainerLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(receiveContainerLp != null){
				receiveContainerLp.addRule(RelativeLayout.LEFT_OF,R.id.f_img_avatar);
				receiveContainerLp.addRule(RelativeLayout.ALIGN_TOP,R.id.f_img_avatar);
				receiveContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.container.setLayoutParams(receiveContainerLp);
				holder.container.requestLayout();
				holder.container.setBackgroundDrawable(mChatAct.getResources().getDrawable(R.drawable.msg_popo_right));
			}
			RelativeLayout.LayoutParams avatarLp = new RelativeLayout.LayoutParams(mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_size), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_size));
			avatarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			avatarLp.setMargins(mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_mid_text), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_margin_top), mChatAct.getResources().getDimensionPixelSize(R.dimen.avatar_margin_right), 0);

			holder.f_img_avatar.setLayoutParams(avatarLp);
			holder.f_img_avatar.requestLayout();
            int wh = GlobalData.sContext.getResources().getDimensionPixelSize(R.dimen.msg_chat_avatar);
            ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(meAvatarPath, wh, wh), holder.avatarView, R.drawable.avatar_default);

			RelativeLayout.LayoutParams  statusLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			statusLp.addRule(RelativeLayout.LEFT_OF, R.id.talk_box_content);
			statusLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.talk_box_content);
			holder.statusArea.setLayoutParams(statusLp);
			holder.statusArea.requestLayout();
			holder.readStatusTv.setVisibility(View.INVISIBLE);
		}
		// The status area of this row is hidden when the next message has getDraw() == 1. Otherwise
		// it is shown.
		holder.statusArea.setVisibility(View.VISIBLE);
		// The bounds check skips the last row, so the last row's status area always stays visible.
		if(position+1<mMsgList.size()){
			if(mMsgList.get(position+1).getDraw() == 1){
				holder.statusArea.setVisibility(View.GONE);
			}
		}
		// A date header is shown for the first row, and for any row whose calendar day (year,
		// month and day in the default time zone) differs from the previous message. For example,
		// 23:59 followed by 00:01 the next day shows a header, while 08:00 and 22:00 on the same
		// day do not.
		holder.msgDateTime.setVisibility(View.GONE);
		Date date = new Date(message.getTime());
		boolean showDateTv = false;
		if(position == 0){
			showDateTv = true;
		}else{
			ChatMessage preMsg=mMsgList.get(position - 1);
			Date preDate = new Date(preMsg.getTime());
			if (!(date.getYear() == preDate.getYear() && date.getMonth() == preDate.getMonth() && date.getDate() == preDate.getDate())) {
				showDateTv = true;
			} else {
				holder.msgDateTime.setVisibility(View.GONE);
			}
		}
		if(showDateTv){
			holder.msgDateTime.setVisibility(View.VISIBLE);
			// The header shows this message's own date as yyyy-MM-dd and its time as HH:mm, in the
			// default locale and time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			holder.dateTv.setText(df.format(date));
			DateFormat dftime = new SimpleDateFormat("HH:mm");
			holder.timeTv.setText(dftime.format(date));

		}
		// The container is shared by all message types, so old content and any sound-row click
		// listener left from a recycled row are removed first.
		holder.container.removeAllViews();
		holder.container.setOnClickListener(null);
		switch (message.getMessageType()) {
		case text:
			String body = message.getBody();
			TextView tv = (TextView) mFlater.inflate(R.layout.talk_box_tv, null);
			// For example, a 1080 px wide screen gives a 756 px cap, after which text wraps.
			tv.setMaxWidth((int)(GlobalData.SCREEN_WIDTH*0.7));//获取屏幕宽度乘以0.7作为消息体的最大宽度
			// Dark gray text sits on the light inbound bubble and white text on the outbound
			// bubble.
			if(message.isInBound()){
				tv.setTextColor(Color.parseColor("#444444"));
			}else{
				tv.setTextColor(Color.parseColor("#ffffff"));
			}
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setTextAppearance(mChatAct, R.style.chat_content_date_style);
			holder.container.addView(tv);
			// The body is converted to HTML first so that Html.fromHtml can render it, with
			// embedded images resolved by mImageGetter.
			body = UtilFuncs.convertToHtml(body);
			tv.setText(Html.fromHtml(body, mImageGetter, null));
			break;
		case image:
			bindImageView(message, holder);
			// Images whose getDraw() is 1 drop the bubble background, so only the picture shows.
			if(message.getDraw() == 1){
				holder.container.setBackground(null);
				holder.avatarView.setVisibility(View.VISIBLE);
			}
			break;
		case sound:
			bindSoundMsgView(message, holder);
			break;
		case guide:
			bindGuideView(message, holder);
			break;
		default:
			// Unknown types are only logged, leaving the bubble empty.
			FileLog.e(message.toString());
			break;
		}

		// Long-click modes: outbound non-text rows get the message only (mode 1), outbound text
		// rows get the text and the message (mode 2), and inbound text rows get the text only
		// (mode 0).
		boolean isText = false;
		if(message.getMessageType()==MESSAGE_TYPE.text){
			isText = true;
		}
		holder.container.setLongClickable(true);
		if(!isReceive && !isText){
			holder.container.setOnLongClickListener(new ChatRowLongClickListener(message));
		}else if(!isReceive && isText){
			CharSequence ftext = message.getBody();
			holder.container.setOnLongClickListener(new ChatRowLongClickListener(ftext, message));
		}else if(isText){
			CharSequence ftext = message.getBody();
			holder.container.setOnLongClickListener(new ChatRowLongClickListener(ftext));
		}
		return convertView;
	}



	/**
	 * Holds the copied text and/or message with a mode that matches ONLY_PASTE, ONLY_RESEND or
	 * BOTH_PASTE_AND_RESEND. Returning true consumes the long press, so no click fires after it.
	 */
	class ChatRowLongClickListener implements OnLongClickListener{
		private CharSequence mText = "";
		private ChatMessage mChatMsg = null;
		private int mMode = -1;
		ChatRowLongClickListener(ChatMessage chatMsg){
			mChatMsg = chatMsg;
			mMode = 1;
		}
		ChatRowLongClickListener(CharSequence text){
			mText = text;
			mMode = 0;
		}

		ChatRowLongClickListener(CharSequence text, ChatMessage chatMsg){
			mText = text;
			mChatMsg = chatMsg;
			mMode = 2;
		}
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	}




	/**
	 * Adds an image bubble only when the message has an attachment. A progress bar shows until
	 * upload completes, and the image is loaded from the local file if it exists, otherwise from
	 * the server. Inner padding leaves room for the bubble arrow: right padding for outbound rows,
	 * left padding for inbound rows.
	 */
	private void bindImageView(final ChatMessage message, Holder holder) {
		View talk_box_view = LayoutInflater.from(mChatAct).inflate(R.layout.talk_box_image_item, null);
		final RelativeLayout imgContainer = (RelativeLayout) talk_box_view.findViewById(R.id.chat_img_rl);
		final ImageView img = (ImageView) talk_box_view.findViewById(R.id.chat_img_iv);
		ProgressBar progressBar = (ProgressBar) talk_box_view.findViewById(R.id.downloading_pb);
		if(!message.getIsUpload()){
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		final Attachment att = message.getAttachment();

		if(att != null){
			String filePath = att.getLocalFilePath();
			File file = new File(filePath);
			final int arrowWidth = mChatAct.getResources().getDimensionPixelSize(R.dimen.msg_chat_arrow_width);
			boolean isReceive = message.isInBound();

			if(!isReceive){
				imgContainer.setPadding(1, 1, arrowWidth+1, 1);
			}else{
				imgContainer.setPadding(arrowWidth+1, 1, 1, 1);
			}
			imgContainer.requestLayout();

			final RelativeLayout.LayoutParams imageViewlp = (RelativeLayout.LayoutParams)img.getLayoutParams();
			// The image width is a quarter of the screen width; for example, 1080 px gives 270 px,
			// and the server request asks for that width too.
			final int imageWidth = (int) Math.round(GlobalData.SCREEN_WIDTH*0.25);
			imageViewlp.width = imageWidth;//获取屏幕宽度乘以0.25作为图片的最大宽度
			img.setLayoutParams(imageViewlp);

			// 网络照片用下面的
			String httpUrl = String.format("http://api.chatnote.example/message_image/view/%s", att.getAttKey())+"/"+imageWidth;
			String showUrl = file.exists()?"file://"+filePath:httpUrl;
			//加载图片用这个
			ImageLoadUtil.loadImage(showUrl, img, R.drawable.place, new Transformation() {

				@Override
				public Bitmap transform(Bitmap source) {
					final int ww = (int) Math.round(GlobalData.SCREEN_WIDTH*0.25);
					int h = source.getHeight()*ww/source.getWidth();
					Bitmap tmp = Utils.compressBitmap(source, ww,h , Config.ARGB_8888);
					Bitmap bm = FLFile.getRoundCorner(tmp, mChatAct.getResources().getDimensionPixelSize(R.dimen.msg_chat_corner_width));
					tmp.recycle();
					if(bm != source){
						source.recycle();
					}

					return bm;
				}

				@Override
				public String key() {
					// Caching is keyed on the attachment key, so every load of one attachment
					// reuses the same transformed bitmap.
					return message.getAttachment().getAttKey();
				}
			});
			// Tapping opens the full-size view. An empty local path uses the server URL without a
			// width suffix; any other path is passed as is.
			imgContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = att.getLocalFilePath();
					if("".equals(path)){
						showLargePic(String.format("http://api.chatnote.example/message_image/view/%s", att.getAttKey()));
					}else{
						showLargePic(path);
					}
				}
			});
			holder.container.addView(talk_box_view);
		}
	}

	/**
	 * Opens ChatAlbumBrowseActivity with the chat partner's uid, the image path or URL, and the
	 * formatted account, using a right-to-left slide transition.
	 */
	private void showLargePic(String filePath) {
		Intent intent = new Intent();
		intent.setClass(mChatAct.getApplicationContext(), ChatAlbumBrowseActivity.class);
		intent.putExtra("toUid", mChatAct.getChatToUID());
		intent.putExtra("filePath", filePath);
		intent.putExtra("account", JIDUtils.formatUid(mChatAct.getChatToUID()));
		mChatAct.intentTo(intent);
		mChatAct.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}

	/**
	 * Plays only when the local audio file exists; otherwise it does nothing. The start and stop
	 * events may run off the UI thread, for example after a background download, so animation
	 * changes are posted to the view. Stop resets the playing flag to 0 and shows frame 0 again.
	 */
	private void playAudio(final ChatMessage message, final ImageView soundIv, final AnimationDrawable animationDrawable) {
		final Attachment att = message.getAttachment();
		final String audioFilePath = att.getLocalFilePath();
		File file = new File(audioFilePath);
		if(file.exists()){
			IEvent startEvent = new IEvent(){
				@Override
				public void run() {
					att.setIsPlaying(1);
					soundIv.post(new Runnable() {
						@Override
						public void run() {
							animationDrawable.start();
						}
					});
				}
			};
			IEvent stopEvent = new IEvent(){
				@Override
				public void run() {

					att.setIsPlaying(0);
					soundIv.post(new Runnable() {
						@Override
						public void run() {
							animationDrawable.stop();
							animationDrawable.selectDrawable(0);
						}
					});
				}
			};
			VoicePlayCallBack callBack = new VoicePlayCallBack(audioFilePath, startEvent, stopEvent);
			mChatAct.playAudio(message, callBack);
		}

	}

	/**
	 * The click listener goes on the whole bubble container, which getView clears on every rebind.
	 * The cast requires sound_left_play and sound_right_play to be animation drawables. The
	 * duration is cast to int before the quote mark is appended.
	 */
	private void bindSoundMsgView(final ChatMessage message, Holder holder) {
		View container = mFlater.inflate(R.layout.talk_box_sound_item, null);
		final Attachment att = message.getAttachment();

		if(att != null){
			final ImageView soundIv = (ImageView)container.findViewById(R.id.talk_box_sound_iv);
			TextView timeTv = (TextView)container.findViewById(R.id.talk_box_sound_tv);
			if (message.isInBound()) { // 接收
				timeTv.setTextColor(Color.parseColor("#444444"));
				soundIv.setImageDrawable(mChatAct.getResources().getDrawable(R.drawable.sound_left_play));
			} else { // 发送
				timeTv.setTextColor(Color.WHITE);
				soundIv.setImageDrawable(mChatAct.getResources().getDrawable(R.drawable.sound_right_play));
			}
			final AnimationDrawable animationDrawable = (AnimationDrawable)soundIv.getDrawable();
			timeTv.setText((int)(att.getDuration())+" ’");
			holder.container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickPlayAudio(message, att, soundIv, animationDrawable);
				}
			});
		}
		holder.container.addView(container);
	}

	/**
	 * Shows the attachment's file name and hands a tap to onDownLoadFile, which either opens the
	 * file or fetches it first.
	 */
	private void bindFileMsgView(final ChatMessage message, Holder holder) {
		View container = mFlater.inflate(R.layout.talk_box_file_item, null);
		final Attachment att = message.getAttachment();
		ImageView view = (ImageView)container.findViewById(R.id.talk_box_file_icon);
		TextView fileName = (TextView) container.findViewById(R.id.file_name);
		fileName.setText(message.getFileName());
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownLoadFile(message, att);
			}
		});
		holder.container.addView(container);
	}

	/**
	 * The message body is JSON for an IMGuideModel. Sex "1" shows the boy icon and any other value
	 * shows the girl icon. A parse or binding failure is caught, and the card is still added with
	 * whatever fields were set. Tapping the card opens the guide page for the model's user id.
	 */
	private void bindGuideView(final ChatMessage message, Holder holder) {
		View container = mFlater.inflate(R.layout.talk_box_guide_item, null);
		try {
			Type collectionType = new TypeToken<IMGuideModel>() {}.getType();
			final IMGuideModel imGuide = gson.fromJson(message.getBody(), collectionType);
			ImageView userAvatar = (ImageView) container.findViewById(R.id.user_avatar);
            int wh = mChatAct.getResources().getDimensionPixelSize(R.dimen.msg_card_avatar);
            ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(imGuide.getGu_avatar_path_qn(), wh, wh), userAvatar, R.drawable.avatar_default);
			TextView userName = (TextView) container.findViewById(R.id.user_name);
			userName.setText(imGuide.getU_name());
			ImageView userSex = (ImageView) container.findViewById(R.id.user_sex);
			if ("1".equals(imGuide.getGu_sex())) {
                userSex.setImageResource(R.drawable.icon_boy);
            } else if ("2".equals(imGuide.getGu_sex())) {
                userSex.setImageResource(R.drawable.icon_girl);
            } else {
                userSex.setImageResource(R.drawable.icon_girl);
            }
			TextView userAge = (TextView) container.findViewById(R.id.user_age);
			userAge.setText(imGuide.getGu_age());
			TextView userLocate = (TextView) container.findViewById(R.id.user_locate);
			userLocate.setText(imGuide.getGu_location());

			container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v){
					mChatAct.jumpToGuideComm(imGuide.getU_id());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.container.addView(container);
	}

	/**
	 * A non-empty local path opens an ACTION_VIEW intent right away. Otherwise an AsyncTask
	 * downloads into the cache directory, records the path, sets status 100 and then opens the
	 * viewer. The MIME type is set only for .pdf, .doc and .docx names. If opening fails after
	 * download, for example because no app handles the file, the path is cleared so the next tap
	 * tries the download again.
	 */
	private void onDownLoadFile(final ChatMessage message, final Attachment att) {
		if(att!=null){

			if(!("".equals(att.getLocalFilePath()))){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(new File(att.getLocalFilePath()));
				if(message.getFileName().endsWith(".pdf")){
					intent.setDataAndType(uri, "application/pdf");
				}
				if(message.getFileName().endsWith(".doc") ||message.getFileName().endsWith(".docx")){
					intent.setDataAndType(uri,"application/msword");
				}
				mChatAct.intentTo(intent);
			}else{
				AsyncTask<Void, Void, Void> task_down = new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {

						File file = downloadTarget(message.getFileName());
						if(file == null){
							return null;
						}
						String url = String.format("http://api.chatnote.example/message_file/view/%s", att.getAttKey());

						HttpUtils.downloadFile(url, file);
						att.setLocalFilePath(file.getAbsolutePath());
						message.setMsgStatus(100);

						return null;
					}
					@Override
					protected void onPostExecute(Void result){
						super.onPostExecute(result);
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(att.getLocalFilePath()));
							if(message.getFileName().endsWith(".pdf")){
								intent.setDataAndType(uri, "application/pdf");
							}
							if(message.getFileName().endsWith(".doc") ||message.getFileName().endsWith(".docx")){
								intent.setDataAndType(uri,"application/msword");
							}
							mChatAct.intentTo(intent);
						} catch (Exception e) {
							att.setLocalFilePath("");
							Toast.makeText(mChatAct, "你没有可用的程序来浏览这个文件",Toast.LENGTH_SHORT).show();
						}
					}
				};

				AsyncTaskUtils.exe(task_down);
			}
		}
	}

	/**
	 * Keeps only the last name component, so "../../a.pdf" becomes "a.pdf". It then returns the
	 * file only if its canonical path lies under the canonical cache directory. A null name, an
	 * IOException or a path outside that directory returns null, and the caller then skips the
	 * download.
	 */
	private static File downloadTarget(String fileName) {
		if(fileName == null){
			return null;
		}
		File dir = new File(FLFile.getSDPath()+"/note/cache/downFile");
		File file = new File(dir, new File(fileName).getName());
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			if(file.getCanonicalPath().startsWith(dirPath)){
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A nonzero playing flag sends a stop request to the activity. Otherwise an existing local
	 * file plays immediately. If there is no local file and the key is non-empty, a background
	 * runnable downloads the clip to a unique .amr name under the audio root, records that path,
	 * plays it and sets status 100. An empty key does nothing.
	 */
	private void onClickPlayAudio(final ChatMessage message, final Attachment att, final ImageView soundIv, final AnimationDrawable animationDrawable) {
		if(att.getIsPlaying()!=0){
			mChatAct.stopAudio(message);
			animationDrawable.start();
		}else{
			String audioFilePath = att.getLocalFilePath();
			File file = new File(audioFilePath);
			if(file.exists()){
				playAudio(message, soundIv, animationDrawable);
			}else{
				final String key = att.getAttKey();
				if(!TextUtils.isEmpty(key)){
					Runnable r = new Runnable(){

						@Override
						public void run() {
							String url = String.format("http://api.chatnote.example/message_sound/view/%s", key);
							final String filePath = Utils.getUniqueFileName(Utils.getAudioRoot(), UUID.randomUUID().toString()+".amr");
							File file = new File(filePath);
							HttpUtils.downloadFile(url, file);
							att.setLocalFilePath(filePath);

							playAudio(message, soundIv, animationDrawable);
							message.setMsgStatus(100);
						}

					};
					ChatApplication.execute(r);
				}
			}
		}
	}

	/**
	 * Cached child views of one row, stored as the row's tag so lookups happen once per inflated
	 * row.
	 */
	public class Holder{
		FrameLayout f_img_avatar;
		ViewGroup statusArea;
		TextView timeTv;
		TextView dateTv;
		LinearLayout msgDateTime;
		ImageView loading;
		TextView readStatusTv;
		ImageView avatarView;
		RelativeLayout container;
	}

	/**
	 * These constants match the mode numbers set by the listener constructors: 0 for copy only, 1
	 * for resend only, 2 for both.
	 */
	private final int ONLY_PASTE = 0;
	private final int ONLY_RESEND = 1;
	private final int BOTH_PASTE_AND_RESEND = 2;

	/**
	 * A single copy item, so only which == 0 can arrive at the listener. Any exception while
	 * building or showing the dialog is swallowed.
	 */
	private void showLongClickDialog(CharSequence text){
		try {
			String[] tips = {"复制"};
			AlertDialog dialog = new AlertDialog.Builder(mChatAct).setItems(tips, new LongClickDialogListener(text)).create();
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * A single resend item, handled as index 0 in ONLY_RESEND mode.
	 */
	private void showLongClickDialog(ChatMessage chatMsg){
		try {
			String[] tips = {"重新发送"};
			AlertDialog dialog = new AlertDialog.Builder(mChatAct).setItems(tips, new LongClickDialogListener(chatMsg)).create();
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Two items: index 0 copies the text and index 1 resends the message, matching
	 * BOTH_PASTE_AND_RESEND.
	 */
	private void showLongClickDialog(CharSequence text, ChatMessage chatMsg){
		try {
			String[] tips = {"复制", "重新发送"};
			AlertDialog dialog = new AlertDialog.Builder(mChatAct).setItems(tips, new LongClickDialogListener(text, chatMsg)).create();
			dialog.show();
		} catch (Exception e) {
		}
	}

	class LongClickDialogListener implements DialogInterface.OnClickListener{
		private CharSequence mText = "";
		private ChatMessage mChatMsg = null;
		private int mMode = -1;
		LongClickDialogListener(ChatMessage chatMsg){
			mChatMsg = chatMsg;
			mMode = 1;
		}

		LongClickDialogListener(CharSequence text){
			mText = text;
			mMode = 0;
		}

		LongClickDialogListener(CharSequence text, ChatMessage chatMsg){
			mText = text;
			mChatMsg = chatMsg;
			mMode = 2;
		}

		/**
		 * Hands the message to the CoreServiceManager singleton to send again; a null message is
		 * ignored.
		 */
		private void reSend(ChatMessage chatMsg){
			if(chatMsg!=null){
				CoreServiceManager.getInstance().sendMessage(chatMsg);
			}
		}

		/**
		 * The clicked index and the mode together pick the action. For example, in mode 2, tapping
		 * the second item gives which = 1 and resends, while the first item copies. In mode 1,
		 * index 0 resends. Case 1 falls through to default, which only breaks.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				switch (mMode) {
				case ONLY_PASTE:
				case BOTH_PASTE_AND_RESEND:
					ClipboardManager cm = (ClipboardManager) mChatAct.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(mText);
					break;
				case ONLY_RESEND:
					if(mChatMsg!=null){
						reSend(mChatMsg);
					}
					break;
				default:
					break;
				}
				break;
			case 1:
				if(mMode==BOTH_PASTE_AND_RESEND && mChatMsg!=null)
					reSend(mChatMsg);
			default:
				break;
			}
		}
	}

}
