/*
 * Receives a drawable once it is ready and shows it in infoTab's artwork view, replacing any image
 * shown before.
 */
package com.seldaren.android.jetTube2;

import android.graphics.drawable.Drawable;

import com.seldaren.Utils.ImageCallback;

final class ImageDrawableCallback implements ImageCallback {
  private more_info_tab infoTab;

  ImageDrawableCallback(more_info_tab infoTab) {
    this.infoTab = infoTab;
  }

  @Override
  public final void onDrawableReady(Drawable drawable) {
    infoTab.artwork.setImageDrawable(drawable);
  }
}
