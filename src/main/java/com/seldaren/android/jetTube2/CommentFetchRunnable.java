/*
 * Runs CommentListActivity.fetchComments for one activity, so the fetch can be handed to a thread
 * or handler.
 */
package com.seldaren.android.jetTube2;

final class CommentFetchRunnable implements Runnable
{

	private CommentListActivity activity;
	
	CommentFetchRunnable(CommentListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run()
    {
		CommentListActivity.fetchComments(activity);
    }
}
