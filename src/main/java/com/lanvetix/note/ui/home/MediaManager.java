package com.lanvetix.note.ui.home;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared player for short audio (the daily sentence): playSound starts a URL from the
 * beginning, pause stops it where it is.
 */
public class MediaManager {

	private static MediaPlayer mPlayer;

	public static void playSound(String url, MediaPlayer.OnCompletionListener onCompletion) {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(onCompletion);
		try {
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			release();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public static boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	private static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
