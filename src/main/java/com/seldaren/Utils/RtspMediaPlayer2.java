/*
 * Plays the path or URL from the "rtsp_path" extra in a VideoView with a transparent
 * MediaController. While the video buffers, a BufferingWaitTask shows a spinner dialog until the
 * buffer reaches 100 percent, and CompletionFinisher closes the activity when playback ends.
 */
package com.seldaren.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.seldaren.android.jetTube2.R;

/**
 * Test class for rtsp playback.
 *
 */
public class RtspMediaPlayer2 extends Activity {

    private String mediaPath = "";
    /**
     * Package-private so BufferingWaitTask can poll its buffer percentage.
     */
    VideoView videoView;

    @Override
    protected void onStop() {
       super.onStop();
    }

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove title bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        setContentView(R.layout.rtspplayer_layout2);
		videoView = (VideoView) findViewById(R.id.surface);
		mediaPath = getIntent().getStringExtra("rtsp_path");

        // Without a path only a toast appears; the activity stays open and plays nothing.
        if (mediaPath == null || mediaPath.isEmpty()) {
            Toast.makeText(RtspMediaPlayer2.this,  "Please set URL/path", Toast.LENGTH_LONG).show();
        }
        else {
                MediaController controller = new MediaController(this);
                controller.setBackgroundColor(Color.TRANSPARENT);
                videoView.setVideoURI(Uri.parse(mediaPath));
                videoView.setMediaController(controller);
                videoView.requestFocus();
                videoView.setOnCompletionListener(new CompletionFinisher(this));
                controller.show();
                videoView.start();
                // Started after playback is requested, so the dialog covers the buffering phase.
                BufferingWaitTask w = new BufferingWaitTask(this);
                w.execute();
        }
    }
}
