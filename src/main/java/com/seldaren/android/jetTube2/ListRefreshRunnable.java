/*
 * Calls updateList on the jetToyRelatedVideoList it holds each time it runs, on the running
 * thread.
 */
package com.seldaren.android.jetTube2;

/**
 * Wraps list.updateList() as a Runnable so it can be posted or run later.
 */
final class ListRefreshRunnable implements Runnable {

	private jetToyRelatedVideoList list;

	ListRefreshRunnable(jetToyRelatedVideoList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		this.list.updateList();
	}
}
