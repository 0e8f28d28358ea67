/*
 * Tests sending photos and voice from ChatActivity to a peer connected with a plain Smack client.
 * A photo is chosen through the add-photo dialog's album entry and the picker result is fed back.
 * A voice message goes through record(), which switches to voice mode and holds the voice button
 * while writing the recording file's content, then releases it. Each test then reads what the peer
 * receives: a body holding the upload key and a header with the type and the size or duration. It
 * also checks the backend's upload record and stored bytes, and the chat row's state.
 */
package com.yj.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.chat.ui.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

public class ChatSendMediaTest extends ChatTestSupport {

	/** A photo picked from the album is uploaded, its key sent with its size, and shown. */
	@Test
	public void sendsAPhoto() throws Exception {
		final ChatActivity chat = openChat().get();
		chat.findViewById(R.id.photo_add_btn).performClick();
		// Item 1 of the dialog is the album; ChatSendRulesTest uses item 0 for the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Message m = peerReceives();
		assertEquals("image", header(m, "type"));
		// "40" is the width of the 40×30 image that photo() writes.
		assertEquals("40", header(m, "width"));
		// The message body is the key the upload was stored under, so it finds both the upload row
		// and the file.
		Map<String, Object> upload = Backend.get().find("chat_media", "key", m.getBody());
		assertNotNull(upload);
		assertEquals(chat.getPackageManager().getPackageInfo(chat.getPackageName(), 0).versionName, upload.get("app_version"));
		assertTrue(Backend.get().files.get(m.getBody()).length > 0);
		// until also moves the app clock on, so the delayed send can run and mark the row as
		// uploaded.
		until(() -> rows(chat).getCount() == 1 && ((ChatMessage) rows(chat).getItem(0)).getIsUpload());
	}

	/** A picked photo taken on its side is sent, and the album's file stays as it was. */
	@Test
	public void sendingARotatedPhotoLeavesThePickedFile() throws Exception {
		final ChatActivity chat = openChat().get();
		File f = photo();
		ExifInterface exif = new ExifInterface(f.getPath());
		// Marks the file as rotated 90°. saveAttributes rewrites the file, so its bytes are
		// captured only after that.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		byte[] before = Files.readAllBytes(f.toPath());
		chat.findViewById(R.id.photo_add_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertEquals("image", header(peerReceives(), "type"));
		// The sent image may be turned, but the picked file on disk must keep exactly its old
		// bytes.
		assertArrayEquals(before, Files.readAllBytes(f.toPath()));
	}

	/** A held-down recording is uploaded on release and sent with its duration, which the row shows. */
	@Test
	public void sendsAVoiceMessage() throws Exception {
		final ChatActivity chat = openChat().get();
		record(chat, "#!AMR\n recorded");
		Message m = peerReceives();
		assertEquals("sound", header(m, "type"));
		// The button is held for 1.3 s in record, so the reported duration is at least that.
		assertTrue(Float.parseFloat(header(m, "duration")) >= 1.3f);
		assertEquals("#!AMR\n recorded", new String(Backend.get().files.get(m.getBody())));
		until(() -> rows(chat).getCount() == 1);
		View row = rows(chat).getView(0, null, (ListView) chat.findViewById(R.id.chat_lv));
		// The 1.3 s recording shows as "1 ’" in its row.
		assertEquals("1 ’", ((TextView) row.findViewById(R.id.talk_box_sound_tv)).getText().toString());
		// The upload succeeded, so the loading spinner is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.loading).getVisibility());
	}

	/** A voice message not uploaded (an empty recording, which the upload refuses) shows its spinner. */
	@Test
	public void voiceMessageShowsItsSpinnerUntilUploaded() throws Exception {
		final ChatActivity chat = openChat().get();
		// An empty recording is refused by the upload, so the row keeps its spinner visible.
		record(chat, "");
		until(() -> rows(chat).getCount() == 1);
		View row = rows(chat).getView(0, null, (ListView) chat.findViewById(R.id.chat_lv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.loading).getVisibility());
	}

	/** Holds the voice button down for 1.3 s while the recording's file gets the content. */
	private static void record(ChatActivity chat, String content) throws Exception {
		// Switches the input from text to voice mode, which shows the voice button.
		chat.findViewById(R.id.chatting_mode_btn).performClick();
		View voice = chat.findViewById(R.id.chat_voice_btn);
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		final File dir = Utils.getAudioRoot();
		// Pressing down starts a recording file in the audio root; the wait assumes that folder
		// holds no other file.
		until(() -> dir.listFiles().length == 1);
		// Overwrites the recording file with the given content, which is what the upload then
		// carries.
		FileOutputStream out = new FileOutputStream(dir.listFiles()[0]);
		out.write(content.getBytes());
		out.close();
		Thread.sleep(1300);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
