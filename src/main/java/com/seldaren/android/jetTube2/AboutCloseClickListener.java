/*
 * Closes the AboutDialog it was given whenever the view it listens to is clicked; it holds no
 * other state.
 */
package com.seldaren.android.jetTube2;

import android.view.View;

final class AboutCloseClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
        popup.dismiss();
    }

    private AboutDialog popup;

    AboutCloseClickListener(AboutDialog popup)
    {
        this.popup = popup;
    }
}
