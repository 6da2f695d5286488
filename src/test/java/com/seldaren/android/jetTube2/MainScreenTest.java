package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherScreenShowsSearchFieldAndList() {
        test_main_view main = Robolectric.buildActivity(test_main_view.class).setup().get();
        assertNotNull((AutoCompleteTextView) main.findViewById(R.id.query));
        assertNotNull((ListView) main.findViewById(android.R.id.list));
    }

    @Test
    public void searchButtonListsTheFeedsVideos() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on("http://feed.jettoy.example/feed4_NewLink?searchword=cats",
                    TestSite.feed(new String[] {"aaaaaaaaaa1", "Cat one", "ann"}, new String[] {"aaaaaaaaaa2", "Cat two", "bob"}));
            test_main_view main = Robolectric.buildActivity(test_main_view.class).setup().get();
            main.queryInput.setText("cats");
            main.img_search.performClick();
            ListView list = main.findViewById(android.R.id.list);
            assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 2));
            assertEquals("Cat two", ((VideoItem) list.getAdapter().getItem(1)).getTitle());
            assertTrue(site.last("http://feed.jettoy.example/").contains("startindex=1&maxnum=10&options=US"));
        }
    }
}
