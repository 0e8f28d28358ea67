package com.yj.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.TestSupport;
import com.lanvetix.note.service.CoreServiceManager;
import com.lanvetix.note.R;
import com.lanvetix.note.ui.mine.SettingMyContactsActivity;
import com.yj.chat.ui.ChatActivity;
import com.yj.chat.ui.ChatAdapter;
import com.yj.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chat tests: the app logged in as "me", and a peer user connected by a plain Smack client. */
public abstract class ChatTestSupport extends TestSupport {
	protected Map<String, Object> me;
	protected Map<String, Object> peer;
	protected XMPPConnection peerConn;
	protected PacketCollector peerInbox;

	@Before
	public void setUpChat() throws Exception {
		me = newUser("我");
		peer = newUser("对方");
		follow(me, peer);
		logIn(me);
		// The app starts with the stored user, as after a log-in and restart: it logs in to XMPP.
		RuntimeEnvironment.getApplication().onCreate();
		peerConn = new XMPPConnection(new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
				Constants.XMPP_PORT, Constants.XMPP_DOMAIN));
		peerConn.connect();
		peerConn.login(id(peer), "secret1", "test");
		peerInbox = peerConn.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	@After
	public void tearDownChat() {
		peerConn.disconnect();
		CoreServiceManager.getInstance().stopXmpp();
	}

	protected static String id(Map<String, Object> user) {
		return (String) user.get("u_id");
	}

	/** Opens the chat with the peer as a user does: the messages tab's new chat, then the peer among the contacts. */
	protected ActivityController<ChatActivity> openChat() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("to", 3)).setup().get();
		main.findViewById(R.id.main_msg_chat).performClick();
		final Activity contacts = Robolectric.buildActivity(SettingMyContactsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> "关注(1)".equals(((TextView) contacts.findViewById(R.id.title)).getText().toString()));
		((ListView) contacts.findViewById(R.id.pull_refresh_list)).performItemClick(null, 2, 2);
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().windowFocusChanged(true);
	}

	/**
	 * Like waitFor, but also moves the app's clock on, so delayed work (the photo send, the
	 * notification) runs.
	 */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A small JPEG photo file. */
	protected static File photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** The chat's message rows (the list's adapter without XListView's header and footer). */
	protected static ChatAdapter rows(ChatActivity chat) {
		ListAdapter a = ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter();
		return (ChatAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The peer sends a message of the app's wire format: body and a header with the type. */
	protected void peerSends(String body, String type, String... fields) {
		Message m = new Message(JIDUtils.formatUid(id(me)), Message.Type.chat);
		m.setBody(body);
		DefaultPacketExtension header = new DefaultPacketExtension("header", "");
		header.setValue("from_username", "对方");
		header.setValue("type", type);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			header.setValue(fields[i], fields[i + 1]);
		}
		m.addExtension(header);
		peerConn.sendPacket(m);
	}

	/** The next message the peer receives. */
	protected Message peerReceives() throws Exception {
		final Packet[] got = new Packet[1];
		until(() -> (got[0] = peerInbox.pollResult()) != null);
		return (Message) got[0];
	}

	protected static String header(Message m, String name) {
		for (PacketExtension ext : m.getExtensions()) {
			if (ext.getElementName().equals("header")) {
				return ((DefaultPacketExtension) ext).getValue(name);
			}
		}
		return null;
	}
}
