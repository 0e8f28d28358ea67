/*
 * Shows one chat album photo full-screen in an ImageView built in code and loaded by Picasso, with
 * a placeholder until it arrives. onCreateView reads the path stored by newInstance, so the
 * fragment is meant to be created through newInstance.
 */
package com.yj.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.note.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One page of the chat album: the photo at a local path or URL, fitted to the screen.
 */
public class ChatAlbumBrowseFragment extends Fragment {
	private static final String EXTRA_PATH = "path";
	private ImageView mImageView;

	public static ChatAlbumBrowseFragment newInstance(String pathOrUrl) {
		ChatAlbumBrowseFragment f = new ChatAlbumBrowseFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_PATH, pathOrUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(getActivity());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A value starting with "http" is loaded as a URL; anything else, such as "/sdcard/a.jpg",
		// is loaded as a local File.
		String path = getArguments().getString(EXTRA_PATH);
		Picasso picasso = Picasso.with(getActivity());
		(path.startsWith("http") ? picasso.load(path) : picasso.load(new File(path)))
				.placeholder(R.drawable.place).into(mImageView);
		return mImageView;
	}

	/** Stops loading this page's photo. */
	public void cancelWork() {
		// mImageView is null until onCreateView has run, so an early call does nothing.
		if (mImageView != null) {
			Picasso.with(getActivity()).cancelRequest(mImageView);
		}
	}
}
