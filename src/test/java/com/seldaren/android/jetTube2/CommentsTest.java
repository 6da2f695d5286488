/*
 * Robolectric tests of the comments tab, reached through the details screen's tab intent and fed
 * by a TestSite that answers feed URLs with canned XML. They check paging by startindex and
 * maxnum, the stop on an empty feed with its toast and hidden spinner, and that a fetch run off
 * the UI thread changes the shown list only when the main looper runs.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private static final String FEED = "http://feed.jettoy.example/comments?videoID=vid00000001";

    /**
     * Builds a feed of count items numbered from first; for example, comments(8, 3) holds user8 to
     * user10 with contents Comment 8 to Comment 10.
     */
    private static String comments(int first, int count) {
        StringBuilder xml = new StringBuilder("<feed>");
        for (int i = first; i < first + count; i++)
            xml.append("<item><author>user").append(i).append("</author><content>Comment ").append(i)
                    .append("</content><title>t</title><updated>2010-05-01</updated></item>");
        return xml.append("</feed>").toString();
    }

    /** The comments tab as the details screen of a searched video gives it. */
    private static CommentListActivity openCommentsTab() {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), more_info_tab.class)
                .putExtra("selectedVideoTitle", "Cat one").putExtra("videoID", "vid00000001")
                .putExtra("searchword_plus_option", "RelatedVideo,vid00000001");
        more_info_tab tabs = Robolectric.buildActivity(more_info_tab.class, details).setup().get();
        // The comments tab's content intent is started as its own activity, carrying the extras
        // the details screen put on it.
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("comments")).getContentAsIntent();
        return Robolectric.buildActivity(CommentListActivity.class, tab).setup().get();
    }

    @Test
    public void listsCommentsAndLoadsTheNextPageAtTheEnd() throws Exception {
        try (TestSite site = new TestSite()) {
            // The first request asks from startindex 1 and gets 7 items, so the next page starts
            // at 1 + 7 = 8 and gets 3 more. The second page is registered without a maxnum part,
            // yet the last request asserted below carries maxnum=7.
            site.on(FEED + "&startindex=1&", comments(1, 7)).on(FEED + "&startindex=8&", comments(8, 3));
            CommentListActivity activity = openCommentsTab();
            ListView list = activity.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 7));
            assertEquals("user1", ((TextView) list.getChildAt(0).findViewById(R.id.author)).getText().toString());
            // Selecting index 6, the seventh and last row, reaches the end of the list and
            // triggers the second fetch.
            list.setSelection(6);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 10));
            assertEquals(FEED + "&startindex=8&maxnum=7", site.last(FEED));
        }
    }

    @Test
    public void videoWithoutCommentsStopsLoadingWithTheNoResultToast() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FEED, "<feed></feed>");
            CommentListActivity activity = openCommentsTab();
            // The window's progress indicator is looked up by the platform's progress_circular id.
            View spinner = activity.getWindow().getDecorView()
                    .findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
            assertTrue(TestSite.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && spinner.getVisibility() != View.VISIBLE));
            // A single request shows that no further page is asked for after the empty feed.
            assertEquals(1, site.requests.size());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.updateResultsmessage1)));
            assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        }
    }

    /** The fetch runs on a background thread; its comments join the shown list on the UI thread only. */
    @Test
    public void fetchedCommentsReachTheListOnTheUiThread() throws Exception {
        try (TestSite site = new TestSite()) {
            // Every request under FEED gets the same 3 comments, so a second fetch doubles the
            // list.
            site.on(FEED, comments(1, 3));
            CommentListActivity activity = openCommentsTab();
            ListView list = activity.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 3));
            Thread fetch = new Thread(() -> CommentListActivity.fetchComments(activity));
            fetch.start();
            fetch.join();
            // After join the fetch has finished, but the list is unchanged because the append
            // waits on the main looper.
            assertEquals(3, list.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Idling the looper runs the posted append, giving 3 + 3 = 6.
            assertEquals(6, list.getAdapter().getCount());
        }
    }
}
