/*
 * Image-load callback that puts the finished drawable into the download list's thumbnailView
 * exactly as it arrives, with no check for null.
 */
package com.seldaren.android.jetTube2;

import android.graphics.drawable.Drawable;

import com.seldaren.Utils.ImageCallback;

final class DownloadIconCallback implements ImageCallback {

	private jetToyDownloadList list;

	DownloadIconCallback(jetToyDownloadList list) {
		this.list = list;
	}

	@Override
	public final void onDrawableReady(Drawable d) {
		this.list.thumbnailView.setImageDrawable(d);
	}
}
