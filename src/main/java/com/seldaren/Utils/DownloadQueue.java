/*
 * Runs DownloadTask threads one at a time. enqueue adds a task and processQueue starts the head:
 * it keeps the task's own handler as notifyHandler and swaps in queueHandler, so the task's final
 * status comes back through ManagerHandler to notifyStatus, which forwards it to the saved handler
 * and then drops the finished head and starts the next.
 */
package com.seldaren.Utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadQueue {
    
    private static volatile DownloadQueue instance = null;
    private ArrayList queue = new ArrayList();
    private HashMap pendingIds = new HashMap();
    private Handler notifyHandler = null;
    /**
     * Created with the first instance, so its messages are handled on the Looper of the thread
     * that first called getInstance.
     */
    private Handler queueHandler = new ManagerHandler(this);
    
    public static DownloadQueue getInstance() {
        if (instance == null)
            instance = new DownloadQueue();
        return instance;
    }
    
    private DownloadQueue() {
    }
    
    private synchronized void processQueue() {
        if (this.queue.size() > 0) {
            final DownloadTask task = (DownloadTask) this.queue.get(0);
            // An ACTIVE head is left alone, so calls arriving while it runs change nothing.
            if (task.getStatus() == DownloadTask.STATUS_INIT) {
                this.notifyHandler = task.getHandler();
                task.setHandler(this.queueHandler);
                task.start();
            }
            else if (task.getStatus() != DownloadTask.STATUS_ACTIVE) {
                // A finished head, completed, failed or cancelled, is removed and the next task
                // starts at once.
                final DownloadTask finished = (DownloadTask) this.queue.remove(0);
                this.pendingIds.remove(finished.getId());
                processQueue();
            }
        }
    }

    public final synchronized void notifyStatus(final int status) {
        if (this.notifyHandler != null)
            this.notifyHandler.sendEmptyMessage(status);        
        processQueue();
    }

    public final synchronized void enqueue(final DownloadTask task)
    {
        if (this.pendingIds.get(task.getId()) == null)
        {
            // New tasks go right behind the head, not at the tail: with [A, B] queued, enqueueing
            // C gives [A, C, B]. A task whose id (its URL hash) is already pending is dropped, but
            // the queue is still processed.
            if (queue.size() == 0)
                queue.add(task);
            else
                queue.add(1, task);
            this.pendingIds.put(task.getId(), true);
        }
        processQueue();
    }
    
    public final synchronized int size() {
        return this.queue.size();
    }
    
    public final synchronized void remove(final DownloadTask task) {
        if (task != null) {
            this.pendingIds.remove(task.getId());
            this.queue.remove(task);
        }
    }

    public final synchronized DownloadTask peek() {
        // Throws IndexOutOfBoundsException when the queue is empty.
        return (DownloadTask) this.queue.get(0);
    }
}
