/*
 * Tests the memory-book screens: creating, renaming and deleting books in the grid, and adding
 * feed, paper and tryst material to a book and removing it. It also covers ordering a printed book
 * with a theme, and taps made while server answers are still pending. Books and material are
 * seeded as backend rows, and screens are opened with their callers' Intents. Results are checked
 * in backend tables and adapter lists. Grid cell 0 is the add tile and the books follow it, so one
 * book gives an adapter count of 2.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.MakeBook;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.find.adapter.MakeBookMainAdapter;
import com.lanvetix.note.ui.pay.AlipayActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.Backend;

public class MakeBookTest extends FindTestSupport {

	/** The memory books, as the find tab's tile opens them. */
	static MakeBookMainActivity books(Map<String, Object> me) {
		return open(MakeBookMainActivity.class, new Intent().putExtra("uId", id(me)));
	}

	static View cell(MakeBookMainActivity a, int i) {
		// Measures and lays out the whole window at 480x800 so the grid creates its cell views.
		// getChildAt only returns cells that exist after layout.
		View d = a.getWindow().getDecorView();
		d.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 800);
		return ((GridView) a.findViewById(R.id.makebook_main_feature_gv)).getChildAt(i);
	}

	/**
	 * Sets only the popup's title field and taps confirm. The brief field cb_name keeps whatever
	 * it holds.
	 */
	static void fillBookPop(String title) {
		((EditText) popup().getContentView().findViewById(R.id.cb_title)).setText(title);
		popup().getContentView().findViewById(R.id.cb_con).performClick();
	}

	@Test
	public void createRenameAndDeleteBook() throws Exception {
		Map<String, Object> me = newUser("书");
		logIn(me);
		final MakeBookMainActivity a = books(me);
		final GridView grid = (GridView) a.findViewById(R.id.makebook_main_feature_gv);
		grid.performItemClick(null, 0, 0);
		// An empty title only shows a toast and leaves the popup open, so the brief and title are
		// then filled in that same popup.
		fillBookPop("");
		assertEquals("请填写书名！", toast());
		((EditText) popup().getContentView().findViewById(R.id.cb_name)).setText("2026 夏天");
		fillBookPop("旅行");
		// Count 2 is the add tile plus the new book.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		final Map<String, Object> book = Backend.get().find("book", "u_id", id(me));
		assertEquals("旅行", book.get("b_title"));

		// Tapping the text of cell 1 opens the rename popup for the first book.
		cell(a, 1).findViewById(R.id.makebook_main_girdview_item_text).performClick();
		fillBookPop("游记");
		waitFor(() -> "游记".equals(book.get("b_title")));
		// the rename popup keeps the brief of a book made in this visit
		assertEquals("2026 夏天", book.get("b_brief"));

		// A long press turns on delete mode, which shows a delete icon on the cells.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
		cell(a, 1).findViewById(R.id.mb_main_gridview_item_delete).performClick();
		confirmDelete();
		// leaves delete mode (and its endless shaking)
		click(a, R.id.mb_root);
		waitFor(() -> Backend.get().find("book", "u_id", id(me)) == null);
		waitFor(() -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void addFeedNoteAndTrystToBookAndRemoveOne() throws Exception {
		Map<String, Object> me = newUser("素");
		Map<String, Object> friend = newUser("材");
		logIn(me);
		Map<String, Object> book = row("book", "b_id", "u_id", id(me), "b_title", "我的书");
		Map<String, Object> feed = row("feed", "f_id", "u_id", id(me), "f_message", "今天", "f_image_path_qn", "", "f_created", "1700000000");
		row("paper", "p_id", "u_id", id(me), "send_uid", id(me), "receive_uid", id(friend), "p_message", "纸条", "p_created", "1700000000",
				"p_image_path_qn", "", "p_image_path", "");
		row("tryst", "t_id", "send_uid", id(friend), "receive_uid", id(me), "t_topic", "3", "t_message", "喝咖啡", "t_address", "楼下",
				"t_time", "1700000000", "t_status", "1");
		final MakeBookMainActivity main = books(me);
		final GridView grid = (GridView) main.findViewById(R.id.makebook_main_feature_gv);
		// One seeded book plus the add tile. Tapping position 1 starts that book's material screen
		// with its bId.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 0);
		Intent showIntent = started(main, MakeBookMaterialShowActivity.class);
		assertEquals(book.get("b_id"), showIntent.getStringExtra("bId"));
		MakeBookMaterialShowActivity show = open(MakeBookMaterialShowActivity.class, showIntent);
		click(show, R.id.btn_next);
		final MakeBookMaterialSelectActivity select = open(MakeBookMaterialSelectActivity.class,
				org.robolectric.Shadows.shadowOf(show).peekNextStartedActivityForResult().intent);
		// Each pair holds a tab header to click and the list id to read after switching to that
		// tab.
		int[][] tabs = { { R.id.left_title_super_style, R.id.mb_material_body_ptrsw_feed },
				{ R.id.middle_title_super_style, R.id.mb_material_body_ptrsw_paper }, { R.id.right_title_super_style, R.id.mb_material_body_ptrsw_tryst } };
		for (int i = 0; i < 3; i++) {
			click(select, tabs[i][0]);
			final ListView list = (ListView) select.findViewById(tabs[i][1]);
			final int tab = i;
			// the three tabs share one list: wait for this tab's own material, not a late answer of the last tab
			waitFor(() -> rows(list) == 1 && new String[] { select.materialLists.get(0).getF_id(),
					select.materialLists.get(0).getP_id(), select.materialLists.get(0).getT_id() }[tab] != null);
			// Each add writes one book_content row for this book, so the count climbs 1, 2, 3
			// across the three tabs.
			row(list, 0).findViewById(R.id.mb_materail_item_add).performClick();
			final int added = i + 1;
			waitFor(() -> Backend.get().table("book_content").stream().filter(c -> book.get("b_id").equals(c.get("bc_book_id"))).count() == added);
		}
		// The select screen's result makes the material screen reload, listing the one feed just
		// added.
		returnResult(show, select);
		final ListView feeds = (ListView) show.findViewById(R.id.mb_material_body_ptrsw_feed);
		waitFor(() -> rows(feeds) == 1);
		row(feeds, 0).findViewById(R.id.mb_material_del).performClick();
		confirmDelete();
		// The removed feed's book_content row, whose bm_id is the feed id, must leave the backend
		// first and then the list.
		waitFor(() -> Backend.get().find("book_content", "bm_id", feed.get("f_id")) == null);
		waitFor(() -> rows(feeds) == 0);
	}

	@Test
	public void orderPrintedBookWithTheme() throws Exception {
		Map<String, Object> me = newUser("印");
		logIn(me);
		Map<String, Object> book = row("book", "b_id", "u_id", id(me), "b_title", "纪念册");
		MakeBookMainActivity main = books(me);
		click(main, R.id.mb_main_tv);
		final MakeBookSelectBookActivity pick = openStarted(main, MakeBookSelectBookActivity.class);
		final ListView list = (ListView) pick.findViewById(R.id.scrip_friend_list);
		waitFor(() -> rows(list) == 1);
		// With no book ticked, the order button only shows a toast.
		click(pick, R.id.mb_main_tv);
		assertEquals("请选择书！", toast());
		row(list, 0).findViewById(R.id.sf_ll).performClick();
		click(pick, R.id.mb_main_tv);
		Intent themeIntent = started(pick, MakeBookTopicActivity.class);
		OrderModel order = (OrderModel) themeIntent.getSerializableExtra("order_model");
		assertEquals(book.get("b_id"), order.getbId());
		assertEquals("book", order.getType());
		assertEquals("纪念册", order.getcName());
		MakeBookTopicActivity theme = open(MakeBookTopicActivity.class, themeIntent);
		// Confirming the theme screen unchanged starts payment with pay_type ali and theme 1.
		click(theme, R.id.mb_main_tv);
		Intent pay = started(theme, AlipayActivity.class);
		assertEquals("ali", pay.getStringExtra("pay_type"));
		assertEquals("1", ((OrderModel) pay.getSerializableExtra("order_model")).getTheme());
	}

	@Test
	public void renameBookThenTapAnotherBeforeTheAnswer() throws Exception {
		Map<String, Object> me = newUser("改");
		logIn(me);
		row("book", "b_id", "u_id", id(me), "b_title", "甲");
		row("book", "b_id", "u_id", id(me), "b_title", "乙");
		final MakeBookMainActivity a = books(me);
		final GridView grid = (GridView) a.findViewById(R.id.makebook_main_feature_gv);
		// Three is the add tile and both seeded books. books.get(1) is the first book and get(2)
		// the second.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		List<MakeBook> books = ((MakeBookMainAdapter) grid.getAdapter()).getMblist();
		String second = books.get(2).getB_title();
		cell(a, 1).findViewById(R.id.makebook_main_girdview_item_text).performClick();
		fillBookPop("丙");
		// The second cell is tapped before the rename answer arrives. The rename must still land
		// on its own book, and the other book's title must stay unchanged.
		cell(a, 2).findViewById(R.id.makebook_main_girdview_item_text).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("丙", books.get(1).getB_title());
		assertEquals(second, books.get(2).getB_title());
	}

	@Test
	public void editedBriefShowsWhenTheBookIsEditedAgain() throws Exception {
		Map<String, Object> me = newUser("简");
		logIn(me);
		// The brief is seeded. After it is edited, reopening the popup must show the new brief,
		// not the one loaded with the list.
		row("book", "b_id", "u_id", id(me), "b_title", "甲", "b_brief", "旧");
		final MakeBookMainActivity a = books(me);
		final GridView grid = (GridView) a.findViewById(R.id.makebook_main_feature_gv);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		cell(a, 1).findViewById(R.id.makebook_main_girdview_item_text).performClick();
		((EditText) popup().getContentView().findViewById(R.id.cb_name)).setText("新");
		fillBookPop("甲");
		waitFor(() -> "修改成功".equals(toast()));
		cell(a, 1).findViewById(R.id.makebook_main_girdview_item_text).performClick();
		assertEquals("新", ((EditText) popup().getContentView().findViewById(R.id.cb_name)).getText().toString());
	}

	@Test
	public void listsBooksBeyondTheFirstPage() throws Exception {
		Map<String, Object> me = newUser("多");
		logIn(me);
		// Eleven books; the grid must list all of them plus the add tile, 12 cells.
		for (int i = 0; i < 11; i++) {
			row("book", "b_id", "u_id", id(me), "b_title", "书" + i);
		}
		final GridView grid = (GridView) books(me).findViewById(R.id.makebook_main_feature_gv);
		waitFor(() -> grid.getAdapter().getCount() == 12);
	}

	@Test
	public void removeTwoFeedsBeforeTheFirstAnswer() throws Exception {
		Map<String, Object> me = newUser("删");
		logIn(me);
		final Map<String, Object> book = row("book", "b_id", "u_id", id(me), "b_title", "我的书");
		for (int i = 0; i < 2; i++) {
			Map<String, Object> feed = row("feed", "f_id", "u_id", id(me), "f_message", "第" + i + "天", "f_image_path_qn", "", "f_created", "1700000000");
			// Each feed is linked to the book by a book_content row of type feeds, keyed by the
			// feed's id.
			row("book_content", "bc_id", "bc_book_id", book.get("b_id"), "bm_type", "feeds", "bm_id", feed.get("f_id"));
		}
		MakeBookMaterialShowActivity show = open(MakeBookMaterialShowActivity.class,
				new Intent().putExtra("uId", id(me)).putExtra("bId", (String) book.get("b_id")));
		final ListView feeds = (ListView) show.findViewById(R.id.mb_material_body_ptrsw_feed);
		waitFor(() -> rows(feeds) == 2);
		// Both deletes are confirmed back to back without waiting, so the second starts before the
		// first answer. Both rows must still disappear.
		for (int i = 0; i < 2; i++) {
			row(feeds, i).findViewById(R.id.mb_material_del).performClick();
			confirmDelete();
		}
		waitFor(() -> Backend.get().find("book_content", "bc_book_id", book.get("b_id")) == null);
		waitFor(() -> rows(feeds) == 0);
	}
}
