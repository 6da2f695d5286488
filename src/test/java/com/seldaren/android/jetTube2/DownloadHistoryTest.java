/*
 * Robolectric test of the download history screen, opened from the main screen's options menu. It
 * fills the jettoy folder of external storage with three media files and one text file. It then
 * checks which files are listed, each sort order from the options menu, the view intent and MIME
 * type a tap sends, and deletion through the context menu after confirmation.
 */
package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryTest {
    /**
     * Writes size zero bytes and sets the modified time, so the size and date sorts have known
     * values.
     */
    private static File media(File folder, String name, int size, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** Opens the download history the way a user does: main screen, options menu, Downloads. */
    private static DownloadHistory openFromMainScreen() {
        test_main_view main = Robolectric.buildActivity(test_main_view.class).setup().get();
        // Main-screen menu item 2000 starts DownloadHistory.
        shadowOf(main).clickMenuItem(2000);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadHistory.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadHistory.class, started).setup().get();
    }

    private static String order(ListView list) {
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.append(((DownloadItem) adapter.getItem(i)).getFileName().charAt(0));
        return names.toString();
    }

    @Test
    public void listsSortsPlaysAndDeletesTheDownloadFoldersMedia() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "jettoy");
        assertTrue(folder.mkdirs());
        File a = media(folder, "a.mp3", 100, 2_000_000L);
        media(folder, "b.mp4", 300, 1_000_000L);
        media(folder, "c.3gp", 200, 3_000_000L);
        // note.txt is the newest file but is not listed; only three rows are expected.
        media(folder, "note.txt", 50, 4_000_000L);

        DownloadHistory history = openFromMainScreen();
        ListView list = history.findViewById(android.R.id.list);
        assertTrue(TestSite.idleUntil(() -> list.getAdapter().getCount() == 3));

        // each tap gives the order its label named: ascending first, then descending, for name, size and date
        String[] expected = {"abc", "cba", "acb", "bca", "bac", "cab"};
        // Sizes are a 100, b 300 and c 200, and times rise b, a, c. So 3002 gives acb then bca,
        // and 3003 gives bac then cab.
        int[] taps = {3001, 3001, 3002, 3002, 3003, 3003};
        for (int i = 0; i < taps.length; i++) {
            shadowOf(history).clickMenuItem(taps[i]);
            assertEquals(expected[i], order(list));
        }

        // After the last sort the order is cab, so position 1 is a.mp3 and position 0 is c.3gp.
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(a), play.getData());
        assertEquals("audio/*", play.getType());
        list.performItemClick(null, 0, 0);
        assertEquals("video/*", shadowOf(history).getNextStartedActivity().getType());

        AdapterView.AdapterContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 1, 1);
        // The menu item carries the row info for position 1, a.mp3, as a long press would.
        history.onContextItemSelected(new RoboMenuItem(R.id.item02) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        // The file stays until the confirmation dialog's positive button is pressed.
        assertTrue(a.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the deletion and the list update finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        // a is gone, and c and b keep their date-descending order.
        assertEquals("cb", order(list));
    }
}
