/*
 * Error path for the related-video list. It shows any results that were already loaded and stops
 * the progress spinner. It then toasts the list's errorMessage, so the list should set
 * errorMessage before posting this runnable.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

final class ListErrorRunnable implements Runnable {

	private jetToyRelatedVideoList list;

	ListErrorRunnable(jetToyRelatedVideoList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		
		// With null or empty results, the intro background stays visible.
		if (this.list.results != null && this.list.results.size() > 0) {
			
			this.list.adapter.notifyDataSetChanged();
			((ImageView) this.list.findViewById(R.id.main_intro_bg)).setVisibility(View.GONE);
		}
		
		this.list.setProgressBarIndeterminateVisibility(false);
		Toast.makeText(this.list.getApplicationContext(), "Woops! there is an exception '" + this.list.errorMessage + "' please try again.", Toast.LENGTH_LONG).show();
	}
}
