package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

/**
 * A click listener which does nothing this is basically a dismiss clicklistener for dialog
 *
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
    private DownloadHistory history;

    /**
     * Constructor of <code>DismissClickListener</code>
     */
    DismissClickListener(DownloadHistory history)
    {
        this.history = history;
    }

    /**
     * Does nothing on purpose. The dialog's own dismiss behaviour is the only effect of the click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // do nothing
    }

}
