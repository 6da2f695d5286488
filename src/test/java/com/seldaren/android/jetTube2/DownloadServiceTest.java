/*
 * Runs the download flow end to end. The options screen's context menu and dialogs decide what to
 * start, and the recorded start intent is then run through jetToyDownloadService by hand. Results
 * are checked on disk under the jettoy folder of external storage, in the service notification and
 * in toasts. Responses are set per URL with TestSite.on, or served by a local slow server. Tests
 * wait for the service's background work with TestSite.idleUntil. The DownloadQueue singleton
 * outlives each test, so it is drained before every test starts.
 */
package com.seldaren.android.jetTube2;

import static com.seldaren.android.jetTube2.DownloadOptionsTest.FLV;
import static com.seldaren.android.jetTube2.DownloadOptionsTest.GP3;
import static com.seldaren.android.jetTube2.DownloadOptionsTest.MP4;
import static com.seldaren.android.jetTube2.DownloadOptionsTest.contextMenu;
import static com.seldaren.android.jetTube2.DownloadOptionsTest.options;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seldaren.Utils.DownloadQueue;
import com.seldaren.android.media.convert.AudioConverterTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 30,000 bytes (ten digits repeated 3000 times), compared byte for byte with the saved file.
     */
    private final byte[] body = "0123456789".repeat(3000).getBytes();

    /** The queue is shared by all tests and thumbnails: let a running task end, then empty it. */
    @Before
    public void emptyDownloadQueue() {
        DownloadQueue queue = DownloadQueue.getInstance();
        // An empty queue or a dead head ends the wait; a task still alive at the head is left to
        // finish first.
        TestSite.idleUntil(() -> queue.size() == 0 || !queue.peek().isAlive());
        // Delivers messages the finished task posted, so they land in this setup and not in the
        // test that follows.
        shadowOf(Looper.getMainLooper()).idle();
        // peek returns the current head each time, so this removes from the front until the queue
        // is empty.
        while (queue.size() > 0)
            queue.remove(queue.peek());
    }

    private File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory(), "jettoy/" + name);
    }

    /** The download options screen; Robolectric records its bind at resume as a start too: forget that. */
    private jetToyDownloadList open(String... streams) {
        jetToyDownloadList list = options(streams);
        // Without this, getNextStartedService would return the bind at resume instead of the
        // download start.
        shadowOf(app).clearStartedServices();
        return list;
    }

    /** Download from the context menu, answered yes in its confirm dialog. */
    private void download(jetToyDownloadList list, int row, boolean doNotShowAgain) {
        contextMenu(list, row, R.id.item2_Download);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Downloads must be confirmed through ConfirmDialog2; any other dialog type fails here.
        assertTrue(confirm instanceof ConfirmDialog2);
        ((CheckBox) confirm.findViewById(R.id.chkbox)).setChecked(doNotShowAgain);
        confirm.findViewById(R.id.btnyes).performClick();
    }

    /** The host's part: runs the service the screen started, as far as its final message. */
    private jetToyDownloadService runStartedService(String endToast) {
        Intent started = shadowOf(app).getNextStartedService();
        // Builds the service from the exact intent the screen started, passing flags 0 and start
        // ID 1.
        jetToyDownloadService service = Robolectric.buildService(jetToyDownloadService.class, started).create().startCommand(0, 1).get();
        // The final toast is the only completion signal waited on; if idleUntil gives false the
        // test fails.
        assertTrue(TestSite.idleUntil(() -> endToast.equals(ShadowToast.getTextOfLatestToast())));
        return service;
    }

    /** A button of the latest alert dialog; its listener runs from the main looper. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the work the listener posted before the test inspects started services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notificationText(jetToyDownloadService service) {
        // Looked up by the service's own notificationId; EXTRA_TEXT must be set, or toString
        // throws.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(service.notificationId);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void confirmedDownloadSavesTheFileAndNotifies() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FLV, "video/x-flv", body);
            jetToyDownloadList list = open("flvlow", FLV, "mp4high", MP4);
            download(list, 1, true);
            // The startdownload toast appears as soon as the dialog is confirmed, before the
            // service runs.
            assertEquals(list.getString(R.string.startdownload), ShadowToast.getTextOfLatestToast());
            jetToyDownloadService service = runStartedService(list.getString(R.string.downloadcomplete));
            // The colon of "Clip: one" becomes a space, giving two spaces in "Clip  one.flv".
            assertArrayEquals(body, Files.readAllBytes(downloaded("Clip  one.flv").toPath()));
            assertEquals(list.getString(R.string.message_finishdownload), notificationText(service));
            // The newest broadcast, at index size - 1, must be the media scan for the saved path.
            Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(downloaded("Clip  one.flv").getPath(), scan.getData().getPath());
            // Because the box was ticked, picking Download on row 3 (the MP4) starts the service
            // at once with no confirm dialog.
            contextMenu(list, 3, R.id.item2_Download);
            assertEquals(MP4, shadowOf(app).getNextStartedService().getStringExtra("RemoteUrl"));
        }
    }

    @Test
    public void existingFileAsksOverwriteRenameOrCancel() throws Exception {
        // A one-byte file already sits at the download path, so every download of this title hits
        // the existing-file question.
        File old = downloaded("Clip  one.flv");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1});
        try (TestSite site = new TestSite()) {
            site.on(FLV, "video/x-flv", body);
            jetToyDownloadList list = open("flvlow", FLV);
            download(list, 1, false);
            // The negative button cancels, and nothing is started.
            press(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(app).getNextStartedService());
            download(list, 1, false);
            press(DialogInterface.BUTTON_POSITIVE);
            // This overwrite start is only recorded and never run, which is why the old file still
            // holds its single byte at the end.
            Intent overwrite = shadowOf(app).getNextStartedService();
            assertEquals(old.getPath(), overwrite.getStringExtra("LocalFileName"));
            assertTrue(overwrite.getBooleanExtra("overwrite", false));
            download(list, 1, false);
            // The neutral button opens the rename dialog, prefilled with the existing file name.
            press(DialogInterface.BUTTON_NEUTRAL);
            Dialog rename = ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.NewFilenameInputBox);
            assertEquals("Clip  one.flv", name.getText().toString());
            // The new name is cleaned like a title: "renamed: clip.flv" is saved as "renamed
            // clip.flv".
            name.setText("renamed: clip.flv");
            rename.findViewById(R.id.RenameYesButton).performClick();
            runStartedService(list.getString(R.string.downloadcomplete));
            assertArrayEquals(body, Files.readAllBytes(downloaded("renamed  clip.flv").toPath()));
            assertArrayEquals(new byte[] {1}, Files.readAllBytes(old.toPath()));
            // Row 2 of a lone FLV stream is the MP3 download. An existing MP3 raises the same
            // question before anything starts, and the negative button closes it.
            Files.write(downloaded("Clip  one.mp3").toPath(), new byte[] {2});
            download(list, 2, false);
            assertNull(shadowOf(app).getNextStartedService());
            press(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void refusedAndFailedDownloads() throws Exception {
        try (TestSite site = new TestSite()) {
            jetToyDownloadList list = open("3gplow", GP3, "flvlow", FLV);
            contextMenu(list, 1, R.id.item2_Download);
            // Downloading from the 3GP row is refused with a toast, and no service is started.
            assertEquals("3GP format option does not support downloding", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());
            // No response is set for FLV on this site. The run must end with the file-not-found
            // toast and notification, and no file may be left behind.
            download(list, 2, false);
            jetToyDownloadService service = runStartedService("File Download Error (file not found)");
            assertEquals(list.getString(R.string.message_file_not_found), notificationText(service));
            assertFalse(downloaded("Clip  one.flv").exists());
            DownloadOptionsTest.setPreference("IsDownloadVersion", false);
            // With IsDownloadVersion false the menu item is titled with the full-version text, and
            // picking it opens the version's web link.
            assertEquals(list.getString(R.string.DownloadFullVersion), contextMenu(list, 2, R.id.item2_Download).getTitle());
            assertEquals(list.getString(R.string.DownloadVersionWebLink), shadowOf(list).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void mp3DownloadKeepsTheFlvsMp3Frames() throws Exception {
        try (TestSite site = new TestSite()) {
            // The arrays read as tag type, then data. Under the FLV layout type 8 is audio and 9
            // is video, and the high nibble of an audio tag's first byte is its format, 2 for MP3
            // and 10 for AAC. So only the first and last tags are MP3, and the expected 1, 2, 3,
            // 4, 5 is their data after that byte.
            site.on(FLV, "video/x-flv", AudioConverterTest.flv(new int[] {8, 0x2f, 1, 2, 3}, new int[] {9, 0x17, 9, 9},
                    new int[] {8, 0xaf, 7}, new int[] {8, 0x2e, 4, 5}));
            jetToyDownloadList list = open("flvlow", FLV);
            download(list, 2, false);
            runStartedService(list.getString(R.string.downloadcomplete));
            assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(downloaded("Clip  one.mp3").toPath()));
            // The .temp intermediate must be removed once the MP3 is written.
            assertFalse(downloaded("Clip  one.mp3.temp").exists());
        }
    }

    /** A start request for url into a new file of the download folder, without the overwrite flag. */
    private Intent request(String url, String name) {
        return new Intent(app, jetToyDownloadService.class).putExtra("RemoteUrl", url).putExtra("Title", name)
                .putExtra("LocalFileName", downloaded(name).getPath());
    }

    @Test
    public void newFilesDownloadInTurnPastAFailureAndLetTheWakeLockGo() throws Exception {
        try (TestSite site = new TestSite()) {
            site.on(FLV, "video/x-flv", body);
            // Created with no start intent; each request is handed straight to onStart with its
            // own start ID.
            jetToyDownloadService service = Robolectric.buildService(jetToyDownloadService.class).create().get();
            service.onStart(request("http://v.test.example/missing", "missing.flv"), 1);
            // Taken before the second start so it is the first download's lock, not whichever lock
            // is newest.
            PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
            service.onStart(request(FLV, "queued.flv"), 2);
            // An empty queue means both tasks ended; the second must still save its file after the
            // first one failed.
            assertTrue(TestSite.idleUntil(() -> DownloadQueue.getInstance().size() == 0));
            assertArrayEquals(body, Files.readAllBytes(downloaded("queued.flv").toPath()));
            // Both the failed download's lock and the newest lock must be released.
            assertFalse(first.isHeld());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    @Test
    public void stopFromMenuCancelsTheRunningDownload() throws Exception {
        // Holds back most of the body so the download is still running when stop is pressed.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which the proxy property then uses.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> sendSlowly(exchange, rest));
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // Setting the JVM HTTP proxy sends the FLV URL's request, whatever its host, to this
        // server, which answers every path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(slow.getAddress().getPort()));
        try {
            ServiceController<jetToyDownloadService> controller = Robolectric.buildService(jetToyDownloadService.class).create();
            // Binding the screen to this same service instance lets the screen's stop menu reach
            // the download started below.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, jetToyDownloadService.class), controller.get().onBind(null));
            jetToyDownloadList list = open("flvlow", FLV);
            download(list, 1, false);
            // Reuses the controller so the instance that downloads is the one the screen is bound
            // to.
            jetToyDownloadService service = controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1).get();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first notification shows that the transfer has begun and is now waiting on the
            // held-back bytes.
            assertTrue(TestSite.idleUntil(() -> shadowOf(nm).getNotification(service.notificationId) != null));
            assertEquals(R.layout.jettoy_notification_layout, shadowOf(nm).getNotification(service.notificationId).contentView.getLayoutId());
            // Menu item 1000 is the stop entry, and the positive button confirms it.
            shadowOf(list).clickMenuItem(1000);
            press(DialogInterface.BUTTON_POSITIVE);
            // Releases the server thread after the cancel so its pending write can finish.
            rest.countDown();
            assertTrue(TestSite.idleUntil(() -> list.getString(R.string.message_download_canceld).equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(list.getString(R.string.message_download_canceld), notificationText(service));
            // A second stop with nothing running gives the serviceisnotrunning toast.
            shadowOf(list).clickMenuItem(1000);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(list.getString(R.string.serviceisnotrunning), ShadowToast.getTextOfLatestToast());
        } finally {
            // Counting down again releases the server if the test failed early; the proxy
            // properties are cleared so later requests don't go to a stopped server.
            rest.countDown();
            slow.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** 100 KB announced, 20 KB sent at once and the rest only when released. */
    private static void sendSlowly(HttpExchange exchange, CountDownLatch rest) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        // Announces 100,000 bytes but sends 20,000 first, so the client sees a transfer still in
        // progress.
        exchange.sendResponseHeaders(200, 100000);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(new byte[20000]);
            out.flush();
            // Waits at most 30 seconds, then sends the remaining 80,000 bytes whether or not it
            // was released.
            rest.await(30, TimeUnit.SECONDS);
            out.write(new byte[80000]);
        } catch (InterruptedException e) {
            // Wrapped in IOException because the exchange handler may only throw IOException.
            throw new IOException(e);
        }
    }
}
