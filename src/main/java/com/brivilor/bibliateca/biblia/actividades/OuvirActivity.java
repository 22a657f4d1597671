/*
 * Streams a chapter's audio for a book chosen by intent extras and shows a play/pause control with
 * a seek bar. onCreate sets up the MediaPlayer listeners, resolves the book name from the Bible
 * database, builds a remote MP3 address from Util.nomeLivro and the chapter, and starts
 * asynchronous preparation. onPrepared marks the player ready and starts playback through
 * togglePlayPause. While playing, primarySeekBarProgressUpdater reposts itself every second to
 * move the seek bar, buffering updates drive its secondary progress, and onDestroy clears pending
 * posts before releasing the player.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.Util;

import java.io.IOException;

public class OuvirActivity extends Activity implements View.OnTouchListener,
		MediaPlayer.OnBufferingUpdateListener {
	private TextView mSelectedTrackTitle;
	private ImageView mPlayerControl;
	private SeekBar seekBarProgress;
	private MediaPlayer mMediaPlayer;
	private int mediaFileLengthInMilliseconds; // this value contains the song
												// duration in milliseconds.
												// Look at getDuration() method
												// in MediaPlayer class
	private final Handler handler = new Handler();
	private BibliasDBAdapter db;
	/**
	 * Set only in onPrepared; control clicks are ignored until then, so start and pause never
	 * reach an unprepared player.
	 */
	private boolean mPrepared;
	String nomeLivro, textoAudio;
	int idLivro, capitulo, versiculo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ouvir);

		mSelectedTrackTitle = (TextView) findViewById(R.id.texto_audio);

		// initialize play back controller placeholder - its just an image view
		mPlayerControl = (ImageView) findViewById(R.id.player_control);
		// initialize seek bar progress
		seekBarProgress = (SeekBar) findViewById(R.id.SeekBarTestPlay);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer
				.setOnBufferingUpdateListener(this);
		mMediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mPrepared = true;
						togglePlayPause();
					}
				});
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mPlayerControl
								.setImageResource((R.drawable.ic_play));
					}
				});

		seekBarProgress.setMax(99); // It means 100% .0-99
		seekBarProgress.setOnTouchListener(this);

		mPlayerControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPrepared) {
					togglePlayPause();
				}
			}
		});

		db = new BibliasDBAdapter(this);
		db.open();

		Intent i = getIntent();
		// Book id defaults to 1; column 0 gives its id and column 2 its name.
		Cursor c = db.getLivro(i.getIntExtra("livro", 1));

		idLivro = c.getInt(0);
		nomeLivro = c.getString(2);
		c.close();
		
		// Chapter and verse are used as given, defaulting to 1; the verse appears only in the
		// title, not in the audio address.
		capitulo = i.getIntExtra("capitulo", 1);
		versiculo = i.getIntExtra("versiculo", 1);

		textoAudio = nomeLivro + " " + capitulo + ":" + versiculo;
		mSelectedTrackTitle.setText(textoAudio);
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
		try {
			// The file name is the Util.nomeLivro value, an underscore and the chapter number plus
			// ".mp3", inside a folder with the same name.
			String url = "http://assets.gospelmais.com.br/biblia/" + Util.nomeLivro(idLivro)
							+ "/" + Util.nomeLivro(idLivro) + "_" + capitulo
							+ ".mp3";

			mMediaPlayer.setDataSource(url);
			System.out.println(Util.nomeLivro(idLivro) + "_" + capitulo
					+ ":" + versiculo);
			// Returns at once, and onPrepared starts playback; an IOException from setDataSource
			// is only printed, which leaves the control inert.
			mMediaPlayer.prepareAsync();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Refreshes the duration on each call because the seek arithmetic in onTouch depends on it.
	 */
	private void togglePlayPause() {
		// to get the current duration
		mediaFileLengthInMilliseconds = mMediaPlayer.getDuration();

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mPlayerControl.setImageResource(R.drawable.ic_play);
		} else {
			mMediaPlayer.start();
			mPlayerControl.setImageResource(R.drawable.ic_pause);
		}
		// Starts the progress loop; after a pause it sets the bar once and does not repost.
		primarySeekBarProgressUpdater();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop the pending progress updates before the player is released
		handler.removeCallbacksAndMessages(null);
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.SeekBarTestPlay) {
			/**
			 * seekBar change progress as per the touch by user
			 */
			if (mMediaPlayer.isPlaying()) {
				SeekBar sbProgress = (SeekBar) v;
				// Divides before multiplying: duration 185000 ms at progress 50 gives 1850 * 50 =
				// 92500 ms. Returning false lets the SeekBar handle the touch as well.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
						* sbProgress.getProgress();
				mMediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percentage) {
		/**
		 * Method which updates the SeekBar secondary progress by current audio
		 * buffering progress
		 */
		seekBarProgress.setSecondaryProgress(percentage);
	}

	/**
	 * Method which updates the SeekBar primary progress by current song playing
	 * position
	 */
	private void primarySeekBarProgressUpdater() {
		// This math construction gives a percentage of "was playing"/"song length"
		seekBarProgress
				.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
		// Example progress: position 30000 of 120000 ms gives 0.25 * 100 = 25.
		if (mMediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}
	}
}
