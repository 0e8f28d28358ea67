package com.lanvetix.note.service;

import com.yj.chat.ChatMessage;
import com.yj.chat.ChatMessageProcessor;
import com.yj.chat.Constants;
import com.yj.chat.XmppConnecter;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.StringUtil;

import org.jivesoftware.smack.ConnectionConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's core communication service: owns the XMPP connection of the logged-in user and, in order
 * on its own thread, logs in and sends chat messages, handing each sent message to
 * ChatMessageProcessor so it is stored and shown like a received one.
 */
public class CoreServiceManager {
	private static CoreServiceManager sInstance;
	private final ExecutorService mXmppThread = Executors.newSingleThreadExecutor();
	private XmppConnecter mConnecter;
	/** The uid mConnecter was made for. */
	private String mUid = "";

	public static synchronized CoreServiceManager getInstance() {
		if (sInstance == null) {
			sInstance = new CoreServiceManager();
		}
		return sInstance;
	}

	/** Logs the stored user in, off the main thread; with no stored user it does nothing. */
	public void startCoreService() {
		mXmppThread.execute(new Runnable() {
			@Override
			public void run() {
				XmppConnecter c = connecter();
				if (c != null) {
					c.login();
				}
			}
		});
	}

	public void stopXmpp() {
		mXmppThread.execute(new Runnable() {
			@Override
			public void run() {
				if (mConnecter != null) {
					mConnecter.disconnect();
				}
			}
		});
	}

	/** Sends msg off the main thread (logging in first if needed) and stores and shows it. */
	public void sendMessage(final ChatMessage msg) {
		mXmppThread.execute(new Runnable() {
			@Override
			public void run() {
				XmppConnecter c = connecter();
				if (c != null) {
					c.sendMessage(msg.toMessage());
				}
				ChatMessageProcessor.getInstance().onNewMessage(msg);
			}
		});
	}

	/**
	 * The connection of the stored user, made anew when the user changed; null with no stored user. It
	 * goes to the host named by the system property xmpp.host when set (tests and tries point it at
	 * this machine), else to Constants.XMPP_SERVER; the service name stays Constants.XMPP_DOMAIN.
	 */
	private XmppConnecter connecter() {
		String uid = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(uid)) {
			return null;
		}
		if (mConnecter == null || !uid.equals(mUid)) {
			if (mConnecter != null) {
				mConnecter.disconnect();
			}
			mConnecter = new XmppConnecter(new ConnectionConfiguration(
					System.getProperty("xmpp.host", Constants.XMPP_SERVER), Constants.XMPP_PORT,
					Constants.XMPP_DOMAIN));
			mUid = uid;
		}
		return mConnecter;
	}
}
