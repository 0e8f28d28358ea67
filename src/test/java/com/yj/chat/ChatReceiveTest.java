package com.yj.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.chat.ui.ChatActivity;
import com.yj.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatReceiveTest extends ChatTestSupport {

	/**
	 * A reply while the chat is closed is stored as an unread conversation and notified; its row on
	 * the main screen opens the chat, which shows it, and back on the main screen it reads as read.
	 */
	@Test
	public void replyIsStoredNotifiedShownAndRead() throws Exception {
		final NotificationManager nm = (NotificationManager) ChatApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("to", 3)).setup();
		peerSends("回复", "text");
		until(() -> conversation() != null && shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(1, conversation().getUnreadCount());
		assertEquals("回复", conversation().getLastMsgText());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("对方:回复", String.valueOf(n.tickerText));
		Thread.sleep(300); // the notice refreshes the main screen once more, just after it shows
		waitFor(() -> "消息(1)".equals(tab(main)));

		shadowOf((ListView) main.get().findViewById(R.id.main_msg_list)).performItemClick(0);
		main.pause().stop();
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		until(() -> rows(chat).getCount() == 1 && conversation().getUnreadCount() == 0);
		assertEquals("回复", ((ChatMessage) rows(chat).getItem(0)).getBody());
		main.restart().start().resume();
		assertEquals("消息", tab(main));
	}

	private static String tab(ActivityController<MainActivity> main) {
		return ((TextView) main.get().findViewById(R.id.main_tab_msg)).getText().toString();
	}

	private Conversation conversation() {
		List<Conversation> list = ThreadsDbAdapter.getInstance().getConversationsSortByTime(JIDUtils.formatUid(id(me)));
		return list.isEmpty() ? null : list.get(0);
	}
}
