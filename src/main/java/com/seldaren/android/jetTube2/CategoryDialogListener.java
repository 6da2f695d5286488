/*
 * Handles a pick in a category list dialog: the chosen entry becomes the main view's keyword and
 * query text, a search starts through a click on the search image, and the dialog closes.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

final class CategoryDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // whichButton indexes categories directly, so the array must be in the same order as the
        // dialog's items.
        dialogHost.mainView.sKeyword = categories[whichButton];
        dialogHost.mainView.queryInput.setText(dialogHost.mainView.sKeyword);
        dialogHost.mainView.img_search.performClick();
        dialog.dismiss();
    }

    private CategoryLongClickListener dialogHost;
	private final String categories[];
	
	
	CategoryDialogListener(CategoryLongClickListener host, String[] categories)
	{
		dialogHost = host;
		this.categories = categories;
	}
	}
