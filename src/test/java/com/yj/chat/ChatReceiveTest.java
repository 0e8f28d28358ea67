package com.yj.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.chat.ui.ChatActivity;

import java.util.List;

import org.junit.Test;

public class ChatReceiveTest extends ChatTestSupport {

	/**
	 * A reply while the chat is closed is stored as an unread conversation and notified; opening
	 * the chat shows it and marks the conversation read.
	 */
	@Test
	public void replyIsStoredNotifiedShownAndRead() throws Exception {
		final NotificationManager nm = (NotificationManager) ChatApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		peerSends("回复", "text");
		until(() -> conversation() != null && shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(1, conversation().getUnreadCount());
		assertEquals("回复", conversation().getLastMsgText());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("对方:回复", String.valueOf(n.tickerText));

		final ChatActivity chat = openChat().get();
		until(() -> rows(chat).getCount() == 1 && conversation().getUnreadCount() == 0);
		assertEquals("回复", ((ChatMessage) rows(chat).getItem(0)).getBody());
	}

	private Conversation conversation() {
		List<Conversation> list = ThreadsDbAdapter.getInstance().getConversationsSortByTime(JIDUtils.formatUid(id(me)));
		return list.isEmpty() ? null : list.get(0);
	}
}
