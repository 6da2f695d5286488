/*
 * ImageView that shows a remote image through a file cache on external storage. load displays the
 * cached file if present; otherwise it queues a DownloadTask writing to that file and shows the
 * app icon meanwhile, and RefreshHandler calls loadFromCache when the task reports back.
 */
package com.seldaren.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seldaren.android.jetTube2.R;

import java.io.File;

public class RemoteImageView extends ImageView {

	private String imageUrl;
	private String cachePath;
	private Handler handler;
	private DownloadTask downloadTask = null;
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.handler = new RefreshHandler(this);		
	}	

	public RemoteImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	
	final void loadFromCache() {
		// Cleared so a later load can queue a new download; a file that does not decode leaves the
		// current image in place.
		downloadTask = null;
		Drawable drawable = Drawable.createFromPath(this.cachePath);
		if (drawable != null)
			this.setImageDrawable(drawable);
	}

	public final void load() {
		if (imageUrl != null) {
			if (this.cachePath == null)
				this.cachePath = Environment.getExternalStorageDirectory() + "/remote-image-view-cache/" + imageUrl.hashCode() + ".jpg";
			
			File cacheFile = new File(this.cachePath);
			if (cacheFile.exists()) {
				loadFromCache();
			}
			else {
				cacheFile.getParentFile().mkdirs();				
				// At most one queued download per view; the null context means the task posts no
				// notification.
				if (this.downloadTask == null) {
					this.downloadTask = new DownloadTask (imageUrl, this.cachePath, this.handler, null, "");
					DownloadQueue.getInstance().enqueue(this.downloadTask);
				}
				setImageResource(R.drawable.icon);
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Drops a still-queued download from DownloadQueue when the view is garbage-collected.
	 */
	public void finalize() {
		if (downloadTask != null)
			DownloadQueue.getInstance().remove(downloadTask);
	}
}
