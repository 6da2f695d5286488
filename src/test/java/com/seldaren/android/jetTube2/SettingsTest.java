/*
 * Exercises the preference screen through its list rows and dialogs. The download folder name is
 * checked by creating the folder under external storage, the chosen region shows in its summary
 * and is sent with the next search, and the search history can be emptied both by a preference and
 * by the menu. The static helpers tap rows, fill the folder dialog and poll for the "cleared"
 * state, while MainScreenTest's helpers and TestSite are reused for the search.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are the default shared preferences the Settings screen writes; the tests read them to
     * see what was saved.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static Settings start() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Taps the preference's row in the settings list. */
    static Preference tap(Settings settings, String key) {
        // Clicks the row whose adapter item is this very Preference object, then idles so the
        // dialog or action it starts is in place. A key with no row is returned unclicked.
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference)
                list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    static void enterFolder(Settings settings, String name) {
        // Tapping the row shows the EditTextPreference dialog; its text is set and its positive
        // button pressed, as a user would.
        EditTextPreference folder = (EditTextPreference) tap(settings, "download_folder_name");
        folder.getEditText().setText(name);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the history is empty and the "cleared" notice is the latest dialog. */
    static boolean cleared(Settings settings, SearchHistoryDb history) {
        // Both conditions are required at once, so idleUntil keeps waiting while the clearing
        // runs.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        try (Cursor all = history.getAll()) {
            return all.getCount() == 0 && latest.isShowing()
                    && settings.getString(R.string.search_history_cleared).equals(shadowOf(latest).getTitle().toString());
        }
    }

    @Test
    public void downloadFolderThatCannotBeMadeIsRefused() {
        Settings settings = start();
        // A nested name whose parent folder does not exist is expected to be refused: an error
        // toast appears, the stored name stays the default "jettoy", and no parent folder is made.
        enterFolder(settings, "missing/clips");
        assertEquals(settings.getString(R.string.FoldeNameInputError), ShadowToast.getTextOfLatestToast());
        assertEquals("jettoy", prefs.getString("download_folder_name", null));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "missing").exists());
        // A single-level name is stored and its folder created.
        enterFolder(settings, "clips");
        assertEquals("clips", prefs.getString("download_folder_name", null));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "clips").isDirectory());
    }

    @Test
    public void newLocaleShowsInSummaryAndIsSentWithNextSearch() throws Exception {
        Settings settings = start();
        Preference locale = tap(settings, "UserLocale");
        // Picks zero-based item 13 of the region list, which the summary check below expects to be
        // Japan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Current region: Japan", locale.getSummary().toString());
        try (TestSite site = new TestSite()) {
            // Registers the route for the search that follows; its request should end in
            // options=JP.
            site.on(MainScreenTest.FEED + "cats", TestSite.feed(new String[] {"aaaaaaaaaa1", "Cat one", "ann"}));
            test_main_view main = MainScreenTest.start();
            MainScreenTest.search(main, "cats");
            assertTrue(TestSite.idleUntil(() -> MainScreenTest.rows(main) == 1));
            assertTrue(site.last(MainScreenTest.FEED).endsWith("&options=JP"));
        }
    }

    @Test
    public void historyIsClearedByPreferenceAndByMenu() {
        // Opens the history store directly to seed it and count its rows; it is closed at the end.
        SearchHistoryDb history = new SearchHistoryDb(RuntimeEnvironment.getApplication()).open();
        history.insertWord("cats");
        Settings settings = start();
        tap(settings, "clearhistory");
        assertTrue(TestSite.idleUntil(() -> cleared(settings, history)));
        history.insertWord("dogs");
        // Set to true so the assertion below shows that clearing from the menu also resets it.
        // Reading it with a default of true means the key must be stored as false.
        prefs.edit().putBoolean("DoNotShowDNdlg", true).commit();
        // The following checks expect menu item id 1 to clear the history.
        shadowOf(settings).clickMenuItem(1);
        assertTrue(TestSite.idleUntil(() -> cleared(settings, history)));
        assertFalse(prefs.getBoolean("DoNotShowDNdlg", true));
        history.close();
    }
}
