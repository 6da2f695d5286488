package com.seldaren.android.jetTube2;

/**
 * Runs loadComments on whatever thread executes this Runnable.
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
		activity.loadComments();
	}
}
