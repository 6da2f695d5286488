/*
 * After comments load, refreshes the list and hides the intro image when at least one comment
 * exists, then stops the title-bar spinner; it touches views, so it must run on the UI thread.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;

final class CommentDoneRunnable implements Runnable
{
	private CommentListActivity activity;
	
	CommentDoneRunnable(final CommentListActivity _activity)
	{
		this.activity = _activity;
	}
	
	@Override
	public final void run()
	{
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
	}
}
