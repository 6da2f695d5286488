/*
 * Dialog button listener with an empty onClick; it only keeps the jetToyBase given to its
 * constructor.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    { 
       
    	
    }

    private jetToyBase base;

    NoOpDialogListener2(jetToyBase base)
    {
        this.base = base;
    }
}
