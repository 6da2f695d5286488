package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

final class QualityDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialogHost.mainView.sKeyword = qualityOptions[whichButton];
        dialogHost.mainView.queryInput.setText(dialogHost.mainView.sKeyword);
        dialogHost.mainView.img_search.performClick();
        dialog.dismiss();
    }

    private CategoryLongClickListener dialogHost;
	private final String qualityOptions[];
	
	
	QualityDialogListener(CategoryLongClickListener host, String[] qualityOptions)
	{
		dialogHost = host;
		this.qualityOptions = qualityOptions;
	}
	}
