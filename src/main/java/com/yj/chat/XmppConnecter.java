/*
 * Wraps one Smack XMPP connection for the chat client. login reads the stored account, connects,
 * and registers listeners for connection events, Message packets and ping failures. It then
 * authenticates and announces availability. Incoming messages are logged, parsed into ChatMessage
 * and passed to ChatMessageProcessor. After an error close while the network is up, and before
 * sending when not authenticated, login runs again. isConnectedToServer is the single test of
 * usable state.
 */
package com.yj.chat;

import android.text.TextUtils;

import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.FileLog;
import com.yj.util.StringUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnecter {

	private final boolean isLog = true;
	private final String LOGTAG = XmppConnecter.class.getName();
	/**
	 * Created once in the constructor and reused by every later login; disconnect keeps the same
	 * object.
	 */
	private XMPPConnection mXMPPConnection;
	private ConnectionConfiguration mConnectionConfiguration;

	private PacketListener mMessageListener;
	private ChatConnectionListener mConnectionListener;
	private PingFailedListener mpinFailedListener;

	public XmppConnecter(ConnectionConfiguration config) {
		mConnectionConfiguration = config;
		mXMPPConnection = new XMPPConnection(mConnectionConfiguration);
		initListeners();
	}

	/**
	 * Builds each listener once, so the remove-then-add in login always deals with the same
	 * instances.
	 */
	private void initListeners() {
		mConnectionListener = new ChatConnectionListener();
		mMessageListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// The packet filter already limits delivery to Message; this check guards the
				// cast.
				if (packet instanceof Message) {
					Message msg = (Message) packet;
					String xml = msg.toXML();
					CLog.d(isLog, "xmppxml", xml);
					FileLog.e("xmppxml" + msg.getFrom() + " : "
							+ msg.getBody());
					CLog.d(isLog, "PacketListener", "processPacket:"
							+ msg.toXML());
					ChatMessage retMsg = new ChatMessage();
					retMsg.parseFromMessage(msg);
					ChatMessageProcessor.getInstance().onNewMessage(retMsg);
				}
			}
		};

		mpinFailedListener = new PingFailedListener() {

			@Override
			public void pingFailed() {
				FileLog.e("pingFailed");

			}
		};

	}

	public void disconnect() {
		FileLog.e("[connectionClosing]");
		if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
			mXMPPConnection.disconnect();
		}
	}

	/**
	 * Returns true if already authenticated, or after a fresh connect and login succeed. Returns
	 * false for missing credentials or any caught exception.
	 */
	public boolean login() {
		FileLog.e("enter login");
		String account = null;
		String password = null;
		boolean isConnected = false;
		account = SharedPreferenesManager.getCurrentLogin().getU_id();
		password = SharedPreferenesManager.getCurrentLogin().getU_password();
		String thirdPartyType = SharedPreferenesManager.getCurrentLogin()
				.getU_partner_type();
		// third-party accounts have no own password and share a fixed one
		if (StringUtil.isNotEmpty(account) && StringUtil.isEmpty(password)
				&& !"0".equals(thirdPartyType)) {
			password = "<third-party-login-password>";
		}
		// Only an exactly empty password returns here; a null one is caught by the next check.
		if ("".equals(password)) {
			FileLog.e("no userinfo, return");
			return false;
		}
		CLog.d(isLog, LOGTAG, "[login]id=" + account);
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return false;
		}
		try {
			// Returning early leaves an authenticated connection and its listeners untouched.
			if (isConnectedToServer()) {
				return true;
			}
			mXMPPConnection.connect();
			if (mXMPPConnection.isConnected()) {
				// Removing before adding keeps one registration of each listener across repeated
				// logins on the same connection.
				mXMPPConnection.removeConnectionListener(mConnectionListener);
				mXMPPConnection.addConnectionListener(mConnectionListener);

				mXMPPConnection.removePacketListener(mMessageListener);
				mXMPPConnection.addPacketListener(mMessageListener,
						new PacketTypeFilter(Message.class));

				// SmackConfiguration is global, so this interval applies to every connection, not
				// only this one.
				SmackConfiguration.setKeepAliveInterval(60 * 1000);
				PingManager mPingManager = PingManager
						.getInstanceFor(mXMPPConnection);
				mPingManager.registerPingFailedListener(mpinFailedListener);
				FileLog.e("login before");
				mXMPPConnection.login(account, password, Constants.XMPP_RES);
				FileLog.e("login after");
				CLog.d(isLog, "Log id", mXMPPConnection.getUser());
				// Sending an available presence after login is what makes this client appear
				// online.
				Presence presence = new Presence(Presence.Type.available);
				mXMPPConnection.sendPacket(presence);
				isConnected = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FileLog.e("login IllegalStateException:" + e.getMessage());
			CLog.e(e);
		} catch (XMPPException e) {
			FileLog.e("login XMPPException:" + e.getMessage());
			e.printStackTrace();
			CLog.e(e);
		} catch (Exception e) {
			FileLog.e("login exception:" + e.getMessage());
			e.printStackTrace();
			CLog.e(e);
		}
		return isConnected;
	}

	private class ChatConnectionListener implements ConnectionListener {
		@Override
		public void connectionClosed() {
			CLog.d(isLog, LOGTAG,
					"[ChatConnectionListener][connectionClosed]");
			FileLog.e("[connectionClosed]");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			CLog.e(e);
			FileLog.e("[connectionClosedOnError]" + e.getMessage());
			CLog.d(isLog, LOGTAG,
					"[ChatConnectionListener][connectionClosed]");
			// Reconnects only when the device reports connectivity. login runs on the thread that
			// delivered this callback and blocks it until it finishes.
			if (CwConnectivity.isConnected(GlobalData.sContext)) {
				login();
			}
		}

		@Override
		public void reconnectingIn(int arg0) {
			FileLog.e("[reconnectingIn]" + arg0);

		}

		@Override
		public void reconnectionFailed(Exception e) {
			FileLog.e("[reconnectionFailed]" + e.getMessage());

		}

		@Override
		public void reconnectionSuccessful() {
			FileLog.e("[reconnectionSuccessful]");
		}

	}

	public boolean isConnectedToServer() {
		return (mXMPPConnection != null && mXMPPConnection.isConnected()
				&& mXMPPConnection.isAuthenticated() && mXMPPConnection
				.getUser() != null);
	}

	public boolean sendMessage(Message msg) {
		// Tries to log in once before sending if the connection isn't usable.
		if (!isConnectedToServer()) {
			FileLog.e("[sendMessage not connect]");
			login();
		}
		FileLog.e("[sendMessage sendPacket] to :" + msg.getTo()
				+ " body: " + msg.getBody());
		// Checked again after the login attempt; if that failed, the message is dropped and false
		// is returned.
		if (mXMPPConnection != null && isConnectedToServer()) {
			mXMPPConnection.sendPacket(msg);
			FileLog.e("[sendMessage sendPacket] succ");
			return true;
		}
		return false;
	}

}
