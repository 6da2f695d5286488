/*
 * Turns the final status message of the service's single download into a toast and a notification.
 * It reads the file path, title and task from fields on jetToyDownloadService rather than holding
 * its own copies. On completion, the notification's tap intent opens the local file as video;
 * failures pass whatever pending intent the service already holds.
 */
package com.seldaren.android.jetTube2;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seldaren.Utils.DownloadTask;

import java.io.File;

/**
 * Handles the result of the service's single download, always with notification id 1201. COMPLETED
 * is success and the other final statuses are failures; afterwards the task is removed and the
 * service stops.
 */
final class DownloadServiceHandler extends Handler
{
    /**
     * The handler reads and writes this service's localFilePath, title, downloadTask,
     * pendingIntent and downloadManager fields.
     */
    private jetToyDownloadService service;

    DownloadServiceHandler(jetToyDownloadService service)
    {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case DownloadTask.STATUS_COMPLETED:
                Toast.makeText(this.service.getApplicationContext(),
                        R.string.downloadcomplete, Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataAndType(Uri.fromFile(new
                        File(this.service.localFilePath)), "video/*");
                this.service.pendingIntent = PendingIntent.getActivity(this.service, 0, intent2, 0);

                // Type 17 marks success. Every failure below passes type 1 with the same id 1201.
                this.service.displayNotification(this.service.getString(R.string.title_finishdownload),
                        this.service.title, this.service.getString(R.string.message_finishdownload),
                        this.service.pendingIntent, 17, 1201);
                break;

            case DownloadTask.STATUS_NOFILE:
                String errMsg = this.service.getString(R.string.message_file_not_found);
                // The toast shows literal text, while the notification body uses the string
                // resource.
                Toast.makeText(this.service.getApplicationContext(), "File Download Error (file not found)", Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg, this.service.pendingIntent,
                        1, 1201);
                break;

            case DownloadTask.STATUS_NOHOST:
                String errMsg2 = this.service.getString(R.string.message_unkonown_host);
                Toast.makeText(this.service.getApplicationContext(), errMsg2, Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg2,
                        this.service.pendingIntent, 1, 1201);
                break;

            case DownloadTask.STATUS_IOERROR:
                String errMsg3 = this.service.getString(R.string.message_ioexception);
                Toast.makeText(this.service.getApplicationContext(), errMsg3, Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", errMsg3, this.service.pendingIntent,
                        1, 1201);
                break;

            case DownloadTask.STATUS_CANCELED:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_download_canceld), Toast
                        .LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString
                        (R.string.message_download_canceld), this.service.pendingIntent, 1, 1201);
                break;

            case DownloadTask.STATUS_STORAGE:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_no_disk_space),
                        Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString
                        (R.string.message_no_disk_space), this.service.pendingIntent, 1, 1201);
                break;
            case DownloadTask.STATUS_NETWORK:
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.message_networkerror),
                        Toast.LENGTH_LONG).show();
                this.service.displayNotification(this.service.getString(R.string.downloadstoped), "jetToy", this.service.getString
                        (R.string.message_networkerror), this.service.pendingIntent, 1, 1201);
                break;
        }
        // Cleanup runs for every what value, including ones no case matches. localFilePath must be
        // non-null here, because new File with a null path throws a NullPointerException.
        this.service.downloadManager.remove(this.service.downloadTask);
        // Asks the media scanner to pick up the new file. Apps may not send ACTION_MEDIA_MOUNTED.
        this.service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(this.service.localFilePath))));
        // The wake lock is released before stopSelf on every path.
        this.service.releaseWakeLock();
        this.service.stopSelf();
    }

}
