/*
 * Routes each launch intent to a tab activity or, from a notification, to a chat, and runs the
 * messages tab in place. Conversation updates travel from ThreadsDbAdapter through onThreadsUpdate
 * and notifyNewIm into the static mhandler, whose message calls refreshConversations; onResume and
 * the messages tab call it directly. refreshConversations refills the conversations list that the
 * adapter reads, then notifies the adapter.
 */
package com.yj.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.find.FindMainActivity;
import com.lanvetix.note.ui.home.HomeMainActivity;
import com.lanvetix.note.ui.mine.MineMainActivity;
import com.lanvetix.note.ui.mine.SettingMyContactsActivity;
import com.lanvetix.note.ui.msg.MsgNoticeListActivity;
import com.yj.chat.Conversation;
import com.yj.chat.JIDUtils;
import com.yj.chat.db.ThreadsDbAdapter;
import com.yj.chat.ui.ChatActivity;
import com.yj.common.AppSingleton;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a tab bar for home (0), find (1), mine (2) and messages (3); the "to" extra picks
 * the tab. The messages tab lives here: notifications, notes and dates, a new chat with a contact, then
 * the chat conversations.
 * A chat notification ("chat_to_user_id") opens that chat.
 */
public class MainActivity extends BaseActivity implements ThreadsDbAdapter.ThreadsListener {

	/** Non-null while the main screen lives; a message refreshes the conversations. */
	public static Handler mhandler;

	/**
	 * Indexed by tab number; messages (3) has no entry, so showTab treats any index at or past the
	 * array length as the messages tab kept here.
	 */
	private static final Class<?>[] TABS = { HomeMainActivity.class, FindMainActivity.class,
			MineMainActivity.class };
	/**
	 * Every tab button, messages included; onCreate makes this activity their click listener.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_mine,
			R.id.main_tab_msg };

	/**
	 * The adapter reads this same list object, so refreshConversations clears and refills it in
	 * place rather than replacing it.
	 */
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private BaseAdapter adapter;
	private TextView main_tab_msg;

	/**
	 * Posts an empty message to the main screen's handler so the refresh runs on that handler's
	 * thread; with no main screen alive, nothing happens.
	 */
	public static void notifyNewIm() {
		if (mhandler != null) {
			mhandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.main_msg_notice).setOnClickListener(this);
		findViewById(R.id.main_msg_paper).setOnClickListener(this);
		findViewById(R.id.main_msg_tryst).setOnClickListener(this);
		findViewById(R.id.main_msg_chat).setOnClickListener(this);
		main_tab_msg = (TextView) findViewById(R.id.main_tab_msg);
		ListView list = (ListView) findViewById(R.id.main_msg_list);
		adapter = new BaseAdapter() {
			public int getCount() {
				return conversations.size();
			}

			public Object getItem(int position) {
				return conversations.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// convertView is reused between rows, so name, text, count and badge visibility are
			// all set on every call; the badge hides at zero unread.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.main_msg_item, parent, false);
				}
				Conversation c = conversations.get(position);
				((TextView) convertView.findViewById(R.id.user_name)).setText(c.getChatToUserName());
				((TextView) convertView.findViewById(R.id.main_msg_item_text)).setText(c.getLastMsgText());
				TextView unread = (TextView) convertView.findViewById(R.id.main_msg_item_unread);
				unread.setText(String.valueOf(c.getUnreadCount()));
				unread.setVisibility(c.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = conversations.get(position);
				openChat(c.getChatToAccount(), c.getChatToUserName());
			}
		});
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so refreshConversations runs there even when notifyNewIm is called from another
		// thread.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshConversations();
			}
		};
		// Removed again in onDestroy; in between, every change reported through onThreadsUpdate
		// becomes a refresh.
		ThreadsDbAdapter.getInstance().registerListener(this);
		// Runs after the adapter and mhandler exist, because route can call refreshConversations.
		route(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the new extras before routing them.
		setIntent(intent);
		route(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshConversations();
	}

	@Override
	protected void onDestroy() {
		ThreadsDbAdapter.getInstance().unregisterListener(this);
		mhandler = null;
		super.onDestroy();
	}

	public void onThreadsUpdate() {
		notifyNewIm();
	}

	/**
	 * A chat id opens that chat only while AppSingleton.isFromNotify is 1, and the flag is reset
	 * to 0 first, so a later intent without that flag falls through to a tab. Otherwise "to" picks
	 * the tab, default 0 (home); e.g. to=3 stays here and refreshes the messages.
	 */
	private void route(Intent intent) {
		String chatTo = intent.getStringExtra(ChatActivity.EXTRA_KEY_UID);
		if (chatTo != null && AppSingleton.isFromNotify == 1) {
			AppSingleton.isFromNotify = 0;
			openChat(chatTo, intent.getStringExtra(ChatActivity.EXTRA_KEY_UNAME));
			return;
		}
		showTab(intent.getIntExtra("to", 0));
	}

	private void showTab(int tab) {
		// Tabs 0 to 2 start their activity, brought to the front if it already runs; 3 and above
		// stay here.
		if (tab < TABS.length) {
			Intent intent = new Intent(this, TABS[tab]);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentTo(intent);
		} else {
			refreshConversations();
		}
	}

	private void openChat(String account, String name) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatActivity.EXTRA_KEY_UID, JIDUtils.getUid(account));
		intent.putExtra(ChatActivity.EXTRA_KEY_UNAME, name);
		intentTo(intent);
	}

	/**
	 * With no logged-in user id the list empties and the label loses its count. The label sums
	 * unread counts: conversations with 2 and 3 unread give 消息(5), none give 消息.
	 */
	private void refreshConversations() {
		conversations.clear();
		String me = SharedPreferenesManager.getCurrentLogin().getU_id();
		int unread = 0;
		if (me != null && me.length() > 0) {
			conversations.addAll(ThreadsDbAdapter.getInstance().getConversationsSortByTime(JIDUtils.formatUid(me)));
			for (Conversation c : conversations) {
				unread += c.getUnreadCount();
			}
		}
		main_tab_msg.setText(unread > 0 ? "消息(" + unread + ")" : "消息");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built before the switch so the three notice buttons share it: plain notices carry no
		// type, notes add type 2 and dates type 1.
		Intent notices = new Intent(this, MsgNoticeListActivity.class);
		switch (v.getId()) {
		case R.id.main_tab_home:
			showTab(0);
			break;
		case R.id.main_tab_find:
			showTab(1);
			break;
		case R.id.main_tab_mine:
			showTab(2);
			break;
		case R.id.main_tab_msg:
			showTab(3);
			break;
		case R.id.main_msg_notice:
			intentTo(notices);
			break;
		case R.id.main_msg_paper:
			intentTo(notices.putExtra("type", "2"));
			break;
		case R.id.main_msg_tryst:
			intentTo(notices.putExtra("type", "1"));
			break;
		case R.id.main_msg_chat:
			// Opens the contact list with the message type extra, the entry point for a new chat.
			intentTo(new Intent(this, SettingMyContactsActivity.class).putExtra(SettingMyContactsActivity.EXTRA_KEY_TYPE,
					SettingMyContactsActivity.EXTRA_VALUE_TYPE_MSG));
			break;
		default:
			break;
		}
	}
}
