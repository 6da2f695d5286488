/*
 * Robolectric tests of a video's details screen and the download options list, with a TestSite
 * serving canned feed, watch and mobile pages. The first test goes from a search result to
 * more_info_tab and checks its texts and the intents it gives the downloads, comments and related
 * tabs. The second opens a shared watch link from outside and checks the option rows, sharing and
 * link parsing. The third calls YoutubeUrlFetcher directly, for a page without a mobile link and
 * for one with the stream map in quoted script text.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Each stream URL ends in its itag, so an asserted URL shows which stream was chosen: 35 or
     * 18.
     */
    static final String STREAM = "http://v.test.example/videoplayback?id=1&itag=";

    /** A watch page whose fmt_stream_map lists an FLV (itag 35) and an MP4 (itag 18) stream. */
    static String watchPage(String title) throws Exception {
        // The map holds two comma-separated entries, each a url and quality pair with the URL
        // encoded once; the whole map is encoded again when it is put in the page.
        String map = "url=" + URLEncoder.encode(STREAM + "35", "UTF-8") + "&quality=large,url="
                + URLEncoder.encode(STREAM + "18", "UTF-8") + "&quality=medium";
        // The title goes into the meta tag as given, so a caller can pass entities such as &amp;.
        return "<html><head><meta name=\"title\" content=\"" + title + "\"></head><body>&t=vjVQa1PpcFM%3D&fmt_stream_map="
                + URLEncoder.encode(map, "UTF-8") + "&fmt_list=1</body></html>";
    }

    static Intent nextStarted(Activity from) {
        // Idles until an activity start is recorded, then takes it off the queue so that the next
        // call sees only later starts.
        assertTrue(TestSite.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent tab(TabHost host, String tag) {
        return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
    }

    @Test
    public void openedResultShowsDetailsAndGivesItsTabsTheirIntents() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(MainScreenTest.FEED + "cats", TestSite.feed(new String[] {"catcatcat01", "Cat one", "ann"}));
            site.on("http://www.youtube.com/watch?v=catcatcat01", watchPage("Cat one"));
            // The rtsp link on the mobile page becomes the downloads tab's 3gpmed stream.
            site.on("http://m.youtube.com/watch?v=catcatcat01", "<a href=\"rtsp://v2.test.example/cat/video.3gp\">3gp</a>");
            test_main_view main = MainScreenTest.start();
            MainScreenTest.search(main, "cats");
            assertTrue(TestSite.idleUntil(() -> MainScreenTest.rows(main) == 1));
            main.getListView().performItemClick(null, 0, 0);
            Intent details = nextStarted(main);
            assertEquals(more_info_tab.class.getName(), details.getComponent().getClassName());
            more_info_tab info = Robolectric.buildActivity(more_info_tab.class, details).setup().get();
            assertEquals("Cat one", text(info, R.id.album));
            assertEquals("About Cat one", text(info, R.id.description));
            assertEquals("42 views", text(info, R.id.bottomtext));
            assertEquals("2010-05-01", text(info, R.id.date_added));
            assertEquals("ann", text(info, R.id.owner));
            // The playable MP4 is the itag 18 stream, and the play overlay on the image is shown
            // for it.
            assertEquals(STREAM + "18", info.mp4Url);
            assertEquals(View.VISIBLE, info.findViewById(R.id.play_on_image).getVisibility());
            Intent downloads = tab(info.getTabHost(), "downloads");
            assertEquals(jetToyDownloadList.class.getName(), downloads.getComponent().getClassName());
            // The itag 35 FLV stream reaches the downloads tab as flvhigh.
            assertEquals(STREAM + "35", downloads.getStringExtra("flvhigh"));
            assertEquals("rtsp://v2.test.example/cat/video.3gp", downloads.getStringExtra("3gpmed"));
            assertEquals("Cat one", downloads.getStringExtra("selectedVideoTitle"));
            Intent comments = tab(info.getTabHost(), "comments");
            assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
            assertEquals("catcatcat01", comments.getStringExtra("videoID"));
            assertEquals("Cat one", comments.getStringExtra("selectedVideoTitle"));
            Intent related = tab(info.getTabHost(), "related");
            assertEquals(jetToyRelatedVideoList.class.getName(), related.getComponent().getClassName());
            // Related videos are requested with the prefix RelatedVideo followed by the id.
            assertEquals("RelatedVideo,catcatcat01", related.getStringExtra("searchword_plus_option"));
        }
    }

    @Test
    public void watchLinkFromAnotherAppOpensDownloadOptions() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on("http://www.youtube.com/watch?v=abcdefghijk", watchPage("Tom &amp; Jerry"));
            site.on("http://m.youtube.com/watch?v=abcdefghijk", "Not Available on Mobile");
            // A shared link with the id first and an extra parameter after it.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=abcdefghijk&feature=share"));
            // Given a watch link, the main screen goes straight to the download options without a
            // search.
            test_main_view main = Robolectric.buildActivity(test_main_view.class, view).setup().get();
            Intent options = nextStarted(main);
            assertEquals(jetToyDownloadList.class.getName(), options.getComponent().getClassName());
            jetToyDownloadList list = Robolectric.buildActivity(jetToyDownloadList.class, options).setup().get();
            // The page title Tom &amp; Jerry is shown with an underscore where the ampersand was.
            assertEquals("Tom _ Jerry", list.title);
            ListAdapter rows = list.getListView().getAdapter();
            // Of the three rows, the FLV is at index 1 and the MP4 at index 2.
            assertEquals(3, rows.getCount());
            assertEquals(list.getString(R.string.flvhighqt), ((DownloadOption) rows.getItem(1)).getFormatName());
            assertEquals(STREAM + "35", ((DownloadOption) rows.getItem(1)).getUrl());
            assertEquals(STREAM + "18", ((DownloadOption) rows.getItem(2)).getUrl());
            // Sharing row 1 sends the plain watch URL, without the feature parameter.
            DownloadOptionsTest.contextMenu(list, 1, R.id.item2_Share);
            Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://www.youtube.com/watch?v=abcdefghijk", send.getStringExtra(Intent.EXTRA_TEXT));
            // The same id with the parameters in the other order; the id is still found after
            // feature.
            Intent later = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?feature=share&v=abcdefghijk"));
            Intent laterOptions = nextStarted(Robolectric.buildActivity(test_main_view.class, later).setup().get());
            assertEquals("abcdefghijk", laterOptions.getStringExtra("videoID"));
            assertEquals(STREAM + "35", laterOptions.getStringExtra("flvhigh"));
        }
        // Runs after the site is closed: this link's four-character id gives a toast, the screen
        // finishes and nothing is started.
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=cAt0"));
        // create() alone is enough to reach the toast and the finish.
        test_main_view closed = Robolectric.buildActivity(test_main_view.class, shortLink).create().get();
        assertEquals("Can't parse", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void streamsWithoutMobileLinkAndFromTheQuotedStreamMap() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on("http://www.youtube.com/watch?v=nomobile001", watchPage("No mobile"));
            // No mobile page is registered for this id, yet the MP4 stream is still found from the
            // watch page.
            HashMap streams = new YoutubeUrlFetcher("nomobile001", "youtube.com", null).getStreamUrls();
            assertEquals(STREAM + "18", streams.get("mp4high"));
            String map = "url=" + URLEncoder.encode(STREAM + "18", "UTF-8") + "&quality=medium";
            // Here the map is not encoded and sits inside a quoted field of a script block, not in
            // a query parameter.
            site.on("http://www.youtube.com/watch?v=quotedmap01", "<html>&t=vjVQa1PpcFM%3D&x <script>{\"fmt_stream_map\": \"" + map + "\"}</script></html>");
            site.on("http://m.youtube.com/watch?v=quotedmap01", "<html>no stream link</html>");
            streams = new YoutubeUrlFetcher("quotedmap01", "youtube.com", null).getStreamUrls();
            assertEquals(STREAM + "18", streams.get("mp4high"));
            // The mobile page has no rtsp link, so no 3gp stream is returned.
            assertNull(streams.get("3gpmed"));
        }
    }
}
