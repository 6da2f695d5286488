package com.seldaren.android.jetTube2;

/**
 * Wraps list.updateList() as a Runnable so it can be posted or run later.
 */
final class ReloadRunnable implements Runnable {

	private jetToyRelatedVideoList list;

	ReloadRunnable(jetToyRelatedVideoList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		this.list.updateList();
	}
}
