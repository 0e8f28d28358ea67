package com.yj.chat;

import static org.junit.Assert.assertEquals;

import com.yj.chat.db.ChatMessageDbAdapter;
import com.yj.chat.ui.ChatActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ChatHistoryTest extends ChatTestSupport {

	/** The chat opens on the newest page of 5 from SQLite; pulling down loads the older ones. */
	@Test
	public void pagesBackThroughStoredHistory() throws Exception {
		for (int i = 1; i <= 7; i++) {
			ChatMessage m = ChatMessageBuilder.buildSendTextMsg("第" + i + "条", JIDUtils.formatUid(id(peer)), "对方");
			m.setTime(1000000L * i);
			ChatMessageProcessor.getInstance().onNewMessage(m);
		}
		waitFor(() -> stored() == 7);
		final ChatActivity chat = openChat().get();
		waitFor(() -> rows(chat).getCount() == 5);
		assertEquals("第3条", ((ChatMessage) rows(chat).getItem(0)).getBody());
		chat.onRefresh();
		waitFor(() -> rows(chat).getCount() == 7);
		assertEquals("第1条", ((ChatMessage) rows(chat).getItem(0)).getBody());
	}

	/** Mend: more than 5 unread show all at once, and opening marks them read, so the next open pages. */
	@Test
	public void openingMarksTheChatRead() throws Exception {
		for (int i = 1; i <= 6; i++) {
			peerSends("未读" + i, "text");
		}
		waitFor(() -> stored() == 6);
		ActivityController<ChatActivity> first = openChat();
		waitFor(() -> rows(first.get()).getCount() == 6);
		first.pause().stop().destroy();
		final ChatActivity again = openChat().get();
		waitFor(() -> rows(again).getCount() == 5);
		again.onRefresh();
		waitFor(() -> rows(again).getCount() == 6);
	}

	/** Mend: replies that come while the chat is open are stored read, so the next open pages. */
	@Test
	public void repliesWhileOpenAreStoredRead() throws Exception {
		ActivityController<ChatActivity> first = openChat();
		for (int i = 1; i <= 6; i++) {
			peerSends("回复" + i, "text");
		}
		until(() -> rows(first.get()).getCount() == 6);
		first.pause().stop().destroy();
		final ChatActivity again = openChat().get();
		waitFor(() -> rows(again).getCount() == 5);
	}

	/** Messages of the chat stored in SQLite. */
	private int stored() {
		int n = 0;
		for (List<ChatMessage> page; (page = ChatMessageDbAdapter.getInstance().getChatMsgsOfAccountOrderByTime(
				JIDUtils.formatUid(id(peer)), n, id(me))) != null;) {
			n += page.size();
		}
		return n;
	}
}
