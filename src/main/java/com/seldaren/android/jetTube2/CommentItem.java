/*
 * Immutable holder of one comment's author, content and updated date; getDate returns the updated
 * string exactly as it was passed in.
 */
package com.seldaren.android.jetTube2;

/**
 * One comment of the comment feed.
 */
public final class CommentItem {
	private final String author;
	private final String content;
	private final String updated;

	public CommentItem(String author, String content, String title, String updated) {
		this.author = author;
		this.content = content;
		this.updated = updated;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getContent() {
		return content;
	}

	public final String getDate() {
		return updated;
	}
}
