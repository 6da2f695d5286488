/*
 * Checks the launcher screen test_main_view. Searching by button, by the Enter key or by a picked
 * category fetches a feed from a TestSite URL and fills the list, and reaching the list end loads
 * the next page. The about, announcement and update dialogs show or stay away as their buttons and
 * preferences decide. The helpers type into queryInput, then press the search image or send Enter,
 * and rows counts adapter items. Tests wait with TestSite.idleUntil because fetching runs off the
 * main thread. The static progressDialog and the preferences carry over between start calls within
 * one test.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Prefix of every search request; the word and paging parameters are appended, e.g.
     * "dogs&startindex=11&" for the second page.
     */
    static final String FEED = "http://feed.jettoy.example/feed4_NewLink?searchword=";

    static test_main_view start() {
        return Robolectric.buildActivity(test_main_view.class).setup().get();
    }

    static void search(test_main_view main, String word) {
        main.queryInput.setText(word);
        main.img_search.performClick();
    }

    static void enter(test_main_view main) {
        // Only the key-down event is sent; the screen is expected to act on it.
        main.queryInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static int rows(test_main_view main) {
        // Counts adapter items, not the child views the list has laid out.
        return main.getListView().getAdapter().getCount();
    }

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
            // site.last gives the latest request under that prefix; the first page asks from index
            // 1 for 10 items with options US.
            assertTrue(site.last("http://feed.jettoy.example/").contains("startindex=1&maxnum=10&options=US"));
        }
    }

    @Test
    public void enterKeySearchesAndListEndLoadsNextPage() throws Exception {
        String[][] page = new String[10][];
        for (int i = 0; i < 10; i++)
            page[i] = new String[] {"dogdogdog0" + i, "Dog " + i, "ann"};
        try (TestSite site = new TestSite()) {
            // Ten rows fill the first page, so the follow-up request starts at index 11.
            site.on(FEED + "dogs&startindex=1&", TestSite.feed(page));
            site.on(FEED + "dogs&startindex=11&", TestSite.feed(new String[] {"dogdogdog10", "Dog 10", "bob"}));
            test_main_view main = start();
            main.queryInput.setText("dogs");
            enter(main);
            // Also waits for the progress dialog to close, so the first page load has fully ended.
            assertTrue(TestSite.idleUntil(() -> rows(main) == 10 && !test_main_view.progressDialog.isShowing()));
            ListView list = main.getListView();
            // Asking the adapter for the view of the last row, position 9, is what triggers the
            // next page load.
            list.getAdapter().getView(9, null, list);
            assertTrue(TestSite.idleUntil(() -> rows(main) == 11));
            assertEquals("Dog 10", ((VideoItem) list.getAdapter().getItem(10)).getTitle());
        }
    }

    @Test
    public void emptyQueryShakesTheFieldAndOneLetterEnterDoesNothing() {
        test_main_view main = start();
        // An empty query starts an animation on the field instead of searching, whether from the
        // button or from Enter.
        main.img_search.performClick();
        assertNotNull(main.queryInput.getAnimation());
        main.queryInput.clearAnimation();
        enter(main);
        assertNotNull(main.queryInput.getAnimation());
        main.queryInput.clearAnimation();
        // A single letter with Enter neither animates nor searches, so sKeyword stays null.
        main.queryInput.setText("a");
        enter(main);
        assertNull(main.queryInput.getAnimation());
        assertNull(main.sKeyword);
    }

    @Test
    public void emptyFeedToastsNoResultAndUnknownHostToastsNetworkError() throws Exception {
        test_main_view main = start();
        try (TestSite site = new TestSite()) {
            // An empty feed gives a toast that quotes the word.
            site.on(FEED + "nothing", "<feed></feed>");
            search(main, "nothing");
            assertTrue(TestSite.idleUntil(() -> "No results for \"nothing\"".equals(ShadowToast.getTextOfLatestToast())));
        }
        // Runs after the site is closed; the network-error toast is expected and the list stays
        // empty.
        search(main, "offline");
        String networkError = main.getString(R.string.networkerror2);
        assertTrue(TestSite.idleUntil(() -> networkError.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(main));
    }

    @Test
    public void longPressedSearchButtonSearchesThePickedCategory() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FEED + "MostLinkedVideo&", TestSite.feed(new String[] {"linkedvideo", "Linked", "ann"}));
            test_main_view main = start();
            main.img_search.performLongClick();
            // Item 4 of the category dialog is MostLinkedVideo; the word fills the field and is
            // searched.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            assertTrue(TestSite.idleUntil(() -> rows(main) == 1));
            assertEquals("MostLinkedVideo", main.queryInput.getText().toString());
        }
    }

    @Test
    public void searchedWordIsOfferedOnceBySearchField() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FEED + "cats", TestSite.feed(new String[] {"aaaaaaaaaa1", "Cat one", "ann"}));
            ActivityController<test_main_view> controller = Robolectric.buildActivity(test_main_view.class).setup();
            test_main_view main = controller.get();
            // The suggestion adapter is absent before any search.
            assertNull(main.queryInput.getAdapter());
            search(main, "cats");
            assertTrue(TestSite.idleUntil(() -> rows(main) == 1));
            // Searches the same word a second time, this time with Enter.
            enter(main);
            assertTrue(TestSite.idleUntil(() -> !test_main_view.progressDialog.isShowing()));
            // pause and resume rebuild the suggestions, which list "cats" once despite two
            // searches.
            controller.pause().resume();
            assertEquals(1, main.queryInput.getAdapter().getCount());
            assertEquals("cats", main.queryInput.getAdapter().getItem(0));
        }
    }

    @Test
    public void aboutShowsNameAndVersionOpensWebsiteAndCloses() {
        test_main_view main = start();
        // Menu item 101 opens the about dialog.
        shadowOf(main).clickMenuItem(101);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        // The title has two spaces between the name and "version".
        assertEquals("jetToy  version 1.4", shadowOf(about).getTitle().toString());
        about.findViewById(R.id.btn_aboutjetaudio).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.jettoy.example/", site.getDataString());
        about.findViewById(R.id.close_about_btn).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void announcementShowsUntilDoNotShowAgainIsTicked() {
        start();
        // The announcement shows on every start until its box is ticked; the third start shows
        // none, so the latest dialog is still the second one.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ConfirmDialog2 && first.isShowing());
        first.findViewById(R.id.btnyes).performClick();
        assertFalse(first.isShowing());
        start();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        ((CheckBox) second.findViewById(R.id.chkbox)).setChecked(true);
        second.findViewById(R.id.btnyes).performClick();
        start();
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogOpensThePageOfItsReasonCode() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try (TestSite site = new TestSite()) {
            for (int reason : new int[] {101, 202}) {
                // Re-registers the update URL each loop with a different reason code.
                site.on("http://feed.jettoy.example/update.xml", "<update><item><currentversioncode>14</currentversioncode>"
                        + "<newversioncode>15</newversioncode><newversiondescription>Faster</newversiondescription><reasoncode>"
                        + reason + "</reasoncode><silentmode>-1</silentmode><reasonmessage>Please update</reasonmessage>"
                        + "<newversionlocation_normal>http://market.test.example/jettoy</newversionlocation_normal>"
                        + "<newversionlocation_abnormal>http://www.jettoy.example/apk</newversionlocation_abnormal></item></update>");
                // InstallDate is set four days back before each start; 86400000 ms is one day.
                prefs.edit().putLong("InstallDate", System.currentTimeMillis() - 4 * 86400000L).commit();
                test_main_view main = start();
                AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
                // Reason 101 shows reasonmessage and opens the normal location; 202 shows the
                // description and opens the abnormal one.
                assertEquals(reason == 101 ? "Please update" : "Faster", shadowOf(update).getMessage().toString());
                update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling runs the work the button listener posted before the started activity is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(reason == 101 ? "http://market.test.example/jettoy" : "http://www.jettoy.example/apk",
                        shadowOf(main).getNextStartedActivity().getDataString());
            }
            // A third start makes no request, so the update check is not repeated on every launch
            // here.
            int asked = site.requests.size();
            start();
            assertEquals(asked, site.requests.size());
        }
    }

    /** The fetch runs on a background thread; its rows join the shown list on the UI thread only. */
    @Test
    public void fetchedRowsReachTheListOnTheUiThread() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FEED + "cats", TestSite.feed(new String[] {"aaaaaaaaaa1", "Cat one", "ann"}, new String[] {"aaaaaaaaaa2", "Cat two", "bob"}));
            test_main_view main = start();
            search(main, "cats");
            assertTrue(TestSite.idleUntil(() -> rows(main) == 2));
            // Calling fetchSearchResults from another thread leaves the shown list at 2 rows until
            // the main looper runs; then the two fetched rows are appended, giving 4.
            Thread fetch = new Thread(() -> test_main_view.fetchSearchResults(main));
            fetch.start();
            fetch.join();
            assertEquals(2, rows(main));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, rows(main));
        }
    }
}
