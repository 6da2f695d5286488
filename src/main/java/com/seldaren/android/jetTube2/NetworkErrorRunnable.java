/*
 * Reports a failed search on the UI thread after showing whatever results arrived and closing the
 * progress dialog.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

final class NetworkErrorRunnable implements Runnable
{
	private test_main_view mainView;
	
	NetworkErrorRunnable(final test_main_view _mainView)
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
		 String errorMessage = mainView.getResources().getString(R.string.networkerror);
		 // The networkerror template takes the stored exception text. If the formatted text names
		 // UnknownHostException, the host could not be resolved, so the separate networkerror2
		 // message is shown instead of the raw text.
		 errorMessage = String.format(errorMessage, mainView.sErrorMessage);
		 if(errorMessage.contains("java.net.UnknownHostException"))
		 {
			 Toast.makeText(mainView.getApplicationContext(), mainView.getResources().getString(R.string.networkerror2), Toast.LENGTH_LONG).show();	
		 }else
		 {
			 Toast.makeText(mainView.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();	
		 }
		
	}
}
