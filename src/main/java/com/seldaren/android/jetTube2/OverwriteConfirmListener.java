/*
 * Runs when the user confirms overwriting a file. It toasts that the download is starting, sets
 * overwrite=true on the stored intent and starts the service with it. It then refreshes menu item
 * 0 from the remote download status.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
private final Intent intent;
private jetToyDownloadList list;

OverwriteConfirmListener(jetToyDownloadList parent, Intent i) {
	list = parent;
	intent = i;
}

@Override
public final void onClick(DialogInterface arg0, int arg1) {
	try {
		Toast.makeText(list.getApplicationContext(), R.string.startdownload, Toast.LENGTH_LONG).show();
		intent.putExtra("overwrite", true);
		list.startService(intent);
		// The menu is null until the options menu exists. Any exception is only printed.
		if (list.menu != null) list.menu.findItem(0).setEnabled(RemoteServiceHolder.isRemoteActive());
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
