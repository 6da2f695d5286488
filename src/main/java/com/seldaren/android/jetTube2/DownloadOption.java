/*
 * Immutable description of one download or playback choice: the stream URL, a display format name,
 * an icon resource id and an optional target audio format. Its fields are only read through the
 * getters.
 */
package com.seldaren.android.jetTube2;

/**
 * One download or playback option of a video: a stream URL and its format.
 */
public final class DownloadOption {
	private final String url;
	private final String formatName;
	private final int iconResource;
	private final String audioFormat;

	public DownloadOption(String url, String formatName, int iconResource, String audioFormat) {
		this.url = url;
		this.formatName = formatName;
		this.iconResource = iconResource;
		this.audioFormat = audioFormat;
	}

	public final String getUrl() {
		return url;
	}

	public final String getFormatName() {
		return formatName;
	}

	public final int getIconResource() {
		return iconResource;
	}

	/**
	 * The audio file format the download is converted to, or null for a video download.
	 */
	public final String getAudioFormat() {
		return audioFormat;
	}
}
