/*
 * Exercises the contacts screen's three tabs, its in-list search and opening a profile. It also
 * covers the search-by-code screen and the helper page's send-a-note menu. Follow links are seeded
 * before login so that each tab's title count can be predicted. Results come back asynchronously,
 * so titles and visibilities are polled with waitFor before each check.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.lanvetix.note.ui.custom_service.CustomServiceActivity;
import com.lanvetix.note.ui.find.ScripMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Contacts, the user search and the helper page. */
public class SettingMyContactsTest extends MineTestSupport {

	/**
	 * Reads a TextView's current text from the given activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsTabsFilterAndOpenAProfile() throws Exception {
		Map<String, Object> me = newUser("me");
		Map<String, Object> a = newUser("阿黄");
		Map<String, Object> b = newUser("小白");
		Map<String, Object> c = newUser("小黑");
		// Me follows 阿黄 and 小白, and 小白 and 小黑 follow me. That gives 2 followed, 1 friend (小白, who
		// follows back) and 2 fans.
		follow(me, a);
		follow(me, b);
		follow(b, me);
		follow(c, me);
		logIn(me);
		final SettingMyContactsActivity s = open(R.id.mine_contacts, SettingMyContactsActivity.class);
		// The title shows the open tab and its count, which is how each tab's data is checked.
		waitFor(() -> "关注(2)".equals(text(s, R.id.title)));
		s.findViewById(R.id.middle_title_super_style).performClick();
		waitFor(() -> "好友(1)".equals(text(s, R.id.title)));
		s.findViewById(R.id.right_title_super_style).performClick();
		waitFor(() -> "粉丝(2)".equals(text(s, R.id.title)));

		ListView list = (ListView) s.findViewById(R.id.pull_refresh_list);
		// The search box is the first adapter item after the headers. Its view is built from the
		// adapter to reach the EditText.
		EditText search = (EditText) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.searchText);
		search.setText("小黑");
		// The IME search action, not a key press, runs the filter on this screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only 小黑 matches, so the fans count drops to 1.
		waitFor(() -> "粉丝(1)".equals(text(s, R.id.title)));
		list.performItemClick(null, 2, 2); // the list header and the search row come first
		Intent profile = shadowOf(s).getNextStartedActivity();
		assertEquals(CommonSingle2.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the tapped fan's u_id in its "uId" extra.
		assertEquals(c.get("u_id"), profile.getStringExtra("uId"));
	}

	@Test
	public void findsAUserByCode() throws Exception {
		Map<String, Object> me = newUser("me");
		Map<String, Object> other = newUser("老王");
		follow(me, other);
		logIn(me);
		final SettingMyContactsSearchActivity s = openFrom(open(R.id.mine_contacts, SettingMyContactsActivity.class),
				R.id.btn_next, SettingMyContactsSearchActivity.class);
		// The search screen shows the logged-in user's own code.
		assertEquals("我的记忆号：" + me.get("u_code"), text(s, R.id.myUcode));
		EditText code = (EditText) s.findViewById(R.id.searchText);
		code.setText((String) other.get("u_code"));
		// This screen searches on the Enter key, sent as a full key press.
		enter(code);
		waitFor(() -> s.findViewById(R.id.search_head_rl).getVisibility() == View.VISIBLE);
		assertEquals("老王", text(s, R.id.search_head_name));
		// A user the searcher already follows is marked "已关注".
		assertEquals("已关注", text(s, R.id.search_head_menu));
		// A code no seeded user has must show the no-result view and hide the result header.
		code.setText("000");
		enter(code);
		waitFor(() -> s.findViewById(R.id.searchNone).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.search_head_rl).getVisibility());
	}

	/**
	 * Sends an Enter key down then up, as a real key press does.
	 */
	private static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void helperPageOpensANoteToTheHelper() throws Exception {
		Map<String, Object> me = newUser("me");
		me.put("u_gender", "1");
		logIn(me);
		// The helper page is opened directly with an explicit intent rather than from the contacts
		// screen.
		CustomServiceActivity h = Robolectric.buildActivity(CustomServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomServiceActivity.class)).setup().get();
		assertEquals("小忆", text(h, R.id.service_name));
		h.findViewById(R.id.service_send_msg).performClick();
		// The menu_normal item of the send popup starts the note editor.
		popup().getContentView().findViewById(R.id.menu_normal).performClick();
		Intent note = shadowOf(h).getNextStartedActivity();
		assertEquals(ScripMainActivity.class.getName(), note.getComponent().getClassName());
		// The note goes to target "2" as scripType 1 and carries the logged-in user's id.
		assertEquals("2", note.getStringExtra("targetID"));
		assertEquals(1, note.getIntExtra("scripType", 0));
		assertEquals(me.get("u_id"), note.getStringExtra("uId"));
	}
}
