/*
 * Turns the final status of one download task into user feedback: a toast plus a notification
 * under the id given at construction. On completion it may first convert the file to audio and
 * point the service's pending intent at the result. After any message it removes the task from the
 * service's download manager, asks the media scanner to scan filePath, releases the wake lock and
 * stops the service. setTask must be called before a message arrives so that the right task is
 * removed.
 */
package com.seldaren.android.jetTube2;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seldaren.Utils.DownloadTask;
import com.seldaren.android.media.convert.AudioConverter;

import java.io.File;

public final class DownloadHandler extends Handler
{
    /**
     * Non-null means the finished download is converted to audio. It is reset to null after a
     * successful conversion.
     */
    private String audioFormat = null;
    private int notificationId;
    private String title;
    private String filePath;
    private DownloadTask task;
    private jetToyDownloadService service;

    public DownloadHandler(jetToyDownloadService service, int notificationId, String title, String filePath, String audioFormat)
    {
        this.service = service;
        this.notificationId = notificationId;
        this.title = title;
        this.filePath = filePath;
        this.audioFormat = audioFormat;
    }

    public final void setTask(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public synchronized final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // COMPLETED is success and uses notification type 17. The other final statuses are
            // failures, each with its own text and type 1.
            case DownloadTask.STATUS_COMPLETED:
                Toast.makeText(this.service.getApplicationContext(),
                        R.string.downloadcomplete,
                        Toast.LENGTH_LONG).show();
                // inputPath keeps the final path. The service's outputPath is redirected to
                // filePath + ".temp", so the converter is built on the temp path and convertTo is
                // given filePath.
                String inputPath = filePath;
                if (audioFormat != null)
                {
                    this.service.outputPath = this.filePath + ".temp";
                }
                if (audioFormat != null)
                {
                    // the download went to the temp file; convert it into the final audio file
                    try
                    {
                        AudioConverter converter = new AudioConverter(this.service.outputPath);
                        converter.convertTo(inputPath);
                        new File(this.service.outputPath).delete();
                        Intent intent2 = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
                        this.service.pendingIntent = PendingIntent.getActivity(
                                this.service, 0, intent2, 0);
                        // Once this is cleared, a second COMPLETED message on this handler takes
                        // the video branch instead.
                        audioFormat = null;
                    }
                    catch (Exception e)
                    {
                        // If conversion throws, the temp-file delete and the new pending intent
                        // are skipped. The notification below then carries whatever pendingIntent
                        // the service already held.
                        e.printStackTrace();
                    }
                }
                else
                {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
                    this.service.pendingIntent = PendingIntent.getActivity(service, 0, intent2, 0);
                }
                // Runs for both branches, including after a failed conversion.
                this.service.displayNotification(this.service.getString(R.string.title_finishdownload),
                        this.title, this.service.getString(R.string.message_finishdownload),
                        this.service.pendingIntent, 17, this.notificationId);
                break;

            case DownloadTask.STATUS_NOFILE:
                String errMsg = this.service.getString(R.string.message_file_not_found);
                // Unlike the other failures, this toast shows literal text, while the notification
                // shows the string resource.
                Toast.makeText(this.service.getApplicationContext(), "File Download Error (file not found)", Toast.LENGTH_LONG).show();
                // Failure notifications pass the service's current pendingIntent, which this
                // handler does not set on these paths.
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg,
                        this.service.pendingIntent, 1, this.notificationId);
                break;

            case DownloadTask.STATUS_NOHOST:
                String errMsg2 = this.service.getString(R.string.message_unkonown_host);
                Toast.makeText(this.service.getApplicationContext(), errMsg2, Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg2,
                        this.service.pendingIntent, 1, this.notificationId);
                break;

            case DownloadTask.STATUS_IOERROR:
                String errMsg3 = this.service.getString(R.string.message_ioexception);
                Toast.makeText(this.service.getApplicationContext(), errMsg3, Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg3,
                        this.service.pendingIntent, 1, this.notificationId);
                break;

            case DownloadTask.STATUS_CANCELED:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_download_canceld), Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString(R.string.message_download_canceld),
                        this.service.pendingIntent, 1, this.notificationId);
                break;

            case DownloadTask.STATUS_STORAGE:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_no_disk_space), Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString(R.string.message_no_disk_space),
                        this.service.pendingIntent, 1, this.notificationId);
                break;
            case DownloadTask.STATUS_NETWORK:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_networkerror), Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString(R.string.message_networkerror),
                        this.service.pendingIntent, 1, this.notificationId);
                break;
        }
        // Runs after every message, including a what value that no case matches, so any message
        // ends the service.
        this.service.downloadManager.remove(this.task);
        // Asks the media scanner to pick up the new file. Apps may not send ACTION_MEDIA_MOUNTED.
        this.service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        // The wake lock is released before stopSelf, and neither step is skipped on failure.
        this.service.releaseWakeLock();
        this.service.stopSelf();
    }
}
