/*
 * Fetches the stream URL map off the UI thread, then opens either jetToyDownloadList or
 * more_info_tab with the results. onPreExecute shows a progress dialog. doInBackground stores the
 * fetcher's map in the main view's resultMap. onPostExecute runs back on the UI thread: it
 * dismisses the dialog, builds the intent from the fetcher or the selected item, and copies every
 * map entry into it as extras. The Boolean passed to execute picks which screen opens.
 */
package com.seldaren.android.jetTube2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Set;

final class AnalyzeVideoTask extends AsyncTask
{
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs those two calls in that
	 * order, so the value is visible when it is read.
	 */
	private boolean openDownloadList;
	private test_main_view mainView;
	private ProgressDialog progressDialog;
	
	AnalyzeVideoTask(final test_main_view _mainView)
	{
		openDownloadList = false;
		mainView = _mainView;
		progressDialog = new ProgressDialog(_mainView);
	}
	
	protected final Object doInBackground(Object ... params)
	{
		// Expects execute to be called with one Boolean, which arrives in an Object[]; a null
		// element fails on unboxing.
		openDownloadList = (Boolean) params[0];
		mainView.resultMap = mainView.g_YoutubeUrlFetcher.getStreamUrls();
		return null;

	}
	
	protected final void onPostExecute(Object object)
	{
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		
		Intent intent;
		if(openDownloadList)
		{
			intent = new Intent(mainView.app_cxt,
					  jetToyDownloadList.class);
			String selectedTitle = mainView.g_YoutubeUrlFetcher.getTitle();
			if(selectedTitle != null )
			{
				intent.putExtra("selectedVideoTitle", selectedTitle);
			}else
			{
				intent.putExtra("selectedVideoTitle", "No Title");
			}
			intent.putExtra("videoID", mainView.g_YoutubeUrlFetcher.getVideoId());
		}else
		{
		    intent = new Intent(mainView.app_cxt,
		    more_info_tab.class);
		   
		    intent.putExtra("selectedVideoImage", mainView.selectedItem.getThumbnailUrl());
		    
		    intent.putExtra("selectedVideoTitle", mainView.selectedItem.getTitle());
		    intent.putExtra("selectedVideoDescription", mainView.selectedItem.getDescription());
		    intent.putExtra("uploader", mainView.selectedItem.getUploader());
		    intent.putExtra("dateadded", mainView.selectedItem.getDateAdded());
		    intent.putExtra("getviewcount", mainView.selectedItem.getViewCount());
		    intent.putExtra("getrating", mainView.selectedItem.getRating());
		    intent.putExtra("videoID", mainView.selectedItem.getVideoId());
		    intent.putExtra("searchword_plus_option", "RelatedVideo," + mainView.selectedItem.getVideoId());
		}
		   
		   // Map entries are added last, so a key such as videoID replaces the value put above;
		   // keys and values must be Strings or the casts fail.
		   for ( String key: (Set<String>) mainView.resultMap.keySet() ) {	
			   intent.putExtra(key, (String) mainView.resultMap.get(key));
			 }

		  mainView.startActivity(intent);
	}
	
	protected final void onPreExecute()
	{
		progressDialog.setMessage(mainView.getString(R.string.analyzing));
		progressDialog.show();
	}
}
