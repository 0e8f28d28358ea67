/*
 * Tests the rules around sending from ChatActivity. An empty input sends nothing. With no active
 * network the send shows a toast and leaves the typed text in place. After a one-second wait the
 * peer's inbox must be empty and the chat must have no rows. A camera result intent with no extras
 * must still send the photo the camera wrote to the path given in its launch intent.
 */
package com.yj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lanvetix.note.R;
import com.yj.chat.ui.ChatActivity;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatSendRulesTest extends ChatTestSupport {

	/** Empty text is not sent; with the network off the send says so and keeps the text. */
	@Test
	public void emptyTextAndNoNetworkSendNothing() throws Exception {
		ChatActivity chat = openChat().get();
		// First click happens with the input still empty and must send nothing.
		chat.findViewById(R.id.chat_send_btn).performClick();
		EditText input = (EditText) chat.findViewById(R.id.chat_input_et);
		input.setText("离线");
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("离线", input.getText().toString());
		// Waits a second so a late send would already have reached the peer's inbox before the
		// check.
		Thread.sleep(1000);
		assertNull(peerInbox.pollResult());
		assertEquals(0, rows(chat).getCount());
	}

	/** Mend: a camera result without extras sends the photo the camera wrote to its path. */
	@Test
	public void cameraResultWithoutExtrasSendsThePhoto() throws Exception {
		ChatActivity chat = openChat().get();
		chat.findViewById(R.id.photo_add_btn).performClick();
		// Item 0 of the add-photo dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The camera intent names its output file in EXTRA_OUTPUT. The test writes a photo there,
		// making parent folders first, as a camera app would.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.copy(photo().toPath(), shot.toPath());
		// The result carries no data and no extras, so the photo can only come from that output
		// path.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Message m = peerReceives();
		assertEquals("image", header(m, "type"));
	}
}
