/*
 * Tests sending text from ChatActivity. Each round types a text, puts the caret at its end, opens
 * the expression panel and taps the first expression of its first page, then sends. The peer must
 * get the text with the expression code appended, a header of type text, and the sender's id and
 * name, and the input must be cleared. A second test checks that empty square brackets reach the
 * peer and the chat bubble unchanged.
 */
package com.yj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.chat.ui.ChatActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

public class ChatSendTextTest extends ChatTestSupport {

	/** Two texts with an expression go to the peer with their header and show in the chat. */
	@Test
	public void sendsTwoTextsWithAnExpression() throws Exception {
		final ChatActivity chat = openChat().get();
		EditText input = (EditText) chat.findViewById(R.id.chat_input_et);
		for (String text : new String[] { "你好", "在吗" }) {
			input.setText(text);
			// The caret goes at the end, so the expression is added after the text.
			input.setSelection(text.length());
			chat.findViewById(R.id.chat_smile_btn).performClick();
			// Runs posted main-thread work so the expression pages exist before the first grid is
			// looked up by its tag.
			shadowOf(Looper.getMainLooper()).idle();
			GridView firstPage = (GridView) chat.findViewById(R.id.exp_container).findViewWithTag("gridview_0");
			// Position 0 of the first page adds "[微笑]" to the input, as the sent body shows.
			firstPage.performItemClick(null, 0, 0);
			chat.findViewById(R.id.chat_send_btn).performClick();
			assertEquals("", input.getText().toString());
			Message m = peerReceives();
			assertNotNull(m);
			assertEquals(text + "[微笑]", m.getBody());
			assertEquals("text", header(m, "type"));
			assertEquals(id(me), header(m, "from_uid"));
			assertEquals("我", header(m, "from_username"));
		}
		// Both sends show as rows once the list updates.
		waitFor(() -> rows(chat).getCount() == 2);
	}

	/** Mend: a text with empty brackets shows in the chat with both brackets. */
	@Test
	public void emptyBracketsShowWhole() throws Exception {
		final ChatActivity chat = openChat().get();
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("好[]");
		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals("好[]", peerReceives().getBody());
		waitFor(() -> rows(chat).getCount() == 1);
		ViewGroup bubble = (ViewGroup) rows(chat).getView(0, null, null).findViewById(R.id.talk_box_content);
		// The bubble's first child holds the shown text, which must keep both brackets.
		assertEquals("好[]", ((TextView) bubble.getChildAt(0)).getText().toString());
	}
}
