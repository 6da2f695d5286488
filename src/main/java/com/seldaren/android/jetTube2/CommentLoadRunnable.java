package com.seldaren.android.jetTube2;

/**
 * Shows the no-result notice when the comment feed has no (more) items; posted to the UI thread.
 */
final class CommentLoadRunnable implements Runnable
{
	private CommentListActivity activity;
	
	CommentLoadRunnable(final CommentListActivity _activity)
	{
		this.activity = _activity;
	}
	
	@Override
	public final void run()
	{
		CommentListActivity.updateResults(activity);
	}
}
