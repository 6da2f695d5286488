/*
 * After a search finishes, refreshes the video list and hides the intro image when results exist,
 * then dismisses the main view's static progress dialog if it is still showing.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;

final class MainViewDoneRunnable implements Runnable
{
	private test_main_view mainView;
	
	MainViewDoneRunnable(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final void run()
	{
		if(mainView.searchResults != null)
		{
		 if(mainView.searchResults.size() > 0)
		 {
			 mainView.g_VideoListAdapter.notifyDataSetChanged();
			 ImageView v = (ImageView) mainView.findViewById(R.id.main_intro_bg);
			 v.setVisibility(View.GONE);
		 }
		}
		if(test_main_view.progressDialog.isShowing())
		{
			test_main_view.progressDialog.dismiss();
		}
	}
}
