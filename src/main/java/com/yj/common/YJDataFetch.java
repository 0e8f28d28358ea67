package com.yj.common;

import android.database.Cursor;
import android.provider.MediaStore;

import com.yj.chat.GlobalData;
import com.yj.model.FileModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's photos from the media store into AppSingleton: listFileImgAll gets every
 * image (newest first), listFileImg one entry per album (its newest image first and its count).
 */
public class YJDataFetch {

	private static YJDataFetch instance;

	public static synchronized YJDataFetch getInstance() {
		if (instance == null) {
			instance = new YJDataFetch();
		}
		return instance;
	}

	/** Runs off the UI thread; with no media store (or no photos) both lists end up empty. */
	public synchronized void browseAlbum() {
		List<FileModel> all = new ArrayList<FileModel>();
		Map<String, FileModel> albums = new LinkedHashMap<String, FileModel>();
		String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor c = null;
		try {
			c = GlobalData.sContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				FileModel f = new FileModel();
				f.setfile_id(c.getString(0));
				f.setfile_name(c.getString(1));
				f.setfile_path(c.getString(2));
				f.setfile_size(c.getString(3));
				f.setfile_created(c.getString(4));
				f.setfile_rotate(c.getInt(5));
				f.setfile_item_id(c.getString(6));
				all.add(f);
				FileModel album = albums.get(c.getString(6));
				if (album == null) {
					album = new FileModel();
					album.setfile_id(c.getString(6));
					album.setfile_name(c.getString(7));
					album.setfile_path_first(f.getfile_path());
					album.setfile_rotate(f.getfile_rotate());
					album.setcount("0");
					albums.put(c.getString(6), album);
				}
				album.setcount(String.valueOf(Integer.parseInt(album.getcount()) + 1));
			}
		} catch (RuntimeException e) {
			// No media store to read (or no permission): the lists stay empty.
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppSingleton.listFileImgAll = all;
		AppSingleton.listFileImg = new ArrayList<FileModel>(albums.values());
	}
}
