package com.yj.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.yj.chat.ui.ChatActivity;
import com.yj.common.FLFile;
import com.yj.util.ExifUtil;
import com.yj.util.FileUtils;

import java.io.File;

/**
 * Takes a photo with the system camera into a new file under DEFAULT_IMAGE_STORE_DIR. The result
 * comes back to the activity as request 1011; imageUri is that file.
 */
public class CameraClickListener {

	public static final int REQUEST_TAKE_PICTURE = 1011;
	public static final String DEFAULT_IMAGE_STORE_DIR = FLFile.getSDPath() + "/note/images/";

	static {
		new File(DEFAULT_IMAGE_STORE_DIR).mkdirs();
	}

	private Activity activity;
	public Uri imageUri;

	/** The flag changes nothing: the photo is taken the same way either way. */
	public CameraClickListener(Activity activity, boolean flag) {
		this.activity = activity;
	}

	public void jumpToTakePicture() {
		jumpToTakePicture(activity);
	}

	/** Starts the camera from the given activity; a chat screen is also told the file's path. */
	public void jumpToTakePicture(Activity from) {
		File file = new File(DEFAULT_IMAGE_STORE_DIR + "note_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		imageUri = Uri.fromFile(file);
		if (from instanceof ChatActivity) {
			((ChatActivity) from).setImagePath(file.getAbsolutePath());
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		from.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
	}

	/** Saves the bitmap as a new JPEG and returns its path. */
	public String saveImage(Bitmap bitmap) {
		return FileUtils.bitmap2FilePath(bitmap);
	}

	public static int readPictureDegree(String path) {
		return ExifUtil.getExifRotation(path);
	}

	/** The bitmap turned clockwise by degree (null stays null). */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
