/*
 * Checks that the contact picker's adapter sets each row's tick from that row's own selection,
 * whether it reuses a row view or builds a new one. It reads which drawable resource each tick
 * image was created from.
 */
package com.lanvetix.note.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvetix.note.R;

import java.util.Map;

import org.junit.Test;

public class ContactSelectTest extends FindTestSupport {

	static int tick(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.scrip_friend_bt)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowShowsItsOwnTickWhenBound() throws Exception {
		Map<String, Object> me = newUser("选");
		follow(me, newUser("甲"));
		follow(me, newUser("乙"));
		logIn(me);
		final ContactSelectActivity c = open(ContactSelectActivity.class, new Intent().putExtra("uId", id(me)));
		final ListView list = (ListView) c.findViewById(R.id.scrip_friend_list);
		waitFor(() -> rows(list) == 2);
		assertEquals(View.GONE, c.findViewById(R.id.stranger_item_ll).getVisibility());
		View first = row(list, 0);
		first.findViewById(R.id.sf_ll).performClick();
		assertEquals(R.drawable.item_select, tick(first));
		int pos = list.getHeaderViewsCount();
		// Rebinding the ticked first view for the unticked second row must reset its tick. A fresh
		// view for the first row must still come out ticked.
		assertEquals(R.drawable.item, tick(list.getAdapter().getView(pos + 1, first, list)));
		assertEquals(R.drawable.item_select, tick(list.getAdapter().getView(pos, null, list)));
	}
}
