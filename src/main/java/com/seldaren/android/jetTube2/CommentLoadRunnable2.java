package com.seldaren.android.jetTube2;

final class CommentLoadRunnable2 implements Runnable
{

	private CommentListActivity activity;
	
	CommentLoadRunnable2(CommentListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run()
    {
		CommentListActivity.fetchComments(activity);
    }
}
