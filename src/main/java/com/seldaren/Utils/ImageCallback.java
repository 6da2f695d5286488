/*
 * Receives the drawable ImageLoader fetched, which is null when the fetch failed.
 */
package com.seldaren.Utils;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

	public void onDrawableReady(Drawable bg);
}
