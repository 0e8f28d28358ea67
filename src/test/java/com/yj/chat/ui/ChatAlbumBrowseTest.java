/*
 * Tests opening a received photo. The image bytes are stored in the backend under a key, and the
 * peer sends that key as an image message with width and height. The chat is opened afterwards and
 * waits for the message to show. Tapping the image row starts the album browser with a filePath
 * made of the chat media host's view path plus the key. The browser then shows the position "1 /
 * 1" and a pager with one page.
 */
package com.yj.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.chat.ChatTestSupport;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Backend;

public class ChatAlbumBrowseTest extends ChatTestSupport {

	/** Tapping a received photo opens the album browser on it, served by the chat media host. */
	@Test
	public void opensAReceivedPhoto() throws Exception {
		Backend.get().files.put("chat-image-peer1", Files.readAllBytes(photo().toPath()));
		// The trailing arguments are name/value pairs added to the message header.
		peerSends("chat-image-peer1", "image", "width", "40", "height", "30");
		final ChatActivity chat = openChat().get();
		until(() -> rows(chat).getCount() == 1);
		View row = rows(chat).getView(0, null, (ListView) chat.findViewById(R.id.chat_lv));
		row.findViewById(R.id.chat_img_rl).performClick();
		Intent browse = shadowOf(chat).getNextStartedActivity();
		// filePath is the media host's view address followed by the message body, the image key.
		assertEquals("http://api.chatnote.example/message_image/view/chat-image-peer1", browse.getStringExtra("filePath"));
		ChatAlbumBrowseActivity album = Robolectric.buildActivity(ChatAlbumBrowseActivity.class, browse).setup().get();
		assertEquals("1 / 1", ((TextView) album.findViewById(R.id.title)).getText().toString());
		assertEquals(1, ((ViewPager) album.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
