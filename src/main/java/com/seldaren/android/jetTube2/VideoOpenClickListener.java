/*
 * When clicked, opens the video at infoTab.mp4Url in an external player after haptic feedback on
 * the artwork view. Nothing happens while mp4Url is still null.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.net.Uri;
import android.view.HapticFeedbackConstants;
import android.view.View;

final class VideoOpenClickListener implements View.OnClickListener {
  private more_info_tab infoTab;

  VideoOpenClickListener(more_info_tab infoTab) {
    this.infoTab = infoTab;
  }

  @Override
  public final void onClick(View view) {
    if (infoTab.mp4Url != null) {
      // FLAG_IGNORE_GLOBAL_SETTING makes the vibration play even if haptic feedback is turned off
      // system-wide.
      infoTab.artwork.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
      {
        final Intent openVideoIntent = new Intent(Intent.ACTION_VIEW);
        openVideoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openVideoIntent.setDataAndType(Uri.parse(infoTab.mp4Url), "video/*");
        infoTab.startActivity(openVideoIntent);
      }
    }
  }
}
