/*
 * Loads drawables from URLs with an in-memory cache keyed by URL. A cached drawable is returned at
 * once; otherwise a fetch thread starts, null is returned, and the drawable later reaches the
 * callback through a handler on the calling thread.
 */
package com.seldaren.Utils;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader {

	/**
	 * Written by the fetch threads and read on the UI thread, hence synchronized.
	 */
	Map cache = Collections.synchronizedMap(new HashMap());

	/**
	 * Any IOException yields null instead of throwing.
	 */
	public static Drawable fetchDrawable(String urlString) {
		InputStream is;
		Drawable drawable = null;
		try {
			is = new URL(urlString).openStream();
			drawable = Drawable.createFromStream(is, "src");
			is.close();
		} catch (IOException e) {
		}		
		return drawable;
	}

	public final Drawable loadDrawable(final String url,
			final ImageCallback callback) {
		if (this.cache.containsKey(url)) {
			Drawable image = (Drawable) this.cache.get(url);
			// A failed fetch caches null, so the key exists but the URL is fetched again.
			if (image != null)
				return image;
		}
		// Built on the calling thread, which therefore needs a Looper.
		ImageResultHandler handler = new ImageResultHandler(this, callback, url);
		ImageFetchThread t = new ImageFetchThread(this, url, handler);
		t.start();
		return null;
	}

}
