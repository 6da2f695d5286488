/*
 * Confirm button of the update dialog: reason code 101 opens the normal update URL and 202 the
 * alternate one, each falling back to a built-in link when unset; other codes do nothing.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateDialogListener implements DialogInterface.OnClickListener
{
	private test_main_view mainView;
	
	UpdateDialogListener(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final void onClick(final DialogInterface arg0, final int arg1)
	{
		try
		{
			// go to market place and download the latest version
			if (mainView.nReasonCode == 101) 
			{
				// The fallback store link is built from this app's package name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(mainView.normalUpdateUrl != null?mainView.normalUpdateUrl:"http://market.android.com/details?id="+mainView.getPackageName()));
				mainView.startActivity(intent);
			}

			// the reason code is 202..goto the webpage for update link
			if (mainView.nReasonCode == 202) 
			{

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(mainView.abnormalUpdateUrl != null?mainView.abnormalUpdateUrl:"http://updates.example/update"));
				mainView.startActivity(intent);
			}

		} catch (Exception e2) 
		{
			// Any failure, such as no app for the link, is only logged.
			e2.printStackTrace();
		}
	}
}
