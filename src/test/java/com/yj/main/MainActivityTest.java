/*
 * Drives MainActivity under Robolectric and checks where it navigates. The "to" extra picks what
 * launch starts: no extra gives HomeMainActivity, 1 gives FindMainActivity, and 3 starts nothing.
 * On that tab, the three message entries start activities told apart by a "type" extra. A saved
 * conversation shows in the message list, counts toward the tab label and opens ChatActivity, as
 * does a launch carrying a chat user id. Every check reads the shadow's queue of started intents,
 * and each next call takes one intent off it.
 */
package com.yj.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.ui.find.FindMainActivity;
import com.lanvetix.note.ui.home.HomeMainActivity;
import com.lanvetix.note.ui.msg.MsgNoticeListActivity;
import com.yj.chat.Conversation;
import com.yj.chat.JIDUtils;
import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.chat.ui.ChatActivity;
import com.yj.common.AppSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends TestSupport {

	/**
	 * setup runs the activity through create, start and resume, so anything it starts during
	 * launch is already queued when this returns.
	 */
	private static Activity main(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Pops the oldest intent the activity started, or null when none is left, so two calls never
	 * see the same intent.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void toPicksTheTabAndTheMessagesTabLeadsToNoticesNotesAndDates() {
		assertEquals(HomeMainActivity.class.getName(), next(main(new Intent())).getComponent().getClassName());
		Activity a = main(new Intent().putExtra("to", 1));
		assertEquals(FindMainActivity.class.getName(), next(a).getComponent().getClassName());

		a = main(new Intent().putExtra("to", 3));
		// With to=3 the launch starts nothing, so the clicks below are the only source of queued
		// intents.
		assertEquals(null, next(a));
		a.findViewById(R.id.main_msg_notice).performClick();
		Intent notices = next(a);
		assertEquals(MsgNoticeListActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals(null, notices.getStringExtra("type"));
		a.findViewById(R.id.main_msg_paper).performClick();
		assertEquals("2", next(a).getStringExtra("type"));
		a.findViewById(R.id.main_msg_tryst).performClick();
		assertEquals("1", next(a).getStringExtra("type"));
	}

	@Test
	public void conversationsShowUnreadCountsAndOpenTheirChat() throws Exception {
		logIn(newUser("me"));
		final Activity a = main(new Intent().putExtra("to", 3));
		Conversation c = new Conversation();
		c.setChatToAccount(JIDUtils.formatUid("4242"));
		c.setChatToUserName("peer");
		// Both accounts pass through JIDUtils.formatUid, yet the chat extra checked below is the
		// bare "4242".
		c.setMyAccout(JIDUtils.formatUid(com.yj.sharedpreferences.SharedPreferenesManager.getCurrentLogin().getU_id()));
		c.setLastMsgText("hello");
		c.setLastMsgTime(System.currentTimeMillis());
		c.setUnreadCount(2);
		ThreadsDbAdapter.getInstance().insertOrUpdateThread(c);
		final ListView list = (ListView) a.findViewById(R.id.main_msg_list);
		// The list is filled asynchronously, hence the wait; the tab label then carries the unread
		// count 2 set above.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("消息(2)", ((TextView) a.findViewById(R.id.main_tab_msg)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent chat = next(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("4242", chat.getStringExtra(ChatActivity.EXTRA_KEY_UID));

		AppSingleton.isFromNotify = 1;
		Activity fromNotify = main(new Intent().putExtra("to", 3).putExtra("chat_to_user_id", "4243").putExtra("chat_to_user_name", "n"));
		assertEquals("4243", next(fromNotify).getStringExtra(ChatActivity.EXTRA_KEY_UID));
		// without a tab the chat stays on top
		AppSingleton.isFromNotify = 1;
		Activity noTab = main(new Intent().putExtra("chat_to_user_id", "4244"));
		assertEquals("4244", next(noTab).getStringExtra(ChatActivity.EXTRA_KEY_UID));
		// Null here shows the chat intent was the only one started: no tab activity was queued
		// after it.
		assertEquals(null, next(noTab));
	}
}
