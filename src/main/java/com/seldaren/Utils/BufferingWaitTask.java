/*
 * Shows a cancelable spinner dialog while a VideoView buffers, then removes it. AsyncTask runs
 * onPreExecute on the UI thread, then doInBackground polls the player's videoView until its buffer
 * percentage reaches 100, then onPostExecute dismisses the dialog back on the UI thread.
 */
package com.seldaren.Utils;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ProgressBar;

final class BufferingWaitTask extends AsyncTask<Object,Object,Object> {

    private RtspMediaPlayer2 player;
    private ThemedDialog dialog;

    BufferingWaitTask(RtspMediaPlayer2 player) {
        this.player = player;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Reads the package-private videoView of the activity passed in; while it reports less
        // than 100 the loop keeps going.
        while (player.videoView.getBufferPercentage() < 100) {
            // busy-wait until the video is fully buffered
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.dialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        RtspMediaPlayer2 activity = this.player;
        ThemedDialog dialog = new ThemedDialog(activity);
        dialog.setTitle("");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(null);
        dialog.addContentView(new ProgressBar(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Stored after show so onPostExecute can dismiss it; AsyncTask runs onPreExecute before
        // the other two steps, so the field is set by then.
        this.dialog = dialog;
    }
}
