/*
 * A long press opens a single-choice dialog of category labels taken from resources, and a fixed
 * list of category names goes to CategoryDialogListener along with the labels.
 */
package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.view.View;

final class CategoryLongClickListener implements View.OnLongClickListener
{
	final test_main_view mainView;
	
	CategoryLongClickListener(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	  @Override
	    public final boolean onLongClick(final View _clickedImage) 
	  {
		  final String[] items = mainView.getResources().getStringArray(R.array.category);
		  final String[] categories = {
				  "MostViewedVideo",
				  "MostViewedVideoToday",
				  "MostViewedVideoThisWeek",
				  "MostDiscussedVideo",
				  "MostLinkedVideo",
				  "MostRecentVideo",
				  "MostRespondedVideo",
				  "TopRatedVideo",
				  "TopRatedVideoToday",
				  "TopRatedVideoThisWeek"};
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
		   builder.setTitle("Pick a Category");
		   // -1 opens the dialog with no row checked.
		   builder.setSingleChoiceItems(items, -1, new CategoryDialogListener(this, categories));
		   AlertDialog alert = builder.create();   
		   alert.show();
		
	    	// Returning true consumes the long press, so no ordinary click follows it.
	    	return true;
	    }
}
