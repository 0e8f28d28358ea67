package com.yj.image.browse.provider;

import com.yj.chat.Attachment;
import com.yj.chat.ChatMessage;
import com.yj.chat.db.ChatMessageDbAdapter;
import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo lists the image browsers page through: a chat's photos and a topic thread's photos.
 */
public class ImagesBrowse {
	private static final List<KeyValueModel> photoes = new ArrayList<KeyValueModel>();
	private static final List<String> threadPhotoes = new ArrayList<String>();

	/**
	 * Loads the photos of the chat with account, oldest first, as ChatAdapter names them: the local
	 * file when the attachment has one, else the server's view URL.
	 */
	public static void getChatAlbum(String account) {
		photoes.clear();
		List<ChatMessage> msgs = ChatMessageDbAdapter.getInstance().getChatMsgsOfAccountOnlyImage(account,
				SharedPreferenesManager.getCurrentLogin().getU_id());
		if (msgs == null) {
			return;
		}
		for (ChatMessage msg : msgs) {
			Attachment att = msg.getAttachment();
			String key = att == null ? msg.getBody() : att.getAttKey();
			String path = att == null ? "" : att.getLocalFilePath();
			photoes.add(new KeyValueModel(msg.getMsgId(), "".equals(path)
					? String.format("http://api.chatnote.example/message_image/view/%s", key) : path));
		}
	}

	public static List getPhotoes() {
		return photoes;
	}

	public static List<String> getThreadPhotoes() {
		return threadPhotoes;
	}

	public static void getAddedThreadImages(List<String> paths) {
		threadPhotoes.clear();
		if (paths != null) {
			threadPhotoes.addAll(paths);
		}
	}
}
