package com.yj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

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
			input.setSelection(text.length());
			chat.findViewById(R.id.chat_smile_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			GridView firstPage = (GridView) chat.findViewById(R.id.exp_container).findViewWithTag("gridview_0");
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
		waitFor(() -> rows(chat).getCount() == 2);
	}
}
