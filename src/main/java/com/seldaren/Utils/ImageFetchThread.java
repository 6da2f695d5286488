/*
 * Background fetch for ImageLoader: downloads the drawable, stores it in the loader's cache under
 * its URL, then posts it as the message object to the handler, so the cache is filled before the
 * callback runs.
 */
package com.seldaren.Utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageFetchThread extends Thread {
	private ImageLoader loader;
	private final String url;
	private final Handler handler;
	
	ImageFetchThread(ImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable d = ImageLoader.fetchDrawable(url);
        loader.cache.put(url, d);  
        Message msg = handler.obtainMessage(0, d);  
        handler.sendMessage(msg); 
	}
}
