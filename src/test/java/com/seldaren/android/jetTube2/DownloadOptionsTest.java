/*
 * Drives the video details screen and its download options tab under Robolectric and checks which
 * intent, dialog or toast each tap produces. The helpers build the details activity from a title,
 * a video ID and stream extras. They then take the intent behind its "downloads" tab and start
 * that as the options activity, so every options test goes through the details screen first. The
 * helpers and stream constants are static so the service tests reuse them, and a preference
 * written with setPreference stays in the default preferences for the rest of that test.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seldaren.Utils.RtspMediaPlayer2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadOptionsTest {
    /**
     * One stream per format, an RTSP 3GP link and two HTTP links that differ only in itag; tests
     * pass them as extras and compare started intents against them.
     */
    static final String GP3 = "rtsp://v.test.example/video.3gp";
    static final String FLV = "http://v.test.example/videoplayback?itag=5";
    static final String MP4 = "http://v.test.example/videoplayback?itag=18";

    /** The details screen of the video "Clip: one" with the given stream extras (key, url, ...). */
    static more_info_tab details(String... streams) {
        // The title and ID extras come back later, e.g. the share text ends in vid00000001 and
        // saved files are named after "Clip: one".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), more_info_tab.class)
                .putExtra("selectedVideoTitle", "Clip: one").putExtra("videoID", "vid00000001");
        // Streams come as key, url pairs; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < streams.length; i += 2)
            intent.putExtra(streams[i], streams[i + 1]);
        // setup() runs create, start, post-create, resume and visible, so the tabs are built
        // before the screen is returned.
        return Robolectric.buildActivity(more_info_tab.class, intent).setup().get();
    }

    /** Its download options tab, run from the intent the details screen gave the tab. */
    static ActivityController<jetToyDownloadList> optionsScreen(String... streams) {
        // Written before the tab activity is built so the options screen starts with downloading
        // enabled; tests that want it off change it afterwards.
        setPreference("IsDownloadVersion", true);
        // Reads the tab's content intent instead of clicking the tab, so the options activity gets
        // exactly the extras the details screen forwarded.
        Intent tab = shadowOf(shadowOf(details(streams).getTabHost()).getSpecByTag("downloads")).getContentAsIntent();
        return Robolectric.buildActivity(jetToyDownloadList.class, tab).setup();
    }

    static jetToyDownloadList options(String... streams) {
        return optionsScreen(streams).get();
    }

    static void setPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    /** Long-presses a row and picks the item from the context menu the screen builds for it. */
    static MenuItem contextMenu(jetToyDownloadList list, int row, int itemId) {
        // row is a child index of the list view, not a stream index; in these tests row 1 is the
        // first stream.
        list.getListView().getChildAt(row).performLongClick();
        // The long press is expected to show the menu as an alert dialog whose list items are
        // MenuItems; only the latest such dialog is searched.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                shadowOf(menu).performItemClick(i);
                return (MenuItem) menu.getItemAtPosition(i);
            }
        // An ID missing from the menu fails the test instead of returning null.
        throw new AssertionError("no menu item " + itemId);
    }

    static void assertViewed(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void rowsPlayEachFormatTheirWay() {
        // Three streams give four rows: 1 plays the 3GP, 2 asks before viewing the FLV, 3 toasts
        // that audio playback is unsupported, 4 views the MP4.
        jetToyDownloadList list = options("3gplow", GP3, "flvlow", FLV, "mp4high", MP4);
        ShadowListView rows = shadowOf(list.getListView());
        ShadowActivity screen = shadowOf(list);
        // With usedefaultplayer unset the 3GP goes to RtspMediaPlayer2 with its URL in rtsp_path,
        // not to a view intent.
        rows.performItemClick(1);
        Intent player = screen.getNextStartedActivity();
        assertEquals(RtspMediaPlayer2.class.getName(), player.getComponent().getClassName());
        assertEquals(GP3, player.getStringExtra("rtsp_path"));
        rows.performItemClick(2);
        // The FLV row starts nothing until the yes button of its dialog is pressed.
        assertNull(screen.getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertViewed(FLV, screen.getNextStartedActivity());
        rows.performItemClick(3);
        assertEquals(list.getString(R.string.DoesNotSupportAudioPlayback), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getNextStartedActivity());
        rows.performItemClick(4);
        assertViewed(MP4, screen.getNextStartedActivity());
        // With the preference false the same 3GP row starts a view intent instead of the in-app
        // player.
        setPreference("usedefaultplayer", false);
        rows.performItemClick(1);
        assertViewed(GP3, screen.getNextStartedActivity());
    }

    @Test
    public void artworkOnDetailsPlaysTheMp4() {
        more_info_tab info = details("flvlow", FLV, "mp4high", MP4);
        info.findViewById(R.id.artwork).performClick();
        assertViewed(MP4, shadowOf(info).getNextStartedActivity());
        // Without an MP4 stream the artwork does nothing and its play overlay is hidden.
        more_info_tab noMp4 = details("flvlow", FLV);
        noMp4.findViewById(R.id.artwork).performClick();
        assertNull(shadowOf(noMp4).getNextStartedActivity());
        assertEquals(View.GONE, noMp4.findViewById(R.id.play_on_image).getVisibility());
    }

    @Test
    public void shareSendsTheWatchLink() {
        jetToyDownloadList list = options("mp4high", MP4);
        contextMenu(list, 1, R.id.item2_Share);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent; its text is the watch link built from videoID
        // and its subject comes from the title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.youtube.com/watch?v=vid00000001", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Watch this video : Clip: one", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playFromMenuWarnsForEveryFormatUntilTicked() {
        jetToyDownloadList list = options("3gplow", GP3, "mp4high", MP4);
        // Row 2 is the MP4 here, and it still shows the warning; once the box is ticked, row 1's
        // 3GP starts the player with no dialog.
        contextMenu(list, 2, R.id.item1_Show);
        Dialog warning = ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.chkbox)).setChecked(true);
        warning.findViewById(R.id.btnyes).performClick();
        assertViewed(MP4, shadowOf(list).getNextStartedActivity());
        contextMenu(list, 1, R.id.item1_Show);
        assertEquals(GP3, shadowOf(list).getNextStartedActivity().getStringExtra("rtsp_path"));
    }

    @Test
    public void screenKeepsOneServiceBindingFromResumeToDestroy() {
        ActivityController<jetToyDownloadList> screen = optionsScreen("mp4high", MP4);
        // Pausing and resuming more than once must not leave an extra binding behind, and after
        // destroy none may remain.
        screen.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
