/*
 * Completion listener that stops the finished MediaPlayer and closes the given player activity; a
 * null player is ignored and the activity stays open.
 */
package com.seldaren.Utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

final class CompletionFinisher implements OnCompletionListener {

    private RtspMediaPlayer2 activity;
    
    CompletionFinisher(RtspMediaPlayer2 activity) {
        this.activity = activity;
    }
    
    public final void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            mp.stop();
            activity.finish();
        }
    }
}
