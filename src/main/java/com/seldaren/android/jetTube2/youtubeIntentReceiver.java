/*
 * Receives broadcasts and ignores them, since onReceive does nothing with its arguments.
 */
package com.seldaren.android.jetTube2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class youtubeIntentReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
