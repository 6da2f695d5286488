/*
 * Robolectric tests for the two RTSP player activities, each started with the stream path in the
 * rtsp_path extra. The RtspMediaPlayer2 tests check that a path reaches its VideoView along with a
 * themed buffering spinner, and that a missing path gives only a toast. The RtspMediaPlayer test
 * checks that a MediaPlayer is made and prepared only after the surface is created.
 */
package com.seldaren.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.seldaren.android.jetTube2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String PATH = "rtsp://v.test.example/video.3gp";

    /**
     * With a null path the extra is still present but holds no value.
     */
    private static Intent play(Class<?> player, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("rtsp_path", path);
    }

    @Test
    public void builtInPlayerPlaysThePathAndShowsItsBufferingSpinner() {
        // the buffering wait spins until VideoView reports 100 %, which never comes here: keep it from running
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        RtspMediaPlayer2 player = Robolectric.buildActivity(RtspMediaPlayer2.class, play(RtspMediaPlayer2.class, PATH)).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(PATH, video.getVideoURIString());
        // START means start() was called on the view after the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ThemedDialog && spinner.isShowing());
        // The dialog's content is a bare ProgressBar and nothing else.
        assertTrue(((ViewGroup) spinner.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void builtInPlayerWithoutPathOnlyAsksForOne() {
        RtspMediaPlayer2 player = Robolectric.buildActivity(RtspMediaPlayer2.class, play(RtspMediaPlayer2.class, null)).setup().get();
        // No URI reaches the view and no dialog is opened, so the toast is the only visible
        // effect.
        assertEquals("Please set URL/path", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player.videoView).getVideoURIString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void testPlayerPreparesItsPathOnceTheSurfaceIsCreated() {
        // Registers 1000 ms of media with no preparation delay, so prepare finishes at once and
        // the state can be checked right away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        // Records the shadow of each MediaPlayer as it is made; created[0] holds the last one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        RtspMediaPlayer player = Robolectric.buildActivity(RtspMediaPlayer.class, play(RtspMediaPlayer.class, PATH)).setup().get();
        // Starting the activity alone makes no player yet.
        assertNull(created[0]);
        SurfaceView surface = player.findViewById(R.id.surface);
        // The fake holder never creates a surface on its own, so each registered surfaceCreated
        // callback is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        assertEquals(DataSource.toDataSource(PATH), created[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, created[0].getState());
    }
}
