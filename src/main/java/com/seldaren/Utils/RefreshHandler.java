/*
 * On any message, whatever its status, tells the RemoteImageView to reload its image from the
 * cache file.
 */
package com.seldaren.Utils;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	
	private RemoteImageView view;
	
	RefreshHandler(RemoteImageView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.view.loadFromCache();
	}
}
