/*
 * Describes one file of the download list: name, size and date are fixed, and the constructor used
 * decides whether an icon resource id or a thumbnail bitmap is set. getMimeType picks the type
 * from the file name alone.
 */
package com.seldaren.android.jetTube2;

import android.graphics.Bitmap;

/**
 * One media file of the download folder.
 */
public final class DownloadItem {
	private final String fileName;
	private final long fileSize;
	private final long dateAdded;
	private int iconResId;
	private Bitmap thumbnail;

	public DownloadItem(String fileName, long fileSize, long dateAdded, int iconResId) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.dateAdded = dateAdded;
		this.iconResId = iconResId;
	}

	/**
	 * In this form iconResId stays 0 and only the thumbnail is set.
	 */
	public DownloadItem(String fileName, long fileSize, long dateAdded, Bitmap thumbnail, boolean hasThumbnail) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.dateAdded = dateAdded;
		this.thumbnail = thumbnail;
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final long getDateAdded() {
		return dateAdded;
	}

	public final Bitmap getThumbnail() {
		return thumbnail;
	}

	public final int getIconResId() {
		return iconResId;
	}

	/**
	 * Audio for the converted audio files, video for everything else, as DownloadHandler opens
	 * them.
	 */
	public final String getMimeType() {
		return fileName.endsWith(".mp3") || fileName.endsWith(".m4a") ? "audio/*" : "video/*";
	}
}
