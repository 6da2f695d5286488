/*
 * Click listener that ignores every click; it only keeps the adapter it was built with.
 */
package com.seldaren.android.jetTube2;

import android.view.View;

final class NoOpClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
    }

    private RelatedVideoAdapter adapter;

    NoOpClickListener(RelatedVideoAdapter adapter)
    {
        this.adapter = adapter;
    }
}
