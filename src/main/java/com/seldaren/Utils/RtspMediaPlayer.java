/*
 * Plays a video into a SurfaceView with MediaPlayer. onCreate sets a fullscreen layout and reads
 * the path and extras from the Intent; surfaceCreated builds and prepares the player for that
 * path; playback starts only once both onPrepared and a nonzero onVideoSizeChanged have arrived,
 * whichever comes second calling startPlayback. onPause and onDestroy release the player and clear
 * the flags, so a new surface starts the handshake again.
 */
package com.seldaren.Utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldaren.android.jetTube2.R;

/**
 * Test class for rtsp playback.
 * 
 */
public class RtspMediaPlayer extends Activity implements OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private int videoWidth;
	private int videoHeight;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private boolean videoReady = false;
	// flag set once a valid
	// video size is known
	private boolean playerPrepared = false;
	// flag to trigger video player after
	// media has been prepared
	private String mediaPath;
	// path or URL of the media to play
	private Bundle extras;

	/**
	 * Nulls the field, so a second call does nothing.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {

			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Clears both readiness flags, so startPlayback needs both callbacks again.
	 */
	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		playerPrepared = false;
		videoReady = false;
	}

	private void startPlayback() {
		Log.v("RtspPlayer", "startVideoPlayback");
		// Fixes the surface buffer to the video's reported dimensions before playback begins.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();
	}

	// Implement CallBack functions
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		Log.d("RtspPlayer", "onBufferingUpdate percent:" + percent);

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.d("RtspPlayer", "onCompletion called");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("RtspPlayer", "onVideoSizeChanged called");
		// A zero dimension is logged and ignored, leaving videoReady and the stored size as they
		// were.
		if (width == 0 || height == 0) {
			Log.e("RtspPlayer", "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		videoReady = true;
		videoWidth = width;
		videoHeight = height;
		// Either this or onPrepared may arrive last; the one that finds both flags set starts
		// playback.
		if (playerPrepared && videoReady) {
			startPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d("RtspPlayer", "onPrepared called");
		playerPrepared = true;
		if (playerPrepared && videoReady) {
			startPlayback();
		}
	}

	// methods of SurfaceHolder_Callback
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d("RtspPlayer", "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d("RtspPlayer", "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("RtspPlayer", "surfaceCreated called");
		// The "media" extra picks how mediaPath is chosen: 4 replaces it with an empty path and
		// shows a prompt, 5 keeps the Intent's path and prompts only if it is empty, and any other
		// value keeps the Intent's path without a prompt.
		int mediaType = extras.getInt("media");
		resetState();
		try {
			switch (mediaType) {
			case 4:
				mediaPath = ""; // TODO Set file path here

				if (mediaPath == "") {
					Toast.makeText(
							RtspMediaPlayer.this,
							"Please edit MediaPlayerDemo_Video Activity, "
									+ "and set the path variable to your media file path."
									+ " Your media file must be stored on sdcard.", Toast.LENGTH_LONG).show();
				}
				break;
			case 5:
				if (mediaPath == null || mediaPath.isEmpty()) {
					Toast.makeText(
							RtspMediaPlayer.this,
							"Please edit MediaPlayerDemo_Video Activity, "
									+ "and set the path variable to your media file URL.", Toast.LENGTH_LONG).show();
				}
				break;
			}

			// Create a new media player and set the listeners
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(mediaPath);
			mediaPlayer.setDisplay(surfaceHolder);
			// prepare blocks until the source is ready or throws.
			mediaPlayer.prepare();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// Any failure during setup is only logged; the activity stays open without playback.
			Log.e("RtspPlayer", "error: " + e.getMessage(), e);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so the title bar and fullscreen
		// flags are set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove title bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtspplayer_layout);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// surfaceCreated, called later, uses both of these.
		mediaPath = getIntent().getStringExtra("rtsp_path");
		extras = getIntent().getExtras();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy after a pause, releasePlayer finds null and does nothing.
		releasePlayer();
		resetState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releasePlayer();
		resetState();
	}

}
