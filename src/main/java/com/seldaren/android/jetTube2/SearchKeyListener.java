/*
 * Enter-key counterpart of the search button: on Enter's down event with more than one character
 * typed, it starts a fresh search the same way and consumes the key.
 */
package com.seldaren.android.jetTube2;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SearchKeyListener implements View.OnKeyListener
{
	private test_main_view mainView;
	
	SearchKeyListener(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final boolean onKey(final View _view, final int _keyCode, final KeyEvent _event) 
	{
		boolean result = false;
		if ((_keyCode == KeyEvent.KEYCODE_ENTER) && 
		( mainView.queryInput.getText().length() > 1) &&
		_event.getAction() == KeyEvent.ACTION_DOWN) 
		{
		   mainView.sKeyword = mainView.queryInput.getText().toString();
		   mainView.m_History.insertWord( mainView.sKeyword);
		   // hide the virtual keyboard 
		   mainView.mgr.hideSoftInputFromWindow(mainView.img_search.getWindowToken(), 0);
		   
		   // clear old search results before making a new list
		   if(!mainView.searchResults.isEmpty())
		   {
			   mainView.searchResults.clear();
		   }
		   
		  test_main_view.resetPageIndex(); 
		  test_main_view.resetItemCount(mainView); 
		  mainView.startBackgroundSearch();
			result = true;
		}else if((_keyCode == KeyEvent.KEYCODE_ENTER) && (mainView.queryInput.getText().length() == 0))
		{
			// Enter with an empty box shakes the query field; there is no action check here, so
			// both the down and up events shake it.
			Animation shake = AnimationUtils.loadAnimation(mainView.getApplicationContext(), R.anim.shake);
				  mainView.findViewById(R.id.query).startAnimation(shake);
		}
		
		// Returns false for everything else, e.g. Enter with exactly one character does nothing
		// and the key goes on to other handlers.
		return result;
	}
}
