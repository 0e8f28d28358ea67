package com.lanvetix.note.ui.topic;

import com.yj.chat.ui.ChatAlbumBrowseFragment;

/**
 * One page of ImageLargeActivity: the image at one URL, fitted to the screen as the chat album shows
 * a photo.
 */
public class ImageLargeFragment extends ChatAlbumBrowseFragment {

	public static ImageLargeFragment newInstance(String url) {
		ImageLargeFragment f = new ImageLargeFragment();
		f.setArguments(ChatAlbumBrowseFragment.newInstance(url).getArguments());
		return f;
	}
}
