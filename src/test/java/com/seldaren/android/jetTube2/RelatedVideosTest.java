package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelatedVideosTest {
    /**
     * Every list request starts with this prefix. As the asserted URLs show, the app appends the
     * URL-encoded searchword ("RelatedVideo,<id>" or "Uploader,<name>"), then startindex, maxnum
     * and options.
     */
    private static final String FEED = "http://feed.jettoy.example/feed4_NewLink?searchword=";

    /**
     * Builds count rows {prefix+n, "Video n", "uploadern"} numbered from first; e.g. rows("r", 8,
     * 3) gives r8, r9 and r10.
     */
    private static String[][] rows(String prefix, int first, int count) {
        String[][] rows = new String[count][];
        for (int i = 0; i < count; i++)
            rows[i] = new String[] {prefix + (first + i), "Video " + (first + i), "uploader" + (first + i)};
        return rows;
    }

    /** The details screen as opening a searched video gives it. */
    private static more_info_tab details(String videoId, String uploader) {
        // The searchword_plus_option extra "RelatedVideo,<id>" is what the tests later see
        // forwarded to the related tab's Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), more_info_tab.class)
                .putExtra("selectedVideoTitle", "Cat one").putExtra("videoID", videoId).putExtra("uploader", uploader)
                .putExtra("searchword_plus_option", "RelatedVideo," + videoId);
        return Robolectric.buildActivity(more_info_tab.class, intent).setup().get();
    }

    /**
     * Reads, through Robolectric shadows, the Intent a tab of the details screen's TabHost was
     * given, so a test can start that tab's activity on its own.
     */
    private static Intent tab(more_info_tab details, String tag) {
        return shadowOf(shadowOf(details.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    @Test
    public void relatedTabListsPagesAndOpensAVideosDetails() throws Exception {
        // The stream URL is encoded twice, once inside the url= pair and again as part of the
        // whole fmt_stream_map value; the mp4high assertion below expects the app to undo both.
        String stream = URLEncoder.encode("http://v.test.example/videoplayback?itag=18&id=r2", "UTF-8");
        String map = URLEncoder.encode("url=" + stream + "&quality=medium", "UTF-8");
        try (TestSite site = new TestSite()) {
            // Two pages are served: 7 rows from startindex 1, then 3 rows from 8, so the list
            // should end at 10 rows. The watch and mobile pages for r2 are also served, for the
            // click later.
            site.on(FEED + "RelatedVideo%2Cvid00000001&startindex=1&", TestSite.feed(rows("r", 1, 7)))
                    .on(FEED + "RelatedVideo%2Cvid00000001&startindex=8&", TestSite.feed(rows("r", 8, 3)))
                    .on("http://www.youtube.com/watch?v=r2", "<meta name=\"title\" content=\"Video 2\">&t=tok%3D&fmt_stream_map=" + map + "&")
                    .on("http://m.youtube.com/watch?v=r2", "Not Available on Mobile");
            // The stored locale DE is expected to come back as options=DE on each feed request.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UserLocale", "DE").commit();
            jetToyRelatedVideoList related = Robolectric.buildActivity(jetToyRelatedVideoList.class, tab(details("vid00000001", "ann"), "related")).setup().get();
            ListView list = related.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 7));
            // The first request asks for pages of 7.
            assertTrue(site.last(FEED).endsWith("&maxnum=7&options=DE"));
            // Selecting the last of the 7 rows is what the test expects to trigger the second
            // page.
            list.setSelection(6);
            shadowOf(Looper.getMainLooper()).idle();
            // the app adds rows off the UI thread: no layout (thumbnails ask for one) until all are in
            for (int i = 0; i < 400 && list.getAdapter().getCount() < 10; i++)
                Thread.sleep(25);
            // Waits for the 10 rows again, this time also running the UI-thread work that adds
            // them.
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 10));
            // The second page starts right after the first: 1 + 7 = 8.
            assertEquals(FEED + "RelatedVideo%2Cvid00000001&startindex=8&maxnum=7&options=DE", site.last(FEED));

            // Position 1 is the second row, video r2.
            list.performItemClick(null, 1, 1);
            assertTrue(TestSite.idleUntil(() -> shadowOf(related).peekNextStartedActivity() != null));
            // The app is expected to fetch r2's watch page before it starts the details screen.
            assertEquals("http://www.youtube.com/watch?v=r2", site.last("http://www.youtube.com/"));
            Intent opened = shadowOf(related).getNextStartedActivity();
            assertEquals(more_info_tab.class.getName(), opened.getComponent().getClassName());
            // Expects the itag-18 URL from fmt_stream_map, fully decoded.
            assertEquals("http://v.test.example/videoplayback?itag=18&id=r2", opened.getStringExtra("mp4high"));
            more_info_tab next = Robolectric.buildActivity(more_info_tab.class, opened).setup().get();
            assertEquals("Video 2", ((TextView) next.findViewById(R.id.album)).getText().toString());
            // The next details screen's related tab now searches around r2.
            assertEquals("RelatedVideo,r2", tab(next, "related").getStringExtra("searchword_plus_option"));
        }
    }

    @Test
    public void uploaderLinkListsTheUploadersVideos() throws Exception {
        try (TestSite site = new TestSite()) {
            // The prefix ends at "&", so it matches whatever startindex, maxnum and options
            // follow.
            site.on(FEED + "Uploader%2Cann&", TestSite.feed(rows("u", 1, 7)));
            more_info_tab details = details("vid00000001", "ann");
            details.findViewById(R.id.owner).performClick();
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals("Uploader,ann", started.getStringExtra("searchword_plus_option"));
            jetToyRelatedVideoList uploads = Robolectric.buildActivity(jetToyRelatedVideoList.class, started).setup().get();
            ListView list = uploads.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 7));
            // No UserLocale is stored in this test, so the request carries options=US.
            assertEquals(FEED + "Uploader%2Cann&startindex=1&maxnum=7&options=US", site.last(FEED));
            assertEquals("Video 1", ((TextView) list.getChildAt(0).findViewById(R.id.toptext)).getText().toString());
        }
    }

    @Test
    public void unreadableFeedShowsTheErrorToastAndStopsTheSpinner() throws Exception {
        try (TestSite site = new TestSite()) {
            // A truncated feed answers every list URL, so the app must fail to parse it.
            site.on(FEED, "<feed><item>");
            jetToyRelatedVideoList related = Robolectric.buildActivity(jetToyRelatedVideoList.class, tab(details("vid00000001", "ann"), "related")).setup().get();
            // The spinner is the platform's progress_circular view in the window decor, looked up
            // by name in the system resources.
            View spinner = related.getWindow().getDecorView()
                    .findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
            // Both the toast and a hidden spinner are required, so a failure that left the spinner
            // running would time out here.
            assertTrue(TestSite.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && spinner.getVisibility() != View.VISIBLE));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Woops! there is an exception"));
            // Nothing from the broken feed reaches the adapter.
            assertEquals(0, ((ListView) related.findViewById(android.R.id.list)).getAdapter().getCount());
        }
    }

    /** The fetch runs on a background thread; its rows join the shown list on the UI thread only. */
    @Test
    public void fetchedRowsReachTheListOnTheUiThread() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FEED, TestSite.feed(rows("r", 1, 3)));
            jetToyRelatedVideoList related = Robolectric.buildActivity(jetToyRelatedVideoList.class, tab(details("vid00000001", "ann"), "related")).setup().get();
            ListView list = related.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 3));
            // Runs a second fetch on a plain thread; the catch-all FEED route answers it with the
            // same 3 rows.
            Thread fetch = new Thread(related::fetchRelatedVideos);
            fetch.start();
            fetch.join();
            // After join the rows have been fetched but only posted to the main looper, so the
            // count is still 3.
            assertEquals(3, list.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Idling the main looper runs the posted addition: 3 + 3 = 6.
            assertEquals(6, list.getAdapter().getCount());
        }
    }
}
