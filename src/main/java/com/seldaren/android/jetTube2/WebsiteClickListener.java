/*
 * Click listener that opens the address in the website string resource with an ACTION_VIEW intent,
 * started from the AboutDialog's context.
 */
package com.seldaren.android.jetTube2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WebsiteClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(final View v)
    {       	
            	// The URL text is read through the stored context, but the activity is started
            	// from the dialog's context.
            	popup.getContext().startActivity((new Intent(Intent.ACTION_VIEW))
            			.setData(Uri.parse(context.getString(R.string.website))));
        
    }

    private AboutDialog popup;
    private final Context context;

    WebsiteClickListener(AboutDialog popup, Context context)
    {
        this.popup = popup;
        this.context = context;
    }
}
