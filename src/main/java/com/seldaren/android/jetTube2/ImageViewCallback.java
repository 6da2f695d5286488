/*
 * Shows a loaded drawable in one ImageView, falling back to the app icon resource when the loader
 * hands back null.
 */
package com.seldaren.android.jetTube2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.seldaren.Utils.ImageCallback;

final class ImageViewCallback implements ImageCallback
{

    @Override
    public final void onDrawableReady(Drawable d)
    {
        // Null gets the icon, so the view always ends up showing some image.
        if(d == null)
            imageView.setImageResource(R.drawable.icon);
        else
            imageView.setImageDrawable(d);
    }

    private RelatedVideoAdapter adapter;
    private final ImageView imageView;

    ImageViewCallback(RelatedVideoAdapter adapter, ImageView image)
    {
        this.adapter = adapter;
        imageView = image;
    }
}
