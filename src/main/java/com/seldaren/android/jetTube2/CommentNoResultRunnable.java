/*
 * Calls CommentListActivity.updateResults for the activity it was built with each time it is run.
 */
package com.seldaren.android.jetTube2;

/**
 * Shows the no-result notice when the comment feed has no (more) items; posted to the UI thread.
 */
final class CommentNoResultRunnable implements Runnable
{
	private CommentListActivity activity;
	
	CommentNoResultRunnable(final CommentListActivity _activity)
	{
		this.activity = _activity;
	}
	
	@Override
	public final void run()
	{
		CommentListActivity.updateResults(activity);
	}
}
