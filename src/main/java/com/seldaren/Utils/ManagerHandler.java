/*
 * Forwards a finished task's status, carried as the message's what, to DownloadQueue.notifyStatus
 * on this handler's thread.
 */
package com.seldaren.Utils;

import android.os.Handler;
import android.os.Message;

final class ManagerHandler extends Handler {
	
	private DownloadQueue manager;
	
	ManagerHandler(DownloadQueue manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.manager.notifyStatus(msg.what);
	}
}
