/*
 * Plays the daily song passed in the lastMaterial extra and shows its title, singer, lyrics and
 * cover. One MediaPlayer is created lazily on the first tap and prepared asynchronously. The
 * preparing flag and isPlaying together decide what a tap does: pause, start, or ignore. Errors
 * release the player and reset the flag, and so does onPause, so the next tap always starts over
 * with a new player.
 */
package com.lanvetix.note.ui.home;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.LastMaterial;
import com.yj.common.QiniuUtil;
import com.yj.main.BaseActivity;
import com.yj.util.ImageLoadUtil;

import java.io.IOException;

/**
 * The daily song (extra Bundle "lastMaterial"): cover, title, singer and lyrics; the button
 * plays and pauses it.
 */
public class HomeMusicActivity extends BaseActivity {

	private LastMaterial song;
	private MediaPlayer player;
	private ImageView home_music_play;
	/**
	 * True from prepareAsync until onPrepared or onError. Taps in that window are ignored, so
	 * start is never called on a player that is not ready.
	 */
	private boolean preparing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_music);
		// Requires the lastMaterial extra; an intent without extras throws here.
		song = (LastMaterial) getIntent().getExtras().getSerializable("lastMaterial");
		findCommonView();
		btn_pre.setOnClickListener(this);
		title.setText(song.getEm_music_title());
		((TextView) findViewById(R.id.home_music_author)).setText(song.getEm_music_author());
		((TextView) findViewById(R.id.home_music_word)).setText(song.getEm_music_word());
		ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(song.getEm_image_path_qn()),
				(ImageView) findViewById(R.id.home_music_cover), R.drawable.guapi);
		home_music_play = (ImageView) findViewById(R.id.home_music_play);
		home_music_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.home_music_play) {
			return;
		}
		if (isPlaying()) {
			player.pause();
			home_music_play.setBackgroundResource(R.drawable.home_mp3_play);
			return;
		}
		try {
			if (player == null) {
				player = new MediaPlayer();
				// The audio URL is a fixed prefix plus the song's _qn path, unlike the cover,
				// which is built by QiniuUtil.
				player.setDataSource("http://image.notebook.example/" + song.getEm_audio_path_qn());
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						preparing = false;
						mp.start();
						home_music_play.setBackgroundResource(R.drawable.home_mp3_pause);
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						// The field may already hold a newer player by the time this fires, so it
						// is cleared only if it is still this one.
						if (player == mp) {
							player = null;
						}
						preparing = false;
						home_music_play.setBackgroundResource(R.drawable.home_mp3_play);
						return true;
					}
				});
				preparing = true;
				player.prepareAsync();
				return;
			}
			if (preparing) {
				return;
			}
			player.start();
			home_music_play.setBackgroundResource(R.drawable.home_mp3_pause);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			if (player != null) {
				player.release();
			}
			player = null;
			preparing = false;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Leaving the screen releases the player, so coming back and tapping prepares again and plays
	 * from the start, not from where it paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.release();
			player = null;
			preparing = false;
			home_music_play.setBackgroundResource(R.drawable.home_mp3_play);
		}
	}
}
