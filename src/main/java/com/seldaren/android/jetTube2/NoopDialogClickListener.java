/*
 * Dialog button listener that does nothing, so the click only closes the dialog, which the dialog
 * does itself.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener
{
	private test_main_view mainView;
	
	NoopDialogClickListener(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		
	}
	
}
