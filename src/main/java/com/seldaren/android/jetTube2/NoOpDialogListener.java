/*
 * Dialog button listener whose click handler does nothing, for buttons that need no action of
 * their own.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
private jetToyDownloadList list;
NoOpDialogListener(jetToyDownloadList jetToy) {
    list = jetToy;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
    // this method intentionally left blank
}
}
