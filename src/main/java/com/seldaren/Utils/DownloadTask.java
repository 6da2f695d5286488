/*
 * Downloads one URL to a file on its own thread, reporting progress in a status-bar notification
 * and its final status as a message to a Handler. The constructors read the content length up
 * front for percentages; start moves the task from STATUS_INIT to STATUS_ACTIVE, and run copies
 * the stream in 12288-byte chunks until it ends, fails or is cancelled. The final status is one of
 * the STATUS_ constants and is sent as the message's what, which DownloadQueue uses to advance.
 */
package com.seldaren.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.seldaren.android.jetTube2.DownloadHandler;
import com.seldaren.android.jetTube2.R;
import com.seldaren.android.jetTube2.jetToyDownloadService;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public final class DownloadTask extends Thread {
    private String        url;
    private String        filePath;
    
    private boolean paused = false;
    private Exception error = null;
    
    private float downloadedBytes;
    private float totalBytes;
    /**
     * A SoftReference, so getHandler can return null once the handler is cleared; run then sends
     * no status.
     */
    private SoftReference handlerRef;
    
    /**
     * Read and set under the task's lock by getStatus, start and the final switch in run.
     */
    private int status = STATUS_INIT;
    
    private Context context;
    private int notificationId;
    
    /**
     * Volatile so a cancel made from another thread is seen by the copy loop in run.
     */
    private volatile boolean running;
    private String title;
    private int progress;

    /**
     * Status codes 0 to 8, delivered as Message.what; INIT and ACTIVE are the two that mean the
     * task has not finished.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_ACTIVE = STATUS_INIT + 1;
    public static final int STATUS_COMPLETED = STATUS_INIT + 2;
    public static final int STATUS_NOFILE = STATUS_INIT + 3;
    public static final int STATUS_NOHOST = STATUS_INIT + 4;
    public static final int STATUS_IOERROR = STATUS_INIT + 5;
    public static final int STATUS_CANCELED = STATUS_INIT + 6;
    public static final int STATUS_STORAGE = STATUS_INIT + 7;
    public static final int STATUS_NETWORK = STATUS_INIT + 8;
    
    /**
     * Builds a task without a notification id; with a null context, as RemoteImageView passes, no
     * notification is posted. If the URL does not parse or the connection cannot be opened,
     * totalBytes stays 0.
     */
    public DownloadTask(final String url, final String filePath, final Handler handler, Context context, String title) {        
        this.url = url;
        this.filePath = filePath;
        this.handlerRef = new SoftReference(handler);
        this.context = context;
        this.running = true;
        this.title = title;
        try {
        	URL request = new URL(this.url);
            URLConnection urlConnection = request.openConnection();
            totalBytes = urlConnection.getContentLength();
        } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Like the other constructor plus a notification id; handler.setTask is reached only when the
     * URL parses and the connection opens, so on failure the handler is not given this task.
     */
    public DownloadTask(final String url, final String filePath, final DownloadHandler handler, Context context, String title, int id) {        
        this.url = url;
        this.filePath = filePath;
        this.handlerRef = new SoftReference(handler);
        this.context = context;
        this.running = true;
        this.title = title;
        this.notificationId = id;
        try {
        	URL request = new URL(this.url);
            URLConnection urlConnection = request.openConnection();
            totalBytes = urlConnection.getContentLength();
            // Register this task with the download handler
            handler.setTask(this);
        } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only an active task can be cancelled; a task still waiting in INIT is unchanged. The copy
     * loop sees running false on its next chunk and the finally block marks the task CANCELED.
     */
    public final void cancel() {
    	if (this.getStatus() == STATUS_ACTIVE) {
            synchronized(this) {
            	running = false;
            }
    	}
    }

    public final void setHandler(final Handler handler) {
        this.handlerRef = new SoftReference(handler);
    }
    
    public final int getStatus() {
        synchronized(this) {
            return this.status;
        }
    }

    public final Handler getHandler()
    {
        return (Handler) (this.handlerRef != null ? this.handlerRef.get() : null);
    }

    @Override
    public final long getId()
    {
    	// Overrides Thread.getId with the URL's hash, so tasks for the same URL share an id and
    	// DownloadQueue treats them as duplicates.
    	return url.hashCode();        
    }

    @Override
	public final void run() {
    	int currentP = 0;
    	
    	
    	try {
			// A 300 ms pause before the transfer; an interrupt only cuts it short.
			sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	
        BufferedInputStream bic = null;
        FileOutputStream out = null;
        byte[] buf;
        int ind = 0;
        // Read once, after the pause, so the handler DownloadQueue sets before start is the one
        // that gets the final status.
        Handler handler = this.getHandler();
        
        try {
             URL request = new URL(this.url);
             bic = new BufferedInputStream((InputStream) request.getContent());
             out = new FileOutputStream(this.filePath);
             
             try {
                 buf = new byte[12288];
                 while ((ind = bic.read(buf)) != -1) {
                 	// Checked after each read, so on cancel the chunk just read is not written.
                 	if (!running)
                 		break;
                 	out.write(buf, 0, ind);
                    downloadedBytes += ind;
	                // For example, 3,145,728 of 12,582,912 bytes gives 25.
	                // With no length known (-1, or 0 when the lookup threw) progress stays 0.
	                progress = totalBytes > 0 ? (int)(downloadedBytes * 100 / totalBytes) : 0;
	                // Posted only when a context was given; the notification is rebuilt and
	                // reposted under notificationId after each written chunk.
	                if ((this.context != null) && (progress % 1 == 0 || buf.length < 12288)) {
	                	currentP = progress;
		                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		                Notification n = new Notification(R.drawable.icon, "Download Started", System.currentTimeMillis());		
		                RemoteViews remoteView = new RemoteViews(this.context.getPackageName(), R.layout.jettoy_notification_layout);
		                remoteView.setImageViewResource(R.id.dnimage, R.drawable.icon);
		                remoteView.setProgressBar(R.id.progress, 100, currentP, false);
		                // The size is shown in MiB: 5,242,880 bytes shows as "5.00MB". Without a known
		                // length it is the size downloaded so far.
		                remoteView.setTextViewText(R.id.text, this.title + " " + String.format("%.2f", Math.max(this.totalBytes, this.downloadedBytes)/(1024*1024)) + "MB" + " (" + Integer.toString(currentP) + "%)");
		                n.contentView = remoteView;
		                PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, jetToyDownloadService.class), 0);
		                n.contentIntent = contentIntent;
		                nm.notify(this.notificationId, n);		
	                }
                 }
                  
             } catch (IOException e) {
                 final String error = e.getMessage();
                 // Any read or write failure counts as a network error unless the message reports
                 // a full device, which gives STATUS_STORAGE.
                 this.status = STATUS_NETWORK;
                 if (error != null && error.contains("No space left on device"))
                     this.status = STATUS_STORAGE;
                 e.printStackTrace();
             }
             finally
             {
             	// An IOException from closing falls to the outer catch and gives STATUS_IOERROR.
             	bic.close();
            	out.flush();
                out.close();
                // A cancel overrides an error status set just above.
                if (!running)
                	this.status = STATUS_CANCELED;
             }

        } catch (final UnknownHostException e) {
            e.printStackTrace();
            this.status = STATUS_NOHOST;
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            this.status = STATUS_IOERROR;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            this.status = STATUS_NOFILE;
            // The output file could not be made after the response was opened: close it here.
            try {
                if (bic != null)
                    bic.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (final IOException e) {
            e.printStackTrace();
            this.status = STATUS_IOERROR;
        }
        // Folds the status: a run that set no error still holds ACTIVE and becomes COMPLETED, and
        // every other code is kept. For example a clean copy goes from ACTIVE to COMPLETED, while
        // a cancel stays CANCELED.
        synchronized(this)
        {
	        switch (this.status) {
	            case STATUS_INIT:
	            case STATUS_ACTIVE:
	            case STATUS_COMPLETED:
	                this.status = STATUS_COMPLETED;
	                break;
	            case STATUS_NOFILE:
	                this.status = STATUS_NOFILE;
	                break;
	            case STATUS_NOHOST:
	                this.status = STATUS_NOHOST;
	                break;
	            case STATUS_IOERROR:
	                this.status = STATUS_IOERROR;
	                break;
	            case STATUS_CANCELED:
	            	this.status = STATUS_CANCELED;
	            	break;
	            case STATUS_STORAGE:
	                this.status = STATUS_STORAGE;
	                break;
	            case STATUS_NETWORK:
	                this.status = STATUS_NETWORK;
	                break;
	        }
        }
        // Sent as an empty message whose what is the status; for queued tasks this reaches
        // ManagerHandler.
        if (handler != null)
            handler.sendEmptyMessage(this.status);
        
    }
    

    
    @Override
	public final void start()
    {
        // Only an INIT task becomes ACTIVE and runs; later calls on an active or finished task
        // return without starting the thread again.
        if (this.getStatus() == STATUS_INIT)
        {
            synchronized(this)
            {
                this.status = STATUS_ACTIVE;
            }
            super.start();
        }
    }
}
