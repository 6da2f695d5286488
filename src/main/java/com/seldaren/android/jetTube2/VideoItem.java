/*
 * Immutable record of one video row: thumbnail URL, id, title, description, uploader, view count,
 * rating, time and date text. getUrl derives the watch page address from the id; no other value is
 * computed.
 */
package com.seldaren.android.jetTube2;

/**
 * One video of a search or related feed.
 */
public final class VideoItem {
	private final String thumbnailUrl;
	private final String videoId;
	private final String title;
	private final String description;
	private final String uploader;
	private final int viewCount;
	private final float rating;
	private final String time;
	private final String dateAdded;

	public VideoItem(String thumbnailUrl, String videoId, String title, String description, String uploader,
			int viewCount, float rating, String time, String dateAdded) {
		this.thumbnailUrl = thumbnailUrl;
		this.videoId = videoId;
		this.title = title;
		this.description = description;
		this.uploader = uploader;
		this.viewCount = viewCount;
		this.rating = rating;
		this.time = time;
		this.dateAdded = dateAdded;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final String getVideoId() {
		return videoId;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getUploader() {
		return uploader;
	}

	public final int getViewCount() {
		return viewCount;
	}

	public final float getRating() {
		return rating;
	}

	public final String getTime() {
		return time;
	}

	public final String getDateAdded() {
		return dateAdded;
	}

	/**
	 * The video's watch page.
	 */
	public final String getUrl() {
		return "http://www.youtube.com/watch?v=" + videoId;
	}
}
