/*
 * Calls fetchRelatedVideos on the held jetToyRelatedVideoList when run, so the running thread does
 * the fetch.
 */
package com.seldaren.android.jetTube2;

/**
 * Wraps list.fetchRelatedVideos() as a Runnable so it can be posted or run later.
 */
final class RelatedVideoFetchRunnable implements Runnable {

	private jetToyRelatedVideoList list;

	RelatedVideoFetchRunnable(jetToyRelatedVideoList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		
		this.list.fetchRelatedVideos();
	}
}
