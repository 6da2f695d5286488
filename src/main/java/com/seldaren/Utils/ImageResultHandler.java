/*
 * Runs on the Looper of the thread that created it and passes the fetched drawable, carried as the
 * message object and possibly null, to the callback.
 */
package com.seldaren.Utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageResultHandler extends Handler {
	
	private ImageLoader loader;
	private final ImageCallback callback;
	private final String url;
	
	ImageResultHandler(ImageLoader loader, ImageCallback callback, String url) {
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		 this.callback.onDrawableReady((Drawable) msg.obj);
	}
}
