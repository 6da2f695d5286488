/*
 * Opens the related-video list for the current uploader. The extra is the word Uploader, a comma
 * and infoTab.uploader, so an uploader abc gives Uploader,abc.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.view.View;

final class RelatedVideoClickListener implements View.OnClickListener {
  private more_info_tab infoTab;

  RelatedVideoClickListener(more_info_tab infoTab) {
    this.infoTab = infoTab;
  }

  @Override
  public final void onClick(View view) {
    final Intent relatedVideoIntent = new Intent(infoTab.getApplicationContext(), jetToyRelatedVideoList.class);
    relatedVideoIntent.putExtra("searchword_plus_option", "Uploader," + infoTab.uploader);
    infoTab.startActivity(relatedVideoIntent);
  }
}
