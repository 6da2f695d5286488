/*
 * Image callback for one list row. It records the ImageView's tag when it is created. When the
 * drawable arrives, it applies it only if the tag is still the same object, compared by reference.
 * A null drawable is replaced with the app icon.
 */
package com.seldaren.android.jetTube2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.seldaren.Utils.ImageCallback;

final class ThumbnailSetter implements ImageCallback {

	private VideoListAdapter adapter;
	private final ImageView imageView;
	private final Object url;

	ThumbnailSetter(VideoListAdapter adapter, ImageView view) {
		this.adapter = adapter;
		this.imageView = view;
		this.url = view.getTag();
	}

	@Override
	public final void onDrawableReady(Drawable d) {
		// The row was recycled for another video while this thumbnail loaded.
		if (this.imageView.getTag() != this.url)
			return;

		if (d == null)
			this.imageView.setImageResource(R.drawable.icon);
		else
			this.imageView.setImageDrawable(d);
	}
}
