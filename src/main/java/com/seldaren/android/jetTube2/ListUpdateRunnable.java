/*
 * Success path for the related-video list. When there is at least one result, it notifies the
 * adapter and hides the intro background. It stops the title-bar spinner in every case.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;

final class ListUpdateRunnable implements Runnable {

	private jetToyRelatedVideoList list;

	ListUpdateRunnable(jetToyRelatedVideoList list) {
		this.list = list;
	}

	@Override
	public final void run() {

		if (this.list.results != null && this.list.results.size() > 0) {

			this.list.adapter.notifyDataSetChanged();
			((ImageView) this.list.findViewById(R.id.main_intro_bg)).setVisibility(View.GONE);
		}

		this.list.setProgressBarIndeterminateVisibility(false);
	}
}
