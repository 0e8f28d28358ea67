/*
 * Exercises the feed detail screen end to end against the test backend. open() starts
 * CommonCommentActivity for a feed id and waits until its list adapter has loaded that feed;
 * row(), text() and menu() then read bound rows and the top-right popup. Tests insert backend rows
 * directly, log a user in and act through views. The app's requests finish asynchronously, so they
 * poll the backend or the latest toast with waitFor. They cover display, replies and mentions,
 * praise toggling, favourites, deletion, sharing, reporting, the offline menu and paging after a
 * praise.
 */
package com.lanvetix.note.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.adapter.CommonCommentAdapter;
import com.lanvetix.note.ui.home.HomeTestSupport;
import com.yj.util.UMShareUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.HomeApi;

public class CommonCommentTest extends HomeTestSupport {

	/** The feed detail as a feed row opens it (PraiseAndCommonUtil.common), once its data has come. */
	public static CommonCommentActivity open(Object fId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonCommentActivity.class);
		final CommonCommentActivity c = start(CommonCommentActivity.class, i.putExtra("gupId", (String) fId).putExtra("from", 1));
		// Waits until the adapter exists and reports a non-empty getFuId, which is taken here as
		// the sign that the feed data has been bound.
		waitFor(() -> adapter(c) != null && !adapter(c).getFuId().isEmpty());
		return c;
	}

	public static CommonCommentAdapter adapter(CommonCommentActivity c) {
		// The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
		// screen's own adapter; before setAdapter this returns null.
		HeaderViewListAdapter h = (HeaderViewListAdapter) ((ListView) c.findViewById(R.id.common_comment_lv)).getAdapter();
		return h == null ? null : (CommonCommentAdapter) h.getWrappedAdapter();
	}

	/** Row i of the detail, as the list binds it: 0 the post, 1 the praisers, then the comments. */
	public static View row(CommonCommentActivity c, int i) {
		// Binds a fresh row with no convertView, so each call reflects the adapter's current data.
		return adapter(c).getView(i, null, (ListView) c.findViewById(R.id.common_comment_lv));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Map<String, Object> comment(Object fId, Map<String, Object> by, String message) {
		// Inserts straight into the comment table with no reply target and a fixed creation time,
		// bypassing the app.
		Map<String, Object> c = Backend.get().insert("feed_comment", "fc_id");
		c.put("f_id", fId);
		c.put("u_id", by.get("u_id"));
		c.put("fc_message", message);
		c.put("fc_replyuid", "");
		c.put("fc_created", "1500000000");
		return c;
	}

	static Object feedOf(Map<String, Object> author) {
		// The text holds two segments split by "*@$" and two image keys split by "|". The detail's
		// text view shows only the first segment, as detailShowsPostPraisersAndComments checks.
		return HomeApi.addFeed((String) author.get("u_id"), "你好*@$第二段", "qn-a|qn-b", "1").get("f_id");
	}

	static View menu(CommonCommentActivity c, int id) {
		// Opens the top-right menu, then looks the item up in the popup it showed.
		c.findViewById(R.id.btn_next).performClick();
		return latestPopup().getContentView().findViewById(id);
	}

	@Test
	public void detailShowsPostPraisersAndComments() throws Exception {
		Map<String, Object> author = newUser("作者"), fan = newUser("粉丝");
		logIn(fan);
		Object fId = feedOf(author);
		Map<String, Object> p = Backend.get().insert("feed_praise", "fp_id");
		p.put("f_id", fId);
		p.put("u_id", author.get("u_id"));
		comment(fId, fan, "写得好");
		CommonCommentActivity c = open(fId);
		// Row 0 carries the post, its author and its praise count. Row 1 holds one avatar per
		// praiser, and row 2 is the first comment.
		View head = row(c, 0);
		assertEquals("作者", text(head, R.id.common_comment_ower_name));
		assertEquals("你好", text(head, R.id.common_comment_details));
		assertEquals("1", text(head, R.id.common_comment_like_tv));
		assertEquals(1, ((LinearLayout) row(c, 1).findViewById(R.id.common_comment_second_item_ll)).getChildCount());
		assertEquals("写得好", text(row(c, 2), R.id.common_comment_item_details));
	}

	@Test
	public void commentsRepliesAndMentions() throws Exception {
		final Map<String, Object> author = newUser("楼主"), me = newUser("我"), a = newUser("甲"), b = newUser("乙");
		logIn(me);
		final Object fId = feedOf(author);
		comment(fId, b, "沙发");
		final CommonCommentActivity c = open(fId);
		assertEquals("表情", ((TextView) c.findViewById(R.id.common_comment_face)).getText().toString());
		// The reply button on the first comment points the input's hint at that commenter, so the
		// next send is stored as a reply to b.
		row(c, 2).findViewById(R.id.common_comment_item_reply).performClick();
		EditText et = (EditText) c.findViewById(R.id.common_comment_et);
		assertEquals("回复 乙:", et.getHint().toString());
		et.setText("谢谢");
		c.findViewById(R.id.common_comment_send).performClick();
		waitFor(() -> Backend.get().find("feed_comment", "fc_message", "谢谢") != null);
		assertEquals(b.get("u_id"), Backend.get().find("feed_comment", "fc_message", "谢谢").get("fc_replyuid"));
		assertNotNull(Backend.get().find("notice", "u_id2", b.get("u_id")));

		// Mentions a and then b through the @ picker, each time returning the targetID and
		// targetName extras as the picker would.
		for (Map<String, Object> who : new Map[] { a, b }) {
			c.findViewById(R.id.common_comment_at).performClick();
			ShadowActivity.IntentForResult at = shadowOf(c).getNextStartedActivityForResult();
			shadowOf(c).receiveResult(at.intent, Activity.RESULT_OK, new Intent().putExtra("targetID", (String) who.get("u_id"))
					.putExtra("targetName", "@" + who.get("u_name") + "　"));
		}
		// The text keeps only the mention of b, so at_uids holds b alone even though both users
		// were picked.
		et.setText("同意 @乙　");
		c.findViewById(R.id.common_comment_send).performClick();
		waitFor(() -> Backend.get().find("feed_comment", "fc_message", "同意 @乙　") != null);
		assertEquals(b.get("u_id"), Backend.get().find("feed_comment", "fc_message", "同意 @乙　").get("at_uids"));
		// The author's notice for this comment carries n_type 11, unlike the 12 that a praise
		// produces below.
		assertEquals("11", Backend.get().find("notice", "u_id2", author.get("u_id")).get("n_type"));
	}

	@Test
	public void praisesAndUnpraises() throws Exception {
		final Map<String, Object> author = newUser("被赞"), me = newUser("点赞");
		logIn(me);
		final Object fId = feedOf(author);
		final CommonCommentActivity c = open(fId);
		// The like area on the post row toggles the praise: this tap adds the backend row and the
		// next one removes it.
		row(c, 0).findViewById(R.id.common_comment_like_ll).performClick();
		waitFor(() -> Backend.get().find("feed_praise", "f_id", fId) != null);
		assertEquals("12", Backend.get().find("notice", "u_id2", author.get("u_id")).get("n_type"));
		// Rebinds row 0 on each poll until the shown count reaches 1.
		waitFor(() -> "1".equals(text(row(c, 0), R.id.common_comment_like_tv)));
		row(c, 0).findViewById(R.id.common_comment_like_ll).performClick();
		waitFor(() -> Backend.get().find("feed_praise", "f_id", fId) == null);
	}

	@Test
	public void favouritesAndUnfavourites() throws Exception {
		final Map<String, Object> author = newUser("藏主"), me = newUser("收藏家");
		logIn(me);
		final Object fId = feedOf(author);
		CommonCommentActivity c = open(fId);
		// The same menu item toggles the favourite, and the toast text tells which way it went.
		menu(c, R.id.common_single_collect).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me.get("u_id"), Backend.get().find("favorite", "f_id", fId).get("u_id"));
		menu(c, R.id.common_single_collect).performClick();
		waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Backend.get().find("favorite", "f_id", fId));
	}

	@Test
	public void deletesOwnFeed() throws Exception {
		Map<String, Object> me = newUser("删帖");
		logIn(me);
		final Object fId = feedOf(me);
		final CommonCommentActivity c = open(fId);
		// On one's own feed this menu item opens a dialog with a delete button; the activity
		// finishes once the deletion has gone through.
		menu(c, R.id.common_single_images).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
		waitFor(() -> c.isFinishing());
		assertNull(Backend.get().find("feed", "f_id", fId));
	}

	@Test
	public void sharesThroughUmeng() throws Exception {
		Map<String, Object> author = newUser("分享者");
		logIn(newUser("读者"));
		Object fId = feedOf(author);
		CommonCommentActivity c = open(fId);
		menu(c, R.id.common_single_camera).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://wap.notes.example/wap/member/mypage_comment?fid=" + fId, UMShareUtils.mController.shared.targetUrl);
		assertTrue(UMShareUtils.mController.shared.title.contains("分享者"));
	}

	@Test
	public void reportsTheFeedAndItsAuthor() throws Exception {
		Map<String, Object> author = newUser("被举报"), me = newUser("举报者");
		logIn(me);
		CommonCommentActivity c = open(feedOf(author));
		// On someone else's feed the same menu item leads to ReportActivity instead of the delete
		// dialog.
		menu(c, R.id.common_single_images).performClick();
		ReportActivity r = openStarted(c, ReportActivity.class);
		r.findViewById(R.id.reportcontent2).performClick();
		r.findViewById(R.id.add_report).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> row = Backend.get().find("report", "uid", me.get("u_id"));
		assertEquals("1", row.get("type"));
		assertEquals(author.get("u_id"), row.get("tuid"));
	}

	@Test
	public void menuWithoutNetworkDoesNotCrash() throws Exception {
		logIn(newUser("离线"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network nothing is awaited; only the toast from the menu click is
		// checked.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonCommentActivity.class);
		CommonCommentActivity c = start(CommonCommentActivity.class, i.putExtra("gupId", "1").putExtra("from", 1));
		c.findViewById(R.id.btn_next).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void praiseOnPageTwoKeepsCommentsUnique() throws Exception {
		Map<String, Object> author = newUser("长帖"), me = newUser("翻页");
		logIn(me);
		final Object fId = feedOf(author);
		// Twelve comments are stored, so with every page loaded the list shows 14 rows, counting
		// the post and praiser rows.
		for (int i = 0; i < 12; i++) {
			comment(fId, author, "评论" + i);
		}
		final CommonCommentActivity c = open(fId);
		final CommonCommentAdapter a = adapter(c);
		// addPage requests the next page of comments.
		a.addPage();
		waitFor(() -> a.getCount() == 14);
		row(c, 0).findViewById(R.id.common_comment_like_ll).performClick();
		// Waits for the praise to change the row count from 14, then pins the count at 12.
		waitFor(() -> a.getCount() != 14);
		assertEquals(12, a.getCount());
	}
}
