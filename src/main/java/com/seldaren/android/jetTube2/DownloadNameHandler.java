/*
 * Takes the file name the user typed and starts the download service with it. It marks the intent
 * as an overwrite, swaps the title and file-name extras for the typed text, stores the full path
 * on the list, then refreshes menu item 0 from the remote download status.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.widget.Toast;

final class DownloadNameHandler implements OnTextIntentListener {

	private jetToyDownloadList list;

	DownloadNameHandler(jetToyDownloadList list) {
		this.list = list;
	}

	@Override
	public final void onTextIntent(Editable text, Intent i) {
		try {
			Toast.makeText(this.list.getApplicationContext(), R.string.startdownload, Toast.LENGTH_LONG).show();
			i.putExtra("overwrite", true);
			i.removeExtra("LocalFleName");
			i.removeExtra("Title");
			// For example, downloadFolder "videos" gives <external storage>/videos/ followed by
			// the sanitized typed name.
			this.list.localFilePath = Environment.getExternalStorageDirectory() + "/" + this.list.downloadFolder + "/" + jetToyDownloadList.sanitizeFileName(text.toString());
			i.putExtra("LocalFileName", this.list.localFilePath);
			i.putExtra("Title", text.toString());
			this.list.startService(i);
			// The menu is null until the options menu exists. Failures here are only printed.
			if (this.list.menu != null) this.list.menu.findItem(0).setEnabled(RemoteServiceHolder.isRemoteActive());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
