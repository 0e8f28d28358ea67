/*
 * Tests the class-book screens of the find tab: the paged list, the detail view with its photo
 * save, inviting a followed friend to fill in an entry, filling in an entry from an invitation,
 * and choosing entries for a printed order. Each test seeds classbook, contact or file rows in the
 * in-memory backend. It opens screens with the Intent their caller builds, drives views, dialogs
 * and popups, and then checks toasts, backend rows or the Intent passed onward.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.OrderModel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

public class ClassBookTest extends FindTestSupport {

	/**
	 * PNG bytes stored under a file key, so the detail screen's photo has real data to show and
	 * save.
	 */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	/**
	 * Seeds a classbook row owned by owner with every field filled in. The detail test expects
	 * cb_gender 2 to display as 女.
	 */
	static Map<String, Object> entry(Map<String, Object> owner, String name, String imageKey) {
		return row("classbook", "cb_id", "u_id", id(owner), "cb_receive_uid", "0", "cb_realname", name, "cb_gender", "2",
				"cb_birthday", "2000-01-02", "cb_xingzuo", "摩羯座", "cb_blood_type", "A型", "cb_email", "a@b.cn", "cb_mobile", "138",
				"cb_qq", "10000", "cb_school", "一中", "cb_motto", "加油", "cb_promise", "常联系", "cb_image_path_qn", imageKey,
				"cb_image_path", "");
	}

	/** The class books, as the find tab's tile opens them. */
	static ClassBookMainActivity classBooks(Map<String, Object> me) {
		return open(ClassBookMainActivity.class, new Intent().putExtra("uId", id(me)));
	}

	@Test
	public void listViewEntryAndSaveItsPhoto() throws Exception {
		Map<String, Object> me = newUser("录");
		logIn(me);
		Backend.get().files.put("qn-classbook_image-t1", PNG);
		entry(me, "小红", "qn-classbook_image-t1");
		final ClassBookMainActivity a = classBooks(me);
		final ListView list = (ListView) a.findViewById(R.id.classbook_list);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.classbook_list_item_ll).performClick();
		final ClassBookDetailActivity d = openStarted(a, ClassBookDetailActivity.class);
		final TextView name = (TextView) d.findViewById(R.id.classbook_title1).findViewById(R.id.common_touch_text_content_left);
		waitFor(() -> "小红".equals(name.getText().toString()));
		assertEquals("女", ((TextView) d.findViewById(R.id.classbook_title1).findViewById(R.id.common_touch_text_content_right)).getText().toString());
		assertEquals("一中", ((TextView) d.findViewById(R.id.class_book_school_content)).getText().toString());
		click(d, R.id.class_head_img);
		View pop = popup().getContentView();
		// A long press on the popup image reveals the save panel, and only then is save tapped. A
		// start toast comes at once, and the finished toast comes after the download.
		pop.findViewById(R.id.guider_single_title_pop_iv).performLongClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.guider_single_save_dig).getVisibility());
		pop.findViewById(R.id.guider_single_save).performClick();
		assertEquals("开始下载", toast());
		waitFor(() -> "下载完成".equals(toast()));
	}

	@Test
	public void refreshAndLoadMoreFetch() throws Exception {
		Map<String, Object> me = newUser("翻");
		logIn(me);
		// Eleven entries is one more than the first page holds: the list shows 10, and load more
		// adds the 11th.
		for (int i = 0; i < 11; i++) {
			entry(me, "同学" + i, "");
		}
		final ClassBookMainActivity a = classBooks(me);
		final ListView list = (ListView) a.findViewById(R.id.classbook_list);
		waitFor(() -> rows(list) == 10);
		a.onLoadMore();
		// Load more and refresh run as delayed work on the main looper, so three seconds of looper
		// time pass before polling.
		idle(3);
		waitFor(() -> rows(list) == 11);
		entry(me, "新同学", "");
		a.onRefresh();
		idle(3);
		// Refresh reloads only the first page, so the count falls back to 10 and the newest entry
		// comes first.
		waitFor(() -> rows(list) == 10 && "新同学".equals(((TextView) row(list, 0).findViewById(R.id.classbook_list_item_name)).getText().toString()));
	}

	@Test
	public void inviteFriendsToFillIn() throws Exception {
		Map<String, Object> me = newUser("邀");
		Map<String, Object> friend = newUser("请");
		follow(me, friend);
		logIn(me);
		ClassBookMainActivity a = classBooks(me);
		click(a, R.id.btn_next);
		Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The invite opens the contact picker with contact 1, which hides the stranger row so only
		// followed users are listed.
		assertEquals("1", pick.getStringExtra("contact"));
		final ContactSelectActivity c = open(ContactSelectActivity.class, pick);
		assertEquals(View.GONE, c.findViewById(R.id.stranger_item_ll).getVisibility());
		final ListView list = (ListView) c.findViewById(R.id.scrip_friend_list);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.sf_ll).performClick();
		click(c, R.id.btn_next);
		// The picked friend is handed back to the class book list, which sends the invitation. The
		// invitation is checked as a notice of type 13 from me to the friend.
		returnResult(a, c);
		waitFor(() -> "邀请成功".equals(toast()));
		Map<String, Object> n = Backend.get().find("notice", "u_id2", id(friend));
		assertEquals("13", n.get("n_type"));
		assertEquals(id(me), n.get("u_id"));
	}

	@Test
	public void fillInEntryWhenInvited() throws Exception {
		Map<String, Object> owner = newUser("主");
		final Map<String, Object> me = newUser("填");
		logIn(me);
		// as MsgNoticeListActivity opens it from an invitation notice
		final ClassBookDetailFillActivity f = open(ClassBookDetailFillActivity.class,
				new Intent().putExtra("uId", id(owner)).putExtra("uId2", id(me)));
		View row1 = f.findViewById(R.id.classbook_title1);
		// Each submit stops at the first missing or invalid field, in this order: gender, name,
		// name length, email, birthday. The test fixes one field per round.
		click(f, R.id.btn_next);
		assertEquals("请填写性别", toast());
		row1.findViewById(R.id.common_touch_tv_content_right).performClick();
		// Item 1 of the gender dialog is saved as cb_gender 2, as the last asserts check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(f, R.id.btn_next);
		assertEquals("请填写姓名", toast());
		EditText name = (EditText) row1.findViewById(R.id.common_touch_et_content_left);
		// Eleven characters go over the ten-character limit the toast states.
		name.setText("一二三四五六七八九十一");
		click(f, R.id.btn_next);
		assertEquals("姓名不能超过10个汉字，30个字符", toast());
		name.setText("李雷");
		click(f, R.id.btn_next);
		assertEquals("请正确填写邮箱", toast());
		((EditText) f.findViewById(R.id.classbook_title4).findViewById(R.id.common_touch_et_content_right)).setText("li@lei.cn");
		click(f, R.id.btn_next);
		assertEquals("请填写生日", toast());
		f.findViewById(R.id.classbook_title2).findViewById(R.id.common_touch_et_content_left_tv).performClick();
		((com.yj.widget.wheel.WheelView) popup().getContentView().findViewById(R.id.guider_age_year)).setCurrentItem(100);
		// The year wheel set to item 100 fixes the year of the birthday checked below. uId names
		// the owner and uId2 the invited filler.
		click(f, R.id.btn_next);
		// The saved row is found by cb_receive_uid, because the filler is the receiver while u_id
		// stays the owner.
		waitFor(() -> Backend.get().find("classbook", "cb_receive_uid", id(me)) != null);
		Map<String, Object> cb = Backend.get().find("classbook", "cb_receive_uid", id(me));
		assertEquals(id(owner), cb.get("u_id"));
		assertEquals("李雷", cb.get("cb_realname"));
		assertEquals("2", cb.get("cb_gender"));
		assertEquals("2000-01-01", cb.get("cb_birthday"));
		waitFor(() -> f.isFinishing());
	}

	@Test
	public void printClassBook() throws Exception {
		Map<String, Object> me = newUser("印");
		logIn(me);
		Map<String, Object> e = entry(me, "韩梅梅", "");
		ClassBookMainActivity a = classBooks(me);
		click(a, R.id.mb_main_tv);
		final ClassBookSelectCBActivity s = openStarted(a, ClassBookSelectCBActivity.class);
		final ListView list = (ListView) s.findViewById(R.id.scrip_friend_list);
		waitFor(() -> rows(list) == 1);
		click(s, R.id.mb_main_tv);
		// With nothing ticked, the order button only shows a toast. After the one entry is ticked,
		// the order model passed to the theme screen carries type classbook, the entry's id and
		// the user.
		assertEquals("请选择同学录！", toast());
		row(list, 0).findViewById(R.id.sf_ll).performClick();
		click(s, R.id.mb_main_tv);
		OrderModel order = (OrderModel) started(s, MakeBookTopicActivity.class).getSerializableExtra("order_model");
		assertEquals("classbook", order.getType());
		assertEquals(e.get("cb_id"), order.getCbId());
		assertTrue(id(me).equals(order.getuId()));
	}
}
