package com.lanvetix.note.ui.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yj.util.ImageLoadUtil;

/**
 * One page of ImageLargeActivity: the image at one URL, fitted to the screen.
 */
public class ImageLargeFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private ImageView mImageView;

	public static ImageLargeFragment newInstance(String url) {
		ImageLargeFragment f = new ImageLargeFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(getActivity());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoadUtil.loadImage(getArguments().getString(IMAGE_DATA_EXTRA), mImageView);
		return mImageView;
	}

	/** Stops the image load of this page. */
	public void cancelWork() {
		if (mImageView != null) {
			Picasso.with(mImageView.getContext()).cancelRequest(mImageView);
		}
	}
}
