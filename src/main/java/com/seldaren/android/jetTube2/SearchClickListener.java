/*
 * Search button handler: any non-empty text, even one character, becomes the keyword. It is saved
 * to history, the keyboard is hidden and a fresh search starts; empty text shakes the query box.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SearchClickListener implements View.OnClickListener
{
	private test_main_view mainView;
	
	SearchClickListener(final test_main_view _mainView)
	{
		   this.mainView = _mainView;
	}
	
	@Override
	public final void onClick(final View arg0)
	{
		  if( mainView.queryInput.getText().length() > 0)
		  {
			  mainView.sKeyword = mainView.queryInput.getText().toString();
			  
			// store the search word to local device
			   
			   mainView.m_History.insertWord(mainView.sKeyword);
			   // hide the virtual keyboard 
			   mainView.mgr.hideSoftInputFromWindow(mainView.img_search.getWindowToken(), 0);
			   
				// clear old search results before making a new list
			   if(!mainView.searchResults.isEmpty())
			   {
				   mainView.searchResults.clear();
			   }
			   
			  // Clearing results and resetting the page index and item count before starting makes
			  // the new search fill an empty list from its first page.
			  test_main_view.resetPageIndex();
			  test_main_view.resetItemCount(mainView); 
			  mainView.startBackgroundSearch();
		  }else
		  {
				Animation shake = AnimationUtils.loadAnimation(mainView.getApplicationContext(), R.anim.shake);
				mainView.findViewById(R.id.query).startAnimation(shake);
		  }
	}
}
