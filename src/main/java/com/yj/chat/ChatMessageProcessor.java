/*
 * Stores each dispatched chat message, updates its conversation summary and attachment, and raises
 * a debounced notification for inbound messages. Callers pass a message to onNewMessage, which
 * queues it on a ThreadWorker. The worker's handler runs the built-in listener first, which does
 * the database writes, and then the listener registered under the message's thread key. For
 * inbound messages the built-in listener queues NOTIFY_NEW_MSG with a 500 ms delay, replacing any
 * pending one. getInstance creates the single instance lazily, and its constructor attaches the
 * handler and prepares the notification sound.
 */
package com.yj.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.PowerManager;

import com.lanvetix.note.R;
import com.yj.chat.ChatMessage.MESSAGE_TYPE;
import com.yj.chat.db.AttachmentDbAdapter;
import com.yj.chat.db.ChatMessageDbAdapter;
import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.chat.ui.ChatActivity;
import com.yj.common.AppSingleton;
import com.yj.main.MainActivity;
import com.yj.sharedpreferences.NoticeSetSP;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天消息处理：保存消息、会话和附件，分发给监听者并发出通知
 */
public class ChatMessageProcessor {

	/**
	 * Message codes on the worker queue: NEW_MESSAGE carries a message to store and dispatch, and
	 * NOTIFY_NEW_MSG carries one to notify about.
	 */
	public static final int NEW_MESSAGE = 101;
	public static final int NOTIFY_NEW_MSG = 102;

	/**
	 * Created on the first AcquireWakeLock call and reused by later calls.
	 */
	private PowerManager.WakeLock m_wakeLockObj = null;

	/**
	 * Serialises register and unregister; the worker thread reads the concurrent map without
	 * taking this lock.
	 */
	private final Object LOCK = new Object();

	/**
	 * Loaded with the bundled sound asset when the constructor calls initNotifyPlayer.
	 */
	MediaPlayer notifyPlayer = new MediaPlayer();

	/**
	 * Runs on the worker thread before any registered listener, so the message, conversation and
	 * attachment are saved before that listener sees the message.
	 */
	private final IChatMessageListener mMessageListener = new IChatMessageListener() {
		@Override
		public void onReceiveNewMessage(ChatMessage chatMsg) {
			// Null messages, messages of type received and blacklisted senders are skipped.
			if (chatMsg != null && chatMsg.getMessageType() != MESSAGE_TYPE.received && !isBlacklist(chatMsg.getFromUid())) {// 将接收的消息都集中处理
				// Messages of the chat that is open are read as they come.
				if (ChatActivity.CHAT_TO_ACCOUNT.equals(chatMsg.getFrom())) {
					chatMsg.setMsgStatus(ChatMessage.MSG_STATUS_READ);
				}
				// 保存聊天记录
				ChatMessageDbAdapter.getInstance()
						.insertChatMessage(chatMsg);
				// 保存/更新会话
				Conversation c = new Conversation();
				// The conversation is keyed by the message's thread, and my account is the current
				// login's uid, both formatted by JIDUtils.
				c.setChatToAccount(JIDUtils.formatUid(chatMsg.getThread()));
				c.setMyAccout(JIDUtils.formatUid(SharedPreferenesManager
						.getCurrentLogin().getU_id()));
				// When the recipient name is empty, the sender's name labels the conversation.
				if ("".equals(chatMsg.getToUserName())) {
					c.setChatToUserName(chatMsg.getFromUserName());
				} else {
					c.setChatToUserName(chatMsg.getToUserName());
				}
					// The summary uses the short label from getTips, so an image shows as a label
					// rather than its body.
					c.setLastMsgText(getTips(chatMsg));
					c.setLastMsgTime(chatMsg.getTime());
				// 如果是我发送的消息则未读数为0
				if (chatMsg.getFromUid().equals(SharedPreferenesManager
						.getCurrentLogin().getU_id())
						|| ChatActivity.CHAT_TO_ACCOUNT.equals(chatMsg
								.getFrom())) {
					// The count is also 0 when the sender's chat is the one open; otherwise it is
					// 1 for this single message.
					c.setUnreadCount(0);
				} else {
					c.setUnreadCount(1);
				}
				// Notice messages are stored as messages but never create or update a conversation
				// row.
				if (chatMsg.getMessageType() != MESSAGE_TYPE.notice)
					ThreadsDbAdapter.getInstance().insertOrUpdateThread(c);

				// Must run before getAttachment is read on the next line.
				chatMsg.generateAttachment();
				// 保存附件信息
				if (chatMsg.getAttachment() != null) {
					AttachmentDbAdapter.getInstance().insertAttachment(
							chatMsg.getAttachment());
				}
				if (chatMsg.isInBound()) {
					// 如果是接收的消息
					sendNotifyMsg(chatMsg);
				}
			}
		}
	};

	/**
	 * Debounces notifications: three messages 100 ms apart each cancel the pending one, so only
	 * the third notifies, 500 ms after it arrives.
	 */
	private void sendNotifyMsg(ChatMessage chatMsg) {
		// 统一减少通知次数，防止聊天时出现连续通知
		Message msg = mWorker.obtainMessage();
		msg.what = NOTIFY_NEW_MSG;
		msg.obj = chatMsg;
		mWorker.removeMessage(NOTIFY_NEW_MSG);
		mWorker.sendMessageDelayed(msg, 500);
	}

	private void notifyInSound(ChatMessage chatMsg) {
		notifyPlayer.start();
	}

	/**
	 * Builds an intent that reopens MainActivity and records the source in
	 * AppSingleton.isFromNotify. Sound and vibration come from settings that default to off. It
	 * then posts the notification, holds a wake lock for 5 s and alerts MainActivity for chat
	 * messages only.
	 */
	private void doNotify(ChatMessage chatMsg) {
		// 0 默认 1会话未读消息 2通知未读消息
		Intent notificationIntent = new Intent();
		notificationIntent.putExtra("chat_to_user_id", chatMsg.getFromUid());
		notificationIntent.putExtra("chat_to_user_name", chatMsg.getFromUserName());
		if (chatMsg.getMessageType() == MESSAGE_TYPE.notice) {
			AppSingleton.isFromNotify = 2;
		} else {
			AppSingleton.isFromNotify = 1;
		}

		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 包括清除本身和上面的Activity,并且重新创建
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notificationIntent.putExtra("to", 3);
		notificationIntent.setClass(GlobalData.sContext, MainActivity.class);
		String tips = getTips(chatMsg);
		
		// String.valueOf turns a null sender name into "null" instead of throwing; for an image
		// the ticker reads "name:图片".
		String tickerText = new StringBuilder(String.valueOf(chatMsg.getFromUserName())).append(":")
				.append(tips).toString();
		String contentTitle = new StringBuilder(String.valueOf(chatMsg.getFromUserName())).append(":")
				.toString();
		String contentText = getTips(chatMsg);
		boolean isvoice = NoticeSetSP.getBoolean("isvoice",
				false);
		boolean isvibration = NoticeSetSP.getBoolean(
				"isvibration", false);
		
		NotificationUtils.doNotify(notificationIntent, GlobalData.sContext, R.drawable.ic_launcher ,tickerText, contentTitle, contentText, isvoice, isvibration, 101, 0);
		AcquireWakeLock(5000);
		// MainActivity is told only when its handler exists and the message is not a notice.
		if (MainActivity.mhandler != null) {
			// 通知message
			if (AppSingleton.isFromNotify == 1)
				MainActivity.notifyNewIm();
		}
	}

	/**
	 * The lazily created lock turns the screen on and keeps it on briefly after release; the timed
	 * acquire releases it after milltime milliseconds.
	 */
	public void AcquireWakeLock(long milltime) {
		if (m_wakeLockObj == null) {
			PowerManager pm = (PowerManager) GlobalData.sContext
					.getSystemService(Context.POWER_SERVICE);
			m_wakeLockObj = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
		}
		m_wakeLockObj.acquire(milltime);
	}

	/**
	 * Media and recommendation types map to fixed labels; every other type, including text,
	 * returns the body unchanged.
	 */
	private String getTips(ChatMessage msg) {
		String tips;
		switch (msg.getMessageType()) {
		case image:
			tips = "图片";
			break;
		case sound:
			tips = "语音";
			break;
		case guide:
			tips = "向您推荐了一个向导";
			break;
		case travel:
			tips = "向您推荐了一个旅行";
			break;
		case itinerary:
			tips = "向您推荐了一条特价旅行线路";
			break;
		default:
			tips = msg.getBody();
		
		}
		return tips;
	}

	private static ChatMessageProcessor mInstance;

	public static ChatMessageProcessor getInstance() {
		if (mInstance == null) {
			mInstance = new ChatMessageProcessor();
		}

		return mInstance;
	}

	/**
	 * Prepares the player synchronously from the asset; on IOException the trace is printed and
	 * the player stays unprepared. The descriptor is closed in finally either way.
	 */
	private void initNotifyPlayer() {
		AssetFileDescriptor afd = null;
		try {
			afd = GlobalData.sContext.getAssets()
					.openFd("ms_get.mp3");
			notifyPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			notifyPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final ThreadWorker.HandlerMessageListener mHanlderListener = new ThreadWorker.HandlerMessageListener() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case ChatMessageProcessor.NEW_MESSAGE:
					broadcastNewChatMsg((ChatMessage) msg.obj);
					break;

				case ChatMessageProcessor.NOTIFY_NEW_MSG:
					ChatMessage chatMsg = (ChatMessage) msg.obj;
					// No notification is posted when the message's thread equals
					// ChatActivity.ChatToUid.
					if (chatMsg != null && !chatMsg.getThread().equals(ChatActivity.ChatToUid))
						doNotify(chatMsg);
					break;

				default:
					break;
				}

			}
		}

	};

	/**
	 * Field initialisers run before the constructor body, so the worker exists when the handler is
	 * attached.
	 */
	private final ThreadWorker mWorker = new ThreadWorker(
			"ChatMessageProcessor");

	/**
	 * Holds one listener per key, and registering under an existing key replaces its listener.
	 */
	private final ConcurrentHashMap<String, IChatMessageListener> mMessageListeners = new ConcurrentHashMap<String, IChatMessageListener>();

	private ChatMessageProcessor() {
		mWorker.addMessageListener(mHanlderListener);
		initNotifyPlayer();
	}

	private void broadcastNewChatMsg(ChatMessage msg) {
		if (msg != null) {
			mMessageListener.onReceiveNewMessage(msg);
			// Only the listener whose key equals the message's thread is called, so a listener
			// registered under any other id receives nothing here.
			IChatMessageListener listener = mMessageListeners.get(msg
					.getThread());
			if (listener != null) {
				listener.onReceiveNewMessage(msg);
			}
		}
	}

	/**
	 * Safe to call from any thread; storing and dispatching happen later on the worker thread, in
	 * queue order.
	 */
	public void onNewMessage(ChatMessage msg) {
		Message message = mWorker.obtainMessage();
		message.what = NEW_MESSAGE;
		message.obj = msg;
		message.sendToTarget();
	}

	public void registerMessageListener(String uuid,
			IChatMessageListener listener) {
		synchronized (LOCK) {
			CLog.d(true, ChatMessageProcessor.class.getName(),
					"registerMessageListener:" + uuid);
			mMessageListeners.put(uuid, listener);
		}
	}

	public void unRegisterMessageListener(String uuid) {
		synchronized (LOCK) {
			CLog.d(true, ChatMessageProcessor.class.getName(),
					"unRegisterMessageListener:" + uuid);
			mMessageListeners.remove(uuid);
		}
	}

	private Boolean isBlacklist(String uID) {
		// TODO 判断是否在黑名单
		return false;
	}
}
