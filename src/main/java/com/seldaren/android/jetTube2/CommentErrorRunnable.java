/*
 * Handles a failed comment load on the UI thread: comments already fetched are still shown, the
 * title-bar spinner stops, and a long toast shows the activity's errorMessage.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

final class CommentErrorRunnable implements Runnable
{
	private CommentListActivity activity;
	
	CommentErrorRunnable(final CommentListActivity _activity)
	{
		this.activity = _activity;
	}
	
	@Override
	public final void run()
	{
		// A null or empty list leaves the intro image in place.
		if(activity.comments != null)
		{
			if(activity.comments.size() > 0)
			{
				activity.adapter.notifyDataSetChanged();
				ImageView v = (ImageView) activity.findViewById(R.id.main_intro_bg);
				v.setVisibility(View.GONE);
			}
		}
		activity.setProgressBarIndeterminateVisibility(false);
		Toast.makeText(activity.getApplicationContext(), "Woops! there is an exception '" + activity.errorMessage + "' please try again.", Toast.LENGTH_LONG).show();

	}
}
